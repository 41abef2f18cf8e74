/*
 * Sends one sync payload through BaseDataParser.post and handles the answer in dataReceived. That
 * callback uses the data type, method call and listener that were stored on the instance before
 * the post. postDataSyncService sets the service as the listener and then goes through postData. A
 * plain postData call therefore reports only to a listener set earlier on the same instance, if
 * there is one.
 */
package com.draveto.common;

import android.content.Context;

import com.draveto.analytics.EventSyncingService;
import com.draveto.sdk.log.Dump;

import org.json.JSONObject;

/**
 * Posts sync data. A successful attribution push is recorded in StorageManager so it
 * is not sent again; a batch push reports back to the EventSyncingService that sent it.
 */
public class JsonSyncDataParser extends BaseDataParser implements BaseDataListener {
    private final String tag = "JsonSyncDataParser";
    private DataSyncUtility.Data_Type dataType;
    private DataSyncUtility.Method_Call methodCall;
    private SyncDataListener listener;

    public void postData(RydeBaseActivity activity, Context context, String url, String body, DataSyncUtility.Query_Type queryType,
                         DataSyncUtility.Data_Type dataType, DataSyncUtility.Method_Call methodCall) {
        this.dataType = dataType;
        this.methodCall = methodCall;
        post(activity, context, url, body, this);
    }

    public void postDataSyncService(RydeBaseActivity activity, Context context, String url, String body, DataSyncUtility.Query_Type queryType,
                                    DataSyncUtility.Data_Type dataType, DataSyncUtility.Method_Call methodCall, EventSyncingService service) {
        // Set before postData sends the request, so the listener is already in place when the
        // answer arrives.
        this.listener = service;
        postData(activity, context, url, body, queryType, dataType, methodCall);
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject jFullObject) {
        Dump.i(tag, "sync " + methodCall + " " + dataType + " error " + errorData);
        // Success means only that no ErrorData came back; the response body is not inspected.
        boolean success = errorData == null;
        // Only the APPSFLYER_DATA_SAVE call sets a flag. Any data type other than
        // AUTHENTICATED_DEVICE_DATA counts as the unauthenticated flag.
        if (success && methodCall == DataSyncUtility.Method_Call.APPSFLYER_DATA_SAVE) {
            if (dataType == DataSyncUtility.Data_Type.AUTHENTICATED_DEVICE_DATA) {
                StorageManager.setAuthenticatedSyncAppsFlyerDataSendSuccessful(true);
            } else {
                StorageManager.setUnAuthenticatedSyncAppsFlyerDataSendSuccessful(true);
            }
        }
        // Null for posts made through postData alone; the result is then only logged and, for
        // AppsFlyer data, flagged.
        if (listener != null) {
            if (success) {
                listener.onSyncSuccess();
            } else {
                listener.onSyncFailed(errorData);
            }
        }
    }

    public interface SyncDataListener {
        void onSyncSuccess();

        void onSyncFailed(ErrorData errorData);
    }
}
