/*
 * Loads the home cards with executeQuery; dataReceivedHomeWidget then either fills the shared list
 * or picks an error state. A receiver registered in onCreate and unregistered in onDestroy handles
 * status broadcasts: it dismisses the activity's dialog, shows the message as an error or success,
 * and reloads. Loads also come from onResume when StorageManager's refresh flag is set, and from
 * the try-again button. An accept or reject action handed over before the fragment is attached
 * waits in pendingActionable until onActivityCreated starts it as a service.
 */
package com.draveto.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.draveto.R;
import com.draveto.common.ErrorData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.RydeRecyclerView;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Home tab: the home cards from the widgets API in a list. It also receives the result of
 * the card and notification actions run by ActionableService, closes the progress, shows the
 * result and reloads the cards.
 */
public class HomeFragment extends Fragment implements HomePageDataListener, NegativeScenarioView.TryAgainClickListener {

    private final String logTag = "HomeFragment";
    /**
     * Status broadcasts have to use this action to reach the receiver.
     */
    public static final String actionStatusReceiverAction = "com.draveto.status.action.receiver";
    private RydeRecyclerView widgetListView;
    private ProgressBar progressBar;
    private NegativeScenarioView errorView;
    private final List<HomeWidget> homeWidgetList = new ArrayList<>();
    private HomeWidgetListAdapter adapter;
    /**
     * An accept or reject from a notification, started once the fragment is attached.
     */
    private HomePageData.PopupInfo.ActionableButton pendingActionable;

    /**
     * Created along with the fragment but registered against the activity, so the same activity
     * has to unregister it.
     */
    private final BroadcastReceiver actionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive while the fragment is detached, and then getActivity is null.
            RydeBaseActivity activity = (RydeBaseActivity) getActivity();
            if (activity == null) {
                return;
            }
            // Logs the widget position extra, or -1 when it is missing.
            Dump.i(logTag, "action status of widget " + intent.getIntExtra(HomeActivity.widgetPositionKey, -1));
            activity.dismissDialog();
            String message = intent.getStringExtra("actionStatusMessage");
            if (!Utils.isNullOrWhiteSpace(message)) {
                if (intent.getBooleanExtra("isError", false)) {
                    Utils.showErrorMessage(activity, message);
                } else {
                    Utils.showSuccessMessage(activity, message);
                }
            }
            // The cards reload after every status broadcast, with or without a message.
            initFragment();
        }
    };

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(actionStatusReceiverAction);
        // From API 33 the not-exported flag limits delivery to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(actionStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(actionStatusReceiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_layout, container, false);
        widgetListView = (RydeRecyclerView) view.findViewById(R.id.homeWidgetList);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        errorView = (NegativeScenarioView) view.findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        widgetListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeWidgetListAdapter((RydeBaseActivity) getActivity(), homeWidgetList);
        widgetListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pending action starts before the first load. Both run here so that getActivity is
        // non-null.
        startPendingActionable();
        executeQuery();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by the screens after a booking, a payment or an NPS answer.
        if (StorageManager.isHomeNeedToRefresh()) {
            // The flag is cleared before reloading so that one request causes only one refresh.
            StorageManager.setHomeNeedToRefresh(false);
            initFragment();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate and relies on the activity still being attached.
        getActivity().unregisterReceiver(actionStatusReceiver);
        super.onDestroy();
    }

    /**
     * Keeps an accept or reject action and runs it as soon as the fragment is attached.
     */
    public void setAcceptRejectActionable(HomePageData.PopupInfo.ActionableButton actionableButton) {
        // The action is always stored. If the fragment is not attached yet, onActivityCreated
        // starts it later.
        pendingActionable = actionableButton;
        if (isAdded()) {
            startPendingActionable();
        }
    }

    private void startPendingActionable() {
        if (pendingActionable != null && pendingActionable.getActionIntent() != null) {
            getActivity().startService(pendingActionable.getActionIntent());
        }
        // Cleared even when there is no intent, so an action never runs twice.
        pendingActionable = null;
    }

    /**
     * Reloads the cards.
     */
    public void initFragment() {
        // Skipped before the view exists; onActivityCreated runs the first load itself.
        if (isAdded() && getView() != null) {
            executeQuery();
        }
    }

    /**
     * A cancelled forced upgrade keeps the user out of home, as on the other screens.
     */
    public void onUpGradeCanceled() {
        // Finishes the activity only when the stored upgrade configuration marks the upgrade as
        // forced.
        if (StorageManager.getConfigurationSetting() != null && StorageManager.getConfigurationSetting().getUpgradeConfig() != null
                && StorageManager.getConfigurationSetting().getUpgradeConfig().isForcedUpgrade() && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 118: the location permission asked for by a card or notification action.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK && getActivity() != null) {
            ((HomeActivity) getActivity()).startServiceOrLocation();
        }
    }

    private void executeQuery() {
        // Offline, no request is sent and the list is hidden; the error view's retry tries again.
        if (!Utils.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.GONE);
            widgetListView.setVisibility(View.GONE);
            errorView.setNoInternetView();
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The answer comes back to dataReceivedHomeWidget, since this fragment is the listener.
        new jsonHomeWidgetDataParser().getHomeWidgetData((RydeBaseActivity) getActivity(), getActivity(), this,
                QueryBuilder.getHomeWidgetApiUrl(), QueryBuilder.getHomeWidgetPayload());
    }

    @Override
    public void dataReceivedHomeWidget(HomePageData homePageData, ErrorData error) {
        // Answers that arrive after detaching or after the view is gone are dropped.
        if (!isAdded() || getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Only a non-empty card list counts as success. An empty list with no error falls through
        // to the error view.
        if (homePageData != null && homePageData.getRydePoolHomeWidgetList() != null && homePageData.getRydePoolHomeWidgetList().size() > 0) {
            homeWidgetList.clear();
            homeWidgetList.addAll(homePageData.getRydePoolHomeWidgetList());
            adapter.notifyDataSetChanged();
            widgetListView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            // The popup is handed to the activity as a one-item list.
            if (homePageData.getPopupInfo() != null) {
                ((HomeActivity) getActivity()).dataReceived(Collections.singletonList(homePageData.getPopupInfo()));
            }
            // The flag is set before the activity starts, so the coach marks open only once.
            if (!StorageManager.isHomeCoachMarkShown()) {
                StorageManager.setShowHomeCoachMark(true);
                startActivity(new Intent(getActivity(), HomeCoachMarksActivity.class));
            }
        } else {
            // The old cards stay in the list but are hidden behind the error view.
            widgetListView.setVisibility(View.GONE);
            // A server message comes first, then the configured refresh card if it has a title,
            // then the generic error.
            if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
                errorView.setCustomErrorView(error.getMessage());
            } else if (StorageManager.getConfigurationSetting() != null && StorageManager.getConfigurationSetting().getHomeRefreshCard() != null
                    && !Utils.isNullOrWhiteSpace(StorageManager.getConfigurationSetting().getHomeRefreshCard().getTitle())) {
                errorView.setError(StorageManager.getConfigurationSetting().getHomeRefreshCard().getTitle(),
                        StorageManager.getConfigurationSetting().getHomeRefreshCard().getMessage());
            } else {
                errorView.setSomeThingWentWrong();
            }
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void tryAgainClicked() {
        executeQuery();
    }
}
