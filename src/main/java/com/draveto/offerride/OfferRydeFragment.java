/*
 * Collects the route and timing of a ride being offered and, once they pass the checks, passes
 * them as extras to the next offer screen. The place fields open AutoSuggestActivity for a result,
 * and onActivityResult() stores the chosen place ids and names. Each new source or destination
 * clears the stopovers and, once both ends are known, asks JsonStopoverSuggestionDataParser for
 * suggestions, which dataReceived() shows as tag buttons. Date and time pickers report back
 * through setStartDateTime() and setReturnDateTime(), which keep the numeric picker fields, the
 * visible texts and the string values used by the checks in step.
 */
package com.draveto.offerride;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.draveto.R;
import com.draveto.common.AutoSuggestActivity;
import com.draveto.common.FontCache;
import com.draveto.common.GooglePlaceData;
import com.draveto.common.LocalStorage;
import com.draveto.common.LocationData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.FlowLayout;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * First step of offering a ride, on the home screen's Offer tab: from, to and up to six stopovers,
 * the start and an optional return date and time. Checks them, then opens OfferRide2Activity.
 * PopulateRyde prefills the form from a ride leg.
 */
public class OfferRydeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        JsonStopoverSuggestionDataParser.StopoverSuggestionDataListener {

    private static final String title = "Offer a ryde";
    /**
     * Long-term storage key; once it holds true, the coach marks have been shown.
     */
    private static final String coachMarkShownKey = "offerRideCoachMarkShown";

    String tag = "OfferRydeFragment";

    EditText destinationView;
    TextView destinationTextView;
    CaldroidFragment calendarDialog;
    Date startDate;
    Date returnDate;
    LinearLayout stopoverContainer;
    /**
     * Stopovers in the order they were added; sent with the suggestion request and passed to the
     * next screen.
     */
    List<LocationData> stopovers = new ArrayList<>();
    GooglePlaceData selectedPlace;
    String selectedPlaceId;
    FlowLayout suggestionsContainer;
    /**
     * Suggestions from the last reply, sorted by index; a removed stopover that came from a
     * suggestion is added back here.
     */
    ArrayList<StopoverSuggestionData> stopoverSuggestions;
    View suggestionsLayout;

    private View rootView;
    private RydeEditText sourceView;
    private RydeEditText startDateView;
    private RydeEditText startTimeView;
    private RydeEditText returnDateView;
    private RydeEditText returnTimeView;
    private RelativeLayout returnDateLayout;
    private Spinner journeyTypeSpinner;
    private ProgressBar suggestionProgressBar;
    private RydeTextView suggestionWaitText;

    /**
     * Spinner position of "One Way". The date and time types are also compared with it, so type 0
     * opens the start pickers.
     */
    private final int oneWayIndex = 0;
    private final Calendar returnCalendar = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Picker state, with months 0-based as in Calendar; it seeds the dialogs even before the user
     * has chosen anything.
     */
    private int startYear, startMonth, startDay, startHour, startMinute;
    private int returnYear, returnMonth, returnDay, returnHour, returnMinute;
    /**
     * Strings checked by openOfferRide2Activity. The start values stay null until the user picks
     * or a leg is prefilled, so the picker defaults alone never pass the checks.
     */
    private String startDateValue, startTimeValue, returnDateValue = "", returnTimeValue = "";
    private boolean isReturnJourney;
    private boolean stopoverSuggestionShown;
    /**
     * True right after a prefill, so the next fetchStopoverSuggestions keeps the prefilled
     * stopovers and sends them in the request.
     */
    private boolean stopoversLoaded;

    private String sourcePlaceId, destinationPlaceId, sourcePlaceName, destinationPlaceName;
    private RideLeg rideLeg;
    /**
     * Set when the prefilled leg has a ride id; that id is then passed on for editing.
     */
    private boolean isEditMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.offer_ride_layout, container, false);
        initViews();
        // A leg given before the view existed is applied now that the views have been found.
        if (rideLeg != null) {
            PopulateRyde(rideLeg);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The coach marks show once, the first time the Offer tab comes into view.
        if (isVisibleToUser && getActivity() != null && !LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, coachMarkShownKey, false)) {
            // The flag is written before the overlay starts. If writing throws, the overlay still
            // opens and will open again on a later visit.
            try {
                LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, coachMarkShownKey, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivity(new Intent(getActivity(), OfferRideCoachMarksActivity.class));
        }
    }

    /**
     * Finds every view under rootView and wires its listeners; it must run before PopulateRyde or
     * any setter touches the views.
     */
    private void initViews() {
        // Defaults: the start is one hour from now and the return one day after that, at the same
        // time of day. Only the fields are set, and the texts stay empty.
        Calendar now = Calendar.getInstance(Locale.ENGLISH);
        now.add(Calendar.HOUR_OF_DAY, 1);
        startYear = now.get(Calendar.YEAR);
        startMonth = now.get(Calendar.MONTH);
        startDay = now.get(Calendar.DAY_OF_MONTH);
        startHour = now.get(Calendar.HOUR_OF_DAY);
        startMinute = now.get(Calendar.MINUTE);
        returnCalendar.setTime(now.getTime());
        returnCalendar.add(Calendar.DAY_OF_YEAR, 1);
        returnYear = returnCalendar.get(Calendar.YEAR);
        returnMonth = returnCalendar.get(Calendar.MONTH);
        returnDay = returnCalendar.get(Calendar.DAY_OF_MONTH);
        returnHour = returnCalendar.get(Calendar.HOUR_OF_DAY);
        returnMinute = returnCalendar.get(Calendar.MINUTE);

        RelativeLayout outstationLayout = (RelativeLayout) rootView.findViewById(R.id.outstationLayout);
        outstationLayout.setVisibility(View.VISIBLE);
        RelativeLayout startDateLayout = (RelativeLayout) rootView.findViewById(R.id.startDateLayout);
        returnDateLayout = (RelativeLayout) rootView.findViewById(R.id.returnDateLayout);

        journeyTypeSpinner = (Spinner) outstationLayout.findViewById(R.id.typeSpinner);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_regular, new String[]{"One Way", "Round Trip"});
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        journeyTypeSpinner.setAdapter(spinnerAdapter);
        journeyTypeSpinner.setOnItemSelectedListener(this);
        journeyTypeSpinner.setSelection(oneWayIndex);

        startDateView = (RydeEditText) startDateLayout.findViewById(R.id.dateEditText);
        startDateView.setOnClickListener(new StartDateClickListener(this));
        startTimeView = (RydeEditText) startDateLayout.findViewById(R.id.timeEditText);
        startTimeView.setOnClickListener(new StartTimeClickListener(this));
        returnDateView = (RydeEditText) returnDateLayout.findViewById(R.id.dateEditText);
        returnDateView.setOnClickListener(new ReturnDateClickListener(this));
        returnTimeView = (RydeEditText) returnDateLayout.findViewById(R.id.timeEditText);
        returnTimeView.setOnClickListener(new ReturnTimeClickListener(this));
        ((TextInputLayout) returnDateLayout.findViewById(R.id.dateInputView)).setHint("Return Date");
        ((TextInputLayout) returnDateLayout.findViewById(R.id.timeInputView)).setHint("Return Time");

        RelativeLayout startLocationLayout = (RelativeLayout) outstationLayout.findViewById(R.id.startLocationLayout);
        RelativeLayout endLocationLayout = (RelativeLayout) outstationLayout.findViewById(R.id.endLocationLayout);
        ((RydeTextView) startLocationLayout.findViewById(R.id.itemIcon)).setCustomTypeFace(FontCache.getTypeface(getContext(), FontCache.ICON_FONT));
        RydeTextView destinationIcon = (RydeTextView) endLocationLayout.findViewById(R.id.itemIcon);
        destinationIcon.setCustomTypeFace(FontCache.getTypeface(getContext(), FontCache.ICON_FONT));
        destinationIcon.setText(R.string.icon_location);
        destinationIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        startLocationLayout.findViewById(R.id.crossIcon).setVisibility(View.GONE);
        endLocationLayout.findViewById(R.id.crossIcon).setVisibility(View.GONE);

        sourceView = (RydeEditText) startLocationLayout.findViewById(R.id.currentLocation);
        sourceView.setOnClickListener(this);
        ((TextInputLayout) endLocationLayout.findViewById(R.id.locationInputLayout)).setHint("Going To");
        destinationView = (EditText) endLocationLayout.findViewById(R.id.currentLocation);
        destinationView.setOnClickListener(new DestinationClickListener(this));

        stopoverContainer = (LinearLayout) outstationLayout.findViewById(R.id.stopOversParentLayout);
        // Clears any stopover rows left in the layout, so the container matches the empty
        // stopovers list.
        stopoverContainer.removeAllViews();
        RelativeLayout stopOverLayout = (RelativeLayout) outstationLayout.findViewById(R.id.stopOverLayout);
        destinationTextView = (TextView) stopOverLayout.findViewById(R.id.stopOverLocation);
        destinationTextView.setOnClickListener(this);
        rootView.findViewById(R.id.addStopOver).setOnClickListener(this);
        RydeTextView stopOverHelp = (RydeTextView) stopOverLayout.findViewById(R.id.stopOverHelp);
        stopOverHelp.setCustomTypeFace(FontCache.getTypeface(getContext(), FontCache.ICON_FONT));
        stopOverHelp.setText("\ue675");
        stopOverHelp.setOnClickListener(this);

        suggestionProgressBar = (ProgressBar) outstationLayout.findViewById(R.id.loadProgressBar);
        suggestionWaitText = (RydeTextView) outstationLayout.findViewById(R.id.wait_dialog_text);
        suggestionsLayout = outstationLayout.findViewById(R.id.stopoverSuggestionLabel);
        suggestionsContainer = (FlowLayout) outstationLayout.findViewById(R.id.stopoverTags);

        FullLengthButton nextButton = (FullLengthButton) rootView.findViewById(R.id.nextButton);
        nextButton.addRippleEffect(R.drawable.pink_item_selector);
        nextButton.setOnClickListener(this);
    }

    /**
     * Prefills the form from a ride leg: its first station is the source, its last the
     * destination and those between are stopovers. A leg that belongs to a ride is edited.
     */
    public void PopulateRyde(RideLeg leg) {
        rideLeg = leg;
        if (rootView == null || leg == null) {
            return;
        }
        // A leg with a ride id edits that ride; a leg without one only prefills a new offer.
        isEditMode = !Utils.isNullOrWhiteSpace(leg.getRideId());
        try {
            // resetStopovers clears stopoversLoaded, so it is set again right after.
            // fetchStopoverSuggestions below then keeps these stopovers instead of wiping them.
            resetStopovers();
            stopoversLoaded = true;
            sourceView.setText(leg.getSource());
            destinationView.setText(leg.getDestination());
            sourcePlaceName = leg.getSource();
            destinationPlaceName = leg.getDestination();
            ArrayList<RideLeg.Station> stations = leg.getStationsList();
            // Stations run from the source first to the destination last. A leg with no stations
            // throws here, and the catch leaves the two place texts set but the rest unfilled.
            sourcePlaceId = stations.get(0).getPlaceId();
            destinationPlaceId = stations.get(stations.size() - 1).getPlaceId();
            // Only the inner stations become stopovers: with four stations, indexes 1 and 2 are
            // added.
            for (int i = 1; i < stations.size() - 1; i++) {
                GooglePlaceData place = new GooglePlaceData();
                place.setPlaceId(stations.get(i).getPlaceId());
                place.setDescription(stations.get(i).getName());
                LocationData stopover = new LocationData();
                stopover.setCity(place);
                addStopOverPoint(stopover);
            }
            fetchStopoverSuggestions();
            if (leg.getStartTime() != null && !Utils.isNullOrWhiteSpace(leg.getStartTime().getDateTime())) {
                // A text that does not match this pattern throws into the catch, leaving the start
                // date and time unset.
                Date date = new SimpleDateFormat("dd MMM, yyyy - hh:mm a", Locale.ENGLISH).parse(leg.getStartTime().getDateTime());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Passing both a date and a time sets both, and it also moves the return to the
                // next day and clears any return already chosen.
                setStartDateTime(date, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data and leaves the form unchanged.
        if (data == null) {
            return;
        }
        GooglePlaceData place = data.getParcelableExtra("location");
        if (place == null) {
            return;
        }
        // The request code tells which field asked: 101 the source, 102 the destination, 103 a new
        // stopover.
        if (requestCode == 101) {
            sourcePlaceName = place.getDescription();
            sourcePlaceId = place.getPlaceId();
            sourceView.setText(sourcePlaceName);
            // A changed end point drops the existing stopovers through fetchStopoverSuggestions.
            fetchStopoverSuggestions();
        } else if (requestCode == 102) {
            destinationPlaceName = place.getDescription();
            destinationPlaceId = place.getPlaceId();
            destinationView.setText(destinationPlaceName);
            fetchStopoverSuggestions();
        } else if (requestCode == 103) {
            selectedPlace = place;
            selectedPlaceId = place.getPlaceId();
            destinationTextView.setText(place.getDescription());
            // Only a place with a non-empty description is added; addStopOverPoint then empties
            // the field again.
            if (destinationTextView.getText().length() > 0) {
                LocationData stopover = new LocationData();
                stopover.setCity(selectedPlace);
                addStopOverPoint(stopover);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextButton:
                openOfferRide2Activity();
                break;
            // Only the source field has this fragment as its click listener, so this case always
            // means the source.
            case R.id.currentLocation:
                openAutoSuggestActivity(101, "FROM", sourceView.getHint(), "offer_ryde_source_type");
                break;
            case R.id.stopOverLocation:
            case R.id.addStopOver:
                // Caps the stopovers at six: once six are listed, the picker is not opened.
                if (stopovers.size() == 6) {
                    Utils.showErrorMessage(getContext(), "You can't add more stopovers.");
                    return;
                }
                openAutoSuggestActivity(103, "Enter Stopover", "Stopover", "offer_ryde_stopover_type");
                break;
            case R.id.stopOverHelp:
                new AlertDialog.Builder(getContext()).setTitle("Boarding Points")
                        .setMessage("You can decide various points along your route from where the passengers can board the ryde or can be dropped at.")
                        .setPositiveButton("OK", new NoOpDialogClickListener(this)).show();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any position other than one way counts as a round trip.
        isReturnJourney = position != oneWayIndex;
        returnDateLayout.setVisibility(isReturnJourney ? View.VISIBLE : View.GONE);
        if (!isReturnJourney) {
            // Leaving round trip clears the return values, so the checks skip them.
            returnDateValue = "";
            returnTimeValue = "";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    final void openAutoSuggestActivity(int requestCode, String label, CharSequence hint, String screenAndFieldType) {
        Intent intent = new Intent(getActivity(), AutoSuggestActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("label", label);
        intent.putExtra("hint", hint);
        intent.putExtra("screen_and_field_type", screenAndFieldType);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 0 picks the start date, from today up to the configured number of days ahead (30 when not
     * set); 1 picks the return date, from the start date up to that window plus the return limit.
     */
    final void openCalendarDialog(int dateType) {
        Calendar start = Calendar.getInstance();
        // Only the date is set, so the time of day stays that of now.
        start.set(startYear, startMonth, startDay);
        Calendar max = Calendar.getInstance();
        // A missing configuration or a value that is not positive falls back to 30 days.
        int maxDays = StorageManager.getConfigurationSetting() != null ? StorageManager.getConfigurationSetting().getMaxCreateRideFutureDate() : 0;
        if (maxDays <= 0) {
            maxDays = 30;
        }
        if (dateType == oneWayIndex) {
            // Caldroid takes 1-based months while Calendar months are 0-based, hence the +1.
            calendarDialog = CaldroidFragment.newInstance("", startMonth + 1, startYear);
            calendarDialog.setCaldroidListener(new StartDateSelectListener(this));
            calendarDialog.setSelectedDates(start.getTime(), start.getTime());
            calendarDialog.setMinDate(Calendar.getInstance().getTime());
        } else {
            Calendar selected = Calendar.getInstance();
            selected.set(returnYear, returnMonth, returnDay);
            int returnDays = StorageManager.getConfigurationSetting() != null ? StorageManager.getConfigurationSetting().getReturnRideMaxFutureDate() : 0;
            // Example: with neither setting configured, the return window ends 30 + 7 = 37 days
            // from today. Both limits count from today, not from the start date.
            maxDays += returnDays > 0 ? returnDays : 7;
            calendarDialog = CaldroidFragment.newInstance("", returnMonth + 1, returnYear);
            calendarDialog.setCaldroidListener(new ReturnDateSelectListener(this));
            calendarDialog.setSelectedDates(selected.getTime(), selected.getTime());
            calendarDialog.setMinDate(start.getTime());
        }
        calendarDialog.setEnableMultipleSelector(false);
        max.add(Calendar.DAY_OF_MONTH, maxDays);
        calendarDialog.setMaxDate(max.getTime());
        calendarDialog.show(getFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
    }

    final void openTimePickerDialog(int timeType) {
        if (timeType == oneWayIndex) {
            // Each picker opens at its stored hour and minute, in 12-hour mode.
            new TimePickerDialog(getContext(), new StartTimeSetListener(this), startHour, startMinute, false).show();
        } else {
            new TimePickerDialog(getContext(), new ReturnTimeSetListener(this), returnHour, returnMinute, false).show();
        }
    }

    /**
     * A null date keeps the date and an hour or minute of -1 keeps the time. A new start date
     * clears the return date and time.
     */
    final void setStartDateTime(Date date, int hour, int minute) {
        if (date != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            startYear = c.get(Calendar.YEAR);
            startMonth = c.get(Calendar.MONTH);
            startDay = c.get(Calendar.DAY_OF_MONTH);
            // The default return follows the start to the next day; Calendar.add rolls over into
            // the next month or year as needed.
            c.add(Calendar.DAY_OF_MONTH, 1);
            returnYear = c.get(Calendar.YEAR);
            returnMonth = c.get(Calendar.MONTH);
            returnDay = c.get(Calendar.DAY_OF_MONTH);
            // A new start date clears any chosen return, so a return before the new start cannot
            // remain.
            returnDateValue = "";
            returnTimeValue = "";
            returnDateView.setText("");
            returnTimeView.setText("");
            startDateView.setText(Utils.getFormattedDateFromDatePicker(startYear, startMonth, startDay));
            startDateValue = getFormattedDate(startYear, startMonth, startDay);
        }
        // -1 for either the hour or the minute leaves the time untouched.
        if (hour > -1 && minute > -1) {
            startHour = hour;
            startMinute = minute;
            startTimeView.setText(Utils.getFormattedTimeFromTimePicker(hour, minute));
            // The time string is built by OfferRydeActivity, the same class that later joins date
            // and time for the next screen.
            startTimeValue = OfferRydeActivity.getFormattedTime(hour, minute);
        }
    }

    /**
     * Follows the same rules as setStartDateTime, but never touches the start.
     */
    final void setReturnDateTime(Date date, int hour, int minute) {
        if (date != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            returnYear = c.get(Calendar.YEAR);
            returnMonth = c.get(Calendar.MONTH);
            returnDay = c.get(Calendar.DAY_OF_MONTH);
            returnDateView.setText(Utils.getFormattedDateFromDatePicker(returnYear, returnMonth, returnDay));
            returnDateValue = getFormattedDate(returnYear, returnMonth, returnDay);
        }
        if (hour > -1 && minute > -1) {
            returnHour = hour;
            returnMinute = minute;
            returnTimeView.setText(Utils.getFormattedTimeFromTimePicker(hour, minute));
            returnTimeValue = OfferRydeActivity.getFormattedTime(hour, minute);
        }
    }

    private String getFormattedDate(int year, int month, int day) {
        // Months are stored 0-based, so 1 is added, and there is no zero padding: month index 2
        // with day 5 ends in "-3-5".
        return String.format(Locale.ENGLISH, "%d-%d-%d", year, month + 1, day);
    }

    private long getTimeInMillis(String date, String time) {
        try {
            // Reads the date in year-month-day order, as getFormattedDate writes it, joined to the
            // time by a space. Any text that fails to parse gives 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date + " " + time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A new source or destination drops the stopovers and asks again for suggestions along the
     * route, once both ends are known.
     */
    private void fetchStopoverSuggestions() {
        // Stopovers are kept only right after a prefill; the flag is used up here either way.
        if (!stopoversLoaded) {
            resetStopovers();
        }
        stopoversLoaded = false;
        // Suggestions need both place ids and a network; otherwise the old tags stay as they are.
        if (!Utils.isNullOrWhiteSpace(sourcePlaceId) && !Utils.isNullOrWhiteSpace(destinationPlaceId) && Utils.isNetworkAvailable(getContext())) {
            stopoverSuggestionShown = false;
            suggestionsLayout.setVisibility(View.GONE);
            suggestionsContainer.setVisibility(View.GONE);
            suggestionsContainer.removeAllViews();
            suggestionProgressBar.setVisibility(View.VISIBLE);
            suggestionWaitText.setVisibility(View.VISIBLE);
            // The payload carries the current stopovers, which are empty unless a prefill kept
            // them.
            new JsonStopoverSuggestionDataParser().getStopoverSuggestions((RydeBaseActivity) getActivity(), this,
                    QueryBuilder.getStopoverSuggestionsApiUrl(sourcePlaceId, destinationPlaceId), QueryBuilder.getStopoverSuggestionsApiPayload(stopovers));
        }
    }

    private void resetStopovers() {
        stopoverContainer.removeAllViews();
        stopovers.clear();
        stopoversLoaded = false;
    }

    @Override
    public void dataReceived(ArrayList<StopoverSuggestionData> suggestionList) {
        // A reply that arrives after the fragment has left its activity is dropped.
        if (!isAdded()) {
            return;
        }
        // Stored even when null, and a null list makes refreshStopoverTags return early.
        stopoverSuggestions = suggestionList;
        suggestionProgressBar.setVisibility(View.GONE);
        suggestionWaitText.setVisibility(View.GONE);
        // An empty reply hides the progress views but leaves the tag area hidden and
        // stopoverSuggestionShown false.
        if (suggestionList != null && suggestionList.size() > 0) {
            stopoverSuggestionShown = true;
            // Sorted in place, so the list kept in stopoverSuggestions is sorted by index too.
            Collections.sort(suggestionList, new StopoverComparator());
            for (StopoverSuggestionData suggestion : suggestionList) {
                Button button = newTagButton(suggestion);
                button.setOnClickListener(new StopoverSuggestionWithIndexClickListener(this, suggestion, button, suggestionList));
            }
            suggestionsLayout.setVisibility(View.VISIBLE);
            suggestionsContainer.setVisibility(View.VISIBLE);
        }
    }

    private Button newTagButton(StopoverSuggestionData suggestion) {
        Button button = new Button(getContext());
        button.setTextColor(getResources().getColor(R.color.dark_grey_color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        button.setText(suggestion.getName());
        // The button is added to the tag area here; callers only attach its click listener.
        suggestionsContainer.addView(button);
        return button;
    }

    /**
     * Adds a read-only stopover row whose cross removes it again; the row's tag is its place id.
     */
    final void addStopOverPoint(LocationData stopover) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.offer_stop_list_item, stopoverContainer, false);
        ((TextInputLayout) row.findViewById(R.id.locationInputLayout)).setHint("STOPOVER");
        ((RydeTextView) row.findViewById(R.id.itemIcon)).setCustomTypeFace(FontCache.getTypeface(getContext(), FontCache.ICON_FONT));
        RydeTextView cross = (RydeTextView) row.findViewById(R.id.crossIcon);
        cross.setCustomTypeFace(FontCache.getTypeface(getContext(), FontCache.ICON_FONT));
        cross.setText("\ue609");
        cross.setVisibility(View.VISIBLE);
        // The remove listener is given the row itself, and the row carries the place id as its
        // tag.
        cross.setOnClickListener(new StopoverRemoveClickListener(this, row));
        RydeEditText field = (RydeEditText) row.findViewById(R.id.currentLocation);
        field.setFocusable(false);
        field.setClickable(false);
        field.setText(stopover.getCity().getDescription());
        // The list entry and the row are appended together, so their orders stay aligned.
        stopovers.add(stopover);
        // Clears the stopover entry field, ready for the next one.
        destinationTextView.setText("");
        row.setTag(stopover.getCity().getPlaceId());
        stopoverContainer.addView(row);
        stopoverContainer.setVisibility(View.VISIBLE);
        Dump.i(tag, "no of stop overs after addition " + stopoverContainer.getChildCount());
    }

    /**
     * A removed stopover that came from a suggestion goes back among the suggestions, in index
     * order.
     */
    final void refreshStopoverTags(LocationData stopover) {
        // Stopovers that did not come from a suggestion, and any removal made before suggestions
        // arrived, change nothing here.
        if (!stopover.getCity().isFromTag() || stopoverSuggestions == null) {
            return;
        }
        StopoverSuggestionData suggestion = new StopoverSuggestionData();
        suggestion.setName(stopover.getCity().getDescription());
        suggestion.setPlaceId(stopover.getCity().getPlaceId());
        suggestion.setIndex(stopover.getCity().getIndex());
        stopoverSuggestions.add(suggestion);
        Collections.sort(stopoverSuggestions, new StopoverComparator());
        // All tags are rebuilt from the sorted list, so the returned suggestion takes its index
        // position: with tags at indexes 1 and 4 shown, giving back index 3 rebuilds them as 1, 3,
        // 4.
        suggestionsContainer.removeAllViews();
        for (StopoverSuggestionData data : stopoverSuggestions) {
            Button button = newTagButton(data);
            // The rebuilt tags use StopoverSuggestionClickListener, not the indexed listener that
            // dataReceived attaches.
            button.setOnClickListener(new StopoverSuggestionClickListener(this, data, button));
        }
        suggestionsLayout.setVisibility(View.VISIBLE);
        suggestionsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only the first failed check is reported: places, start date and time, the return for a round
     * trip, a start in the future, a return after the start, two different places.
     */
    private void openOfferRide2Activity() {
        if (Utils.isNullOrWhiteSpace(sourcePlaceId)) {
            Utils.showErrorMessage(getContext(), getString(R.string.starting_from_requird));
        } else if (Utils.isNullOrWhiteSpace(destinationPlaceId)) {
            Utils.showErrorMessage(getContext(), getString(R.string.going_to_required));
        } else if (Utils.isNullOrWhiteSpace(startDateValue)) {
            Utils.showErrorMessage(getContext(), getString(R.string.please_select_start_date));
        } else if (Utils.isNullOrWhiteSpace(startTimeValue)) {
            Utils.showErrorMessage(getContext(), getString(R.string.please_select_start_time));
        } else if (isReturnJourney && Utils.isNullOrWhiteSpace(returnDateValue)) {
            Utils.showErrorMessage(getContext(), getString(R.string.please_return_date));
        } else if (isReturnJourney && Utils.isNullOrWhiteSpace(returnTimeValue)) {
            Utils.showErrorMessage(getContext(), getString(R.string.please_return_time));
        } else if (Calendar.getInstance().getTimeInMillis() > getTimeInMillis(startDateValue, startTimeValue)) {
            Utils.showErrorMessage(getContext(), getString(R.string.offer_ride_for_past_time));
        } else if (isReturnJourney && getTimeInMillis(startDateValue, startTimeValue) >= getTimeInMillis(returnDateValue, returnTimeValue)) {
            Utils.showErrorMessage(getContext(), getString(R.string.return_time_should_greater));
        } else if (sourcePlaceId.equals(destinationPlaceId)) {
            Utils.showErrorMessage(getContext(), getString(R.string.source_destination_not_same));
        } else {
            Intent intent = new Intent(getActivity(), OfferRide2Activity.class);
            intent.putExtra("sourcePlaceId", sourcePlaceId);
            intent.putExtra("destinationPlaceId", destinationPlaceId);
            intent.putExtra("sourcePlaceName", sourcePlaceName);
            intent.putExtra("destinationPlaceName", destinationPlaceName);
            // A new list is handed to the intent rather than the field itself.
            intent.putParcelableArrayListExtra("stopOverList", new ArrayList<>(stopovers));
            intent.putExtra("isReturnJourney", isReturnJourney);
            intent.putExtra("startTime", OfferRydeActivity.getFormattedDateTime(startDateValue, startTimeValue));
            // Sent for one-way rides too, then built from the empty return values.
            intent.putExtra("returnTime", OfferRydeActivity.getFormattedDateTime(returnDateValue, returnTimeValue));
            intent.putExtra("mode", "city");
            intent.putExtra("stopover_suggestion_shown", stopoverSuggestionShown);
            // Only a prefilled leg with a ride id adds the edit id.
            if (isEditMode) {
                intent.putExtra("rideId_for_edit", rideLeg.getRideId());
            }
            ((RydeBaseActivity) getActivity()).startAnotherActivity(intent);
        }
    }

    private static class StopoverComparator implements Comparator<StopoverSuggestionData> {
        @Override
        public int compare(StopoverSuggestionData first, StopoverSuggestionData second) {
            // Orders by ascending index, and equal indexes compare as 0; Collections.sort is
            // stable, so such suggestions keep their order from the reply.
            return first.getIndex() < second.getIndex() ? -1 : (first.getIndex() == second.getIndex() ? 0 : 1);
        }
    }
}
