/*
 * Drives a paged list of booking requests for one role. onCreateView wires the adaptor and scroll
 * listener and calls refresh, which picks the driver or passenger list URL and asks load for the
 * first page. load records the fetch in flight in isLoading, isFirstPage and loadingPageUrl, and
 * dataReceived reads them when the reply arrives to replace or extend the shared requests list.
 * onScroll fetches nextPageUrl once the last row shows. Accept, reject and cancel each show a
 * progress dialog, send their request and end in actionDone, which reports the outcome and reloads
 * from the first page.
 */
package com.draveto.chat;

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
import com.draveto.myride.PassengerRide;
import com.draveto.ridedetail.JsonCreateCancelRequestParser;

import java.util.ArrayList;

/**
 * One tab of the booking-request inbox: "Passenger" lists the requests the user sent, "Driver"
 * the ones received for the user's rides, a page at a time. A received request can be accepted or
 * rejected with a reason, a sent one cancelled or paid. An accept or reject action handed in from
 * a notification (arguments, or the activity's intentExtras later) is carried out once the list
 * has loaded.
 */
public class BookingRequestFragment extends Fragment implements MyMessageActivity.IMyMessageListener,
        JsonMessageListParser.MessageListListener, JsonAcceptRejectRequestParser.AcceptRejectListener,
        MessageAdaptor.RequestActionListener, JsonCreateCancelRequestParser.CreateCancelListener,
        NegativeScenarioView.TryAgainClickListener, AbsListView.OnScrollListener {

    /**
     * Any value other than "Driver" (case-insensitive), including null, behaves as the passenger
     * list.
     */
    private String type;
    private ListView listView;
    private NegativeScenarioView errorView;
    private MessageAdaptor adaptor;
    /**
     * Handed to MessageAdaptor as its data, so it is only changed in place (cleared and appended),
     * never replaced.
     */
    private final ArrayList<ChatDetail> requests = new ArrayList<>();
    /**
     * Null or blank means there is no page left to fetch or one is being fetched; onScroll clears
     * it before loading so each page is requested once.
     */
    private String nextPageUrl;
    /**
     * True from load until dataReceived; keeps onScroll from starting a second page while one is
     * on its way.
     */
    private boolean isLoading;
    /**
     * Together with loadingPageUrl, describes the fetch in flight: whether its reply replaces the
     * list, and which URL to put back if a later page fails.
     */
    private boolean isFirstPage;
    private String loadingPageUrl;
    /**
     * Bundle with "action", "rri" and the reject keys, kept until a first page has loaded and then
     * used once by handlePendingAction.
     */
    private Bundle pendingAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_ride_fragment_layout, container, false);
        // With arguments that lack "type" this is null, which isDriver treats as the passenger
        // list.
        type = getArguments() != null ? getArguments().getString("type") : "Passenger";
        // The whole arguments bundle becomes the pending action, so the same keys are read from it
        // as from the activity's intentExtras.
        if (getArguments() != null && getArguments().containsKey("action")) {
            pendingAction = getArguments();
        }
        listView = (ListView) view.findViewById(R.id.rideList);
        errorView = (NegativeScenarioView) view.findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        // The adaptor shares the requests list, so notifyDataSetChanged is enough after it
        // changes.
        adaptor = new MessageAdaptor((RydeBaseActivity) getActivity(), requests);
        adaptor.setListType(type);
        adaptor.setFragment(this);
        adaptor.setRequestActionListener(this);
        listView.setAdapter(adaptor);
        listView.setOnScrollListener(this);
        refresh();
        return view;
    }

    private boolean isDriver() {
        return "Driver".equalsIgnoreCase(type);
    }

    @Override
    public void refresh() {
        // refresh is also called by the activity and after every action; without a view or an
        // attached activity there is nothing to load into.
        if (!isAdded() || listView == null) {
            return;
        }
        MyMessageActivity activity = (MyMessageActivity) getActivity();
        // Only the driver tab takes an action handed to the activity later; clearing intentExtras
        // there makes one refresh consume it, replacing any action still pending.
        if (isDriver() && activity.intentExtras != null) {
            pendingAction = activity.intentExtras;
            activity.intentExtras = null;
        }
        // Always starts over from the first page, whose reply clears the list.
        load(isDriver() ? QueryBuilder.getMyMessageListUrlAsDriver() : QueryBuilder.getMyMessageListUrlAsPassenger(), true);
    }

    @Override
    public void tryAgainClicked() {
        refresh();
    }

    private void load(String url, boolean firstPage) {
        if (!Utils.isNetworkAvailable(getActivity())) {
            // Offline on the first page shows the no-internet view in place of the list; on a
            // later page the URL is put back so the next scroll to the bottom retries it.
            // isLoading is left as it was.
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
        // Only the first page shows the progress dialog; later pages load behind the list.
        if (firstPage) {
            ((RydeBaseActivity) getActivity()).showProgressDialog();
        }
        new JsonMessageListParser().getMessageList((RydeBaseActivity) getActivity(), this, url);
    }

    @Override
    public void dataReceived(ErrorData error, BookingRequestData messageListData) {
        // Cleared before the attach check, so paging is not left blocked by a reply that arrives
        // while detached.
        isLoading = false;
        if (!isAdded()) {
            return;
        }
        ((RydeBaseActivity) getActivity()).dismissDialog();
        // An error counts only with a non-blank message; an ErrorData with an empty message falls
        // through to the data handling.
        if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
            // A failed first page hides the list behind the error view; a failed later page keeps
            // the rows, restores its URL so scrolling retries it, and shows the message.
            if (isFirstPage) {
                errorView.setCustomErrorView(error.getMessage());
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                nextPageUrl = loadingPageUrl;
                Utils.showErrorMessage(getActivity(), error.getMessage());
            }
            return;
        }
        // No data and no error: nothing changes beyond the dismissed dialog.
        if (messageListData == null) {
            return;
        }
        if (isFirstPage) {
            // Cleared only once a first page has arrived, so the old rows stay in the list until
            // then.
            requests.clear();
        }
        if (messageListData.getRequestList() != null) {
            requests.addAll(messageListData.getRequestList());
        }
        // Taken from every reply; null or blank ends paging.
        nextPageUrl = messageListData.getNextPage();
        adaptor.notifyDataSetChanged();
        // The empty-state text depends on the tab: nothing received for the driver, nothing sent
        // for the passenger.
        if (requests.isEmpty()) {
            if (isDriver()) {
                errorView.setNoRequestReceived();
            } else {
                errorView.setNoRequestSent();
            }
            errorView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // Run after a first page so getMessageData can find the request in the fresh list; a first
        // page that fails returns earlier and leaves pendingAction for the next successful
        // refresh.
        if (isFirstPage) {
            handlePendingAction();
        }
    }

    /**
     * A notification's accept, or its reject with the reason picked there (or, without one, the
     * reject dialog), for the request "rri" of the list.
     */
    private void handlePendingAction() {
        // Taken and cleared before acting, so the action runs once even though accept or reject
        // ends in another refresh and first-page load.
        Bundle action = pendingAction;
        pendingAction = null;
        if (action == null || action.getString("rri") == null) {
            return;
        }
        String requestId = action.getString("rri");
        String productType = action.getString("product_type_name");
        // Defaults to "" so endsWith works without an "action" key; the value only has to end with
        // the accept or reject constant, and any other value does nothing.
        String actionName = action.getString("action", "");
        if (actionName.endsWith(MyMessageActivity.acceptAction)) {
            onAcceptRequestClicked(requestId, productType);
        } else if (actionName.endsWith(MyMessageActivity.rejectAction)) {
            // A reason chosen in the notification ("rejectionKlass", with "rejectionReason" as the
            // comment) rejects at once, without the dialog.
            if (!Utils.isNullOrWhiteSpace(action.getString("rejectionKlass"))) {
                executeRejectRequest(requestId, productType, action.getString("rejectionKlass"), action.getString("rejectionReason"));
            } else {
                // Without one, the dialog gets the reasons of the row with that id, or null when
                // that request is not in the loaded list.
                ChatDetail request = adaptor.getMessageData(requestId);
                onRejectRequestRequestClicked(requestId, productType, request != null ? request.getRejectionReasonDetail() : null);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires at the bottom of a non-empty list, e.g. firstVisibleItem 12 + visibleItemCount 8
        // >= totalItemCount 20; the totalItemCount > 0 test keeps an empty list from paging.
        if (!isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !Utils.isNullOrWhiteSpace(nextPageUrl)) {
            String url = nextPageUrl;
            // Cleared before loading so further scroll callbacks during this fetch don't request
            // it again; load and dataReceived put it back on failure.
            nextPageUrl = null;
            load(url, false);
        }
    }

    @Override
    public void onAcceptRequestClicked(String requestId, String productTypeName) {
        RydeBaseActivity activity = (RydeBaseActivity) getActivity();
        activity.showProgressDialog();
        new JsonAcceptRejectRequestParser().getAcceptRejectStatus(activity, activity, this,
                QueryBuilder.getRequestAcceptQuery(requestId), QueryBuilder.getUpdateRequestPayload(productTypeName), true);
    }

    @Override
    public void onRejectRequestRequestClicked(String requestId, String productTypeName, PassengerRide.CancellationReasonDetail cancellationReasonDetail) {
        // cancellationReasonDetail may be null when handlePendingAction cannot find the row; the
        // dialog goes on the activity's framework fragment manager.
        RideRejectDialogFragment.getNewInstance((RydeBaseActivity) getActivity(), cancellationReasonDetail,
                new RejectRequestDialogListener(this, requestId, productTypeName)).show(getActivity().getFragmentManager(), "reject_request_dialog");
    }

    /**
     * Public entry also used by handlePendingAction: rejectReason takes the notification's
     * "rejectionKlass" and comment its "rejectionReason".
     */
    public void executeRejectRequest(String requestId, String productTypeName, String rejectReason, String comment) {
        RydeBaseActivity activity = (RydeBaseActivity) getActivity();
        activity.showProgressDialog();
        new JsonAcceptRejectRequestParser().getAcceptRejectStatus(activity, activity, this,
                QueryBuilder.getRequestRejectQuery(requestId), QueryBuilder.getRejectRequestPayload(productTypeName, rejectReason, comment), false);
    }

    @Override
    public void onCancelRequestClicked(String requestId, String productTypeName) {
        RydeBaseActivity activity = (RydeBaseActivity) getActivity();
        activity.showProgressDialog();
        // Cancels a sent request with the same product-type payload that accept sends.
        new JsonCreateCancelRequestParser().getCreateCancelStatus(activity, activity, this,
                QueryBuilder.getCancelRequestQuery(requestId), QueryBuilder.getUpdateRequestPayload(productTypeName), true);
    }

    @Override
    public void getAcceptedStatus(ErrorData error, boolean isAccepted) {
        actionDone(error, isAccepted, R.string.request_accepted_message);
    }

    @Override
    public void getRejectedStatus(ErrorData error, boolean isAccepted) {
        actionDone(error, isAccepted, R.string.request_rejected_message);
    }

    /**
     * Only cancel requests go through JsonCreateCancelRequestParser here, so a create result needs
     * no handling.
     */
    @Override
    public void getCreateStatus(ErrorData errorData, boolean status) {
    }

    @Override
    public void getCancelStatus(ErrorData errorData, boolean status) {
        actionDone(errorData, status, R.string.request_cancelled_message);
    }

    private void actionDone(ErrorData error, boolean success, int messageId) {
        // Detached: no dialog to dismiss and no list to reload.
        if (!isAdded()) {
            return;
        }
        ((RydeBaseActivity) getActivity()).dismissDialog();
        // Same non-blank message rule as dataReceived; the success message shows only when there
        // is no such error and the flag is true.
        if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
            Utils.showErrorMessage(getActivity(), error.getMessage());
        } else if (success) {
            Utils.showSuccessMessage(getActivity(), getString(messageId));
        }
        // Reloads after failure too, so the rows follow the server state; on the driver tab this
        // also picks up a newer intentExtras.
        refresh();
    }

    /**
     * 300: back from the ride detail opened from a row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any resultCode reloads, a cancelled return included; other request codes are ignored.
        if (requestCode == 300) {
            refresh();
        }
    }
}
