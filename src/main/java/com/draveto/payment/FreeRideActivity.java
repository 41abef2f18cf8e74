/*
 * Shows the user's offers and promo codes and lets them type a code to activate it; when opened
 * from ride detail with a cart, it also applies the chosen or activated code to that cart and
 * returns the result. Every network request goes through executeQuery, which picks a request from
 * the queryType field, so callers set queryType first. Responses arrive in the dataReceived
 * overloads, and some of them start the next step: a successful create leads to an apply, and a
 * cart transfer leads to a list reload. Each instance stores a running flag in shared preferences
 * under a key built from its own instance id.
 */
package com.draveto.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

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
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.myride.RideCancelDialogListener;
import com.draveto.ridedetail.JsonTransferCartDataParser;
import com.draveto.ridedetail.RideDetailSection;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeRideActivity extends RydeBaseActivity implements View.OnClickListener,
        NegativeScenarioView.TryAgainClickListener, RideCancelDialogListener,
        JsonActivePromoCodeParser.ActivePromoCodeListener, JsonTransferCartDataParser.TransferCartDataListener {
    public static String freeRideAppliedAmountKey = "free_ride_applied_amount";
    /**
     * Static, so every instance shares it. onPositiveClick reads and clears it: when it is true,
     * the dialog's positive button resets the input and shows the stored list instead of returning
     * a result.
     */
    public static boolean promoListResetPending = false;
    /**
     * onCreate increments this counter, so each instance in the process gets a distinct id
     * starting at 1.
     */
    private static int instanceCount = 0;
    RydeTextView signInText;
    /**
     * Picks the request executeQuery sends. Set it before each call. tryAgainClicked leaves it
     * unchanged, so a retry repeats the last request.
     */
    private Query_Type queryType;
    /**
     * Default action bar text. initView may replace it, and createActionBar reads it, so initView
     * must set it before createActionBar runs.
     */
    private String title = "Offers & Discounts";
    private String paymentScreenName = "payment";
    private String drawerScreenName = "drawer";
    private boolean fromRideDetail = false;
    private ListView freeRidesList;
    private View headerView;
    private RydeEditText promoCodeInput;
    private FullLengthButton applyButton;
    private RydeTextView orLabel;
    /**
     * Empty list shown on an error or when no codes come back. A row count of zero still leaves
     * the header with the input visible.
     */
    private FreeRidesListAdaptor defaultAdapter = new FreeRidesListAdaptor(this,
            new ArrayList<PromoCodeResponse.PromoCode>());
    private RydeTextView activeFreeRideText;
    private RideDetailSection.SectionBottom sectionBottom;
    private NegativeScenarioView errorView;
    /**
     * cartId, promoCode and promoCodeId are the request parameters executeQuery reads. onClick,
     * onItemClick and the dataReceived handlers fill them in.
     */
    private String cartId;
    private String promoCode;
    private String promoCodeId;
    /**
     * Last successful create response. onPositiveClick reuses it to rebuild the list, and the
     * failure analytics read its count.
     */
    private CreatePromoCodeData createPromoCodeData;

    /**
     * Suffix of the "Running" preference key, so instances that exist at the same time keep
     * separate flags.
     */
    private int activityInstanceId = 0;
    /**
     * Set when a ride detail launch carries a code. The list response then sends a create for the
     * prefilled code without a tap.
     */
    private boolean promoCodeAutoApply = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.sendNotificationClicked(this, getIntent());
        instanceCount++;
        // The id is taken before isActivityRunning is logged and before the flag is written,
        // because both build their key from it.
        activityInstanceId = instanceCount;
        Dump.i(tag, tag + "FreeRideOnCreate" + isActivityRunning());
        // commit writes synchronously, so a later isActivityRunning read sees true.
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running" + activityInstanceId, true).commit();
        setContentView(R.layout.activity_free_rides);
        initView(getIntent());
    }

    /**
     * Builds the list header, reads the extras, sets the title and starts loading the active
     * codes. onNewIntent also calls it, so it must be safe to run again on the same instance.
     */
    private void initView(Intent intent) {
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);

        freeRidesList = (ListView) findViewById(R.id.freeRidesList);
        // On a second run the old header is removed first; without this the list would show two
        // headers.
        if (headerView != null) {
            freeRidesList.removeHeaderView(headerView);
        }
        headerView = LayoutInflater.from(this).inflate(R.layout.free_rides_list_headear, null);
        promoCodeInput = (RydeEditText) headerView.findViewById(R.id.editPromoCode);
        // Whitespace is dropped first and the rest is upper-cased, so typing "ab 12" gives "AB12".
        promoCodeInput.setFilters(new InputFilter[]{promoCodeFilter, new InputFilter.AllCaps()});
        applyButton = (FullLengthButton) headerView.findViewById(R.id.applyPromoCode);
        orLabel = (RydeTextView) headerView.findViewById(R.id.or);
        signInText = (RydeTextView) headerView.findViewById(R.id.signin);
        signInText.setOnClickListener(this);

        SpannableString spanString = new SpannableString("SIGN IN TO VIEW OFFERS ACTIVATED BY YOU");
        // Underlines characters 0 to 6, the words "SIGN IN", to mark them as the tappable part.
        spanString.setSpan(new UnderlineSpan(), 0, 7, 0);
        signInText.setText(spanString);


        activeFreeRideText = (RydeTextView) headerView.findViewById(R.id.activeFreeRideText);
        applyButton.setOnClickListener(this);
        activeFreeRideText.setCustomTypeFace(FontCache.getTypeface(this, FontCache.HELVETICA_NEUE_LIGHT));
        promoCodeInput.setCustomTypeFace(FontCache.getTypeface(this, FontCache.HELVETICA_NEUE_LIGHT));

        freeRidesList.addHeaderView(headerView);

        try {
            // Ride detail launch: keep the cart id, relabel the button and use the payment screen
            // title and analytics source.
            if (intent.getExtras() != null && intent.getExtras().containsKey("fromRideDetailScreen")
                    && intent.getExtras().getBoolean("fromRideDetailScreen")) {

                cartId = intent.getExtras().getString("cartId");
                fromRideDetail = intent.getExtras().getBoolean("fromRideDetailScreen");
                applyButton.setTitle("APPLY CODE");
                title = getString(R.string.title_apply_free_rides);
                Analytics.sendEvent(this, getFreeRydeFromWhichScreen("payment"), 0,
                        "free_rydes_usage_started");

                // This reads the intent argument, so after onNewIntent the new intent's extras
                // are used, not those of the launching intent.
                String promoCode = intent.getExtras().getString(PaymentOptionActivity.promoCodeKey);
                // Blank or missing codes leave auto-apply off, and the user must press the button.
                if (!Utils.isNullOrWhiteSpace(promoCode)) {
                    promoCodeAutoApply = true;
                    promoCodeInput.setText(promoCode);
                }

            } else {
                // Menu launch: use the configured menu item title only when every part of the
                // chain is present and the title is not blank; otherwise the default stays.
                if (StorageManager.getConfigurationSetting() != null
                        && StorageManager.getConfigurationSetting().getPromoCodeMenuItem() != null
                        && !Utils.isNullOrWhiteSpace(StorageManager.getConfigurationSetting().getPromoCodeMenuItem()
                        .getTitle())) {
                    title = StorageManager.getConfigurationSetting().getPromoCodeMenuItem().getTitle();
                }
                Analytics.sendEvent(this, getFreeRydeFromWhichScreen("menu"), 0,
                        "free_rydes_usage_started");
            }

            freeRidesList.setOnItemClickListener(this);
            // This runs after both branches, so when the "promoCode" extra is present its text
            // replaces any code prefilled above.
            if (intent.getExtras() != null && intent.getExtras().containsKey("promoCode")
                    && !Utils.isNullOrWhiteSpace(intent.getExtras().getString("promoCode"))) {
                promoCodeInput.setText(intent.getExtras().getString("promoCode"));
                Utils.showSuccessMessage(this, "Promo code Copied");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        createActionBar();

        // Every initView run ends by asking for the active codes, whatever the launch source.
        queryType = Query_Type.GET_ACTIVE_PROMO_CODE;
        executeQuery();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Only a ride detail launch with a cart applies a tapped code directly, skipping the
        // create step. A ride detail launch without a cart does nothing on a tap.
        if (!Utils.isNullOrWhiteSpace(cartId) && fromRideDetail) {
            queryType = Query_Type.APPLY_PROMO_CODE;
            promoCode = ((PromoCodeResponse.PromoCode) adapterView.getItemAtPosition(position)).getCode();
            promoCodeId = ((PromoCodeResponse.PromoCode) adapterView.getItemAtPosition(position)).getPromocode_id();
            Analytics.sendEvent(this, getPromoCodeApply(promoCode), 0, "promo_code_apply");
            executeQuery();
        } else if (!fromRideDetail) {
            // A launch from the menu only shows a hint message, because there is no cart to apply
            // the code to.
            Utils.showErrorMessage(this, getResources().getString(R.string.avail_free_ride_text_message));
        }
    }

    @Override
    public void tryAgainClicked() {
        // Restores the list that showNoInternetConnection hid, then repeats the request set by
        // queryType.
        errorView.setVisibility(View.GONE);
        freeRidesList.setVisibility(View.VISIBLE);
        executeQuery();
    }

    @Override
    public void executeQuery() {

        // Offline, no request is sent and queryType is kept, so Try again repeats the same step.
        if (Utils.isNetworkAvailable(this)) {
            showProgressDialog();
            // The active list request is tagged with "payment" or "drawer" depending on where the
            // screen was opened from.
            if (queryType.equals(Query_Type.GET_ACTIVE_PROMO_CODE)) {
                if (fromRideDetail) {
                    new JsonActivePromoCodeParser().getActivePromoCode(this,
                            QueryBuilder.getActivePromoCode(paymentScreenName), this);
                } else {
                    new JsonActivePromoCodeParser().getActivePromoCode(this,
                            QueryBuilder.getActivePromoCode(drawerScreenName), this);
                }
            } else if (queryType.equals(Query_Type.CREATE_PROMO_CODE)) {
                // Sends the typed or tapped code. The response comes to dataReceived(ErrorData,
                // CreatePromoCodeData).
                new JsonActivePromoCodeParser().createPromoCode(this, this, QueryBuilder.createPromoCode(),
                        QueryBuilder.getCreatePromoCodePayload(promoCode), this);
            } else if (queryType.equals(Query_Type.APPLY_PROMO_CODE)) {
                // Sends the code, the cart and the code id, which may be null. The response is the
                // SectionBottom handled in dataReceived(ErrorData, SectionBottom).
                new JsonActivePromoCodeParser().applyPromoCode(this, this, QueryBuilder.applyPromoCode(),
                        QueryBuilder.getApplyPromoCodePayload(promoCode, cartId, promoCodeId), this);
            } else if (queryType == Query_Type.TRANSFER_CART) {
                // Sends the current cartId. The reply reaches dataReceived(SectionBottom,
                // ErrorData), whose parameters come in the reverse order.
                new JsonTransferCartDataParser().getTransferCartData(this, getApplicationContext(), this,
                        QueryBuilder.getTransferCartUrl(), QueryBuilder.getTransferCartPayload(cartId));
            }
        } else {
            showNoInternetConnection();
        }
    }

    /**
     * Swaps the list for the no-internet view. tryAgainClicked reverses this.
     */
    private void showNoInternetConnection() {
        errorView.setVisibility(View.VISIBLE);
        errorView.setNoInternetView();
        freeRidesList.setVisibility(View.GONE);
    }

    public void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableStringBuilder SS = new SpannableStringBuilder(title);
        // Applies the bold face to the whole title. SPAN_EXCLUSIVE_INCLUSIVE lets the span also
        // cover text appended at the end.
        SS.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.HELVETICA_NEUE_BOLD)),
                0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        getSupportActionBar().setTitle(SS);
    }

    @Override
    public void setTag() {
        // The class name serves as the log tag and as the preferences file name, so all instances
        // share one file and differ only by the key suffix.
        tag = getClass().getName();
    }

    @Override
    protected void onResume() {
        Dump.i(tag, tag + "FreeRideOnResume" + isActivityRunning());
        // Sets the flag again, because onStop cleared it when the screen was hidden.
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running" + activityInstanceId, true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Dump.i(tag, tag + "FreeRideOnStop" + isActivityRunning());
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running" + activityInstanceId, false).commit();
    }

    @Override
    public boolean isActivityRunning() {
        // Missing keys read as false, so an id that was never written counts as not running.
        boolean isRunning = getSharedPreferences(tag, Context.MODE_PRIVATE).getBoolean("Running" + activityInstanceId,
                false);
        Dump.i(tag, tag + "isActivityRunning" + isRunning);
        return isRunning;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.applyPromoCode:
                // Blank input shows a field error and sends nothing. Otherwise a create request
                // goes out, and on a ride detail launch its success leads on to an apply.
                promoCode = promoCodeInput.getText().toString();
                if (Utils.isNullOrWhiteSpace(promoCode)) {
                    promoCodeInput.setError(getResources().getString(R.string.valid_promo_code));
                    promoCodeInput.requestFocus();
                } else {
                    queryType = Query_Type.CREATE_PROMO_CODE;
                    executeQuery();
                }
                break;
            case R.id.signin:
                // Both sign-in paths use request code 504. Their results come back in
                // onActivityResult, which transfers the cart on result codes 401 or 402. A user
                // who is already verified and logged in gets no action.
                if (!StorageManager.getUserData().isMobileVerified()) {
                    openVerifyMobileActivity(false, 504);
                } else if (!Utils.isValidLogin(StorageManager.getUserData())) {
                    openCreateProfileActivityForResult(504);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void dataReceived(ErrorData errorData, PromoCodeResponse promoCoderesp) {
        // Handles a promo code list response. The header controls are updated before the list is
        // replaced.
        dismissDialog();
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(this, errorData.getMessage());
            // On an error an existing list is kept; the empty adapter is set only if none is set
            // yet.
            if (freeRidesList.getAdapter() == null) {
                activeFreeRideText.setVisibility(View.GONE);
                freeRidesList.setAdapter(defaultAdapter);
            }

        } else {

            // The "or" label and the sign-in link are shown only to users without a valid login.
            if (Utils.isValidLogin(StorageManager.getUserData())) {
                orLabel.setVisibility(View.GONE);
                signInText.setVisibility(View.GONE);
            } else {
                orLabel.setVisibility(View.VISIBLE);
                signInText.setVisibility(View.VISIBLE);
            }

            // A non-empty list replaces the adapter. The heading text changes only when the new
            // title is not blank, and the heading is shown only to logged-in users.
            if (promoCoderesp != null && promoCoderesp.getPromoCodes() != null
                    && promoCoderesp.getPromoCodes().getPromoCodeArrayList() != null
                    && promoCoderesp.getPromoCodes().getPromoCodeArrayList().size() > 0) {

                if (!Utils.isNullOrWhiteSpace(promoCoderesp.getPromoCodes().getListTitle())) {
                    activeFreeRideText.setText(promoCoderesp.getPromoCodes().getListTitle());
                }
                if (Utils.isValidLogin(StorageManager.getUserData())) {
                    activeFreeRideText.setVisibility(View.VISIBLE);
                } else {
                    activeFreeRideText.setVisibility(View.GONE);
                }

                freeRidesList.setAdapter(new FreeRidesListAdaptor(this, promoCoderesp.getPromoCodes()
                        .getPromoCodeArrayList()));
            } else {
                activeFreeRideText.setVisibility(View.GONE);
                freeRidesList.setAdapter(defaultAdapter);
            }

            // This runs only on the success path. For example, a ride detail launch carrying
            // "SAVE10" loads the list and then sends CREATE_PROMO_CODE for "SAVE10".
            if (promoCodeAutoApply && !Utils.isNullOrWhiteSpace(promoCodeInput.getText().toString())) {
                promoCode = promoCodeInput.getText().toString();
                queryType = Query_Type.CREATE_PROMO_CODE;
                executeQuery();
            }
        }
    }

    @Override
    public void dataReceived(ErrorData errorData, CreatePromoCodeData createPromoCodeData1) {
        // Handles the result of CREATE_PROMO_CODE. On an error, popup info in the response takes
        // priority over the plain error message.
        dismissDialog();
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            if ((createPromoCodeData1 != null) && (createPromoCodeData1.getPopupInfo() != null)) {
                showAlertDialogForNilUserToLogin(createPromoCodeData1.getPopupInfo());
            } else {
                Utils.showErrorMessage(this, errorData.getMessage());
            }

            // The failure count comes from the last stored successful response, not from this one;
            // with nothing stored it is 0.
            if ((createPromoCodeData != null) && (createPromoCodeData.getPromoCodes() != null)) {
                Analytics.sendEvent(this,
                        getPromoCodeActivated(promoCode, createPromoCodeData
                                .getPromoCodes().getPromoCodeArrayList().size(), "failure"), 0,
                        "promo_code_activated");
            } else {
                Analytics.sendEvent(this, getPromoCodeActivated(promoCode, 0,
                        "failure"), 0,
                        "promo_code_activated");
            }

        } else {

            // Success needs a non-empty list in the response. Only then is the response stored for
            // onPositiveClick.
            if (createPromoCodeData1 != null && createPromoCodeData1.getPromoCodes() != null
                    && createPromoCodeData1.getPromoCodes().getPromoCodeArrayList() != null
                    && createPromoCodeData1.getPromoCodes().getPromoCodeArrayList().size() > 0) {
                this.createPromoCodeData = createPromoCodeData1;

                // Analytics record the popup's active code when there is one, otherwise the code
                // that was sent.
                Analytics.sendEvent(this, getPromoCodeActivated(createPromoCodeData1.getPopupInfo() != null
                                ? createPromoCodeData1.getPopupInfo().getActivePromoCode() : promoCode,
                        createPromoCodeData1.getPromoCodes().getPromoCodeArrayList().size(),
                        "success"),
                        0, "promo_code_activated");
                if (fromRideDetail) {
                    queryType = Query_Type.APPLY_PROMO_CODE;
                    // Only the last assignment counts. The apply request sends
                    // getActivePromoCode(), and the getActivated_code() value is overwritten.
                    // Without popup info the typed code is applied, with no id.
                    if (createPromoCodeData1.getPopupInfo() != null) {
                        promoCode = createPromoCodeData1.getPopupInfo().getActivated_code();
                        promoCodeId = createPromoCodeData1.getPopupInfo().getPromocode_id();
                        promoCode = createPromoCodeData1.getPopupInfo().getActivePromoCode();
                    } else {
                        promoCodeId = null;
                    }
                    Analytics.sendEvent(this, getPromoCodeApply(promoCode), 0,
                            "promo_code_apply");
                    executeQuery();
                } else {
                    //show popUp
                    if (createPromoCodeData1.getPopupInfo() != null) {
                        Utils.showAlertDialogForPromoCodeAcitvated(this,
                                createPromoCodeData1.getPopupInfo().getTitle(), createPromoCodeData1
                                        .getPopupInfo().getMessage(), this);

                    }
                }
            } else {
                // A response with no error and no codes counts as a failure: it shows a generic
                // message and clears the list.
                Utils.showErrorMessage(this, getString(R.string.some_went_wrong));
                freeRidesList.setAdapter(defaultAdapter);
                activeFreeRideText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dataReceived(ErrorData errorData, RideDetailSection.SectionBottom sectionBottom) {
        // Handles the result of APPLY_PROMO_CODE. It is stored even on an error, so
        // onPositiveClick can return the latest value.
        dismissDialog();
        this.sectionBottom = sectionBottom;
        Dump.i(tag, "sectionBottom " + sectionBottom);

        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(this, errorData.getMessage());
        } else {
            if (sectionBottom != null) {
                // With popup info the result is returned only after the user confirms, through
                // onPositiveClick. Without it the screen returns at once.
                if (sectionBottom.getPopupInfo() != null) {
                    Utils.showAlertDialogForFreeRideApplied(this, sectionBottom.getPopupInfo().getTitle(), sectionBottom
                            .getPopupInfo().getMessage(), sectionBottom.getPopupInfo().getButtonLabel(), this);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("actionType", 504);
                    intent.putExtra("sectionBottom", sectionBottom);
                    // Result code 406 with actionType 504 is the same result that onPositiveClick
                    // returns.
                    setResult(406, intent);
                    finish();
                }
            } else {
                Utils.showErrorMessage(this, getString(R.string.some_went_wrong));
            }
        }
    }

    /**
     * Builds the dialog from the server's popup text and labels. The positive button starts the
     * same sign-in flow as tapping the header link.
     */
    private void showAlertDialogForNilUserToLogin(final CreatePromoCodeData.PopupInfo data) {
        String title = data.getTitle();
        String message = data.getMessage();
        String positiveButtonText = data.getButtonLabel();
        String negativeButtonText = data.getCancelLabel();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FreeRideActivity.this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.dismiss();
                if (signInText != null) {
                    // performClick sends the tap to onClick with the signin id, so the
                    // verification and profile checks there decide which screen opens.
                    signInText.performClick();
                }

            }
        });

        alertDialogBuilder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // getButton returns the buttons only after show(), so the styling must stay below
        // alertDialog.show().
        Button positiveBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // change the text color
        positiveBtn.setTextColor(getResources().getColor(R.color.pink));
        positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        Button negativeBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // change the text color
        negativeBtn.setTextColor(getResources().getColor(R.color.dark_grey));
        negativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    @Override
    public void onPositiveClick(String title, String message) {
        // There are two cases. A pending reset clears the input and rebuilds the list from the
        // stored create response. Otherwise, on a ride detail launch, the stored sectionBottom is
        // returned and the screen closes. From the menu with no pending reset, nothing happens.
        if (promoListResetPending) {
            promoListResetPending = false;
            promoCodeInput.setText("");
            if (createPromoCodeData != null && createPromoCodeData.getPromoCodes() != null
                    && createPromoCodeData.getPromoCodes().getPromoCodeArrayList() != null
                    && createPromoCodeData.getPromoCodes().getPromoCodeArrayList().size() > 0) {

                if (!Utils.isNullOrWhiteSpace(createPromoCodeData.getPromoCodes().getListTitle())) {
                    activeFreeRideText.setText(createPromoCodeData.getPromoCodes().getListTitle());
                }
                // Unlike dataReceived, the heading here is shown without checking the login.
                activeFreeRideText.setVisibility(View.VISIBLE);

                freeRidesList.setAdapter(new FreeRidesListAdaptor(this, createPromoCodeData.getPromoCodes()
                        .getPromoCodeArrayList()));
            }
        } else if (fromRideDetail) {
            Intent intent = new Intent();
            intent.putExtra("actionType", 504);
            intent.putExtra("sectionBottom", sectionBottom);
            setResult(406, intent);
            finish();
        }
    }

    /**
     * These dialog callbacks have no action on this screen.
     */
    @Override
    public void onNegativeClick() {

    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onCancelAllRepeatRides(String title, String message) {

    }

    /**
     * executeQuery handles only GET_ACTIVE_PROMO_CODE, CREATE_PROMO_CODE, APPLY_PROMO_CODE and
     * TRANSFER_CART; the other values send no request.
     */
    public static enum Query_Type {
        GET_ACTIVE_PROMO_CODE, CREATE_PROMO_CODE, APPLY_PROMO_CODE, DELETE_PROMO_CODE, PAYMENT_OPTION, TRANSFER_CART, NILL
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears this instance's running flag as well, alongside the one onStop clears.
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running" + activityInstanceId, false).commit();
        finish();
    }

    /**
     * Throws JSONException instead of catching it, which is why initView wraps its calls in a try.
     */
    private JSONObject getFreeRydeFromWhichScreen(String screenSource) throws JSONException {
        JSONObject propObj = new JSONObject();
        propObj.put("free_rydes_screen_source", screenSource);

        return propObj;
    }

    /**
     * If a put fails, the error is printed and the object is returned with the fields added so
     * far.
     */
    private JSONObject getPromoCodeActivated(String promoCodeName, int activeOffersCount, String status) {
        JSONObject propObj = new JSONObject();
        try {
            propObj.put("code_name", promoCodeName);
            propObj.put("active_offers_count", activeOffersCount);
            propObj.put("activate_status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return propObj;
    }

    private JSONObject getPromoCodeApply(String promoCodeName) {
        JSONObject propObj = new JSONObject();
        try {
            propObj.put("code_name", promoCodeName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return propObj;
    }

    /**
     * ------------------------ On New Intent ------------------------
     */

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-runs the whole setup with the new intent: the header is rebuilt, the title is set
        // again and the active codes are fetched again.
        super.onNewIntent(intent);
        Utils.sendNotificationClicked(this, intent);
        initView(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: any result of 401 or 402 sends a cart transfer with the
        // current cartId. Other results are ignored.
        if ((resultCode == 402)
                || (resultCode == 401)) {
            queryType = Query_Type.TRANSFER_CART;
            executeQuery();
        }
    }

    @Override
    public void dataReceived(RideDetailSection.SectionBottom sectionBottom, ErrorData errorData) {
        if (sectionBottom != null) {
            cartId = sectionBottom.getCartDetails().getCartId();
        }
        queryType = Query_Type.GET_ACTIVE_PROMO_CODE;
        executeQuery();
    }

    /**
     * Filter that will remove whitespace from edittext while writing promo code
     */
    InputFilter promoCodeFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rebuilds the inserted text without whitespace, so pasting " A B " inserts "AB". It
            // always returns a new string, never null, so the result always replaces the input and
            // any spans in the source are lost.
            StringBuilder filered = new StringBuilder();
            for (int i = start; i < end; i++) {
                char character = source.charAt(i);
                if (!Character.isWhitespace(character)) {
                    filered.append(character);
                }
            }
            return filered.toString();
        }
    };
}
