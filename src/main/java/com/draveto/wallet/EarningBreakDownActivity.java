/*
 * Shows the earnings breakdown for one transaction, chosen by the "reference_id" intent extra, as
 * a paged list. executeQuery starts a fetch through JsonEarningBreakDownParser, and the result
 * comes back to dataReceived. The first response creates listData and the adapter, with a header
 * row first and then one row per ride result; later pages append to the same list. Scrolling to
 * the end requests the URL in transactionDetail.getNextPageUrl(). The loading flag keeps at most
 * one request in flight, and a footer loader row is shown while a page is fetched. onResume and
 * onStop keep a "Running" flag in preferences that isActivityRunning reads back.
 */
package com.draveto.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.draveto.R;
import com.draveto.common.Constants;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.DividerViewDecorator;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;

public class EarningBreakDownActivity extends RydeBaseActivity implements NegativeScenarioView.TryAgainClickListener, JsonEarningBreakDownParser.EarningBreakDownDataListener {
    /**
     * Set when a request starts. Cleared by dataReceived, by the no-internet and no-result views,
     * and by the paging branch when it has nothing to fetch. While it is true, executeQuery and
     * the scroll listener do nothing.
     */
    boolean loading = false;
    /**
     * The most recent response. Only its next-page URL is used after it is stored, to decide
     * whether another page exists and where to fetch it.
     */
    TransactionHistoryDetailData transactionDetail;
    RecyclerView listView;
    private ProgressBar progressBar;
    private NegativeScenarioView negativeScenarioView;
    /**
     * Stays null when the intent carries no "reference_id" extra, and is then passed as is to
     * QueryBuilder.
     */
    private String referenceId;
    /**
     * A null adapter marks "no page received yet", so dataReceived starts a new list and adds the
     * header row; onNewIntent sets it back to null to rebuild from scratch.
     */
    private EarningBreakDownListAdapter adapter;
    /**
     * This is the list object the adapter holds, so rows added here show up after a notify call.
     */
    private ArrayList<TransactionHistoryDetailData.EarningBreakDownListData> listData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.sendNotificationClicked(this, getIntent());

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("reference_id"))
                referenceId = getIntent().getExtras().getString("reference_id");
        }
        // The layout must be set before intiView, because intiView looks up the progress bar,
        // error view and list by id.
        setContentView(R.layout.earning_detail_breakdown_layout);
        createActionBar();
        intiView();
        executeQuery(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Utils.sendNotificationClicked(this, intent);
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("reference_id"))
                referenceId = intent.getExtras().getString("reference_id");
        }
        // Clearing both makes the next response build a new list and adapter instead of appending
        // to the previous transaction's rows.
        adapter = null;
        listData = null;
        intiView();
        executeQuery(false);
    }

    /**
     * With paging false, it hides the list and error view behind the full-screen progress bar and
     * loads the first page. With paging true, it keeps the list visible, adds a footer loader row
     * and loads the next page. If loading is already true, the call is ignored.
     */
    final void executeQuery(boolean paging) {
        if (!loading) {
            loading = true;
            if (!paging) {
                progressBar.setVisibility(View.VISIBLE);
                negativeScenarioView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                // Without a network, no request is made and the no-internet view is shown; that
                // view also clears loading, so Try Again can start a fetch.
                if (Utils.isNetworkAvailable(this)) {
                    JsonEarningBreakDownParser jsonEarningBreakDownParser = new JsonEarningBreakDownParser();
                    jsonEarningBreakDownParser.getEarningBreakDownDetail(this, QueryBuilder.getTransactionHistoryDetailUrl(referenceId), this);
                } else {
                    showNoInternetConnection();
                }

            } else {
                progressBar.setVisibility(View.GONE);
                toggleListLoader(true);
                // Expects transactionDetail to be non-null; the scroll listener only calls this
                // branch after checking that.
                if (Utils.isNetworkAvailable(this) && !Utils.isNullOrWhiteSpace(transactionDetail.getNextPageUrl())) {
                    JsonEarningBreakDownParser jsonEarningBreakDownParser = new JsonEarningBreakDownParser();
                    jsonEarningBreakDownParser.getEarningBreakDownDetail(this, transactionDetail.getNextPageUrl(), this);
                } else {
                    // Nothing will be fetched, so the footer just added is removed and loading is
                    // cleared here, since dataReceived will not run.
                    toggleListLoader(false);
                    loading = false;
                }
            }
        }
    }

    @Override
    public void executeQuery() {
        executeQuery(false);
    }

    /**
     * Clears loading before swapping views, so the retry from the error view is not ignored by
     * executeQuery.
     */
    private void showNoInternetConnection() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        negativeScenarioView.setNoInternetView();
        negativeScenarioView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Like showNoInternetConnection, but shows the no-result variant of the error view.
     */
    private void showNoResultFound() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        negativeScenarioView.setNoResultFoundView();
        negativeScenarioView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Finds the views and wires the list's layout, dividers and scroll listener. It is called from
     * onCreate and again from onNewIntent.
     */
    private void intiView() {
        progressBar = (ProgressBar) findViewById(R.id.waitCursor);
        negativeScenarioView = (NegativeScenarioView) findViewById(R.id.errorView);
        negativeScenarioView.setTryAgainClickListener(this);
        listView = (RecyclerView) findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        listView.addItemDecoration(new DividerViewDecorator(Utils.dpToPx(this, 15)));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
                // Example: with the first visible position at 7, 4 attached children and 11 items,
                // 7 + 4 = 11 reaches the total, so the end of the list counts as reached.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItems = layoutManager.findFirstVisibleItemPosition();
                // onScrolled fires many times during one fling, so this check stops the same next
                // page from being requested more than once.
                if (loading) {
                    return;
                }
                // load the next page once the end of the list is reached
                if ((firstVisibleItems + visibleItemCount) >= totalItemCount) {
                    // A null or blank next-page URL means every page is already loaded.
                    if (transactionDetail != null && !Utils.isNullOrWhiteSpace(transactionDetail.getNextPageUrl())) {
                        executeQuery(true);
                    } else {
                        Dump.i(tag, "onScroll All results are loaded");
                    }
                }
            }
        });
    }

    @Override
    public void setTag() {
        tag = "EarningBreakDownActivity";
    }

    @Override
    protected void onResume() {
        // commit writes synchronously, so the flag is stored before the activity continues
        // resuming.
        SharedPreferences.Editor prefs = getSharedPreferences(tag, Context.MODE_PRIVATE).edit();
        prefs.putBoolean("Running", true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the flag when the activity is no longer visible, so isActivityRunning returns
        // false from then on until the next onResume.
        SharedPreferences.Editor prefs = getSharedPreferences(tag, Context.MODE_PRIVATE).edit();
        prefs.putBoolean("Running", false).commit();
    }

    @Override
    public boolean isActivityRunning() {
        // Reads the preference file named by tag, so it reflects the last onResume or onStop and
        // defaults to false if neither has run.
        SharedPreferences prefs = getSharedPreferences(tag, Context.MODE_PRIVATE);
        boolean running = false;
        running = prefs.getBoolean("Running", false);
        Dump.i(tag, "EarningBreakDownActivity " + running);
        return running;
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(5f);
        // The title text gets a span over its full length so it is drawn in the default app font.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getResources().getString(R.string.earning_breakdown_activity_title));
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.DEFAULT_FONT));
        stringBuilder.setSpan(customTypefaceSpan, 0, stringBuilder.length(), 34);
        getSupportActionBar().setTitle(stringBuilder);
    }

    @Override
    public void tryAgainClicked() {
        // Always reloads from the first page, with the full-screen progress bar.
        executeQuery(false);
    }

    @Override
    public void dataReceived(ErrorData errorData, TransactionHistoryDetailData transactionHistoryDetailData) {
        // Every response first ends the loading state and removes the footer loader. Because the
        // footer is removed before new rows are added, it never stays in the middle of the list.
        dismissDialog();
        loading = false;
        toggleListLoader(false);
        progressBar.setVisibility(View.GONE);

        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(this, errorData.getMessage());
            // An error after pages are already shown only shows the message; the loaded rows stay
            // on screen.
            if (listView.getAdapter() == null || listView.getAdapter().getItemCount() == 0) {
                showNoResultFound();
            }
        } else if (transactionHistoryDetailData != null) {
            listView.setVisibility(View.VISIBLE);
            transactionDetail = transactionHistoryDetailData;
            if (adapter == null) {
                listData = new ArrayList<>();
            }
            // The header row goes in only with the first page, at index 0, so later pages never
            // add a second header.
            if (adapter == null && (transactionHistoryDetailData.getTransactionDetailHeader() != null)) {
                TransactionHistoryDetailData.EarningBreakDownListData data = new TransactionHistoryDetailData.EarningBreakDownListData();
                data.setKey(Constants.headerType);
                data.setTransactionHistoryDetailData(transactionHistoryDetailData.getTransactionDetailHeader());
                listData.add(0, data);
            }
            if (transactionHistoryDetailData.getTransactionDetailResultArrayList() != null && transactionHistoryDetailData.getTransactionDetailResultArrayList().size() > 0) {
                TransactionHistoryDetailData.EarningDisputeWithRideSummary rideSummary;
                TransactionHistoryDetailData.EarningBreakDownListData earningBreakDownListData;
                ArrayList<TransactionHistoryDetailData.EarningValue> earningValueArrayList;
                // Each ride result becomes one item row. The values of all its sections are merged
                // into one flat list.
                for (TransactionHistoryDetailData.TransactionDetailResult data : transactionHistoryDetailData.getTransactionDetailResultArrayList()) {
                    rideSummary = new TransactionHistoryDetailData.EarningDisputeWithRideSummary();
                    earningBreakDownListData = new TransactionHistoryDetailData.EarningBreakDownListData();
                    earningBreakDownListData.setKey(Constants.itemType);
                    rideSummary.setRideSummary(data.getRideSummary());
                    earningValueArrayList = new ArrayList<>();
                    for (TransactionHistoryDetailData.Earning earning : data.getSectionArrayList()) {
                        if (earning.getEarningValueArrayList() != null && earning.getEarningValueArrayList().size() > 0) {
                            // Only the first value of each section carries the section title, and
                            // the adapter shows a title line only for values that have one. So
                            // each section gets one title. Example: section A with values a1 and
                            // a2, and section B with b1, give [a1 titled A, a2, b1 titled B]. This
                            // changes the value objects inside the response.
                            earning.getEarningValueArrayList().get(0).setTitle(earning.getTitle());
                            earningValueArrayList.addAll(earning.getEarningValueArrayList());
                        }
                    }
                    rideSummary.setEarningValueArrayList(earningValueArrayList);
                    earningBreakDownListData.setTransactionDetailResult(data);
                    earningBreakDownListData.setEarningDisputeWithRideSummary(rideSummary);
                    listData.add(earningBreakDownListData);
                }

            }
            if (adapter == null) {
                // The adapter keeps listData itself, so on later pages appending to listData and
                // calling notifyDataSetChanged is enough.
                adapter = new EarningBreakDownListAdapter(this, listData);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // A response with no header and no results leaves an empty list, which is shown as no
            // result.
            if (listView.getAdapter() == null || listView.getAdapter().getItemCount() == 0) {
                showNoResultFound();
            }
        } else {
            // A null response with no error message falls back to the no-result view only if
            // nothing is loaded yet.
            if (listView.getAdapter() == null || listView.getAdapter().getItemCount() == 0) {
                showNoResultFound();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

    }

    /*******
     * It is used to toggle list loader i.e pagination loader
     *
     * @param isVisible true means loader is to be shown, false otherwise
     */
    public void toggleListLoader(boolean isVisible) {
        // Does nothing before the first page arrives, so the first load uses only the full-screen
        // progress bar and never a footer row.
        if (listData == null || listData.size() <= 0) return;

        if (isVisible) {
            TransactionHistoryDetailData.EarningBreakDownListData data = new TransactionHistoryDetailData.EarningBreakDownListData();
            data.setKey(Constants.footerType);
            // The footer row's key is footerType, which the adapter maps to view type 2, the
            // loader layout.
            listData.add(listData.size(), data);
            adapter.notifyItemInserted(listData.size() - 1);
        } else {
            // Type 2 is the loader type from the adapter's getItemViewType, so a footer row is
            // removed only if it is the last row.
            if (adapter.getItemViewType(listData.size() - 1) == 2) {
                listData.remove(listData.size() - 1);
                // After the removal, size() equals the removed row's old index. Example: with 5
                // rows the footer was at index 4, and after removal size() is 4.
                adapter.notifyItemRemoved(listData.size());
            }
        }
    }
}
