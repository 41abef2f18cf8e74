/*
 * Sends the delete-account request and turns its result into a success flag. deleteAccountData
 * stores the listener, posts to the given URL through BaseDataParser's post with itself as
 * callback, and hands the request handle to the activity. dataReceived later reports the outcome
 * to the stored listener.
 */
package com.draveto.moremenu;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.sdk.log.Dump;

import org.json.JSONObject;

public class JsonDeleteAccountDataParser extends BaseDataParser implements BaseDataListener{
    private final String tag = "JsonDeleteAccountDataParser";
    private DeleteAccountListener deleteAccountListener;

    public JsonDeleteAccountDataParser() {
    }

    public void deleteAccountData(RydeBaseActivity rydeBaseActivity,DeleteAccountListener deleteAccountListener,String url){
        this.deleteAccountListener = deleteAccountListener;

        // With a null activity no request is posted, so the listener is never called.
        if (rydeBaseActivity != null) {
            rydeBaseActivity.setNetworkRequestHandle(post(rydeBaseActivity, url,this));
        }
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject jFullObject) {
        Dump.i(tag,"errorData "+errorData+" jFullObject "+jFullObject);
        // An error with a non-blank code or message is a failure.
        if (errorData != null && (!Utils.isNullOrWhiteSpace(errorData.getCode()) || !Utils.isNullOrWhiteSpace(errorData.getMessage()))) {
            deleteAccountListener.dataReceived(false,errorData);
        } else {
            // Success still passes errorData on, which may be null or carry only blank fields.
            deleteAccountListener.dataReceived(true,errorData);
        }
    }
}
