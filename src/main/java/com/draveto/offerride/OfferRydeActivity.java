/*
 * Collects the first step of offering or editing a ride: source, destination, optional stopovers,
 * a start date and time and, for a round trip, a return date and time. It validates these and
 * passes them to OfferRide2Activity. Place fields open AutoSuggestActivity for a result, and
 * onActivityResult stores the chosen place id and name by request code. Once both place ids are
 * set, a stopover suggestion query runs, and dataReceived turns each suggestion into a tag button.
 * Picking a tag or a searched place goes through addStopOverPoint, which keeps stopOverList and
 * the stopover row views in step. Date and time dialogs feed setStartDateTime or
 * setReturnDateTime, which keep the numeric fields, the shown text and the strings later parsed by
 * openOfferRide2Activity in agreement.
 */
package com.draveto.offerride;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.draveto.common.AutoSuggestActivity;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.GooglePlaceData;
import com.draveto.common.LocationData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.FlowLayout;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.RydeAutoCompleteTextView;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class OfferRydeActivity extends RydeBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, JsonStopoverSuggestionDataParser.StopoverSuggestionDataListener {

    /**
     * Public static keys and values, exposed for other classes to read.
     */
    public static String actionTypeKey = "actionType";
    public static String editRydeValue = "editRyde";
    public static String offerRydeValue = "offerRyde";
    /**
     * Used both as the action bar title and as the "title" extra sent to AutoSuggestActivity.
     */
    public static String activityTitle = "Edit a ryde";

    private int startMinute;
    private int returnYear;
    private int returnMonth;
    private int returnDay;
    private int returnHour;
    private int returnMinute;
    /**
     * Holds the default return date. It starts one day and one hour ahead, and setStartDateTime
     * moves it to the day after each newly picked start date.
     */
    private Calendar returnCalendar;
    private RelativeLayout outstationLayout;
    private RydeEditText sourceEditText;
    RydeEditText destinationEditText;
    RydeAutoCompleteTextView stopOverEditText;

    private RydeEditText startDateEditText;
    private RydeEditText startTimeEditText;
    private RydeEditText returnDateEditText;
    private RydeEditText returnTimeEditText;


    /**
     * These four strings are the values validation and the next screen depend on. They stay null
     * until a picker or the edit pre-fill sets them, so the numeric start fields alone never pass
     * validation.
     */
    private String startTimeValue;
    private String startDateValue;
    private String returnTimeValue;
    private String returnDateValue;
    private RydeTextView sourceCrossIcon;
    private RydeTextView destinationCrossIcon;

    /**
     * The live suggestion list from the last query. Tag clicks remove entries from it, and
     * refreshStopoverTags adds removed tagged stopovers back.
     */
    ArrayList<StopoverSuggestionData> stopoverSuggestions;

    LinearLayout stopOverContainer;
    private boolean isReturnJourney;
    private boolean isEditMode;
    /**
     * While true, fetchStopoverSuggestions keeps the current stopovers instead of clearing them.
     * Edit mode sets it so pre-filled stopovers survive the suggestion query.
     */
    private boolean stopoversLoaded;

    RydeTextView stopoverSuggestionLabel;
    FlowLayout stopoverTagsLayout;
    private ProgressBar suggestionProgressBar;
    private RydeTextView suggestionWaitText;

    /**
     * Overwritten by each addStopOverPoint call, so it refers to the text field of the most
     * recently added row.
     */
    private RydeEditText stopOverField;
    CaldroidFragment caldroidDialog;
    /**
     * The last dates picked in the calendar dialogs. The time listeners pass them on, and a null
     * date makes the setters update only the time.
     */
    Date startDate;
    Date returnDate;
    /**
     * Set true once a non-empty suggestion list has been shown, and passed to the next screen as
     * "stopover_suggestion_shown".
     */
    private boolean stopoverSuggestionShown;
    private RotateAnimation spinAnimation;

    private GooglePlaceData sourcePlace;
    private GooglePlaceData destinationPlace;
    GooglePlaceData stopOverPlace;
    private RideLeg rideLeg;
    private Spinner journeyTypeSpinner;
    private RelativeLayout startDateLayout;
    private RelativeLayout returnDateLayout;
    /**
     * Snapshot of the current time plus one hour, taken in initViews. It is used as the default
     * start date and time.
     */
    int nowYear;

    int nowMonth;
    int nowDay;
    int nowHour;
    int nowMinute;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHour;
    /**
     * Used both as spinner positions and as the selector telling the dialog methods whether to act
     * on the start or the return date/time.
     */
    private final int oneWayIndex = 0;
    private final int roundTripIndex = 1;
    /**
     * Shifted forward by one hour in initViews before its fields are read.
     */
    final Calendar calendarNow = Calendar.getInstance(Locale.ENGLISH);

    /**
     * Place ids and names chosen for the two ends. Validation checks the ids, and they are sent on
     * to the next screen and saved across recreation.
     */
    private String sourcePlaceId = null;
    private String destinationPlaceId = null;
    private String sourcePlaceName = null;
    private String destinationPlaceName = null;

    /**
     * Stopovers in the order they were added. The code refuses new ones once it holds 6, it is
     * sent in the suggestion query payload, and it is passed to the next screen.
     */
    ArrayList<LocationData> stopOverList = new ArrayList<>();
    private boolean isPlaceFetchPending = false;
    private boolean isTimeFetchPending = false;

    String stopOverPlaceId = null;

    /**
     * Sets the tag used by every Dump log call in this activity.
     */
    @Override
    public void setTag() {
        this.logTag = "OfferRydeActivity";
    }

    /**
     * Bundle keys for the saved state. The two place-id keys are also reused as intent extra names
     * for the next screen.
     */
    private final String sourcePlaceIdKey = "sourcePlaceId";
    private final String destinationPlaceIdKey = "destinationPlaceId";
    private final String sourcePlaceNameKey = "sourcePlaceName";
    private final String destinationPlaceNameKey = "destinationPlaceName";
    private final String startDateKey = "startDateValue";
    private final String returnDateKey = "returnDateValue";
    private final String startTimeKey = "startTimeValue";
    private final String returnTimeKey = "returnTimeValue";

    /**
     * initViews must run before fillDataForEditRide, because the edit pre-fill writes into views
     * and fields that initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwards the launch intent to Utils.sendNotificationClicked before any layout work.
        Utils.sendNotificationClicked(this, getIntent());
        setContentView(com.draveto.R.layout.offer_ride_layout);
        createActionBar();
        initViews();
        // Edit mode is chosen only when the intent carries a "rideDetailForEdit" parcelable.
        // Otherwise the screen starts empty, apart from the default date/time numbers.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("rideDetailForEdit")) {
            rideLeg = getIntent().getExtras().getParcelable("rideDetailForEdit");
            fillDataForEditRide(rideLeg);
        }
        // Restores the entered places and date/time strings saved by onSaveInstanceState, over
        // the edit data filled above. The stopover list is not restored here.
        if(savedInstanceState!=null){
            if(savedInstanceState.containsKey(sourcePlaceIdKey)){
                sourcePlaceId = savedInstanceState.getString(sourcePlaceIdKey);
            }
            if(savedInstanceState.containsKey(destinationPlaceIdKey)){
                destinationPlaceId = savedInstanceState.getString(destinationPlaceIdKey);
            }
            if(savedInstanceState.containsKey(sourcePlaceNameKey)){
                sourcePlaceName = savedInstanceState.getString(sourcePlaceNameKey);
            }
            if(savedInstanceState.containsKey(destinationPlaceNameKey)){
                destinationPlaceName = savedInstanceState.getString(destinationPlaceNameKey);
            }
            if(savedInstanceState.containsKey(startDateKey)){
                startDateValue = savedInstanceState.getString(startDateKey);
            }
            if(savedInstanceState.containsKey(startTimeKey)){
                startTimeValue = savedInstanceState.getString(startTimeKey);
            }
            if(savedInstanceState.containsKey(returnDateKey)){
                returnDateValue = savedInstanceState.getString(returnDateKey);
            }
            if(savedInstanceState.containsKey(returnTimeKey)){
                returnTimeValue = savedInstanceState.getString(returnTimeKey);
            }
        }
    }

    /**
     * Saves the place ids, names and the four date/time strings under the keys above, so onCreate
     * can read them back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(sourcePlaceIdKey, sourcePlaceId);
        outState.putString(destinationPlaceIdKey, destinationPlaceId);
        outState.putString(sourcePlaceNameKey, sourcePlaceName);
        outState.putString(destinationPlaceNameKey, destinationPlaceName);
        outState.putString(startDateKey, startDateValue);
        outState.putString(startTimeKey, startTimeValue);
        outState.putString(returnDateKey, returnDateValue);
        outState.putString(returnTimeKey, returnTimeValue);
    }

    /**
     * Request codes match the openAutoSuggestActivity calls: 101 is the source field, 102 the
     * destination and 103 a stopover. Each branch reads the "location" parcelable from the
     * returned data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Source branch. The suggestion refetch only happens when a place actually came back.
        if (requestCode == 101) {
            if (data != null) {
                AutoSuggestActivity.stopAnimation(sourceCrossIcon, spinAnimation);
                sourcePlace = data.getParcelableExtra("location");
                if (null != sourcePlace) {
                    sourcePlaceName = sourcePlace.getDescription();
                    Dump.i(logTag, "Onactivityresult " + sourcePlaceName);
                    sourceEditText.setText(sourcePlaceName);
                    sourcePlaceId = sourcePlace.getPlaceId();
                    // With a new source, fetchStopoverSuggestions may clear existing stopovers and
                    // reload suggestions for the new pair.
                    fetchStopoverSuggestions();
                }
            }
        } else if (requestCode == 102) {
            // Destination branch. Unlike the source branch, it refetches suggestions whenever data
            // is non-null, even if no place was returned.
            if (data != null) {
                AutoSuggestActivity.stopAnimation(destinationCrossIcon, spinAnimation);
                destinationPlace = data.getParcelableExtra("location");

                if (null != destinationPlace) {
                    destinationPlaceName = destinationPlace.getDescription();
                    destinationEditText.setText(destinationPlaceName);
                    destinationPlaceId = destinationPlace.getPlaceId();
                }
                fetchStopoverSuggestions();
            }
        } else if (requestCode == 103) {
            // Stopover branch. The place is first put into stopOverEditText, and addStopOverPoint
            // clears that field again after adding the row.
            if (data != null) {
                stopOverPlace = data.getParcelableExtra("location");
                if (stopOverPlace != null) {
                    stopOverPlaceId = stopOverPlace.getPlaceId();
                    stopOverEditText.setText(stopOverPlace.getDescription());
                }
                if (stopOverEditText.getText().length() > 0 && stopOverPlace != null) {
                    LocationData stopoverLocation = new LocationData();
                    stopoverLocation.setCity(stopOverPlace);
                    addStopOverPoint(stopoverLocation);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pre-fills the form from a RideLeg. The first entry of its station list is the source, the
     * last is the destination, and every entry between is added as a stopover in order. Any
     * exception, for example from parsing the start time, is printed and stops the remaining
     * steps.
     */
    public void fillDataForEditRide(RideLeg rideLeg) {
        Dump.i(logTag, "rideLeg " + rideLeg);
        this.rideLeg = rideLeg;
        if (rideLeg != null) {
            try {
                SpannableStringBuilder SS = new SpannableStringBuilder("Edit a ryde");
                SS.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(),FontCache.TITLE_FONT)), 0, SS.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // stopoversLoaded must be true before fetchStopoverSuggestions runs below, or
                // resetStopovers would wipe the stopovers added here.
                isEditMode = true;
                stopoversLoaded = true;
                Dump.i(logTag, "Fill data " + rideLeg.getSource());
                sourceEditText.setText(rideLeg.getSource());
                // Assumes the station list has at least one entry. Source and destination take
                // their ids from its two ends.
                sourcePlaceId = rideLeg.getStationsList().get(0).getPlaceId();
                sourcePlaceName = rideLeg.getSource();

                destinationEditText.setText(rideLeg.getDestination());
                destinationPlaceId = rideLeg.getStationsList().get(rideLeg.getStationsList().size() - 1).getPlaceId();
                destinationPlaceName = rideLeg.getDestination();

                // Only lists longer than 2 have middle stations. For a list of 4, indexes 1 and 2
                // become stopovers.
                if (rideLeg.getStationsList().size() > 2) {
                    stopOverContainer.removeAllViews();
                    for (int i = 1; i < rideLeg.getStationsList().size() - 1; i++) {
                        LocationData stopoverLocation = new LocationData();
                        GooglePlaceData googlePlaceData = new GooglePlaceData();
                        googlePlaceData.setPlaceId(rideLeg.getStationsList().get(i).getPlaceId());
                        googlePlaceData.setDescription(rideLeg.getStationsList().get(i).getName());
                        stopoverLocation.setCity(googlePlaceData);
                        addStopOverPoint(stopoverLocation);
                    }

                }
                // Both ids are now set, so this starts a suggestion query whose payload includes
                // the pre-filled stopovers.
                fetchStopoverSuggestions();
                journeyTypeSpinner.setSelection(0);

                if (null != rideLeg.getStartTime()) {
                    // The ride's start time string must match this English pattern, with a 12-hour
                    // clock and AM/PM marker. The parsed value is split into date, hour and minute
                    // for setStartDateTime.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy - hh:mm a", Locale.ENGLISH);
                    Date date = dateFormat.parse(rideLeg.getStartTime().getDateTime());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    setStartDateTime(date, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                }
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
    }

    /**
     * Callback from JsonStopoverSuggestionDataParser. It hides the loading indicators, sorts the
     * suggestions by index and adds one tag button per suggestion. An empty or null list leaves
     * the tag area and label hidden.
     */
    @Override
    public void dataReceived(final ArrayList<StopoverSuggestionData> suggestionList) {
        Dump.i(logTag, "suggestionList " + suggestionList);
        // Keeps a reference to the same list the buttons modify, so refreshStopoverTags later
        // works on what is left after tag clicks.
        stopoverSuggestions = suggestionList;
        suggestionProgressBar.setVisibility(View.GONE);
        suggestionWaitText.setVisibility(View.GONE);
        if (null != suggestionList && suggestionList.size() > 0) {
            stopoverSuggestionShown = true;
            // Sorts ascending by getIndex, so tags appear in index order.
            Collections.sort(suggestionList, new StopoverComparator());
            for (final StopoverSuggestionData suggestion : suggestionList) {
                final Button btnTag = new Button(this);
                btnTag.setTextColor(getResources().getColor(com.draveto.R.color.dark_grey_color));
                btnTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                btnTag.setText(suggestion.getName());
                stopoverTagsLayout.addView(btnTag);
                btnTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same limit as onClick: a seventh stopover is refused with an error
                        // message.
                        if (stopOverList.size() == 6) {
                            Utils.showErrorMessage(OfferRydeActivity.this, "You can't add more stopovers.");
                            return;
                        }
                        stopOverPlace = new GooglePlaceData();
                        stopOverPlace.setDescription(suggestion.getName());
                        stopOverPlace.setPlaceId(suggestion.getPlaceId());
                        stopOverPlace.setFromTag(true);
                        stopOverPlace.setIndex(suggestion.getIndex());
                        if (stopOverPlace != null) {
                            stopOverPlaceId = stopOverPlace.getPlaceId();
                            stopOverEditText.setText(stopOverPlace.getDescription());
                        }
                        if (stopOverEditText.getText().length() > 0 && stopOverPlace != null) {
                            LocationData stopoverLocation = new LocationData();
                            stopoverLocation.setCity(stopOverPlace);
                            addStopOverPoint(stopoverLocation);
                            // The used tag leaves both the layout and the list. When the last one
                            // goes, the label is hidden too.
                            stopoverTagsLayout.removeView(btnTag);
                            suggestionList.remove(suggestion);
                            if (suggestionList.size() < 1) {
                                stopoverSuggestionLabel.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            stopoverSuggestionLabel.setVisibility(View.VISIBLE);
            stopoverTagsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the action bar title as a span in the title typeface and shows the up arrow.
     */
    public void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableStringBuilder SS = new SpannableStringBuilder(activityTitle);
        SS.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(),FontCache.TITLE_FONT)), 0, SS.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
    }


    /**
     * Clears stopovers unless stopoversLoaded is set. It then queries only when both place ids are
     * non-blank, first hiding and emptying the old tags and showing the progress indicators that
     * dataReceived later hides.
     */
    private void fetchStopoverSuggestions() {
        if (!stopoversLoaded) {
            resetStopovers();
        }
        if (!Utils.isNullOrWhiteSpace(sourcePlaceId) && !Utils.isNullOrWhiteSpace(destinationPlaceId)) {
            stopoverSuggestionShown = false;
            stopoverSuggestionLabel.setVisibility(View.GONE);
            stopoverTagsLayout.setVisibility(View.GONE);
            stopoverTagsLayout.removeAllViews();
            suggestionProgressBar.setVisibility(View.VISIBLE);
            suggestionWaitText.setVisibility(View.VISIBLE);
            executeQuery();
        }
    }

    /**
     * Sends the query only when a network is available. The URL carries the two place ids, the
     * payload carries the current stopOverList, and results come back through dataReceived on this
     * activity.
     */
    @Override
    public void executeQuery() {
        if (Utils.isNetworkAvailable(this)) {
            JsonStopoverSuggestionDataParser stopoverSuggestionDataParser = new JsonStopoverSuggestionDataParser();
            stopoverSuggestionDataParser.getStopoverSuggestions(this, this, QueryBuilder.getStopoverSuggestionsApiUrl(this.sourcePlaceId, this.destinationPlaceId), QueryBuilder.getStopoverSuggestionsApiPayload(stopOverList));
        }
    }

    /**
     * Empties both the row views and stopOverList together, so they stay in step, and clears the
     * loaded flag.
     */
    private void resetStopovers() {
        if (stopOverContainer != null) {
            stopOverContainer.removeAllViews();
        }
        if (stopOverList != null) {
            stopOverList.clear();
        }
        stopoversLoaded = false;
    }

    /**
     * Fixes the default start date and time one hour ahead of now, and the default return one day
     * plus one hour ahead, before any views are wired.
     */
    private void initViews() {
        // Adding an hour can roll the date forward. Just before midnight the default start day
        // becomes the next day.
        calendarNow.add(Calendar.HOUR_OF_DAY, 1);
        nowYear = calendarNow.get(Calendar.YEAR);
        nowMonth = calendarNow.get(Calendar.MONTH);
        nowDay = calendarNow.get(Calendar.DAY_OF_MONTH);
        nowHour = calendarNow.get(Calendar.HOUR_OF_DAY);
        nowMinute = calendarNow.get(Calendar.MINUTE);

        startYear = nowYear;
        startMonth = nowMonth;
        startDay = nowDay;
        startHour = nowHour;
        startMinute = nowMinute;

        // Computed independently of calendarNow, so its fields come from a second clock read.
        returnCalendar = Calendar.getInstance(java.util.Locale.ENGLISH);
        returnCalendar.add(Calendar.DAY_OF_YEAR, 1);
        returnCalendar.add(Calendar.HOUR_OF_DAY, 1);

        returnYear = returnCalendar.get(Calendar.YEAR);
        returnMonth = returnCalendar.get(Calendar.MONTH);
        returnDay = returnCalendar.get(Calendar.DAY_OF_MONTH);
        returnHour = returnCalendar.get(Calendar.HOUR_OF_DAY);
        returnMinute = returnCalendar.get(Calendar.MINUTE);

        outstationLayout = (RelativeLayout) findViewById(com.draveto.R.id.outstationLayout);
        outstationLayout.setVisibility(View.VISIBLE);

        startDateLayout = (RelativeLayout) findViewById(com.draveto.R.id.startDateLayout);
        returnDateLayout = (RelativeLayout) findViewById(com.draveto.R.id.returnDateLayout);
        initBetweenCityLayout();

        FullLengthButton nextButton = (FullLengthButton) findViewById(com.draveto.R.id.nextButton);
        nextButton.addRippleEffect(com.draveto.R.drawable.pink_item_selector);
        nextButton.setOnClickListener(this);
    }

    /**
     * Looks up and wires the place fields, the date/time fields for start and return, the stopover
     * area and the journey type spinner inside outstationLayout.
     */
    private void initBetweenCityLayout() {
        RelativeLayout startLocationLayout;
        RelativeLayout endLocationLayout;
        RydeTextView destinationLocationIcon;
        RelativeLayout stopOverLayout;
        RydeTextView stopOverHelp;
        // The start and return layouts share child ids such as dateEditText and timeEditText. Each
        // lookup is scoped to its parent layout so the right instance is found.
        journeyTypeSpinner = (Spinner) outstationLayout.findViewById(com.draveto.R.id.typeSpinner);

        String type[] = {"One Way", "Round Trip"};
        ArrayAdapter spinnerAdapter = new ArrayAdapter<>(this, com.draveto.R.layout.spinner_item_regular, type);
        spinnerAdapter.setDropDownViewResource(com.draveto.R.layout.spinner_list_item);

        journeyTypeSpinner.setAdapter(spinnerAdapter);
        journeyTypeSpinner.setOnItemSelectedListener(this);
        // Position 0 is one way. onItemSelected then hides the return layout and clears the return
        // strings.
        journeyTypeSpinner.setSelection(0);

        startDateEditText = (RydeEditText) startDateLayout.findViewById(com.draveto.R.id.dateEditText);
        startDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCalendarDialog(oneWayIndex);
            }
        });

        startTimeEditText = (RydeEditText) startDateLayout.findViewById(com.draveto.R.id.timeEditText);
        startTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTimePickerDialog(oneWayIndex);
            }
        });

        returnDateEditText = (RydeEditText) returnDateLayout.findViewById(com.draveto.R.id.dateEditText);
        returnDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCalendarDialog(roundTripIndex);
            }
        });

        returnTimeEditText = (RydeEditText) returnDateLayout.findViewById(com.draveto.R.id.timeEditText);
        returnTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTimePickerDialog(roundTripIndex);
            }
        });

        TextInputLayout returnDateInfo = (TextInputLayout) returnDateLayout.findViewById(com.draveto.R.id.dateInputView);
        returnDateInfo.setHint("Return Date");

        TextInputLayout returnTimeInfo = (TextInputLayout) returnDateLayout.findViewById(com.draveto.R.id.timeInputView);
        returnTimeInfo.setHint("Return Time");
        returnTimeInfo.invalidate();

        startLocationLayout = (RelativeLayout) outstationLayout.findViewById(com.draveto.R.id.startLocationLayout);
        RydeTextView fromIcon = (RydeTextView) startLocationLayout.findViewById(com.draveto.R.id.itemIcon);

        fromIcon.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT));

        endLocationLayout = (RelativeLayout) outstationLayout.findViewById(com.draveto.R.id.endLocationLayout);
        destinationLocationIcon = (RydeTextView) endLocationLayout.findViewById(com.draveto.R.id.itemIcon);

        destinationLocationIcon.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT));
        destinationLocationIcon.setText(com.draveto.R.string.icon_location);
        destinationLocationIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        sourceEditText = (RydeEditText) startLocationLayout.findViewById(com.draveto.R.id.currentLocation);
        sourceEditText.setOnClickListener(this);

        TextInputLayout destinationLabel = (TextInputLayout) endLocationLayout.findViewById(com.draveto.R.id.locationInputLayout);
        destinationLabel.setHint("Going To");
        destinationEditText = (RydeEditText) endLocationLayout.findViewById(com.draveto.R.id.currentLocation);

        destinationEditText.invalidate();
        sourceCrossIcon = (RydeTextView) startLocationLayout.findViewById(com.draveto.R.id.crossIcon);
        sourceCrossIcon.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT));
        sourceCrossIcon.setVisibility(View.GONE);

        destinationCrossIcon = (RydeTextView) endLocationLayout.findViewById(com.draveto.R.id.crossIcon);
        destinationCrossIcon.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT));
        destinationCrossIcon.setVisibility(View.GONE);

        destinationEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAutoSuggestActivity(102, "GOING TO", destinationEditText.getHint(),"offer_ryde_destination_type");
            }
        });

        stopOverContainer = (LinearLayout) outstationLayout.findViewById(com.draveto.R.id.stopOversParentLayout);
        stopOverContainer.removeAllViews();
        stopOverLayout = (RelativeLayout) outstationLayout.findViewById(com.draveto.R.id.stopOverLayout);
        stopOverEditText = (RydeAutoCompleteTextView) stopOverLayout.findViewById(com.draveto.R.id.stopOverLocation);
        stopOverEditText.setOnClickListener(this);

        suggestionProgressBar = (ProgressBar) outstationLayout.findViewById(com.draveto.R.id.loadProgressBar);
        suggestionWaitText = (RydeTextView) outstationLayout.findViewById(com.draveto.R.id.wait_dialog_text);
        stopoverSuggestionLabel = (RydeTextView) outstationLayout.findViewById(com.draveto.R.id.stopoverSuggestionLabel);
        stopoverTagsLayout = (FlowLayout) outstationLayout.findViewById(com.draveto.R.id.stopoverTags);

        stopOverHelp = (RydeTextView) stopOverLayout.findViewById(com.draveto.R.id.stopOverHelp);
        stopOverHelp.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT));
        stopOverHelp.setText("\ue675");
        stopOverHelp.setOnClickListener(this);

        // Disabling the spinner keeps the user from changing the journey type, so it stays at
        // whatever position the code set.
        journeyTypeSpinner.setEnabled(false);
    }

    /**
     * Selecting one way hides the return fields and clears their strings, so validation and the
     * round-trip checks ignore them. Any other position shows them and requires both values.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == oneWayIndex) {
            returnDateLayout.setVisibility(View.GONE);
            returnDateValue = "";
            returnTimeValue = "";
            isReturnJourney = false;
        } else {
            returnDateLayout.setVisibility(View.VISIBLE);
            isReturnJourney = true;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Opens a single-date Caldroid dialog. For the start date the range runs from now to the
     * configured maximum days ahead, defaulting to 30 when that setting is not positive. For the
     * return date the range starts at the chosen start date.
     */
    public void openCalendarDialog(int dateType) {
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarRound = Calendar.getInstance();

        calendarStart.set(Calendar.YEAR, startYear);
        calendarStart.set(Calendar.MONTH, startMonth);
        calendarStart.set(Calendar.DAY_OF_MONTH, startDay);

        calendarRound.set(Calendar.YEAR, returnYear);
        calendarRound.set(Calendar.MONTH, returnMonth);
        calendarRound.set(Calendar.DAY_OF_MONTH, returnDay);

        if (dateType == oneWayIndex) {
            Calendar minCal = Calendar.getInstance();
            // Caldroid takes a 1-based month, while Calendar months are 0-based, hence the +1.
            caldroidDialog = CaldroidFragment.newInstance("", startMonth + 1, startYear);
            caldroidDialog.setCaldroidListener(startDateListener);
            // Pre-selects the current start date as both ends of a one-day selection.
            caldroidDialog.setSelectedDates(new Date(calendarStart.getTimeInMillis()), new Date(calendarStart.getTimeInMillis()));
            caldroidDialog.setMinDate(Calendar.getInstance().getTime());
            caldroidDialog.setEnableMultipleSelector(false);

            if (StorageManager.getConfigurationSetting().getMaxCreateRideFutureDate() > 0) {
                minCal.add(Calendar.DAY_OF_MONTH, StorageManager.getConfigurationSetting().getMaxCreateRideFutureDate());
            } else {
                minCal.add(Calendar.DAY_OF_MONTH, 30);
            }
            caldroidDialog.setMaxDate(new Date(minCal.getTimeInMillis()));
        }
        else{
            Calendar minCal = Calendar.getInstance();
            caldroidDialog = CaldroidFragment.newInstance("", returnMonth + 1, returnYear);
            caldroidDialog.setCaldroidListener(returnDateListener);
            caldroidDialog.setSelectedDates(new Date(calendarRound.getTimeInMillis()), new Date(calendarRound.getTimeInMillis()));
            caldroidDialog.setMinDate(new Date(calendarStart.getTimeInMillis()));
            caldroidDialog.setEnableMultipleSelector(false);
            // Return upper bound, with D = max create days and R = return max days. If the start
            // is within D−R days of now, the bound is now + D days; otherwise it is now + D + R
            // days. With D=30 and R=7, a start 10 days out allows returns up to 30 days ahead, and
            // a start 25 days out up to 37.
            if (StorageManager.getConfigurationSetting().getReturnRideMaxFutureDate() > 0) {
                // 86400000 is the number of milliseconds in a day, turning the day difference into
                // a time offset.
                if (calendarStart.getTimeInMillis() <= (Calendar.getInstance().getTimeInMillis()
                        + (86400000L * (StorageManager.getConfigurationSetting().getMaxCreateRideFutureDate()
                        - StorageManager.getConfigurationSetting().getReturnRideMaxFutureDate())))) {
                    minCal.add(Calendar.DAY_OF_MONTH, StorageManager.getConfigurationSetting().getMaxCreateRideFutureDate());
                } else {
                    minCal.add(Calendar.DAY_OF_MONTH, StorageManager.getConfigurationSetting().getMaxCreateRideFutureDate() + StorageManager.getConfigurationSetting().getReturnRideMaxFutureDate());
                }
            } else {
                // Fallback when no positive return setting exists: 37 days ahead.
                minCal.add(Calendar.DAY_OF_MONTH, 30 + 7);
            }
            caldroidDialog.setMaxDate(new Date(minCal.getTimeInMillis()));
        }
        caldroidDialog.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
    }

    /**
     * Opens a 12-hour-clock time picker, seeded with the current start or return hour and minute.
     */
    public void openTimePickerDialog(int timeType) {
        Dump.i(logTag,"hour "+nowHour+" minute "+nowMinute);
        if (timeType == oneWayIndex) {
            new TimePickerDialog(this, startTimeListener, startHour, startMinute, false).show();
        } else {
            new TimePickerDialog(this, returnTimeListener, returnHour, returnMinute, false).show();

        }
    }

    /**
     * Passing -1 for hour or minute updates only the date, and a null date updates only the time.
     * The calendar and time listeners each use one half.
     */
    final void setReturnDateTime(Date returnDate, int returnHour, int returnMinute) {
        if (returnDate != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(returnDate);

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            this.returnDay = day;
            this.returnMonth = month;
            this.returnYear = year;


            this.returnDateValue = getFormattedDate(this.returnYear, this.returnMonth, this.returnDay);
            this.returnDateEditText.setText(Utils.getFormattedDateFromDatePicker(returnYear, returnMonth, returnDay));
        }
        // Both values must be non-negative. The shown text comes from Utils, while returnTimeValue
        // uses the plain H:m:00 form that getFormattedDateTimeInLong parses.
        if (returnHour > -1 && returnMinute > -1) {
            this.returnHour = returnHour;
            this.returnMinute = returnMinute;
            this.returnTimeEditText.setText(Utils.getFormattedTimeFromTimePicker(this.returnHour, this.returnMinute));
            this.returnTimeValue = getFormattedTime(returnHour, returnMinute);
        }
    }

    /**
     * Both location fields share the currentLocation id, but the destination field has its own
     * listener, so that case here handles only the source field.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.draveto.R.id.nextButton:
                openOfferRide2Activity();
                break;

            case com.draveto.R.id.currentLocation:
                openAutoSuggestActivity(101,"FROM", sourceEditText.getHint(),"offer_ryde_source_type");
                break;

            case com.draveto.R.id.stopOverLocation:
            case com.draveto.R.id.addStopOver:
                // The stopover limit is checked before opening the search screen, so no search is
                // opened once 6 stopovers exist.
                if (stopOverList.size() == 6) {
                    Utils.showErrorMessage(this, "You can't add more stopovers.");
                    return;
                }
                openAutoSuggestActivity(103,"Enter Stopover","Stopover","offer_ryde_stopover_type");
                break;

            case com.draveto.R.id.stopOverHelp:
                Utils.showAlertDialogForHelp(this, "Boarding Points", "You can decide various points along your route from where the passengers can board the ryde or can be dropped at.");
                break;
        }
    }

    /**
     * Runs the checks in order and shows only the first failure: source, destination, start date,
     * start time, return values for round trips, a start in the past, a return not later than the
     * start, and identical ends. Only when every check passes does the next screen open.
     */
    private void openOfferRide2Activity() {
        if (Utils.isNullOrWhiteSpace(this.sourcePlaceId)) {
            Utils.showErrorMessage(this, this.getString(com.draveto.R.string.starting_from_requird));
        } else if (Utils.isNullOrWhiteSpace(this.destinationPlaceId)) {
            Utils.showErrorMessage(this, this.getString(com.draveto.R.string.going_to_required));
        } else if (Utils.isNullOrWhiteSpace(this.startDateValue)) {
            Utils.showErrorMessage(this, this.getString(com.draveto.R.string.please_select_start_date));
        } else if (Utils.isNullOrWhiteSpace(this.startTimeValue)) {
            Utils.showErrorMessage(this, this.getString(com.draveto.R.string.please_select_start_time));
        } else if (isReturnJourney && (Utils.isNullOrWhiteSpace(this.returnDateValue) || Utils.isNullOrWhiteSpace(this.returnTimeValue))) {
            if (Utils.isNullOrWhiteSpace(this.returnDateValue)) {
                Utils.showErrorMessage(this, this.getString(com.draveto.R.string.please_return_date));
            } else if (Utils.isNullOrWhiteSpace(this.returnTimeValue)) {
                Utils.showErrorMessage(this, this.getString(com.draveto.R.string.please_return_time));
            }
        } else {
            // The start is compared as epoch milliseconds built from the date and time strings. A
            // start equal to the current moment or later passes.
            if (Calendar.getInstance().getTimeInMillis() > getFormattedDateTimeInLong(startDateValue, startTimeValue)) {
                Utils.showErrorMessage(this, this.getString(com.draveto.R.string.offer_ride_for_past_time));
            } else if (isReturnJourney && ((getFormattedDateTimeInLong(startDateValue, startTimeValue)) >= (getFormattedDateTimeInLong(returnDateValue, returnTimeValue)))) {
                Utils.showErrorMessage(this, this.getString(com.draveto.R.string.return_time_should_greater));
            } else if (!this.sourcePlaceId.equals(this.destinationPlaceId)) {
                // The times are sent as zero-padded yyyy-MM-dd HH:mm:ss strings. For a one-way
                // ride the return values are empty, so getFormattedDateTime returns the unparsed
                // joined string.
                Dump.i(logTag, "sourcePlaceId sent " + this.sourcePlaceId);
                Intent offerRideIntent = new Intent(this, OfferRide2Activity.class);
                offerRideIntent.putExtra(sourcePlaceIdKey, this.sourcePlaceId);
                offerRideIntent.putExtra(destinationPlaceIdKey, this.destinationPlaceId);
                offerRideIntent.putExtra("sourcePlaceName", this.sourcePlaceName);
                offerRideIntent.putExtra("destinationPlaceName", this.destinationPlaceName);
                offerRideIntent.putParcelableArrayListExtra("stopOverList", this.stopOverList);
                offerRideIntent.putExtra("isReturnJourney", this.isReturnJourney);
                offerRideIntent.putExtra("returnTime", getFormattedDateTime(this.returnDateValue, this.returnTimeValue));
                offerRideIntent.putExtra("startTime", getFormattedDateTime(this.startDateValue, this.startTimeValue));
                offerRideIntent.putExtra("mode", "city");
                offerRideIntent.putExtra("stopover_suggestion_shown", stopoverSuggestionShown);
                // Only edit mode adds the ride id, which comes from the RideLeg stored by
                // fillDataForEditRide.
                if (isEditMode) {
                    offerRideIntent.putExtra("rideId_for_edit", rideLeg.getRideId());
                }
                startAnotherActivity(offerRideIntent);

            } else {
                Utils.showErrorMessage(this, this.getString(com.draveto.R.string.source_destination_not_same));
            }
        }
    }

    /**
     * The request code chosen here decides which branch of onActivityResult handles the result.
     */
    final void openAutoSuggestActivity(int requestCode, CharSequence titleText,CharSequence hintText,String screenAndFieldType){
        Intent intent = new Intent(this, AutoSuggestActivity.class);
        intent.putExtra("title",activityTitle);
        intent.putExtra("label",titleText);
        intent.putExtra("hint",hintText);
        intent.putExtra("screen_and_field_type",screenAndFieldType);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the startDate field, which is set only by the calendar listener. If no date was picked
     * there, only the time is updated.
     */
    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
            setStartDateTime(startDate, hours, minutes);
        }
    };
    private TimePickerDialog.OnTimeSetListener returnTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
            setReturnDateTime(returnDate, hours, minutes);
        }
    };

    /**
     * Dismisses the dialog before updating, then sets only the return date, passing -1 for hour
     * and minute.
     */
    final CaldroidListener returnDateListener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View view) {
            returnDate = date;
            caldroidDialog.dismiss();
            setReturnDateTime(returnDate, -1, -1);
        }

        @Override
        public void onChangeMonth(int month, int year) {

        }

        @Override
        public void onLongClickDate(Date date, View view) {

        }

        @Override
        public void onCaldroidViewCreated() {

        }
    };

    /**
     * Sets only the start date. setStartDateTime also resets the return date and time, so a round
     * trip has to pick them again.
     */
    final CaldroidListener startDateListener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View view) {
            startDate = date;
            caldroidDialog.dismiss();
            setStartDateTime(startDate, -1, -1);
        }

        @Override
        public void onChangeMonth(int month, int year) {

        }

        @Override
        public void onLongClickDate(Date date, View view) {

        }

        @Override
        public void onCaldroidViewCreated() {

        }
    };

    /**
     * For a new date this also moves the default return to the next day and clears the return
     * strings and fields, so a return set for an earlier start date can't survive. A start on the
     * last day of a month gives a return on the first of the next month.
     */
    final void setStartDateTime(Date startDate, int hour, int minute) {
        if (startDate != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(startDate);

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            this.startDay = day;
            this.startMonth = month;
            this.startYear = year;

            // The default return date moves to the day after the new start date
            returnCalendar.set(Calendar.DAY_OF_MONTH, day);
            returnCalendar.set(Calendar.YEAR, year);
            returnCalendar.set(Calendar.MONTH, month);
            returnCalendar.add(Calendar.DAY_OF_MONTH, 1);
            returnYear = returnCalendar.get(Calendar.YEAR);
            returnMonth = returnCalendar.get(Calendar.MONTH);
            returnDay = returnCalendar.get(Calendar.DAY_OF_MONTH);

            // Clearing the return strings forces validation to ask for the return values again on
            // a round trip.
            returnDateValue = "";
            returnTimeValue = "";
            returnDateEditText.setText("");
            returnTimeEditText.setText("");

            this.startDateEditText.setText(Utils.getFormattedDateFromDatePicker(startYear, startMonth, startDay));
            this.startDateValue = getFormattedDate(year, month, day);
        }
        // Negative values mark a date-only update, as in setReturnDateTime.
        if (hour > -1 && minute > -1) {
            this.startHour = hour;
            this.startMinute = minute;
            this.startTimeEditText.setText(Utils.getFormattedTimeFromTimePicker(startHour, startMinute));
            this.startTimeValue = getFormattedTime(hour, minute);
        }
    }

    /**
     * Takes a 0-based month and writes it 1-based without zero padding. Month index 2 and day 5
     * give "Y-3-5" for year Y.
     */
    public String getFormattedDate(int year, int monthOfYear, int day) {
        return String.format("%d-%d-%d", year, monthOfYear + 1, day);
    }

    /**
     * No zero padding and seconds fixed at zero: hour 9 and minute 5 give "9:5:00".
     */
    public static String getFormattedTime(int hourOfDay, int minute) {
        return String.format("%d:%d", hourOfDay, minute) + ":00";
    }

    /**
     * Normalises the loose strings above by parsing and reformatting them. "Y-3-5" with "9:5:00"
     * becomes "Y-03-05 09:05:00". On a parse failure the joined input is returned unchanged.
     */
    public static String getFormattedDateTime(String date, String time) {
        String dateTime = date + " " + time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            // The parse accepts single-digit fields, and the format pads them to two digits.
            return sdf.format(sdf.parse(dateTime));

        } catch (ParseException parseExp) {
            parseExp.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Same parse as getFormattedDateTime, but returns epoch milliseconds for the time comparisons
     * in openOfferRide2Activity.
     */
    public long getFormattedDateTimeInLong(String date, String time) {
        String dateTime = date + " " + time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
        Date date1 = null;
        try {
            date1 = sdf.parse(dateTime);
            sdf.format(date1);
        } catch (ParseException parseExp) {
            parseExp.printStackTrace();
        }
        return date1.getTime();
    }

    /**
     * Inflates one stopover row, appends the location to stopOverList and adds the row to the
     * container. The row is tagged with the place id, which its remove icon later uses to find the
     * matching list entry.
     */
    final void addStopOverPoint(LocationData stopoverLocation) {

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the row is attached only by the addView call below.
        final View stopoverLayout = inflater.inflate(com.draveto.R.layout.offer_stop_list_item, null);
        stopoverLayout.setPadding(0, 15, 0, 0);
        TextInputLayout textInputLayout = (TextInputLayout) stopoverLayout.findViewById(com.draveto.R.id.locationInputLayout);
        textInputLayout.setHint("STOPOVER");
        textInputLayout.invalidate();
        RydeTextView fromIcon = (RydeTextView) stopoverLayout.findViewById(com.draveto.R.id.itemIcon);

        fromIcon.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT));

        final RydeTextView cross = (RydeTextView) stopoverLayout.findViewById(com.draveto.R.id.crossIcon);
        cross.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT));
        cross.setText("\ue609");
        cross.setVisibility(View.VISIBLE);
        // Removes the row, then removes the first stopOverList entry whose place id equals the
        // row's tag. If two stopovers share a place id, the entry removed is the first in list
        // order.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dump.i(logTag, "remove stop over");
                stopOverContainer.removeView(stopoverLayout);
                stopOverContainer.invalidate();
                // The loop breaks right after removing, so the list is not iterated again after it
                // was changed.
                for (LocationData stopoverLocation : stopOverList) {
                    if (stopoverLocation.getCity().getPlaceId().equals(stopoverLayout.getTag().toString())) {
                        stopOverList.remove(stopoverLocation);
                        refreshStopoverTags(stopoverLocation);
                        break;
                    }
                }
                Dump.i(logTag, "no of stop over after removal " + stopOverContainer.getChildCount());
            }

        });
        // The row's text field is display-only: not focusable and not clickable.
        stopOverField = (RydeEditText) stopoverLayout.findViewById(com.draveto.R.id.currentLocation);

        stopOverField.setFocusable(false);
        stopOverField.setFocusableInTouchMode(false);
        stopOverField.setClickable(false);

        // Each addition lands at the end of the list, which keeps list order equal to row order in
        // the container.
        stopOverList.add(stopoverLocation);
        stopOverField.setText(stopoverLocation.getCity().getDescription());

        stopOverEditText.setText("");
        // The tag must be set before any removal can happen, since the remove icon matches on it.
        stopoverLayout.setTag(stopoverLocation.getCity().getPlaceId());
        stopOverContainer.addView(stopoverLayout);
        stopOverContainer.invalidate();
        stopOverContainer.setVisibility(View.VISIBLE);
        Dump.i(logTag, "no of stop overs after addition " + stopOverContainer.getChildCount());
    }

    /**
     * Acts only for stopovers created from a suggestion tag. It returns the suggestion to
     * stopoverSuggestions with its original index, re-sorts, and rebuilds every tag button so the
     * order matches the index order again.
     */
    final void refreshStopoverTags(LocationData stopoverLocation) {
        if (stopoverLocation.getCity().isFromTag()) {
            if (stopoverSuggestions == null) {
                return;
            }
            // All buttons are rebuilt from the list rather than inserting one, because the
            // returned tag may belong between existing ones.
            stopoverTagsLayout.removeAllViews();
            StopoverSuggestionData tag = new StopoverSuggestionData();
            tag.setName(stopoverLocation.getCity().getDescription());
            tag.setPlaceId(stopoverLocation.getCity().getPlaceId());
            tag.setIndex(stopoverLocation.getCity().getIndex());
            // Nothing is added when no suggestion list has been received yet; the null check above
            // returns first.
            stopoverSuggestions.add(tag);
            Collections.sort(stopoverSuggestions, new StopoverComparator());
            for (final StopoverSuggestionData suggestion : stopoverSuggestions) {
                final Button btnTag = new Button(this);
                btnTag.setTextColor(getResources().getColor(com.draveto.R.color.dark_grey_color));
                btnTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                btnTag.setText(suggestion.getName());
                stopoverTagsLayout.addView(btnTag);

                stopoverSuggestionLabel.setVisibility(View.VISIBLE);
                btnTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (stopOverList.size() == 6) {
                            Utils.showErrorMessage(OfferRydeActivity.this, "You can't add more stopovers.");
                            return;
                        }
                        stopOverPlace = new GooglePlaceData();
                        stopOverPlace.setDescription(suggestion.getName());
                        stopOverPlace.setPlaceId(suggestion.getPlaceId());
                        stopOverPlace.setFromTag(true);
                        stopOverPlace.setIndex(suggestion.getIndex());

                        if (stopOverPlace != null) {
                            stopOverPlaceId = stopOverPlace.getPlaceId();
                            stopOverEditText.setText(stopOverPlace.getDescription());
                        }
                        if (stopOverEditText.getText().length() > 0 && stopOverPlace != null) {
                            LocationData stopoverLocation = new LocationData();
                            stopoverLocation.setCity(stopOverPlace);
                            addStopOverPoint(stopoverLocation);
                            stopoverTagsLayout.removeView(btnTag);
                            stopoverSuggestions.remove(suggestion);
                            if (stopoverSuggestions.size() < 1) {
                                stopoverSuggestionLabel.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Orders suggestions ascending by getIndex, and equal indexes compare as 0. Collections.sort
     * is stable, so tied suggestions keep their previous relative order.
     */
    private class StopoverComparator implements Comparator<StopoverSuggestionData> {
        @Override
        public int compare(StopoverSuggestionData suggestion1, StopoverSuggestionData suggestion2) {
            if (suggestion1.getIndex() > suggestion2.getIndex()) {
                return 1;
            } else if (suggestion1.getIndex() < suggestion2.getIndex()) {
                return -1;
            }
            return 0;
        }
    }
}
