/*
 * Posts a transfer-cart request and returns the reply's "response" object to a
 * TransferCartDataListener, after JsonRideDetailDataParser.parseSectionBottom has parsed it into a
 * SectionBottom. A null body, a non-object response or a JSONException all give a null section.
 */
package com.draveto.ridedetail;

import android.content.Context;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTransferCartDataParser extends BaseDataParser implements BaseDataListener {
    private final String TAG = "JsonTransferCartDataParser";
    private TransferCartDataListener transferCartListener;

    private final String RESPONSE_KEY = "response";

    public void getTransferCartData(RydeBaseActivity activity, Context context, TransferCartDataListener listener, String url, String subURL) {
        transferCartListener = listener;
        // Unlike JsonUpdateCartDataParser, this sends the request even with a null activity; the
        // activity is needed only to register the returned handle.
        if (activity != null)
            activity.setNetworkRequestHandle(post(activity, context, url, subURL, this));
        else
            post(activity, context, url, subURL, this);
    }

    @Override
    public void dataReceived(ErrorData error, JSONObject jsonObject) {
        RideDetailSection.SectionBottom sectionBottom = null;
        if (jsonObject != null) {
            try {

                if (!jsonObject.isNull(RESPONSE_KEY) && jsonObject.get(RESPONSE_KEY) instanceof JSONObject)
                    sectionBottom = new JsonRideDetailDataParser().parseSectionBottom(jsonObject.getJSONObject(RESPONSE_KEY));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The argument order is section first, error second, and the listener is called even when
        // parsing failed.
        transferCartListener.dataReceived(sectionBottom, error);

    }


    public interface TransferCartDataListener {
        public void dataReceived(RideDetailSection.SectionBottom sectionBottom, ErrorData errorData);
    }

}
