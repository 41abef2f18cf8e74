/*
 * Sends sign-in and social-import requests and turns their replies into a UserData. Both request
 * methods store the listener in a field and pass this object to the base class's post, so the
 * reply comes back through dataReceived. That method saves any tokens to StorageManager before
 * mapping the user and calling the listener. Because the listener is a field, one instance serves
 * one request at a time; a second call replaces the listener of the first.
 */
package com.draveto.launch;

import android.content.Context;

import com.google.gson.Gson;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.sdk.log.Dump;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the device in (oauth token) or imports a social profile, storing the tokens it gets and
 * handing the user to a LoginDataListener. Also maps a user object onto UserData.
 */
public class JsonLoginDataParser extends BaseDataParser implements BaseDataListener {

    private final String tag = "JsonLoginDataParser";
    private final String responseKey = "response";
    private final String dataKey = "data";
    private final String userKey = "user";
    private final String accessTokenKey = "access_token";
    private final String refreshTokenKey = "refresh_token";
    private final String timestampKey = "timestamp";

    /**
     * Set by both request methods and read in dataReceived; a later request replaces it.
     */
    private LoginDataListener listener;

    /**
     * Posts the sign-in body; the tokens of the answer are stored before the listener is called.
     */
    public void getLoginData(RydeBaseActivity activity, Context context, LoginDataListener listener, String url, String json) {
        Dump.i(tag, "URL " + url);
        this.listener = listener;
        // With a null activity nothing is sent and the listener is never called.
        if (activity != null) {
            activity.setNetworkRequestHandle(post(activity, context, url, json, this));
        }
    }

    /**
     * Posts a social token; the listener gets the user the server imported from it.
     */
    public void importSocialData(RydeBaseActivity activity, Context context, LoginDataListener listener, String url, String json) {
        // Uses the same transport and reply handling as getLoginData; only the url and body
        // differ.
        Dump.i(tag, "URL " + url);
        this.listener = listener;
        if (activity != null) {
            activity.setNetworkRequestHandle(post(activity, context, url, json, this));
        }
    }

    /**
     * Maps a user object through the @SerializedName keys of UserData.
     */
    public UserData getUserData(JSONObject userObject) throws JSONException {
        // A null object maps to a null user rather than to an error.
        if (userObject == null) {
            return null;
        }
        try {
            return new Gson().fromJson(userObject.toString(), UserData.class);
        } catch (RuntimeException e) {
            // Gson's runtime failures, such as a type mismatch, are rethrown as JSONException so
            // that the single catch in dataReceived handles them.
            throw new JSONException("user: " + e.getMessage());
        }
    }

    /**
     * Reads response.data {access_token, refresh_token, timestamp, user} or response.user.
     */
    @Override
    public void dataReceived(ErrorData error, JSONObject jsonObject) {
        UserData userData = null;
        if (jsonObject != null) {
            try {
                // Each level is checked for presence and type first, so an unexpected shape skips
                // the rest instead of throwing.
                if (!jsonObject.isNull(responseKey) && jsonObject.get(responseKey) instanceof JSONObject) {
                    JSONObject response = jsonObject.getJSONObject(responseKey);
                    if (!response.isNull(dataKey) && response.get(dataKey) instanceof JSONObject) {
                        // From here response points at the data object, so the user check below
                        // looks inside data when it exists, and in response itself otherwise.
                        response = response.getJSONObject(dataKey);
                        if (!response.isNull(accessTokenKey)) {
                            // Each token is written only when present; a reply without one keeps
                            // the value already stored.
                            StorageManager.setAccessToken(response.getString(accessTokenKey));
                        }
                        if (!response.isNull(refreshTokenKey)) {
                            StorageManager.setRefreshToken(response.getString(refreshTokenKey));
                        }
                        if (!response.isNull(timestampKey)) {
                            StorageManager.setTimestamp(response.getString(timestampKey));
                        }
                    }
                    if (!response.isNull(userKey) && response.get(userKey) instanceof JSONObject) {
                        userData = getUserData(response.getJSONObject(userKey));
                    }
                }
            } catch (JSONException e) {
                // A parse failure is only logged; userData stays null and the listener below still
                // runs.
                e.printStackTrace();
            }
        }
        // The listener is called for error replies and empty bodies too, so the caller gets the
        // error together with a null user.
        if (listener != null) {
            listener.dataReceived(error, userData);
        }
    }
}
