/*
 * Sends a seat-selection POST and turns its JSON reply into a SelectedSeatMeta for a
 * caller-supplied listener. getSelectedSeatMeta(activity, ...) stores the listener and passes this
 * object as the request callback, so dataReceived later runs with the reply and forwards either
 * the parsed object or null, along with the error data. Parsing goes from the top-level "response"
 * object into optional scalar fields, a nested chat dialog and a list of seat ids.
 */
package com.draveto.ridedetail;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.draveto.chat.JsonChatDetailParser;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSelectSeatDataParser extends BaseDataParser implements BaseDataListener {
    private final String TAG = "JsonSelectSeatDataParser";
    private final String META_KEY = "meta";
    private final String SELECTED_SEAT_KEY = "selected_ride_seat";
    private final String RIDE_LEG_SEAT_REQUEST_ID_KEY = "ride_leg_seat_request_id";
    private final String GOTO_PG_KEY = "goto_pg";
    private final String PG_URL_KEY = "pg_url";
    private final String DIALOG_KEY = "dialog";
    private final String RESPONSE_KEY = "response";
    private final String CART_ID_KEY = "cart_id";
    private final String SUCCESS_KEY = "success";
    private final String SELECTED_SEAT_IDS_KEY = "selected_ride_seat_ids";
    private String COD_URL_KEY = "cod_url";

    private SelectedSeatMetaListener seatMetaListener;
    private SelectedSeatMeta lastSeatMeta;

    /**
     * The listener has to be stored before post so the callback can reach it; with a null activity
     * no request is sent and the listener is never called.
     */
    public void getSelectedSeatMeta(RydeBaseActivity activity, Context context, SelectedSeatMetaListener listener, String url, String subURL) {
        seatMetaListener = listener;
        if (activity != null)
            activity.setNetworkRequestHandle(post(activity, context, url, subURL, this));
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject jsonObject) {
        // Reset first so that a reply that is null or fails to parse is reported as null rather
        // than as the previous call's result.
        lastSeatMeta = null;
        if (jsonObject != null) {
            try {
                lastSeatMeta = parseSelectedSeatMeta(jsonObject);
            } catch (JSONException e) {
                // One bad field, such as goto_pg holding a value getBoolean cannot read, aborts
                // the whole parse and the listener receives null.
                e.printStackTrace();
            }
        }
        // Called for every reply, so the listener must accept a null meta; errorData is passed
        // through unchanged.
        seatMetaListener.dataReceived(errorData, lastSeatMeta);

    }

    /**
     * @param jsonObject JSONObject
     * @return SelectedSeatMeta
     * @throws JSONException
     */
    public SelectedSeatMeta parseSelectedSeatMeta(JSONObject jsonObject) throws JSONException {
        SelectedSeatMeta seatMeta = null;

        // isNull is true both for a missing key and for an explicit JSON null; a "response" that
        // is an array or a string also yields null without throwing.
        if (!jsonObject.isNull(RESPONSE_KEY)) {
            if (jsonObject.get(RESPONSE_KEY) instanceof JSONObject) {
                seatMeta = getSelectedSeatMeta(jsonObject.getJSONObject(RESPONSE_KEY));
            }
        }
        return seatMeta;
    }

    public SelectedSeatMeta getSelectedSeatMeta(JSONObject jsonObject) throws JSONException {
        SelectedSeatMeta selectedSeatMeta = new SelectedSeatMeta();

        // Each scalar is copied only when present and non-null, so absent keys leave the
        // SelectedSeatMeta defaults untouched.
        if (!jsonObject.isNull(RIDE_LEG_SEAT_REQUEST_ID_KEY))
            selectedSeatMeta.setVirtualRideLegSeatRequestId(jsonObject.getString(RIDE_LEG_SEAT_REQUEST_ID_KEY));
        if (!jsonObject.isNull(GOTO_PG_KEY))
            selectedSeatMeta.setGoToPG(jsonObject.getBoolean(GOTO_PG_KEY));
        if (!jsonObject.isNull(PG_URL_KEY))
            selectedSeatMeta.setPgUrl(jsonObject.getString(PG_URL_KEY));
        if (!jsonObject.isNull(CART_ID_KEY))
            selectedSeatMeta.setCartId(jsonObject.getString(CART_ID_KEY));
        if (!jsonObject.isNull(SUCCESS_KEY))
            selectedSeatMeta.setSuccess(jsonObject.getBoolean(SUCCESS_KEY));
        if (!jsonObject.isNull(COD_URL_KEY))
            selectedSeatMeta.setCodUrl(jsonObject.getString(COD_URL_KEY));

        // The dialog is parsed only when it is an object; any other type is skipped rather than
        // raising.
        if (!jsonObject.isNull(DIALOG_KEY) && jsonObject.get(DIALOG_KEY) instanceof JSONObject) {
            selectedSeatMeta.setChatDetail(new JsonChatDetailParser().chatDialogParse(jsonObject.getJSONObject(DIALOG_KEY)));
        }

        if (!jsonObject.isNull(SELECTED_SEAT_IDS_KEY) && jsonObject.get(SELECTED_SEAT_IDS_KEY) instanceof JSONArray) {
            Gson gson = new Gson();
            JSONArray jsonArray = jsonObject.getJSONArray(SELECTED_SEAT_IDS_KEY);
            // The anonymous TypeToken subclass keeps the generic ArrayList<String> type available
            // to Gson at runtime.
            Type listType = new TypeToken<ArrayList<String>>() {}.getType();

            // The array is turned back into JSON text and deserialized by Gson, so ["12","13"]
            // becomes a two-element list.
            selectedSeatMeta.setSelectedSeatsList((ArrayList<String>) GsonInstrumentation.fromJson(gson, jsonArray instanceof JSONArray ? JSONArrayInstrumentation.toString((JSONArray) jsonArray) : jsonArray.toString(), listType));
        }

        return selectedSeatMeta;
    }

}
