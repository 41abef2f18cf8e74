/*
 * Builds the Find tab and keeps the search inputs in fields: place ids from the auto-suggest
 * screen, the day as year, zero-based month and day, seatCount and fullCar. The day strip, the
 * calendar dialog and the seat controls feed those fields through listener objects, and
 * setDateValue shows the chosen day in the text and the strip. search checks that both places are
 * set, packs everything into a Bundle, and openRideListingActivity turns that bundle into the
 * listing intent. The widget request started in onCreateView fills the history pager, whose
 * auto-scroll runnable is posted on handler and must be removed in onDestroyView.
 */
package com.draveto.grabride;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.draveto.R;
import com.draveto.common.AutoSuggestActivity;
import com.draveto.common.ErrorData;
import com.draveto.common.GooglePlaceData;
import com.draveto.common.LocalStorage;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.Ranger;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.ConfigurationData;
import com.roomorama.caldroid.CaldroidFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The home screen's Find tab: from and to, the day (day strip or calendar), seats or the whole
 * car, and the user's recent searches as auto-scrolling cards. Searching opens the ride listing.
 */
public class FindRydeFragment extends Fragment implements View.OnClickListener, JsonFindRideWidgetsDataParser.FindRideWidgetsListener {

    /**
     * Request codes tell onActivityResult which field a picked place belongs to.
     */
    private static final int SOURCE_REQUEST = 201;
    private static final int DESTINATION_REQUEST = 202;

    View dateLayout;
    int dateLayoutHeight;
    Ranger ranger;
    /**
     * month is zero-based as in Calendar, while Ranger's setter takes one-based months and
     * Caldroid is given month + 1.
     */
    int year, month, day;
    CaldroidFragment calendarDialog;
    TextView sourceField, destinationField;
    /**
     * One seat by default; the value is sent as seat_count with every listing search started from
     * this fragment.
     */
    int seatCount = 1;
    TextView seatCountText;
    List<String> seatCountOptions = new ArrayList<>();
    ViewPager viewPager;
    Handler handler = new Handler();
    Runnable autoScrollRunnable = new FindRydeFragment$9(this);
    /**
     * true whenever dataReceived has not scheduled scrolling, and set back to true in
     * onDestroyView.
     */
    boolean autoScrollStopped = true;
    /**
     * Seconds between automatic page moves: 5 unless the server sends a positive duration.
     */
    int autoScrollDuration = 5;

    /**
     * false means individual seats; only the whole-car choice sets it to true.
     */
    private boolean fullCar;
    private String sourceId, destinationId;
    private RydeTextView dateText;
    private View individualSeatLayout, wholeCarLayout, historyLayout;
    private RydeTextView historyTitle;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FindRydeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_ryde_fragment_layout, container, false);
        sourceField = (TextView) view.findViewById(R.id.sourceField);
        destinationField = (TextView) view.findViewById(R.id.destinationField);
        sourceField.setOnClickListener(this);
        destinationField.setOnClickListener(this);
        view.findViewById(R.id.searchButton).setOnClickListener(this);
        view.findViewById(R.id.calendarIcon).setOnClickListener(this);
        dateText = (RydeTextView) view.findViewById(R.id.txtDate);

        dateLayout = view.findViewById(R.id.dateLayout);
        dateLayout.getViewTreeObserver().addOnGlobalLayoutListener(new FindRydeFragment$1(this));
        ranger = (Ranger) view.findViewById(R.id.ranger);
        ranger.setDayViewOnClickListener(new FindRydeFragment$7(this));
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The strip runs from today to today plus the configured number of days, both ends
        // included, so the default of 30 gives 31 cells.
        end.add(Calendar.DATE, getMaxSearchDays());
        // Calendar months are zero-based but Ranger takes one-based months, hence the + 1 on both
        // ends.
        ranger.setStartAndEndDateWithParts(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH),
                end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH));
        ranger.post(new FindRydeFragment$2(this));
        year = start.get(Calendar.YEAR);
        month = start.get(Calendar.MONTH);
        day = start.get(Calendar.DAY_OF_MONTH);
        // The form starts on today, which also highlights today's cell in the strip.
        setDateValue();

        initSeatViews(view);

        historyLayout = view.findViewById(R.id.historyLayout);
        historyTitle = (RydeTextView) view.findViewById(R.id.historyTitle);
        viewPager = (ViewPager) view.findViewById(R.id.historyPager);
        // The reply arrives later in dataReceived, which checks isAdded because the view may be
        // gone by then.
        new JsonFindRideWidgetsDataParser().getFindRideWidgetsData((RydeBaseActivity) getActivity(), this, QueryBuilder.getFindRideWidgetsApiUrl());

        // setUserVisibleHint can run before the view exists, so a tab that is already visible when
        // its view is created shows its coach marks here.
        if (getUserVisibleHint()) {
            showCoachMarksOnce();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            showCoachMarksOnce();
        }
    }

    /**
     * The first time the Find tab shows, its coach marks are shown over it.
     */
    private void showCoachMarksOnce() {
        // The flag is written before the screen opens; if writing fails the coach marks still show
        // now and can show again on a later visit.
        if (!LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "findRideCoachMarkShown", false)) {
            try {
                LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "findRideCoachMarkShown", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivity(new Intent(getActivity(), FindRideCoachMarksActivity.class));
        }
    }

    /**
     * Seats: with the whole car on offer the user picks "seats" (count from seatCountSpinner) or
     * "whole car"; with it disabled only a seat count (seatSpinner) is shown.
     */
    private void initSeatViews(View view) {
        ConfigurationData.MaxSearchableSeatsData seatsData = StorageManager.getMaxSearchableSeatsData();
        // Options run from 1 to maxSeats, with 10 when the config is missing or not positive; 3
        // gives "1 Seat", "2 Seats", "3 Seats".
        int maxSeats = seatsData != null && seatsData.getMaxBookableSeats() > 0 ? seatsData.getMaxBookableSeats() : 10;
        seatCountOptions.clear();
        for (int i = 1; i <= maxSeats; i++) {
            seatCountOptions.add(i + (i == 1 ? " Seat" : " Seats"));
        }
        individualSeatLayout = view.findViewById(R.id.individualSeatLayout);
        wholeCarLayout = view.findViewById(R.id.wholeCarLayout);
        seatCountText = (TextView) view.findViewById(R.id.seatCountText);
        Spinner seatSpinner = (Spinner) view.findViewById(R.id.seatSpinner);
        Spinner seatCountSpinner = (Spinner) view.findViewById(R.id.seatCountSpinner);
        // Only one seat control is live: the plain seatSpinner when the whole car is disabled,
        // otherwise the seat-type choice with seatCountSpinner.
        if (seatsData != null && seatsData.isFullCarDisabled()) {
            view.findViewById(R.id.seatTypeLayout).setVisibility(View.GONE);
            seatSpinner.setVisibility(View.VISIBLE);
            // Each adapter gets its own copy of the options, so later clearing of seatCountOptions
            // leaves a spinner's items as they are.
            seatSpinner.setAdapter(new SeatCountSpinnerAdapter(getActivity(), R.layout.seat_count_spinner_item, new ArrayList<>(seatCountOptions)));
            seatSpinner.setOnItemSelectedListener(new FindRydeFragment$5(this));
        } else {
            seatSpinner.setVisibility(View.GONE);
            seatCountSpinner.setAdapter(new SeatCountSpinnerWholeAdapter(getActivity(), R.layout.seat_count_spinner_item, new ArrayList<>(seatCountOptions)));
            seatCountSpinner.setOnItemSelectedListener(new FindRydeFragment$6(this));
            individualSeatLayout.setOnClickListener(new FindRydeFragment$3(this));
            wholeCarLayout.setOnClickListener(new FindRydeFragment$4(this));
            if (seatsData != null && seatsData.getFullCarDetails() != null && !Utils.isNullOrWhiteSpace(seatsData.getFullCarDetails().getTitle())) {
                ((TextView) view.findViewById(R.id.wholeCarTitle)).setText(seatsData.getFullCarDetails().getTitle());
            }
            // Individual seats are the default, so fullCar starts false and the seats layout is
            // shown as selected.
            clickOnIndividualSeatSelection();
        }
    }

    private int getMaxSearchDays() {
        ConfigurationData configuration = StorageManager.getConfigurationSetting();
        // Falls back to 30 days when the configuration is missing or not positive; the same limit
        // bounds both the strip and the calendar.
        return configuration != null && configuration.getMaxSearchRideFutureDate() > 0 ? configuration.getMaxSearchRideFutureDate() : 30;
    }

    void showDateLayout() {
        dateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the picked day (year, month, day) under the day strip.
     */
    void setDateValue() {
        Calendar calendar = Calendar.getInstance();
        // set keeps the current time of day, but only the date part is used for the text, the
        // formatted date and the strip lookup.
        calendar.set(year, month, day);
        String text = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH).format(calendar.getTime());
        String date = Utils.getFormattedDate(calendar.getTime());
        // The today and tomorrow checks work on the formatted date string, and the matching word
        // is put in front of the full date text.
        if (Utils.isToday(date)) {
            text = "Today, " + text;
        } else if (Utils.isTomorrow(date)) {
            text = "Tomorrow, " + text;
        }
        dateText.setText(text);
        // Offset 0 puts the selected cell at the left edge; a day outside the strip's range leaves
        // the strip's selection as it was.
        ranger.SetSelectedDate(calendar.getTime(), 0);
    }

    void clickOnIndividualSeatSelection() {
        fullCar = false;
        individualSeatLayout.setSelected(true);
        wholeCarLayout.setSelected(false);
    }

    void clickOnWholeCarSelection() {
        fullCar = true;
        individualSeatLayout.setSelected(false);
        wholeCarLayout.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sourceField:
                openAutoSuggestActivity(SOURCE_REQUEST, "FROM", sourceField.getHint());
                break;
            case R.id.destinationField:
                openAutoSuggestActivity(DESTINATION_REQUEST, "GOING TO", destinationField.getHint());
                break;
            case R.id.calendarIcon:
                openCalendar();
                break;
            case R.id.searchButton:
                search();
                break;
            default:
                break;
        }
    }

    private void openAutoSuggestActivity(int requestCode, CharSequence label, CharSequence hint) {
        Intent intent = new Intent(getActivity(), AutoSuggestActivity.class);
        intent.putExtra("title", "Find a Ryde");
        intent.putExtra("label", label);
        intent.putExtra("hint", hint);
        // The extra tells the suggest screen which field it serves; the request code carries the
        // same choice back to onActivityResult.
        intent.putExtra("screen_and_field_type", requestCode == SOURCE_REQUEST ? "find_ryde_source_type" : "find_ryde_destination_type");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: only a data intent for one of this fragment's codes that
        // holds a location extra changes a field.
        if (data == null || (requestCode != SOURCE_REQUEST && requestCode != DESTINATION_REQUEST)) {
            return;
        }
        GooglePlaceData place = data.getParcelableExtra("location");
        if (place == null) {
            return;
        }
        if (requestCode == SOURCE_REQUEST) {
            sourceId = place.getPlaceId();
            sourceField.setText(place.getDescription());
        } else {
            destinationId = place.getPlaceId();
            destinationField.setText(place.getDescription());
        }
        // The date section appears once both ends are set, in either order; later picks keep it
        // visible.
        if (!Utils.isNullOrWhiteSpace(sourceId) && !Utils.isNullOrWhiteSpace(destinationId)) {
            showDateLayout();
        }
    }

    private void openCalendar() {
        // Caldroid takes a one-based month, so the calendar opens on the month currently chosen.
        calendarDialog = CaldroidFragment.newInstance("", month + 1, year);
        calendarDialog.setCaldroidListener(new FindRydeFragment$8(this));
        Calendar max = Calendar.getInstance();
        max.add(Calendar.DATE, getMaxSearchDays());
        // Selectable days run from now up to the same day limit as the strip.
        calendarDialog.setMinDate(Calendar.getInstance().getTime());
        calendarDialog.setMaxDate(max.getTime());
        calendarDialog.show(getChildFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
    }

    private void search() {
        // Without both place ids the user gets a dialog and no listing opens.
        if (Utils.isNullOrWhiteSpace(sourceId) || Utils.isNullOrWhiteSpace(destinationId)) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.find_ride_select_route)
                    .setPositiveButton("OK", new FindRydeFragment$10(this))
                    .show();
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Rebuilds the chosen day so the listing gets it as the same formatted date string the
        // today check uses.
        calendar.set(year, month, day);
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", sourceId);
        bundle.putString("destinationId", destinationId);
        bundle.putString("date", Utils.getFormattedDate(calendar.getTime()));
        bundle.putString("sourcePlaceName", sourceField.getText().toString());
        bundle.putString("destinationPlaceName", destinationField.getText().toString());
        bundle.putString("searchType", "find_ride");
        openRideListingActivity(bundle);
    }

    /**
     * Opens the listing for the bundle's route and day (keys sourceId, destinationId, date,
     * sourcePlaceName, destinationPlaceName), with the seats chosen here.
     */
    void openRideListingActivity(Bundle bundle) {
        Intent intent = new Intent(getActivity(), RideListingActivity.class);
        intent.putExtra(RideListingActivity.sourceIdKey, bundle.getString("sourceId"));
        intent.putExtra(RideListingActivity.destinationIdKey, bundle.getString("destinationId"));
        intent.putExtra(RideListingActivity.sourceNameKey, bundle.getString("sourcePlaceName"));
        intent.putExtra(RideListingActivity.destinationNameKey, bundle.getString("destinationPlaceName"));
        intent.putExtra(RideListingActivity.dateKey, bundle.getString("date"));
        // A bundle without searchType is sent as search_history; search always sets find_ride.
        intent.putExtra("searchType", bundle.getString("searchType", "search_history"));
        intent.putExtra("seat_count", seatCount);
        intent.putExtra("is_full_car", fullCar);
        ((RydeBaseActivity) getActivity()).startAnotherActivity(intent);
    }

    /**
     * The search widgets: the recent-search cards go into the pager, which scrolls by itself when
     * the server asks for it.
     */
    @Override
    public void dataReceived(ErrorData errorData, List<Object> widgets) {
        // The reply can arrive after the fragment is detached, when its views must not be touched.
        if (!isAdded() || widgets == null) {
            return;
        }
        for (Object widget : widgets) {
            if (widget instanceof SearchHistorySection) {
                SearchHistorySection section = (SearchHistorySection) widget;
                // A section with no entries is skipped, so the history area stays as it was.
                if (section.getSearchHistoryList() == null || section.getSearchHistoryList().isEmpty()) {
                    continue;
                }
                historyLayout.setVisibility(View.VISIBLE);
                historyTitle.setText(section.getTitle());
                viewPager.setAdapter(new MyPagerAdapter(this, section.getSearchHistoryList()));
                // Any earlier schedule is cancelled first, so repeated replies never run two
                // scroll loops at once.
                handler.removeCallbacks(autoScrollRunnable);
                if (section.getAutoScroll() != null && section.getAutoScroll().isEnable()) {
                    // A non-positive duration keeps the previous value; a duration of 3 posts the
                    // first move 3000 ms later.
                    if (section.getAutoScroll().getDuration() > 0) {
                        autoScrollDuration = section.getAutoScroll().getDuration();
                    }
                    autoScrollStopped = false;
                    handler.postDelayed(autoScrollRunnable, 1000 * autoScrollDuration);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Marks the loop stopped and removes any pending post, so nothing posted runs against the
        // destroyed pager.
        autoScrollStopped = true;
        handler.removeCallbacks(autoScrollRunnable);
        super.onDestroyView();
    }

    /**
     * One card per recent search; a tap searches that route again.
     */
    static class MyPagerAdapter extends PagerAdapter {
        /**
         * The fragment is kept so card taps can reach it; the history list is used as given.
         */
        final FindRydeFragment fragment;
        final List<SearchHistorySection.SearchHistory> searchHistories;

        MyPagerAdapter(FindRydeFragment fragment, List<SearchHistorySection.SearchHistory> searchHistories) {
            this.fragment = fragment;
            this.searchHistories = searchHistories;
        }

        @Override
        public int getCount() {
            return searchHistories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its card view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View card = LayoutInflater.from(container.getContext()).inflate(R.layout.search_history_card, container, false);
            SearchHistorySection.SearchHistory history = searchHistories.get(position);
            ((JourneyPlaceHolder) card.findViewById(R.id.journeyLayout)).init(history.getSplittedSource(), history.getSplittedDestination());
            RydeTextView date = (RydeTextView) card.findViewById(R.id.txtDate);
            // A card without a ride date keeps the layout's own date text.
            if (history.getRideDate() != null) {
                date.setText(history.getRideDate().getDate());
            }
            // The listener gets this adapter and the card's position, which picks the entry in
            // searchHistories.
            card.setOnClickListener(new FindRydeFragment$MyPagerAdapter$1(this, position));
            container.addView(card);
            return card;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages leaving the pager's kept range are removed and are inflated again when they
            // come back.
            container.removeView((View) object);
        }
    }
}
