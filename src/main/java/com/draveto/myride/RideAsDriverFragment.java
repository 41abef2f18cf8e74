/*
 * Shows the user's offered rides as a paged list and runs the actions on each row. refresh loads
 * the first page, and onScroll asks load for the next page once the last row is visible and
 * nextPageUrl is set. dataReceivedOwnerSection then replaces or appends rows in the rides list the
 * adapter reads. isLoading, isFirstPage and loadingPageUrl describe the one request in flight.
 * Edits pass a sign-in check and an editable check before OfferRydeActivity opens; cancels pass
 * the reason dialog to executeDeleteRideQuery, and its success reloads the list.
 */
package com.draveto.myride;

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
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.offerride.OfferRydeActivity;
import com.draveto.ridedetail.JsonEditRideDataParser;
import com.draveto.ridedetail.RideLeg;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Offered Rydes" tab of My Rydes: the rides the user drives, a page at a time, with start
 * and end, edit, cancel and view from each row.
 */
public class RideAsDriverFragment extends Fragment implements MyRidesActivity.IMyRideListener, MyRideDataListener,
        NegativeScenarioView.TryAgainClickListener, AbsListView.OnScrollListener, DeleteMyRideListener,
        JsonEditRideDataParser.IEditRideDataListener {

    /**
     * The reason code and text must be set before executeDeleteRideQuery runs, which puts them in
     * the delete payload.
     */
    String cancelReason;
    String cancelReasonText;

    private ListView listView;
    private NegativeScenarioView errorView;
    private RideAsDriverListAdapter adapter;
    /**
     * The adapter holds this same list, so rows change by editing it and calling
     * notifyDataSetChanged.
     */
    private final List<OwnerRide> rides = new ArrayList<>();
    /**
     * Null or blank when there is no further page. onScroll clears it before loading, and a failed
     * later page puts it back so a later scroll retries.
     */
    private String nextPageUrl;
    /**
     * Blocks further page requests until the current one is answered.
     */
    private boolean isLoading;
    private boolean isFirstPage;
    private String loadingPageUrl;
    /**
     * Kept so the edit check can run again once a sign-in (action 501) comes back.
     */
    private OwnerRide rideToEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_ride_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.rideList);
        errorView = (NegativeScenarioView) view.findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        adapter = new RideAsDriverListAdapter(getActivity(), rides, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        // Ignored before the view exists or once the fragment is detached; a refresh always
        // restarts from the first page.
        if (isAdded() && listView != null) {
            load(QueryBuilder.getRideAsOwnerApiUrl(), true);
        }
    }

    @Override
    public void tryAgainClicked() {
        refresh();
    }

    private void load(String url, boolean firstPage) {
        if (!Utils.isNetworkAvailable(getActivity())) {
            if (firstPage) {
                errorView.setNoInternetView();
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                // A later page that can't start for lack of network gets its URL back, so the next
                // scroll tries again.
                nextPageUrl = url;
            }
            return;
        }
        isLoading = true;
        isFirstPage = firstPage;
        loadingPageUrl = url;
        // Only the first page shows a blocking dialog; later pages load while the list stays
        // usable.
        if (firstPage) {
            ((RydeBaseActivity) getActivity()).showProgressDialog();
        }
        new JsonMyRidesDataParser().getMyRidesOwnerData((RydeBaseActivity) getActivity(), this, url);
    }

    @Override
    public void dataReceivedOwnerSection(ErrorData errorData, OwnerRideSection ownerRideSection) {
        // isLoading is cleared before the isAdded check, so a response arriving after detach can't
        // leave paging blocked.
        isLoading = false;
        if (!isAdded()) {
            return;
        }
        ((RydeBaseActivity) getActivity()).dismissDialog();
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            if (isFirstPage) {
                errorView.setCustomErrorView(errorData.getMessage());
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                // A failed later page restores its URL so the next scroll retries it, and the
                // error shows as a message rather than replacing the list.
                nextPageUrl = loadingPageUrl;
                Utils.showErrorMessage(getActivity(), errorData.getMessage());
            }
        } else if (ownerRideSection != null) {
            if (isFirstPage) {
                // A first page replaces the rows and later pages append to them.
                rides.clear();
            }
            if (ownerRideSection.getOwnerRideList() != null) {
                rides.addAll(ownerRideSection.getOwnerRideList());
            }
            // The section's next URL replaces the stored one, so a null or blank value ends
            // paging.
            nextPageUrl = ownerRideSection.getNextPageUrl();
            adapter.notifyDataSetChanged();
            // An empty list after this page shows the no-ride-offered view in place of the list.
            if (rides.isEmpty()) {
                errorView.setNoRideOffered();
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dataReceivedPassengerSection(ErrorData errorData, PassengerSection passengerSection) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The next page is asked for once the last row comes into view.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, rows 10 to 14 visible out of 15 gives 10 + 5 >= 15, so the next page loads.
        // nextPageUrl is cleared first, so further scroll events before the answer can't request
        // the same page twice.
        if (!isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !Utils.isNullOrWhiteSpace(nextPageUrl)) {
            String url = nextPageUrl;
            nextPageUrl = null;
            load(url, false);
        }
    }

    /**
     * A ride (or its repeats) cancelled on the detail screen: the list is read again.
     */
    public void changeRideStatusToCancel(String rideId, boolean isRepeat, int position) {
        refresh();
    }

    /**
     * Stores the ride so the parameterless overload can run the check again after sign-in.
     */
    public void executeIsRideEditableQuery(OwnerRide ride) {
        rideToEdit = ride;
        executeIsRideEditableQuery();
    }

    public void executeIsRideEditableQuery() {
        if (rideToEdit == null || !isAdded()) {
            return;
        }
        RydeBaseActivity activity = (RydeBaseActivity) getActivity();
        // An unverified mobile number opens sign-in with request 501 instead of checking, and
        // rideToEdit stays set for the retry.
        if (!StorageManager.getUserData().isMobileVerified()) {
            activity.openLoginActivity(false, 501);
        } else if (Utils.isNetworkAvailable(activity)) {
            activity.showProgressDialog();
            // The editable check is keyed by the ride leg's ride id, and the answer arrives in
            // dataReceivedEditRide.
            new JsonEditRideDataParser().checkRideEditable(activity, QueryBuilder.getCheckRideEditableUrl(rideToEdit.getRideLeg().getRideId()), this);
        } else {
            Utils.showErrorMessage(activity, getString(R.string.no_internet_found));
        }
    }

    @Override
    public void dataReceivedEditRide(ErrorData errorData, RideLeg rideLeg) {
        if (!isAdded()) {
            return;
        }
        ((RydeBaseActivity) getActivity()).dismissDialog();
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(getActivity(), errorData.getMessage());
        } else if (rideLeg != null) {
            // rideToEdit is cleared only when the editor opens, so an error or an empty answer
            // leaves it set.
            rideToEdit = null;
            Intent intent = new Intent(getActivity(), OfferRydeActivity.class);
            // The returned ride leg goes to OfferRydeActivity under rideDetailForEdit.
            intent.putExtra("rideDetailForEdit", rideLeg);
            ((RydeBaseActivity) getActivity()).startAnotherActivity(intent);
        }
    }

    public void showCancelRideDialog(OwnerRide ride) {
        // The dialog's repeat option follows the ride's own repeat flag, and its callback object
        // is given this fragment and the ride.
        RideCancellationDialogFragment.getNewInstance((RydeBaseActivity) getActivity(), ride.isRepeat(), ride.getCancellationReasonDetail(),
                new RideAsDriverFragment$1(this, ride)).show(getActivity().getFragmentManager(), "cancel_ride_dialog");
    }

    public void executeDeleteRideQuery(OwnerRide ride, boolean cancelRepeat) {
        RydeBaseActivity activity = (RydeBaseActivity) getActivity();
        activity.showProgressDialog();
        // The delete uses the leg's getId, while the edit check uses getRideId.
        String rideId = ride.getRideLeg().getId();
        // The activity is passed as both context and callback argument, and this fragment receives
        // the answer in dataReceived.
        new JsonDeleteMyRideParser().deleteMyRide(activity, activity, QueryBuilder.getDeleteMyRideUrl(rideId),
                QueryBuilder.getDeleteRidePayload(cancelRepeat, cancelReason, cancelReasonText), rideId, this);
    }

    @Override
    public void dataReceived(boolean isHit, String rideId, String message, ErrorData errorResponse) {
        if (!isAdded()) {
            return;
        }
        ((RydeBaseActivity) getActivity()).dismissDialog();
        // Success reloads the list from the first page instead of changing the row in place.
        if (isHit) {
            Utils.showSuccessMessage(getActivity(), getString(R.string.ryde_cancelled_message));
            refresh();
        } else {
            // Failure shows the server's message, or a generic one when that message is blank; the
            // list is left as it was.
            Utils.showErrorMessage(getActivity(), Utils.isNullOrWhiteSpace(message) ? getString(R.string.some_error_occurred) : message);
        }
    }
}
