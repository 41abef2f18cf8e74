/*
 * Shows the user's passenger bookings in a list that fetches further pages as the user scrolls to
 * its end. refresh() always starts again from the first-page URL, and onScroll() takes the
 * next-page URL that the server last returned. Both go through load(), which starts
 * JsonMyRidesDataParser, and the reply comes back through dataReceivedPassengerSection(). The
 * fields isLoading, isFirstPage and loadingPageUrl describe the one request in flight. They decide
 * whether its result replaces or extends the rides list that the adapter displays.
 */
package com.draveto.myride;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.draveto.R;
import com.draveto.common.ErrorData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Booked Rydes" tab of My Rydes: the user's bookings, a page at a time.
 */
public class RideAsPassengerFragment extends Fragment implements MyRidesActivity.IMyRideListener, MyRideDataListener,
        NegativeScenarioView.TryAgainClickListener, AbsListView.OnScrollListener {

    private ListView listView;
    private NegativeScenarioView errorView;
    private RideAsPassengerListAdapter adapter;
    /**
     * Handed to the adapter at creation, so it is only changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private final List<PassengerRide> rides = new ArrayList<>();
    /**
     * URL of the page still to fetch; null or blank means there is none left or a load has already
     * taken it.
     */
    private String nextPageUrl;
    /**
     * Stops onScroll from starting a second request while one is pending.
     */
    private boolean isLoading;
    private boolean isFirstPage;
    /**
     * Kept so that a failed later page can put its URL back into nextPageUrl and be retried on the
     * next scroll.
     */
    private String loadingPageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_ride_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.rideList);
        errorView = (NegativeScenarioView) view.findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        adapter = new RideAsPassengerListAdapter((RydeBaseActivity) getActivity(), rides, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        // Skips the request while the fragment is detached or before its views exist; onCreateView
        // calls this only after listView is set.
        if (isAdded() && listView != null) {
            load(QueryBuilder.getRideAsPassengerApiUrl(), true);
        }
    }

    @Override
    public void tryAgainClicked() {
        refresh();
    }

    private void load(String url, boolean firstPage) {
        if (!Utils.isNetworkAvailable(getActivity())) {
            // When offline, a first page shows the no-internet screen in place of the list. A
            // later page only puts its URL back, so the next scroll tries again.
            if (firstPage) {
                errorView.setNoInternetView();
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                nextPageUrl = url;
            }
            return;
        }
        isLoading = true;
        isFirstPage = firstPage;
        loadingPageUrl = url;
        if (firstPage) {
            ((RydeBaseActivity) getActivity()).showProgressDialog();
        }
        new JsonMyRidesDataParser().getMyRidesPassengerData((RydeBaseActivity) getActivity(), this, url);
    }

    @Override
    public void dataReceivedPassengerSection(ErrorData errorData, PassengerSection passengerSection) {
        // Cleared before the isAdded check, so a reply that arrives after detaching does not leave
        // paging blocked.
        isLoading = false;
        if (!isAdded()) {
            return;
        }
        ((RydeBaseActivity) getActivity()).dismissDialog();
        // An error with a blank message and a null section matches neither branch, so only the
        // dialog is dismissed.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            if (isFirstPage) {
                errorView.setCustomErrorView(errorData.getMessage());
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                nextPageUrl = loadingPageUrl;
                Utils.showErrorMessage(getActivity(), errorData.getMessage());
            }
        } else if (passengerSection != null) {
            if (isFirstPage) {
                // A first page replaces the list; later pages are appended to it.
                rides.clear();
            }
            if (passengerSection.getPassengerRideList() != null) {
                rides.addAll(passengerSection.getPassengerRideList());
            }
            nextPageUrl = passengerSection.getNextPageUrl();
            adapter.notifyDataSetChanged();
            // Checked after merging, so an empty later page never shows the no-bookings screen
            // while rows exist.
            if (rides.isEmpty()) {
                errorView.setNoBookings();
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dataReceivedOwnerSection(ErrorData errorData, OwnerRideSection ownerRideSection) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last row is visible: with 10 as the first visible row, 5 visible and 15
        // in total, 10 + 5 >= 15 loads the next page. nextPageUrl is cleared before loading so
        // repeated scroll events cannot send the request twice.
        if (!isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !Utils.isNullOrWhiteSpace(nextPageUrl)) {
            String url = nextPageUrl;
            nextPageUrl = null;
            load(url, false);
        }
    }

    /**
     * A booking cancelled on its detail screen: it is shown cancelled at once, and the list is read
     * again whenever the id is unknown or a refresh is asked for.
     */
    public void changeOrderStatusToCancel(String orderId, boolean refreshList) {
        // Only the first ride whose order id matches is updated in place; a null id or no match
        // falls through to a full reload.
        if (!refreshList && orderId != null) {
            for (PassengerRide ride : rides) {
                if (orderId.equals(ride.getOrderId())) {
                    ride.setStatus(getString(R.string.booking_cancelled_status));
                    ride.setCancelable(false);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        refresh();
    }

    /**
     * 407: a seat cancellation started from a row's menu.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 407 && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }
}
