/*
 * Posts an NPS rating and reports the outcome to a listener as one boolean. The listener is stored
 * before the POST and used when dataReceived gets the reply.
 */
package com.draveto.home;

import android.content.Context;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.sdk.network.NetworkRequestHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonNpsSaveRatingDataParser extends BaseDataParser implements BaseDataListener {
    private SaveNpsRatingListener listener;

    public void saveNpsRating(RydeBaseActivity activity, Context context, String url, String jobj, SaveNpsRatingListener listener) {
        this.listener = listener;
        NetworkRequestHandle handle = post(activity, context, url, jobj, this);
        if (activity != null) {
            activity.setNetworkRequestHandle(handle);
        }
    }

    /**
     * An error, a null body, a missing or non-object "response", or a JSON failure each report
     * false. Otherwise the "state" value is passed on; for example, {"response":{"state":true}}
     * reports true. A null or absent "state" leads to no listener call at all.
     */
    @Override
    public void dataReceived(ErrorData errorData, JSONObject response) {
        if (errorData != null) {
            listener.statusNpsRatingSave(false);
        } else if (response != null) {
            try {
                if (!response.isNull("response") && response.get("response") instanceof JSONObject) {
                    JSONObject jRes = response.getJSONObject("response");
                    if (!jRes.isNull("state"))
                        listener.statusNpsRatingSave(jRes.getBoolean("state"));
                } else {
                    listener.statusNpsRatingSave(false);
                }
            } catch (JSONException e) {
                listener.statusNpsRatingSave(false);
            }
        } else {
            listener.statusNpsRatingSave(false);
        }
    }
}
