/*
 * Posts a card-deletion request and parses saved-card JSON, both from the server reply and from
 * the text kept in storage. deleteCard keeps the listener and posts the body. dataReceived reports
 * failure when the error carries a message or the body is null. Otherwise it unwraps "response",
 * and when that holds saved_cards it parses and stores the response object, or clears the stored
 * text, then reports success. JsonPaymentGatewayDataParser reads the stored text back through
 * parseSavedCardData.
 */
package com.draveto.payment;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;

import org.json.JSONObject;

public class JsonSavedCardDataParser extends BaseDataParser implements BaseDataListener {

    private final String logTag = "JsonSavedCardDataParser";
    private final String responseKey = "response";
    private final String savedCardsKey = "saved_cards";
    private final String lastUsedCardMethodKey = "last_used_card_method";
    private final String cardKey = "card";
    /**
     * Set by deleteCard and called from dataReceived.
     */
    private ISavedCardDataListener listener;

    public void deleteCard(RydeBaseActivity activity, Context context,ISavedCardDataListener listener,String url, String body){
        this.listener = listener;
        if (activity != null) {
            activity.setNetworkRequestHandle(post(activity, context, url, body, this));
        }

    }
    /**
     * Gson first maps the whole text onto SavedCardDataSection. Then last_used_card_method.card,
     * when it is an object, is mapped on its own onto SavedCard and set as the last used card. Any
     * exception is printed, and the result is null if the Gson step failed.
     */
    public SavedCardDataSection parseSavedCardData(String response) {
        Gson g = new GsonBuilder().create();
        SavedCardDataSection responseData = null;
        try {
            responseData = g.fromJson(response, SavedCardDataSection.class);
            JSONObject jsonObject = new JSONObject(response);
            if(!jsonObject.isNull(lastUsedCardMethodKey) && jsonObject.get(lastUsedCardMethodKey) instanceof JSONObject){
                JSONObject objectSavedCard = jsonObject.getJSONObject(lastUsedCardMethodKey);
                if(!objectSavedCard.isNull(cardKey) && objectSavedCard.get(cardKey) instanceof  JSONObject){
                    String lastUsedCardDetail = objectSavedCard.get(cardKey).toString();
                    responseData.setLastUsedCard(g.fromJson(lastUsedCardDetail, SavedCardDataSection.SaveCardData.SavedCard.class));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return responseData;
    }


    @Override
    public void dataReceived(ErrorData errorData, JSONObject jSonResponse) {

        // An error with a non-blank message ends here with success false and no data, even when a
        // body came back.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            listener.dataReceivedDeleteCard(errorData, false, null);
            return;
        }

        if (jSonResponse != null) {
            try {
                // Parse the response node.

                SavedCardDataSection responseData = null;
                if (!jSonResponse.isNull(responseKey) && jSonResponse.get(responseKey) instanceof JSONObject) {
                    JSONObject jsonResp = jSonResponse.getJSONObject(responseKey);

                    // Storage gets the whole response object only when parsing gave a result, but
                    // success is reported in either case.
                    if (!jsonResp.isNull(savedCardsKey) && jsonResp.get(savedCardsKey) instanceof JSONObject) {
                        responseData = parseSavedCardData(jsonResp.toString());
                        if (responseData != null) {
                            StorageManager.setSavedCardData(jsonResp.toString());
                        }
                        listener.dataReceivedDeleteCard(errorData, true, responseData);
                    }else if(jsonResp.has(savedCardsKey)){
                        StorageManager.setSavedCardData("");
                        listener.dataReceivedDeleteCard(errorData, true, responseData);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            listener.dataReceivedDeleteCard(errorData, false, null);
        }
    }

    public interface ISavedCardDataListener{
        public void dataReceivedDeleteCard(ErrorData errorData, boolean success, SavedCardDataSection responseData);
    }
}
