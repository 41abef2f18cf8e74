/*
 * Shows the user's payout destinations, wallets and bank accounts, as radio rows, and lets the
 * user pick the default and add, edit or delete bank accounts. Each list call goes through a
 * JsonAccountListParser with this activity as listener. Results come back in dataReceived,
 * onAccountDeleted or onPayoutPreferenceChanged, which dismiss the progress dialog and redraw
 * through refreshAccountsList. The last loaded CheckoutScreenData is kept in checkoutData; it
 * supplies the switch-account popup and holds the lists that later results patch. Row listeners
 * live in the numbered companion classes and call back into methods here.
 */
package com.draveto.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;
import com.draveto.payment.CreatePromoCodeData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayoutPreferenceActivity extends RydeBaseActivity implements View.OnClickListener,
        NegativeScenarioView.TryAgainClickListener, JsonAccountListParser.AccountsListDataListener {

    private CardView addAccountButton;
    private RelativeLayout mainContainer;
    private NegativeScenarioView errorView;
    /**
     * Last response stored by dataReceived, and it may be null. Later results patch its lists, and
     * askChangePrefConfirmation reads its switch-account popup from it.
     */
    private CheckoutScreenData checkoutData;
    private RelativeLayout contentContainer;
    private RelativeLayout headerLayout;
    private LinearLayout accountsListView;
    RydeTextView selectBankLabel;
    /**
     * Intent extra key under which openEditAccount passes the account being edited.
     */
    public static String bankAccountExtra = "bankAccount";
    /**
     * Intent extra key for the updated account list read back from a request 210 result.
     */
    public static String bankAccountListExtra = "bankAccountList";
    /**
     * Payout type sent to analytics as default_payout. Row building sets it to "bank" or "wallet"
     * and nothing clears it, so a rebuild with no active entry keeps the earlier value.
     */
    private String selectedType = "";

    @Override
    public void setTag() {
        tag = "PayoutPreferenceActivity";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_money_layout);

        createActionBar();
        mainContainer = (RelativeLayout) findViewById(R.id.mainContainer);
        contentContainer = (RelativeLayout) findViewById(R.id.container);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);

        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);


        selectBankLabel = (RydeTextView) findViewById(R.id.selectBankLabel);
        accountsListView = (LinearLayout) findViewById(R.id.accountsListView);
        addAccountButton = (CardView) findViewById(R.id.btnAddAccount);
        addAccountButton.setOnClickListener(this);
        Analytics.sendEvent(this,getPaymentsClick(),0,"bank_account_screen_started");

        // Loading starts only after every view is looked up, because executeQuery and its
        // callbacks use mainContainer, errorView and the list views.
        executeQuery();
    }

    /**
     * The list is fetched again on each new Intent delivered to this activity.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        executeQuery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 107 forces a reload whatever the request was. It is checked first, so a
        // request 210 that returns 107 also reloads.
        if (resultCode == 107) {
            executeQuery();
        } else if (requestCode == 210 && resultCode == RESULT_OK) {
            // When the add/edit screen returns the full account list, the stored response is
            // patched and redrawn with no network call; with no stored response nothing is
            // redrawn. Without that extra, the list is fetched again.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey(bankAccountListExtra)) {
                ArrayList<CheckoutScreenData.BankAccount> bankAccountList = data.getParcelableArrayListExtra(bankAccountListExtra);
                if (checkoutData != null) {
                    checkoutData.setBankAccountList(bankAccountList);
                    refreshAccountsList(checkoutData);
                }
            } else
                executeQuery();
        }
    }

    @Override
    public void executeQuery() {
        // The whole screen is hidden while loading, and dataReceived shows it again. With no
        // network, only the no-internet error view appears and no request is sent.
        if (Utils.isNetworkAvailable(PayoutPreferenceActivity.this)) {
            showProgressDialog();
            mainContainer.setVisibility(View.GONE);
            new JsonAccountListParser().getAccountList(this, QueryBuilder.getBankAccountListUrl(), this);
        } else {
            showNoInternetConnection();
        }
    }

    /**
     * Deletes one bank account by id; the server's remaining account list comes back in
     * onAccountDeleted.
     */
    public void executeDeleteAccountQuery(String accountId) {
        if (Utils.isNetworkAvailable(PayoutPreferenceActivity.this)) {
            showProgressDialog();
            new JsonAccountListParser().deleteBankAccount(this, QueryBuilder.deleteBankAccountUrl(accountId), this);
        } else {
            showNoInternetConnection();
        }
    }

    /**
     * Sends the new default payout as klass plus id; the server's refreshed lists come back in
     * onPayoutPreferenceChanged.
     */
    public void executeChangePayoutPreferenceQuery(String klass, String id) {
        if (Utils.isNetworkAvailable(PayoutPreferenceActivity.this)) {
            showProgressDialog();
            new JsonAccountListParser().changePayoutPreference(this, QueryBuilder.getChangePayoutPreferenceQuery(),
                    QueryBuilder.getChangePayoutPreferencePayload(klass, id), this);
        } else {
            showNoInternetConnection();
        }
    }

    /**
     * Both error views replace the content container. The error view's try-again button stays
     * wired to tryAgainClicked, which reruns executeQuery.
     */
    private void showNoInternetConnection() {
        errorView.setNoInternetView();
        errorView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    private void showNoResultFoundView() {
        errorView.setNoResultFoundView();
        errorView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }
    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String text = getString(R.string.payout_preference_title);
        // A configured title wins; a null, empty or whitespace one falls back to the string
        // resource.
        String configText = "";
        if(StorageManager.getConfigurationSetting() != null){
            configText = StorageManager.getConfigurationSetting().getPayoutPreferenceTitle();
        }
        if (Utils.isNullOrWhiteSpace(configText)){
            configText = text;
        }
        SpannableStringBuilder titleText = new SpannableStringBuilder(configText);
        // The span covers the whole title, so all of it uses the title font.
        titleText.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)),
                0, titleText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(titleText);
    }

    /**
     * The dialog is dismissed first on every path. On an error with a message, the old rows stay
     * as they are. Otherwise checkoutData, which must already hold an earlier response, gets the
     * new bank list and the rows are rebuilt.
     */
    @Override
    public void onAccountDeleted(ErrorData errorData, ArrayList<CheckoutScreenData.BankAccount> bankAccountList) {
        dismissDialog();
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(PayoutPreferenceActivity.this, errorData.getMessage());
        } else {
            checkoutData.setBankAccountList(bankAccountList);
            refreshAccountsList(checkoutData);
        }
    }

    @Override
    public void onPayoutPreferenceChanged(ErrorData errorData, CheckoutScreenData checkoutScreenData) {
        dismissDialog();
        // Both lists are copied into the stored response before the error check, so later dialogs
        // and redraws see the server's latest state. The stored popup and header text are kept.
        if (checkoutData != null && checkoutScreenData != null) {
            checkoutData.setBankAccountList(checkoutScreenData.getBankAccountList());
            checkoutData.setWalletList(checkoutScreenData.getWalletList());
        }
        mainContainer.setVisibility(View.VISIBLE);
        // An error with a blank message counts as success, and the new response is drawn.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            showNoResultFoundView();
        } else {
            refreshAccountsList(checkoutScreenData);
        }
    }

    /**
     * The response is stored even when it is null or paired with an error, replacing any earlier
     * one.
     */
    @Override
    public void dataReceived(ErrorData errorData, CheckoutScreenData checkoutScreenData) {
        dismissDialog();
        this.checkoutData = checkoutScreenData;
        mainContainer.setVisibility(View.VISIBLE);
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            showNoResultFoundView();
        } else if (checkoutScreenData != null) {
            // The header shows the pending payout title and an amount prefixed with the rupee
            // sign. Without a pending payout block the header is hidden.
            if (checkoutScreenData.getPendingPayoutBalance() != null) {
                headerLayout.setVisibility(View.VISIBLE);
                RydeTextView label = (RydeTextView) headerLayout.findViewById(R.id.pendingPayoutLabel);
                RydeTextView amount = (RydeTextView) headerLayout.findViewById(R.id.txtPendingAmount);
                label.setText(checkoutScreenData.getPendingPayoutBalance().getTitle());
                amount.setText(Utils.addRupeeIconBeforePrice(this, checkoutScreenData.getPendingPayoutBalance().getAmount()));
            } else
                headerLayout.setVisibility(View.GONE);
            selectBankLabel.setText(checkoutScreenData.getHeaderText());
            // Rows are built before the analytics event below, so selectedType already reflects
            // the active entry in this response.
            refreshAccountsList(checkoutScreenData);

            // The add-account card appears only when the response gives it a non-blank title.
            if (checkoutScreenData.getAddAccountButton() != null
                    && !Utils.isNullOrWhiteSpace(checkoutScreenData.getAddAccountButton().getTitle())) {
                addAccountButton.setVisibility(View.VISIBLE);
                ((RydeTextView) addAccountButton.findViewById(R.id.txtAddAccount)).setText(checkoutScreenData.getAddAccountButton().getTitle());
            } else {
                addAccountButton.setVisibility(View.GONE);
            }
            contentContainer.setVisibility(View.VISIBLE);
            // For example, two bank accounts and a pending amount of "250" send
            // existing_bank_account true and pending_payout "250". With no pending block, the
            // amount sent is "0".
            boolean bankALreadyExist = false;
            if (checkoutScreenData.getBankAccountList() != null && checkoutScreenData.getBankAccountList().size() > 0)
                bankALreadyExist = true;
            if (checkoutScreenData.getPendingPayoutBalance() != null)
                Analytics.sendEvent(this, getSetUpWalletEventData(bankALreadyExist, checkoutScreenData.getPendingPayoutBalance().getAmount(), selectedType), 0, "payout_checkout_money_started");
            else
                Analytics.sendEvent(this, getSetUpWalletEventData(bankALreadyExist, "0", selectedType), 0, "payout_checkout_money_started");
        }
    }

    /**
     * Wallets are listed before bank accounts. Clearing the container first stops rows from piling
     * up on each refresh, and a null response leaves the current rows untouched.
     */
    private void refreshAccountsList(CheckoutScreenData checkoutScreenData) {
        if (checkoutScreenData != null) {
            accountsListView.removeAllViews();
            ArrayList<Object> objectAccountList = new ArrayList<>();
            if (checkoutScreenData.getWalletList() != null && checkoutScreenData.getWalletList().size() > 0) {
                objectAccountList.addAll(checkoutScreenData.getWalletList());
            }
            if (checkoutScreenData.getBankAccountList() != null && checkoutScreenData.getBankAccountList().size() > 0) {
                objectAccountList.addAll(checkoutScreenData.getBankAccountList());
            }
            prepareAccountListView(objectAccountList);

        }
    }

    private void prepareAccountListView(ArrayList<Object> accountList) {
        // An empty or null list hides the container instead of leaving an empty area.
        if (accountList != null && accountList.size() > 0) {
            accountsListView.setVisibility(View.VISIBLE);
            for (int i = 0; i < accountList.size(); i++) {
                // Items of any other type are skipped.
                if (accountList.get(i) instanceof WalletScreenData.Wallet) {
                    WalletScreenData.Wallet wallet = (WalletScreenData.Wallet) accountList.get(i);
                    accountsListView.addView(PrepareWalletView(wallet));

                } else if (accountList.get(i) instanceof CheckoutScreenData.BankAccount) {
                    final CheckoutScreenData.BankAccount bankAccount = (CheckoutScreenData.BankAccount) accountList.get(i);
                    View v = getLayoutInflater().inflate(R.layout.bankaccount_list_item, accountsListView, false);
                    final RadioButton radioButton = (RadioButton) v.findViewById(R.id.radioButton);
                    // The checked state is set before the listener is attached, so drawing an
                    // active account does not trigger a confirmation.
                    radioButton.setChecked(bankAccount.isActive());
                    if (bankAccount.isActive()) {
                        // With both an active wallet and an active bank, "bank" wins because bank
                        // rows are built last.
                        selectedType = "bank";
                    }
                    RelativeLayout mainContainer = (RelativeLayout) v.findViewById(R.id.mainContainer);
                    // Taps on the row and on the radio both lead to askChangePrefConfirmation for
                    // this account; the radio's own listener unchecks it again at once.
                    mainContainer.setOnClickListener(new PayoutPreferenceActivity$1(this, radioButton, bankAccount));
                    radioButton.setOnCheckedChangeListener(new PayoutPreferenceActivity$2(this, radioButton, bankAccount));
                    RydeTextView userName = (RydeTextView) v.findViewById(R.id.userName);
                    RydeTextView accountNumber = (RydeTextView) v.findViewById(R.id.accountNumber);
                    RydeTextView editAccount = (RydeTextView) v.findViewById(R.id.editAccountDetail);
                    RydeTextView branchName = (RydeTextView) v.findViewById(R.id.branchNameLocation);
                    RydeTextView deleteAccount = (RydeTextView) v.findViewById(R.id.deleteAccountDetail);

                    userName.setText(bankAccount.getHolderName());
                    if (!Utils.isNullOrWhiteSpace(bankAccount.getNumber())) {
                        // The trailing " / " separates the number from the bank name shown after
                        // it. A blank number shows nothing, so no separator appears alone.
                        accountNumber.setText(bankAccount.getNumber() + " / ");
                    } else
                        accountNumber.setText("");

                    if (!Utils.isNullOrWhiteSpace(bankAccount.getBankName())) {
                        branchName.setText(bankAccount.getBankName());
                    } else
                        branchName.setText("");

                    editAccount.setOnClickListener(new PayoutPreferenceActivity$3(this, bankAccount));
                    deleteAccount.setOnClickListener(new PayoutPreferenceActivity$4(this, bankAccount));
                    accountsListView.addView(v);
                }
            }
        } else
            accountsListView.setVisibility(View.GONE);
    }

    private View PrepareWalletView(WalletScreenData.Wallet wallet) {
        // The row is inflated against the list to get layout params but is not attached;
        // prepareAccountListView adds it.
        View v = getLayoutInflater().inflate(R.layout.wallet_list_item, accountsListView, false);
        final RadioButton radioButton = (RadioButton) v.findViewById(R.id.radioButton);
        radioButton.setChecked(wallet.isActive());
        if (wallet.isActive()) {
            selectedType = "wallet";
        }
        RelativeLayout mainContainer = (RelativeLayout) v.findViewById(R.id.mainContainer);
        mainContainer.setOnClickListener(new PayoutPreferenceActivity$5(this, radioButton, wallet));
        radioButton.setOnCheckedChangeListener(new PayoutPreferenceActivity$6(this, radioButton, wallet));
        ImageView walletImage = (ImageView) v.findViewById(R.id.walletImage);
        // The image is cleared before the optional async load, so a wallet with no icon URL shows
        // no picture.
        walletImage.setImageDrawable(null);
        if (!Utils.isNullOrWhiteSpace(wallet.getIconUrl()))
            Utils.getImageLoader(PayoutPreferenceActivity.this).displayImage(wallet.getIconUrl(), walletImage);
        final RydeTextView walletAmount = (RydeTextView) v.findViewById(R.id.txtWalletAmount);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.loaderWalletBalance);
        // The balance is fetched only when the wallet has a balance URL and the network is up, and
        // getWalletBalanceDetail() must not be null. Each row gets its own listener bound to its
        // loader and amount view, so replies arriving in any order fill the right row.
        if (!Utils.isNullOrWhiteSpace(wallet.getWalletBalanceDetail().getUrl())
                && Utils.isNetworkAvailable(PayoutPreferenceActivity.this) && Utils.isNetworkAvailable(getBaseContext())) {
            progressBar.setVisibility(View.VISIBLE);
            new JsonWalletAmountParser().getWalletAmount(this, wallet.getWalletBalanceDetail().getUrl(),
                    new PayoutPreferenceActivity$7(this, progressBar, walletAmount, wallet), wallet.getWalletBalanceDetail().getKey());
        }
        return v;
    }

    /**
     * Only the add-account card is handled; clicks from any other view are ignored.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddAccount:
                openAddAccountActivity();
                break;
        }
    }

    /**
     * Request code 210 routes the result to onActivityResult's list-patching branch.
     */
    private void openAddAccountActivity() {
        Intent accountIntent = new Intent(getApplicationContext(), AddBankAccountActivity.class);
        startActivityForResult(accountIntent, 210);
        overridePendingTransition(R.anim.activity_anim_slide_in_right, R.anim.activity_anim_fadeout);
    }

    /**
     * Uses the same screen and request code as adding. A null account opens the screen without the
     * account extra.
     */
    final void openEditAccount(CheckoutScreenData.BankAccount bankAccount) {
        Intent accountIntent = new Intent(getApplicationContext(), AddBankAccountActivity.class);
        if (bankAccount != null)
            accountIntent.putExtra(bankAccountExtra, bankAccount);
        startActivityForResult(accountIntent, 210);
        overridePendingTransition(R.anim.activity_anim_slide_in_right, R.anim.activity_anim_fadeout);
    }

    @Override public void tryAgainClicked() {
        executeQuery();
    }

    /**
     * With no switch-account popup in the stored response, the change is sent at once with no
     * dialog. Otherwise the dialog uses the popup's HTML message and title when they are
     * non-blank, and falls back to "OK" and "CANCEL" for blank labels. For example, button label
     * "Switch" with no cancel label shows "Switch" and "CANCEL".
     */
    public void askChangePrefConfirmation(final String klass, final String accountId) {
        if (checkoutData != null && checkoutData.getSwitchAccountPopup() != null) {
            CreatePromoCodeData.PopupInfo popupInfo = checkoutData.getSwitchAccountPopup();
            AlertDialog.Builder builder = new AlertDialog.Builder(PayoutPreferenceActivity.this, R.style.AppTheme_DialogTheme);
            if (!Utils.isNullOrWhiteSpace(popupInfo.getMessage()))
                builder.setMessage(Html.fromHtml(popupInfo.getMessage()));
            if (!Utils.isNullOrWhiteSpace(popupInfo.getTitle()))
                builder.setTitle(popupInfo.getTitle());
            String buttonText = "OK";
            String negativeText = "CANCEL";

            if (!Utils.isNullOrWhiteSpace(popupInfo.getButtonLabel()))
                buttonText = popupInfo.getButtonLabel();
            if (!Utils.isNullOrWhiteSpace(popupInfo.getCancelLabel()))
                negativeText = popupInfo.getCancelLabel();
            builder.setPositiveButton(buttonText, new PayoutPreferenceActivity$8(this, klass, accountId));
            builder.setNegativeButton(negativeText, new PayoutPreferenceActivity$9(this));

            AlertDialog dialog = builder.create();
            // Back presses and outside touches close the dialog with no change, just like the
            // negative button.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();

        } else
            executeChangePayoutPreferenceQuery(klass, accountId);
    }

    /**
     * A JSONException is printed, and the object built so far is returned, so the event may carry
     * fewer fields. screen_source is always "menu".
     */
    private JSONObject getSetUpWalletEventData(boolean bankAlreadyExist, String amount, String selectedBankType) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("existing_bank_account", bankAlreadyExist);
            eventData.put("pending_payout", amount);
            eventData.put("screen_source", "menu");
            eventData.put("default_payout", selectedBankType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventData;
    }

    /**
     * Shows the unauthenticated-wallet popup built from the error's meta. Its positive button
     * leads to openSetUpWalletActivity.
     */
    final void showAlertDialogWalletUnAuthenticate(String title, String message, String okText, String cancel) {
        Utils.showAlertDialogWalletUnAuthorize(PayoutPreferenceActivity.this, new PayoutPreferenceActivity$10(this),
                title, message, okText, cancel);
    }

    /**
     * Opens wallet setup flagged as unauthorised and coming from the menu, with request code 107.
     */
    final void openSetUpWalletActivity() {
        Intent accountIntent = new Intent(getApplicationContext(), SetUpWalletActivity.class);
        accountIntent.putExtra("unauthorised", true);
        accountIntent.putExtra("screen_type", "menu");
        startAnotherActivityForResult(accountIntent, 107);
    }
}
