/*
 * Shows a paged list of wallet transactions of one type. onCreateView reads the type, wires up the
 * views and scroll listener, then calls executeQuery(false), which resets all list state and
 * requests the first page. Each page returns through dataReceived; the first page after a reset
 * adds a header row, and every page adds one row per transaction. A paged call to executeQuery
 * keeps the existing items and adapter, so later pages extend the same list.
 */
package com.draveto.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.draveto.R;
import com.draveto.chat.MyMessageActivity;
import com.draveto.common.Constants;
import com.draveto.common.ErrorData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;

import java.util.ArrayList;

/**
 * One tab of TransactionHistoryActivity: the transactions of the type in the "type" argument
 * ("payout" or "earnings"), a header row with the balance, and the next page loaded when the list
 * is scrolled to its end ($1 watches the scroll, $2 fetches the page).
 */
public class TransactionHistoryFragment extends Fragment implements MyMessageActivity.IMyMessageListener,
        JsonTransactionHistoryParser.TransactionHistoryListener, NegativeScenarioView.TryAgainClickListener {

    String tag = "TransactionHistoryFragment";
    /**
     * True while a page is being fetched; paging waits for it.
     */
    boolean isLoading = false;
    /**
     * The last page received; its next page URL drives paging. Empty until the first page arrives.
     */
    TransactionHistoryData historyData = new TransactionHistoryData();
    private String type;
    private RecyclerView listView;
    private ProgressBar progressBar;
    private NegativeScenarioView errorView;
    private ArrayList<TransactionHistoryData.TransactionHistoryListData> items;
    private TransactionHistoryListAdapter adapter;

    public TransactionHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.earning_detail_breakdown_layout, container, false);
        // getArguments must not be null, so the fragment has to be created with an arguments
        // bundle. A missing "type" key gives null, which is passed to the URL builder unchanged.
        type = getArguments().getString("type");
        progressBar = (ProgressBar) view.findViewById(R.id.waitCursor);
        errorView = (NegativeScenarioView) view.findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        listView = (RecyclerView) view.findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listView.addOnScrollListener(new TransactionHistoryFragment$1(this));
        executeQuery(false);
        return view;
    }

    /**
     * paging false loads the first page afresh; true posts the fetch of the next page.
     */
    void executeQuery(boolean paging) {
        // Set before either branch, so the flag already reads true while a paged fetch is only
        // queued.
        isLoading = true;
        if (paging) {
            listView.post(new TransactionHistoryFragment$2(this));
            return;
        }
        // Clearing items and adapter makes the next dataReceived rebuild the header and attach a
        // new adapter, which drops every page loaded so far. historyData is reset so no stale
        // next-page link remains.
        items = null;
        adapter = null;
        historyData = new TransactionHistoryData();
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        if (Utils.isNetworkAvailable(getActivity())) {
            new JsonTransactionHistoryParser().getTransactionList((RydeBaseActivity) getActivity(),
                    QueryBuilder.getTransactionHistoryUrl(type), this);
        } else {
            // No request is made while offline, so no callback will clear the flag; it is cleared
            // here instead.
            isLoading = false;
            progressBar.setVisibility(View.GONE);
            errorView.setNoInternetView();
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        // Always reloads from the first page.
        executeQuery(false);
    }

    @Override
    public void tryAgainClicked() {
        executeQuery(false);
    }

    @Override
    public void dataReceived(ErrorData error, TransactionHistoryData transactionHistoryData) {
        isLoading = false;
        // The flag is cleared before this return, so a detached fragment is not left marked as
        // loading. Returning early avoids touching views once the activity is gone.
        if (getActivity() == null) {
            return;
        }
        // Removes the loader row added for a paged fetch before new rows are appended, so the
        // loader never sits between two pages.
        toggleListLoader(false);
        progressBar.setVisibility(View.GONE);
        // An error with a non-blank message takes precedence over any data, and the list is left
        // as it was.
        if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
            Utils.showErrorMessage(getActivity(), error.getMessage());
        } else if (transactionHistoryData != null) {
            // The newest response is kept whole so paging can read the next page from it.
            historyData = transactionHistoryData;
            // Only the first page after a reset builds the header, from that page's header; the
            // headers of later pages are ignored.
            if (items == null) {
                items = new ArrayList<>();
                TransactionHistoryData.TransactionHistoryListData header = new TransactionHistoryData.TransactionHistoryListData();
                header.setKey(Constants.headerType);
                header.setHeader(transactionHistoryData.getHeader());
                items.add(header);
            }
            if (transactionHistoryData.getTransactionDataArrayList() != null) {
                for (TransactionHistoryData.TransactionData data : transactionHistoryData.getTransactionDataArrayList()) {
                    TransactionHistoryData.TransactionHistoryListData row = new TransactionHistoryData.TransactionHistoryListData();
                    row.setKey(Constants.itemType);
                    row.setTransactionData(data);
                    items.add(row);
                }
            }
            // The first page creates the adapter over the shared items list; later pages add to
            // that same list and only notify.
            if (adapter == null) {
                adapter = new TransactionHistoryListAdapter((RydeBaseActivity) getActivity(), items);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            listView.setVisibility(View.VISIBLE);
        }
        // items is still null only when no page has been accepted since the reset, for example
        // after an error or null data on the first request.
        if (items == null) {
            errorView.setNoResultFoundView();
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds or removes the loader row at the end of the list.
     */
    void toggleListLoader(boolean isVisible) {
        // Does nothing until the first page has built both the list and the adapter.
        if (items == null || adapter == null) {
            return;
        }
        if (isVisible) {
            TransactionHistoryData.TransactionHistoryListData loader = new TransactionHistoryData.TransactionHistoryListData();
            loader.setKey(Constants.footerType);
            items.add(loader);
            adapter.notifyItemInserted(items.size() - 1);
        } else if (items.size() > 0 && adapter.getItemViewType(items.size() - 1) == 2) {
            items.remove(items.size() - 1);
            // The position reported is the old last index. With 11 rows and the loader at index
            // 10, removal leaves a size of 10, and 10 is reported.
            adapter.notifyItemRemoved(items.size());
        }
    }
}
