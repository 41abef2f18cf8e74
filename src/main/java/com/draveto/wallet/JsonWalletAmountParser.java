/*
 * Fetches a wallet amount with a GET and reports it as a string, with an optional display message,
 * to an IWalletAmountListener. The caller names the key inside "response" that holds the amount,
 * so one parser can serve several amount fields.
 */
package com.draveto.wallet;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWalletAmountParser extends BaseDataParser implements BaseDataListener {

    private IWalletAmountListener listener;
    /**
     * Key looked up inside the response object; replaced on each request and read in dataReceived.
     */
    private String amountKey;

    public void getWalletAmount(RydeBaseActivity rydeBaseActivity, String requestUrl, IWalletAmountListener walletAmountListener, String amountKey)
    {
        this.listener = walletAmountListener;
        rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity,requestUrl,this));
        this.amountKey = amountKey;
    }

    @Override
    public void dataReceived(ErrorData error, JSONObject jsonObject) {

        // "-1" is what the listener gets when the body, the response object or the amount key is
        // missing, or when a JSONException is raised before the amount is read.
        String amount = "-1";
        String displayMessage = null;

        if(jsonObject != null) {

            try {

                if(!jsonObject.isNull("response") && jsonObject.get("response") instanceof JSONObject){

                    JSONObject responseJsonObject = jsonObject.getJSONObject("response");

                    if(!responseJsonObject.isNull(amountKey)){
                        amount = responseJsonObject.getString(amountKey);
                    }

                    // displayMessage stays null unless the response carries a non-null
                    // display_message.
                    if(!responseJsonObject.isNull("display_message")){
                        displayMessage = responseJsonObject.getString("display_message");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if(listener != null)
            listener.dataReceivedWalletAmount(error,amount,displayMessage);
    }

}
