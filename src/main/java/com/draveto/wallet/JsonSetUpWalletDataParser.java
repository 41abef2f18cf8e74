/*
 * Drives wallet creation and OTP verification: three request methods each POST to a caller-given
 * URL and record a request type, and dataReceived uses that type to choose among three listener
 * callbacks. The "main" reply is parsed into SetUpWalletScreenData with a heading, two flags, a
 * message and a list of fields. The "otpVerification" and "resendOtp" replies share one small
 * success-and-message shape. Routing depends only on the stored type string, not on which method
 * sent the request, and only the last type and listener are kept.
 */
package com.draveto.wallet;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSetUpWalletDataParser extends BaseDataParser implements BaseDataListener {

    private ISetUpWalletDataListener listener;
    /**
     * Matched exactly against "main", "otpVerification" and "resendOtp"; any other value makes
     * dataReceived return without calling the listener.
     */
    private String requestType;

    /**
     * createWallet and verifyOtp send the same POST, with the activity as Context and params as
     * the body; only the requestType argument decides how the reply is handled.
     */
    public void createWallet(RydeBaseActivity rydeBaseActivity, ISetUpWalletDataListener listener, String requestUrl, String params, String requestType)
    {
        this.listener = listener;
        this.requestType = requestType;
        rydeBaseActivity.setNetworkRequestHandle(post(rydeBaseActivity,rydeBaseActivity,requestUrl,params,this));
    }

    public void verifyOtp(RydeBaseActivity rydeBaseActivity, ISetUpWalletDataListener listener, String requestUrl, String params, String requestType)
    {
        this.listener = listener;
        this.requestType = requestType;
        rydeBaseActivity.setNetworkRequestHandle(post(rydeBaseActivity,rydeBaseActivity,requestUrl,params,this));
    }

    /**
     * Posts with no body, using the overload that takes only the activity and URL.
     */
    public void resendOtp(RydeBaseActivity rydeBaseActivity, ISetUpWalletDataListener listener, String requestUrl, String requestType)
    {
        this.listener = listener;
        this.requestType = requestType;
        rydeBaseActivity.setNetworkRequestHandle(post(rydeBaseActivity,requestUrl,this));
    }

    /**
     * Returns null for a missing response object or on any JSONException, so callers never see a
     * half-built screen.
     */
    private SetUpWalletScreenData parseData(JSONObject jsonObject){

        SetUpWalletScreenData setUpWalletScreenData = null;

        try {

            if(jsonObject == null || jsonObject.isNull("response") || !(jsonObject.get("response") instanceof JSONObject))
                return setUpWalletScreenData;

            setUpWalletScreenData = new SetUpWalletScreenData();

            JSONObject responseJsonObject = jsonObject.getJSONObject("response");

            if(!responseJsonObject.isNull("heading") && responseJsonObject.get("heading") instanceof JSONObject) {
                JSONObject headingJsonObject = responseJsonObject.getJSONObject("heading");
                SetUpWalletScreenData.Heading heading = new SetUpWalletScreenData.Heading();

                if(!headingJsonObject.isNull("wallet_icon_image")){
                    heading.setWalletIconImage(headingJsonObject.getString("wallet_icon_image"));
                }

                if(!headingJsonObject.isNull("text1")){
                    heading.setText1(headingJsonObject.getString("text1"));
                }

                if(!headingJsonObject.isNull("text2")){
                    heading.setText2(headingJsonObject.getString("text2"));
                }

                setUpWalletScreenData.setHeadingData(heading);
            }

            // Both flags are set only when present and not null; otherwise their setters are not
            // called.
            if(!responseJsonObject.isNull("is_verified")){
                setUpWalletScreenData.setVerified(responseJsonObject.getBoolean("is_verified"));
            }

            if(!responseJsonObject.isNull("is_verification_code_send")){
                setUpWalletScreenData.setVerificationCodeSend(responseJsonObject.getBoolean("is_verification_code_send"));
            }

            if(!responseJsonObject.isNull("display_message")){
                setUpWalletScreenData.setDisplayMessage(responseJsonObject.getString("display_message"));
            }

            if(!responseJsonObject.isNull("fields") && responseJsonObject.get("fields") instanceof JSONArray ){
                JSONArray fieldsJsonArray = responseJsonObject.getJSONArray("fields");

                int fieldsJsonArrayCount = fieldsJsonArray.length();
                List<SetUpWalletScreenData.Field> fieldList = new ArrayList<>();
                // Each element must be a JSON object, or getJSONObject throws and the whole parse
                // returns null; the fields keep the array's order.
                for( int i=0; i < fieldsJsonArrayCount; i++){
                    JSONObject fieldJsonObject = fieldsJsonArray.getJSONObject(i);

                    SetUpWalletScreenData.Field field = new SetUpWalletScreenData.Field();

                    if(!fieldJsonObject.isNull("name")){
                        field.setName(fieldJsonObject.getString("name"));
                    }

                    if(!fieldJsonObject.isNull("value")){
                        field.setValue(fieldJsonObject.getString("value"));
                    }

                    // getBoolean also accepts the strings "true" and "false" in any case; any
                    // other value throws and fails the whole parse.
                    if(!fieldJsonObject.isNull("is_editable")){
                        field.setEditable(fieldJsonObject.getBoolean("is_editable"));
                    }

                    if(!fieldJsonObject.isNull("display_name")){
                        field.setDisplayName(fieldJsonObject.getString("display_name"));
                    }

                    if(!fieldJsonObject.isNull("font_icon")){
                        field.setFontIcon(fieldJsonObject.getString("font_icon"));
                    }

                    fieldList.add(field);
                }

                setUpWalletScreenData.setFieldList(fieldList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return setUpWalletScreenData;
    }

    /**
     * The listener receives null data when the body is missing; with a null listener the reply is
     * dropped.
     */
    @Override
    public void dataReceived(ErrorData error, JSONObject jsonObject) {

        SetUpWalletScreenData setUpWalletScreenData = null;
        SetUpWalletScreenData.VerificationSuccessData verificationSuccessData = null;

        // Branches are tested in the order main, otpVerification, resendOtp, and at most one runs.
        if(!Utils.isNullOrWhiteSpace(requestType) && requestType.equals("main")) {

            if (jsonObject != null)
                setUpWalletScreenData = parseData(jsonObject);

            if (listener != null)
                listener.dataReceivedWalletCreation(error, setUpWalletScreenData);

        }
        else if(!Utils.isNullOrWhiteSpace(requestType) && requestType.equals("otpVerification")){

            try {
                if(jsonObject != null && !jsonObject.isNull("response") && jsonObject.get("response") instanceof JSONObject){

                    JSONObject responseJsonObject = jsonObject.getJSONObject("response");

                    // The result is created only once a response object is found, so a missing
                    // response gives the listener null rather than an empty result.
                    verificationSuccessData = new SetUpWalletScreenData.VerificationSuccessData();

                    if(!responseJsonObject.isNull("is_success")){
                        verificationSuccessData.setSuccess(responseJsonObject.getBoolean("is_success"));
                    }

                    if(!responseJsonObject.isNull("display_message")){
                        verificationSuccessData.setDisplayMessage(responseJsonObject.getString("display_message"));
                    }
                }
            } catch (JSONException e) {
                // On a JSONException the partly filled result is still delivered: a non-boolean
                // is_success leaves success unset and display_message unread, yet
                // dataReceivedOtpVerification is still called.
                e.printStackTrace();
            }


            if (listener != null)
                listener.dataReceivedOtpVerification(error,verificationSuccessData);
        }
        else if(!Utils.isNullOrWhiteSpace(requestType) && requestType.equals("resendOtp")){

            // Same parsing as the otpVerification branch; only the callback differs.
            try {
                if(jsonObject != null && !jsonObject.isNull("response") && jsonObject.get("response") instanceof JSONObject){

                    JSONObject responseJsonObject = jsonObject.getJSONObject("response");

                    verificationSuccessData = new SetUpWalletScreenData.VerificationSuccessData();

                    if(!responseJsonObject.isNull("is_success")){
                        verificationSuccessData.setSuccess(responseJsonObject.getBoolean("is_success"));
                    }

                    if(!responseJsonObject.isNull("display_message")){
                        verificationSuccessData.setDisplayMessage(responseJsonObject.getString("display_message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (listener != null)
                listener.dataReceivedResendOtp(error,verificationSuccessData);
        }
    }
}
