/*
 * Runs the screen that introduces wallet setup. executeQuery fetches AddWalletScreenData through
 * JsonAddWalletOptionParser, and dataReceived shows the pending payout (only when it parses to a
 * positive integer), two section items and a footer with the set-up button and wallet image, then
 * sends a payout_screen_started analytics event. The set-up button opens SetUpWalletActivity for a
 * result and forwards where this screen was opened from. When that activity returns result code
 * 107, this one reports 222 to its own caller and finishes. A Running flag in SharedPreferences
 * named after the tag tracks whether the screen is in the foreground.
 */
package com.draveto.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;
import com.draveto.sdk.log.Dump;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWalletOptionActivity extends RydeBaseActivity implements View.OnClickListener, NegativeScenarioView.TryAgainClickListener, IAddWalletScreenDataListener {
    private RelativeLayout     mainContainer;
    private NegativeScenarioView         errorView;
    private RelativeLayout     headerLayout;
    private RelativeLayout     middleLayout;
    /**
     * Holds the last successful response; it is replaced on every retry that returns data.
     */
    private AddWalletScreenData          walletScreenData;
    /**
     * Public so that the caller, this screen and SetUpWalletActivity all use the same extra key:
     * it is read from the incoming intent and forwarded unchanged.
     */
    public static String fromPaymentOptionScreenKey = "fromPaymentOptionScreen";
    /**
     * Stays false unless the extra says otherwise. False makes the analytics screen_source "menu".
     */
    private boolean      fromPaymentOptionScreen    = false;

    private RydeTextView pendingPayoutLabel;
    private RydeTextView pricePending;
    private View                  separatorLine;

    //footerView
    private RydeTextView goCashlessLabel;
    private Button       setUpWalletButton;
    private ImageView    walletIcon;

    private RydeTextView rupeeIcon;
    private RydeTextView paidByPassengerLabel;
    private RydeTextView payIcon;
    private RydeTextView payForRydeLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_payu_wallet_detail_layout);

        createActionBar();
        // The flag is set here as well as in onResume, so it is already true while onCreate runs
        // its first query.
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        // The flag is read only when the key is present, so a missing extra keeps the default.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(fromPaymentOptionScreenKey)) {
            fromPaymentOptionScreen = getIntent().getExtras().getBoolean(fromPaymentOptionScreenKey);
        }

        mainContainer = (RelativeLayout) findViewById(R.id.mainContainer);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        middleLayout = (RelativeLayout) findViewById(R.id.middleLayout);
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);

        pendingPayoutLabel = (RydeTextView) findViewById(R.id.pendingPayoutLabel);
        pricePending = (RydeTextView) findViewById(R.id.pricePending);
        separatorLine = findViewById(R.id.separatorLine);

        goCashlessLabel = (RydeTextView) findViewById(R.id.labelGoCashless);

        walletIcon = (ImageView) findViewById(R.id.walletIcon);

        rupeeIcon = (RydeTextView) findViewById(R.id.rupeeIcon);
        paidByPassengerLabel = (RydeTextView) findViewById(R.id.paidByPassengerLabel);
        payIcon = (RydeTextView) findViewById(R.id.payIcon);
        payForRydeLabel = (RydeTextView) findViewById(R.id.payForRydeLabel);

        setUpWalletButton = (Button) findViewById(R.id.setUpWalletButton);
        setUpWalletButton.setOnClickListener(this);

        // The fetch starts last, after every view used by dataReceived has been looked up.
        executeQuery();
    }


    @Override
    public void setTag() {
        tag = "AddWalletOptionActivity";
    }

    @Override
    protected void onResume() {
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", false).commit();
    }

    @Override
    public boolean isActivityRunning() {
        boolean isActivityRunning = getSharedPreferences(tag, Context.MODE_PRIVATE).getBoolean("Running", false);
        Dump.i(tag, "AddWalletOptionActivity " + isActivityRunning);
        return isActivityRunning;
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.add_wallet_activity_label));
        spannableStringBuilder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(this.getApplicationContext(), FontCache.TITLE_FONT)), 0, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(spannableStringBuilder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setUpWalletButton:
                openSetUpWalletActivity();
                break;

            default:
                break;
        }
    }

    /**
     * The label, the amount and the separator are always shown or hidden together.
     */
    private void togglePendingPriceViewVisibility(boolean isVisible) {
        if (isVisible) {
            pendingPayoutLabel.setVisibility(View.VISIBLE);
            pricePending.setVisibility(View.VISIBLE);
            separatorLine.setVisibility(View.VISIBLE);
        } else {
            pendingPayoutLabel.setVisibility(View.GONE);
            pricePending.setVisibility(View.GONE);
            separatorLine.setVisibility(View.GONE);
        }
    }

    /**
     * Error mode hides the header, middle section and button, and the normal mode restores them.
     * mainContainer is left as it is, which lets the error view inside it show.
     */
    private void toggleErrorViewVisibility(boolean isErrorPending) {
        if (isErrorPending) {
            errorView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            middleLayout.setVisibility(View.GONE);
            setUpWalletButton.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            middleLayout.setVisibility(View.VISIBLE);
            setUpWalletButton.setVisibility(View.VISIBLE);
        }
    }

    private void showNoInternetConnection() {
        errorView.setNoInternetView();
        toggleErrorViewVisibility(true);
    }

    private void showNoResultFound() {
        errorView.setNoResultFoundView();
        toggleErrorViewVisibility(true);
    }

    private void openSetUpWalletActivity() {
        // The payment-option flag is always forwarded, but screen_type is copied only when this
        // screen received one.
        Intent i = new Intent(getApplicationContext(), SetUpWalletActivity.class);
        i.putExtra(fromPaymentOptionScreenKey, fromPaymentOptionScreen);
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("screen_type")) {
            i.putExtra("screen_type", getIntent().getExtras().getString("screen_type"));
        }
        // Request code 107. onActivityResult tests the returned result code for 107, not the
        // request code.
        startAnotherActivityForResult(i,107);
    }

    @Override
    public void executeQuery() {
        // When offline, no dialog is shown and the error view appears straight away.
        if (Utils.isNetworkAvailable(getBaseContext())) {
            showProgressDialog();
            // The container, button and error view are all hidden while loading, so a retry starts
            // from a blank screen.
            mainContainer.setVisibility(View.GONE);
            setUpWalletButton.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            new JsonAddWalletOptionParser().getAddWalletScreenData(this, QueryBuilder.getAddWalletApiUrl(), this);
        } else {
            showNoInternetConnection();
        }
    }

    @Override
    public void dataReceived(ErrorData error, AddWalletScreenData data) {
        dismissDialog();
        // The container is shown even on error, so the error view inside it can become visible. An
        // error message does not stop the data from being shown if data also arrived.
        mainContainer.setVisibility(View.VISIBLE);
        if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
            Utils.showErrorMessage(this, error.getMessage());
        }

        if (data != null) {
            this.walletScreenData = data;
            // Successful data undoes any earlier error state from a failed attempt.
            toggleErrorViewVisibility(false);

            try {
                // Integer.parseInt throws on a null or non-integer amount such as "12.50". The
                // catch below then leaves the pending views as they were. "150" shows the block
                // and "0" hides it.
                if (data.getPendingPayoutBalance() != null && Integer.parseInt(data.getPendingPayoutBalance().getAmount()) > 0) {
                    togglePendingPriceViewVisibility(true);
                    pendingPayoutLabel.setText(data.getPendingPayoutBalance().getTitle());

                    // Character 0 is the rupee glyph in the icon font, and the rest uses the text
                    // font. For "150", the spans are 0..1 and 1..4.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.icon_rupee_without_border) + data.getPendingPayoutBalance().getAmount());
                    spannableStringBuilder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(this.getApplicationContext(), FontCache.ICON_FONT)), 0, 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(this.getApplicationContext(), FontCache.TEXT_FONT)), 1, spannableStringBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    pricePending.setText(spannableStringBuilder);
                } else {
                    togglePendingPriceViewVisibility(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Exactly two section items are required. Any other count leaves both rows with their
            // layout defaults.
            if (data.getSectionsItems() != null && data.getSectionsItems().size() == 2) {
                rupeeIcon.setText(data.getSectionsItems().get(0).getFontIcon());
                paidByPassengerLabel.setText(data.getSectionsItems().get(0).getText());

                payIcon.setText(data.getSectionsItems().get(1).getFontIcon());
                payForRydeLabel.setText(data.getSectionsItems().get(1).getText());
            }

            if (data.getFooterDetail() != null) {
                setUpWalletButton.setText(data.getFooterDetail().getButtonLabel());
                goCashlessLabel.setText(data.getFooterDetail().getText());
                // The wallet image is loaded asynchronously through the shared image loader, and
                // only when a non-blank URL is given.
                if (!Utils.isNullOrWhiteSpace(data.getFooterDetail().getWalletIconImage())) {
                    Utils.getImageLoader(getApplicationContext()).displayImage(data.getFooterDetail().getWalletIconImage(), walletIcon, Utils.getImageOptions());
                }
            }
            // The raw amount string is reported even when it is zero or unparsable. "0" is used
            // only when there is no pending-payout block at all.
            if (data.getPendingPayoutBalance() != null) {
                Analytics.sendEvent(this, getSetUpWalletEventData(data.getPendingPayoutBalance().getAmount()), 0, "payout_screen_started");
            } else {
                Analytics.sendEvent(this, getSetUpWalletEventData("0"), 0, "payout_screen_started");
            }
        } else {
            showNoResultFound();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 107 from the setup flow is passed back to this screen's caller as 222, and the
        // screen closes. Other results go to the default handling.
        if(resultCode == 107){
            setResult(222);
            this.finish();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void tryAgainClicked() {
        // Repeats the same wallet-screen request, including its offline check.
        executeQuery();
    }

    /**
     * Builds the event properties for this screen, with the wallet_setup status set to false.
     * @param pendingPayout to pass the pending payout amount to event.
     * @return JSONObject.
     */
    private JSONObject getSetUpWalletEventData(String pendingPayout) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("wallet_setup", false);
                properties.put("pending_payout", pendingPayout);

                // The source tells whether this screen was reached from the payment options or
                // from the menu.
                if (fromPaymentOptionScreen) {
                    properties.put("screen_source", "payment_options");
                } else {
                    properties.put("screen_source", "menu");
                }
            } catch (JSONException e) {e.printStackTrace();
            }
        return properties;
    }

}
