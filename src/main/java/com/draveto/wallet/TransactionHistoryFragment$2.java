/*
 * A Runnable that shows the fragment's list loader, then asks JsonTransactionHistoryParser to
 * fetch the page at the fragment's next page URL, passing the fragment as the callback.
 */
package com.draveto.wallet;

import com.draveto.common.RydeBaseActivity;

class TransactionHistoryFragment$2 implements Runnable {
    final TransactionHistoryFragment fragment;

    TransactionHistoryFragment$2(TransactionHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.toggleListLoader(true);
        (new JsonTransactionHistoryParser()).getTransactionList((RydeBaseActivity) fragment.getActivity(), fragment.historyData.getNextPageUrl(), fragment);
    }
}
