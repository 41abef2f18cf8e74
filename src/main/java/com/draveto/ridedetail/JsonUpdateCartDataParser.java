/*
 * Posts a cart update and passes the SectionBottom parsed from the reply's "response" object to a
 * RideUpdateCartListener, reusing JsonRideDetailDataParser for the parsing. A missing, wrongly
 * typed or unparseable response gives a null section.
 */
package com.draveto.ridedetail;

import android.content.Context;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUpdateCartDataParser extends BaseDataParser implements BaseDataListener {

    private RideUpdateCartListener updateCartListener;

    public void updateCart(RydeBaseActivity activity, Context context, RideUpdateCartListener listener, String url, String subURL) {
        updateCartListener = listener;
        // With a null activity no request is sent and the listener is never called.
        if (activity != null) {
            activity.setNetworkRequestHandle(post(activity, context, url, subURL, this));
        }
    }

    @Override
    public void dataReceived(ErrorData error, JSONObject jsonObject) {
        RideDetailSection.SectionBottom sectionBottom = null;
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull("response") && jsonObject.get("response") instanceof JSONObject)
                    sectionBottom = new JsonRideDetailDataParser().parseSectionBottom(jsonObject.getJSONObject("response"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The dialog flag is always false from this parser; errorData is forwarded even when the
        // section is null.
        updateCartListener.dataReceived(error, sectionBottom, false);
    }

    public interface RideUpdateCartListener {
        void dataReceived(ErrorData errorData, RideDetailSection.SectionBottom sectionBottom, boolean dialogFlag);
    }
}
