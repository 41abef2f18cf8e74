/*
 * Requests add-money data with a GET and reports the reply to an IAddMoneyDataListener, choosing
 * the callback from a request type the caller passes in. For "main" the response is parsed by hand
 * into AddMoneyScreenData, reusing the static heading parser of JsonAddWalletOptionParser; for
 * "addMoney" only the error is forwarded.
 */
package com.draveto.wallet;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAddMoneyDataParser extends BaseDataParser implements BaseDataListener {

    private IAddMoneyDataListener listener;
    /**
     * Compared by exact equality in dataReceived; null or any value other than "main" or
     * "addMoney" means no callback is made.
     */
    private String requestType;

    public void getAddMoneyScreenData(RydeBaseActivity rydeBaseActivity, String requestUrl, IAddMoneyDataListener iAddMoneyDataListener, String requestType)
    {
        this.listener = iAddMoneyDataListener;
        this.requestType = requestType;
        rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity,requestUrl,this));
    }

    private AddMoneyScreenData parseData(JSONObject jsonObject)
    {
        AddMoneyScreenData addMoneyScreenData = null;

        try {

            // Null is returned when there is no usable response object, so the listener gets null
            // data rather than an empty screen.
            if(jsonObject == null || jsonObject.isNull("response") || !(jsonObject.get("response") instanceof JSONObject))
                return addMoneyScreenData;

            addMoneyScreenData = new AddMoneyScreenData();

            JSONObject responseJsonObject = jsonObject.getJSONObject("response");

            if(!responseJsonObject.isNull("heading") && responseJsonObject.get("heading") instanceof JSONObject) {
                addMoneyScreenData.setHeading(JsonAddWalletOptionParser.parseHeadingData(responseJsonObject.getJSONObject("heading")));
            }

            if(!responseJsonObject.isNull("money_options") && responseJsonObject.get("money_options") instanceof JSONArray) {
                JSONArray jsonArray = responseJsonObject.getJSONArray("money_options");

                List<Integer> amountList = new ArrayList<>();
                for(int i=0,jsonArrayCount=jsonArray.length(); i < jsonArrayCount; i++)
                {
                    // Each entry must be an integer. A non-numeric entry throws here, the catch
                    // logs it, and the method still returns the partly filled object: for [100,
                    // "x"] the heading is kept but setMoneyOptionsList is never called.
                    amountList.add(jsonArray.getInt(i));
                }
                addMoneyScreenData.setMoneyOptionsList(amountList);
            }

            if(!responseJsonObject.isNull("pg_url")) {
                addMoneyScreenData.setPgUrl(responseJsonObject.getString("pg_url"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return addMoneyScreenData;
    }


    @Override
    public void dataReceived(ErrorData error, JSONObject jsonObject) {

        AddMoneyScreenData addMoneyScreenData = null;

        // For "main" the listener is called even when the body is missing, with null data.
        if(requestType != null && requestType.equals("main")){
            if(jsonObject != null)
                addMoneyScreenData = parseData(jsonObject);

            if(listener != null)
                listener.dataReceived(error,addMoneyScreenData);
        }
        else if(requestType != null && requestType.equals("addMoney")){
            if(listener != null)
                listener.dataReceivedBankToWallet(error);
        }
    }

}
