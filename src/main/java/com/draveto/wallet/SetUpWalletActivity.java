/*
 * Drives the wallet setup screen. It asks the server for the screen content, shows the returned
 * input fields and, once the server reports that a code was sent, shows an OTP card with a
 * countdown before resending is offered. Each request goes through JsonSetUpWalletDataParser with
 * this activity as listener, and the answer comes back to one of the three dataReceived callbacks,
 * which dismiss the progress dialog and update the views. currentRequest remembers the last
 * request so the error view's try-again can repeat it. An SMS receiver registered in onCreate
 * reads incoming messages while awaitingOtp is true and, if they match the configured sender and
 * phrases, fills in the OTP and submits it. On success, or when the wallet is already verified,
 * the screen either returns result 107 to its caller or opens WalletActivity.
 */
package com.draveto.wallet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.ConfigurationData;
import com.draveto.sdk.log.Dump;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provide basic UI for setup wallet.
 *
 */
public class SetUpWalletActivity extends RydeBaseActivity implements View.OnClickListener, NegativeScenarioView.TryAgainClickListener, ISetUpWalletDataListener {

    /**
     * Holds "main", "otpVerification" or "resendOtp". Each execute method sets it before its
     * network check, so tryAgainClicked replays the request that last failed, including one that
     * never left the device for lack of network.
     */
    private String currentRequest = "";
    /**
     * Stays true until the first non-null screen data arrives. While true, executeQuery sends an
     * empty field map because no field views exist yet.
     */
    private boolean isFirstLoad = true;
    /**
     * Read from the AddWalletOptionActivity.fromPaymentOptionScreenKey extra. When true, a
     * verified wallet ends this screen with result 107 instead of opening WalletActivity.
     */
    private boolean resultExpected = false;

    /**
     * Indicates whether the user is unauthorised to access wallet
     */
    private boolean isUnauthorised = false;

    /**
     * Indicates screen type from which user has come
     */
    private String screenType = null;

    /**
     * The last unverified screen data that was shown. executeQuery checks it before collecting
     * field values.
     */
    private SetUpWalletScreenData screenData;

    private ScrollView scrollView;
    private NegativeScenarioView errorView;
    private ImageView walletIcon;
    private RydeTextView title1;
    private RydeTextView title2;
    private LinearLayout fieldsLayout;
    /**
     * Maps each field's server name to its edit text. initFieldsLayout rebuilds it and
     * executeQuery reads it to send the user's current values. Duplicate names keep only the later
     * view.
     */
    private Map<String, RydeEditText> fieldViews;
    private CardView otpCard;
    private RydeEditText otpInput;
    RydeTextView resendOtpView;
    RydeTextView counterText;
    private Button verifyButton;

    /**
     * Registered in onCreate and unregistered in onDestroy. It reads awaitingOtp and writes into
     * otpInput.
     */
    private IncomingSmsListener smsListener;

    /**
     * Whether we are waiting for OTP sms or not
     */
    private boolean awaitingOtp = true;

    /**
     * startTimer creates a new one each time it runs. The countdown task cancels it once the count
     * passes zero.
     */
    Timer timer;
    private UpdateTimerTask timerTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_wallet_layout);
        createActionBar();

        // The running flag is kept in shared preferences named by the activity tag so
        // isActivityRunning can read it. commit writes it synchronously.
        getSharedPreferences(tag, MODE_PRIVATE).edit().putBoolean("Running", true).commit();

        this.smsListener = new IncomingSmsListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Registered before the first request is sent, so an OTP SMS that arrives early is still
        // seen.
        this.registerReceiver(this.smsListener, filter);

        // All three extras are optional. Missing ones keep their defaults of false, false and
        // null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(AddWalletOptionActivity.fromPaymentOptionScreenKey)) {
                resultExpected = getIntent().getExtras().getBoolean(AddWalletOptionActivity.fromPaymentOptionScreenKey);
            }

            if (getIntent().getExtras().containsKey("unauthorised")) {
                isUnauthorised = getIntent().getExtras().getBoolean("unauthorised");
            }

            if (getIntent().getExtras().containsKey("screen_type")) {
                screenType = getIntent().getExtras().getString("screen_type");
            }
        }

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);

        walletIcon = (ImageView) findViewById(R.id.walletIcon);
        title1 = (RydeTextView) findViewById(R.id.title1);
        title2 = (RydeTextView) findViewById(R.id.title2);

        fieldsLayout = (LinearLayout) findViewById(R.id.fieldsLayout);

        otpCard = (CardView) findViewById(R.id.otpCard);
        otpInput = (RydeEditText) findViewById(R.id.optText);
        counterText = (RydeTextView) findViewById(R.id.counterText);
        resendOtpView = (RydeTextView) findViewById(R.id.resendOtp);
        resendOtpView.setOnClickListener(this);
        verifyButton = (Button) findViewById(R.id.verifyButton);
        verifyButton.setOnClickListener(this);

        // This is the first load: isFirstLoad is still true, so no field values are sent.
        executeQuery();

        //Send start event
        Analytics.sendEvent(this, getSetUpWalletEventData(), 0, "wallet_setup_verification_started");
    }

    /**
     * Set the activity running state
     */
    @Override
    protected void onResume() {
        getSharedPreferences(tag, MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        super.onResume();
    }

    /**
     * Reset the activity running state
     */
    @Override
    protected void onStop() {
        super.onStop();
        getSharedPreferences(tag, MODE_PRIVATE).edit().putBoolean("Running", false).commit();
    }

    /**
     * Return running state of this activity
     *
     * @return whether activity is running or not.
     */
    @Override
    public boolean isActivityRunning() {
        // Returns false if the flag has never been written.
        boolean isRunning = getSharedPreferences(tag, MODE_PRIVATE).getBoolean("Running", false);
        Dump.i(tag, "SetUpWalletActivity " + isRunning);
        return isRunning;
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.setup_wallet_activity_label));
        // The span runs from 0 to the builder's length, so the whole label uses the title font.
        builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(this.getApplicationContext(), FontCache.TITLE_FONT)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(builder);
    }

    @Override
    public void setTag() {
        // The tag also names the shared preferences file that holds the running flag.
        tag = "SetUpWalletActivity";
    }

    /**
     * Handle verify and resendOtp button clicks
     *
     * @param v clicked View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resendOtp:
                executeResendOtpQuery();
                break;
            case R.id.verifyButton:
                // The verify button has two roles. While the OTP card is visible it submits the
                // code. Otherwise it acts as "next" and resends the main request with the current
                // field values.
                if (otpCard.getVisibility() == View.VISIBLE) {
                    // Input that is empty or only whitespace is rejected with a message, and no
                    // request is made.
                    if (!Utils.isNullOrWhiteSpace(otpInput.getText().toString().trim())) {
                        executeVerifyOtpQuery(otpInput.getText().toString().trim());
                    } else {
                        Utils.showErrorMessage(this, "Please enter valid OTP");
                    }
                } else {
                    executeQuery();
                }
                break;
        }
    }

    /**
     * Initialise input fields
     *
     * @param fieldList : list of input fields to add
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    private void initFieldsLayout(List<SetUpWalletScreenData.Field> fieldList) {

        // A null list does nothing, so any existing field views stay on screen.
        if (fieldList == null || fieldsLayout == null)
            return;

        //Remove all previous views
        fieldsLayout.removeAllViews();
        // The map is recreated so that fields the server no longer sends do not keep their old
        // views.
        fieldViews = null;
        fieldViews = new HashMap<>();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (SetUpWalletScreenData.Field field : fieldList) {
            // The view is inflated without a parent, so layout params are set explicitly below,
            // with a 5dp top margin converted to pixels.
            View view = inflater.inflate(R.layout.setup_wallet_field_item, null, false);
            RydeTextView icon = (RydeTextView) view.findViewById(R.id.fieldIcon);
            RydeEditText value = (RydeEditText) view.findViewById(R.id.fieldValue);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, Utils.dpToPx(this, 5), 0, 0);
            view.setLayoutParams(params);

            if (!Utils.isNullOrWhiteSpace(field.getFontIcon())) {
                icon.setText(field.getFontIcon());
            } else {
                icon.setVisibility(View.GONE);
            }

            // Blank server values and display names show as an empty value and an empty hint.
            if (!Utils.isNullOrWhiteSpace(field.getValue())) {
                value.setText(field.getValue());
            } else {
                value.setText("");
            }

            if (!Utils.isNullOrWhiteSpace(field.getDisplayName())) {
                value.setHint(field.getDisplayName());
            } else {
                value.setHint("");
            }

            // A read-only field cannot take focus, so the user cannot type into it. Its value is
            // still sent back by executeQuery because it sits in fieldViews.
            if (!field.isEditable()) {
                value.setFocusable(false);
                value.setFocusableInTouchMode(false);
            }

            fieldViews.put(field.getName(), value);
            fieldsLayout.addView(view);
        }
    }

    /**
     * Show/hide {@link #otpCard} view
     */
    private void toggleOtpViewVisibility(boolean show) {

        // Showing the card always starts a fresh countdown and switches the button label to
        // verify. Hiding it switches the label back to next.
        if (show) {
            otpCard.setVisibility(View.VISIBLE);
            verifyButton.setText(getResources().getString(R.string.verify_btn_label));
            counterText.setVisibility(View.VISIBLE);
            startTimer();
        } else {
            otpCard.setVisibility(View.GONE);
            verifyButton.setText(getResources().getString(R.string.next_btn_label));
        }
    }

    /**
     * Show no internet connection view
     */
    private void showNoInternetConnection() {
        errorView.setNoInternetView();
        toggleErrorViewVisibility(true);
    }

    /**
     * Show no result found view
     */
    private void showNoResultFound() {
        errorView.setNoResultFoundView();
        toggleErrorViewVisibility(true);
    }

    /**
     * Show/hide {@link #errorView}
     */
    private void toggleErrorViewVisibility(boolean showError) {

        // The error view and the scrollable content are never visible together.
        if (showError) {
            errorView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Start timer for resending OTP
     */
    private void startTimer() {

        counterText.setVisibility(View.VISIBLE);
        resendOtpView.setVisibility(View.GONE);
        // The task runs with no delay and a one-second period, so the full wait duration from
        // configuration is shown at once.
        timer = new Timer();
        timerTask = new UpdateTimerTask(StorageManager.getConfigurationSetting().getResendOtpWaitDuration());
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Fetch the screen data
     */
    @Override
    public void executeQuery() {

        currentRequest = "main";

        if (Utils.isNetworkAvailable(getBaseContext())) {
            showProgressDialog();
            // Both the content and the error view are hidden while loading. The callback shows one
            // of them again.
            scrollView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);

            Map<String, String> fieldMap = new HashMap<>();

            //Send the current field values
            if (!isFirstLoad && screenData != null && screenData.getFieldList() != null
                    && fieldViews != null) {

                for (Map.Entry<String, RydeEditText> entry : fieldViews.entrySet()) {
                    fieldMap.put(entry.getKey(), entry.getValue().getText().toString());
                }
            }

            JsonSetUpWalletDataParser parser = new JsonSetUpWalletDataParser();
            parser.createWallet(SetUpWalletActivity.this, SetUpWalletActivity.this, QueryBuilder.getWalletCreationRequestApiUrl(),
                    QueryBuilder.getWalletCreationRequestPayload(fieldMap), "main");
        } else {
            showNoInternetConnection();
        }
    }

    /**
     * Post to server to verify the {@code otp}
     *
     * @param otp : input otp
     */
    private void executeVerifyOtpQuery(String otp) {

        // Set before the network check so try-again can resubmit the code.
        currentRequest = "otpVerification";

        if (Utils.isNetworkAvailable(getBaseContext())) {
            showProgressDialog();

            JsonSetUpWalletDataParser parser = new JsonSetUpWalletDataParser();
            parser.verifyOtp(SetUpWalletActivity.this, SetUpWalletActivity.this, QueryBuilder.getVerifyWalletCreationApiUrl(),
                    QueryBuilder.getVerifyWalletCreationPayload(otp), "otpVerification");

            //Send verification submit event
            Analytics.sendEvent(this, getSetUpWalletEventData(), 0, "wallet_setup_verification_submit");
        } else {
            showNoInternetConnection();
        }
    }

    /**
     * Hit server for resending Otp
     */
    private void executeResendOtpQuery() {

        currentRequest = "resendOtp";

        if (Utils.isNetworkAvailable(getBaseContext())) {
            showProgressDialog();
            // Stops the SMS receiver from submitting codes while a resend is in flight.
            // dataReceivedResendOtp sets it back to true whatever the outcome.
            awaitingOtp = false;

            JsonSetUpWalletDataParser parser = new JsonSetUpWalletDataParser();
            parser.resendOtp(SetUpWalletActivity.this, SetUpWalletActivity.this, QueryBuilder.getWalletResendOtpApiUrl(), "resendOtp");
        } else {
            showNoInternetConnection();
        }
    }

    /**
     * This method retrieves all details from structure and updates the view accordingly.
     *
     * @param errorData      {@link ErrorData} object containing error information
     * @param setUpWalletScreenData {@link SetUpWalletScreenData} object containing all details
     */
    @Override
    public void dataReceivedWalletCreation(ErrorData errorData, SetUpWalletScreenData setUpWalletScreenData) {

        // The dialog is dismissed first because every outcome below ends the loading state.
        dismissDialog();

        // A server error message is shown, but handling continues, since a response may carry both
        // a message and data.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(this, errorData.getMessage());
        }

        boolean showError = false;

        if (setUpWalletScreenData != null) {

            // Any non-null response ends the first-load state, so later executeQuery calls include
            // field values.
            isFirstLoad = false;

            //wallet is already verified, open wallet screen or return to caller
            if (setUpWalletScreenData.isVerified()) {

                // Callers that expect a result, and unauthorised entries, get result 107 and
                // return. Other callers are sent on to the wallet screen.
                if (resultExpected || isUnauthorised) {
                    setResult(107);
                    finish();
                } else {
                    openWalletActivity();
                }
            } else {

                //Hide error view
                toggleErrorViewVisibility(false);

                screenData = setUpWalletScreenData;

                if (screenData.getHeadingData() != null) {
                    Utils.getImageLoader(getApplicationContext())
                            .displayImage(screenData.getHeadingData().getWalletIconImage(), walletIcon,
                                    Utils.getImageOptions());

                    title1.setText(screenData.getHeadingData().getText1());
                    title2.setText(screenData.getHeadingData().getText2());
                }

                if (!Utils.isNullOrWhiteSpace(screenData.getDisplayMessage())) {
                    Utils.showErrorMessage(this, screenData.getDisplayMessage());
                }

                // The verificationCodeSend flag decides whether the OTP card appears. Each true
                // response restarts the countdown.
                if (screenData.isVerificationCodeSend()) {
                    toggleOtpViewVisibility(true);
                } else {
                    toggleOtpViewVisibility(false);
                }

                // Fields are rebuilt last, replacing the earlier views with the server's values.
                initFieldsLayout(screenData.getFieldList());
            }
        } else {
            // Null data shows the no-result view after any error message.
            showError = true;
        }

        if (showError) {
            showNoResultFound();
        }
    }

    /**
     * Handle the result received after otp verification
     *
     * @param errorData {@link ErrorData} object containing error information
     * @param successData verification result
     */
    @Override
    public void dataReceivedOtpVerification(ErrorData errorData, SetUpWalletScreenData.VerificationSuccessData successData) {

        dismissDialog();

        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(this, errorData.getMessage());
        }

        // On failure or null data the screen stays as it is, with only the error message shown.
        if (successData != null && successData.isSuccess()) {
            // wallet verified
            StorageManager.setHasWallet(true);

            // Send verification completed event
            Analytics.sendEvent(this, getSetUpWalletEventData(), 0, "wallet_setup_verification_complete");
            if (resultExpected || isUnauthorised) {
                setResult(107);
                finish();
            } else {
                openWalletActivity();
            }
        }
    }

    /**
     * Handle the result received after otp resend
     *
     * @param errorData {@link ErrorData} object containing error information
     */
    @Override
    public void dataReceivedResendOtp(ErrorData errorData, SetUpWalletScreenData.VerificationSuccessData successData) {

        dismissDialog();

        // Reset before the result is checked, so SMS reading resumes even after a failed resend.
        awaitingOtp = true;

        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(this, errorData.getMessage());
        }

        // A successful resend restarts the countdown and hides the resend link again.
        if (successData != null && successData.isSuccess()) {
            startTimer();
            Utils.showErrorMessage(this, "Verification code resent.");
        }
    }

    /**
     * Retry the last request
     */
    @Override
    public void tryAgainClicked() {
        // An empty or unknown value does nothing.
        switch (currentRequest) {
            case "main":
                executeQuery();
                break;
            case "otpVerification":
                // Resends the field text as typed, without the trim that onClick applies.
                executeVerifyOtpQuery(otpInput.getText().toString());
                break;
            case "resendOtp":
                executeResendOtpQuery();
                break;
        }
    }

    /**
     * Unregister the sms broadcast receiver
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsListener != null) {
            // Unregistering here stops the receiver from outliving the activity.
            unregisterReceiver(smsListener);
        }
        try {
            if (timerTask != null) {
                // Cancels the countdown task so it posts no further updates to this activity's
                // views.
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open wallet screen
     */
    @Override
    public void openWalletActivity() {
        // Sends an analytics event, starts WalletActivity, then sets result 107 and finishes, so
        // going back does not return to this screen.
        Analytics.sendEvent(getApplicationContext(), getPaymentsClick(), 0, "menu_usage_payments_tap");

        Intent intent = new Intent(getApplicationContext(), WalletActivity.class);
        startAnotherActivity(intent);
        setResult(107);
        finish();
    }

    /**
     * This task updates a timer for every one second it runs.
     */
    class UpdateTimerTask extends TimerTask {

        /**
         * Counts down once per tick on the timer's background thread.
         */
        int remainingSeconds;

        public UpdateTimerTask(int sec) {
            this.remainingSeconds = sec;
        }

        public void run() {

            // Minutes and seconds are computed before the decrement. For example, 90 gives min 1
            // and sec 30, shown as "01:30".
            final int sec = remainingSeconds % 60;
            final int min = (remainingSeconds / 60) % 60;
            // With a duration of 2, the label shows 00:02, 00:01 and 00:00. After the third tick
            // remainingSeconds is -1, so the timer stops and the resend link appears.
            remainingSeconds--;

            // View changes must happen on the UI thread, so they are posted there from the timer
            // thread.
            runOnUiThread(new Runnable() {
                public void run() {

                    counterText.setText(String.format("%02d:%02d", min, sec));

                    if (remainingSeconds < 0) {
                        timer.cancel();
                        counterText.setVisibility(View.GONE);
                        resendOtpView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * An inner class to handle incoming SMS messages
     */
    private class IncomingSmsListener extends BroadcastReceiver {

        final SmsManager smsManager = SmsManager.getDefault();

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            if (extras != null) {
                try {

                    // Messages are ignored while a resend is in flight.
                    if (awaitingOtp) {
                        Dump.i("SmsReceiver", "Message Received");
                        // The "pdus" extra holds raw PDU byte arrays, each parsed into one
                        // SmsMessage and checked on its own.
                        Object[] pdus = (Object[]) extras.get("pdus");

                        for (int i = 0; i < pdus.length; i++) {
                            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);

                            String senderNum = smsMessage.getDisplayOriginatingAddress();
                            String message = smsMessage.getDisplayMessageBody();

                            Dump.i("SmsReceiver", "senderNum: " + senderNum);

                            ConfigurationData.WalletSetupOtpPattern pattern = StorageManager.getConfigurationSetting().getWalletSetupOtpPattern();

                            // The sender must contain the configured sender text, compared
                            // case-insensitively. Messages are skipped when no pattern, no sender
                            // or no originating address is available.
                            if (pattern == null || Utils.isNullOrWhiteSpace(pattern.getSender())
                                    || Utils.isNullOrWhiteSpace(senderNum)
                                    || !senderNum.toLowerCase().contains(pattern.getSender().toLowerCase())) {
                                continue;
                            }

                            boolean isMatchFound = false;

                            // Every configured phrase must appear in the message, compared
                            // case-insensitively, and the loop stops at the first missing one. For
                            // example, phrases ["wallet", "code"] match "Your wallet code is
                            // 4821".
                            if (pattern.getMessages() != null && pattern.getMessages().size() > 0) {

                                for (String string : pattern.getMessages()) {

                                    if (message.toLowerCase().contains(string.toLowerCase())) {
                                        isMatchFound = true;
                                    } else {
                                        isMatchFound = false;
                                        break;
                                    }
                                }

                                if (isMatchFound) {
                                    // All non-digits are removed, so "Your wallet code is 4821"
                                    // becomes "4821". Any other digits in the message are joined
                                    // into the result.
                                    message = message.replaceAll("\\D+", "");
                                    otpInput.setText(message);
                                    Analytics.sendEvent(SetUpWalletActivity.this, getSetUpWalletEventData(), 0, "wallet_setup_verification_otp_received");

                                    executeVerifyOtpQuery(message);
                                }
                            } else {
                                // With no phrases configured, any message from the matching sender
                                // is taken as the code.
                                message = message.replaceAll("\\D+", "");
                                otpInput.setText(message);
                                Analytics.sendEvent(SetUpWalletActivity.this, getSetUpWalletEventData(), 0, "wallet_setup_verification_otp_received");

                                executeVerifyOtpQuery(message);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading or parsing a message is logged and the broadcast
                    // is dropped.
                    e.printStackTrace();
                    Dump.e("SmsReceiver", "Exception smsReceiver" + e);
                }
            }
        }
    }

    /**
     * Build analytics event data
     *
     * @return analytics data
     */
    private JSONObject getSetUpWalletEventData() {

        // Built fresh for each event. "mobile" is always added, and "screen_source" only when a
        // screen type was passed in.
        JSONObject data = new JSONObject();

        try {
            data.put("mobile", StorageManager.getUserData().getPhoneNumber());

            if (!Utils.isNullOrWhiteSpace(screenType)) {
                data.put("screen_source", screenType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
}
