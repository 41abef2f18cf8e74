/*
 * Shows ride search results for one route as a swipeable pager with one page per day. From this
 * screen the user can filter results, create or remove a route alert, and open a ride's detail. On
 * creation, initPage and initViews read the launch extras, build the ordered list of day strings
 * and the start index, and set the range of the Ranger date strip before a pager adapter is built
 * over those days. Page changes and fragment callbacks update the shared state: searchData,
 * selectedIndex, date and the static currentPosition. The alert menu, the alert server requests,
 * refresh() and the analytics payload builders all read that state.
 */
package com.draveto.grabride;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.Ranger;
import com.draveto.commonui.RydeTextView;
import com.draveto.grabride.filter.FilterActivity;
import com.draveto.grabride.filter.FilterSection;
import com.draveto.home.HomeActivity;
import com.draveto.home.HomePageData;
import com.draveto.home.jsonHomeWidgetDataParser;
import com.draveto.launch.UserData;
import com.draveto.moremenu.RouteAlertActivity;
import com.draveto.ridedetail.RideDetailActivity;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own pager for page changes and serves as the retry listener for the error view. A
 * retry rebuilds the pager through executeQuery and refresh.
 */
public class RideListingActivity extends RydeBaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, NegativeScenarioView.TryAgainClickListener {
    /**
     * Result data of the page currently in view. It is set in onPageSelected from that page's
     * fragment and in onCurrentFragmentDataLoaded. It stays null until a page has reported data,
     * and the alert menu ignores taps while it is null.
     */
    SearchRideData searchData;
    /**
     * These keys are used both to read the launch extras in initViews and to write the saved state
     * in onSaveInstanceState.
     */
    public static String sourceIdKey = "sourceId";
    public static String destinationIdKey = "destinationId";
    public static String sourceNameKey = "sourceName";
    public static String destinationNameKey = "destinationName";
    public static String dateKey = "date";
    public String searchType;
    /**
     * Route and date of the search. After initViews, date holds a yyyy-MM-dd string, even when it
     * arrived as a relative day offset. onPageSelected then moves it to whichever day is visible.
     */
    public String sourceId, destinationId, sourceName, destinationName, date;
    /**
     * When true, the incoming date extra is a whole number of days from today rather than a
     * calendar date.
     */
    public Boolean relativeDate = false;
    /**
     * Index into dates of the page to show. initViews sets it, onPageSelected updates it, and
     * updateActionBarTitle compares against it.
     */
    private int selectedIndex;

    public ViewPager viewPager;
    /**
     * Static, so it is shared across instances of this screen. refresh() returns the rebuilt pager
     * to this index.
     */
    public static int currentPosition = 0;
    /**
     * Day strings in ascending order, one per pager page. The first and last entries and the date
     * field are parsed back with the yyyy-MM-dd pattern to set the strip range, so a parse failure
     * there falls into the ParseException handler.
     */
    private ArrayList<String> dates;
    public NegativeScenarioView errorView;
    private RydeTextView filterCountView;
    /**
     * filterSections are the sections handed to FilterActivity. appliedFilters holds what
     * FilterActivity returned with RESULT_OK. A cancelled result clears both.
     */
    ArrayList<FilterSection> filterSections;
    ArrayList<FilterSection> appliedFilters;
    /**
     * Extras of the latest intent. onNewIntent replaces them before the page is rebuilt.
     */
    Bundle intentExtras;
    /**
     * Seat count and the whole-car flag come from the extras. They are passed to the pager adapter
     * and the ride detail screen, and they set the seats_required analytics value.
     */
    int seatCount = 1;
    boolean fullCar = false;
    private final String searchTitle = "Search Rydes";
    /**
     * Date strip whose positions line up with pager indexes, because its range comes from the
     * first and last entries of dates, which are consecutive days.
     */
    Ranger ranger;
    /**
     * Container of the date strip; onCurrentFragmentDataLoaded makes it visible.
     */
    private RelativeLayout dateLayout;
    /**
     * Number of days past the first or chosen day that initViews tries to add. The configured
     * maximum future date still cuts the list short.
     */
    private int maxLookAheadDays;
    //Alert Views.
    private RydeTextView alertStatusView;
    /**
     * Alert menu item. It is hidden when created and shown by updateAlertView only when the result
     * carries non-blank alert text.
     */
    private MenuItem createAlertItem;

    @Override
    public void setTag() {
        tag = "RideListingActivity";

    }

    /**
     * Runs setup in order: layout, look-ahead count, notification tracking, action bar, analytics
     * property, then initPage, which needs the look-ahead count already read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dump.i(tag, "TimeStamp performence Ride Listing");
        setContentView(R.layout.ride_listing_activitylayout);
        // Read before initPage() because initViews uses it as the loop bound when it builds dates.
        maxLookAheadDays = StorageManager.getMaxLookAheadDayesForSRP();
        Dump.i(tag, "TimeStamp performence Config Ride Listing");
        Utils.sendNotificationClicked(this, getIntent());
        this.createActionBar();
        Dump.i(tag, "TimeStamp Analytics before send");
        // Sends a user-level analytics property for the stored user id, built by Utils from the
        // last_srp_view_date name.
        Analytics.setPeople(this, StorageManager.getUserData().getId(), Utils.getPeopleDateProperty("last_srp_view_date"), 0);
        Dump.i(tag, "TimeStamp Analytics after send");
        initPage();
    }

    /**
     * Wires the date strip and the error view, reads the seat options from the current intent,
     * then lets initViews build dates and selectedIndex before installing a new adapter at that
     * index. onNewIntent calls it again after setIntent, so each new intent rebuilds the whole
     * pager from its extras.
     */
    private void initPage() {

        dateLayout = (RelativeLayout) findViewById(R.id.dateLayout);
        ranger = (Ranger) findViewById(R.id.ranger);
        // Tapping a day in the strip moves the pager to the same index. The pager's onPageSelected
        // then updates date, the title and the alert state.
        ranger.setDayViewOnClickListener(new Ranger.DayViewOnClickListener() {
            @Override
            public void onDateSelected(Date dateSelected, int positionSelected) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(positionSelected);

                }

            }
        });
        viewPager = (ViewPager) findViewById(R.id.pager);
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);

        // A missing seat_count extra defaults to 1 and a missing is_full_car extra defaults to
        // false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intentExtras = getIntent().getExtras();
            seatCount = getIntent().getIntExtra("seat_count", 1);
            fullCar = getIntent().getBooleanExtra("is_full_car", false);
            Dump.i(tag, intentExtras.toString());

        }

        Dump.i(tag, "TimeStamp before init views");
        initViews(intentExtras);
        Dump.i(tag, "TimeStamp after init views");
        // Each page of the adapter is one entry of dates for the same route and seat options.
        viewPager.setAdapter(new RidePagerAdaptor(getSupportFragmentManager(),
                this, dates, sourceId, destinationId, sourceName, destinationName, fullCar, seatCount));
        viewPager.setCurrentItem(selectedIndex);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(0);
        // Keeps the static position in step with the start page, so a later refresh() reopens on
        // the same day.
        currentPosition = selectedIndex;
        Dump.i(tag, "TimeStamp performence Ride Listing");
    }

    /**
     * Reads the route and date from the bundle, then fills dates and selectedIndex in one of four
     * cases: relative future offset, relative today or past, absolute today or past, and absolute
     * future. Every day-building loop stops at the first day later than the cap, which is today
     * plus getMaxSearchRideFutureDate() days, or 30 days when that setting is not positive.
     * Afterwards it sets the strip range and schedules the strip's selection.
     */
    private void initViews(Bundle bundle) {
        Dump.i(tag, "bundle " + bundle);
        dates = new ArrayList<String>();
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        sourceId = bundle.getString(sourceIdKey);
        destinationId = bundle.getString(destinationIdKey);
        if (bundle.containsKey(sourceNameKey)) {
            sourceName = bundle.getString(sourceNameKey);
        }
        if (bundle.containsKey(destinationNameKey)) {
            destinationName = bundle.getString(destinationNameKey);
        }
        date = bundle.getString(dateKey);
        // Boolean.valueOf(String) is true only for "true", ignoring case. A missing key gives null
        // and therefore false.
        relativeDate = Boolean.valueOf(bundle.getString("is_relative_date"));
        if (bundle.containsKey("searchType")) {
            searchType = bundle.getString("searchType");
        }

        try {
            if (relativeDate) {
                // Relative future offset. For example, with date "3" and maxLookAheadDays 7,
                // selectedIndex becomes 3, date becomes today plus 3, and the loop adds today
                // through today plus 10. Page 3 is therefore the requested day, unless the cap
                // ends the list sooner.
                if (Integer.valueOf(date) > 0) ///future
                {
                    selectedIndex = Integer.valueOf(date);
                    Calendar date1 = Calendar.getInstance();
                    date1.add(Calendar.DATE, Integer.valueOf(date));
                    Date Date = new Date(date1.getTimeInMillis());
                    // Replaces the offset with an absolute yyyy-MM-dd string, so the strip
                    // selection, the alert dialog and the analytics can parse it like any other
                    // date.
                    this.date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date);
                    // The bound includes selectedIndex, so up to maxLookAheadDays days still
                    // follow the chosen day.
                    for (int i = 0; i <= maxLookAheadDays + selectedIndex; i++) {
                        Calendar dateAfter = Calendar.getInstance();
                        dateAfter.add(Calendar.DATE, i);
                        Calendar max = Calendar.getInstance();
                        // Worked cap with a setting of 30 and a larger look-ahead: at i = 30,
                        // dateAfter is created just before max, both 30 days out, so before(max)
                        // holds and the day is kept. At i = 31 the check fails and the loop
                        // breaks, which gives 31 pages from today.
                        if (StorageManager.getConfigurationSetting().getMaxSearchRideFutureDate() > 0) {
                            max.add(Calendar.DATE, StorageManager.getConfigurationSetting().getMaxSearchRideFutureDate());
                        } else {
                            max.add(Calendar.DATE, 30);
                        }

                        if (dateAfter.before(max) || dateAfter.equals(max))
                            dates.add(Utils.getFormattedDate(new Date(dateAfter.getTimeInMillis())));
                        else break;
                    }


                } else ///today and past
                {
                    // A zero or negative offset opens on today at index 0. Earlier days are never
                    // listed.
                    selectedIndex = 0;

                    Calendar date1 = Calendar.getInstance();

                    Date Date = new Date(date1.getTimeInMillis());
                    // Date is normalised to today so the strip selection below lands on index 0.
                    this.date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date);
                    for (int i = 0; i <= maxLookAheadDays; i++) {
                        Calendar dateAfter = Calendar.getInstance();
                        dateAfter.add(Calendar.DATE, i);

                        Calendar max = Calendar.getInstance();
                        if (StorageManager.getConfigurationSetting().getMaxSearchRideFutureDate() > 0) {
                            max.add(Calendar.DATE, StorageManager.getConfigurationSetting().getMaxSearchRideFutureDate());
                        } else {
                            max.add(Calendar.DATE, 30);
                        }

                        if (dateAfter.before(max) || dateAfter.equals(max))
                            dates.add(Utils.getFormattedDate(new Date(dateAfter.getTimeInMillis())));
                        else break;
                    }
                }

            } else {
                // An absolute date that does not match yyyy-MM-dd throws ParseException, which the
                // handler at the end turns into the error view.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date formattedDate = sdf.parse(date);
                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(formattedDate.getTime());
                // A past date, or today (its midnight already lies before now), opens a list
                // starting today with selectedIndex 0.
                if (c1.before(Calendar.getInstance()) || Utils.isToday(date)) {///today and past
                    selectedIndex = 0;

                    for (int i = 0; i <= maxLookAheadDays; i++) {
                        Calendar dateAfter = Calendar.getInstance();
                        dateAfter.add(Calendar.DATE, i);
                        Calendar max = Calendar.getInstance();
                        if (StorageManager.getConfigurationSetting().getMaxSearchRideFutureDate() > 0) {
                            max.add(Calendar.DATE, StorageManager.getConfigurationSetting().getMaxSearchRideFutureDate());
                        } else {
                            max.add(Calendar.DATE, 30);
                        }
                        if (dateAfter.before(max) || dateAfter.equals(max))
                            dates.add(Utils.getFormattedDate(new Date(dateAfter.getTimeInMillis())));
                        else break;
                    }
                } else if (c1.after(Calendar.getInstance())) {///future
                    if (Utils.numberOfDaysFromCurrentDate(c1) > 10)
                        selectedIndex = 10;
                    else
                        selectedIndex = Utils.numberOfDaysFromCurrentDate(c1);
                    // Counting down adds the earliest day first, which keeps dates in ascending
                    // order.
                    for (int i = selectedIndex; i > 0; i--) {
                        Calendar dateBefore = Calendar.getInstance();
                        dateBefore.setTimeInMillis(c1.getTimeInMillis());
                        dateBefore.add(Calendar.DATE, -i);
                        dates.add(Utils.getFormattedDate(new Date(dateBefore.getTimeInMillis())));
                    }
                    // Days from the chosen day onward, under the same cap. These calendars start
                    // from the parsed midnight while max carries the current time of day, so the
                    // cap day itself passes before(max).
                    for (int i = 0; i <= maxLookAheadDays; i++) {
                        Calendar dateAfter = Calendar.getInstance();
                        dateAfter.setTimeInMillis(c1.getTimeInMillis());
                        dateAfter.add(Calendar.DATE, i);
                        Calendar max = Calendar.getInstance();
                        if (StorageManager.getConfigurationSetting().getMaxSearchRideFutureDate() > 0) {
                            max.add(Calendar.DATE, StorageManager.getConfigurationSetting().getMaxSearchRideFutureDate());
                        } else {
                            max.add(Calendar.DATE, 30);
                        }
                        Dump.i(tag, "searchDates.before(maxDateCalendar) " + dateAfter.before(max));
                        Dump.i(tag, "searchDates.equals(maxDateCalendar) " + dateAfter.equals(max));
                        if (dateAfter.before(max) || dateAfter.equals(max))
                            dates.add(Utils.getFormattedDate(new Date(dateAfter.getTimeInMillis())));
                        else break;
                    }

                }

            }
            // Only a non-empty list sets up the strip. Calendar.MONTH is zero-based, hence the +1
            // for the strip's month arguments.
            if (dates != null && dates.size() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date dateStart = sdf.parse(dates.get(0));
                Date dateEnd = sdf.parse(dates.get(dates.size() - 1));
                final Calendar startDate = Calendar.getInstance();
                startDate.setTime(dateStart);
                final Calendar endDate = Calendar.getInstance();
                endDate.setTime(dateEnd);
                Dump.i(tag, "date " + date);

                // The strip is later selected on the day held in date, which the relative branches
                // have already rewritten to yyyy-MM-dd.
                final Date selectedDate = sdf.parse(date);


                ranger.setStartAndEndDateWithParts(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH) + 1,
                        startDate.get(Calendar.DATE), endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DAY_OF_MONTH));
                // Selection waits for the first global layout, and the listener removes itself so
                // later layouts do not reset the strip.
                ranger.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        ranger.SetSelectedDate(selectedDate, 120);
                        // removeOnGlobalLayoutListener exists from API 16. Older devices must use
                        // the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            ranger.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            ranger.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }

                });

            }


        } catch (ParseException e) {
            // A parse failure in any step above shows the generic error state instead of the list.
            e.printStackTrace();
            errorView.setSomeThingWentWrong();
            errorView.hideWaterMarks();
        }


    }

    /**
     * Binds the alert and filter action views. The alert item starts hidden and the filter badge
     * starts gone. updateAlertView and setFilterSectionData reveal them later and skip their UI
     * work while these views are still null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ride_listing_menu, menu);

        final MenuItem item = menu.findItem(R.id.action_filter);
        //create alert menu.
        createAlertItem = menu.findItem(R.id.action_create_alert);
        alertStatusView = (RydeTextView) createAlertItem.getActionView().findViewById(R.id.txtAlertStatus);
        createAlertItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until a page has supplied searchData. Its alert flag decides
                // whether the dialog offers removal or creation, and an analytics event records
                // the route and date first.
                if (searchData != null) {

                    JSONObject jobj = new JSONObject();
                    try {
                        if (!TextUtils.isEmpty(sourceName)) {
                            jobj.put("alert_source", sourceName);
                        }
                        if (!TextUtils.isEmpty(destinationName)) {
                            jobj.put("alert_destination", destinationName);
                        }
                        jobj.put("alert_date", date);
                        jobj.put("screen_source", searchType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Analytics.sendEvent(RideListingActivity.this, jobj, 0, "route_alert_popup_started");

                    displayCreateAlertPopup(searchData.isAlertEnabled());
                }
            }
        });
        createAlertItem.setVisible(false);

        //Filter menu code
        filterCountView = (RydeTextView) item.getActionView().findViewById(R.id.txtFilterCount);
        ((GradientDrawable) filterCountView.getBackground()).setColor(getResources().getColor(R.color.pink));
        filterCountView.setVisibility(View.GONE);
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Dump.i(tag, "filterSectionData " + filterSections);
                // The filter screen opens only when sections exist. Its result returns through
                // onActivityResult with REQUEST_FILTER.
                if (filterSections != null && filterSections.size() > 0) {
                    Intent intent = new Intent(RideListingActivity.this,
                            FilterActivity.class);
                    intent.putParcelableArrayListExtra(FilterActivity.EXTRA_FILTER_DATA, filterSections);
                    startActivityForResult(intent, FilterActivity.REQUEST_FILTER);
                }

            }
        });
        return true;
    }

    /**
     * setIntent comes before initPage because initPage reads getIntent() for the seat count and
     * the whole-car flag. An intent without extras leaves the page as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Dump.i(tag, "onNewIntent SRP");
        if (intent != null && intent.getExtras() != null) {
            Utils.sendNotificationClicked(this, intent);
            intentExtras = intent.getExtras();
            setIntent(intent);
            initPage();
            Dump.i(tag, "onNewIntent after initViews SRP");

        }
        super.onNewIntent(intent);
    }

    /**
     * Stores the route ids and the currently selected date under the same keys used for the launch
     * extras.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(sourceIdKey, sourceId);
        outState.putString(destinationIdKey, destinationId);
        outState.putString(dateKey, date);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Sets the fixed search title in the title font. setSubtitle replaces it with the route once a
     * page is selected or counts arrive.
     */
    public void createActionBar() {
        SpannableStringBuilder SS = new SpannableStringBuilder(searchTitle);

        // The span covers the whole title, and SPAN_EXCLUSIVE_INCLUSIVE lets it extend to text
        // appended at the end.
        SS.setSpan(new CustomTypefaceSpan(searchTitle, FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0, SS.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

    }


    /**
     * Called from tryAgainClicked; rebuilding the pager makes every page load its results again.
     */
    @Override
    public void executeQuery() {
        refresh();

    }

    /**
     * Stores the sections to offer in FilterActivity and shows version as the badge count. For
     * example, version 2 shows "2", and zero or less hides the badge. Before the menu exists only
     * the sections are stored.
     */
    public void setFilterSectionData(ArrayList<FilterSection> filtersectiondata, int version) {

        this.filterSections = filtersectiondata;
        if (filterCountView != null) {
            if (version > 0) {
                filterCountView.setVisibility(View.VISIBLE);
                filterCountView.setText("" + version);
            } else
                filterCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Null until the filter screen returns RESULT_OK, and null again after it returns
     * RESULT_CANCELLED.
     */
    public ArrayList<FilterSection> getAppliedFilters() {
        return appliedFilters;
    }

    /**
     * No view ids are handled, so every click falls to the default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Opens a ride's detail only when its leg has an id. The ride id, bookable seats, driver info
     * and search context go into one nested bundle under driverDataKey.
     */
    public void openRideDetailActivity(RideData rideData) {
        if (rideData.getRideLeg().getId() != null) {
            Intent i = new Intent(getApplicationContext(), RideDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(RideDetailActivity.bookableSeatsKey, rideData.getRideLeg().getBookableSeats());
            bundle.putString(RideDetailActivity.SEARCH_TYPE_KEY, searchType);
            bundle.putString(RideDetailActivity.SOURCE_EXTRA, sourceId);
            bundle.putString(RideDetailActivity.RIDE_ID_KEY, rideData.getRideLeg().getId());
            UserData user = rideData.getRideUser();
            bundle.putString(RideDetailActivity.profilePhotoKey, user.getImage());
            bundle.putString(RideDetailActivity.driverNameKey, user.getName());
            bundle.putInt("seat_count", seatCount);
            bundle.putBoolean("is_full_car", fullCar);
            // Builds a driver line from the age, gender and occupation, each part optional. Age 30
            // with gender "Male" and no occupation gives "30 / Male". Age 0 with a gender gives "
            // / Male" with a leading separator.
            StringBuilder userData = new StringBuilder();
            if (user.getAge() != 0) {
                userData.append(user.getAge());

            }
            if (user.getGender() != null) {
                userData.append(" / ");
                userData.append(user.getGender());
            }
            if (user.getOccupation() != null) {
                userData.append(" / ");
                userData.append(user.getOccupation());
            }

            bundle.putString(RideDetailActivity.driverDetailKey, userData.toString());
            bundle.putDouble(RideDetailActivity.driverRatingKey, user.getRating());
            i.putExtra(RideDetailActivity.driverDataKey, bundle);
            startActivity(i);
            overridePendingTransition(R.anim.activity_anim_slide_bottom_top, R.anim.activity_anim_fadeout);
        }
    }

    /**
     * Sends the user to the home screen's offerRyde action with a ride leg built from this
     * search's route, then closes this screen so back does not return here.
     */
    public void openOfferRideActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setAction("offerRyde");
        intent.putExtra("rideDetailForEdit", createDummyRideLeg());
        startActivity(intent);
        finish();
    }

    /**
     * The leg carries only the two place names and two stations holding place ids, source first
     * and destination second. No times, seats or coordinates are set.
     */
    private RideLeg createDummyRideLeg() {
        RideLeg rideLeg = new RideLeg();
        ArrayList<RideLeg.Station> listpStation = new ArrayList<>();
        rideLeg.setSource(sourceName);
        rideLeg.setDestination(destinationName);
        RideLeg.Station sourceStation = new RideLeg.Station();
        sourceStation.setPlaceId(sourceId);
        listpStation.add(sourceStation);
        //Destination Station
        RideLeg.Station destinationStation = new RideLeg.Station();
        destinationStation.setPlaceId(destinationId);
        listpStation.add(destinationStation);
        rideLeg.setStationsList(listpStation);
        return rideLeg;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed() so the exit animation applies to the finishing
        // transition.
        overridePendingTransition(R.anim.activity_anim_fadein, R.anim.activity_anim_slide_out_right);
    }

    /**
     * Clears the count subtitle, logs the offline event, dismisses any progress dialog, and swaps
     * the pager for the no-internet view. INVISIBLE keeps the pager's layout space. The retry
     * button then reaches refresh() through tryAgainClicked.
     */
    public void showNoInternetConnection() {
        this.getSupportActionBar().setSubtitle(null);
        Utils.sendNoInternetEvent(this, "search_list_screen");
        dismissDialog();

        viewPager.setVisibility(View.INVISIBLE);
        this.errorView.setNoInternetView();
        this.errorView.setVisibility(View.VISIBLE);
        errorView.hideWaterMarks();

    }

    @Override
    public void tryAgainClicked() {
        executeQuery();
    }

    /**
     * Installs a new adapter over the same dates and returns to the static currentPosition. It
     * does nothing before initPage has created the pager and the list.
     */
    private void refresh() {
        if (viewPager == null || dates == null)
            return;

        viewPager.setAdapter(new RidePagerAdaptor(getSupportFragmentManager(),
                this, dates, sourceId, destinationId, sourceName, destinationName, fullCar, seatCount));
        viewPager.setCurrentItem(currentPosition);

    }


    /**
     * Builds the analytics payload for a day without results. City, state, postal code and its
     * two-digit prefix come from searchData's source and destination places when present. Seat
     * need, route names, screen source, date flags and the last known location are always added.
     */
    public JSONObject getNoDataError(String date, SearchRideData searchData) {
        String sourceCity = "", destinationCity = "", sourcePin = "", sourcePin2digit = "", destinationPin = "", destinationPin2digit = "", sourceState = "", destinationState = "";
        if (searchData != null) {
            if (searchData != null) {
                if (searchData.getSearchSourcePlace() != null) {
                    if (!TextUtils.isEmpty(searchData.getSearchSourcePlace().getCity())) {
                        sourceCity = searchData.getSearchSourcePlace().getCity();
                        // The postal code is read only when the city is non-empty, so a place
                        // without a city adds no pin fields. For example, postal code "560001"
                        // gives the prefix "56", while a one-character code gives no prefix.
                        sourcePin = searchData.getSearchSourcePlace().getPostalCode();
                        if (!TextUtils.isEmpty(sourcePin)) {
                            if (sourcePin.length() >= 2) {
                                sourcePin2digit = sourcePin.substring(0, 2);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(searchData.getSearchSourcePlace().getState())) {
                        sourceState = searchData.getSearchSourcePlace().getState();
                    }
                }
                if (searchData.getDestinationPlace() != null) {
                    if (!TextUtils.isEmpty(searchData.getDestinationPlace().getCity())) {
                        destinationCity = searchData.getDestinationPlace().getCity();
                        destinationPin = searchData.getDestinationPlace().getPostalCode();
                        if (!TextUtils.isEmpty(destinationPin)) {
                            if (destinationPin.length() >= 2) {
                                destinationPin2digit = destinationPin.substring(0, 2);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(searchData.getDestinationPlace().getState())) {
                        destinationState = searchData.getDestinationPlace().getState();
                    }
                }
            }
        }
        // Every put below sits in one try block, so an exception stops the remaining puts but
        // still returns what was added.
        JSONObject mixPanelData = new JSONObject();
        try {
            //user data goes here
            if (fullCar) {
                // Whole-car searches report the text "Whole Car" in place of a seat count.
                mixPanelData.put("seats_required", "Whole Car");
            } else {
                mixPanelData.put("seats_required", seatCount);
            }
            if (!TextUtils.isEmpty(sourceCity)) {
                mixPanelData.put("source_city", sourceCity);
            }
            if (!TextUtils.isEmpty(destinationCity)) {
                mixPanelData.put("destination_city", destinationCity);
            }
            if (!TextUtils.isEmpty(sourcePin)) {
                mixPanelData.put("source_pin", sourcePin);
            }
            if (!TextUtils.isEmpty(sourcePin2digit)) {
                mixPanelData.put("source_pin_2digit", sourcePin2digit);
            }
            if (!TextUtils.isEmpty(destinationPin)) {
                mixPanelData.put("destination_pin", destinationPin);
            }
            if (!TextUtils.isEmpty(destinationPin2digit)) {
                mixPanelData.put("destination_pin_2digit", destinationPin2digit);
            }
            if (!TextUtils.isEmpty(sourceState)) {
                mixPanelData.put("source_state", sourceState);
            }
            if (!TextUtils.isEmpty(destinationState)) {
                mixPanelData.put("destination_state", destinationState);
            }
            mixPanelData.put("action", "no_data_error");
            mixPanelData.put("source", sourceName);
            mixPanelData.put("destination", destinationName);
            mixPanelData.put("screen_source", searchType);
            mixPanelData.put("date", date);
            mixPanelData.put("today", Utils.isToday(date));
            mixPanelData.put("tomorrow", Utils.isTomorrow(date));
            // Adds the stored location text, or the string "false" when none is stored.
            if (!Utils.isNullOrWhiteSpace(StorageManager.getLastUpdatedLocationText())) {
                mixPanelData.put("gps_location", StorageManager.getLastUpdatedLocationText());
            } else {
                mixPanelData.put("gps_location", "false");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mixPanelData;
    }

    /**
     * Builds the analytics payload for a day that loaded results. total_count appears twice: as
     * the string offer_count and as the number result_count. The place fields follow the same
     * rules as getNoDataError, with route and alert status added.
     */
    public JSONObject getStartedSearchList(SearchRideData searchData, int total_count, String date, boolean alertStatus) {
        String sourceCity = "", destinationCity = "", sourcePin = "", destinationPin = "", sourcePin2digit = "", destinationPin2digit = "", offerCount = String.valueOf(total_count), sourceState = "", destinationState = "";
        if (searchData != null) {
            if (searchData != null) {
                if (searchData.getSearchSourcePlace() != null) {
                    if (!TextUtils.isEmpty(searchData.getSearchSourcePlace().getCity())) {
                        sourceCity = searchData.getSearchSourcePlace().getCity();
                        sourcePin = searchData.getSearchSourcePlace().getPostalCode();
                        if (!TextUtils.isEmpty(sourcePin)) {
                            if (sourcePin.length() >= 2) {
                                sourcePin2digit = sourcePin.substring(0, 2);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(searchData.getSearchSourcePlace().getState())) {
                        sourceState = searchData.getSearchSourcePlace().getState();
                    }
                }
                if (searchData.getDestinationPlace() != null) {
                    if (!TextUtils.isEmpty(searchData.getDestinationPlace().getCity())) {
                        destinationCity = searchData.getDestinationPlace().getCity();
                        destinationPin = searchData.getDestinationPlace().getPostalCode();
                        if (!TextUtils.isEmpty(destinationPin)) {
                            if (destinationPin.length() >= 2) {
                                destinationPin2digit = destinationPin.substring(0, 2);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(searchData.getDestinationPlace().getState())) {
                        destinationState = searchData.getDestinationPlace().getState();
                    }
                }
            }
        }
        JSONObject mixPanelData = new JSONObject();
        try {
            if (!Utils.isNullOrWhiteSpace(sourceName)) {
                mixPanelData.put("source", sourceName);
            }
            if (!Utils.isNullOrWhiteSpace(destinationName)) {
                mixPanelData.put("destination", destinationName);
            }
            mixPanelData.put("screen_source", searchType);
            if (!TextUtils.isEmpty(sourceCity)) {
                mixPanelData.put("source_city", sourceCity);
            }
            if (!TextUtils.isEmpty(destinationCity)) {
                mixPanelData.put("destination_city", destinationCity);
            }
            mixPanelData.put("offer_count", offerCount);
            if (!TextUtils.isEmpty(sourcePin)) {
                mixPanelData.put("source_pin", sourcePin);
            }
            if (!TextUtils.isEmpty(sourcePin2digit)) {
                mixPanelData.put("source_pin_2digit", sourcePin2digit);
            }
            if (!TextUtils.isEmpty(destinationPin)) {
                mixPanelData.put("destination_pin", destinationPin);
            }
            if (!TextUtils.isEmpty(destinationPin2digit)) {
                mixPanelData.put("destination_pin_2digit", destinationPin2digit);
            }

            // JSONObject.put replaces an existing key, so these repeated keys still leave one
            // entry each.
            if (!Utils.isNullOrWhiteSpace(sourceName)) {
                mixPanelData.put("source", sourceName);
            }
            if (!Utils.isNullOrWhiteSpace(destinationName)) {
                mixPanelData.put("destination", destinationName);
            }
            mixPanelData.put("screen_source", searchType);
            mixPanelData.put("result_count", total_count);

            mixPanelData.put("date", date);
            mixPanelData.put("today", Utils.isToday(date));
            mixPanelData.put("tomorrow", Utils.isTomorrow(date));
            mixPanelData.put("route_alert_status", alertStatus);
            mixPanelData.put("last_searched_date", Utils.getFormattedDateTimeInDDMMYYYYHHMM(Calendar.getInstance().getTime()));
            if (!Utils.isNullOrWhiteSpace(StorageManager.getLastUpdatedLocationText())) {
                mixPanelData.put("gps_location", StorageManager.getLastUpdatedLocationText());
            } else {
                mixPanelData.put("gps_location", "false");
            }
            // When locationCheck is set, it adds its own fields to the payload.
            if (locationCheck != null) {
                locationCheck.updateMixPanelEventObject(mixPanelData);
            }
            if (fullCar) {
                mixPanelData.put("seats_required", "Whole Car");
            } else {
                mixPanelData.put("seats_required", seatCount);
            }
            // route is added only when both cities are known. For example, source city "Pune" and
            // destination city "Mumbai" give "Pune-Mumbai".
            if (!TextUtils.isEmpty(sourceCity) && !TextUtils.isEmpty(destinationCity)) {
                mixPanelData.put("route", sourceCity + "-" + destinationCity);
            }
            if (!TextUtils.isEmpty(sourceState)) {
                mixPanelData.put("source_state", sourceState);
            }
            if (!TextUtils.isEmpty(destinationState)) {
                mixPanelData.put("destination_state", destinationState);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mixPanelData;
    }

    /**
     * Result code 202 refreshes whatever the request was. A filter result with RESULT_OK stores
     * the returned sections both as applied and as offered, so reopening the filter shows the
     * current choices. RESULT_CANCELLED clears both. Request 1221 comes from the route alert
     * screen opened by showPopup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 202) {
            refresh();
        }
        if (requestCode == FilterActivity.REQUEST_FILTER) {

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    appliedFilters = data.getParcelableArrayListExtra(FilterActivity.EXTRA_FILTER_DATA);
                    filterSections = appliedFilters;
                    refresh();
                }

            } else if (resultCode == FilterActivity.RESULT_CANCELLED) {
                appliedFilters = null;
                filterSections = null;
                refresh();
            }

        } else if (requestCode == 1221) {
            refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on each page change. It stores the position, shows " ..." as the subtitle, and reads
     * the fragment for that position through the adapter. When the fragment has data it updates
     * the alert state, sends the started event and sets the count. Then date, selectedIndex, the
     * strip and the route title follow the new page.
     */
    @Override
    public void onPageSelected(int position) {

        currentPosition = position;
        SpannableStringBuilder searchSS = new SpannableStringBuilder(" ...");

        searchSS.setSpan(new CustomTypefaceSpan("Rydes", FontCache.getTypeface(this.getApplicationContext(), FontCache.TITLE_FONT)), 0, searchSS.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setSubtitle(searchSS);
        // instantiateItem hands back the fragment the adapter holds for this position, so its
        // searchData stays null until that page has loaded.
        RideListingFragment fragment = (RideListingFragment) viewPager.getAdapter().instantiateItem(viewPager, position);

        if (fragment != null) {
            searchData = fragment.searchData;
            updateAlertView(searchData);
            if (searchData != null) {
                Analytics.sendEvent(RideListingActivity.this, getStartedSearchList(searchData,
                        fragment.searchData.getTotalResults(), dates.get(position), searchData.isAlertEnabled()), 0, "search_list_started");
            }
        } else if (null != fragment && null == fragment.searchData) {
            Analytics.sendEvent(RideListingActivity.this, getNoDataError(dates.get(position), searchData), 0, "search_list_no_data_error");
        }

        if (fragment != null && fragment.searchData != null) {
            // Called before selectedIndex moves, and with selectedIndex itself, so the index check
            // in updateActionBarTitle passes.
            updateActionBarTitle(fragment.searchData.getTotalResults(), selectedIndex);
        }
        // Alerts, analytics and the alert dialog read date and selectedIndex, so these must follow
        // the visible page.
        date = dates.get(position);
        selectedIndex = position;
        Dump.i(tag, "Current Position : - " + position);
        // Moves the strip to the same index as the pager.
        ranger.SetSelectedDate(position, false);
        setSubtitle();


    }

    /**
     * Despite its name, sets the action bar title to the route, using the text before the first
     * comma of each name in small HTML. For example, "Pune, Maharashtra" and "Mumbai, Maharashtra"
     * give "Pune-Mumbai". A missing source gives "-Mumbai".
     */
    private void setSubtitle() {
        SpannableStringBuilder searchSS = new SpannableStringBuilder("");
        if (sourceName != null) {
            String source = sourceName.split(",", 0)[0];
            searchSS.append(source);
        }
        if (destinationName != null) {
            searchSS.append("-");
            String destination = destinationName.split(",", 0)[0];
            searchSS.append(destination);
        }
        Html.fromHtml("<small>" + searchSS.toString() + "</small>");
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + searchSS.toString() + "</small>"));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Updates the count subtitle only when the given index equals the current selectedIndex, so a
     * caller passing another index changes only the route title. For example, 1 gives "1 Ryde", 5
     * gives "5 Rydes", and 0 gives "No Rydes".
     */
    public void updateActionBarTitle(int total_results, int selectedIndex) {


        if (this.selectedIndex == selectedIndex) {
            String title = total_results + (total_results == 1 ? " Ryde" : " Rydes");
            if (total_results == 0)
                title = "No Rydes";

            SpannableStringBuilder searchSS = new SpannableStringBuilder(title);

            searchSS.setSpan(new CustomTypefaceSpan(title, FontCache.getTypeface(this.getApplicationContext(), FontCache.TITLE_FONT)), 0, searchSS.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            getSupportActionBar().setSubtitle(searchSS);
        }
        setSubtitle();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Does nothing before the menu is created. The alert item is shown only when the result has
     * non-blank alert text, and the status mark is shown only while the alert is enabled.
     */
    final void updateAlertView(SearchRideData searchRideData) {
        if (alertStatusView != null) {
            if (searchRideData != null && !Utils.isNullOrWhiteSpace(searchRideData.getAlertText())) {
                createAlertItem.setVisible(true);

                if (searchRideData.isAlertEnabled()) {
                    alertStatusView.setVisibility(View.VISIBLE);
                } else {
                    alertStatusView.setVisibility(View.GONE);
                }

            } else {
                createAlertItem.setVisible(false);
            }
        }
    }

    /**
     * Adopts a fragment's loaded data as the current result, refreshes the alert menu, moves the
     * strip to selectedIndex, and shows the strip container.
     */
    public void onCurrentFragmentDataLoaded(SearchRideData data) {

        searchData = data;
        updateAlertView(searchData);
        // move the ranger to the selected day.
        ranger.selectByIndex(selectedIndex);
        dateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows progress and posts a create-alert payload for the given search id. On success it
     * records the event and stores the returned alert id with the enabled flag, so the next dialog
     * offers removal. It then shows the response popup, its toast_message, or a default text, in
     * that order of preference. Exceptions while reading the response are printed and end the
     * handler.
     */
    public void executeCreateAlertQuery(String searchId) {
        showProgressDialog();
        BaseDataParser dataParser = new BaseDataParser();
        dataParser.post(this, this, QueryBuilder.getCreateRouteAlertUrl(), QueryBuilder.getCreateRouteAlertPayload(searchId), new BaseDataListener() {
            @Override
            public void dataReceived(ErrorData errorData, JSONObject mRootObject) {
                dismissDialog();
                // Any non-blank error message counts as failure, and a fixed message is shown
                // instead of the server's.
                if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
                    Utils.showErrorMessage(RideListingActivity.this, "Something went wrong...");
                } else {
                    Analytics.sendEvent(RideListingActivity.this, getRouteAlertUpdateMixPaneldata(sourceName, destinationName, date), 0, "route_alert_set");
                    try {
                        if (!mRootObject.isNull("response") && mRootObject.get("response") instanceof JSONObject) {
                            JSONObject jResponse = mRootObject.getJSONObject("response");
                            Dump.i(tag, "jResponse " + jResponse);
                            if (searchData != null && !jResponse.isNull("search_alert_id")) {
                                searchData.setAlertId(jResponse.getString("search_alert_id"));
                                searchData.setIsAlertEnabled(true);
                                updateAlertView(searchData);
                            }
                            if (!jResponse.isNull("popup") && jResponse.get("popup") instanceof JSONObject) {
                                jsonHomeWidgetDataParser pJsonHomeWidget = new jsonHomeWidgetDataParser();
                                HomePageData.PopupInfo popupInfo = pJsonHomeWidget.parsePopUpInfo(jResponse.getJSONObject("popup"));
                                showPopup(popupInfo);
                            } else if (!jResponse.isNull("toast_message")) {
                                Utils.showSuccessMessage(RideListingActivity.this, jResponse.getString("toast_message"));
                            } else {
                                String updatedText = "Alert created.";
                                Utils.showSuccessMessage(RideListingActivity.this, updatedText);
                            }
                        } else {
                            String updatedText = "Alert created.";
                            Utils.showSuccessMessage(RideListingActivity.this, updatedText);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows progress and posts to the delete URL for the alert id with no body. On success the
     * alert is marked disabled locally before the response is read, so the menu updates even when
     * the response has no toast_message. A toast_message, if present, replaces the default text.
     */
    public void executeDeleteAlertQuery(String alertId) {
        showProgressDialog();
        BaseDataParser dataParser = new BaseDataParser();
        dataParser.post(this, this, QueryBuilder.getDeleteRouteAlertUrl(alertId), null, new BaseDataListener() {
            @Override
            public void dataReceived(ErrorData errorData, JSONObject mRootObject) {

                dismissDialog();
                if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
                    Utils.showErrorMessage(RideListingActivity.this, "Something went wrong...");
                } else {
                    Analytics.sendEvent(RideListingActivity.this,
                            getRouteAlertUpdateMixPaneldata(sourceName, destinationName, date),
                            0, "route_alert_delete");
                    String updatedText = "Alert Deleted.";
                    searchData.setIsAlertEnabled(false);
                    updateAlertView(searchData);
                    try {
                        if (mRootObject != null) {
                            if (!mRootObject.isNull("response") && mRootObject.get("response") instanceof JSONObject) {
                                JSONObject jResponse = mRootObject.getJSONObject("response");
                                Dump.i(tag, "jResponse " + jResponse);
                                if (!jResponse.isNull("toast_message")) {
                                    updatedText = jResponse.getString("toast_message");
                                }
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    Utils.showSuccessMessage(RideListingActivity.this, updatedText);
                }

            }
        });
    }


    /**
     * Shows a server-defined dialog. The first button becomes the positive button, titled "OK"
     * when its title is blank, and a second button with a title becomes the negative button.
     * Button colors are applied after show() because AlertDialog creates its buttons only then.
     * With no buttons, nothing is shown.
     */
    public void showPopup(final HomePageData.PopupInfo popupInfo) {
        if (popupInfo != null && popupInfo.getButtonArrayList() != null && popupInfo.getButtonArrayList().size() > 0) {
            final HomePageData.PopupInfo.ActionableButton positiveButton = popupInfo.getButtonArrayList().get(0);
            HomePageData.PopupInfo.ActionableButton negativeButton = null;
            if (popupInfo.getButtonArrayList().size() > 1) {
                negativeButton = popupInfo.getButtonArrayList().get(1);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_DialogTheme);
            if (!Utils.isNullOrWhiteSpace(popupInfo.getMessages())) {
                builder.setMessage(Html.fromHtml(popupInfo.getMessages()));
            }
            if (!Utils.isNullOrWhiteSpace(popupInfo.getTitle())) {
                builder.setTitle(Html.fromHtml(popupInfo.getTitle()));
            }
            builder.setPositiveButton(!(positiveButton == null || Utils.isNullOrWhiteSpace(positiveButton.getTitleText())) ?
                            positiveButton.getTitleText() : "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // A button without action data only closes the dialog.
                            if (positiveButton != null && !Utils.isNullOrWhiteSpace(positiveButton.getActionData())) {
                                Intent intent = Utils.prepareIntentForActivity(
                                        RideListingActivity.this, null,
                                        positiveButton.getActionData(), "");
                                startAnotherActivity(intent);
                            }
                        }
                    });
            //ForNegative Button
            if (negativeButton != null && !Utils.isNullOrWhiteSpace(negativeButton.getTitleText())) {
                builder.setNegativeButton(
                        negativeButton.getTitleText(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // negativeButton is assigned twice, so it is not effectively final
                                // and cannot be captured here. Index 1 is read again instead.
                                HomePageData.PopupInfo.ActionableButton mNegativeButton = popupInfo.getButtonArrayList().get(1);
                                if (mNegativeButton != null && !Utils.isNullOrWhiteSpace(mNegativeButton.getActionData())) {
                                    Intent intent = Utils.prepareIntentForActivity(
                                            RideListingActivity.this, null,
                                            mNegativeButton.getActionData(), "");
                                    // Opening the route alert screen with request 1221 makes
                                    // onActivityResult refresh the pager when it returns.
                                    if (intent.getComponent().getClassName().equalsIgnoreCase(RouteAlertActivity.class.getName())) {
                                        startAnotherActivityForResult(intent, 1221);
                                    } else {
                                        startAnotherActivity(intent);
                                    }
                                }
                            }
                        });
            }
            AlertDialog alert = builder.create();

            alert.setCanceledOnTouchOutside(true);
            alert.setCancelable(true);
            alert.show();
            if (positiveButton != null && positiveButton.getTextColor() != null) {
                Button positive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positive != null) {
                    // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                    // IllegalArgumentException on other text.
                    positive.setTextColor(Color.parseColor(positiveButton.getTextColor()));
                    positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                }
            }
            if (negativeButton != null && negativeButton.getTextColor() != null) {
                Button negative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negative != null) {
                    negative.setTextColor(Color.parseColor(negativeButton.getTextColor()));
                    negative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                }
            }


        }
    }

    /**
     * Builds the alert event payload from the sourceName and destinationName fields, the given
     * alertDate, and the fixed screen source "sl".
     */
    final JSONObject getRouteAlertUpdateMixPaneldata(String source, String destination, String alertDate) {
        JSONObject mParams = new JSONObject();
        try {
            if (!TextUtils.isEmpty(sourceName)) {
                mParams.put("alert_source", sourceName);
            }
            if (!TextUtils.isEmpty(destinationName)) {
                mParams.put("alert_destination", destinationName);
            }
            mParams.put("alert_date", alertDate);
            mParams.put("screen_source", "sl");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mParams;

    }

    /**
     * Shows the alert confirmation. Each route name is split at its first comma into a title and
     * subtitle, and date is shown in the dd MMM yyyy form. alertExists picks the remove or create
     * wording. The positive button is given its listener after show() through getButton. That
     * listener replaces the dialog's own, so the dialog no longer closes by itself and calls
     * dismiss() after starting the request.
     */
    public void displayCreateAlertPopup(final boolean alertExists) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        View view = getLayoutInflater().inflate(R.layout.create_alert_popup_layout, null);
        JourneyPlaceHolder journeyPlaceHolder = (JourneyPlaceHolder) view.findViewById(R.id.journeyLayout);
        RydeTextView txtDate = (RydeTextView) view.findViewById(R.id.txtDate);
        RydeTextView txtTitle = (RydeTextView) view.findViewById(R.id.title);

        Dump.i(tag, "Source Destination : - " + sourceName + " ," + destinationName);
        Dump.i(tag, destinationName);
        // For example, "Pune, Maharashtra, India" gives the title "Pune" and the subtitle "
        // Maharashtra, India", with the leading space kept.
        String[] sourceSplit = splitFirst(sourceName, ",");
        String[] destinationSplit = splitFirst(destinationName, ",");
        RideLeg.SourceDestinationLocation source = new RideLeg.SourceDestinationLocation();
        source.setTitle(sourceSplit[0]);
        if (sourceSplit.length > 1) {
            source.setSubTitle(sourceSplit[1]);
        }
        RideLeg.SourceDestinationLocation destination = new RideLeg.SourceDestinationLocation();
        destination.setTitle(destinationSplit[0]);
        if (destinationSplit.length > 1) {
            destination.setSubTitle(destinationSplit[1]);
        }
        journeyPlaceHolder.init(source, destination);
        if (!Utils.isNullOrWhiteSpace(date)) {
            txtDate.setVisibility(View.VISIBLE);
            txtDate.setText(RideListingActivity.getFormattedDate(date));
        } else {
            txtDate.setVisibility(View.GONE);
        }
        builder.setView(view);
        if (alertExists) {
            txtTitle.setText(getResources().getString(R.string.title_remove_alert));
            builder.setPositiveButton("REMOVE ALERT", null);
        } else {
            txtTitle.setText(getResources().getString(R.string.title_create_alert));
            builder.setPositiveButton("CREATE ALERT", null);
        }
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }

        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button btnCreateAlert = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCreateAlert.setTextColor(this.getResources().getColor(R.color.pink));
        btnCancel.setTextColor(this.getResources().getColor(R.color.light_grey_color));
        btnCreateAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertExists) {
                    // Existing alerts are removed by their alert id, while new ones are created
                    // from the result's search id; both come from the current searchData.
                    executeDeleteAlertQuery(searchData.getAlertId());
                } else {
                    executeCreateAlertQuery(searchData.getSearchId());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns a yyyy-MM-dd string into the dd MMM yyyy form with English month abbreviations. A
     * parse failure is printed and the null date goes on to format().
     */
    public static String getFormattedDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date formatted = null;
        try {
            formatted = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(formatted);
    }

    /**
     * Splits only at the first occurrence of the delimiter. For example, "a,b,c" gives ["a",
     * "b,c"], "abc" gives ["abc"], "a," gives ["a"], and ",b" gives ["", "b"]. An empty string
     * gives an empty array.
     */
    public static String[] splitFirst(String string, String delimiter) {
        Vector<String> items = new Vector<String>();
        int startIndex = 0;
        int index = string.indexOf(delimiter, 0);
        if (index != -1) {
            String first = string.substring(0, index);
            items.add(first);
            startIndex = index + delimiter.length();
        }
        // Skipping an empty tail means a trailing delimiter yields a single element, not an empty
        // second one.
        if (startIndex < string.length()) {
            items.add(string.substring(startIndex, string.length()));
        }

        // The array is sized to the collected items, so its length is 0, 1 or 2.
        String[] itemArray = items.toArray(new String[items.size()]);
        return itemArray;
    }
}
