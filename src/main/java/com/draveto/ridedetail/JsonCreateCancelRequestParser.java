/*
 * Posts a create or cancel request and tells a CreateCancelListener whether it succeeded. The
 * isCancel flag passed to getCreateCancelStatus decides which callback dataReceived invokes.
 */
package com.draveto.ridedetail;

import android.content.Context;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.sdk.network.NetworkRequestHandle;

import org.json.JSONObject;

public class JsonCreateCancelRequestParser extends BaseDataParser implements BaseDataListener {

    private CreateCancelListener listener;
    private Context context;
    private RydeBaseActivity activity;
    private boolean isCancel;

    public void getCreateCancelStatus(RydeBaseActivity activity, Context context, CreateCancelListener listener, String url, String requestJison, boolean isCancel) {
        this.listener = listener;
        this.context = context;
        this.isCancel = isCancel;
        this.activity = activity;
        // The POST is sent even when activity is null; the activity is needed only to store the
        // handle.
        NetworkRequestHandle networkRequestHandle = post(activity, context, url, requestJison, this);
        if (activity != null) {
            activity.setNetworkRequestHandle(networkRequestHandle);
        }
    }


    public interface CreateCancelListener {
        void getCreateStatus(ErrorData errorData, boolean status);
        void getCancelStatus(ErrorData errorData, boolean status);
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject json) {
        boolean status = false;

        // Success requires both no error and a reply body. errorData counts as no error when it is
        // null or when its message or its code is blank. For example, a message of "timeout" with
        // an empty code still counts as no error, so a non-null json gives true.
        if (errorData == null || Utils.isNullOrWhiteSpace(errorData.getMessage()) || Utils.isNullOrWhiteSpace(errorData.getCode())) {
            if (json != null) {
                status = true;
            }
        }

        if (isCancel) {
            listener.getCancelStatus(errorData, status);
        } else {
            listener.getCreateStatus(errorData, status);

        }
    }
}
