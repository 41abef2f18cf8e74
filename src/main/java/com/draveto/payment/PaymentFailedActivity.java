/*
 * Shows a failed payment using the intent extras: an optional error message, order reference and
 * amount, plus a retry button and a support link. onCreate reads the extras once and shows or
 * hides each optional view. It stores the isFromAddMoney flag, which onClick and onBackPressed
 * later use to pick where navigation goes. Retry either returns to the add-money screen through
 * onBackPressed or opens the ride detail screen. The second link opens support conversations.
 */
package com.draveto.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.ralrolor.mobihelp.Mobihelp;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.RydeTextView;
import com.draveto.ridedetail.RideDetailActivity;
import com.draveto.wallet.AddMoneyActivity;

public class PaymentFailedActivity extends RydeBaseActivity implements View.OnClickListener {
    /**
     * Styled with the title font in createActionBar and used as the action bar title.
     */
    private final String screenTitle = "Payment Failed";
    private FullLengthButton retryPaymentButton;
    private RydeTextView cancelPaymentView,amountText;
    RydeTextView referenceIdValue;
    private Activity activity;
    /**
     * Stays false unless the isFromAddMoney extra is present and true.
     */
    private boolean fromAddMoney = false;


    @Override
    public void setTag() {
        tag = "PaymentFailedActivity";
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.payment_failed_layout);

        activity = this;
        createActionBar();
        String orderId = getIntent().getStringExtra("orderId");
        // Stays null unless the errorCode extra has non-whitespace text; it is only used to decide
        // whether the support link is shown.
        String errorCode = null;
        RydeTextView errorText = (RydeTextView) findViewById(R.id.txt_payment_error_msg);
        if (!Utils.isNullOrWhiteSpace(getIntent().getStringExtra("errorMessage"))) {
            errorText.setText(getIntent().getStringExtra("errorMessage"));
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
        }
        if (!Utils.isNullOrWhiteSpace(getIntent().getStringExtra("errorCode"))){
            errorCode = getIntent().getStringExtra("errorCode");
        }
        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("isFromAddMoney")){
            fromAddMoney = getIntent().getExtras().getBoolean("isFromAddMoney");
        }

        // A missing extra gives 0, which hides the amount view below.
        int orderAmount = getIntent().getIntExtra("orderAmount", 0);
        amountText = (RydeTextView) findViewById(R.id.txt_amount);
        amountText.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),FontCache.ICON_FONT));
        RydeTextView failedText = (RydeTextView) findViewById(R.id.txt_payment_failed);
        RydeTextView refrencesText = (RydeTextView) findViewById(R.id.txt_refrence_id);
        referenceIdValue = (RydeTextView) findViewById(R.id.txt_refrence_id_value);
        // The reference label and value are hidden together when there is no order id, so a label
        // never shows without a value.
        if (!(Utils.isNullOrWhiteSpace(orderId))) {
            referenceIdValue.setText(orderId);
        } else {
            findViewById(R.id.txt_refrence_id).setVisibility(View.GONE);
            referenceIdValue.setVisibility(View.GONE);
            refrencesText.setVisibility(View.GONE);
        }
        if (orderAmount != 0) {
            // The amount is prefixed with a character drawn by the icon font set on amountText;
            // for example, orderAmount 250 shows that glyph followed by "250".
            SpannableStringBuilder ssb = new SpannableStringBuilder("\ue618" + orderAmount);
            amountText.setText(ssb);
            amountText.setVisibility(View.VISIBLE);
        } else {
            amountText.setVisibility(View.GONE);
        }


        // Records the time of this failure as a people property for the stored user.
        Analytics.setPeople(this, StorageManager.getUserData().getId(),
                Utils.getPeopleDateProperty("last_failure_payment_date"),0);

        retryPaymentButton = (FullLengthButton) findViewById(R.id.retry_payment_btn);
        retryPaymentButton.setOnClickListener(this);
        cancelPaymentView = (RydeTextView) findViewById(R.id.cancel_payment);
        cancelPaymentView.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.EMPHASIS_FONT));
        cancelPaymentView.setOnClickListener(this);
        // The support link is hidden only for error code "Wallet_135"; any other code, or no code,
        // shows it.
        if (!Utils.isNullOrWhiteSpace(errorCode) && errorCode.equals("Wallet_135")) {
            cancelPaymentView.setVisibility(View.GONE);
        } else {
            cancelPaymentView.setVisibility(View.VISIBLE);
        }

    }

    public void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder ssb = new SpannableStringBuilder(screenTitle);
        // The span runs from 0 to the full length, so the title font applies to every character of
        // the title.
        ssb.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(ssb);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry_payment_btn:
                // An add-money payment is retried from the add-money screen.
                if (fromAddMoney) onBackPressed(); else openRideLegDetailScreen();
                break;
            case R.id.cancel_payment:
                // Despite its id, this link cancels nothing here; it opens the Mobihelp
                // conversation screen.
                Mobihelp.showConversations(PaymentFailedActivity.this);
                break;
            default:
                // Not required.
        }
    }

    private void openRideLegDetailScreen() {
        Intent intent = new Intent(activity, RideDetailActivity.class);
        // If a ride detail screen is already in the back stack, CLEAR_TOP removes the activities
        // above it, including this one, so going back does not return to the failure screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_anim_fadein, R.anim.activity_anim_slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Add-money flows bring the add-money screen forward first; SINGLE_TOP with CLEAR_TOP
        // reuses an existing instance and removes the screens above it.
        if(fromAddMoney){
            Intent intent = new Intent(this, AddMoneyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Runs in both cases, so this screen always finishes, whether or not the add-money screen
        // was started.
        super.onBackPressed();
    }
}
