/*
 * Sends profile update, phone verification and OTP resend requests, and routes each JSON reply to
 * one of three UpdateUserProfileListener callbacks. updateProfileData, verifyMobileNumber and
 * resendOPTCode store the listener and a QUERY_TYPE, and dataReceived branches on that stored
 * type. UPDATE_NUMBER and UPDATE_PREFERENCES yield ProfileData through JsonProfileDataParser.
 * VERIFY_NUMBER yields a verified flag and UserData, and saves the returned tokens in
 * StorageManager. RESEND_OTP yields the otp_sent flag. MAIN, or a null type, has no branch, so
 * such a reply reaches no callback.
 */
package com.draveto.profile;

import android.content.Context;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.launch.JsonLoginDataParser;
import com.draveto.launch.UserData;
import com.draveto.sdk.log.Dump;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUpdateProfileDetails extends BaseDataParser implements
        BaseDataListener {


    private UpdateUserProfileListener listener;
    private QUERY_TYPE queryType;
    private final String tag = "JsonProfileDataParser";
    private final String responseKey = "response";
    private final String errorKey = "error";
    private final String codeKey = "code";
    private final String verifiedKey = "verified";
    private final String otpSentKey = "otp_sent";
    private final String accessTokenKey = "access_token";
    private final String timestampKey = "timestamp";
    private final String refreshTokenKey = "refresh_token";

    /**
     * Holds the ProfileData being built for the current update reply. dataReceived clears it after
     * each delivery.
     */
    private ProfileData profileData = null;



    public static enum QUERY_TYPE {
        MAIN, UPDATE_NUMBER,VERIFY_NUMBER, RESEND_OTP, UPDATE_PREFERENCES
    }

    public static interface UpdateUserProfileListener {
        void dataUpdateUserProfileReceived(ErrorData error, ProfileData profileData);
        void dataReceivedOPTVerification(ErrorData error, boolean iSVerified, UserData userData);
        void dataReceivedResendOPTCode(ErrorData error, boolean isOTPSent);
    }

    /**
     * POSTs params to url. A null activity means no request is sent and the listener is never
     * called.
     */
    public void updateProfileData(RydeBaseActivity activity, Context context, UpdateUserProfileListener listener, String url, String params, QUERY_TYPE queryType) {
        this.listener = listener;
        this.queryType = queryType;
        if (activity != null) {
            activity.setNetworkRequestHandle(post(activity, context, url, params, this));
        }
    }
    /**
     * Issues a GET with no body, so url must carry everything the server needs to check the code.
     */
    public void verifyMobileNumber(RydeBaseActivity activity, UpdateUserProfileListener listener, String url, QUERY_TYPE queryType) {
        Dump.i(tag, "URL " + url);

        this.listener = listener;
        this.queryType = queryType;
        if (activity != null) {
            activity.setNetworkRequestHandle(get(activity, url, this));
        }
    }

    /**
     * false when response is missing or not an object, or when it has no verified key.
     */
    public boolean isVerified(JSONObject jsonObject) throws JSONException {
        boolean isVerified = false;

        if (!jsonObject.isNull(responseKey) && jsonObject.get(responseKey) instanceof JSONObject) {
            JSONObject responseObj = jsonObject.getJSONObject(responseKey);

            if (!responseObj.isNull(verifiedKey)) {
                isVerified = responseObj.getBoolean(verifiedKey);
            }
        }

        return isVerified;
    }

    private String dataKey = "data";
    private String userKey = "user";
    /**
     * Stores the access token, refresh token and timestamp in StorageManager before it builds
     * UserData, so the tokens are saved even when user is absent or fails to parse. Returns null
     * unless response.data.user is an object.
     */
    private UserData parseVerifiedOtpData(JSONObject jsonObject) throws JSONException {
        UserData userData = null;

        if (!jsonObject.isNull(responseKey) && jsonObject.get(responseKey) instanceof JSONObject) {
            JSONObject responseObj = jsonObject.getJSONObject(responseKey);

            if (!responseObj.isNull(dataKey) && responseObj.get(dataKey) instanceof JSONObject) {
                JSONObject data = responseObj.getJSONObject(dataKey);

                if (!data.isNull(accessTokenKey)) {
                    StorageManager.setAccessToken(data.getString(accessTokenKey));
                }

                if (!data.isNull(refreshTokenKey)) {
                    StorageManager.setRefreshToken(data.getString(refreshTokenKey));
                }

                if (!data.isNull(timestampKey)) {
                    StorageManager.setTimestamp(data.getString(timestampKey));
                    Dump.i(tag + " TAG_TIMESTAMP ####", data.getString(timestampKey));
                }

                if (!data.isNull(userKey) && data.get(userKey) instanceof JSONObject) {
                    JSONObject userObj = data.getJSONObject(userKey);
                    userData = new JsonLoginDataParser().getUserData(userObj);
                }
            }
        }

        return userData;
    }

    /**
     * Uses the post overload that takes no Context or body.
     */
    public void resendOPTCode(RydeBaseActivity activity, UpdateUserProfileListener listener, String url, QUERY_TYPE queryType) {
        Dump.i(tag, "URL " + url);

        this.listener = listener;
        this.queryType = queryType;
        if (activity != null) {
            activity.setNetworkRequestHandle(post(activity, url, this));
        }
    }

    /**
     * Same shape as isVerified, reading otp_sent, and false when the key is missing.
     */
    public boolean isOTPSent(JSONObject jsonObject) throws JSONException {
        boolean isOTPSent = false;

        if (!jsonObject.isNull(responseKey) && jsonObject.get(responseKey) instanceof JSONObject) {
            JSONObject responseObj = jsonObject.getJSONObject(responseKey);

            if (!responseObj.isNull(otpSentKey)) {
                isOTPSent = responseObj.getBoolean(otpSentKey);
            }
        }

        return isOTPSent;
    }


    @Override
    public void dataReceived(ErrorData error, JSONObject jsonObject) {
        if ((queryType == QUERY_TYPE.UPDATE_NUMBER) || (queryType == QUERY_TYPE.UPDATE_PREFERENCES)) {
            // An error with a message wins: a ProfileData carrying only the error is sent, and the
            // body is not parsed. An empty-string message counts as an error here, unlike the
            // VERIFY_NUMBER branch, which uses isNullOrWhiteSpace.
            if ((error != null) && (error.getMessage() != null)) {
                profileData = new ProfileData();
                profileData.setErrorData(error);
            } else {
                if (jsonObject != null) {
                    try {
                        profileData = new JsonProfileDataParser().parseData(jsonObject);
                        if(profileData != null){
                            profileData.setErrorData(error);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            listener.dataUpdateUserProfileReceived(error, profileData);
            // Cleared after delivery. Without this, a later update whose body is null would send
            // the previous ProfileData again.
            profileData = null;
        }else if(queryType == QUERY_TYPE.VERIFY_NUMBER){
            UserData userData = null;
            boolean isVerified = false;

            if (jsonObject != null){
                // Both the flag and the user are parsed only when there is no error text. If
                // isVerified throws, userData stays null.
                if ((error == null) || (Utils.isNullOrWhiteSpace(error.getMessage()))) {
                    try {
                        isVerified = isVerified(jsonObject);
                        userData = parseVerifiedOtpData(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Called even for a failed or empty reply, with isVerified false and userData null.
            this.listener.dataReceivedOPTVerification(error, isVerified, userData);
        }
        else if(queryType == QUERY_TYPE.RESEND_OTP){
            boolean isOTPSent = false;
            if (jsonObject != null){
                try {
                    isOTPSent = isOTPSent(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The OTP flag is parsed whatever the error holds, so the caller must check the error
            // alongside it.
            this.listener.dataReceivedResendOPTCode(error, isOTPSent);
        }
    }

}
