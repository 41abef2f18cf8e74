/*
 * Fetches a wallet balance with a GET request and maps the "response" object with Gson onto
 * WalletBalanceResponseData. The two entry points differ only in the callback overload they lead
 * to: a balanceType other than -1 selects the three-argument callback, and -1 selects the
 * two-argument one.
 */
package com.draveto.payment;

import com.google.gson.Gson;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWalletBalanceDataParser  extends BaseDataParser implements BaseDataListener {


    private WalletBalanceDataListener balanceListener;
    /**
     * -1 means no balance type. The field holds the value between the request and its reply, so a
     * later call on the same instance changes how an earlier reply is reported.
     */
    private int balanceType=-1;

    public interface WalletBalanceDataListener {
        void dataReceived(ErrorData errorData, int balanceType, PaymentMethodOptionData.WalletBalanceResponseData walletBalanceResponseData);
        void dataReceived(ErrorData errorData, PaymentMethodOptionData.WalletBalanceResponseData walletBalanceResponseData);
    }

    public void getWalletBalance(RydeBaseActivity rydeBaseActivity,String requestUrl,int balanceType,WalletBalanceDataListener walletBalanceDataListener){
        this.balanceListener = walletBalanceDataListener;
        this.balanceType = balanceType;
        rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity, requestUrl, this));

    }

    public void getWalletBalance(RydeBaseActivity rydeBaseActivity,String requestUrl,WalletBalanceDataListener walletBalanceDataListener){
        this.balanceListener = walletBalanceDataListener;
        this.balanceType = balanceType;
        rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity, requestUrl, this));

    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject jSonResponse) {

        try{
            PaymentMethodOptionData.WalletBalanceResponseData walletBalanceData = null;
            // The data stays null when the body is null or "response" is missing or not an object,
            // and the listener is still called with null data.
            if ((jSonResponse!=null) && (!jSonResponse.isNull("response")) && (jSonResponse.get("response") instanceof JSONObject)){
                Gson gson = new Gson();
                walletBalanceData = gson.fromJson(jSonResponse.getJSONObject("response").toString(), PaymentMethodOptionData.WalletBalanceResponseData.class);
            }

            // Picks the listener overload: the three-argument form passes the balance type back to
            // the caller.
            if(balanceType !=-1)
                balanceListener.dataReceived(errorData,balanceType,walletBalanceData);
            else
                balanceListener.dataReceived(errorData,walletBalanceData);


        }catch (JSONException e) {
            // A JSONException is printed and neither listener method is called.
            e.printStackTrace();
        }


    }
}
