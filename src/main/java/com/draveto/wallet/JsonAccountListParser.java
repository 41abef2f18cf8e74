/*
 * Fetches and edits a user's bank accounts over the network and turns each reply into
 * CheckoutScreenData for one of two listener interfaces. Each request method stores its listener
 * and an action tag, then issues a GET or POST through BaseDataParser with this object as the
 * callback, and the activity keeps the returned handle. When the reply arrives, dataReceived
 * deserialises the "response" object with Gson and picks a callback from the stored tag. Only the
 * latest tag and listeners are kept, so requests on one instance are meant to go one at a time.
 */
package com.draveto.wallet;

import android.content.Context;

import com.google.gson.Gson;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonAccountListParser extends BaseDataParser implements  BaseDataListener{

    /**
     * These tags are private final Strings initialised with literals, which makes them
     * compile-time constants and lets dataReceived use them as switch case labels.
     */
    private final String accountListRequest = "accountLIst";
    private final String deleteAccountRequest = "deleteAccount";
    private final String editAccountRequest = "editAccount";
    private final String addAccountRequest = "addAccount";
    private final String payoutPreferenceRequest = "selectPayoutPreference";

    /**
     * Set by each request method before the request is sent, and read by dataReceived to pick the
     * callback. A second call before the first reply arrives overwrites it, so the earlier reply
     * is then routed as the later action.
     */
    private String requestAction;

    /**
     * List, delete and payout-preference replies go to this listener; add and edit replies go to
     * accountListener.
     */
    private AccountsListDataListener accountsListListener;
    private AccountDataListener accountListener;

    public void getAccountList(RydeBaseActivity rydeBaseActivity, String url, AccountsListDataListener accountsListListener){
        this.accountsListListener = accountsListListener;
        requestAction = accountListRequest;
        // With a null activity nothing is sent and no listener is ever called, though the tag and
        // listener are still stored.
        if(rydeBaseActivity != null){
            rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity,url,this));
        }
    }

    public void addBankAccount(RydeBaseActivity rydeBaseActivity,Context context, String url, String params, AccountDataListener accountListener){
        this.accountListener = accountListener;
        requestAction = addAccountRequest;
        if(rydeBaseActivity != null){
            rydeBaseActivity.setNetworkRequestHandle(post(rydeBaseActivity,context,url,params,this));
        }
    }

    /**
     * Delete posts without params, using the overload that takes only the activity and URL.
     */
    public void deleteBankAccount(RydeBaseActivity rydeBaseActivity,String url, AccountsListDataListener accountsListListener){
        this.accountsListListener = accountsListListener;
        requestAction = deleteAccountRequest;
        if(rydeBaseActivity != null){
            rydeBaseActivity.setNetworkRequestHandle(post(rydeBaseActivity,url,this));
        }
    }

    public void changePayoutPreference(RydeBaseActivity rydeBaseActivity, String url, String params, AccountsListDataListener accountsListListener){
        this.accountsListListener = accountsListListener;
        requestAction = payoutPreferenceRequest;
        if(rydeBaseActivity != null){
            // The activity itself is passed as the Context argument here, where add and edit take
            // a separate context.
            rydeBaseActivity.setNetworkRequestHandle(post(rydeBaseActivity,rydeBaseActivity,url,params,this));
        }
    }

    public void updateBankAccount(RydeBaseActivity rydeBaseActivity,Context context, String url, String params, AccountDataListener accountListener){
        this.accountListener = accountListener;
        requestAction = editAccountRequest;
        if(rydeBaseActivity != null){
            rydeBaseActivity.setNetworkRequestHandle(post(rydeBaseActivity,context,url,params,this));
        }
    }

    /**
     * No listener is called when jsonObject is null. If "response" is absent, null or not an
     * object, checkoutScreenData stays null and the matching listener still gets the error with
     * null data. Add, edit and delete pass on only the bank account list taken from the parsed
     * data, or null.
     */
    @Override
    public void dataReceived(ErrorData error, JSONObject jsonObject) {
        try {

            CheckoutScreenData checkoutScreenData = null;

            if (jsonObject != null) {

                JSONObject childJsonObject = null;
                if (!jsonObject.isNull("response") && jsonObject.get("response") instanceof JSONObject) {
                    childJsonObject = jsonObject.getJSONObject("response");
                }

                if (childJsonObject != null) {
                    Gson gson = new Gson();
                    // Gson maps the response by re-parsing its string form; by Gson's default
                    // behaviour, JSON keys with no matching field in CheckoutScreenData are
                    // ignored.
                    checkoutScreenData = gson.fromJson(childJsonObject.toString(), CheckoutScreenData.class);
                }

                // The default branch drops replies whose tag matches none of the five constants.
                switch (requestAction){

                    case accountListRequest:
                    {
                        if(accountsListListener != null)
                            accountsListListener.dataReceived(error,checkoutScreenData);
                    }
                    break;
                    case payoutPreferenceRequest:
                    {
                        if(accountsListListener != null)
                            accountsListListener.onPayoutPreferenceChanged(error,checkoutScreenData);
                    }
                    break;
                    case addAccountRequest:
                    {
                        if(accountListener != null)
                            if(checkoutScreenData != null)
                                accountListener.onAccountAdded(error,checkoutScreenData.getBankAccountList());
                            else
                                accountListener.onAccountAdded(error,null);
                    }
                    break;
                    case editAccountRequest:
                    {
                        if(accountListener != null)
                            if(checkoutScreenData != null)
                                accountListener.onAccountModified(error,checkoutScreenData.getBankAccountList());
                            else
                                accountListener.onAccountModified(error,null);
                    }
                    break;
                    case deleteAccountRequest:
                    {
                        if(accountsListListener != null)
                            if(checkoutScreenData != null)
                                accountsListListener.onAccountDeleted(error,checkoutScreenData.getBankAccountList());
                            else
                                accountsListListener.onAccountDeleted(error,null);
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for list, delete and payout-preference requests; each receives the ErrorData given
     * to dataReceived, alongside data that may be null.
     */
    public interface AccountsListDataListener {
        void dataReceived(ErrorData error, CheckoutScreenData checkoutScreenData);
        void onAccountDeleted(ErrorData error, ArrayList<CheckoutScreenData.BankAccount> bankAccounts);
        void onPayoutPreferenceChanged(ErrorData error, CheckoutScreenData checkoutScreenData);
    }

    /**
     * Callbacks for add and edit requests; both receive only the bank account list, or null when
     * no response object could be mapped.
     */
    public interface AccountDataListener{
        void onAccountAdded(ErrorData error, ArrayList<CheckoutScreenData.BankAccount> bankAccounts);
        void onAccountModified(ErrorData error, ArrayList<CheckoutScreenData.BankAccount> bankAccounts);
    }
}
