/*
 * Lists the user's route alerts page by page and lets them open or delete one. A load starts in
 * onCreate or onNewIntent through executeQuery, which asks JsonMyRidesDataParser for the alerts
 * URL; results come back in dataReceivedOwnerSection, which appends rows and keeps the latest
 * section for its next-page URL. The scroll listener calls executeQuery again with that URL when
 * the list end is reached, and a footer row is added and removed around each extra page. isLoading
 * keeps at most one request in flight, and isInitialLoad tells the callback whether it is handling
 * the first page. Deleting posts to a delete URL and removes the row on success.
 */
package com.draveto.moremenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ProgressBar;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.RydeRecyclerView;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.grabride.RideListingActivity;
import com.draveto.myride.JsonMyRidesDataParser;
import com.draveto.myride.MyRideDataListener;
import com.draveto.myride.OwnerRide;
import com.draveto.myride.OwnerRideSection;
import com.draveto.myride.PassengerSection;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives try-again taps from the error view, open and delete taps from the row adapter, and
 * parsed ride sections from the data parser.
 */
public class RouteAlertActivity extends RydeBaseActivity implements NegativeScenarioView.TryAgainClickListener, RouteListAdapter.OnItemClickListener, MyRideDataListener {

    private NegativeScenarioView errorView;
    RydeRecyclerView recyclerView;
    RouteListAdapter adapter;
    private ProgressBar progressBar;
    OwnerRideSection ownerRideSection;
    /**
     * True while the first page is being fetched; the callback uses it to decide whether an empty
     * result shows the no-alerts view and whether a footer row must be removed.
     */
    private boolean isInitialLoad = true;
    /**
     * Set when a request starts and cleared in the callback's finally block or on each early exit,
     * so scroll events during a fetch start no duplicate request.
     */
    boolean isLoading = false;
    /**
     * Only the no-internet state allows try again; the no-alerts state turns it off.
     */
    private boolean canRetry = true;
    /**
     * Backing list shared with the adapter; rows are appended, removed and given a footer in
     * place, so each change must be followed by the matching adapter notification.
     */
    ArrayList<OwnerRide> rideList = null;
    /**
     * Taken from the "is_notification" extra and reported as the screen source in the list
     * analytics event.
     */
    private boolean fromNotification = false;

    @Override
    public void setTag() {
        tag = "RouteAlertActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notification click is reported before the extra is read, for both fresh launches and
        // onNewIntent.
        Utils.sendNotificationClicked(RouteAlertActivity.this, getIntent());
        fromNotification = getIntent().getBooleanExtra("is_notification", false);
        setContentView(R.layout.route_alert_layout);
        createActionBar();
        initViews();
        // First page: the full-screen progress bar is shown instead of the footer loader.
        executeQuery(false);
    }

    public void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("All Route Alerts");
    }

    private void setTitle(String title) {
        SpannableStringBuilder SS = new SpannableStringBuilder(title);
        SS.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE)), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Utils.sendNotificationClicked(RouteAlertActivity.this, intent);
        fromNotification = intent.getBooleanExtra("is_notification", false);
        // A new intent rebuilds the list and adapter, dropping any loaded rows, then reloads from
        // the first page.
        initViews();
        executeQuery(false);
    }

    private void initViews() {
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.waitCursor);
        recyclerView = (RydeRecyclerView) findViewById(R.id.myRidesListView);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A fresh empty list and a new adapter are created together so the adapter always holds
        // the list the activity mutates.
        rideList = new ArrayList<>();
        adapter = new RouteListAdapter(RouteAlertActivity.this, rideList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    // Loads the next page once the end of the list is reached
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Reads the activity's recycler view rather than the parameter; both refer to the same
            // list here.
            LinearLayoutManager lLayout = (LinearLayoutManager) RouteAlertActivity.this.recyclerView.getLayoutManager();
            int visibleItemCount = lLayout.getChildCount();
            int totalItemCount = lLayout.getItemCount();
            int firstVisibleItem = lLayout.findFirstVisibleItemPosition();
            // Ignored while a page is loading, so repeated scroll events at the bottom start one
            // request.
            if (isLoading)
                return;
            // Example: first visible 12, 8 visible, 20 total gives 20 >= 20, so the next page
            // loads if the last section had a next-page URL; otherwise all pages are in.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                if (ownerRideSection != null && !Utils.isNullOrWhiteSpace(ownerRideSection.getNextPageUrl()))
                    executeQuery(true);
                else
                    Dump.i(tag, "onScroll All results are loaded");
            }
        }
    };

    @Override
    public void onItemClick(int position, OwnerRide model) {
        openRideListingActivity(model.getRideLeg());
    }

    /**
     * A row without a ride leg opens nothing.
     */
    public void openRideListingActivity(RideLeg item) {
        if (item != null) {
            Intent intent = new Intent(getApplicationContext(), RideListingActivity.class);
            intent.putExtra(RideListingActivity.sourceIdKey, item.getSourceId());
            intent.putExtra(RideListingActivity.destinationIdKey, item.getDestinationId());
            intent.putExtra(RideListingActivity.sourceNameKey, item.getSource());
            intent.putExtra(RideListingActivity.destinationNameKey, item.getDestination());
            // The leg's start date string is converted by getyyyymmdd; a string that fails to
            // parse puts a null date extra.
            intent.putExtra(RideListingActivity.dateKey, getyyyymmdd(item.getStartTime().getDate()));
            // Passed as the string "false", not a boolean.
            intent.putExtra("is_relative_date", "false");
            intent.putExtra("searchType", "route_alert_list");
            startAnotherActivity(intent);
        }
    }

    /**
     * Commas are removed first so a date written with a comma after the month still parses with
     * the "dd MMM yyyy" pattern and English month names; returns null when parsing fails.
     */
    private String getyyyymmdd(String date) {
        String s = null;
        try {
            date = date.replace(",", "");
            Date d = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(date);
            s = Utils.getFormattedDate(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public void onDeleteClicked(final int position, final OwnerRide model) {
        // The progress dialog is closed at the start of the callback whatever the result.
        showProgressDialog();
        BaseDataParser dataParser = new BaseDataParser();
        dataParser.post(this, this, QueryBuilder.getDeleteRouteAlertUrl(model.getRideLeg().getId()), null, new BaseDataListener() {
            @Override
            public void dataReceived(ErrorData error, JSONObject jobj) {
                dismissDialog();
                // Success is no error object or one with a blank message.
                if (error == null || Utils.isNullOrWhiteSpace(error.getMessage())) {
                    Analytics.sendEvent(RouteAlertActivity.this, getRouteAlertDeleteMixPaneldata(model.getRideLeg().getSource(), model.getRideLeg().getDestination(), model.getRideLeg().getDateRange()), 0, "route_alert_delete");
                    String msg = "Alert Deleted.";
                    try {
                        // "Alert Deleted." is shown unless the response carries a "response"
                        // object with a "toast_message", which replaces it; a parse failure keeps
                        // the default.
                        if (!jobj.isNull("response") && jobj.get("response") instanceof JSONObject) {
                            JSONObject jResponse = jobj.getJSONObject("response");
                            Dump.i(tag, "jResponse " + jResponse);
                            if (!jResponse.isNull("toast_message"))
                                msg = jResponse.getString("toast_message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The position captured when delete was tapped is removed, and the adapter is
                    // told about that single removal.
                    rideList.remove(position);
                    adapter.notifyItemRemoved(position);
                    Utils.showSuccessMessage(RouteAlertActivity.this, msg);
                    // Deleting the last alert switches to the no-alerts view.
                    if (rideList.size() < 1)
                        showNoRouteAlertFound();
                } else
                    Utils.showErrorMessage(RouteAlertActivity.this, "Something went wrong...");
            }
        });
    }

    /**
     * false loads the first page with the full-screen progress bar; true loads the next page with
     * a footer loader. The early return keeps one request in flight.
     */
    final void executeQuery(final boolean isLoadmoreRequested) {
        if (isLoading)
            return;
        isLoading = true;
        if (isLoadmoreRequested == false) {
            isInitialLoad = true;
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            // Without a network the no-internet view is shown, which also clears isLoading.
            if (Utils.isNetworkAvailable(this) == false) {
                showNoInternetConnection();
                return;
            } else {
                JsonMyRidesDataParser parser = new JsonMyRidesDataParser();
                parser.getMyRidesOwnerData(this, this, QueryBuilder.getRouteAlertsUrl());
            }
        } else {
            isInitialLoad = false;
            progressBar.setVisibility(View.GONE);
            toggleListLoader(true);
            // The next-page URL comes from the last stored section; with no network or no URL the
            // footer is removed and isLoading cleared at once.
            if (Utils.isNetworkAvailable(this) && !Utils.isNullOrWhiteSpace(ownerRideSection.getNextPageUrl())) {
                JsonMyRidesDataParser parser = new JsonMyRidesDataParser();
                parser.getMyRidesOwnerData(this, this, ownerRideSection.getNextPageUrl());
            } else {
                toggleListLoader(false);
                isLoading = false;
            }
        }
    }

    @Override
    public void dataReceivedOwnerSection(ErrorData error, OwnerRideSection ownerRideSection) {
        // Clearing the progress bar and footer comes before the finishing check so neither is left
        // behind.
        progressBar.setVisibility(View.GONE);
        if (isInitialLoad == false) {
            toggleListLoader(false);
        }
        try {
            // Results arriving after the activity is finishing are dropped; the finally block
            // still clears isLoading.
            if (isFinishing()) return;

            if (ownerRideSection != null && !Utils.isNullOrWhiteSpace(ownerRideSection.getHeaderText()) && !Utils.isNullOrWhiteSpace(ownerRideSection.getHeaderText())) {
                setTitle(ownerRideSection.getHeaderText());
            }
            // Sent for every page received, including later pages, with that page's counts.
            Analytics.sendEvent(RouteAlertActivity.this, getAlertListMixPanelData(ownerRideSection), 0, "route_alert_list_started");
            if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
                Utils.showErrorMessage(this, error.getMessage());
                // Any error shows its message and replaces the list with the no-alerts view, even
                // on a later page.
                showNoRouteAlertFound();
            } else {
                if (ownerRideSection != null && ownerRideSection.getOwnerRideList() != null && ownerRideSection.getOwnerRideList().size() > 0) {
                    // The latest section is stored, so the next-page URL always comes from the
                    // last page received.
                    this.ownerRideSection = ownerRideSection;
                    if (rideList == null)
                        rideList = new ArrayList<>();
                    // New rows are appended after existing ones, so pages accumulate in the order
                    // received.
                    rideList.addAll(ownerRideSection.getOwnerRideList());
                    // Recreated only if missing, keeping the adapter attached to rideList.
                    if (adapter == null) {
                        adapter = new RouteListAdapter(RouteAlertActivity.this, rideList);
                        recyclerView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    // An empty page still replaces the stored section, so a section without a
                    // next-page URL stops further scroll loads; on a later page the existing rows
                    // stay visible.
                    this.ownerRideSection = ownerRideSection;
                    if (isInitialLoad)
                        showNoRouteAlertFound();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isLoading = false;
        }
    }

    @Override
    public void dataReceivedPassengerSection(ErrorData error, PassengerSection passengerSection) {

    }

    public void showNoInternetConnection() {
        isLoading = false;
        // A connection failure can be retried from the error view.
        canRetry = true;
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorView.setNoInternetView();
        errorView.hideWaterMarks();
        errorView.setVisibility(View.VISIBLE);
    }

    final void showNoRouteAlertFound() {
        isLoading = false;
        // An empty alert list is final; try again does nothing in this state.
        canRetry = false;
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorView.setError(getResources().getString(R.string.no_alert_title), getResources().getString(R.string.no_alert_subtitle));
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void tryAgainClicked() {
        // Reloads from the first page only when the last failure allowed retry.
        if (canRetry)
            executeQuery(false);
    }

    public void toggleListLoader(boolean inProcess) {
        // Acts only when rows exist, so the first load, which starts from an empty list, never
        // gets a footer.
        if (rideList != null && rideList.size() > 0) {
            if (inProcess) {
                // Placeholder item rendered as the loading footer
                OwnerRide footerItem = new OwnerRide();
                footerItem.setStatus("footer");
                // The footer is a bare OwnerRide with status "footer", appended after the last
                // real row.
                rideList.add(rideList.size(), footerItem);
                adapter.notifyItemInserted(rideList.size() - 1);
            } else {
                // The last row is removed only when the adapter reports view type 2 for it, so a
                // real row is never taken off.
                if (adapter.getItemViewType(rideList.size() - 1) == 2) {
                    rideList.remove(rideList.size() - 1);
                    // After removal the size equals the old last index; with 10 rows plus footer,
                    // index 10 is removed and notified.
                    adapter.notifyItemRemoved(rideList.size());
                }
            }
        }
    }

    /**
     * alert_count is the size of the page just received, not the whole list; upcoming_alert_date
     * is the first row's date range, or "NA" with a count of 0 when the page is empty or missing.
     */
    private JSONObject getAlertListMixPanelData(OwnerRideSection ownerRideSection) {
        JSONObject properties = new JSONObject();
        try {
            if (ownerRideSection != null && ownerRideSection.getOwnerRideList() != null && ownerRideSection.getOwnerRideList().size() > 0) {
                properties.put("alert_count", ownerRideSection.getOwnerRideList().size());
                properties.put("upcoming_alert_date", ownerRideSection.getOwnerRideList().get(0).getRideLeg().getDateRange());
            } else {
                properties.put("alert_count", 0);
                properties.put("upcoming_alert_date", "NA");
            }
            // The screen source reflects the last launching intent.
            if (fromNotification) {
                properties.put("screen_source", "notification");
            } else {
                properties.put("screen_source", "menu");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Records the deleted alert's source, destination and date range, with the fixed screen source
     * "sal".
     */
    final JSONObject getRouteAlertDeleteMixPaneldata(String source, String dest, String date) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("alert_source", source);
            properties.put("alert_destination", dest);
            properties.put("alert_date", date);
            properties.put("screen_source", "sal");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

}
