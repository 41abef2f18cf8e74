/*
 * A scroll listener that asks the owning fragment for the next page once the list is scrolled to
 * its last item, a page is not already loading, and a next page URL exists.
 */
package com.draveto.wallet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.draveto.sdk.log.Dump;

class TransactionHistoryFragment$1 extends RecyclerView.OnScrollListener {
    final TransactionHistoryFragment fragment;

    TransactionHistoryFragment$1(TransactionHistoryFragment transactionhistoryfragment) {
        super();
        fragment = transactionhistoryfragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int x, int y) {
        super.onScrolled(recyclerview, x, y);
        // Assumes the RecyclerView uses a LinearLayoutManager; any other layout manager makes this
        // cast throw.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
        int visibleItemCount = linearLayoutManager.getChildCount();
        int totalItemCount = linearLayoutManager.getItemCount();
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // Example: with 10 items, the first visible at position 6 and 4 visible, 6 + 4 >= 10, so
        // executeQuery(true) runs if nothing is loading and a next page URL is set.
        if (!fragment.isLoading && firstVisibleItemPosition + visibleItemCount >= totalItemCount && fragment.historyData.getNextPageUrl() != null && !fragment.isLoading) {
            Dump.i(fragment.tag, (new StringBuilder("Load next page :- ")).append(fragment.historyData.getNextPageUrl()).toString());
            fragment.executeQuery(true);
        }
    }
}
