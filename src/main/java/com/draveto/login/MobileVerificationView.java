/*
 * Runs the two-step phone check shown during onboarding. A tap on the number button validates the
 * input, then either updates the stored user's number or first creates a user, whose reply comes
 * back through dataReceived and then takes the update path. Profile and verification replies
 * arrive through the update-profile listener methods, which switch the view between the number
 * step and the code step. The code step starts a countdown on a handler and arms the SMS receiver
 * through isOtpSent. The host must call init, register the receiver from getSMSReceiver itself and
 * handle OnVerificationListener calls.
 */
package com.draveto.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.draveto.R;
import com.draveto.common.ErrorData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.JsonLoginDataParser;
import com.draveto.launch.LoginDataListener;
import com.draveto.launch.UserData;
import com.draveto.profile.JsonUpdateProfileDetails;
import com.draveto.profile.ProfileData;
import com.draveto.sdk.log.Dump;

/**
 * Mobile number verification inside the onboarding pages: the number, the one-time password the
 * server sends for it (read from the SMS when it arrives) and the countdown after which the host
 * may offer a resend or a call. A device without a user yet gets one created first.
 */
public class MobileVerificationView extends LinearLayout implements View.OnClickListener,
        JsonUpdateProfileDetails.UpdateUserProfileListener, LoginDataListener {

    private final String tag = "MobileVerificationView";
    /**
     * Set only by init and used by every request and message, so the view must be initialised
     * before any click.
     */
    private RydeBaseActivity activity;
    private OnVerificationListener verificationListener;
    /**
     * Built in init; the view itself never registers it.
     */
    private BroadcastReceiver smsReceiver;

    private LinearLayout numberLayout;
    private LinearLayout otpLayout;
    private EditText mobileNumberInput;
    private EditText otpInput;
    private RydeTextView otpInfoText;
    private RydeTextView counterText;

    /**
     * The number accepted by the last valid tap; the update request, the code text and the verify
     * request all use it.
     */
    private String mobileNumber;
    /**
     * True only while the code step is shown; the SMS receiver ignores messages while it is false.
     */
    private boolean isOtpSent;
    /**
     * Seconds still to show, counted down by countDown.
     */
    private int secondsLeft;
    /**
     * Created on the thread that builds the view, so countDown runs on that thread.
     */
    private final Handler timerHandler = new Handler();

    /**
     * The host's hooks: onOtpTimeOut fires when the countdown ends, onOtpResentRequested before a
     * resend, onVerificationCancled when the number is changed, and onVerificationSuccess with the
     * verified user.
     */
    public interface OnVerificationListener {
        void onOtpTimeOut();

        void onOtpResentRequested();

        void onVerificationCancled();

        void onVerificationSuccess(UserData userData);
    }

    public MobileVerificationView(Context context) {
        super(context);
        inflateView(context);
    }

    public MobileVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    private void inflateView(Context context) {
        // Children are inflated into this layout itself, so the ids below are found on this view.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.mobile_verification_view, this, true);
        numberLayout = (LinearLayout) findViewById(R.id.numberLayout);
        otpLayout = (LinearLayout) findViewById(R.id.otpLayout);
        mobileNumberInput = (EditText) findViewById(R.id.edtMobileNumber);
        otpInput = (EditText) findViewById(R.id.edtOtp);
        otpInfoText = (RydeTextView) findViewById(R.id.txtOtpInfo);
        counterText = (RydeTextView) findViewById(R.id.counterText);
    }

    /**
     * Makes the view work for the given screen; a view that is only laid out needs no init.
     */
    public void init(RydeBaseActivity activity) {
        this.activity = activity;
        smsReceiver = new IncomingSmsReceiver();
        findViewById(R.id.btnVerifyNumber).setOnClickListener(this);
        findViewById(R.id.btnVerifyOtp).setOnClickListener(this);
        findViewById(R.id.txtChangeNumber).setOnClickListener(this);
        // Prefills a number already on record, so confirming it unchanged leads to the resend path
        // in executeUpdateNumberQuery.
        String storedNumber = StorageManager.getUserData().getPhoneNumber();
        if (!Utils.isNullOrWhiteSpace(storedNumber)) {
            mobileNumberInput.setText(storedNumber);
        }
        // Starts at the number step with no countdown running.
        showNumberStep();
    }

    public void setOnVerificationListener(OnVerificationListener verificationListener) {
        this.verificationListener = verificationListener;
    }

    /**
     * Null until init has run.
     */
    public BroadcastReceiver getSMSReceiver() {
        return smsReceiver;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnVerifyNumber:
                String number = mobileNumberInput.getText().toString().trim();
                mobileNumberInput.setError(null);
                // Only length and a leading zero are checked. Example: "98765" fails the first
                // rule, and "0987654321" has ten characters but fails the second.
                if (number.length() < 10) {
                    mobileNumberInput.requestFocus();
                    mobileNumberInput.setError(getResources().getString(R.string.verification_number_validation_message));
                } else if (number.startsWith("0")) {
                    mobileNumberInput.requestFocus();
                    mobileNumberInput.setError("Mobile number should not start with 0.");
                } else {
                    mobileNumber = number;
                    // A device with a valid user updates the number directly; one without first
                    // creates a user, and that reply continues in dataReceived.
                    if (Utils.isValidUser(StorageManager.getUserData())) {
                        executeUpdateNumberQuery();
                    } else {
                        executeCreateUserQuery();
                    }
                }
                break;
            case R.id.btnVerifyOtp:
                if (Utils.isNullOrWhiteSpace(otpInput.getText().toString())) {
                    Utils.showErrorMessage(activity, "OTP is missing");
                } else {
                    // The code is sent trimmed, as typed; its length is not checked here.
                    executeVerifyNumberQuery();
                }
                break;
            case R.id.txtChangeNumber:
                // Going back stops the countdown and disarms the SMS receiver before the host is
                // told.
                showNumberStep();
                if (verificationListener != null) {
                    verificationListener.onVerificationCancled();
                }
                break;
        }
    }

    /**
     * Shows the no-internet message itself, so callers only need to skip their request when it
     * returns false.
     */
    private boolean isOnline() {
        if (Utils.isNetworkAvailable(activity)) {
            return true;
        }
        Utils.showErrorMessage(activity, getResources().getString(R.string.no_internet_found_subtitle));
        return false;
    }

    /**
     * A device that has no user yet gets one (no_auth) before its number can be sent.
     */
    private void executeCreateUserQuery() {
        // The create-user payload needs the device id; without one, no request is made.
        if (StorageManager.getDeviceId() == null) {
            Utils.showErrorMessage(activity, getResources().getString(R.string.some_went_wrong));
        } else if (isOnline()) {
            // The dialog shown here is dismissed by whichever reply method runs.
            activity.showProgressDialog();
            new JsonLoginDataParser().getLoginData(activity, activity, this, QueryBuilder.getAuthApiUrl(),
                    QueryBuilder.getCreateUserPayload(activity, StorageManager.getDeviceId()));
        }
    }

    @Override
    public void dataReceived(ErrorData errorData, UserData userData) {
        activity.dismissDialog();
        // A valid user is stored before the number update, since that update reads the user id and
        // the current number from storage.
        if (userData != null && Utils.isValidUser(userData)) {
            StorageManager.setUserData(userData);
            executeUpdateNumberQuery();
        } else if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(activity, errorData.getMessage());
        } else {
            Utils.showErrorMessage(activity, getResources().getString(R.string.some_went_wrong));
        }
    }

    /**
     * The number already on record only needs a new password; another number is sent first.
     */
    private void executeUpdateNumberQuery() {
        // Compares with the stored number: a match skips the profile update and only asks for a
        // new code. Example: stored "9876543210" and typed "9876543210" goes to resend; typed
        // "9876500000" is sent to the profile endpoint.
        if (mobileNumber.equals(StorageManager.getUserData().getPhoneNumber())) {
            executeReSendOTPQuery();
        } else if (isOnline()) {
            activity.showProgressDialog();
            new JsonUpdateProfileDetails().updateProfileData(activity, activity, this,
                    QueryBuilder.getUpdateUserProfileApiUrl(StorageManager.getUserData().getId()),
                    QueryBuilder.getUpdateMobileNumberPayLoad(mobileNumber), JsonUpdateProfileDetails.QUERY_TYPE.UPDATE_NUMBER);
        }
    }

    private void executeVerifyNumberQuery() {
        if (isOnline()) {
            activity.showProgressDialog();
            new JsonUpdateProfileDetails().verifyMobileNumber(activity, this,
                    QueryBuilder.getOTPVerificationApiUrl(mobileNumber, otpInput.getText().toString().trim()),
                    JsonUpdateProfileDetails.QUERY_TYPE.VERIFY_NUMBER);
        }
    }

    /**
     * Asks the server for a new password for the number being verified.
     */
    public void executeReSendOTPQuery() {
        // The host hears of the resend even when the device is offline and no request follows.
        if (verificationListener != null) {
            verificationListener.onOtpResentRequested();
        }
        if (isOnline()) {
            activity.showProgressDialog();
            new JsonUpdateProfileDetails().resendOPTCode(activity, this,
                    QueryBuilder.getResendOTPVerificationApiUrl(), JsonUpdateProfileDetails.QUERY_TYPE.RESEND_OTP);
        }
    }

    @Override
    public void dataUpdateUserProfileReceived(ErrorData errorData, ProfileData profileData) {
        activity.dismissDialog();
        // A server message takes precedence over any profile in the same reply.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(activity, errorData.getMessage());
        } else if (profileData != null && profileData.getUserData() != null) {
            // The number from the reply is stored before the step changes, so later comparisons in
            // executeUpdateNumberQuery see it.
            StorageManager.setMobileNumber(profileData.getUserData().getPhoneNumber());
            // A sent code opens the code step and an already verified number completes at once;
            // any other reply leaves the view as it is.
            if (profileData.isOTPSent()) {
                showOtpStep();
            } else if (profileData.getUserData().isMobileVerified()) {
                verificationDone(profileData.getUserData());
            }
        } else {
            Utils.showErrorMessage(activity, "Unable to generate verification code.");
        }
    }

    @Override
    public void dataReceivedOPTVerification(ErrorData errorData, boolean isVerified, UserData userData) {
        activity.dismissDialog();
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(activity, errorData.getMessage());
        } else if (isVerified) {
            verificationDone(userData);
        } else {
            Utils.showErrorMessage(activity, "Mobile verification failed.");
        }
    }

    @Override
    public void dataReceivedResendOPTCode(ErrorData errorData, boolean isOTPSent) {
        activity.dismissDialog();
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(activity, errorData.getMessage());
        } else if (isOTPSent) {
            // Showing the code step again clears the field and restarts the countdown.
            showOtpStep();
            Utils.showSuccessMessage(activity, "Verification code sent.");
        } else {
            Utils.showErrorMessage(activity, "Resending verification code failed");
        }
    }

    /**
     * The user the server verified becomes the stored one before the host is told.
     */
    private void verificationDone(UserData userData) {
        // The countdown is stopped and the receiver disarmed first, so neither a timeout nor a
        // late SMS follows success.
        stopTimer();
        isOtpSent = false;
        // A null or invalid user is not stored, but the host is still told.
        if (userData != null && Utils.isValidUser(userData)) {
            StorageManager.setUserData(userData);
        }
        if (verificationListener != null) {
            verificationListener.onVerificationSuccess(userData);
        }
    }

    private void showNumberStep() {
        stopTimer();
        isOtpSent = false;
        numberLayout.setVisibility(VISIBLE);
        otpLayout.setVisibility(GONE);
    }

    private void showOtpStep() {
        isOtpSent = true;
        numberLayout.setVisibility(GONE);
        otpLayout.setVisibility(VISIBLE);
        // The old code is cleared so that a resent code starts from an empty field.
        otpInput.setText("");
        otpInfoText.setText("Enter the code sent to " + mobileNumber);
        startTimer();
    }

    /**
     * Shows the time as mm:ss, then reposts itself every second. Starting from 30 it shows 00:30
     * down to 00:00, 31 ticks in all; after 00:00, secondsLeft ends at -1 and onOtpTimeOut fires
     * once.
     */
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            counterText.setText(String.format("%02d:%02d", secondsLeft / 60, secondsLeft % 60));
            // The post-decrement tests the value just shown, so 00:00 is displayed before the
            // timeout fires.
            if (secondsLeft-- > 0) {
                timerHandler.postDelayed(this, 1000);
            } else if (verificationListener != null) {
                verificationListener.onOtpTimeOut();
            }
        }
    };

    /**
     * Counts down the configured wait (30 s when none is set); at zero the host is told.
     */
    private void startTimer() {
        // Removing any pending tick first keeps a restart from running two countdowns at once.
        stopTimer();
        secondsLeft = 30;
        if (StorageManager.getConfigurationSetting() != null
                && StorageManager.getConfigurationSetting().getResendOtpWaitDuration() > 0) {
            secondsLeft = StorageManager.getConfigurationSetting().getResendOtpWaitDuration();
        }
        counterText.setVisibility(VISIBLE);
        timerHandler.post(countDown);
    }

    private void stopTimer() {
        // Removes only the pending tick; the counter text keeps its last value and stays visible.
        timerHandler.removeCallbacks(countDown);
    }

    /**
     * Reads the password from the verification SMS of the configured sender while one is awaited.
     */
    private class IncomingSmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Messages are ignored unless the code step is showing.
            if (!isOtpSent || bundle == null) {
                return;
            }
            String sender = StorageManager.getConfigurationSetting() != null
                    ? StorageManager.getConfigurationSetting().getOtpSenderName() : null;
            try {
                // The pdus extra holds one raw PDU per message part; a missing extra raises an
                // exception that is caught below.
                Object[] pdus = (Object[]) bundle.get("pdus");
                for (Object pdu : pdus) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                    String senderNum = smsMessage.getDisplayOriginatingAddress();
                    String message = smsMessage.getDisplayMessageBody();
                    // A part is used only when its sender matches and its body contains the
                    // expected phrase.
                    if (!Utils.isNullOrWhiteSpace(senderNum) && (Utils.isNullOrWhiteSpace(sender) || senderNum.contains(sender))
                            && !Utils.isNullOrWhiteSpace(message) && message.contains("verification code for Ryde")) {
                        // Every digit in the body, in order, becomes the code, and the verify
                        // request then goes out without a tap.
                        otpInput.setText(message.replaceAll("\\D+", ""));
                        executeVerifyNumberQuery();
                    }
                }
            } catch (Exception e) {
                // Any failure, including a malformed PDU, is logged and the message is dropped.
                Dump.e(tag, "Exception smsReceiver" + e);
            }
        }
    }
}
