/*
 * Fetches an earning breakdown with a GET and hands the "response" object, deserialised by Gson
 * into TransactionHistoryDetailData, to the registered listener. A missing or non-object response
 * yields null data along with the caller's error.
 */
package com.draveto.wallet;

import com.google.gson.Gson;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEarningBreakDownParser extends BaseDataParser implements BaseDataListener {

    private EarningBreakDownDataListener listener;

    public void getEarningBreakDownDetail(RydeBaseActivity rydeBaseActivity, String requestUrl, EarningBreakDownDataListener earningBreakDownDataListener)
    {
        this.listener = earningBreakDownDataListener;
        rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity,requestUrl,this));
    }

    /**
     * The listener is used without a null check, so getEarningBreakDownDetail must have set it
     * first. Every reply, including one with a null body, reaches it.
     */
    @Override
    public void dataReceived(ErrorData error, JSONObject jsonObject) {

        TransactionHistoryDetailData transactionHistoryDetailData = null;

        if(jsonObject != null) {

            try {

                if(!jsonObject.isNull("response") && jsonObject.get("response") instanceof JSONObject) {

                    Gson gson = new Gson();
                    transactionHistoryDetailData = gson.fromJson(jsonObject.getJSONObject("response").toString(), TransactionHistoryDetailData.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        listener.dataReceived(error,transactionHistoryDetailData);
    }

    /**
     * Single callback; the data argument is null when the body or its response object is absent,
     * or when reading it raised a JSONException.
     */
    public interface EarningBreakDownDataListener
    {
        void dataReceived(ErrorData error,TransactionHistoryDetailData transactionHistoryDetailData);
    }
}
