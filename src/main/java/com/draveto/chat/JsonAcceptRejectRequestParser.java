/*
 * Sends an accept or reject answer for one seat request and reports the outcome through
 * AcceptRejectListener. getAcceptRejectStatus stores the listener and the accepted flag on the
 * instance before posting. dataReceived then reads them back to choose which callback to fire, so
 * one instance serves one request at a time.
 */
package com.draveto.chat;

import android.app.Activity;
import android.content.Context;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.sdk.network.NetworkRequestHandle;

import org.json.JSONObject;

public class JsonAcceptRejectRequestParser extends BaseDataParser implements BaseDataListener {
    private AcceptRejectListener listener;
    private boolean accepted;
    private Context context;
    private Activity activity;
    private final String requestName = "AcceptRejectRequest";

    public interface AcceptRejectListener {
        void getAcceptedStatus(ErrorData error, boolean isAccepted);
        void getRejectedStatus(ErrorData error, boolean isAccepted);
    }

    public void getAcceptRejectStatus(RydeBaseActivity activity, Context context, AcceptRejectListener listener,
                                      String rideLegId, String seatRequestId, boolean isAccepted) {
        this.listener = listener;
        this.context = context;
        this.accepted = isAccepted;
        this.activity = activity;
        // Passes itself as the BaseDataListener, so the answer comes back through dataReceived;
        // the handle is kept on the activity only when an activity is given.
        NetworkRequestHandle handle = post(activity, context, rideLegId, seatRequestId, this);
        if (activity != null) {
            activity.setNetworkRequestHandle(handle);
        }
    }

    @Override
    public void dataReceived(ErrorData error, JSONObject jFullObject) {
        // The boolean sent to the listener means a response body arrived, not that error is empty.
        // A body that comes with an error still reports true, and a null body reports false along
        // with the same error.
        if (jFullObject != null) {
            if (accepted) {
                listener.getAcceptedStatus(error, true);
            } else {
                listener.getRejectedStatus(error, true);
            }
        } else {
            if (accepted) {
                listener.getAcceptedStatus(error, false);
            } else {
                listener.getRejectedStatus(error, false);
            }
        }
    }
}
