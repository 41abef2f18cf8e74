/*
 * Builds the second step of offering or editing a ride. It posts the route, times and stopovers
 * from the launching extras to an indicative-pricing endpoint, and dataReceived fills the price,
 * vehicle, seat, payment-mode, preference and remarks sections from the reply. The user then
 * adjusts the form through the seat dialog, the stepper callback, the repeat-date calendar and the
 * vehicle results in onActivityResult; all of these write shared fields such as selectedVehicle,
 * selectedSeats, paymentMode and repeatCycle. Tapping publish runs login and profile checks,
 * getPublishRidePayLoad serialises those fields and posts them, and dataReceivedPublishRide opens
 * the confirmation screen. The queryType field decides which of the two requests executeQuery and
 * the retry button send again.
 */
package com.draveto.offerride;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.LocationData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.ExpandableHeightGridView;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.commonui.StackedListView;
import com.draveto.commonui.StepperWidget;
import com.draveto.ridedetail.RideDetailActivity;
import com.draveto.ridedetail.RideLeg;
import com.draveto.ridedetail.Seat;
import com.draveto.ridedetail.SeatGridAdapter;
import com.draveto.ridedetail.SelectSeatDialogActivity;
import com.draveto.sdk.log.Dump;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the callbacks of both JSON parsers, the seat stepper, the error view's retry button,
 * the repeat switch and the clickable rows, so most of the screen's state changes arrive through
 * the methods below.
 */
public class OfferRide2Activity extends RydeBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, NegativeScenarioView.TryAgainClickListener, StepperWidget.ValueChangeListener, JsonIndicativePricingDataParser.IndicativePricingDataListener, JsonPublishRideParser.PublishRideDataListener {

    public static String paymentModeCash = "Cash";
    public static String paymentModeBoth = "Both";
    public static String paymentModeOnline = "Online";
    private final String offerTitle = "Offer a ryde";
    private final String editTitle = "Edit a ryde";
    /**
     * Selected repeat dates, each formatted by Utils.getFormattedDate. The list is rebuilt on
     * every calendar tap and sent as repeat_cycle only while isRepeat is true. It is also saved in
     * the instance state under repeatRideDatesKey.
     */
    ArrayList<String> repeatCycle;
    RydeTextView offeredSeatsLabel;
    RideDetailListAdapter rideDetailAdapter;
    RelativeLayout availableSeatsLayout;
    /**
     * Last successful indicative-pricing reply, null until dataReceived receives one.
     * onActivityResult swaps its vehicle list when a new list comes back, and the payload and
     * analytics builders read its sections.
     */
    IndicativePricingData pricingData;
    /**
     * Vehicle whose id and actualTotalSeats go into the publish payload. It is chosen in
     * dataReceived, in notifyActivity or from the vehicle result, and the code in this class picks
     * it only from indices up to size minus 2.
     */
    RideVehicleSection.RideVehicle selectedVehicle;
    FullLengthButton publishButton;
    RydeTextView repeatInfoLabel;
    SwitchCompat isRepeatingSwitch;
    CaldroidFragment calendarFragment;
    ArrayList<Date> selectedRepeatDates;
    /**
     * Seats to offer. The list starts empty, is refilled in dataReceived and notifyActivity, is
     * toggled by the seat dialog and is replaced by the 110 result. Its non-null seat ids are sent
     * as seat_offered_ids, and its size feeds the success analytics.
     */
    ArrayList<Seat> selectedSeats = new ArrayList<>();
    /**
     * Key of the chosen payment option, not its label, because each radio button's tag holds the
     * map key. It stays null when the reply has no payment section or no matching default.
     */
    String paymentMode = null;
    StackedListView rideDetailListView;
    private Activity activity;
    private ScrollView scrollView;
    private String sourcePlaceId = null;
    private String destinationPlaceId = null;
    private String sourcePlaceName = null;
    private String destinationPlaceName = null;
    private String pendingPlace = null;
    /**
     * Expected as "yyyy-MM-dd HH:mm:ss", which initRepeatRideCalendar parses; the value is sent
     * unchanged as start_time and in the analytics.
     */
    String startTime = null;
    private String returnTime = null;
    private boolean isReturnJourney;
    private String mode;
    /**
     * Index into the vehicle list used to read seats in dataReceived. It keeps its default of 0
     * when the list has a single entry.
     */
    private int selectedVehicleIndex;
    private NegativeScenarioView errorView;
    private StackedListView priceSeatListView;
    private PriceSeatListAdapter priceSeatAdapter;
    private CarListAdapter carListAdapter;
    private String rideIdForEdit;
    /**
     * Captured on publish when the user's mobile is not verified, before the login screen opens.
     * It is sent as nil_user_id only when it is not blank.
     */
    private String nilUserId;
    /**
     * Starts at MAIN and switches to PUBLISH_RIDE on the first publish attempt, never back. After
     * that, executeQuery, the retry button and result 202 all send the publish request again
     * instead of reloading pricing.
     */
    private QUERY_TYPE queryType = QUERY_TYPE.MAIN;
    /**
     * Year, zero-based month and day of the return time if one is set, else of the start time.
     * Together they set the earliest selectable repeat date. They stay 0 when neither time is set
     * or parses.
     */
    private int repeatStartYear;
    private int repeatStartMonth;
    private int repeatStartDay;
    private String repeatRideDatesKey = "repeatRideDates";
    private RydeTextView priceSeatLabel;
    private RydeTextView tapToChangeLabel;
    private RelativeLayout priceSeatLayout;
    private RydeTextView carLabel;
    private RecyclerView carListView;
    private RelativeLayout carLayout;
    private RelativeLayout repeatLayout;
    private RydeTextView isRepeatingLabel;
    private RelativeLayout rideDetailLayout;
    private RydeTextView rideDetailLabel;
    private ArrayList<Seat> seats;
    private RydeEditText remarksInput;
    private RydeTextView remarksLabel;
    private RelativeLayout remarkLayout;
    private RydeTextView termsText;
    private RelativeLayout paymentModeLayout;
    private RadioGroup paymentModeGroup;
    private RydeTextView paymentModeLabel;
    /**
     * Set true once the first payment radio button is added in dataReceived. Until then the group
     * listener ignores check changes, and dataReceived assigns paymentMode itself for the default
     * button.
     */
    private boolean paymentModeSet = false;
    private boolean stopoverSuggestionShown;
    private ArrayList<LocationData> stopOvers;
    private RydeTextView offeredSeatsArrow;
    private boolean isEditRide = false;
    /**
     * Raised once any repeat date is picked and cleared only when the switch turns off. It decides
     * is_repeat and whether repeat_cycle is sent.
     */
    boolean isRepeat;
    /**
     * Handles taps in the repeat calendar. It toggles the tapped date in the fragment's own
     * selected list, rebuilds repeatCycle from the whole list and rewrites the summary label from
     * the first two dates plus a count of the rest.
     */
    final CaldroidListener calendarListener = new CaldroidListener() {

        @Override
        public void onSelectDate(Date date, View view) {
            // A tap on a date that is already selected removes it, so each tap toggles that date.
            boolean add = !calendarFragment.getSelectedDates().contains(date);
            if (add) {
                calendarFragment.getSelectedDates().add(date);
            } else {
                calendarFragment.getSelectedDates().remove(date);
            }
            // repeatCycle is rebuilt from scratch in list order, so it matches the fragment's
            // current selection. When at least one date is selected, selectedRepeatDates is
            // pointed at that list so that reopening the dialog restores it.
            repeatCycle = new ArrayList<>();
            for (int i = 0; i < calendarFragment.getSelectedDates().size(); i++) {
                selectedRepeatDates = (ArrayList<Date>) calendarFragment.getSelectedDates();
                repeatCycle.add(Utils.getFormattedDate(selectedRepeatDates.get(i)));
            }
            String repeatRideDateText = "";
            // count is how many dates are spelled out, at most 2. With 5 dates selected, count is
            // 2, the text is the first two dates joined by " and ", and dateLeft is 5 - 2 = 3,
            // which picks the multiple-remaining string. With 3 dates, dateLeft is 1 and the
            // one-remaining string is used.
            int count = 2;
            if (calendarFragment.getSelectedDates().size() <= 2) {
                count = calendarFragment.getSelectedDates().size();
            }
            // "dd MMM" gives the day of month and a short month name in the default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM");
            for (int i = 0; i < count; i++) {
                if (count == 1) {
                    String dateText = simpleDateFormat.format(calendarFragment.getSelectedDates().get(i));
                    repeatRideDateText = repeatRideDateText + dateText;
                } else {
                    if (i == 0) {
                        String dateText = simpleDateFormat.format(calendarFragment.getSelectedDates().get(0));
                        repeatRideDateText = repeatRideDateText + dateText;
                    }
                    if (i == 1) {
                        String dateText = simpleDateFormat.format(calendarFragment.getSelectedDates().get(1));
                        repeatRideDateText = repeatRideDateText + " and " + dateText + " ";
                    }
                }
            }
            if (calendarFragment.getSelectedDates().size() > 2) {
                int dateLeft = calendarFragment.getSelectedDates().size() - count;
                if (dateLeft == 1) {
                    repeatInfoLabel.setText(getString(R.string.repeat_info_text_with_one_dates_remaining, repeatRideDateText, dateLeft));
                } else {
                    repeatInfoLabel.setText(getString(R.string.repeat_info_text_with_multiple_dates_remaining, repeatRideDateText, dateLeft));
                }
            } else if (calendarFragment.getSelectedDates().size() == 2) {
                repeatInfoLabel.setText(getString(R.string.repeat_info_text_with_two_dates, repeatRideDateText));
            } else if (calendarFragment.getSelectedDates().size() == 1) {
                repeatInfoLabel.setText(getString(R.string.repeat_info_text_with_one_dates, repeatRideDateText));
            } else {
                repeatInfoLabel.setText(getString(R.string.repeat_info_text));
            }
            // isRepeat is only raised here. Emptying the selection leaves it as it was, and only
            // unchecking the switch clears it.
            if (calendarFragment.getSelectedDates().size() > 0) {
                isRepeat = true;
            }
            // Keeps the switch on after a date is picked. refreshView redraws the fragment so the
            // toggled date's highlight changes.
            isRepeatingSwitch.setChecked(isRepeat);
            calendarFragment.refreshView();
        }
    };

    @Override
    public void setTag() {
        // tag is the log tag passed to Dump throughout this class.
        tag = "OfferRide2Activity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Running flag in private preferences marks this screen as live: onResume sets it
        // again, onStop clears it and isActivityRunning reads it. commit writes synchronously, so
        // the value is stored before onCreate goes on.
        SharedPreferences preferences = getSharedPreferences("OfferRide2Activity", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("Running", true).commit();

        activity = this;
        setContentView(R.layout.offer_ride_2_layout);
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Launch extras take precedence, so saved state is read only when the intent carries no
        // extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            getDataFromIntent(getIntent().getExtras());
        } else {
            if (savedInstanceState != null) {
                getDataFromIntent(savedInstanceState);
            }
        }

        // Must run after getDataFromIntent, because isEditRide is set there from rideId_for_edit
        // and picks the title.
        createActionBar();

        repeatLayout = (RelativeLayout) findViewById(R.id.repeatRelativeLayout);
        repeatLayout.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so clickable is turned off afterwards. The
        // repeat switch turns it back on when checked.
        repeatLayout.setClickable(false);

        isRepeatingLabel = (RydeTextView) findViewById(R.id.isRepeatingLabel);
        isRepeatingLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.LABEL_FONT));
        isRepeatingSwitch = (SwitchCompat) findViewById(R.id.isRepeatingSwitcher);
        isRepeatingSwitch.setOnCheckedChangeListener(this);

        repeatInfoLabel = (RydeTextView) findViewById(R.id.repeatInfo);
        priceSeatLayout = (RelativeLayout) findViewById(R.id.priceSeatLayout);
        priceSeatLabel = (RydeTextView) findViewById(R.id.priceSeatLabel);
        tapToChangeLabel = (RydeTextView) findViewById(R.id.taptochange);

        tapToChangeLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.LABEL_FONT));

        priceSeatLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.LABEL_FONT));
        priceSeatListView = (StackedListView) findViewById(R.id.priceSeatListView);

        termsText = (RydeTextView) findViewById(R.id.termAndConditionInformation);
        termsText.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.TEXT_FONT));

        carLayout = (RelativeLayout) findViewById(R.id.carLayout);
        carLabel = (RydeTextView) findViewById(R.id.carLabel);
        carLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.LABEL_FONT));
        carListView = (RecyclerView) findViewById(R.id.carListView);
        // Cars scroll horizontally in one row, unreversed.
        carListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        availableSeatsLayout = (RelativeLayout) findViewById(R.id.availableSeatsLayout);
        availableSeatsLayout.setOnClickListener(this);
        offeredSeatsLabel = (RydeTextView) availableSeatsLayout.findViewById(R.id.offeredSeatsLabel);
        offeredSeatsLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.LABEL_FONT));
        offeredSeatsArrow = (RydeTextView) availableSeatsLayout.findViewById(R.id.offeredSeatsArrow);
        offeredSeatsArrow.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.ARROW_FONT));
        RydeTextView availableSeatsLabel = (RydeTextView) availableSeatsLayout.findViewById(R.id.availableSeatsLabel);
        availableSeatsLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.LABEL_FONT));

        paymentModeLayout = (RelativeLayout) findViewById(R.id.paymentModeLayout);
        paymentModeGroup = (RadioGroup) findViewById(R.id.paymentModeGroup);
        paymentModeLabel = (RydeTextView) findViewById(R.id.paymentModeLabel);
        paymentModeLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.LABEL_FONT));
        // Each radio button's tag holds its option key, so paymentMode becomes that key rather
        // than the visible text.
        paymentModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (paymentModeSet) {
                    RadioButton paymentRadioButton = (RadioButton) paymentModeGroup.findViewById(paymentModeGroup.getCheckedRadioButtonId());
                    paymentMode = (String) paymentRadioButton.getTag();
                    Dump.i(tag, "paymentMode " + paymentMode);
                }
            }
        });

        rideDetailLayout = (RelativeLayout) findViewById(R.id.detailRideLayout);
        rideDetailLabel = (RydeTextView) findViewById(R.id.rideDetailLabel);
        rideDetailLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.LABEL_FONT));
        rideDetailListView = (StackedListView) findViewById(R.id.detailRideListView);

        remarkLayout = (RelativeLayout) findViewById(R.id.remarkLayout);
        remarksLabel = (RydeTextView) findViewById(R.id.remarksLabel);
        remarksLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.LABEL_FONT));
        remarksInput = (RydeEditText) findViewById(R.id.remarksValue);
        final RydeTextView remarksCount = (RydeTextView) findViewById(R.id.remarksTextCount);
        remarksInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left out of 200. With 35 characters typed, the counter
                // reads 165 followed by the default_remarks text.
                int remarkCount = 200 - s.length();
                remarksCount.setText(remarkCount + getString(R.string.default_remarks));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        publishButton = (FullLengthButton) findViewById(R.id.publishRideButton);
        publishButton.addRippleEffect(R.drawable.pink_item_selector);
        publishButton.setOnClickListener(this);

        // In edit mode the button is retitled, and the repeat switch is set off and disabled so
        // the user cannot turn repeating on while editing.
        if (isEditRide) {
            publishButton.setTitle(getResources().getString(R.string.update_ride_label));
            isRepeatingSwitch.setChecked(false);
            isRepeatingSwitch.setEnabled(false);
        }

        // The first request is the pricing one, because queryType starts at MAIN in a fresh
        // activity.
        executeQuery();
    }

    @Override
    protected void onResume() {
        // Sets the flag again because onStop cleared it when the screen was last left.
        SharedPreferences preferences = getSharedPreferences("OfferRide2Activity", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("Running", true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        SharedPreferences preferences = getSharedPreferences("OfferRide2Activity", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("Running", false).commit();
    }

    /**
     * The title depends on isEditRide and is drawn in the text font across its full length.
     */
    public void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder title = new SpannableStringBuilder(isEditRide ? editTitle : offerTitle);
        title.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TEXT_FONT)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);
    }

    /**
     * Copies only the keys present in the bundle, so absent fields keep their current values. It
     * serves both the launch extras and the saved state. A bundle containing rideId_for_edit turns
     * on edit mode, and that id is later sent with both the pricing and the publish requests.
     */
    public void getDataFromIntent(Bundle bundle) {
        if (bundle.containsKey("sourcePlaceId")) {
            sourcePlaceId = bundle.getString("sourcePlaceId");
        }
        if (bundle.containsKey("destinationPlaceId")) {
            destinationPlaceId = bundle.getString("destinationPlaceId");
        }
        if (bundle.containsKey("sourcePlaceName")) {
            sourcePlaceName = bundle.getString("sourcePlaceName");
        }
        if (bundle.containsKey("destinationPlaceName")) {
            destinationPlaceName = bundle.getString("destinationPlaceName");
        }
        if (bundle.containsKey("stopOverList")) {
            stopOvers = bundle.getParcelableArrayList("stopOverList");
        }
        if (bundle.containsKey("isReturnJourney")) {
            isReturnJourney = bundle.getBoolean("isReturnJourney", false);
        }
        if (bundle.containsKey("startTime")) {
            startTime = bundle.getString("startTime");
        }
        if (bundle.containsKey("returnTime")) {
            returnTime = bundle.getString("returnTime");
        }
        if (bundle.containsKey("mode")) {
            mode = bundle.getString("mode");
        }

        if (bundle.containsKey("mode")) {
            stopoverSuggestionShown = bundle.getBoolean("stopover_suggestion_shown");
        }

        if (bundle.containsKey("rideId_for_edit")) {
            isEditRide = true;
            rideIdForEdit = bundle.getString("rideId_for_edit");
        }

        Dump.i(tag, "sourcePlaceId in second " + sourcePlaceId);

    }

    /**
     * Sets the earliest repeat date, using the return time when one is present and the start time
     * otherwise. Both are parsed as "yyyy-MM-dd HH:mm:ss" with an English locale. On a parse
     * failure the trace is printed and the repeatStart fields keep their previous values.
     */
    private void initRepeatRideCalendar() {
        if (!Utils.isNullOrWhiteSpace(returnTime)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date returnDate = null;
            try {
                returnDate = dateFormat.parse(returnTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(returnDate);
                repeatStartYear = calendar.get(Calendar.YEAR);
                repeatStartMonth = calendar.get(Calendar.MONTH);
                repeatStartDay = calendar.get(Calendar.DAY_OF_MONTH);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (!Utils.isNullOrWhiteSpace(startTime)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date startDate = null;
            try {
                startDate = dateFormat.parse(startTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                repeatStartYear = calendar.get(Calendar.YEAR);
                repeatStartMonth = calendar.get(Calendar.MONTH);
                repeatStartDay = calendar.get(Calendar.DAY_OF_MONTH);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the route, times, stopovers, mode and edit id under the keys getDataFromIntent reads,
     * so onCreate can rebuild the request fields when no launch extras are present. It also saves
     * the repeat state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("sourcePlaceId", sourcePlaceId);
        outState.putString("destinationPlaceId", destinationPlaceId);
        outState.putString("sourcePlaceName", sourcePlaceName);
        outState.putString("destinationPlaceName", destinationPlaceName);

        outState.putParcelableArrayList("stopOverList", stopOvers);

        outState.putString("startTime", startTime);
        outState.putString("returnTime", returnTime);
        outState.putBoolean("is_repeat", isRepeat);
        outState.putBoolean("is_return", isReturnJourney);
        outState.putString("rideId_for_edit", rideIdForEdit);
        outState.putStringArrayList(repeatRideDatesKey, repeatCycle);
        outState.putString("mode", mode);

    }

    /**
     * Dispatches on queryType. MAIN hides the content and error views, shows progress and requests
     * indicative pricing, whose reply reaches dataReceived; PUBLISH_RIDE sends the publish request
     * again. Offline, MAIN shows the no-internet view, whose retry button calls back here.
     */
    @Override
    public void executeQuery() {
        if (queryType == QUERY_TYPE.MAIN) {
            errorView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            showProgressDialog();

            if (Utils.isNetworkAvailable(activity)) {
                // The payload carries the route, stopovers, both times, the return flag and the
                // edit id, which is null for a new ride.
                new JsonIndicativePricingDataParser().getIndicativePricingData(this, this, this,
                        QueryBuilder.getIndicativePricingApiUrl(), QueryBuilder.getIndicativePricingApiPayload(sourcePlaceId, sourcePlaceName,
                                destinationPlaceId, destinationPlaceName, stopOvers, startTime, returnTime, isReturnJourney,rideIdForEdit));
            } else {
                showNoInternetConnection();
            }
        } else if (queryType == QUERY_TYPE.PUBLISH_RIDE) {
            executePublishRideQuery();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.repeatRelativeLayout:
                openRepeatRideCalendarDialog();
                break;

            case R.id.availableSeatsLayout:
                openSelectSeatDialog();
                break;

            case R.id.publishRideButton:
                // Publishing needs at least two vehicle entries, because vehicle selection only
                // uses entries up to size minus 2; with fewer, the user is asked to add a car. An
                // unverified mobile number leads to login and an invalid profile to profile
                // creation, both with request code 501, and their results come back through
                // onActivityResult.
                if (pricingData != null && pricingData.getVehicleSection() != null && pricingData.getVehicleSection().getVehicleList().size() >= 2) {
                    if (!StorageManager.getUserData().isMobileVerified()) {
                        // Stored before login so that the payload can send it as nil_user_id.
                        nilUserId = StorageManager.getUserData().getId();
                        openCustomLoginActivity(false, 501, null, null,
                                null, getString(R.string.offer_title), getString(R.string.offer_sub_title));
                    } else if (!Utils.isValidLogin(StorageManager.getUserData())) {
                        openCreateProfileActivityForResult(501);
                    } else {
                        executePublishRideQuery();
                    }
                } else {
                    Utils.showErrorMessage(activity, "Please add a car before creating the ride");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches queryType to PUBLISH_RIDE before the network check, so a later retry sends publish
     * again. The reply arrives in dataReceivedPublishRide. Offline it only shows a message and
     * leaves the form visible.
     */
    private void executePublishRideQuery() {
        queryType = QUERY_TYPE.PUBLISH_RIDE;
        if (Utils.isNetworkAvailable(activity)) {
            showProgressDialog();
            new JsonPublishRideParser().getPublishRideData(this, this, this,
                    QueryBuilder.getPublishRideApiUrl(), getPublishRidePayLoad());
        } else {
            Utils.showErrorMessage(this, getResources().getString(R.string.no_internet_found));
        }
    }

    /**
     * Serialises the form into the publish JSON: the route and stopovers, times, price breakup and
     * total, vehicle and seat count, preferences, remarks, repeat dates, chosen seat ids, the edit
     * id and the payment mode under a key supplied by the server.
     */
    private String getPublishRidePayLoad() {
        int totalPrice = 0;
        JSONArray priceArr = new JSONArray();
        if (pricingData != null && pricingData.getPriceSection() != null && pricingData.getPriceSection().getPriceList() != null) {
            // The loop stops before the last price entry, so that entry is left out of both
            // amount_breakup and amount. With actual prices 100, 150 and 250, only entries 0 and 1
            // are sent, and amount is "250".
            for (int i = 0; i < pricingData.getPriceSection().getPriceList().size() - 1; i++) {
                RidePriceSection.RidePrice ridePrice = pricingData.getPriceSection().getPriceList().get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("source", ridePrice.getSource().getPlaceId());
                    jsonObject.put("destination", ridePrice.getDestination().getPlaceId());
                    jsonObject.put("price", ridePrice.getActualPrice());
                    priceArr.put(jsonObject);
                    totalPrice += ridePrice.getActualPrice();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // nil_user_id is sent only after the publish click stored a value.
            if (!Utils.isNullOrWhiteSpace(nilUserId)) {
                jsonObject.put("nil_user_id", nilUserId);
            }
            jsonObject.put("start_time", startTime);
            JSONObject source = new JSONObject();
            source.put("id", sourcePlaceId);
            source.put("name", sourcePlaceName);

            JSONObject destination = new JSONObject();
            destination.put("id", destinationPlaceId);
            destination.put("name", destinationPlaceName);

            jsonObject.put("source", source);
            jsonObject.put("destination", destination);

            JSONArray stopOverPoints = new JSONArray();

            if (stopOvers != null) {
                for (LocationData locationData : stopOvers) {
                    JSONObject stopOverPoint = new JSONObject();
                    stopOverPoint.put("id", locationData.getCity().getPlaceId());
                    stopOverPoint.put("name", locationData.getCity().getDescription());
                    stopOverPoints.put(stopOverPoint);
                }
            }
            jsonObject.put("stopover_points", stopOverPoints);
            jsonObject.put("is_return", isReturnJourney);
            // org.json drops a key whose value is null, so a missing return time, and likewise a
            // missing start time above, leaves the key out.
            jsonObject.put("return_time", returnTime);
            // The total is sent as a string, while each breakup price stays numeric.
            jsonObject.put("amount", Integer.toString(totalPrice));
            jsonObject.put("amount_breakup", priceArr);
            // selectedVehicle must be set by this point. seats_offered is the stepper-adjusted
            // count in actualTotalSeats, not the vehicle's full total.
            jsonObject.put("user_vehicle_id", selectedVehicle.getId());
            jsonObject.put("seats_offered", selectedVehicle.getActualTotalSeats());

            JSONObject preferenceObj = new JSONObject();
            if (pricingData != null && pricingData.getPreferenceSection() != null && pricingData.getPreferenceSection().getPreferenceList() != null) {
                for (RidePreferenceSection.RidePreference rp : pricingData.getPreferenceSection().getPreferenceList()) {
                    // Enum preferences go as their selected string and boolean ones as parsed
                    // booleans, so "true" in any case becomes true and any other text becomes
                    // false. Preferences of other kinds are not sent.
                    if (rp.getKlass().equals("enum")) {
                        preferenceObj.put(rp.getKey(), rp.getSelectedValue());
                    } else if (rp.getKlass().equals("boolean")) {
                        preferenceObj.put(rp.getKey(), Boolean.parseBoolean(rp.getSelectedValue()));
                    }
                }
            }
            jsonObject.put("preferences", preferenceObj);
            jsonObject.put("remarks", remarksInput.getText().toString().trim());
            jsonObject.put("is_repeat", isRepeat);
            // repeat_cycle is sent only while repeating and only when dates were picked; is_repeat
            // is sent either way.
            if (isRepeat) {
                JSONArray repeatCycleArray = new JSONArray();
                if (repeatCycle != null) {
                    for (int i = 0; i < repeatCycle.size(); i++) {
                        repeatCycleArray.put(repeatCycle.get(i));
                    }
                    jsonObject.put("repeat_cycle", repeatCycleArray);
                }
            }

            // Seats without an id are skipped, and the key is left out entirely when nothing is
            // selected.
            if (selectedSeats != null && selectedSeats.size() > 0) {
                JSONArray selectedSeatsArray = new JSONArray();
                for (Seat seat : selectedSeats) {
                    if (seat.getSeatId() != null) {
                        selectedSeatsArray.put(seat.getSeatId());
                    }
                }
                jsonObject.put("seat_offered_ids", selectedSeatsArray);
            }

            if (isEditRide) {
                jsonObject.put("ride_id", rideIdForEdit);
            }

            // The field name comes from the server's payment section, so it varies with the reply.
            // A null paymentMode leaves the key out.
            if (pricingData != null && pricingData.getPaymentModeSection() != null && !Utils.isNullOrWhiteSpace(pricingData.getPaymentModeSection().getKey())) {
                jsonObject.put(pricingData.getPaymentModeSection().getKey(), paymentMode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i(tag, "ride published payload " + jsonObject);
        // The instanceof test holds for any non-null object, so the instrumentation helper
        // produces the JSON text.
        return jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
    }

    /**
     * Handles the pricing reply. A 400 status shows the server message in the error view. Another
     * error with a message shows that message and the no-result view. An error with a blank
     * message falls through to the data checks, where non-null data builds each section and null
     * data shows no-result. Nothing changes once the activity is finishing.
     */
    @Override
    public void dataReceived(ErrorData errorData, final IndicativePricingData pricingData) {

        Dump.i(tag, "indicativePricingData " + pricingData);

        dismissDialog();

        if (!isFinishing()) {
            if (errorData != null && errorData.getStatusCode() == 400) {
                showCustomErrorView(errorData.getMessage());
            } else if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
                Utils.showErrorMessage(this, errorData.getMessage());
                showNoResultFound();
            } else if (pricingData != null) {
                this.pricingData = pricingData;

                // The repeat row is shown only when the section has a title, and the calendar
                // bounds are computed at that point.
                if (pricingData.getRepeatRideSection() != null && !Utils.isNullOrWhiteSpace(pricingData.getRepeatRideSection().getTitle())) {
                    initRepeatRideCalendar();
                    repeatLayout.setVisibility(View.VISIBLE);
                } else {
                    repeatLayout.setVisibility(View.GONE);
                }

                if (pricingData.getPriceSection() != null && pricingData.getPriceSection().getPriceList() != null
                        && pricingData.getPriceSection().getPriceList().size() > 0) {
                    priceSeatLayout.setVisibility(View.VISIBLE);
                    // A new adapter is built for each reply. valueChange and notifyActivity call
                    // it later, so they rely on this branch having run.
                    priceSeatAdapter = new PriceSeatListAdapter(this, pricingData.getPriceSection().getPriceList());
                    priceSeatListView.setAdapter(priceSeatAdapter);
                    priceSeatListView.notifyDataSetChanged();
                    priceSeatLabel.setText(pricingData.getPriceSection().getTitle().toUpperCase());
                    priceSeatLabel.setVisibility(View.VISIBLE);
                    priceSeatListView.setVisibility(View.VISIBLE);

                    tapToChangeLabel.setVisibility(View.VISIBLE);

                } else {
                    priceSeatLayout.setVisibility(View.GONE);
                    tapToChangeLabel.setVisibility(View.GONE);
                }

                if (pricingData.getVehicleSection() != null && pricingData.getVehicleSection().getVehicleList() != null
                        && pricingData.getVehicleSection().getVehicleList().size() > 0) {
                    carLayout.setVisibility(View.VISIBLE);
                    carListAdapter = new CarListAdapter(this, pricingData.getVehicleSection().getVehicleList(), false);
                    carListView.setAdapter(carListAdapter);
                    // Starts the list scrolled to its last entry.
                    carListView.scrollToPosition(pricingData.getVehicleSection().getVehicleList().size() - 1);

                    carLabel.setText(pricingData.getVehicleSection().getTitle());

                    // With a single vehicle entry no vehicle is selected here and the seats row
                    // hides; onClick then refuses to publish.
                    if (pricingData.getVehicleSection().getVehicleList().size() == 1) {
                        availableSeatsLayout.setVisibility(View.GONE);
                    } else if (pricingData.getVehicleSection().getVehicleList().size() > 1) {
                        availableSeatsLayout.setVisibility(View.VISIBLE);

                        // The search runs from size minus 2 down to 0, skips the last entry and
                        // stops at the first id match. If nothing matches, selectedVehicle and
                        // selectedVehicleIndex keep their earlier values.
                        if (pricingData.getAvailableSeatsSection() != null && pricingData.getAvailableSeatsSection().getSelectedVehicle() != null) {
                            int size = pricingData.getVehicleSection().getVehicleList().size();
                            for (int i = size - 2; i >= 0; i--) {
                                if (pricingData.getVehicleSection().getVehicleList().get(i).getId().equals(pricingData.getAvailableSeatsSection().getSelectedVehicle().getId())) {
                                    selectedVehicleIndex = i;
                                    selectedVehicle = pricingData.getVehicleSection().getVehicleList().get(i);
                                    selectedVehicle.setSelected(true);
                                    carListView.scrollToPosition(i);
                                    break;
                                }
                            }
                        } else {
                            // Without a vehicle chosen by the server, the entry just before the
                            // last is picked: with 3 entries, index 1.
                            selectedVehicle = pricingData.getVehicleSection().getVehicleList().get(pricingData.getVehicleSection().getVehicleList().size() - 2);
                            selectedVehicle.setSelected(true);
                            selectedVehicleIndex = pricingData.getVehicleSection().getVehicleList().size() - 2;
                        }

                        if (selectedVehicle != null) {
                            // Price rows are sized by the vehicle's full seat total. The stepper
                            // later switches them to actualTotalSeats.
                            priceSeatAdapter.setSeatAvailable(selectedVehicle.getTotalSeats());
                        }

                        priceSeatListView.notifyDataSetChanged();

                        // When editing, the label counts the seats the ride already offers.
                        // Otherwise it shows the selected vehicle's total, with singular wording
                        // for 1 or fewer.
                        if (isEditRide && pricingData.getAvailableSeatsSection() != null && pricingData.getAvailableSeatsSection().getOfferedSeats() != null) {
                            if (pricingData.getAvailableSeatsSection().getOfferedSeats().size() > 1) {
                                offeredSeatsLabel.setText(String.valueOf(pricingData.getAvailableSeatsSection().getOfferedSeats().size()) + " " + getString(R.string.seats_offered));

                            } else {
                                offeredSeatsLabel.setText(String.valueOf(pricingData.getAvailableSeatsSection().getOfferedSeats().size()) + " " + getString(R.string.seat_offered));
                            }
                        } else {
                            if (selectedVehicle != null) {
                                if (selectedVehicle.getTotalSeats() > 1) {
                                    offeredSeatsLabel.setText(String.valueOf(selectedVehicle.getTotalSeats()) + " " + getString(R.string.seats_offered));
                                } else {
                                    offeredSeatsLabel.setText(String.valueOf(selectedVehicle.getTotalSeats()) + " " + getString(R.string.seat_offered));
                                }
                            }
                        }
                    }
                } else {
                    availableSeatsLayout.setVisibility(View.GONE);
                    carLayout.setVisibility(View.GONE);
                }

                if (pricingData.getPaymentModeSection() != null && pricingData.getPaymentModeSection().getValue() != null
                        && pricingData.getPaymentModeSection().getValue().size() > 0) {
                    Dump.i(tag, "PaymentModeSection " + pricingData.getPaymentModeSection());
                    paymentModeLayout.setVisibility(View.VISIBLE);
                    paymentModeLabel.setText(pricingData.getPaymentModeSection().getTitle());
                    RydeTextView helpLabel = (RydeTextView) paymentModeLayout.findViewById(R.id.paymentModeHelp);
                    if (pricingData.getPaymentModeSection().getHelp() != null) {
                        helpLabel.setVisibility(View.VISIBLE);
                        helpLabel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Utils.showToast(OfferRide2Activity.this, pricingData.getPaymentModeSection().getHelp().getMessage());
                            }
                        });
                    } else {
                        helpLabel.setVisibility(View.GONE);
                    }

                    // Buttons are rebuilt from the map on each reply. weightSum equals the entry
                    // count and each button has weight 1, so the buttons share the row equally.
                    // The text is the map value and the tag is the key.
                    paymentModeGroup.removeAllViews();
                    paymentModeGroup.setWeightSum(pricingData.getPaymentModeSection().getValue().size());
                    for (Map.Entry entry : pricingData.getPaymentModeSection().getValue().entrySet()) {
                        RadioButton radioButton = new RadioButton(this);
                        radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        radioButton.setTextColor(getResources().getColor(R.color.light_grey_color));
                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        radioButton.setText((String) entry.getValue());
                        radioButton.setTag(entry.getKey());
                        paymentModeGroup.addView(radioButton);

                        // The default is matched against the key, not against the label.
                        if (entry.getKey().equals(pricingData.getPaymentModeSection().getDefaultValue())) {
                            paymentMode = (String) entry.getKey();
                            radioButton.setChecked(true);
                        }
                        paymentModeSet = true;
                    }
                } else {
                    paymentModeLayout.setVisibility(View.GONE);
                }

                // The commission text is shown after an asterisk.
                if (pricingData.getRideCommission() != null && pricingData.getRideCommission().getValues() != null) {
                    termsText.setText("*" + pricingData.getRideCommission().getValues());
                }

                if (pricingData.getPreferenceSection() != null && pricingData.getPreferenceSection().getPreferenceList() != null
                        && pricingData.getPreferenceSection().getPreferenceList().size() > 0) {
                    rideDetailLayout.setVisibility(View.VISIBLE);
                    rideDetailAdapter = new RideDetailListAdapter(this, pricingData.getPreferenceSection().getPreferenceList());
                    rideDetailListView.setAdapter(rideDetailAdapter);
                    rideDetailListView.notifyDataSetChanged();
                    rideDetailLabel.setText(pricingData.getPreferenceSection().getTitle());

                } else {
                    rideDetailLayout.setVisibility(View.GONE);
                }
                scrollView.setVisibility(View.VISIBLE);

                // Logs the pricing view along with the route, stopover and trip flags built by
                // getIndicativePricingData.
                Analytics.sendEvent(activity, getIndicativePricingData(pricingData), 0, "ride_creation_usage_indicative_pricing");

                // seats come from the entry at selectedVehicleIndex. The size check guards against
                // an index left over from an earlier, longer list.
                if (pricingData.getVehicleSection() != null && pricingData.getVehicleSection().getVehicleList() != null
                        && pricingData.getVehicleSection().getVehicleList().size() > selectedVehicleIndex) {
                    seats = pricingData.getVehicleSection().getVehicleList().get(selectedVehicleIndex).getSeats();
                }

                // Sets the initial selection. When editing, it takes the seats whose ids are in
                // the offered list; otherwise it takes every seat with status "available". The
                // seat dialog and the 110 result change it later.
                if (selectedSeats != null) {
                    selectedSeats.clear();
                }

                if (isEditRide && pricingData.getAvailableSeatsSection() != null
                        && pricingData.getAvailableSeatsSection().getOfferedSeats() != null
                        && pricingData.getAvailableSeatsSection().getOfferedSeats().size() > 0 && seats != null) {
                    for (Seat seat : seats) {
                        if (!Utils.isNullOrWhiteSpace(seat.getSeatId()) && pricingData.getAvailableSeatsSection().getOfferedSeats().contains(seat.getSeatId())) {
                            selectedSeats.add(seat);
                        }
                    }
                } else if (seats != null && seats.size() > 0) {
                    for (Seat seat : seats) {
                        if (seat.getStatus() != null && seat.getStatus().equals("available")) {
                            selectedSeats.add(seat);
                        }
                    }
                }

                // Remarks are prefilled, trimmed, only in edit mode. Without a remarks section the
                // whole remarks block is hidden.
                if (pricingData.getRemarksSection() != null) {
                    remarksLabel.setText(pricingData.getRemarksSection().getTitle());

                    if (isEditRide && !Utils.isNullOrWhiteSpace(pricingData.getRemarksSection().getValues())) {
                        remarksInput.setText(pricingData.getRemarksSection().getValues().trim());
                    }
                } else {
                    remarkLayout.setVisibility(View.GONE);
                }
            } else {
                showNoResultFound();
            }
        }
    }

    /**
     * Handles the publish reply after dismissing progress. An error with a message logs a
     * create-error event and shows the message. A section opens the published screen. Anything
     * else shows a generic error.
     */
    @Override
    public void dataReceivedPublishRide(ErrorData errorData, PublishRideSection publishRideSection) {
        Dump.i(tag, "publishRide " + publishRideSection);

        dismissDialog();

        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Analytics.sendEvent(activity, new JSONObject(), 0, "ride_creation_usage_create_error");
            Utils.showErrorMessage(this, errorData.getMessage());
        } else if (publishRideSection != null) {
            openRidePublishedActivity(publishRideSection);
        } else {
            Utils.showErrorMessage(this, getResources().getString(R.string.some_error_occurred));
        }
    }

    /**
     * Sends the success analytics, which need pricingData, and sets the hot-user flag in storage.
     * It then starts the published screen with the leg id, start date and time, source and
     * destination in both forms, stopover count, price, distance, the whole leg, the edit flag and
     * the share messages.
     */
    private void openRidePublishedActivity(PublishRideSection publishRideSection) {
        Analytics.sendEvent(activity, getRideCreationSuccessData(publishRideSection), 0, "ride_creation_usage_create_success");
        StorageManager.setIsHotUser(true);
        Intent intent = new Intent(getApplicationContext(), RidePublishedActivity.class);
        intent.putExtra(RideDetailActivity.RIDE_ID_KEY, publishRideSection.getParentRideLeg().getId());
        intent.putExtra("date", publishRideSection.getRide().getStartTime().getDate());
        intent.putExtra("time", publishRideSection.getRide().getStartTime().getTime());
        intent.putExtra("source", publishRideSection.getParentRideLeg().getSplittedSource());
        intent.putExtra("destination", publishRideSection.getParentRideLeg().getSplittedDestination());
        intent.putExtra("source_full", publishRideSection.getParentRideLeg().getSource());
        intent.putExtra("destination_full", publishRideSection.getParentRideLeg().getDestination());
        intent.putExtra("no_of_stopOvers", publishRideSection.getParentRideLeg().getStationsList().size());
        intent.putExtra("price", publishRideSection.getParentRideLeg().getOfferPrice());
        intent.putExtra("distance", publishRideSection.getParentRideLeg().getDistance());
        intent.putExtra("ride_leg", publishRideSection.getParentRideLeg());
        intent.putExtra("isEditRide", isEditRide);
        intent.putExtra("share_messages", publishRideSection.getShareMessages());
        startAnotherActivity(intent);
    }

    /**
     * Repeats whichever request queryType currently names, so after a publish attempt it does not
     * reload pricing.
     */
    @Override
    public void tryAgainClicked() {
        executeQuery();
    }

    /**
     * Dismisses progress, hides the form and switches the error view to its no-internet state. The
     * error view's retry button leads back to executeQuery.
     */
    public void showNoInternetConnection() {
        Utils.sendNoInternetEvent(this, "indicative_pricing_screen");
        dismissDialog();
        scrollView.setVisibility(View.GONE);
        errorView.setNoInternetView();
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the other error views, but in the no-result state.
     */
    public void showNoResultFound() {
        dismissDialog();
        scrollView.setVisibility(View.GONE);
        errorView.setNoResultFoundView();
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the given server message in place of the form.
     */
    public void showCustomErrorView(String message) {
        dismissDialog();
        scrollView.setVisibility(View.GONE);
        errorView.setCustomErrorView(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on resultCode alone, not requestCode. 202 runs executeQuery again, for pricing or
     * publish depending on queryType. 201 with a vehicle_list replaces the cars. 110 replaces the
     * chosen seats. 401 or 402 publishes at once and returns without calling super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 202) {
            executeQuery();
        } else if (resultCode == 201 && data != null) {
            if (data.hasExtra("vehicle_list")) {
                // Assumes pricingData with a vehicle section and at least two returned entries.
                // The entry before the last becomes the selected vehicle, and notifyActivity
                // resets its seat count and seat selection.
                List<RideVehicleSection.RideVehicle> vehicleList = data.getParcelableArrayListExtra("vehicle_list");
                pricingData.getVehicleSection().setVehicleList(vehicleList);
                selectedVehicle = vehicleList.get(vehicleList.size() - 2);
                selectedVehicle.setSelected(true);
                selectedVehicleIndex = vehicleList.size() - 2;
                notifyActivity(vehicleList.get(vehicleList.size() - 2));

                carListAdapter = new CarListAdapter(this, vehicleList, false);
                carListView.setAdapter(carListAdapter);
                carListView.scrollToPosition(vehicleList.size() - 1);

                if (vehicleList.size() == 1) {
                    availableSeatsLayout.setVisibility(View.GONE);
                } else if (vehicleList.size() > 1) {
                    availableSeatsLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (resultCode == 110) {
            // The returned list replaces selectedSeats outright. The label changes only when that
            // list holds at least one seat.
            if (data.getExtras().containsKey("selectedSeatId")) {
                selectedSeats = data.getParcelableArrayListExtra("selectedSeatId");

                if (selectedSeats != null && selectedSeats.size() > 0) {
                    if (selectedSeats.size() > 1) {
                        offeredSeatsLabel.setText(String.valueOf(selectedSeats.size()) + " " + getString(R.string.seats_offered));
                    } else if (selectedSeats.size() == 1) {
                        offeredSeatsLabel.setText(String.valueOf(selectedSeats.size()) + " " + getString(R.string.seat_offered));
                    } else if (selectedSeats.size() <= 0) {
                        offeredSeatsLabel.setText(String.valueOf(selectedSeats.size()) + " " + getString(R.string.seat_offered));
                    }
                }
            }
        } else if (resultCode == 402 || resultCode == 401) {
            // Publishing resumes straight away, and super is skipped for these two codes.
            executePublishRideQuery();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stepper callback. It stores the chosen seat count as the vehicle's actualTotalSeats, which
     * becomes seats_offered in the payload, and redraws the price rows for that count. It is
     * ignored while no vehicle is selected.
     */
    @Override
    public void valueChange(int seatAvailable) {
        if (selectedVehicle != null) {
            selectedVehicle.setActualTotalSeats(seatAvailable);
            priceSeatAdapter.setSeatAvailable(selectedVehicle.getActualTotalSeats());
            priceSeatListView.notifyDataSetChanged();
        }
    }

    /**
     * Builds the analytics payload for the pricing view, and returns an empty object when there is
     * no price list. The source and destination titles come from the last price entry.
     */
    private JSONObject getIndicativePricingData(IndicativePricingData pricingData) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (pricingData.getPriceSection() != null && pricingData.getPriceSection().getPriceList() != null) {
                jsonObject.put("action", "indicative_pricing");
                jsonObject.put("source", pricingData.getPriceSection().getPriceList().get(pricingData.getPriceSection().getPriceList().size() - 1).getSplittedSource().getTitle());
                jsonObject.put("destination", pricingData.getPriceSection().getPriceList().get(pricingData.getPriceSection().getPriceList().size() - 1).getSplittedDestination().getTitle());

                if (stopOvers != null) {
                    jsonObject.put("stopover_count", stopOvers.size());
                }
                if (startTime != null) {
                    jsonObject.put("date", startTime);
                    jsonObject.put("today", Utils.isToday(startTime));
                    jsonObject.put("tomorrow", Utils.isTomorrow(startTime));
                }
                jsonObject.put("mode", mode);
                jsonObject.put("is_returning", isReturnJourney);
                jsonObject.put("is_repeating", isRepeat);
                jsonObject.put("stopover_suggestion_shown", stopoverSuggestionShown);

                // Counts stopovers whose city is marked isFromTag: with three stopovers of which
                // two are marked, the count is 2 and stopover_suggestion_picked is true. With no
                // stopovers, neither key is sent.
                if (stopOvers != null && stopOvers.size() > 0) {
                    int stopOverCount = 0;
                    for (LocationData locationData : stopOvers) {
                        Dump.i(tag, locationData.getCity().toString());
                        stopOverCount += (locationData.getCity() != null && locationData.getCity().isFromTag()) ? 1 : 0;
                    }

                    jsonObject.put("stopover_suggestion_picked_count", stopOverCount);

                    if (stopOverCount > 0) {
                        jsonObject.put("stopover_suggestion_picked", true);
                    } else {
                        jsonObject.put("stopover_suggestion_picked", false);
                    }
                }

                // With two or more price entries, the route is the first entry's source city and
                // the last entry's destination city joined by a hyphen. These keys are sent only
                // when both cities are non-empty.
                if (pricingData != null && pricingData.getPriceSection() != null && pricingData.getPriceSection().getPriceList() != null &&
                        pricingData.getPriceSection().getPriceList().size() >= 2) {
                    RidePriceSection.RidePrice start = pricingData.getPriceSection().getPriceList().get(0);
                    RidePriceSection.RidePrice end = pricingData.getPriceSection().getPriceList().get(pricingData.getPriceSection().getPriceList().size() - 1);

                    if (start != null && end != null && start.getSource() != null && end.getDestination() != null &&
                            !TextUtils.isEmpty(start.getSource().getCity()) && !TextUtils.isEmpty(end.getDestination().getCity())) {
                        jsonObject.put("source_city", start.getSource().getCity());
                        jsonObject.put("destination_city", end.getDestination().getCity());
                        jsonObject.put("route", start.getSource().getCity() + "-" + end.getDestination().getCity());
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the ride-created analytics. It holds route titles as "title,subtitle" from the last
     * price entry, trip flags, preferences coded as in the publish payload, the offered seat count
     * and the creation time. It also holds the last known location text or the string "false", the
     * payment mode, and the cities and postal codes of the published leg. It returns an empty
     * object when pricingData has no price list.
     */
    private JSONObject getRideCreationSuccessData(PublishRideSection publishRideSection) {
        JSONObject jsonObject = new JSONObject();
        if (pricingData.getPriceSection() != null && pricingData.getPriceSection().getPriceList() != null) {
            try {
                jsonObject.put("action", "create_success");
                jsonObject.put("source", pricingData.getPriceSection().getPriceList().get(pricingData.getPriceSection().getPriceList().size() - 1).getSplittedSource().getTitle() + "," +
                        pricingData.getPriceSection().getPriceList().get(pricingData.getPriceSection().getPriceList().size() - 1).getSplittedSource().getSubTitle());
                jsonObject.put("destination", pricingData.getPriceSection().getPriceList().get(pricingData.getPriceSection().getPriceList().size() - 1).getSplittedDestination().getTitle() + "," +
                        pricingData.getPriceSection().getPriceList().get(pricingData.getPriceSection().getPriceList().size() - 1).getSplittedDestination().getSubTitle());

                if (stopOvers != null) {
                    jsonObject.put("stopover_count", stopOvers.size());
                }
                if (startTime != null) {
                    jsonObject.put("date", startTime);
                    jsonObject.put("today", Utils.isToday(startTime));
                    jsonObject.put("tomorrow", Utils.isTomorrow(startTime));
                }
                jsonObject.put("mode", mode);
                jsonObject.put("is_returning", isReturnJourney);
                jsonObject.put("is_repeating", isRepeat);
                if (pricingData != null && pricingData.getPreferenceSection() != null && pricingData.getPreferenceSection().getPreferenceList() != null) {
                    for (RidePreferenceSection.RidePreference rp : pricingData.getPreferenceSection().getPreferenceList()) {
                        if (rp.getKlass().equals("enum")) {
                            jsonObject.put(rp.getKey(), rp.getSelectedValue());
                        } else if (rp.getKlass().equals("boolean")) {
                            jsonObject.put(rp.getKey(), Boolean.parseBoolean(rp.getSelectedValue()));
                        }
                    }
                }

                if (selectedSeats != null) {
                    jsonObject.put("seats_offered", selectedSeats.size());
                }

                jsonObject.put("last_ride_creation_date", Utils.getFormattedDateTimeInDDMMYYYYHHMM(Calendar.getInstance().getTime()));

                if (StorageManager.getLastUpdatedLocationText() != null) {
                    jsonObject.put("gps_location", StorageManager.getLastUpdatedLocationText());
                } else {
                    jsonObject.put("gps_location", "false");
                }

                jsonObject.put("payment_mode", paymentMode);

                String sourceCity = "";
                String destinationCity = "";

                if (publishRideSection != null && publishRideSection.getParentRideLeg() != null) {
                    RideLeg parentRideLeg = publishRideSection.getParentRideLeg();
                    if (parentRideLeg.getSourcePlace() != null) {
                        if (!TextUtils.isEmpty(parentRideLeg.getSourcePlace().getCity())) {
                            sourceCity = parentRideLeg.getSourcePlace().getCity();
                            jsonObject.put("source_city", sourceCity);
                        }

                        if (!TextUtils.isEmpty(parentRideLeg.getSourcePlace().getPostalCode())) {
                            String sourcePin = parentRideLeg.getSourcePlace().getPostalCode();
                            jsonObject.put("source_pin", sourcePin);
                            // The 2-digit field is the first two characters of the postal code, so
                            // "123456" gives "12". A code shorter than two characters sends only
                            // the full value.
                            if (!TextUtils.isEmpty(sourcePin) && sourcePin.length() >= 2) {
                                jsonObject.put("source_pin_2digit", sourcePin.substring(0, 2));
                            }
                        }
                    }

                    if (parentRideLeg.getDestinationPlace() != null) {
                        if (!TextUtils.isEmpty(parentRideLeg.getDestinationPlace().getCity())) {
                            destinationCity = parentRideLeg.getDestinationPlace().getCity();
                            jsonObject.put("destination_city", destinationCity);
                        }

                        if (!TextUtils.isEmpty(parentRideLeg.getDestinationPlace().getPostalCode())) {
                            String destinationPin = parentRideLeg.getDestinationPlace().getPostalCode();
                            jsonObject.put("destination_pin", destinationPin);
                            if (!TextUtils.isEmpty(destinationPin) && destinationPin.length() >= 2) {
                                jsonObject.put("destination_pin_2digit", destinationPin.substring(0, 2));
                            }
                        }
                    }

                    // The route is sent only when both cities were found.
                    if (!TextUtils.isEmpty(sourceCity) && !TextUtils.isEmpty(destinationCity)) {
                        jsonObject.put("route", sourceCity + "-" + destinationCity);
                    }

                    // state and region are sent as empty strings whenever the leg is present.
                    jsonObject.put("state", "");
                    jsonObject.put("region", "");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * Reads the Running flag kept by onCreate, onResume and onStop, so it reports false from
     * onStop until the screen resumes. It defaults to false when the flag was never written.
     */
    @Override
    public boolean isActivityRunning() {
        SharedPreferences preferences = getSharedPreferences("OfferRide2Activity", Context.MODE_PRIVATE);
        boolean isRunning = preferences.getBoolean("Running", false);
        Dump.i(tag, "OfferRide2Activity " + isRunning);
        return isRunning;
    }

    /**
     * Creates a new multi-select calendar on each call, opening on the repeat start month. Taps go
     * to calendarListener.
     */
    public void openRepeatRideCalendarDialog() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, repeatStartYear);
        calendar.set(Calendar.MONTH, repeatStartMonth);
        calendar.set(Calendar.DAY_OF_MONTH, repeatStartDay);

        // Caldroid takes a 1-based month while Calendar.MONTH is 0-based, hence the plus one.
        calendarFragment = CaldroidFragment.newInstance("", repeatStartMonth + 1, repeatStartYear);
        calendarFragment.setCaldroidListener(calendarListener);

        if (StorageManager.getConfigurationSetting() != null) {
            // Limits how many dates can be picked when a configuration is stored.
            calendarFragment.setMaxSelectedDatesNo(StorageManager.getConfigurationSetting().getMaxRepeatRide());
        }
        // The minimum is the repeat start day at the current time of day, because only the date
        // fields of now were overwritten.
        Calendar min = Calendar.getInstance();
        min.setTime(calendar.getTime());

        calendarFragment.setMinDate(min.getTime());
        calendarFragment.setEnableMultipleSelector(true);

        // Restores the earlier selection so that reopening the dialog keeps the picked dates.
        if (selectedRepeatDates != null) {
            calendarFragment.setSelectedDates(selectedRepeatDates);
        }

        // The maximum is today plus the configured number of days, or 60 days when there is no
        // configuration or the configured value is not positive.
        Calendar maxCalendar = Calendar.getInstance();
        if (StorageManager.getConfigurationSetting() != null && StorageManager.getConfigurationSetting().getRepeatRideMaxFutureDate() > 0) {
            maxCalendar.add(Calendar.DATE, StorageManager.getConfigurationSetting().getRepeatRideMaxFutureDate());
        } else {
            maxCalendar.add(Calendar.DATE, 60);
        }

        calendarFragment.setMaxDate(maxCalendar.getTime());
        calendarFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
    }

    /**
     * Turning the switch on enables the repeat row and opens the calendar. Turning it off resets
     * the label, disables the row, and drops the dates and isRepeat. repeatCycle is not cleared,
     * but with isRepeat false it stays out of the payload.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            findViewById(R.id.repeatRelativeLayout).setClickable(true);
            openRepeatRideCalendarDialog();
        } else {
            repeatInfoLabel.setText(getString(R.string.repeat_info_text));
            findViewById(R.id.repeatRelativeLayout).setClickable(false);
            selectedRepeatDates = null;
            isRepeat = false;
        }
    }

    /**
     * Makes vehicle the selected one. It resets the vehicle's offered count to its full total,
     * redraws the price rows and updates the label, with singular wording for 1 or fewer seats. It
     * then resets the selection to the vehicle's available seats. It relies on priceSeatAdapter
     * from dataReceived, and selectedVehicleIndex is not changed here.
     */
    public void notifyActivity(RideVehicleSection.RideVehicle vehicle) {
        selectedVehicle = vehicle;
        selectedVehicle.setActualTotalSeats(selectedVehicle.getTotalSeats());
        priceSeatAdapter.setSeatAvailable(selectedVehicle.getActualTotalSeats());
        priceSeatListView.notifyDataSetChanged();

        if (vehicle.getTotalSeats() > 1) {
            offeredSeatsLabel.setText(String.valueOf(vehicle.getTotalSeats()) + " " + getString(R.string.seats_offered));
        } else {
            offeredSeatsLabel.setText(String.valueOf(vehicle.getTotalSeats()) + " " + getString(R.string.seat_offered));
        }

        if (selectedSeats != null) {
            selectedSeats.clear();
        } else {
            selectedSeats = new ArrayList<>();
        }

        seats = vehicle.getSeats();
        if (seats != null && seats.size() > 0) {
            for (Seat seat : seats) {
                if (seat.getStatus() != null && seat.getStatus().equals("available")) {
                    selectedSeats.add(seat);
                }
            }
        }
    }

    /**
     * Shows the seat picker for the current seats and does nothing before seats are known. Toggles
     * change selectedSeats directly, and Continue is visible only while at least one seat is
     * chosen.
     */
    private void openSelectSeatDialog() {
        if (seats == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AnimatedAppTheme_DialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View viewInflated = inflater.inflate(R.layout.offer_ride_seat_layout, null);
        final RydeTextView continueButton = (RydeTextView) viewInflated.findViewById(R.id.continueButton);

        ExpandableHeightGridView seatsGridView;

        // 4 seats use the four-seat grid at 140dp. Exactly 6 seats with one "empty" use the same
        // grid at 230dp. Other counts from 6 to 8 use the six-seat grid. Anything else, including
        // fewer than 4 or exactly 5, uses the open grid with a computed column count. The
        // 6-with-one-empty test must come before the 6 to 8 range, or it would never match.
        if (seats.size() == 4) {
            //4 seat layout
            Dump.i(tag, "4 seats layout");
            seatsGridView = (ExpandableHeightGridView) viewInflated.findViewById(R.id.fourSeatGrid);
            ViewGroup.LayoutParams params = seatsGridView.getLayoutParams();
            params.height = Utils.dpToPx(getApplicationContext(), 140);
            seatsGridView.setLayoutParams(params);

            viewInflated.findViewById(R.id.sixSeatGrid).setVisibility(View.GONE);
            viewInflated.findViewById(R.id.moreSeatGrid).setVisibility(View.GONE);
        } else if (seats.size() == 6 && getEmptySeatsCount(seats) == 1) {
            //5 seat layout
            Dump.i(tag, "5 seats layout");
            seatsGridView = (ExpandableHeightGridView) viewInflated.findViewById(R.id.fourSeatGrid);
            ViewGroup.LayoutParams params = seatsGridView.getLayoutParams();
            params.height = Utils.dpToPx(getApplicationContext(), 230);
            seatsGridView.setLayoutParams(params);

            viewInflated.findViewById(R.id.sixSeatGrid).setVisibility(View.GONE);
            viewInflated.findViewById(R.id.moreSeatGrid).setVisibility(View.GONE);
        } else if (seats.size() >= 6 && seats.size() <= 8) {
            //6 or 7 or 8 seat layout
            Dump.i(tag, "6 to 8 seats layout");
            seatsGridView = (ExpandableHeightGridView) viewInflated.findViewById(R.id.sixSeatGrid);
            viewInflated.findViewById(R.id.fourSeatGrid).setVisibility(View.GONE);
            viewInflated.findViewById(R.id.moreSeatGrid).setVisibility(View.GONE);
        } else {
            //more then 8 seat layout
            Dump.i(tag, "More than 8 seats layout");
            seatsGridView = (ExpandableHeightGridView) viewInflated.findViewById(R.id.moreSeatGrid);
            // The column count is the largest row value, from getMaxColumn.
            seatsGridView.setNumColumns(getMaxColumn(seats));
            viewInflated.findViewById(R.id.fourSeatGrid).setVisibility(View.GONE);
            viewInflated.findViewById(R.id.sixSeatGrid).setVisibility(View.GONE);
        }

        final ExpandableHeightGridView finalSeatsGridView = seatsGridView;
        final SelectSeatDialogActivity.SeatSelectedListener seatSelectListener = new SelectSeatDialogActivity.SeatSelectedListener() {

            @Override
            public void seatSelected(Seat seat) {

                // Only seats with status "available" toggle; any other status shows a toast and
                // leaves the selection unchanged. invalidateViews redraws every cell so the grid
                // reflects the change.
                if (seat.getStatus().equals("available")) {
                    if (!selectedSeats.contains(seat)) {
                        selectedSeats.add(seat);
                    } else {
                        selectedSeats.remove(seat);
                    }
                    finalSeatsGridView.invalidateViews();

                    if (selectedSeats != null && selectedSeats.size() > 0) {
                        continueButton.setVisibility(View.VISIBLE);
                    } else {
                        continueButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Utils.showToast(activity, "The seat is occupied");
                }
            }
        };

        Dump.i(tag, "seatArrayList.size() " + seats.size());
        Dump.i(tag, "seatArrayList " + seats);
        SeatGridAdapter seatGridAdapter = new SeatGridAdapter(activity, seats, selectedSeats, false, seatSelectListener);

        seatsGridView.setExpanded(true);
        seatsGridView.setAdapter(seatGridAdapter);
        builder.setView(viewInflated);
        final AlertDialog alertDialog = builder.create();

        // Continue only closes the dialog, because each tap has already updated selectedSeats.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        if (selectedSeats != null && selectedSeats.size() > 0) {
            continueButton.setVisibility(View.VISIBLE);
        } else {
            continueButton.setVisibility(View.INVISIBLE);
        }

        // Back or an outside tap closes the dialog too, and the seat changes made so far remain.
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Returns the largest getRow value, or 0 for an empty list: rows 1, 3 and 2 give 3.
     * openSelectSeatDialog uses it as the column count.
     */
    private int getMaxColumn(List<Seat> seatList) {
        int column = 0;
        for (Seat seat : seatList) {
            column = column < seat.getRow() ? seat.getRow() : column;
        }
        return column;
    }

    /**
     * Counts seats whose status equals "empty", expecting every seat to have a status: statuses
     * available, empty, available give 1.
     */
    private int getEmptySeatsCount(List<Seat> seatList) {
        int emptySeatCount = 0;
        for (Seat seat : seatList) {
            emptySeatCount = seat.getStatus().equals("empty") ? emptySeatCount + 1 : emptySeatCount;
        }
        return emptySeatCount;
    }

    /**
     * Names the request that executeQuery and retries send: MAIN loads pricing and PUBLISH_RIDE
     * posts the ride.
     */
    private enum QUERY_TYPE {
        MAIN, PUBLISH_RIDE
    }
}
