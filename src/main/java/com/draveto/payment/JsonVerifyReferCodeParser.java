/*
 * Posts a referral code and parses the verification reply into VerifyReferCodeData.
 * verifyReferralCode sets the referral flag and listener before posting, and dataReceived uses
 * that flag to choose between the referral parser and the promo pop-up parser of
 * JsonActivePromoCodeParser. Both branches pass errorData through unchanged to their listener.
 */
package com.draveto.payment;

import android.content.Context;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.sdk.log.Dump;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonVerifyReferCodeParser extends BaseDataParser implements BaseDataListener {
    private VerifyReferralCodeListener verifyReferralCodeListener;
    private ApplyCodeListener applyCodeListener;
    private final String logTag = "JsonVerifyReferCodeParser";
    private final String responseKey = "response";
    private final String nameKey = "name";
    private final String codeKey = "code";
    private final String imageKey = "image";
    private final String userKey = "user";
    private final String titleKey = "title";
    private final String messageKey = "message";

    /**
     * Stays false until verifyReferralCode runs, which selects the ApplyCodeListener branch. It is
     * never reset, so after one referral check every later callback on this instance takes the
     * referral branch.
     */
    private boolean isReferralVerification = false;

    public interface ApplyCodeListener{
        public void dataReceived(ErrorData errorData, CreatePromoCodeData.PopupInfo dataSection);
    }
    public interface VerifyReferralCodeListener{
        public void dataReceived(ErrorData errorData, VerifyReferCodeData dataSection);
    }

    /**
     * The referral code itself is sent as the raw POST body. With a null activity nothing is sent
     * and no callback follows.
     */
    public void verifyReferralCode(RydeBaseActivity activity, Context context, String url, String referralCode,VerifyReferralCodeListener verifyReferralCodeListener){
        Dump.i(logTag, "URL  "+url);
        this.isReferralVerification = true;
        this.verifyReferralCodeListener = verifyReferralCodeListener;
        if (activity != null) {
            activity.setNetworkRequestHandle(post(activity, context, url, referralCode, this));
        }
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject jSonResponse) {
        if(isReferralVerification ) {
            VerifyReferCodeData verifyReferCodeData = parseVerifyReferCode(jSonResponse);
            verifyReferralCodeListener.dataReceived(errorData, verifyReferCodeData);
        }else {
            CreatePromoCodeData.PopupInfo popupInfo = new JsonActivePromoCodeParser().parsePOPUPINfo(jSonResponse);
            applyCodeListener.dataReceived(errorData, popupInfo);
        }
    }

    /**
     * Returns null when the body is null, "response" is missing or is not an object, or a
     * JSONException occurs. Otherwise fields are set only from present keys: user.name, user.image
     * and code, so a response carrying only code gives data with just the referral code set.
     */
    private VerifyReferCodeData parseVerifyReferCode(JSONObject jSonResponse){

        VerifyReferCodeData responseData = null;
        // Parse the response object.

        try {
            if(jSonResponse != null && jSonResponse instanceof JSONObject && !jSonResponse.isNull(responseKey) && jSonResponse.get(responseKey) instanceof JSONObject){
                responseData = new VerifyReferCodeData();
                JSONObject jsonResp = jSonResponse.getJSONObject(responseKey);
                if(!jsonResp.isNull(userKey) && jsonResp.get(userKey) instanceof JSONObject){
                    JSONObject jsonObjectUserName = jsonResp.getJSONObject(userKey);
                    if(!jsonObjectUserName.isNull(nameKey)){
                        responseData.setUserName(jsonObjectUserName.getString(nameKey));
                    }
                    if(!jsonObjectUserName.isNull(imageKey)){
                        responseData.setUserImageURL(jsonObjectUserName.getString(imageKey));
                    }
                }
                if(!jsonResp.isNull(codeKey)){
                    responseData.setReferralCode(jsonResp.getString(codeKey));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  responseData;
    }
}
