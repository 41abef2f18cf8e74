/*
 * Shows the outcome of an add-money order. onCreate binds the views, reads the orderId extra and
 * calls executeQuery, which fetches the order through JsonOrderDataParser. The result comes back
 * in dataReceived, which fills the icon, title, rupee-prefixed subtitle and transaction id, or
 * shows the no-result view instead. The retry button re-runs executeQuery. Both the thanks button
 * and back navigate to WalletActivity. A Running flag in SharedPreferences named after the tag is
 * set in onResume, cleared in onStop and read by isActivityRunning.
 */
package com.draveto.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;
import com.draveto.payment.JsonOrderDataParser;
import com.draveto.payment.Order;
import com.draveto.sdk.log.Dump;

public class AddMoneySuccessActivity extends RydeBaseActivity implements JsonOrderDataParser.OrderDataListener {
    private RelativeLayout mainLayout;
    /**
     * Comes only from the "orderId" intent extra and is used to build the order URL for every
     * fetch, including retries.
     */
    private String         orderId;

    private RydeTextView transactionId;
    private RydeTextView transactionIdTitle;

    private RydeTextView icon;
    private RydeTextView title;
    private RydeTextView subTitle;
    private Button       thanksButton;
    private NegativeScenarioView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_initiated_activity_layout);
        createActionBar();
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        // Retry repeats the same order fetch with the same orderId.
        errorView.setTryAgainClickListener(new NegativeScenarioView.TryAgainClickListener() {
            @Override
            public void tryAgainClicked() {
                executeQuery();
            }
        });

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        icon = (RydeTextView) findViewById(R.id.iconSuccessful);
        title = (RydeTextView) findViewById(R.id.title);
        subTitle = (RydeTextView) findViewById(R.id.subTitleMessage1);

        transactionIdTitle = (RydeTextView) findViewById(R.id.transactionIdTitle);
        transactionId = (RydeTextView) findViewById(R.id.transactionId);

        thanksButton = (Button) findViewById(R.id.btnThanks);
        // The thanks button reuses onBackPressed, so it lands on the wallet screen the same way as
        // back does.
        thanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The orderId extra is required for the order lookup; without it the screen routes back to
        // the wallet.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("orderId")) {
            orderId = getIntent().getExtras().getString("orderId");
        } else {
            onBackPressed();
        }
        executeQuery();
    }

    @Override
    public void setTag() {
        // tag serves both as the log tag and as the SharedPreferences file name for the Running
        // flag.
        tag = "AddMoneySuccessActivity";
    }

    @Override
    protected void onResume() {
        // commit() writes synchronously, so isActivityRunning sees true as soon as onResume has
        // run.
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so the flag stays true while the activity is only
        // partly covered.
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", false).commit();
    }

    @Override
    public boolean isActivityRunning() {
        // Reads false when the flag has never been written.
        boolean isActivityRunning = getSharedPreferences(tag, Context.MODE_PRIVATE).getBoolean("Running", false);
        Dump.i(tag, "AddMoneySuccessActivity " + isActivityRunning);
        return isActivityRunning;
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.add_money_success_activity_title));
        // The title font span covers the whole string, from 0 to its length.
        spannableStringBuilder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(this.getApplicationContext(), FontCache.TITLE_FONT)), 0, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        getSupportActionBar().setTitle(spannableStringBuilder);
    }

    @Override
    public void onBackPressed() {
        // With CLEAR_TOP, an existing WalletActivity in the task is brought forward and the
        // activities above it are cleared. super.onBackPressed then finishes this screen.
        Intent i = new Intent(this, WalletActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        super.onBackPressed();
    }

    @Override
    public void executeQuery() {

        // Both the content and the error view are hidden while loading, so only the progress
        // dialog shows.
        errorView.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);

        showProgressDialog();
        // The dialog is shown before the network check, which is why showNoInternetConnection
        // dismisses it.
        if (Utils.isNetworkAvailable(this)) {
            // The activity is passed both as the context and as the OrderDataListener, so the
            // result returns to dataReceived.
            new JsonOrderDataParser().getOrderData(this, this, QueryBuilder.getOrderUrl(orderId));
        } else {
            showNoInternetConnection();
        }
    }

    public void showNoInternetConnection() {
        // Dismisses the loading dialog and swaps the content for the no-internet variant of the
        // error view.
        dismissDialog();
        mainLayout.setVisibility(View.GONE);
        errorView.setNoInternetView();
        errorView.setVisibility(View.VISIBLE);
    }

    public void showNoResultFound() {
        // Same as the no-internet path, but with the no-result variant of the error view.
        dismissDialog();
        mainLayout.setVisibility(View.GONE);
        errorView.setNoResultFoundView();
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dataReceived(ErrorData error, Order data) {
        // The dialog is dismissed even when the activity is finishing; only the view updates are
        // skipped in that case.
        dismissDialog();
        if (!isFinishing()) {
            // A non-blank error message wins over any data: the message is shown and the no-result
            // view replaces the content.
            if ((error != null && !Utils.isNullOrWhiteSpace(error.getMessage()))) {
                Utils.showErrorMessage(this, error.getMessage());
                showNoResultFound();
            } else if (data != null) {

                if (data.getHeader() != null) {
                    // A blank icon leaves the layout's default glyph in place, whereas a blank
                    // title or subtitle hides that view.
                    if (!Utils.isNullOrWhiteSpace(data.getHeader().getIcon())) {
                        icon.setText(data.getHeader().getIcon());
                    }

                    if (!Utils.isNullOrWhiteSpace(data.getHeader().getTitle())) {
                        title.setText(data.getHeader().getTitle());
                    } else {
                        title.setVisibility(View.GONE);
                    }

                    if (!Utils.isNullOrWhiteSpace(data.getHeader().getSubtitle())) {

                        // The rupee glyph is prepended, and only character 0 gets the icon font.
                        // For example, subtitle "500" becomes glyph + "500", with "500" left in
                        // the view's own font.
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.icon_rupee_without_border) + data.getHeader().getSubtitle());
                        spannableStringBuilder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(this.getApplicationContext(), FontCache.ICON_FONT)), 0, 1,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        subTitle.setText(spannableStringBuilder);
                    } else {
                        subTitle.setVisibility(View.GONE);
                    }

                }

                // The id and its label are shown only as a pair; if either is blank, both rows are
                // hidden.
                if (data.getProductDescription() != null && !Utils.isNullOrWhiteSpace(data.getProductDescription().getId()) && !Utils.isNullOrWhiteSpace(data.getProductDescription().getText())) {
                    transactionIdTitle.setText(data.getProductDescription().getText());
                    transactionId.setText(data.getProductDescription().getId());
                } else {
                    transactionIdTitle.setVisibility(View.GONE);
                    transactionId.setVisibility(View.GONE);
                }

                // The content appears only after every field has been filled or hidden.
                mainLayout.setVisibility(View.VISIBLE);
            } else {
                // No error message and no data is treated the same as an empty result.
                showNoResultFound();
            }
        }
    }

}
