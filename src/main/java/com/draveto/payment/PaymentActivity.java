/*
 * Runs a payment gateway flow inside a WebView and reports how it ends. onCreate reads the payment
 * details from the launching intent or the saved bundle, and then executeQuery loads a start URL
 * chosen by paymentMode. MyWebViewClient watches each redirect for a success or failure marker
 * that carries an order_id, then opens the matching result screen and sends analytics events built
 * from the same fields. paymentMode drives the URL choice, the event names and the redirect
 * handling, so getIntentData must run before executeQuery. Clearing addMoneyUrl after a wallet
 * top-up makes the next success redirect finish the checkout.
 */
package com.draveto.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.UpdateSavedCardDetailService;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;
import com.draveto.wallet.AddMoneySuccessActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is registered as the retry listener of the no-network view, so that view's
 * try-again button calls tryAgainClicked.
 */
public class PaymentActivity extends RydeBaseActivity implements NegativeScenarioView.TryAgainClickListener {

    /**
     * getIntentData reads both the launching intent and the restored bundle with these keys, so
     * each key must match the one onSaveInstanceState writes under.
     */
    public static String requestParamsExtra = "requestParams";
    public static String paymentGatewayIdExtra = "paymentGatewayId";
    public static String paymentMethodIdExtra = "paymentMethodId";
    public static String paymentGatewayNameExtra = "paymentGatewayName";
    public static String pgUrlExtra = "pgUrl";
    public static String productItemIdsExtra = "product_item_ids";
    public static String bankIdExtra = "bankId";
    public static String paymentModeExtra = "paymentMode";
    public static String specialOfferExtra = "special_offer";
    public static String walletBalanceExtra = "wallet_balance";
    public static String addAmountExtra = "add_amount";
    /**
     * These aliases hold the same strings as the keys above, so an extra put under EXTRA_AMOUNT is
     * read back as addAmount.
     */
    public static String EXTRA_SCREEN_TYPE = paymentModeExtra;
    public static String EXTRA_AMOUNT = addAmountExtra;
    public static String EXTRA_WALLET_BALANCE = walletBalanceExtra;

    private Activity activity;
    private RelativeLayout mainLayout;
    private WebView webView;
    private RydeTextView titleView;
    private RydeTextView urlView;
    // Markers in the gateway redirect URLs
    private final String successUrlMarker = "success?";
    /**
     * Both markers are matched with contains on the whole URL, and only when the URL has a
     * non-blank order_id. Success is tested first, so a URL that contains both markers is handled
     * as a success.
     */
    private final String failureUrlMarker = "failed?";
    /**
     * The gateway markers only change the title text in onPageStarted and play no part in deciding
     * the payment outcome.
     */
    private final String ibiboGatewayMarker = "ibiboryde";
    private final String payuGatewayMarker = "payu";
    private NegativeScenarioView negativeScenarioView;
    private String paymentGatewayId;
    private String paymentMethodId;
    private String paymentGatewayName;
    private String paymentMode;
    private String bankId;
    private ArrayList<String> productItemIds;
    private String pgUrl;
    private String requestParams;
    private String addMoneyUrl;
    private String specialOffer;
    private String walletBalance;
    private String addAmount;
    private String dateOfJourney;
    private String distance;
    private String sourceCity;
    private String destinationCity;
    private String promoCodeName;
    private String sourcePin;
    private String destinationPin;
    private RideLeg.SourceDestinationLocation sourceLocation;
    private RideLeg.SourceDestinationLocation destinationLocation;
    /**
     * orderAmount is passed to the purchase log on success and to the failure screen. It stays 0
     * when the caller sends no amount.
     */
    private int orderAmount;
    private boolean paymentInProgress = false;
    /**
     * onActivityResult finishes this activity when either of these request codes comes back,
     * whatever result code the child screen set.
     */
    private int successRequestCode = 1124;
    private int failureRequestCode = 1125;
    private int totalSeats;
    private int totalSeatsBooked;
    private String seatRowNumber;
    private String seatColumnNumber;
    /**
     * These fields start with defaults that are sent in analytics when the caller supplies no
     * extra. For example, seatsRequired reports 1 and seatId reports "" unless the intent
     * overrides them.
     */
    private String seatId = "";
    private String badges = "";
    private boolean wholeCarRequired = false;
    private int seatsRequired = 1;
    private int seatsBooked = 1;
    private boolean isChauffeur = false;
    private int searchSourceDistance = 0;
    private String rideSdDistanceBucket = "";
    private int rideSdDistance = 0;
    private String sourceState = "";
    private String destinationState = "";


    @Override
    public void setTag() {
        tag = "PaymentActivity";
    }

    /**
     * Intent extras take precedence, except that a saved add-money URL replaces the intent's; the
     * rest of the saved bundle is used only when the intent carries no extras. That bundle holds
     * just the seven values written in onSaveInstanceState, so every
     * other field keeps its declared default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise they find nothing.
        setContentView(R.layout.payment_loading_layout);
        activity = this;
        mainLayout = findViewById(R.id.mainLayout);
        titleView = (RydeTextView) findViewById(R.id.title);
        titleView.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.defaultFont));

        urlView = (RydeTextView) findViewById(R.id.url);
        urlView.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.defaultFont));

        negativeScenarioView = (NegativeScenarioView) findViewById(R.id.errorView);
        negativeScenarioView.setTryAgainClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript and DOM storage are turned on because the gateway pages run their own scripts
        // inside this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if (getIntent() != null && getIntent().getExtras() != null) {
            getIntentData(getIntent());
            if (savedInstanceState != null)
                addMoneyUrl = savedInstanceState.getString("add_money_url");
        } else if (savedInstanceState != null) {
            // Wrapping the restored bundle in an Intent lets the same hasExtra-based reader handle
            // both sources.
            getIntentData(new Intent().putExtras(savedInstanceState));
        }

        StorageManager.setHomeNeedToRefresh(true);

        // The first page load happens here, so every field that executeQuery reads, above all
        // paymentMode, must already be set by the branch above.
        executeQuery();
    }

    /**
     * The progress bar and the WebView are shown one at a time. Passing true hides the page while
     * the bar shows, and passing false does the reverse.
     */
    private void setPaymentLoadingBarVisibility(boolean enable) {
        if (enable) {
            findViewById(R.id.paymentProgressBar).setVisibility(View.VISIBLE);
            findViewById(R.id.webView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.paymentProgressBar).setVisibility(View.GONE);
            findViewById(R.id.webView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(requestParamsExtra, requestParams);
        outState.putString(paymentMethodIdExtra, paymentMethodId);
        outState.putString(paymentGatewayIdExtra, paymentGatewayId);
        outState.putString(paymentGatewayNameExtra, paymentGatewayName);
        outState.putString(bankIdExtra, bankId);
        outState.putString(paymentModeExtra, paymentMode);
        outState.putString("add_money_url", addMoneyUrl);
    }

    /**
     * Each field is assigned only when its key is present, so a missing key leaves the field's
     * current value or declared default in place. The typed getters fall back to their default
     * argument when the key holds a value of another type. For example, an amount stored as a
     * String gives orderAmount 0.
     */
    private void getIntentData(Intent intent) {
        if (intent.hasExtra(productItemIdsExtra))
            productItemIds = intent.getStringArrayListExtra(productItemIdsExtra);
        if (intent.hasExtra(pgUrlExtra))
            pgUrl = intent.getStringExtra(pgUrlExtra);
        if (intent.hasExtra(requestParamsExtra))
            requestParams = intent.getStringExtra(requestParamsExtra);
        if (intent.hasExtra(paymentMethodIdExtra))
            paymentMethodId = intent.getStringExtra(paymentMethodIdExtra);
        if (intent.hasExtra(paymentGatewayIdExtra))
            paymentGatewayId = intent.getStringExtra(paymentGatewayIdExtra);
        if (intent.hasExtra(paymentModeExtra))
            paymentMode = intent.getStringExtra(paymentModeExtra);
        if (intent.hasExtra(paymentGatewayNameExtra))
            paymentGatewayName = intent.getStringExtra(paymentGatewayNameExtra);
        if (intent.hasExtra(bankIdExtra))
            bankId = intent.getStringExtra(bankIdExtra);
        if (intent.hasExtra(PaymentOptionActivity.orderAmountExtra))
            orderAmount = intent.getIntExtra(PaymentOptionActivity.orderAmountExtra, 0);
        if (intent.hasExtra("source"))
            sourceLocation = intent.getParcelableExtra("source");
        if (intent.hasExtra("destination"))
            destinationLocation = intent.getParcelableExtra("destination");
        if (intent.hasExtra("add_money_url"))
            addMoneyUrl = intent.getStringExtra("add_money_url");
        if (intent.hasExtra(specialOfferExtra))
            specialOffer = intent.getStringExtra(specialOfferExtra);
        if (intent.hasExtra(walletBalanceExtra))
            walletBalance = intent.getStringExtra(walletBalanceExtra);
        if (intent.hasExtra(addAmountExtra))
            addAmount = intent.getStringExtra(addAmountExtra);
        if (intent.hasExtra(PaymentOptionActivity.dateOfJourneyExtra))
            dateOfJourney = intent.getStringExtra(PaymentOptionActivity.dateOfJourneyExtra);
        if (intent.hasExtra(PaymentOptionActivity.distanceExtra))
            distance = intent.getStringExtra(PaymentOptionActivity.distanceExtra);
        if (intent.hasExtra(PaymentOptionActivity.promoCodeNameExtra))
            promoCodeName = intent.getStringExtra(PaymentOptionActivity.promoCodeNameExtra);
        if (intent.hasExtra(PaymentOptionActivity.sourceCityExtra))
            sourceCity = intent.getStringExtra(PaymentOptionActivity.sourceCityExtra);
        if (intent.hasExtra(PaymentOptionActivity.destinationCityExtra))
            destinationCity = intent.getStringExtra(PaymentOptionActivity.destinationCityExtra);
        if (intent.hasExtra(PaymentOptionActivity.sourcePinExtra))
            sourcePin = intent.getStringExtra(PaymentOptionActivity.sourcePinExtra);
        if (intent.hasExtra(PaymentOptionActivity.destinationPinExtra))
            destinationPin = intent.getStringExtra(PaymentOptionActivity.destinationPinExtra);
        if (intent.hasExtra(PaymentOptionActivity.totalSeatsExtra)) {
            totalSeats = intent.getIntExtra(PaymentOptionActivity.totalSeatsExtra, 0);
        }
        if (intent.hasExtra(PaymentOptionActivity.totalSeatsBookedExtra)) {
            totalSeatsBooked = intent.getIntExtra(PaymentOptionActivity.totalSeatsBookedExtra, 0);
        }
        if (intent.hasExtra(PaymentOptionActivity.seatRowNumberExtra)) {
            seatRowNumber = intent.getStringExtra(PaymentOptionActivity.seatRowNumberExtra);
        }
        if (intent.hasExtra(PaymentOptionActivity.seatColumnNumberExtra)) {
            seatColumnNumber = intent.getStringExtra(PaymentOptionActivity.seatColumnNumberExtra);
        }
        if (intent.hasExtra(PaymentOptionActivity.seatIdExtra)) {
            seatId = intent.getStringExtra(PaymentOptionActivity.seatIdExtra);
        }
        if (intent.hasExtra(PaymentOptionActivity.badgesExtra)) {
            badges = intent.getStringExtra(PaymentOptionActivity.badgesExtra);
        }
        if (intent.hasExtra(PaymentOptionActivity.wholeCarExtra)) {
            wholeCarRequired = intent.getBooleanExtra(PaymentOptionActivity.wholeCarExtra, false);
        }
        if (intent.hasExtra(PaymentOptionActivity.seatsRequiredExtra)) {
            seatsRequired = intent.getIntExtra(PaymentOptionActivity.seatsRequiredExtra, 1);
        }
        if (intent.hasExtra(PaymentOptionActivity.seatsBookedExtra)) {
            seatsBooked = intent.getIntExtra(PaymentOptionActivity.seatsBookedExtra, 1);
        }
        if (intent.hasExtra(PaymentOptionActivity.isChauffeurExtra)) {
            isChauffeur = intent.getBooleanExtra(PaymentOptionActivity.isChauffeurExtra, false);
        }
        if (intent.hasExtra(PaymentOptionActivity.sourceStateExtra)) {
            sourceState = intent.getStringExtra(PaymentOptionActivity.sourceStateExtra);
        }
        if (intent.hasExtra(PaymentOptionActivity.destinationStateExtra)) {
            destinationState = intent.getStringExtra(PaymentOptionActivity.destinationStateExtra);
        }
        if (intent.hasExtra(PaymentOptionActivity.searchSourceDistanceExtra)) {
            searchSourceDistance = intent.getIntExtra(PaymentOptionActivity.searchSourceDistanceExtra, 0);
        }
        if (intent.hasExtra(PaymentOptionActivity.rideSdDistanceBucketExtra)) {
            rideSdDistanceBucket = intent.getStringExtra(PaymentOptionActivity.rideSdDistanceBucketExtra);
        }
        if (intent.hasExtra(PaymentOptionActivity.rideSdDistanceExtra)) {
            rideSdDistance = intent.getIntExtra(PaymentOptionActivity.rideSdDistanceExtra, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Dump.i(tag, "requestCode : " + requestCode);
        if (requestCode == successRequestCode || requestCode == failureRequestCode) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void executeQuery() {
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            negativeScenarioView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            if (paymentMode.equals("creditCard") || paymentMode.equals("save_card")) {
                webView.loadUrl(QueryBuilder.getPaymentURL(pgUrl, requestParams, paymentMethodId, paymentGatewayId, productItemIds));
            } else if (paymentMode.equals("netBanking")) {
                webView.loadUrl(QueryBuilder.getNetBankingPaymentURL(pgUrl, bankId, paymentMethodId, paymentGatewayId, productItemIds));
            } else if (paymentMode.equals("zero_pg")) {
                webView.loadUrl(QueryBuilder.getZeroPgPaymentURL(pgUrl, productItemIds));
            } else if (paymentMode.equals("cod_mode")) {
                webView.loadUrl(QueryBuilder.getCodURL(pgUrl, productItemIds));
            } else if (paymentMode.equals("add_money") && !Utils.isNullOrWhiteSpace(addMoneyUrl)) {
                webView.loadUrl(addMoneyUrl);
            } else if (paymentMode.equals("wallet")) {
                if (!Utils.isNullOrWhiteSpace(addMoneyUrl)) {
                    webView.loadUrl(addMoneyUrl);
                } else {
                    webView.loadUrl(QueryBuilder.getWalletPaymentURL(pgUrl, paymentMethodId, paymentGatewayId, productItemIds));
                }
            }
            // The "started" events are sent right after the load call, before any page has
            // answered. The wallet case uses the same addMoneyUrl test as above, so the event
            // matches the page that was loaded.
            switch (paymentMode) {
                case "creditCard":
                case "save_card":
                case "netBanking":
                case "zero_pg":
                case "cod_mode":
                    Analytics.sendEvent(activity, getPaymentUsageStartedData(), 0, "payment_usage_started");
                    break;
                case "wallet":
                    if (!Utils.isNullOrWhiteSpace(addMoneyUrl)) {
                        Analytics.sendEvent(activity, getAddMoneyStartedEventData(), 0, "wallet_add_money_usage_started");
                    } else {
                        Analytics.sendEvent(activity, getPaymentUsageStartedData(), 0, "payment_usage_started");
                    }
                    break;
                case "add_money":
                    Analytics.sendEvent(activity, getAddMoneyStartedEventData(), 0, "wallet_add_money_usage_started");
                    break;
            }
        } else {
            showNoInternetConnection();
        }
    }

    @Override
    public void tryAgainClicked() {
        // If the device is still offline, nothing happens and the error view stays on screen.
        // executeQuery repeats these visibility changes and reloads from the start.
        if (Utils.isNetworkAvailable(this)) {
            negativeScenarioView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            executeQuery();
        }
    }

    /**
     * This client handles navigation inside the payment WebView. Redirects decide the payment
     * outcome, and page start and finish switch between the progress bar and the page.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Dump.i(tag, "shouldOverrideUrlLoading url " + url);
            urlView.setText("Opening " + url);
            boolean status = false;
            Uri uri = Uri.parse(url);
            if (!Utils.isNullOrWhiteSpace(uri.getQueryParameter("order_id"))) {
                if (url.contains(successUrlMarker)) {
                    status = true;
                    String orderId = uri.getQueryParameter("order_id");
                    // A successful top-up opens its own screen without one of the two request
                    // codes, so onActivityResult does not finish this activity when that screen
                    // returns.
                    if (paymentMode.equals("add_money")) {

                        openAddMoneySuccessActivity(orderId);
                        Analytics.sendEvent(activity, getAddMoneyEventData(orderId), 0, "wallet_add_money_success");

                    } else if (paymentMode.equalsIgnoreCase("wallet") && !Utils.isNullOrWhiteSpace(addMoneyUrl)) {
                        // Money was added to the wallet; continue with the wallet checkout
                        Analytics.sendEvent(activity, getAddMoneyEventData(orderId), 0, "wallet_add_money_success");
                        Analytics.sendEvent(activity, getPaymentUsageStartedData(), 0, "payment_usage_started");
                        Dump.i(tag, "WalletChekout URL :" + QueryBuilder.getWalletPaymentURL(pgUrl, paymentMethodId, paymentGatewayId, productItemIds));
                        webView.loadUrl(QueryBuilder.getWalletPaymentURL(pgUrl, paymentMethodId, paymentGatewayId, productItemIds));
                        // addMoneyUrl is cleared after the checkout load. The next success
                        // redirect then takes the saved-card branch and opens the payment success
                        // screen. A state save from this point on also stores no top-up URL.
                        addMoneyUrl = null;

                    } else {
                        // The saved-card refresh starts before the success screen opens. It runs
                        // only for a valid login (see updateSavedCard).
                        updateSavedCard();
                        openPaymentSuccessActivity(orderId);
                    }
                } else if (url.contains(failureUrlMarker)) {
                    status = true;
                    String orderId = uri.getQueryParameter("order_id");
                    // The saved-card refresh also runs on failure. Blank error_message or
                    // error_code parameters stay null and are left out of both the event and the
                    // failure screen's extras.
                    updateSavedCard();
                    String errorMessage = null;
                    if (!Utils.isNullOrWhiteSpace(uri.getQueryParameter("error_message"))) {
                        errorMessage = uri.getQueryParameter("error_message");
                    }
                    String errorCode = null;
                    if (!Utils.isNullOrWhiteSpace(uri.getQueryParameter("error_code"))) {
                        errorCode = uri.getQueryParameter("error_code");
                    }
                    openPaymentFailedActivity(orderId, errorMessage, errorCode);
                }
            }
            // Only unhandled URLs reach super, which lets the WebView load them itself.
            if (!status) {
                status = super.shouldOverrideUrlLoading(view, url);
            }
            return status;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The network check runs on every page start, so losing the connection partway through
            // a redirect chain swaps in the no-internet view.
            if (Utils.isNetworkAvailable(PaymentActivity.this)) {
                setPaymentLoadingBarVisibility(true);
                if (url.contains(payuGatewayMarker)) {
                    titleView.setText("Contacting Payment Gateway");
                } else if (url.contains(ibiboGatewayMarker)) {
                    titleView.setText("Contacting Ibibo Ryde");
                } else {
                    titleView.setText("Complete the payment");
                }
            } else {
                showNoInternetConnection();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each finished load shows the page again and resets the title, overriding the
            // gateway-specific title set in onPageStarted.
            setPaymentLoadingBarVisibility(false);
            titleView.setText("Complete the payment");
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops the load that raised the certificate error. The
            // progress bar is hidden so the WebView is visible again.
            setPaymentLoadingBarVisibility(false);
            Dump.i(tag, "onReceivedSslError " + error);
            handler.cancel();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            // Console output from gateway scripts is only logged, and the default handling's
            // return value is passed back.
            Dump.i(tag, "onConsoleMessage " + message.message());
            return super.onConsoleMessage(message);
        }
    }

    /**
     * The purchase is logged from orderAmount in INR, so an orderAmount of 450 logs 450. The
     * success screen is started with successRequestCode, so its return finishes this activity
     * through onActivityResult.
     */
    private void openPaymentSuccessActivity(String orderId) {
        Analytics.sendEvent(activity, getPaymentSuccessData(), 0, "payment_usage_success");
        Utils.getFacebookEventLogger(this).logPurchase(BigDecimal.valueOf(orderAmount), Currency.getInstance("INR"));
        Intent intent = new Intent(getApplicationContext(), PaymentSuccessActivity.class);
        intent.putExtra("orderId", orderId);
        startAnotherActivityForResult(intent, successRequestCode);
    }

    private void openPaymentFailedActivity(String orderId, String errorMessage, String errorCode) {
        // The failure event depends on the mode: add_money sends the wallet error event without
        // the error fields, and every other mode sends the error data with the message, code and
        // order id.
        if (paymentMode.equals("add_money")) {
            Analytics.sendEvent(activity, getAddMoneyEventData(orderId), 0, "wallet_add_money_error");
        } else {
            Analytics.sendEvent(activity, getPaymentErrorData(orderId, errorMessage, errorCode), 0, "payment_usage_error");
        }

        Intent intent = new Intent(getApplicationContext(), PaymentFailedActivity.class);
        intent.putExtra("orderId", orderId);
        if (!Utils.isNullOrWhiteSpace(errorMessage)) {
            intent.putExtra("errorMessage", errorMessage);
        }
        if (!Utils.isNullOrWhiteSpace(errorCode)) {
            intent.putExtra("errorCode", errorCode);
        }
        // isFromAddMoney is set only for add_money with a non-blank top-up URL. orderAmount is
        // always sent, even when it is 0.
        if (paymentMode.equals("add_money") && !Utils.isNullOrWhiteSpace(addMoneyUrl)) {
            intent.putExtra("isFromAddMoney", true);
        }
        intent.putExtra("orderAmount", orderAmount);
        startAnotherActivityForResult(intent, failureRequestCode);
    }

    private void openAddMoneySuccessActivity(String orderId) {
        Intent intent = new Intent(getApplicationContext(), AddMoneySuccessActivity.class);
        intent.putExtra("orderId", orderId);
        startAnotherActivity(intent);
    }

    /**
     * Properties for the payment success event. Text fields are added only when non-empty. A pin
     * also adds its first two characters, so "560034" gives source_pin_2digit "56". zero_pg is
     * reported as method "free_ryde". A blank offer becomes "No Offer", a blank last location
     * becomes the string "false", and a whole-car booking sends seats_required as "Whole Car"
     * instead of a number. A JSONException stops the filling, and the properties added so far are
     * still returned.
     */
    private JSONObject getPaymentSuccessData() {
        JSONObject data = new JSONObject();
        try {
            if (!TextUtils.isEmpty(sourceCity))
                data.put("source_city", sourceCity);
            if (!TextUtils.isEmpty(destinationCity))
                data.put("destination_city", destinationCity);
            if (!TextUtils.isEmpty(promoCodeName))
                data.put("promo_code_name", promoCodeName);
            if (!TextUtils.isEmpty(distance))
                data.put("distance", distance);
            if (!TextUtils.isEmpty(dateOfJourney))
                data.put("doj", dateOfJourney);
            if (!TextUtils.isEmpty(sourcePin)) {
                data.put("source_pin", sourcePin);
                if (!TextUtils.isEmpty(sourcePin) && sourcePin.length() >= 2) {
                    data.put("source_pin_2digit", sourcePin.substring(0, 2));
                }
            }
            if (!TextUtils.isEmpty(destinationPin)) {
                data.put("destination_pin", destinationPin);
                if (!TextUtils.isEmpty(destinationPin) && destinationPin.length() >= 2) {
                    data.put("destination_pin_2digit", destinationPin.substring(0, 2));
                }
            }
            data.put("action", "success");

            if (paymentGatewayName != null)
                data.put("payment_gateway_name", paymentGatewayName);
            if (!paymentMode.equals("zero_pg")) {
                data.put("method", paymentMode);
            } else {
                data.put("method", "free_ryde");
            }
            if (!Utils.isNullOrWhiteSpace(specialOffer))
                data.put("special_offer", specialOffer);
            else
                data.put("special_offer", "No Offer");
            // last_booking_date is the device time when the event is built, formatted by the Utils
            // helper, not a time taken from the gateway.
            data.put("last_booking_date", Utils.getFormattedDateTimeInDDMMYYYYHHMM(Calendar.getInstance().getTime()));
            if (sourceLocation != null) {
                data.put("source", sourceLocation.getTitle() + "," + sourceLocation.getSubTitle());
            }
            if (destinationLocation != null) {
                data.put("destination", destinationLocation.getTitle() + "," + destinationLocation.getSubTitle());
            }
            data.put("is_chauffeur", StorageManager.getUserData().isChauffeur());
            if (!Utils.isNullOrWhiteSpace(StorageManager.getLastUpdatedLocationText())) {
                data.put("gps_location", StorageManager.getLastUpdatedLocationText());
            } else {
                data.put("gps_location", "false");
            }
            // org.json removes a key when put is given a null value, so a seat row or column that
            // was never supplied is left out of the event instead of sent as null.
            data.put("seat_row_number", seatRowNumber);
            data.put("seat_column_number", seatColumnNumber);
            data.put("seat_id", seatId);
            data.put("total_seats", totalSeats);
            data.put("total_seats_booked", totalSeatsBooked);
            if (!TextUtils.isEmpty(badges)) {
                data.put("badges", badges);
            }
            if (wholeCarRequired) {
                data.put("seats_required", "Whole Car");
            } else {
                data.put("seats_required", seatsRequired);
            }
            data.put("seats_booked", seatsBooked);
            data.put("is_chauffeur", isChauffeur);

            data.put("source_state", sourceState);
            data.put("destination_state", destinationState);
            data.put("search_source_distance", searchSourceDistance);
            data.put("ride_sd_distance_bucket", rideSdDistanceBucket);
            data.put("ride_sd_distance", rideSdDistance);
            // route is added only when both cities are non-empty, for example "Pune-Mumbai".
            if (!TextUtils.isEmpty(sourceCity) && !TextUtils.isEmpty(destinationCity)) {
                data.put("route", sourceCity + "-" + destinationCity);
            }
            data.put("seat_column_number", seatColumnNumber);
            data.put("seat_row_number", seatRowNumber);
            data.put("seat_id", seatId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Properties for the payment error event: the shared ride fields plus the error details, all
     * added only when non-blank. transactionId receives the redirect's order_id. Unlike the
     * success and started data, no two-digit pin prefix is added.
     */
    private JSONObject getPaymentErrorData(String transactionId, String errorMessage, String errorCode) {
        JSONObject data = new JSONObject();
        try {
            if (!TextUtils.isEmpty(sourceCity))
                data.put("source_city", sourceCity);
            if (!TextUtils.isEmpty(destinationCity))
                data.put("destination_city", destinationCity);
            if (!TextUtils.isEmpty(promoCodeName))
                data.put("promo_code_name", promoCodeName);
            if (!TextUtils.isEmpty(distance))
                data.put("distance", distance);
            if (!TextUtils.isEmpty(dateOfJourney))
                data.put("doj", dateOfJourney);
            if (!TextUtils.isEmpty(sourcePin))
                data.put("source_pin", sourcePin);
            if (!TextUtils.isEmpty(destinationPin))
                data.put("destination_pin", destinationPin);

            if (!Utils.isNullOrWhiteSpace(errorMessage))
                data.put("error_message", errorMessage);
            if (!Utils.isNullOrWhiteSpace(errorCode))
                data.put("error_code", errorCode);
            if (!Utils.isNullOrWhiteSpace(transactionId))
                data.put("transaction_id", transactionId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Properties for the payment started event. They use the same ride, seat and method fields as
     * the success data, but leave out action, special_offer, last_booking_date, location titles,
     * GPS text and total seat counts. The zero_pg to "free_ryde" mapping and the two-character pin
     * prefix work the same way.
     */
    private JSONObject getPaymentUsageStartedData() {
        JSONObject data = new JSONObject();
        try {
            if (!TextUtils.isEmpty(sourceCity))
                data.put("source_city", sourceCity);
            if (!TextUtils.isEmpty(destinationCity))
                data.put("destination_city", destinationCity);
            if (!TextUtils.isEmpty(promoCodeName))
                data.put("promo_code_name", promoCodeName);
            if (!TextUtils.isEmpty(distance))
                data.put("distance", distance);
            if (!TextUtils.isEmpty(dateOfJourney))
                data.put("doj", dateOfJourney);
            if (!TextUtils.isEmpty(sourcePin)) {
                data.put("source_pin", sourcePin);
                if (sourcePin.length() >= 2) {
                    data.put("source_pin_2digit", sourcePin.substring(0, 2));
                }
            }
            if (!TextUtils.isEmpty(destinationPin)) {
                data.put("destination_pin", destinationPin);
                if (destinationPin.length() >= 2) {
                    data.put("destination_pin_2digit", destinationPin.substring(0, 2));
                }
            }
            if (!paymentMode.equals("zero_pg")) {
                data.put("method", paymentMode);
            } else {
                data.put("method", "free_ryde");
            }
            if (paymentGatewayName != null)
                data.put("payment_gateway_name", paymentGatewayName);
            if (!TextUtils.isEmpty(badges)) {
                data.put("badges", badges);
            }
            if (wholeCarRequired) {
                data.put("seats_required", "Whole Car");
            } else {
                data.put("seats_required", seatsRequired);
            }
            data.put("seats_booked", seatsBooked);
            data.put("is_chauffeur", isChauffeur);

            data.put("source_state", sourceState);
            data.put("destination_state", destinationState);
            data.put("search_source_distance", searchSourceDistance);
            data.put("ride_sd_distance_bucket", rideSdDistanceBucket);
            data.put("ride_sd_distance", rideSdDistance);
            if (!TextUtils.isEmpty(sourceCity) && !TextUtils.isEmpty(destinationCity)) {
                data.put("route", sourceCity + "-" + destinationCity);
            }
            data.put("seat_column_number", seatColumnNumber);
            data.put("seat_row_number", seatRowNumber);
            data.put("seat_id", seatId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * screen_source tells the two entry points apart: "menu" for add_money and "payment_options"
     * for any other mode, which in practice means wallet. A null balance or amount is dropped by
     * put, so the key is absent.
     */
    private JSONObject getAddMoneyStartedEventData() {
        JSONObject props = new JSONObject();
        try {
            props.put("mobile", StorageManager.getUserData().getPhoneNumber());
            if (paymentMode.equals("add_money")) {
                props.put("screen_source", "menu");
            } else {
                props.put("screen_source", "payment_options");
            }
            props.put("wallet_balance", walletBalance);
            props.put("add_amount", addAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return props;
    }

    /**
     * The refresh service starts only when the stored user passes the Utils login check. Otherwise
     * no service is started.
     */
    private void updateSavedCard() {
        if (Utils.isValidLogin(StorageManager.getUserData())) {
            Dump.i(tag, "Update Saved card service Call from Payment Activity");
            startService(new Intent(getApplicationContext(), UpdateSavedCardDetailService.class));
        }
    }

    @Override
    public void onBackPressed() {
        Utils.buildAlertMessageOnGoingPaymentCancel(this, getString(R.string.ongoing_payment_cancel), getApplicationContext());
    }

    /**
     * An event is sent every time this runs. That happens on each offline executeQuery and on each
     * page start while offline, so repeated redirects can send several events.
     */
    public void showNoInternetConnection() {
        Utils.sendNoInternetEvent(this, "payment_screen");
        mainLayout.setVisibility(View.GONE);
        negativeScenarioView.setNoInternetView();
        negativeScenarioView.setVisibility(View.VISIBLE);
    }

    /**
     * Properties for the top-up success and error events. Unlike the started data, screen_source
     * is always "menu", including when the wallet branch of shouldOverrideUrlLoading calls this.
     * Balance and amount are added only when non-blank, and orderId is sent as transaction_id.
     */
    private JSONObject getAddMoneyEventData(String orderId) {
        JSONObject props = new JSONObject();
        try {
            props.put("mobile", StorageManager.getUserData().getPhoneNumber());
            props.put("screen_source", "menu");
            if (!Utils.isNullOrWhiteSpace(walletBalance))
                props.put("wallet_balance", walletBalance);
            if (!Utils.isNullOrWhiteSpace(addAmount))
                props.put("add_amount", addAmount);
            props.put("transaction_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return props;
    }
}
