/*
 * Fetches a referral code with a GET and turns the reply into a ReferralCode for a
 * ReferEarnListener. getReferCode stores the listener and issues the request with this object as
 * the BaseDataListener argument. dataReceived reads title, message, code and the Android share
 * messages from the response object. It always calls the listener once, with null when no response
 * object exists.
 */
package com.draveto.payment;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.sdk.log.Dump;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDisplayReferAndEarn extends BaseDataParser implements BaseDataListener {
    private final String tagName="JsonDisplayReferAndEarn";
    ReferEarnListener listener;
    private final String responseKey="response";
    private final String titleKey="title";
    private final String socialMessagesKey="social_messages";
    private final String androidKey="android";
    private final String codeKey="code";
    private final String messageKey="message";
    /**
     * Logs the URL before requesting. With a null activity no request is sent, but the listener is
     * still replaced.
     */
    public void getReferCode(RydeBaseActivity rydeBaseActivity, String url, ReferEarnListener listener){

        Dump.i(tagName,"URL  "+url);
        this.listener=listener;
        if (rydeBaseActivity!=null){
            rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity,url,this));
        }

    }
    @Override
    public void dataReceived(ErrorData errorData, JSONObject jsonObject) {
        ReferralCode referralCode=null;
        try{
            if (jsonObject!=null && jsonObject instanceof JSONObject){
                // response must be a JSON object; otherwise referralCode stays null and null is
                // delivered.
                if (!jsonObject.isNull(responseKey) && jsonObject.get(responseKey) instanceof JSONObject){
                    referralCode= new ReferralCode();
                    JSONObject responseObj=jsonObject.getJSONObject(responseKey);
                    if (!responseObj.isNull(titleKey)){
                        referralCode.setTitle(responseObj.getString(titleKey));
                    }
                    if (!responseObj.isNull(messageKey)){
                        referralCode.setMessage(responseObj.getString(messageKey));
                    }
                    if (!responseObj.isNull(codeKey)){
                        referralCode.setCode(responseObj.getString(codeKey));
                    }
                    if (!responseObj.isNull(socialMessagesKey) && responseObj.get(socialMessagesKey) instanceof JSONObject){
                        JSONObject socialMessageObj=responseObj.getJSONObject(socialMessagesKey);
                        if (!socialMessageObj.isNull(androidKey) && socialMessageObj.get(androidKey) instanceof JSONObject){
                            JSONObject androidObj=socialMessageObj.getJSONObject(androidKey);

                            // Copies every key of social_messages.android into a map as strings.
                            // JSONObject keys are unique, so the map has one entry per key, and an
                            // empty object gives an empty map.
                            Iterator<String> iter = androidObj.keys();
                            HashMap<String,String> map = new HashMap<>();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                map.put(key,androidObj.getString(key));
                            }
                            // Set only after the loop completes, so a JSONException mid-loop
                            // leaves socialMessage unset while the title, message and code already
                            // read are still delivered.
                            referralCode.setSocialMessage(map);
                        }
                    }

                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        listener.dataReceived(errorData,referralCode);
    }

    public interface ReferEarnListener{
        void dataReceived(ErrorData e, ReferralCode referralCode);
    }
}
