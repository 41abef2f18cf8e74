/*
 * Lets the user pick a brand, model and colour, type a registration number and submit the car,
 * returning the updated vehicle list to the caller. Each time initViews runs, it wires the widgets
 * and calls executeQuery, which loads the vehicle catalogue through JsonAddVehicleParser; the
 * catalogue comes back in vehicleDetailsReceived, which fills the colour list and brand
 * suggestions. Picking a brand feeds that brand's models to the model field, and picking a model
 * fills the car preview. The add button checks the fields in a fixed order, and when every check
 * passes executeAddVehicleQuery posts the car, with the outcome arriving in dataReceived.
 * queryType records which request ran last so a retry repeats it, and a shared-preferences flag
 * named "Running" is true from create or resume until stop.
 */
package com.draveto.offerride;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ralrolor.mobihelp.Mobihelp;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeAutoCompleteTextView;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AddCarActivity extends RydeBaseActivity implements View.OnClickListener, NegativeScenarioView.TryAgainClickListener, JsonAddVehicleParser.AddVehicleListener {

    /**
     * Names the request kind; queryType holds one of these and it is passed along with each parser
     * request.
     */
    public enum QUERY_TYPE {
        MAIN, ADD, DELETE
    }

    RydeEditText registrationNumberInput;
    private Pattern registrationPattern, nonDigitPattern, specialCharPattern, startsWithLetterPattern;
    RydeTextView carNameText, seatCountText;
    ImageView carIcon;
    private BrandAutoCompleteAdapter brandAdapter;
    /**
     * Set only by picking from the brand drop-down; onClick compares it with the typed brand text
     * to catch a field edited after picking.
     */
    VehicleDetailsSection.Brand selectedBrand;
    /**
     * Set only by picking from the model drop-down and cleared when onClick finds the brand text
     * no longer matches.
     */
    VehicleDetailsSection.Vehicle selectedVehicle;
    ModelAutoCompleteAdapter modelAdapter;
    RydeAutoCompleteTextView brandInput, modelInput;
    private FullLengthButton addButton;
    private NegativeScenarioView errorView;
    private CheckBox ownershipCheckBox;
    private final String title = "Add a new car";
    private RydeTextView colorNameText, registrationWarningText;
    private RecyclerView colorListView;
    private CarColorListAdapter colorAdapter;
    /**
     * Starts at MAIN so the first executeQuery loads the catalogue instead of sending an add.
     */
    private QUERY_TYPE queryType = QUERY_TYPE.MAIN;
    private Activity activity;
    /**
     * Title of the tapped swatch, set through colorSelected by CarColorListAdapter; it stays null
     * until a swatch is tapped, and onClick rejects a blank value.
     */
    private String selectedColor;
    private ScrollView contentScrollView;

    /**
     * Retries whichever request ran last. queryType moves from MAIN to ADD on an add attempt and
     * back only on a new intent, so after an add attempt a retry resends the add.
     */
    @Override
    public void tryAgainClicked() {
        if (queryType == QUERY_TYPE.MAIN)
            executeQuery();
        else if (queryType == QUERY_TYPE.ADD)
            executeAddVehicleQuery();
    }


    @Override
    public void setTag() {
        tag = "AddCarActivity";

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commit writes synchronously, so isActivityRunning sees true as soon as the catalogue
        // request starts; onStop sets it back to false.
        getSharedPreferences("AddCarActivity", Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        activity = this;
        Utils.sendNotificationClicked(AddCarActivity.this, getIntent());
        setContentView(R.layout.add_car_layout);
        createActionBar();
        startsWithLetterPattern = Pattern.compile("^[a-zA-Z]");
        registrationPattern = Pattern.compile("^[A-Z]{2}[ -][0-9]{1,2}(?: [A-Z])?(?: [A-Z]*)? [0-9]{4}$");
        // Matches any character that is not a letter, digit or space; onClick rejects the
        // registration number if one is found.
        specialCharPattern = Pattern.compile("[^a-zA-Z0-9 ]");
        // Matches any non-digit; onClick applies it to the last four characters of the
        // registration number.
        nonDigitPattern = Pattern.compile("[^0-9]");
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Utils.sendNotificationClicked(AddCarActivity.this, intent);
        // Resetting to MAIN makes the reused screen reload the catalogue instead of resending an
        // earlier add, since initViews ends with executeQuery.
        queryType = QUERY_TYPE.MAIN;
        initViews();
    }

    private void initViews() {
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);

        contentScrollView = (ScrollView) findViewById(R.id.addCarScrollView);

        registrationWarningText = (RydeTextView) findViewById(R.id.registrationNumberInputWarning);
        carIcon = (ImageView) findViewById(R.id.carIcon);

        carNameText = (RydeTextView) findViewById(R.id.carName);
        carNameText.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.EMPHASIS_FONT));
        seatCountText = (RydeTextView) findViewById(R.id.seatCount);
        seatCountText.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.EMPHASIS_FONT));

        RydeTextView brandLabel = (RydeTextView) findViewById(R.id.brandLabel);
        brandLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.TEXT_FONT));
        brandInput = (RydeAutoCompleteTextView) findViewById(R.id.brandAutoTextView);

        RydeTextView modelLabel = (RydeTextView) findViewById(R.id.modelLabel);
        modelLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.TEXT_FONT));
        modelInput = (RydeAutoCompleteTextView) findViewById(R.id.modelAutoTextView);

        RydeTextView colorLabel = (RydeTextView) findViewById(R.id.colorLabel);
        colorLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.TEXT_FONT));
        colorListView = (RecyclerView) findViewById(R.id.colorList);
        colorListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        colorNameText = (RydeTextView) findViewById(R.id.colorName);
        colorNameText.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT));

        RydeTextView registrationNumberLabel = (RydeTextView) findViewById(R.id.registrationNumberLabel);
        registrationNumberLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.TEXT_FONT));
        registrationNumberInput = (RydeEditText) findViewById(R.id.registrationNumber);
        // Upper-case text without suggestions
        registrationNumberInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        InputFilter[] filters = registrationNumberInput.getFilters();

        InputFilter[] newFilters = new InputFilter[filters.length + 2];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.AllCaps();
        newFilters[filters.length + 1] = new InputFilter.LengthFilter(10);


        // The field ends up with exactly these three filters, and any filters it had before are
        // replaced. They apply in order: whitespace is stripped, letters are upper-cased, then the
        // text is capped at 10 characters. For example, pasting "ka 01 ab 1234" yields
        // "KA01AB1234", which is exactly 10 characters.
        newFilters = new InputFilter[3];
        newFilters[0] = whitespaceFilter;
        newFilters[1] = new InputFilter.AllCaps();
        newFilters[2] = new InputFilter.LengthFilter(10);
        registrationNumberInput.setFilters(newFilters);


        ownershipCheckBox = (CheckBox) findViewById(R.id.checkbox);

        RydeTextView carNotFindLabel = (RydeTextView) findViewById(R.id.carNotFindLabel);
        carNotFindLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.TEXT_FONT));
        SpannableString string = new SpannableString(getResources().getString(R.string.not_find_car_title));
        // The movement method is what lets the ClickableSpan receive taps; the span covers the
        // whole string, so the entire label acts as one link.
        carNotFindLabel.setMovementMethod(LinkMovementMethod.getInstance());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue_hyperlink));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                // Opens the Mobihelp conversation screen so a user whose car is not listed can ask
                // for help.
                Mobihelp.showConversations(AddCarActivity.this);
            }
        };
        string.setSpan(clickableSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        carNotFindLabel.setText(string);

        addButton = (FullLengthButton) findViewById(R.id.addButton);
        addButton.setOnClickListener(this);

        // Picking a brand clears the model text and either creates the model adapter once or
        // refills it with this brand's models. It also resets the preview to the default coupe
        // icon. selectedVehicle is not cleared here, but onClick still rejects it because its name
        // no longer matches the emptied model text.
        brandInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                brandInput.setError(null);
                selectedBrand = (VehicleDetailsSection.Brand) parent.getItemAtPosition(position);
                brandInput.setText(selectedBrand.getBrand());
                // Moves the cursor to the end after the text is replaced with the canonical brand
                // name.
                brandInput.setSelection(brandInput.getText().length());
                modelInput.setText("");

                if (modelAdapter == null) {
                    modelAdapter = new ModelAutoCompleteAdapter(AddCarActivity.this, R.layout.spinner_list_item, selectedBrand.getModels());
                    modelInput.setAdapter(modelAdapter);
                } else {
                    modelAdapter.updateModelList(selectedBrand.getModels());
                }
                carNameText.setText("");
                seatCountText.setText("");
                carIcon.setImageResource(R.drawable.coupe);
                hideKeyBoard();
            }
        });

        // Picking a model loads its image into the preview through the shared image loader and
        // shows its name and seat count, for example 5 seats shows "5 Seater".
        modelInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                modelInput.setError(null);
                selectedVehicle = (VehicleDetailsSection.Vehicle) parent.getItemAtPosition(position);
                modelInput.setText(selectedVehicle.getDisplayName());
                modelInput.setSelection(modelInput.getText().length());

                Utils.getImageLoader(AddCarActivity.this).displayImage(selectedVehicle.getImage(), carIcon, Utils.getImageOptions());
                carNameText.setText(selectedVehicle.getDisplayName());
                seatCountText.setText(selectedVehicle.getTotalSeats() + " Seater");

                hideKeyBoard();

            }
        });
        // Sent every time initViews runs, so a new intent records another start.
        Analytics.sendEvent(activity, new JSONObject(), 0, "car_added_started");
        executeQuery();
    }

    @Override
    protected void onResume() {
        // onStop clears the flag, so it is set again here when the screen returns; the write in
        // onCreate covers the first launch.
        getSharedPreferences("AddCarActivity", Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getSharedPreferences("AddCarActivity", Context.MODE_PRIVATE).edit().putBoolean("Running", false).commit();
    }

    // Removes any whitespace from the entered text
    InputFilter whitespaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Keeps only the non-whitespace characters of the inserted range. Because a non-null
            // result replaces source[start, end), typing a space inserts an empty string, and any
            // spans on the input are dropped since a plain String is returned.
            StringBuilder builder = new StringBuilder();
            char c;
            for (int i = start; i < end; i++) {
                c = source.charAt(i);
                if (!Character.isWhitespace(c)) {
                    builder.append(c);
                }
            }
            return builder.toString();
        }
    };


    /**
     * Shows the up arrow and sets the title with the title font span covering the whole string.
     */
    public void createActionBar() {
        String fontPath = "";
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder sb = new SpannableStringBuilder(title);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(fontPath, FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT));
        sb.setSpan(typefaceSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(sb);

    }


    @Override
    public void executeQuery() {
        // In the MAIN state both the content and the error views are hidden and a progress dialog
        // is shown. The dialog stays until vehicleDetailsReceived or showNoInternetConnection
        // dismisses it. In the ADD state the add request is resent.
        if (queryType == QUERY_TYPE.MAIN) {
            errorView.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.GONE);

            showProgressDialog();
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                new JsonAddVehicleParser().getVehicleList(this, this, QueryBuilder.getVehiclesListApiUrl(), queryType);
            } else {
                showNoInternetConnection();
            }
        } else if (queryType == QUERY_TYPE.ADD) {
            executeAddVehicleQuery();
        }

    }

    private void executeAddVehicleQuery() {
        errorView.setVisibility(View.GONE);
        // Switching to ADD before sending means a retry, or a 202 result in onActivityResult,
        // resends the add instead of reloading the catalogue.
        queryType = QUERY_TYPE.ADD;
        showProgressDialog();
        // The payload uses the picked vehicle's id and seat count, the trimmed registration number
        // and the colour title; the URL carries the stored user's id.
        String payload = QueryBuilder.getAddVehihclePayload(selectedVehicle.getId(), registrationNumberInput.getText().toString().trim(), selectedColor, selectedVehicle.getTotalSeats());
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            new JsonAddVehicleParser().addVehicle(this, this, this, QueryBuilder.getAddVehiclesApiUrl(StorageManager.getUserData().getId()), payload, queryType);
        } else {
            showNoInternetConnection();
        }
    }

    /**
     * Dismisses the progress dialog first and swaps the content for the error view, whose retry
     * button calls tryAgainClicked.
     */
    public void showNoInternetConnection() {
        dismissDialog();
        contentScrollView.setVisibility(View.GONE);
        errorView.setNoInternetView();
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Like showNoInternetConnection, but the error view shows its no-result layout.
     */
    public void showNoResultFound() {
        dismissDialog();
        contentScrollView.setVisibility(View.GONE);
        errorView.setNoResultFoundView();
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dataReceived(ArrayList<RideVehicleSection.RideVehicle> cars, ErrorData errorData) {
        dismissDialog();
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage()) && !Utils.isNullOrWhiteSpace(errorData.getCode()) && !errorData.getCode().equals("200")) {
            Toast.makeText(getApplicationContext(), errorData.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (cars != null) {
            Analytics.sendEvent(activity, new JSONObject(), 0, "car_added_success");

            Toast.makeText(this, "Vehicle Added", Toast.LENGTH_SHORT).show();
            Intent returnIntent = new Intent();
            returnIntent.putParcelableArrayListExtra("vehicle_list", cars);
            setResult(201, returnIntent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Car addition failed", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void vehicleDetailsReceived(ErrorData errorData, VehicleDetailsSection vehicleDetailsSection) {
        dismissDialog();
        // Any non-blank error message wins, even when data also came back, and the error view
        // replaces the form.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(this, errorData.getMessage());
            showNoResultFound();
        } else if (vehicleDetailsSection != null) {
            contentScrollView.setVisibility(View.VISIBLE);

            // The colour adapter is rebuilt on each load, so no swatch is highlighted afterwards;
            // selectedColor is not reset here.
            colorAdapter = new CarColorListAdapter(this, vehicleDetailsSection.getColorList());
            colorListView.setAdapter(colorAdapter);

            // The brand adapter is created only on the first successful load and reused on later
            // loads.
            if (brandAdapter == null)
                brandAdapter = new BrandAutoCompleteAdapter(this, R.layout.spinner_list_item, vehicleDetailsSection.getBrandList());
            brandInput.setAdapter(brandAdapter);

            // The warning line is shown only when the server sends text; otherwise it is removed
            // from the layout.
            if (!Utils.isNullOrWhiteSpace(vehicleDetailsSection.getRegistrationNumberWarning())) {
                registrationWarningText.setText(vehicleDetailsSection.getRegistrationNumberWarning());
            } else {
                registrationWarningText.setVisibility(View.GONE);
            }
        } else {
            showNoResultFound();
        }

    }

    @Override
    public void dataReceivedForDeleteVehicle(boolean success, ErrorData errorData) {

    }

    @Override
    public void onClick(View v) {
        // Errors are cleared first. The checks then run in a fixed order and stop at the first
        // failure, so each tap shows at most one problem, and the add is sent only when all of
        // them pass.
        brandInput.setError(null);
        registrationNumberInput.setError(null);
        modelInput.setError(null);

        if (selectedBrand == null) {
            brandInput.setText("");
            brandInput.requestFocus();
            brandInput.setError("Please select valid brand");
            carNameText.setText("");
            seatCountText.setText("");
            carIcon.setImageResource(R.drawable.coupe);

        } else if (selectedBrand != null && modelAdapter != null && !selectedBrand.getBrand().equalsIgnoreCase(brandInput.getText().toString())) {
            selectedBrand = null;
            selectedVehicle = null;
            brandInput.setText("");
            brandInput.requestFocus();
            brandInput.setError("Please select valid brand");
            modelInput.setText("");
            modelAdapter.updateModelList(new ArrayList<VehicleDetailsSection.Vehicle>());
            carNameText.setText("");
            seatCountText.setText("");
            carIcon.setImageResource(R.drawable.coupe);
        } else if (selectedVehicle == null) {
            modelInput.setText("");
            modelInput.requestFocus();
            modelInput.setError("Please select valid model");
        } else if (selectedBrand != null && selectedVehicle != null && !selectedVehicle.getDisplayName().equalsIgnoreCase(modelInput.getText().toString())) {
            modelInput.setText("");
            modelInput.requestFocus();
            modelInput.setError("Please select valid model");
        } else if (Utils.isNullOrWhiteSpace(selectedColor)) {
            Utils.showErrorMessage(this, "Please select vehicle color");
        } else if (Utils.isNullOrWhiteSpace(registrationNumberInput.getText().toString())) {
            registrationNumberInput.requestFocus();
            registrationNumberInput.setError("Registration Number is required");
        } else if (specialCharPattern.matcher(registrationNumberInput.getText().toString().trim()).find()) {
            registrationNumberInput.requestFocus();
            registrationNumberInput.setError("Registration number should not have special characters.");
        } else if (registrationNumberInput.getText().toString().trim().length() < 4) {
            registrationNumberInput.requestFocus();
            registrationNumberInput.setError("Registration Number seems invalid. Please check and try again");
        } else if (nonDigitPattern.matcher(registrationNumberInput.getText().toString().trim().substring(registrationNumberInput.getText().toString().trim().length() - 4)).find()) {
            registrationNumberInput.requestFocus();
            registrationNumberInput.setError("Registration number should end with a 4 digit numeric value");
        } else if (!ownershipCheckBox.isChecked()) {
            Utils.showErrorMessage(this, "Please verify that you own the car and above details are valid.");
        } else {
            executeAddVehicleQuery();
        }
    }

    /**
     * Called by CarColorListAdapter when a swatch is tapped; the title is also shown under the
     * list.
     */
    public void colorSelected(String color) {
        selectedColor = color;
        colorNameText.setText(color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 202 from a started screen reruns executeQuery, which follows the current
        // queryType, so after an add attempt it resends the add.
        if (resultCode == 202) {
            executeQuery();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isActivityRunning() {
        // Defaults to false when the flag has never been written.
        boolean running = getSharedPreferences("AddCarActivity", Context.MODE_PRIVATE).getBoolean("Running", false);
        Dump.i(tag, "AddCarActivity " + running);
        return running;
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The brand field's window token serves for both input fields, since they share the
        // screen's window.
        imm.hideSoftInputFromWindow(brandInput.getApplicationWindowToken(), 0);
    }
}
