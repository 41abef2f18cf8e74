/*
 * Fetches transaction history with a GET and delivers the "response" object, mapped by Gson onto
 * TransactionHistoryData, to a TransactionHistoryListener. An absent or non-object response gives
 * null data.
 */
package com.draveto.wallet;

import com.google.gson.Gson;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTransactionHistoryParser extends BaseDataParser implements BaseDataListener {


    private TransactionHistoryListener listener;

    /**
     * Compile-time constant key, used both to test that the response object is present and to read
     * it.
     */
    private final String responseKey = "response";

    public void getTransactionList(RydeBaseActivity rydeBaseActivity, String requestUrl, TransactionHistoryListener transHistoryListener){
        rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity,requestUrl,this));
        // dataReceived uses this field without a null check, so it must hold a listener by the
        // time a reply is delivered.
        listener = transHistoryListener;
    }

    @Override
    public void dataReceived(ErrorData error, JSONObject jsonObject) {

        TransactionHistoryData transactionHistoryData = null;

        if(jsonObject != null){

            try {

                if(!jsonObject.isNull(responseKey) && jsonObject.get(responseKey) instanceof JSONObject) {

                    Gson gson = new Gson();
                    transactionHistoryData = gson.fromJson(jsonObject.getJSONObject(responseKey).toString(), TransactionHistoryData.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Called for every reply, with the error passed on unchanged.
        listener.dataReceived(error,transactionHistoryData);
    }

    public interface TransactionHistoryListener{
        void dataReceived(ErrorData error, TransactionHistoryData transactionHistoryData);
    }
}
