/*
 * Runs the wallet screen. On create it fetches the screen data through JsonWalletDataParser.
 * dataReceived then fills in either the pending-payout header or the earning text, and builds one
 * row per section item inside bottomLayout. For an add_money row that carries balance details, it
 * also requests the balance through JsonWalletAmountParser, and dataReceivedWalletAmount shows
 * that amount, a toast or an authorisation dialog. A "Running" boolean in SharedPreferences is
 * written true in onCreate and onResume and false in onStop; isActivityRunning reads it before the
 * dialog is shown. walletBalance, refreshAmount and loaderWalletBalance are assigned only while
 * rows are built, so the refresh and result paths rely on initializeBottomSection having run
 * first.
 */
package com.draveto.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;
import com.draveto.myride.RideCancelDialogListener;
import com.draveto.sdk.log.Dump;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends RydeBaseActivity implements View.OnClickListener, NegativeScenarioView.TryAgainClickListener, IWalletAmountListener, IWalletScreenDataListener {

    private NegativeScenarioView errorView;
    /**
     * Latest screen response. The row click listener looks items up in it by position, so it must
     * stay in step with the rows currently shown in bottomLayout.
     */
    WalletScreenData walletScreenData;
    /**
     * Balance details of the add_money row, saved while rows are built and reused by the refresh
     * link and onActivityResult to fetch the balance again.
     */
    WalletScreenData.WalletBalanceDetail walletBalanceDetail;
    /**
     * This and walletBalance, refreshAmount below point at views inside the inflated add_money
     * row, not the activity layout; they stay null until such a row exists.
     */
    private ProgressBar loaderWalletBalance;
    private RelativeLayout balanceLayout;
    private RydeTextView earningText;
    private RydeTextView knowMoreText;
    private RydeTextView pendingBalanceLabel;
    private RydeTextView pendingBalance;
    private LinearLayout bottomLayout;
    private RydeTextView walletBalance;
    private RydeTextView refreshAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_payment_activity);
        createActionBar();
        // Marks the screen as running before the first fetch, so a balance error that arrives
        // early can still open the dialog.
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        balanceLayout = (RelativeLayout) findViewById(R.id.balanceLayout);
        earningText = (RydeTextView) findViewById(R.id.earningText);
        pendingBalanceLabel = (RydeTextView) findViewById(R.id.pendingBalanceLabel);
        pendingBalance = (RydeTextView) findViewById(R.id.pendingBalance);
        knowMoreText = (RydeTextView) findViewById(R.id.knowMoreText);
        knowMoreText.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        // Starts the screen-data request; the content stays hidden until dataReceived or an error
        // view replaces it.
        executeQuery();
    }

    @Override
    public void setTag() {
        // The tag names both the SharedPreferences file that holds the "Running" flag and the log
        // tag used in isActivityRunning.
        tag = "WalletActivity";
    }

    @Override
    protected void onResume() {
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared once the screen is no longer visible, so a late balance error shows a toast
        // instead of a dialog while the app is in the background.
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", false).commit();
    }

    @Override
    public boolean isActivityRunning() {
        // Reads false when the flag was never written.
        boolean result = getSharedPreferences(tag, Context.MODE_PRIVATE).getBoolean("Running", false);
        Dump.i(tag, "WalletActivity " + result);
        return result;
    }

    /**
     * Function to create the ActionBar and to set the text in it.
     */
    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getString(R.string.add_wallet_activity_label);
        SpannableStringBuilder str = new SpannableStringBuilder(title);
        // The title font span covers the whole label, from index 0 to its length.
        str.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0, str.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshAmount:
                // Refresh does nothing until the add_money row has supplied balance details.
                if (walletBalanceDetail != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        if (!Utils.isNullOrWhiteSpace(walletBalanceDetail.getUrl())) {
                            // No request is sent when the URL is blank, but the loader is still
                            // shown and the balance hidden just below.
                            executeWalletAmountQuery(walletBalanceDetail.getUrl(), walletBalanceDetail.getKey());
                        }
                        loaderWalletBalance.setVisibility(View.VISIBLE);
                        walletBalance.setVisibility(View.INVISIBLE);
                    } else {
                        Utils.showErrorMessage(WalletActivity.this, getString(R.string.no_internet_found));
                    }
                }
                break;
            case R.id.knowMoreText:
                openTransactionHistoryActivity(true);
                break;
        }
    }

    /**
     * The know-more link passes true to add the "is_select_pending_payout" extra; a tap on the
     * transaction_history row passes false and adds no extra.
     */
    final void openTransactionHistoryActivity(boolean isSelectPendingPayout) {
        Intent intent = new Intent(getApplicationContext(), TransactionHistoryActivity.class);
        if (isSelectPendingPayout)
            intent.putExtra("is_select_pending_payout", true);
        startAnotherActivity(intent);
    }

    final void openCheckoutMoneyActivity() {
        Intent intent = new Intent(getApplicationContext(), PayoutPreferenceActivity.class);
        startAnotherActivity(intent);
    }

    final void openAddMoneyActivity() {
        Intent intent = new Intent(getApplicationContext(), AddMoneyActivity.class);
        startAnotherActivity(intent);
    }


    private void showNoInternetConnection() {
        errorView.setNoInternetView();
        toggleErrorViewVisibility(true);
    }


    private void showNoResultFound() {
        errorView.setNoResultFoundView();
        toggleErrorViewVisibility(true);
    }

    /**
     * Showing the error view hides the header, earning text and rows. Hiding it brings back only
     * the header and rows; earningText stays as dataReceived last set it.
     */
    private void toggleErrorViewVisibility(boolean shouldShow) {
        if (shouldShow) {
            errorView.setVisibility(View.VISIBLE);
            balanceLayout.setVisibility(View.GONE);
            earningText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            balanceLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initializeBottomSection() {
        // Clears rows from an earlier load so that a retry does not add them twice.
        bottomLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int size = walletScreenData.getSectionItemList().size();
        for (int index = 0; index < size; index++) {
            final WalletScreenData.WalletScreenSectionItem item = walletScreenData.getSectionItemList().get(index);
            // Inflated without a parent; the row is attached later by addView at the end of the
            // loop.
            View view = inflater.inflate(R.layout.wallet_activity_list_item, null);
            ((RydeTextView) view.findViewById(R.id.iconLeft)).setText(item.getFontIcon());
            ((RydeTextView) view.findViewById(R.id.title)).setText(item.getTitle());
            ((RydeTextView) view.findViewById(R.id.subTitle)).setText(item.getText());
            ((RydeTextView) view.findViewById(R.id.title)).setText(item.getTitle());
            // The row's position is stored as its tag so one listener shape can find its item
            // again in walletScreenData.
            view.setTag(index);

            // Only an add_money row that has balance details keeps the balance widgets. If several
            // rows match, each one overwrites the fields, and the last row's views and details are
            // the ones used.
            if (item.getKlass().equals("add_money") && item.getWalletBalanceDetail() != null) {
                walletBalance = (RydeTextView) view.findViewById(R.id.walletBalance);
                refreshAmount = (RydeTextView) view.findViewById(R.id.refreshAmount);
                refreshAmount.setOnClickListener(this);
                loaderWalletBalance = (ProgressBar) view.findViewById(R.id.loaderWalletBalance);
                this.walletBalanceDetail = item.getWalletBalanceDetail();
                // Fetches the balance right away when online; offline, the loader and balance keep
                // their layout defaults until the refresh link is tapped.
                if (Utils.isNetworkAvailable(this)) {
                    if (!Utils.isNullOrWhiteSpace(item.getWalletBalanceDetail().getUrl())) {
                        executeWalletAmountQuery(item.getWalletBalanceDetail().getUrl(), item.getWalletBalanceDetail().getKey());
                    }
                    loaderWalletBalance.setVisibility(View.VISIBLE);
                    walletBalance.setVisibility(View.INVISIBLE);
                }
            } else {
                // All other rows hide the balance, loader and refresh widgets.
                view.findViewById(R.id.walletBalance).setVisibility(View.GONE);
                view.findViewById(R.id.loaderWalletBalance).setVisibility(View.GONE);
                view.findViewById(R.id.refreshAmount).setVisibility(View.GONE);
            }

            // A non-tappable row gets a lock glyph at 18sp in place of the arrow and greyed text,
            // yet it keeps its click listener so a tap can explain why it is locked.
            if (!item.isTappable()) {
                RydeTextView rightArrow = ((RydeTextView) view.findViewById(R.id.rightArrowIcon));
                rightArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                ((RydeTextView) view.findViewById(R.id.rightArrowIcon)).setText(getResources().getString(R.string.icon_lock));
                ((RydeTextView) view.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.disabled_color));
                ((RydeTextView) view.findViewById(R.id.subTitle)).setTextColor(getResources().getColor(R.color.disabled_color));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Casts the tag back to the position set when the row was built.
                        int index = (int) v.getTag();
                        WalletScreenData.WalletScreenSectionItem currentItem = walletScreenData.getSectionItemList().get(index);
                        if (currentItem.isTappable()) {
                            // Picks the screen from klass; any value other than the three listed
                            // does nothing.
                            switch (currentItem.getKlass()) {
                                case "add_money":
                                    openAddMoneyActivity();
                                    break;
                                case "checkout_to_bank":
                                    openCheckoutMoneyActivity();
                                    break;
                                case "transaction_history":
                                    openTransactionHistoryActivity(false);
                                    break;
                            }
                        } else {
                            // Uses the item's own message when it is not blank, otherwise the
                            // generic earn_money_message string.
                            if (!Utils.isNullOrWhiteSpace(currentItem.getDisableToastMessage())) {
                                Utils.showErrorMessage(WalletActivity.this, currentItem.getDisableToastMessage());
                            } else {
                                Utils.showErrorMessage(WalletActivity.this, getResources().getString(R.string.earn_money_message));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            bottomLayout.addView(view);
        }
    }

    @Override
    public void executeQuery() {
        // Offline goes straight to the no-internet view, whose try-again button calls this method
        // again.
        if (Utils.isNetworkAvailable(getBaseContext())) {
            showProgressDialog();
            // Hides the error view, header and rows while the progress dialog shows; dataReceived
            // makes them visible again.
            errorView.setVisibility(View.GONE);
            balanceLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            // The activity is passed both as context and as the listener that receives
            // dataReceived.
            new JsonWalletDataParser().getWalletScreenData(this, QueryBuilder.getPayoutInfoApiUrl(), this);
        } else {
            showNoInternetConnection();
        }
    }

    private void executeWalletAmountQuery(String url, String key) {
        // Does nothing offline, so the loader and balance keep whatever visibility they had
        // before.
        if (Utils.isNetworkAvailable(getBaseContext())) {
            loaderWalletBalance.setVisibility(View.VISIBLE);
            refreshAmount.setVisibility(View.GONE);
            walletBalance.setVisibility(View.GONE);
            // The result arrives in dataReceivedWalletAmount, along with the key passed in.
            new JsonWalletAmountParser().getWalletAmount(this, url, this, key);
        }
    }

    @Override
    public void dataReceived(ErrorData errorData, WalletScreenData data) {
        // The progress dialog is dismissed before anything else, whether the load succeeded or
        // failed.
        dismissDialog();
        // An error message is shown as a toast, but a non-null data object is still drawn
        // afterwards.
        if (errorData != null) {
            if (!Utils.isNullOrWhiteSpace(errorData.getMessage()))
                Utils.showErrorMessage(this, errorData.getMessage());
        }

        if (data != null) {
            this.walletScreenData = data;
            toggleErrorViewVisibility(false);
            // Earning text starts hidden and appears only in the branch where there is no pending
            // payout.
            earningText.setVisibility(View.GONE);
            if (data.getPendingPayoutBalance() != null) {
                pendingBalanceLabel.setText(data.getPendingPayoutBalance().getTitle());
                // The icon glyph comes first, followed by the amount. With amount "250" and a
                // one-character glyph, the text has length 4, gets the icon font on [0,1) and the
                // amount font on [1,4). The split at index 1 assumes the glyph is a single
                // character.
                SpannableStringBuilder str = new SpannableStringBuilder(getResources().getString(R.string.icon_rupee_without_border) + data.getPendingPayoutBalance().getAmount());
                str.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT)), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                str.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.AMOUNT_FONT)), 1, str.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                pendingBalance.setText(str);
                // Without a second title the know-more link is hidden, which also removes the way
                // into the pending-payout history.
                if (!TextUtils.isEmpty(data.getPendingPayoutBalance().getTitle2())) {
                    knowMoreText.setText(data.getPendingPayoutBalance().getTitle2());
                } else {
                    knowMoreText.setVisibility(View.GONE);
                }

            } else {
                // With no pending payout the balance header is hidden, and earningText is shown
                // only when the response has non-blank text for it.
                balanceLayout.setVisibility(View.GONE);
                if (!Utils.isNullOrWhiteSpace(data.getEarningText())) {
                    earningText.setVisibility(View.VISIBLE);
                    earningText.setText(data.getEarningText());
                }
            }

            // Rows are built only when the list is present; a null list leaves bottomLayout
            // visible but unchanged.
            if (data.getSectionItemList() != null) {
                initializeBottomSection();
            }
            // The analytics event carries the pending amount string, or "0" when there is no
            // pending payout.
            if (data.getPendingPayoutBalance() != null) {
                Analytics.sendEvent(this, getSetUpWalletEventData(data.getPendingPayoutBalance().getAmount()), 0, "payout_screen_started");
            } else {
                Analytics.sendEvent(this, getSetUpWalletEventData("0"), 0, "payout_screen_started");
            }
        } else {
            // A null response shows the no-result view, and try again reloads the screen.
            showNoResultFound();
        }
    }

    @Override
    public void dataReceivedWalletAmount(ErrorData data, String dataValue, String message) {
        // The loader is hidden first on every outcome, including errors.
        loaderWalletBalance.setVisibility(View.GONE);
        // Takes the error path when the error has a non-blank message or its code equals
        // "Wallet_133".
        if (data != null && (!Utils.isNullOrWhiteSpace(data.getMessage()) || ("Wallet_133".equals(data.getCode())))) {
            // The dialog needs the matching code, a popup in the meta data and the "Running" flag
            // set to true. If any of these is missing, the message is shown as a toast and refresh
            // is offered.
            if (data.getCode() != null && "Wallet_133".equals(data.getCode()) && (data.getMeta() != null && data.getMeta().getPopup() != null) && isActivityRunning()) {
                showAlertDialogWalletUnAuthenticate(data.getMeta().getPopup().getTitle(), data.getMeta().getPopup().getMessage()
                        , data.getMeta().getPopup().getConfirmButtonLabel(), data.getMeta().getPopup().getCancelButtonLabel());
                refreshAmount.setVisibility(View.GONE);
            } else {
                Utils.showErrorMessage(this, data.getMessage());
                refreshAmount.setVisibility(View.VISIBLE);
            }
        } else {
            // On success, any accompanying message is shown as a toast as well.
            if (!Utils.isNullOrWhiteSpace(message))
                Utils.showErrorMessage(this, message);

            // A blank value or "-1" leaves the balance views untouched, so with the loader already
            // hidden, nothing shows in that spot.
            if (!Utils.isNullOrWhiteSpace(dataValue) && !dataValue.equals("-1")) {
                SpannableStringBuilder str = new SpannableStringBuilder(getResources().getString(R.string.icon_rupee_without_border) + dataValue);
                str.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT)), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                str.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.AMOUNT_FONT)), 1, str.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The colour string from the balance details is passed to Color.parseColor before
                // the amount is shown.
                if (walletBalanceDetail != null && !Utils.isNullOrWhiteSpace(walletBalanceDetail.getColor())) {
                    walletBalance.setTextColor(Color.parseColor(walletBalanceDetail.getColor()));
                }
                walletBalance.setText(str);
                walletBalance.setVisibility(View.VISIBLE);
                refreshAmount.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void tryAgainClicked() {
        // Try again repeats the full screen load, rebuilding every row and fetching the balance
        // again.
        executeQuery();
    }

    private void showAlertDialogWalletUnAuthenticate(String config_title, String config_message, String sync_button, String cancel_button) {
        // Only the positive button acts: it opens wallet set-up when balance details are known.
        // The other callbacks of the shared listener do nothing here.
        Utils.showAlertDialogWalletUnAuthorize(this, new RideCancelDialogListener() {

            @Override
            public void onPositiveClick(String rideId, String reason) {
                if (walletBalanceDetail != null) {
                    openSetUpWalletActivity();
                }
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onCancelClick() {

            }

            @Override
            public void onCancelAllRepeatRides(String selectedReasonText, String selectedReasonCode) {
            }

        }, config_title, config_message, sync_button, cancel_button);
    }

    final void openSetUpWalletActivity() {
        Intent intent = new Intent(getApplicationContext(), SetUpWalletActivity.class);
        // The extras mark set-up as started from the menu for an unauthorised wallet; 107 is the
        // request code.
        intent.putExtra("unauthorised", true);
        intent.putExtra("screen_type", "menu");
        startAnotherActivityForResult(intent, 107);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This checks resultCode, not requestCode, so the balance is fetched again only when the
        // returned activity sets its result to 107.
        if (resultCode == 107) {
            if (Utils.isNetworkAvailable(this)) {
                if (!Utils.isNullOrWhiteSpace(walletBalanceDetail.getUrl())) {
                    executeWalletAmountQuery(walletBalanceDetail.getUrl(), walletBalanceDetail.getKey());
                }
                loaderWalletBalance.setVisibility(View.VISIBLE);
                walletBalance.setVisibility(View.INVISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the payload of the payout_screen_started event. If a put throws, the partly filled
     * object is still returned.
     */
    private JSONObject getSetUpWalletEventData(String pendingPayout) {
        JSONObject data = new JSONObject();
        try {
            data.put("wallet_setup", true);
            data.put("pending_payout", pendingPayout);
            data.put("screen_source", "menu");
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
