/*
 * Screen for entering a bank account, either new or as an update of one passed in through an
 * intent extra. A tap on the button stores the trimmed field values and validates them in onClick,
 * then executeQuery shows a progress dialog and sends them through JsonAccountListParser, or shows
 * the no-internet view. The parser answers through onAccountAdded or onAccountModified, which
 * dismiss the dialog and either show the server's error or return the account list to the caller
 * and finish. A Running flag in SharedPreferences is true between onResume and onStop.
 */
package com.draveto.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeEditText;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Add new bank accounts
 */
public class AddBankAccountActivity extends RydeBaseActivity
        implements View.OnClickListener, NegativeScenarioView.TryAgainClickListener, JsonAccountListParser.AccountDataListener {

    private NegativeScenarioView errorView;
    Pattern invalidCharPattern;
    /**
     * Trimmed values taken from the fields on each button tap, before validation.
     */
    private String accountHolderName;
    private String accountNumber;
    private String bankName;
    private String ifscCode;
    private String reEnteredAccountNumber;
    private RydeEditText accountHolderNameField;
    private RydeEditText bankNameField;
    RydeEditText accountNumberField;
    private RydeEditText reEnterAccountNumberField;
    private RydeEditText ifscCodeField;
    /**
     * Account being edited; set only when the intent carries a non-null account, and its id
     * selects the update URL.
     */
    CheckoutScreenData.BankAccount bankAccount;
    private CardView addAccountCard;
    private FullLengthButton addAccountButton;
    private String actionBarTitle = "Add Bank Account";

    /**
     * Starts as ADD_ACCOUNT and switches to UPDATE_ACCOUNT in onCreate only when the intent
     * carries a non-null account.
     */
    private QUERY_TYPE queryType = QUERY_TYPE.ADD_ACCOUNT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bank_account);
        // createActionBar reads the intent extra on its own to pick the title, so the title does
        // not depend on the mode switch below.
        createActionBar();
        invalidCharPattern = Pattern.compile("[^a-zA-Z0-9 ]");
        addAccountCard = (CardView) findViewById(R.id.addAccountCard);
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);

        accountHolderNameField = (RydeEditText) findViewById(R.id.accountHolderName);
        bankNameField = (RydeEditText) findViewById(R.id.bankName);
        accountNumberField = (RydeEditText) findViewById(R.id.accountNumber);
        // Mask the account number while the field is not focused
        accountNumberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String text = accountNumberField.getText().toString();
                    accountNumberField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    accountNumberField.setText(text);
                } else {
                    // Focus gained: removing the transformation shows the digits in plain form
                    // while the user types.
                    accountNumberField.setTransformationMethod(null);
                }
            }
        });
        reEnterAccountNumberField = (RydeEditText) findViewById(R.id.reEnterAccountNumber);
        ifscCodeField = (RydeEditText) findViewById(R.id.ifscCode);
        // setFilters replaces the field's filter list, so typed IFSC letters are uppercased and no
        // other filter stays active.
        ifscCodeField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        addAccountButton = (FullLengthButton) findViewById(R.id.addAccountButton);
        addAccountButton.addRippleEffect(R.drawable.pink_item_selector);
        addAccountButton.setOnClickListener(this);

        // Only name, bank and IFSC are prefilled in update mode; both account number fields start
        // empty, so the user must type the number again to pass validation.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(PayoutPreferenceActivity.bankAccountExtra)) {
            bankAccount = getIntent().getExtras().getParcelable(PayoutPreferenceActivity.bankAccountExtra);
            if (bankAccount != null) {
                queryType = QUERY_TYPE.UPDATE_ACCOUNT;
                addAccountButton.setTitle("UPDATE");
                accountHolderNameField.setText(bankAccount.getHolderName());
                bankNameField.setText(bankAccount.getBankName());
                ifscCodeField.setText(bankAccount.getIfscCode());
            }
        }
        // Sent with an empty attribute object on every creation, including when a configuration
        // change recreates the activity.
        Analytics.sendEvent(this, new JSONObject(), 0, "add_new_bank_account_started");
    }


    @Override
    public void tryAgainClicked() {
        // Retries with the values stored on the last tap, not the current field contents.
        executeQuery();
    }

    @Override
    public void executeQuery() {
        if (Utils.isNetworkAvailable(this)) {
            showProgressDialog();
            // Both branches build the same payload; only the parser method and URL differ.
            if (queryType.equals(QUERY_TYPE.ADD_ACCOUNT)) {
                new JsonAccountListParser().addBankAccount(this, this, QueryBuilder.createBankAccountListUrl(),
                        QueryBuilder.getAddAccountPayload(accountHolderName, accountNumber, bankName, ifscCode), this);
            } else {
                // bankAccount is non-null here because UPDATE_ACCOUNT is set only after that check
                // in onCreate.
                new JsonAccountListParser().updateBankAccount(this, this, QueryBuilder.updateBankAccountUrl(bankAccount.getId()),
                        QueryBuilder.getAddAccountPayload(accountHolderName, accountNumber, bankName, ifscCode), this);
            }
        } else {
            showNoInternetConnection();
        }
    }

    private void showNoInternetConnection() {
        errorView.setNoInternetView();
        errorView.setVisibility(View.VISIBLE);
        addAccountCard.setVisibility(View.GONE);
        addAccountButton.setVisibility(View.GONE);
    }

    @Override
    public void setTag() {
        // TAG also names the SharedPreferences file that holds the Running flag.
        TAG = AddBankAccountActivity.class.getSimpleName();
    }

    private enum QUERY_TYPE {
        ADD_ACCOUNT,
        UPDATE_ACCOUNT,
    }

    private void createActionBar() {


        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(PayoutPreferenceActivity.bankAccountExtra)) {
            bankAccount = getIntent().getExtras().getParcelable(PayoutPreferenceActivity.bankAccountExtra);
            if (bankAccount != null) {
                actionBarTitle = "Update Bank Account";
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder SS = new SpannableStringBuilder(actionBarTitle);
        SS.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.titleFont)), 0, SS.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addAccountButton: {
                // Values are trimmed and stored before validation, so a later retry sends exactly
                // these strings.
                accountHolderName = accountHolderNameField.getText().toString().trim();
                bankName = bankNameField.getText().toString().trim();
                accountNumber = accountNumberField.getText().toString().trim();
                ifscCode = ifscCodeField.getText().toString().trim();
                reEnteredAccountNumber = reEnterAccountNumberField.getText().toString().trim();
                // Errors from an earlier tap are cleared first so only the current failure is
                // shown.
                accountHolderNameField.setError(null);
                bankNameField.setError(null);
                accountNumberField.setError(null);
                ifscCodeField.setError(null);
                reEnterAccountNumberField.setError(null);
                // Checks run in the order name, bank, account number, match, IFSC; the first
                // failure marks its field, focuses it and returns, so later fields are not
                // checked. For example, an empty bank name stops at the bank check even if the
                // IFSC is also empty.
                if (Utils.isNullOrWhiteSpace(accountHolderName)) {
                    accountHolderNameField.setError("Fields indicated by * are mandatory.");
                    accountHolderNameField.requestFocus();
                    return;
                }

                if (Utils.isNullOrWhiteSpace(bankName)) {
                    bankNameField.setError("Fields indicated by * are mandatory");
                    bankNameField.requestFocus();
                    return;
                }

                if (Utils.isNullOrWhiteSpace(accountNumber)) {
                    accountNumberField.setError("Fields indicated by * are mandatory");
                    accountNumberField.requestFocus();
                    return;
                }

                // Compared after trimming, so " 1234" and "1234" match; an empty re-entry fails
                // here because the account number is already known to be non-blank.
                if (!accountNumber.equals(reEnteredAccountNumber)) {
                    reEnterAccountNumberField.setError("Account number mismatch");
                    reEnterAccountNumberField.requestFocus();
                    return;
                }

                if (Utils.isNullOrWhiteSpace(ifscCode)) {
                    ifscCodeField.setError("Fields indicated by * are mandatory");
                    ifscCodeField.requestFocus();
                    return;
                }
                executeQuery();
                break;
            }
        }
    }

    @Override
    public boolean isActivityRunning() {
        return getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean("Running", false);
    }

    @Override
    protected void onResume() {
        // commit writes synchronously, so the flag is true before super.onResume runs.
        getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared once the activity is no longer visible; it stays false until the next onResume.
        getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putBoolean("Running", false).commit();
    }

    @Override
    public void onAccountModified(ErrorData data, ArrayList<CheckoutScreenData.BankAccount> bankAccountList) {
        dismissDialog();
        // A non-null error with a non-blank message keeps the screen open so the user can edit and
        // retry; anything else counts as success.
        if (data != null && !Utils.isNullOrWhiteSpace(data.getMessage())) {
            Utils.showErrorMessage(this, data.getMessage());
        } else {
            // With a list, it goes back to the caller under bankAccountListExtra; with a null
            // list, RESULT_OK is still returned but without any extra.
            if (bankAccountList != null) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(PayoutPreferenceActivity.bankAccountListExtra, bankAccountList);
                this.setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                this.setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onAccountAdded(ErrorData data, ArrayList<CheckoutScreenData.BankAccount> bankAccounts) {
        dismissDialog();
        if (data != null && !Utils.isNullOrWhiteSpace(data.getMessage())) {
            Utils.showErrorMessage(this, data.getMessage());
        } else {
            // The success analytics event is sent only when a list came back; a null list still
            // finishes with RESULT_OK.
            if (bankAccounts != null) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(PayoutPreferenceActivity.bankAccountListExtra, bankAccounts);
                // bankName holds the value stored on the most recent button tap.
                Analytics.sendEvent(this, addBankSuccess(bankName), 0, "add_new_bank_account_success");
                this.setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                this.setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
    /**
     * Builds the attribute object {"bank_name": bankname}; a null bankname leaves it empty,
     * because org.json's put removes the key for a null value.
     */
    public JSONObject addBankSuccess(String bankname) {
        JSONObject attributeObject = new JSONObject();
        try {
            attributeObject.put("bank_name", bankname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attributeObject;
    }
}
