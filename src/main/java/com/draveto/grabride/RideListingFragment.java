/*
 * Shows one day's search results. onCreateView reads the route, date, seat count and whole-car
 * flag from the arguments, builds the list, and calls executeQuery, whose answer arrives in
 * dataReceived. The first answer is stored in rideListingData and fills the list. While that field
 * is non-null, every later answer is treated as a further page: the loader row is removed and the
 * new rides are appended. An empty first page shows the no-ride state, whose button offers a ride,
 * plus the alert link when the server sends alert text. Only the page at
 * RideListingActivity.currentPosition pushes filters and analytics to the activity.
 */
package com.draveto.grabride;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;
import com.draveto.home.HomePageData;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One page of the search results: the rides of one day, loaded page by page from the server as the
 * list is scrolled. An empty day offers to offer a ride on the route and to set a route alert.
 */
public class RideListingFragment extends Fragment implements JsonRideListingDataParser.SearchRideDataListener,
        NegativeScenarioView.TryAgainClickListener, View.OnClickListener {

    /**
     * Taken in onCreateView and cast to both RideListingActivity and RydeBaseActivity throughout,
     * so the host has to be both.
     */
    Activity activity;
    String logTag = "RideListingFragment";
    String searchDate, sourceId, destinationId, source, destination;
    /**
     * The whole-car flag of the search.
     */
    boolean searchTime;
    int requiredSeats;
    /**
     * Compared with RideListingActivity.currentPosition to tell whether this day is the one on
     * screen.
     */
    int pagePosition;
    /**
     * The first page's data; later pages only move its next page on. searchData is the same object.
     */
    SearchRideData rideListingData;
    SearchRideData searchData;
    RecyclerView recyclerView;
    /**
     * True from the start of a request until its answer reaches dataReceived.
     */
    boolean isLoading;
    /**
     * The adapter is built over this same list, so every change here is followed by a notify call.
     * While a further page loads, the last entry may be the type 2 loader row.
     */
    private List<RideData> rides = new ArrayList<>();
    private RideListAdapter adapter;
    private NegativeScenarioView errorView;
    private ProgressBar progressBar;
    private RydeTextView createAlertView;
    /**
     * Set after an empty first page; it turns the error view's button from retry into offering a
     * ride.
     */
    private boolean noData;

    public RideListingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.ride_listing_fragment_layout, container, false);
        Bundle args = getArguments();
        // The fragment has to be created with arguments; with no bundle this line fails.
        searchDate = args.getString(RidePagerAdaptor.searchAbleDateKey);
        sourceId = args.getString(RidePagerAdaptor.sourceIdKey);
        destinationId = args.getString(RidePagerAdaptor.destinationIdKey);
        source = args.getString(RidePagerAdaptor.sourceNameKey);
        destination = args.getString(RidePagerAdaptor.destinationNameKey);
        pagePosition = args.getInt(RidePagerAdaptor.currentPagePositionKey);
        // With no seat count or flag given, the search asks for one seat and not the whole car.
        requiredSeats = args.getInt("seat_count", 1);
        searchTime = args.getBoolean("is_full_car", false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RideListAdapter((RydeBaseActivity) activity, rides);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RideListingFragment$1(this));
        errorView = (NegativeScenarioView) view.findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        createAlertView = (RydeTextView) view.findViewById(R.id.txtCreateAlert);
        createAlertView.setOnClickListener(this);
        // Every new view starts a fresh load.
        executeQuery();
        return view;
    }

    /**
     * Loads the first page of this day.
     */
    void executeQuery() {
        // Both are hidden first, so only the state chosen below stays visible.
        errorView.setVisibility(View.GONE);
        createAlertView.setVisibility(View.GONE);
        // Offline, no request is sent and the error view's retry calls executeQuery again.
        if (!Utils.isNetworkAvailable(activity)) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            errorView.setNoInternetView();
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        RideListingActivity listingActivity = (RideListingActivity) activity;
        // True only for the page whose date matches the activity's date, ignoring case; every
        // other day sends false in the payload.
        boolean sameDate = searchDate != null && searchDate.equalsIgnoreCase(listingActivity.date);
        // The answer comes back to dataReceived, since this fragment is passed as the listener.
        new JsonRideListingDataParser().getRideListingData(listingActivity, activity, this, QueryBuilder.getSearchRideQuery(),
                QueryBuilder.getSearchRidePayload(sourceId, destinationId, source, destination, searchDate,
                        listingActivity.getAppliedFilters(), listingActivity.searchType, sameDate, searchTime, requiredSeats));
    }

    @Override
    public void dataReceived(ErrorData errorData, SearchRideData data) {
        // Answers that arrive after the fragment is detached are dropped, because the views and
        // getString need an attached fragment.
        if (!isAdded()) {
            return;
        }
        // Whether this is a further page depends only on whether a first page is already stored,
        // not on which request was sent.
        boolean paging = rideListingData != null;
        isLoading = false;
        progressBar.setVisibility(View.GONE);
        if (paging) {
            // Removes the loader row that was added at the end while this page loaded.
            toggleListLoader(false);
        }
        // A non-blank error message counts as failure even when data came with it. A blank message
        // together with data is handled as success.
        if (data == null || (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage()))) {
            String message = errorData != null ? errorData.getMessage() : null;
            // A failed further page keeps the list and only shows a message. A failed first page
            // replaces the list with the error view, whose retry reloads from the start.
            if (paging) {
                Utils.showErrorMessage(activity, Utils.isNullOrWhiteSpace(message) ? getString(R.string.some_went_wrong) : message);
            } else {
                recyclerView.setVisibility(View.GONE);
                if (Utils.isNullOrWhiteSpace(message)) {
                    errorView.setSomeThingWentWrong();
                } else {
                    errorView.setCustomErrorView(message);
                }
                errorView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // A missing ride list is handled as an empty page.
        List<RideData> pageRides = data.getRidesList() != null ? data.getRidesList() : new ArrayList<RideData>();
        if (paging) {
            // Only the next page is carried into the stored data. Example: with 10 rows and a
            // 5-ride page, start is 10 and rows 10 to 14 are announced as inserted.
            rideListingData.setNextPage(data.getNextPage());
            int start = rides.size();
            rides.addAll(pageRides);
            adapter.notifyItemRangeInserted(start, pageRides.size());
            return;
        }
        // Both fields refer to the same object from here on.
        rideListingData = data;
        searchData = data;
        // The whole list is replaced, so the adapter is told the full data set changed.
        rides.clear();
        rides.addAll(pageRides);
        adapter.notifyDataSetChanged();
        noData = rides.isEmpty();
        if (noData) {
            recyclerView.setVisibility(View.GONE);
            errorView.setNoSearchedRideFound();
            errorView.setVisibility(View.VISIBLE);
            // The alert link is shown only when the server sends alert text for the empty day.
            if (!Utils.isNullOrWhiteSpace(data.getAlertText())) {
                createAlertView.setText(data.getAlertText());
                createAlertView.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        RideListingActivity listingActivity = (RideListingActivity) activity;
        // Filters, the activity's loaded-data callback and analytics follow only the day on
        // screen, so the days loading off screen do not overwrite them.
        if (pagePosition == RideListingActivity.currentPosition) {
            listingActivity.setFilterSectionData(data.getFilterSectionList(), data.getFilterAppliedCount());
            listingActivity.onCurrentFragmentDataLoaded(data);
            if (noData) {
                Analytics.sendEvent(activity, listingActivity.getNoDataError(searchDate, data), 0, "search_list_no_data_error");
            } else {
                Analytics.sendEvent(activity, listingActivity.getStartedSearchList(data, data.getTotalResults(), searchDate, data.isAlertEnabled()), 0, "search_list_started");
            }
        }
        // Every day, visible or not, reports its total for its own position.
        listingActivity.updateActionBarTitle(data.getTotalResults(), pagePosition);
    }

    /**
     * Shows or removes the loader row (type 2) at the end of the list.
     */
    void toggleListLoader(boolean show) {
        // The loader row is an empty RideData of type 2 appended after the last ride.
        if (show) {
            RideData loader = new RideData();
            loader.setType(2);
            rides.add(loader);
            adapter.notifyItemInserted(rides.size() - 1);
        } else if (!rides.isEmpty() && rides.get(rides.size() - 1).getType() == 2) {
            rides.remove(rides.size() - 1);
            // After the removal the size equals the removed index. Example: 11 rows with the
            // loader at 10 leave size 10, and row 10 is reported removed.
            adapter.notifyItemRemoved(rides.size());
        }
    }

    /**
     * The empty state's button: offers a ride on this route, or retries after an error.
     */
    @Override
    public void tryAgainClicked() {
        // The same button serves both states, and noData picks which one applies.
        if (noData) {
            ((RideListingActivity) activity).openOfferRideActivity();
        } else {
            executeQuery();
        }
    }

    /**
     * The route alert link of an empty day: removes the alert when one is set, else creates one.
     */
    @Override
    public void onClick(View v) {
        // Nothing can be created or removed before the first page supplies the search and alert
        // ids.
        if (rideListingData == null) {
            return;
        }
        ((RydeBaseActivity) activity).showProgressDialog();
        // Removing sends only the alert id in the url with no payload. Creating sends the stored
        // search id.
        if (rideListingData.isAlertEnabled()) {
            new BaseDataParser().post((RydeBaseActivity) activity, activity, QueryBuilder.getDeleteRouteAlertUrl(rideListingData.getAlertId()), null, new RideListingFragment$3(this));
        } else {
            new BaseDataParser().post((RydeBaseActivity) activity, activity, QueryBuilder.getCreateRouteAlertUrl(), QueryBuilder.getCreateRouteAlertPayload(rideListingData.getSearchId()), new RideListingFragment$2(this));
        }
    }

    /**
     * Builds the analytics fields for a route alert change. An empty source or destination is left
     * out, and screen_source is always "sl".
     */
    final JSONObject getRouteAlertUpdateMixPaneldata(String source, String destination, String alertDate) {
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(source)) {
                params.put("alert_source", source);
            }
            if (!TextUtils.isEmpty(destination)) {
                params.put("alert_destination", destination);
            }
            // org.json drops a key whose value is null, so a null date leaves alert_date out.
            params.put("alert_date", alertDate);
            params.put("screen_source", "sl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The server's popup: the first button is positive, an optional second one negative.
     */
    final void showPopup(HomePageData.PopupInfo popupInfo) {
        // No dialog is shown unless the server sends at least one button.
        if (popupInfo == null || popupInfo.getButtonArrayList() == null || popupInfo.getButtonArrayList().size() == 0) {
            return;
        }
        // This button may be null; the dialog then still shows "OK", and that null is handed to
        // the listener.
        HomePageData.PopupInfo.ActionableButton positiveButton = popupInfo.getButtonArrayList().get(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_DialogTheme);
        if (!Utils.isNullOrWhiteSpace(popupInfo.getTitle())) {
            // Title and message are parsed as HTML, so server markup is rendered.
            builder.setTitle(Html.fromHtml(popupInfo.getTitle()));
        }
        if (!Utils.isNullOrWhiteSpace(popupInfo.getMessages())) {
            builder.setMessage(Html.fromHtml(popupInfo.getMessages()));
        }
        builder.setPositiveButton(positiveButton != null && !Utils.isNullOrWhiteSpace(positiveButton.getTitleText())
                ? positiveButton.getTitleText() : "OK", new RideListingFragment$4(this, positiveButton));
        // The negative button appears only when a second, non-null button with a non-blank title
        // exists.
        if (popupInfo.getButtonArrayList().size() > 1 && popupInfo.getButtonArrayList().get(1) != null
                && !Utils.isNullOrWhiteSpace(popupInfo.getButtonArrayList().get(1).getTitleText())) {
            builder.setNegativeButton(popupInfo.getButtonArrayList().get(1).getTitleText(), new RideListingFragment$5(this, popupInfo));
        }
        AlertDialog dialog = builder.create();
        // A tap outside the dialog dismisses it without either button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Dump.i(logTag, "popup shown " + popupInfo.getTitle());
    }
}
