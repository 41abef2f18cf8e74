/*
 * Runs a three-step mobile number verification screen. The user enters a number, gets a one-time
 * code by SMS (read automatically by an inner receiver, or typed in), and submits it. Each network
 * step records its query type, so a retry or a returning child screen can repeat the last request
 * through executeQuery. Replies come back through the JsonUpdateProfileDetails listener callbacks.
 * These switch between the number-entry and code-entry layouts and restart a 30-second countdown.
 * On success they store the user, push analytics and support data, and then either finish with a
 * result or open profile creation. A shared-preferences flag tracks whether the screen is running.
 */
package com.draveto.profile;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.ralrolor.mobihelp.Mobihelp;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.UserData;
import com.draveto.sdk.log.Dump;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click handler, the error view's retry handler and the listener for
 * profile-update, verification and resend replies, so every asynchronous result lands back on this
 * activity's fields and views.
 */
public class VerifyMobileActivity extends RydeBaseActivity implements  View.OnClickListener, NegativeScenarioView.TryAgainClickListener, JsonUpdateProfileDetails.UpdateUserProfileListener {

    private final String title = "Verify Mobile Number";
    private Activity activity;
    private NegativeScenarioView errorView;

    private ScrollView mainLayout;
    private RydeTextView stepOneText;
    private RydeTextView stepTwoText;
    private RydeTextView stepThreeText;
    private RelativeLayout enterNumberLayout;
    private FullLengthButton submitButton;

    private RelativeLayout verifyNumberLayout;
    private FullLengthButton doneButton;
    private String mobileNumber;
    /**
     * True while the code-entry step is shown. It gates the SMS receiver, makes back return to
     * number entry, and is saved across recreation.
     */
    private boolean isOtpSent;
    RydeEditText mobileNumberInput;
    private RydeEditText verifyCodeInput;

    private IncomingSmsListener smsListener;
    private String otpCode;
    LinearLayout waitLayout;
    /**
     * Keys that getpeople writes into the analytics people object.
     */
    public static String KEY_USER_ID = "ryde_user_id";
    public static String KEY_EMAIL = "email";
    public static String KEY_MOBILE = "mobile";
    public static String KEY_NAME = "name";

    /**
     * The last request started. executeQuery repeats it, and does nothing while it is still null
     * because no query has run yet.
     */
    private JsonUpdateProfileDetails.QUERY_TYPE queryType;
    RelativeLayout otpNotReceivedLayout;
    RydeTextView counterText;
    /**
     * A new Timer is created by each startTimer call. It is cancelled by its task when the count
     * passes zero, or by setMobileNumberView.
     */
    Timer countDownTimer;
    /**
     * Holds the number read from the reply to the call request.
     */
    String exotelNumber;
    private boolean isPendingSubmit = false;

    @Override
    public void setTag() {
        // The tag is passed to every Dump log call in this class.
        tag = "VerifyMobileActivity";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enable activity running
        SharedPreferences sharedPref = getSharedPreferences("VerifyMobileActivity", Context.MODE_PRIVATE);
        // commit() writes synchronously, so isActivityRunning reads true as soon as this returns.
        sharedPref.edit().putBoolean("Running", true).commit();

        activity = this;
        setContentView(R.layout.verify_mobile_layout);
        createActionBar();

        // Intent extras take precedence; saved state is consulted only when the intent carries no
        // extras at all.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("mobileNumber")) {
                mobileNumber = getIntent().getStringExtra("mobileNumber");
            }
            if(getIntent().hasExtra("isOTPSend"))
                isOtpSent = getIntent().getBooleanExtra("isOTPSend", false);
        } else if (savedInstanceState != null) {
            if(savedInstanceState.containsKey("mobileNumber"))
                mobileNumber = savedInstanceState.getString("mobileNumber");

            if(savedInstanceState.containsKey("isOTPSend"))
                isOtpSent = savedInstanceState.getBoolean("isOTPSend", false);
        }
        smsListener =  new IncomingSmsListener();
        IntentFilter i = new IntentFilter();
        i.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The receiver stays registered for the whole activity life and is unregistered in
        // onDestroy. Requiring BROADCAST_SMS limits delivery to senders holding that permission.
        registerReceiver(smsListener, i, Manifest.permission.BROADCAST_SMS, null);

        errorView = (NegativeScenarioView)findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);

        mainLayout = (ScrollView) findViewById(R.id.mainLayout);
        stepOneText = (RydeTextView) findViewById(R.id.one);
        stepTwoText = (RydeTextView) findViewById(R.id.two);
        stepThreeText = (RydeTextView) findViewById(R.id.three);
        // Each step number's background is cast to a GradientDrawable and recoloured to show
        // progress: pink for reached steps, the disabled colour for the rest. Step one is pink
        // from the start.
        GradientDrawable bgShapeOneText = (GradientDrawable) stepOneText.getBackground();
        bgShapeOneText.setColor(getResources().getColor(R.color.pink));

        // Step two is lit only when the screen opens directly on code entry.
        if (isOtpSent) {
            GradientDrawable bgShapeTwoText = (GradientDrawable) stepTwoText.getBackground();
            bgShapeTwoText.setColor(getResources().getColor(R.color.pink));
        } else {
            GradientDrawable bgShapeTwoText = (GradientDrawable) stepTwoText.getBackground();
            bgShapeTwoText.setColor(getResources().getColor(R.color.disabled_color));
        }

        GradientDrawable bgThreeOneText = (GradientDrawable) stepThreeText.getBackground();
        bgThreeOneText.setColor(getResources().getColor(R.color.disabled_color));

        enterNumberLayout = (RelativeLayout) findViewById(R.id.enterNumberLayout);
        verifyNumberLayout = (RelativeLayout) findViewById(R.id.verifyNumberLayout);

        mobileNumberInput = (RydeEditText) findViewById(R.id.mobileNumber);
        submitButton = (FullLengthButton) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);

        verifyCodeInput = (RydeEditText) findViewById(R.id.verifyCode);
        doneButton = (FullLengthButton) findViewById(R.id.doneButton);
        doneButton.setOnClickListener(this);
        waitLayout = (LinearLayout) findViewById(R.id.waitLayout);

        RydeTextView waitDialogText = (RydeTextView)findViewById(R.id.wait_dialog_text);
        waitDialogText.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.TEXT_FONT));

        RydeTextView reSendText = (RydeTextView) findViewById(R.id.resendOtp);
        reSendText.setOnClickListener(this);

        // Replaces any number read from the intent or saved state with the stored user's phone
        // number, so that is what prefills the entry field below.
        mobileNumber = StorageManager.getUserData().getPhoneNumber();
        otpNotReceivedLayout = (RelativeLayout) findViewById(R.id.otpNotReceivedView);
        counterText = (RydeTextView) findViewById(R.id.counterText);
        RydeTextView callMe = (RydeTextView) findViewById(R.id.callMe);
        callMe.setOnClickListener(this);

        // Opening on code entry starts the countdown at once. Otherwise the number field is
        // prefilled and the cursor placed after the last digit.
        if (isOtpSent) {
            verifyNumberLayout.setVisibility(View.VISIBLE);
            enterNumberLayout.setVisibility(View.GONE);
            startTimer();
        } else {
            verifyNumberLayout.setVisibility(View.GONE);
            enterNumberLayout.setVisibility(View.VISIBLE);
            if (!Utils.isNullOrWhiteSpace(mobileNumber)) {
                mobileNumberInput.setText(mobileNumber);
                mobileNumberInput.setSelection(mobileNumber.length());
            }
        }

        Analytics.sendEvent(this, new JSONObject(), 0, "verification_usage_started");
    }

    /**
     * Returns the screen to step one, as used by back from code entry. It recolours the steps,
     * shows number entry with the current mobileNumber and hides the not-received panel. It also
     * stops any countdown and clears isOtpSent, so the SMS receiver ignores further messages.
     */
    private void setMobileNumberView(){
        GradientDrawable bgShapeTwoText = (GradientDrawable) stepTwoText.getBackground();
        bgShapeTwoText.setColor(getResources().getColor(R.color.disabled_color));

        GradientDrawable bgThreeOneText = (GradientDrawable) stepThreeText.getBackground();
        bgThreeOneText.setColor(getResources().getColor(R.color.disabled_color));

        GradientDrawable bgShapeOneText = (GradientDrawable) stepOneText.getBackground();
        bgShapeOneText.setColor(getResources().getColor(R.color.pink));

        verifyNumberLayout.setVisibility(View.GONE);
        enterNumberLayout.setVisibility(View.VISIBLE);

        if (!Utils.isNullOrWhiteSpace(mobileNumber)) {
            mobileNumberInput.setText(mobileNumber);
            mobileNumberInput.setSelection(mobileNumber.length());
        }

        otpNotReceivedLayout.setVisibility(View.GONE);
        if (countDownTimer != null)
            countDownTimer.cancel();
        isOtpSent = false;
    }

    /**
     * Shows the wait panel and runs an UpdateTimerTask every 1000 ms starting from 30. The counter
     * therefore reads 00:30 down to 00:00, after which the not-received panel with resend and call
     * options appears.
     */
    private void startTimer() {
        waitLayout.setVisibility(View.VISIBLE);
        counterText.setVisibility(View.VISIBLE);
        otpNotReceivedLayout.setVisibility(View.GONE);
        countDownTimer = new Timer();
        int start = 30;
        UpdateTimerTask secondsCounter = new UpdateTimerTask(start);
        // Timer runs the task on its own background thread; the task posts every view change back
        // with runOnUiThread.
        countDownTimer.schedule(secondsCounter, 0, 1000);
    }

    @Override
    protected void onResume() {
        // Sets the running flag again, because onStop clears it whenever the screen goes to the
        // background.
        SharedPreferences sharedPref = getSharedPreferences("VerifyMobileActivity", Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean("Running", true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences sharedPref = getSharedPreferences("VerifyMobileActivity", Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean("Running", false).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These values are restored in onCreate only when the relaunch intent has no extras.
        outState.putString("mobileNumber", mobileNumber);
        outState.putBoolean("isOTPSend", isOtpSent);
    }

    public void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Resend clears the typed code and restarts the countdown before the request is sent.
            case R.id.resendOtp:
                startTimer();
                verifyCodeInput.setText("");
                executeReSendOTPQuery();
                break;
            case R.id.submitButton:

                // Clears an earlier error before validating again.
                mobileNumberInput.setError(null);

                // The trimmed number must have at least 10 characters and must not start with 0.
                // For example, 0987654321 passes the length check (10 characters) but fails the
                // second test. Only input passing both moves on to the permission check and the
                // request.
                if (Utils.isNullOrWhiteSpace(mobileNumberInput.getText().toString()) || mobileNumberInput.getText().toString().trim().length() < 10) {
                    mobileNumberInput.requestFocus();
                    mobileNumberInput.setError(getResources().getString(R.string.verification_number_validation_message));
                }
                else if(mobileNumberInput.getText().toString().trim().startsWith("0")) {
                    mobileNumberInput.requestFocus();
                    mobileNumberInput.setError("Mobile number should not start with 0.");
                }
                else {
                    requestSMSPermission();
                }

                break;
            case R.id.doneButton:

                // An empty code first hides the keyboard so it does not cover the error message.
                if(verifyCodeInput == null || verifyCodeInput.getText() == null || verifyCodeInput.getText().toString().equalsIgnoreCase("")) {
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    Utils.showErrorMessage(VerifyMobileActivity.this, "OTP is missing");
                } else
                    executeVerifyNumberQuery();
                break;
            case R.id.callMe:
                // Asks the server to call the user instead of sending an SMS.
                executeGetVerificationCallQuery();
                break;
        }
    }

    @Override
    public void executeQuery() {

        // Call requests are never recorded in queryType, so they are not repeated from here.
        if(queryType == JsonUpdateProfileDetails.QUERY_TYPE.UPDATE_NUMBER)
            executeUpdateNumberQuery();
        else if(queryType == JsonUpdateProfileDetails.QUERY_TYPE.VERIFY_NUMBER)
            executeVerifyNumberQuery();
        else if(queryType == JsonUpdateProfileDetails.QUERY_TYPE.RESEND_OTP)
            executeReSendOTPQuery();
    }

    /**
     * Logs the request, then posts to the verification-call URL. An error with a message shows a
     * generic failure. Otherwise a success message is shown, and if the reply has a JSON object
     * under response with a non-null number, it is kept in the field. Without network, the error
     * view replaces the form.
     */
    final void executeGetVerificationCallQuery() {

        Analytics.sendEvent(this, getResendOtpSMSData(), 0, "verification_usage_resend_otp_call");

        if (Utils.isNetworkAvailable(this)) {

            showProgressDialog();

            BaseDataParser parser = new BaseDataParser();
            parser.post(this, QueryBuilder.getVerificationCallUrl(), new BaseDataListener() {
                @Override
                public void dataReceived(ErrorData errorData, JSONObject object) {
                    // The dialog is dismissed on both branches before any message is shown.
                    if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
                        dismissDialog();
                        Utils.showErrorMessage(VerifyMobileActivity.this, "Something went wrong...");

                    }else {
                        dismissDialog();
                        Utils.showSuccessMessage(VerifyMobileActivity.this, "You will get a call from us in few seconds.");
                        // Parsing failures are only printed; the success message has already been
                        // shown by then.
                        try {
                            if (!object.isNull("response") && (object.get("response") instanceof JSONObject)) {
                                JSONObject response = object.getJSONObject("response");
                                if (!response.isNull("exotel_number")) {
                                    exotelNumber = response.getString("exotel_number");
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            showNoInternetConnection();
        }
    }

    /**
     * Sends the typed number as a profile update for the stored user id; the reply arrives in
     * dataUpdateUserProfileReceived. The type is recorded before the network check, so try-again
     * repeats this request even after an offline failure.
     */
    final void executeUpdateNumberQuery() {

        queryType = JsonUpdateProfileDetails.QUERY_TYPE.UPDATE_NUMBER;
        errorView.setVisibility(View.GONE);

        // The dialog is shown before the network check; on the offline path
        // showNoInternetConnection dismisses it.
        showProgressDialog();

        if (Utils.isNetworkAvailable(getApplicationContext())) {
            mainLayout.setVisibility(View.VISIBLE);
            // mobileNumber is updated here so the later verification URL and the resend analytics
            // use the number actually submitted.
            mobileNumber = mobileNumberInput.getText().toString().trim();
            JsonUpdateProfileDetails updateMobileNumber = new JsonUpdateProfileDetails();
            updateMobileNumber.updateProfileData(this, this, this, QueryBuilder.getUpdateUserProfileApiUrl(StorageManager.getUserData().getId()), QueryBuilder.getUpdateMobileNumberPayLoad(mobileNumberInput.getText().toString().trim()), queryType);
        } else{
            showNoInternetConnection();
        }
    }

    /**
     * Builds the verification URL from mobileNumber and the trimmed typed code; the reply comes to
     * dataReceivedOPTVerification. It is reached from Done, from the SMS receiver after it fills
     * the code, and from executeQuery.
     */
    private void executeVerifyNumberQuery() {

        queryType = JsonUpdateProfileDetails.QUERY_TYPE.VERIFY_NUMBER;
        errorView.setVisibility(View.GONE);

        showProgressDialog();

        if (Utils.isNetworkAvailable(getApplicationContext())) {
            mainLayout.setVisibility(View.VISIBLE);
            JsonUpdateProfileDetails updateMobileNumber = new JsonUpdateProfileDetails();
            updateMobileNumber.verifyMobileNumber(this, this, QueryBuilder.getOTPVerificationApiUrl(mobileNumber, verifyCodeInput.getText().toString().trim()), queryType);
        } else{
            showNoInternetConnection();
        }
    }

    /**
     * Asks the server to resend the code; no number is passed, so it goes to the one already on
     * the profile. The reply comes to dataReceivedResendOPTCode.
     */
    final void executeReSendOTPQuery() {

        Analytics.sendEvent(this, getResendOtpSMSData(), 0, "verification_usage_resend_otp_sms");

        queryType = JsonUpdateProfileDetails.QUERY_TYPE.RESEND_OTP;
        errorView.setVisibility(View.GONE);

        showProgressDialog();

        if (Utils.isNetworkAvailable(getApplicationContext())) {
            mainLayout.setVisibility(View.VISIBLE);
            JsonUpdateProfileDetails updateMobileNumber = new JsonUpdateProfileDetails();
            updateMobileNumber.resendOPTCode(this, this, QueryBuilder.getResendOTPVerificationApiUrl(), queryType);
        } else{
            showNoInternetConnection();
        }
    }

    /**
     * Builds the payload for the resend and call events. The actionType extra picks a
     * screen_source code, and mobile is added in every case. An actionType outside 500 to 510, or
     * a missing one read as -1, adds no screen_source. JSON errors are swallowed, and whatever was
     * filled is returned.
     */
    private JSONObject getResendOtpSMSData() {
        JSONObject data = new JSONObject();
        try {
            // Map the caller's action type to the analytics screen source
            switch (getIntent().getIntExtra("actionType", -1)){
                case 500:
                    data.put("screen_source", "u");
                    break;
                case 501:
                    data.put("screen_source", "rc");
                    break;
                case 502:
                    data.put("screen_source", "book_seat");
                    break;
                case 503:
                    data.put("screen_source", "payments");
                    break;
                case 504:
                    data.put("screen_source", "pca");
                    break;
                case 505:
                    data.put("screen_source", "res");
                    break;
                case 506:
                    data.put("screen_source", "my_rydes");
                    break;
                case 507:
                    data.put("screen_source", "ml");
                    break;
                case 508:
                    data.put("screen_source", "ue");
                    break;
                case 509:
                    data.put("screen_source", "urw");
                    break;
                case 510:
                    data.put("screen_source", "ur");
                    break;

            }
            data.put("mobile", mobileNumber);
        }catch (Exception e){}

        return data;
    }

    /**
     * Hides the form and shows the error view's no-internet state; its try-again button leads to
     * executeQuery.
     */
    private void showNoInternetConnection() {
        dismissDialog();
        mainLayout.setVisibility(View.GONE);
        errorView.setNoInternetView();
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dataUpdateUserProfileReceived(ErrorData errorData, ProfileData profileData) {

        dismissDialog();

        // Checked after dismissing the dialog, so the dialog is always closed but no views are
        // touched once the activity is finishing.
        if (this.isFinishing())
            return;

        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(VerifyMobileActivity.this, errorData.getMessage());
        } else if (profileData != null) {
            if(profileData.getUserData() != null) {
                // Stored before branching, so the saved number and verified flag match the reply
                // even when no code was sent.
                StorageManager.setMobileVerified(profileData.getUserData().isMobileVerified());
                StorageManager.setMobileNumber(profileData.getUserData().getPhoneNumber());

                if (profileData.isOTPSent()) {
                    GradientDrawable bgShapeTwoText = (GradientDrawable) stepTwoText.getBackground();
                    bgShapeTwoText.setColor(getResources().getColor(R.color.pink));
                    verifyNumberLayout.setVisibility(View.VISIBLE);
                    enterNumberLayout.setVisibility(View.GONE);
                    isOtpSent = true;
                    GradientDrawable bgTWoOneText = (GradientDrawable) stepTwoText.getBackground();
                    bgTWoOneText.setColor(getResources().getColor(R.color.pink));
                    startTimer();

                } else if (profileData.getUserData().isMobileVerified()) {
                    Intent intent = new Intent();
                    intent.putExtra("actionType", getIntent().getIntExtra("actionType", -1));
                    // 402 is the same result code that returnResultBack and the 401 case in
                    // onActivityResult hand back to the caller.
                    setResult(402, intent);
                    finish();
                }
            }
        } else {
            // Reached only when the reply has neither an error message nor profile data.
            Utils.showErrorMessage(activity, "Unable to generate verification code.");
        }
    }
    /**
     * Ends the flow after a successful login. If the launcher passed a data bundle or a json
     * string, it starts the screen built by Utils.prepareIntentForActivity from the json and
     * sourceType extras. With only data present, that json is null. Otherwise it sets result 402
     * with the original actionType. The activity finishes in both cases.
     */
    private void returnResultBack(){
        final Intent userLocationIntent = new Intent();
        int actionType = getIntent().getIntExtra("actionType", -1);
        Bundle data = getIntent().getBundleExtra("data");
        String json = getIntent().getStringExtra("json");
        Dump.i(tag,"actionType "+actionType);
        Dump.i(tag,"data "+data);
        Dump.i(tag,"json "+json);
        if(data != null || json!= null) {
            startAnotherActivity(Utils.prepareIntentForActivity(getApplicationContext(),null, getIntent().getStringExtra("json"), getIntent().getStringExtra("sourceType")));
        }
        else {
            userLocationIntent.putExtra("actionType", actionType);
            setResult(402, userLocationIntent);
        }
        finish();
    }

    @Override
    public void dataReceivedOPTVerification(ErrorData errorData, boolean isSent, UserData userData) {
        dismissDialog();

        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())){
            Analytics.sendEvent(activity, getVerificationCompletedData(false), 0, "verification_usage_completed");
            Utils.showErrorMessage(activity, errorData.getMessage());
        }else if(isSent){

            StorageManager.setMobileVerified(isSent);
            Utils.showSuccessMessage(VerifyMobileActivity.this, "Mobile verification successful.");

            if(Utils.isValidLogin(userData)){
                Analytics.sendEvent(activity, getVerificationCompletedData(true, false), 0, "verification_usage_completed");
                StorageManager.setUserData(userData);
                Dump.i(tag,"Update Saved card service Call from User Verification");
                // Called after setUserData, so the refresh works on the newly stored user.
                updateAppData();
                /*** Set additional info in mobihelp */
                if (StorageManager.getUserData() != null) {
                    // Custom data is cleared first so fields from an earlier user do not linger.
                    // Each field is then added only when it is non-blank.
                    Mobihelp.clearCustomData(getApplicationContext());
                    if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getName())) {
                        Mobihelp.addCustomData("name", StorageManager.getUserData().getName());
                        Mobihelp.setUserFullName(getApplicationContext(), StorageManager.getUserData().getName());
                    }

                    if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getEmail())) {
                        Mobihelp.addCustomData("email", StorageManager.getUserData().getEmail());
                        Mobihelp.setUserEmail(getApplicationContext(), StorageManager.getUserData().getEmail());
                    }

                    if(!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getId())) {
                        AppsFlyerLib.setCustomerUserId(StorageManager.getUserData().getId());
                        Mobihelp.addCustomData("ibiboryde_user_id", StorageManager.getUserData().getId());
                    }

                    if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getPhoneNumber())) {
                        Mobihelp.addCustomData("phone_number", StorageManager.getUserData().getPhoneNumber());
                    }
                }

                // Identity, people and super properties are built from the returned userData
                // rather than the stored copy.
                Analytics.setUserIdentity(this, userData.getId(), 0);
                Analytics.setPeople(this, userData.getId(), getpeople(userData), 0);
                Analytics.setSuperProperty(this, Utils.getSuperProperty(userData), 0);

                Toast.makeText(activity,"Welcome " + userData.getName(), Toast.LENGTH_LONG).show();
                returnResultBack();
            }
            else{
                Analytics.sendEvent(activity, getVerificationCompletedData(true, true), 0, "verification_usage_completed");
                openCreateProfileActivity();
            }
        }

    }
    /**
     * Started with request code 301. Its result returns through onActivityResult: 202 repeats the
     * last query, 401 finishes with 402, and a cancel finishes this screen too.
     */
    public void openCreateProfileActivity() {

        Intent createProfileIntent = new Intent(this, CreateProfileActivity.class);
        startAnotherActivityForResult(createProfileIntent, 301);
    }
    @Override
    public void dataReceivedResendOPTCode(ErrorData errorData, boolean isSent) {

        dismissDialog();

        if (this.isFinishing())
            return;

        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())){
            Utils.showErrorMessage(activity, errorData.getMessage());
        }else if(isSent){
            if(verifyNumberLayout.getVisibility() != View.VISIBLE){
                verifyNumberLayout.setVisibility(View.VISIBLE);
                enterNumberLayout.setVisibility(View.GONE);
                isOtpSent = true;
                GradientDrawable bgTWoOneText = (GradientDrawable) stepTwoText.getBackground();
                bgTWoOneText.setColor(getResources().getColor(R.color.pink));
                startTimer();
            }

            Utils.showErrorMessage(activity, "Verification code resent. ");
        }else{
            Utils.showErrorMessage(activity, "Resending verification code failed");
        }
    }

    /**
     * Logs the submit, then settles SMS permissions before sending. Every branch makes the same
     * choice: a typed trimmed number equal to the stored non-blank phone number needs only a
     * resend, and anything else is sent as a profile update. Below Android M permissions come with
     * installation. On M and later, it sends at once only when both RECEIVE_SMS and READ_SMS are
     * granted. Otherwise a rationale dialog or a direct request with code 3 follows, and the send
     * happens from the dialog or from onRequestPermissionsResult.
     */
    private void requestSMSPermission() {
        Analytics.sendEvent(activity, getVerificationUsageData(), 0, "verification_usage_submit");
        if (Utils.isVersionBelowM()) {
            // Should perform this action
            if(!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getPhoneNumber()) && StorageManager.getUserData().getPhoneNumber().equals(mobileNumberInput.getText().toString().trim()))
                executeReSendOTPQuery();
            else
                executeUpdateNumberQuery();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                    == PackageManager.PERMISSION_GRANTED) {
                // Should perform this action
                if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getPhoneNumber()) &&StorageManager.getUserData().getPhoneNumber().equals(mobileNumberInput.getText().toString().trim()))
                    executeReSendOTPQuery();
                else
                    executeUpdateNumberQuery();
            } else {
                Dump.i(tag, "sms permission missing");
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECEIVE_SMS) || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_SMS)) {
                    // Show dialog here. On positive click show permission popup
                    Dump.i(tag, "Show sms popup");
                    // OK leads to the permission request, and the send follows in
                    // onRequestPermissionsResult. Cancel and back send straight away without
                    // permission, so the user can still type the code by hand.
                    new android.support.v7.app.AlertDialog.Builder(this)
                            .setMessage(getString(R.string.message_sms_permission))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(VerifyMobileActivity.this,
                                            new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS},
                                            3);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if(!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getPhoneNumber()) && StorageManager.getUserData().getPhoneNumber().equals(mobileNumberInput.getText().toString().trim()))
                                        executeReSendOTPQuery();
                                    else
                                        executeUpdateNumberQuery();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if(!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getPhoneNumber()) && StorageManager.getUserData().getPhoneNumber().equals(mobileNumberInput.getText().toString().trim()))
                                executeReSendOTPQuery();
                            else
                                executeUpdateNumberQuery();
                        }
                    }).create().show();
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(VerifyMobileActivity.this,
                            new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS},
                            3);
                }
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted, yay! Do the SMS related task you need to do.
                Analytics.sendEvent(this, Utils.getSMSObject(true), 0, "app_permissions");
                if(!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getPhoneNumber()) && StorageManager.getUserData().getPhoneNumber().equals(mobileNumberInput.getText().toString().trim()))
                    executeReSendOTPQuery();
                else
                    executeUpdateNumberQuery();
            } else {
                // Denial is logged, and the request is still sent once the dialog closes.
                Analytics.sendEvent(this, Utils.getSMSObject(false), 0, "app_permissions");
                // permission denied, you can ask for permission again, if you want
                // Show dialog to explain permission.
                new android.support.v7.app.AlertDialog.Builder(this).setTitle(getString(R.string.title_generic_permission_denied))
                        .setMessage(getString(R.string.message_sms_permission_denied))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getPhoneNumber()) && StorageManager.getUserData().getPhoneNumber().equals(mobileNumberInput.getText().toString().trim()))
                                    executeReSendOTPQuery();
                                else
                                    executeUpdateNumberQuery();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if(!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getPhoneNumber()) && StorageManager.getUserData().getPhoneNumber().equals(mobileNumberInput.getText().toString().trim()))
                            executeReSendOTPQuery();
                        else
                            executeUpdateNumberQuery();
                    }
                }).create().show();

            }
            return;
        } else if(requestCode == 5){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted, yay! Do the phone related task you need to do.
                Analytics.sendEvent(this, Utils.getPhoneObject(true), 0, "app_permissions");
                executeGetVerificationCallQuery();
            } else {
                Analytics.sendEvent(this, Utils.getPhoneObject(false), 0, "app_permissions");
                // permission denied, you can ask for permission again, if you want
                // Show dialog to explain permission.
                new android.support.v7.app.AlertDialog.Builder(this).setTitle(getString(R.string.title_generic_permission_denied))
                        .setMessage(getString(R.string.message_phone_permission_denied))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                executeGetVerificationCallQuery();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        executeGetVerificationCallQuery();
                    }
                }).create().show();
            }
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(smsListener != null)
            unregisterReceiver(smsListener);
    }

    /**
     * Counts down one step per run. Each run captures the current value, then decrements it and
     * shows the captured value as mm:ss. The seconds part is not reduced modulo 60, so a start
     * value must stay below 60; 30 shows 00:30 through 00:00. The run showing 00:00 leaves
     * remaining at -1, which ends the countdown.
     */
    class UpdateTimerTask extends TimerTask {
        int remaining ;
        public UpdateTimerTask(int remaining) {
            this.remaining = remaining;
        }

        public void run() {
            // Copied into finals before the decrement so the posted runnable shows this tick's
            // value.
            final int seconds = remaining;
            final int minutes = (remaining/60)%60;
            remaining--;
            VerifyMobileActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    counterText.setVisibility(View.VISIBLE);
                    counterText.setText(String.format("%02d:%02d", minutes, seconds));
                    // remaining is read on the UI thread after the decrement. So with one-second
                    // ticks, the panel switch comes with the 00:00 display: the Timer is cancelled
                    // and the wait panel gives way to the not-received panel.
                    if (remaining < 0) {
                        countDownTimer.cancel();
                        waitLayout.setVisibility(View.GONE);
                        counterText.setVisibility(View.GONE);
                        otpNotReceivedLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Fills in and submits the code from an incoming SMS while code entry is shown.
     */
    public class IncomingSmsListener extends BroadcastReceiver {

        // Get the object of SmsManager
        final SmsManager smsManager = SmsManager.getDefault();

        public void onReceive(Context context, Intent intent) {
            // Messages arriving during number entry are ignored.
            if(isOtpSent) {
                // Retrieves a map of extended data from the intent.
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    try {
                        Dump.i("SmsReceiver", "Message Received");
                        // Each PDU is one SMS segment. A missing pdus array throws inside the try
                        // and is only logged.
                        Object[] pdus = (Object[]) bundle.get("pdus");

                        for (int i = 0; i < pdus.length; i++) {
                            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);

                            String senderNum = smsMessage.getDisplayOriginatingAddress();
                            String message = smsMessage.getDisplayMessageBody();

                            Dump.i("SmsReceiver", "senderNum: " + senderNum);

                            // Only messages whose sender contains a fixed tag and whose body
                            // contains a fixed phrase are used.
                            if (!Utils.isNullOrWhiteSpace(senderNum) && senderNum.contains("IBRYDE") && !Utils.isNullOrWhiteSpace(message) && message.contains("verification code for Ryde")) {
                                // Every digit in the body is kept, in order. A body reading "Use
                                // 4821 to sign in" gives 4821, but any other digits in the text
                                // would be joined onto it.
                                otpCode = message.replaceAll("\\D+", "");
                                verifyCodeInput.setText(otpCode);
                                JSONObject obj = new JSONObject();
                                obj.put("screen_source", "VerifyMobileScreen");
                                Analytics.sendEvent(activity, obj, 0, "verification_usage_otp_received");
                                // Submits straight away, exactly as pressing Done would.
                                executeVerifyNumberQuery();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Dump.e("SmsReceiver", "Exception smsReceiver" + e);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 202) {
            executeQuery();
        } else if (resultCode == 401) {
            Intent intent = new Intent();
            intent.putExtra("actionType", getIntent().getIntExtra("actionType", -1));
            setResult(402, intent);
            finish();
        } else if(resultCode == RESULT_CANCELED){
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Payload for a failed or finished verification. mobile is the raw, untrimmed text of the
     * number field.
     */
    private JSONObject getVerificationCompletedData(boolean isSucess) {

        JSONObject data = new JSONObject();
        try {
            data.put("verification_success", isSucess);
            data.put("screen_source", "verifyMobileScreen");
            data.put("mobile", mobileNumberInput.getText().toString());
        }catch (Exception e){}

        return data;
    }
    /**
     * Same as the single-flag form, plus is_new_user, which is true when the user is sent on to
     * profile creation.
     */
    private JSONObject getVerificationCompletedData(boolean isSucess, boolean isCreateProfileComplete) {

        JSONObject data = new JSONObject();
        try {
            data.put("verification_success", isSucess);
            data.put("screen_source", "verifyMobileScreen");
            data.put("mobile", mobileNumberInput.getText().toString());
            data.put("is_new_user", isCreateProfileComplete);
        }catch (Exception e){}

        return data;
    }
    @Override
    public boolean isActivityRunning() {
        SharedPreferences sharedPref = getSharedPreferences("VerifyMobileActivity", Context.MODE_PRIVATE);
        boolean isRunning = sharedPref.getBoolean("Running", false);
        Dump.i(tag, "VerifyMobileActivity " + isRunning);
        return isRunning;
    }

    /**
     * Payload for the submit event, again taken from the untrimmed number field.
     */
    private JSONObject getVerificationUsageData() {
        JSONObject data = new JSONObject();
        try {
            data.put("screen_source", "verifyMobileScreen");
            data.put("mobile", mobileNumberInput.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    /**
     * Builds the analytics people object. It starts from the stored attribution JSON when present,
     * then adds id, email, mobile, name and a fixed fb_login_success of true. It returns null for
     * null userdata, and also when the stored attribution text fails to parse, because peopleObj
     * is still null when the constructor throws. A failure during the puts returns the partly
     * filled object.
     */
    public static JSONObject getpeople(UserData userdata){
        JSONObject peopleObj = null;
        if(userdata != null) {
            try {
                if(StorageManager.getAppsflyerAttributionData() != null)
                    peopleObj = new JSONObject(StorageManager.getAppsflyerAttributionData());
                else
                    peopleObj = new JSONObject();
                peopleObj.put(KEY_USER_ID, userdata.getId());
                peopleObj.put(KEY_EMAIL, userdata.getEmail());
                peopleObj.put(KEY_MOBILE, userdata.getPhoneNumber());
                peopleObj.put(KEY_NAME, userdata.getName());
                peopleObj.put("fb_login_success", true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return peopleObj;
    }

    @Override
    public void tryAgainClicked() {
        executeQuery();
    }

    @Override
    public void onBackPressed() {
        if(isOtpSent)
            setMobileNumberView();
        else
            super.onBackPressed();
    }
}
