/*
 * Fetches moderation popups with a GET request and turns the reply into a list of popup entries
 * for a listener. getModerationPopupData stores the listener and issues the request only when an
 * activity is given. dataReceived logs the raw body and hands on the parsed list. Parsing expects
 * a "response" object holding a "popups" array and delegates each element to
 * jsonHomeWidgetDataParser.parsePopUpInfo.
 */
package com.draveto.home;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonModerationDataParser extends BaseDataParser implements BaseDataListener {

    private ModerationPopupDataListener popupListener;
    private final String tag = "JsonModerationDataParser";
    private final String responseKey = "response", popupsKey = "popups";
    private RydeBaseActivity activity3;

    public JsonModerationDataParser() {
    }

    public void getModerationPopupData(RydeBaseActivity activity, ModerationPopupDataListener appStateListener,
                                       String url) {
        this.popupListener = appStateListener;
        activity3 = activity;
        // With a null activity no request is sent, so the listener is never called.
        if (activity != null) {
            activity.setNetworkRequestHandle(get(activity, url, this));
        }
    }

    /**
     * Returns null instead of an empty list when the body, "response" or "popups" is null, missing
     * or of another type. It also returns null when any element fails to read as an object,
     * because the JSONException drops the partial list. An empty array gives an empty list.
     * Example: {"response":{"popups":[{...},{...}]}} yields two entries in array order.
     */
    private List<HomePageData.PopupInfo> parsePopupInfo(JSONObject jFullObject) {
        try {
            if (jFullObject != null && !jFullObject.isNull(responseKey)
                    && jFullObject.get(responseKey) instanceof JSONObject) {
                JSONObject jResponse = jFullObject.getJSONObject(responseKey);
                if (!jResponse.isNull(popupsKey) && jResponse.get(popupsKey) instanceof JSONArray) {
                    List<HomePageData.PopupInfo> popupInfoList = new ArrayList<>();
                    JSONArray jPopupInfoArray = jResponse.getJSONArray(popupsKey);
                    for (int i = 0; i < jPopupInfoArray.length(); i++) {
                        JSONObject jPopupInfo = jPopupInfoArray.getJSONObject(i);
                        // A fresh parser is built for each element, and its result is added in
                        // array order.
                        jsonHomeWidgetDataParser parser = new jsonHomeWidgetDataParser();
                        popupInfoList.add(parser.parsePopUpInfo(jPopupInfo));
                    }
                    return popupInfoList;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject jFullObject) {
        Dump.i(tag, "jFullObject " + jFullObject);
        // errorData is not forwarded, so the listener only sees the parsed list, which is null
        // when the body does not match the expected shape.
        popupListener.dataReceived(parsePopupInfo(jFullObject));
    }

    public interface ModerationPopupDataListener {
        void dataReceived(List<HomePageData.PopupInfo> popupInfoList);
    }
}
