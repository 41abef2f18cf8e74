/*
 * Shows the payment methods for a cart as three stacked lists (wallet options, wallet details and
 * general payment methods) and turns a chosen method into either a data bundle or a launch of
 * PaymentActivity. onCreate copies ride, seat and route details from the launching intent into
 * fields, then executeQuery sends the request named by queryName. The payment-method response
 * lands in dataReceived(ErrorData, PaymentMethodOptionData), which fills the lists through
 * refreshPaymentMethodList. The transfer-cart response lands in dataReceived(SectionBottom,
 * ErrorData), which swaps in a new cartId before reloading. Results from child screens re-enter
 * through onActivityResult, and a "Running" flag in SharedPreferences, written on lifecycle
 * changes, backs isActivityRunning.
 */
package com.draveto.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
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
import com.draveto.commonui.StackedListView;
import com.draveto.ridedetail.JsonTransferCartDataParser;
import com.draveto.ridedetail.RideDetailSection;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;
import com.draveto.wallet.AddWalletOptionActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptionActivity extends RydeBaseActivity implements View.OnClickListener, NegativeScenarioView.TryAgainClickListener, IPaymentOptionClickListener, JsonPaymentGatewayDataParser.PaymentMethodsListener, SavedCardView.IDeleteCardClicked , JsonTransferCartDataParser.TransferCartDataListener{

    /**
     * Extra names used both to read the launching intent and to write the intents and bundles this
     * screen builds, so sender and receiver must agree on these exact strings.
     */
    public static String paymentMethodKey = "paymentMethod";
    public static String rydeLegIdKey = "ryde_leg_id";
    public static String priceKey = "price";
    public static String addMoneyKey = "addMoney";

    public static String dojKey = "doj";
    public static String sourceCityKey = "source_city";
    public static String destinationCityKey = "destination_city";
    public static String distanceKey = "distance";
    public static String promoCodeNameKey = "promocode_name";
    public static String sourcePincodeKey = "source_pincode";
    public static String destinationPincodeKey = "destination_pincode";
    public static String badgesStringKey = "badgesString";
    /**
     * Values that scrollToView compares against expandedListType to tell which list holds the
     * currently expanded item.
     */
    public static String paymentOptionListKey = "paymentOptionList";
    public static String walletOptionListKey = "walletOptionList";
    private StackedListView optionListView;
    private Activity activity;
    private final String screenTitle = "Payment Options";
    /**
     * Holds either "paymentOptionQuery" or "transferCartQuery" and selects which request
     * executeQuery sends; it must be set before executeQuery runs, because executeQuery calls
     * equals on it.
     */
    private String queryName;
    private boolean isAddMoney = false;
    private RelativeLayout mainContainer;
    private StackedListView walletOptionListView;
    private StackedListView walletDetailListView;
    private NegativeScenarioView errorView;
    private RideLeg.SourceDestinationLocation sourceLocation;
    private RideLeg.SourceDestinationLocation destinationLocation;
    private PaymentMethodOptionData paymentMethodOptionData;
    private PaymentOptionAdapter paymentOptionAdapter;
    private WalletOptionListAdapter walletOptionAdapter;
    /**
     * expandedView, expandedPosition and expandedListType together record the last item reported
     * by scrollToView, so that an item left open in the other list can be collapsed.
     */
    private View expandedView;
    private int expandedPosition;
    public String expandedListType;
    private ScrollView scrollContainer;
    private int totalSeats;
    private int totalSeatsBooked;
    public static String seatRowNumberKey = "seat_row_number";
    public static String seatColumnNumberKey = "seat_column_number";
    public static String seatIdKey = "seat_id";
    public static String totalSeatsKey = "total_seats";
    public static String totalSeatsBookedKey = "total_seats_booked";
    public static String isRequiredFullCarKey = "is_required_full_car";
    public static String requiredSeatsCountKey = "required_seats_count";
    public static String selectedSeatsCountKey = "selected_seats_count";
    public static String isChauffeurKey = "is_chauffeur";
    public static String sourceStateKey = "source_state";
    public static String destinationStateKey = "destination_state";
    public static String searchSourceDistanceKey = "search_source_distance";
    public static String rideSdDistanceBucketKey = "ride_sd_distance_bucket";
    public static String rideSdDistanceKey = "ride_sd_distance";
    public static String fromPaymentOptionScreenKey = "from_payment_option_screen";
    public static String promoCodeKey = "promoCode";
    /**
     * The names the card, bank and add-money views and PaymentActivity read; each is the key above
     * under which the value is put.
     */
    public static String a = paymentMethodKey;
    public static String c = priceKey;
    /**
     * Second names for the same extra keys, so that code using either name writes and reads
     * identical strings.
     */
    public static String EXTRA_PAYMENT_METHOD = paymentMethodKey;
    public static String EXTRA_AMOUNT = priceKey;
    public static String IS_FROM_PAYMENT_OPTION = fromPaymentOptionScreenKey;
    public static String orderAmountExtra = "order_amount";
    public static String dateOfJourneyExtra = dojKey;
    public static String distanceExtra = distanceKey;
    public static String promoCodeNameExtra = promoCodeNameKey;
    public static String sourceCityExtra = sourceCityKey;
    public static String destinationCityExtra = destinationCityKey;
    public static String sourcePinExtra = sourcePincodeKey;
    public static String destinationPinExtra = destinationPincodeKey;
    public static String totalSeatsExtra = totalSeatsKey;
    public static String totalSeatsBookedExtra = totalSeatsBookedKey;
    public static String seatRowNumberExtra = seatRowNumberKey;
    public static String seatColumnNumberExtra = seatColumnNumberKey;
    public static String seatIdExtra = seatIdKey;
    public static String badgesExtra = badgesStringKey;
    public static String wholeCarExtra = isRequiredFullCarKey;
    public static String seatsRequiredExtra = requiredSeatsCountKey;
    public static String seatsBookedExtra = selectedSeatsCountKey;
    public static String isChauffeurExtra = isChauffeurKey;
    public static String sourceStateExtra = sourceStateKey;
    public static String destinationStateExtra = destinationStateKey;
    public static String searchSourceDistanceExtra = searchSourceDistanceKey;
    public static String rideSdDistanceBucketExtra = rideSdDistanceBucketKey;
    public static String rideSdDistanceExtra = rideSdDistanceKey;
    /**
     * These fields start empty or at defaults and are overwritten only when the matching extra
     * exists, so the analytics payload and forwarded intents hold a value even when the caller
     * sent nothing.
     */
    private String seatRowNumber = "";
    private String seatColumnNumber = "";
    private String seatId = "";
    private String badgesString = "";
    private boolean hasPromoBeenApplied = false;
    private boolean isRequiredFullCar = false;
    /**
     * Counts default to 1 rather than 0 when the launching intent lacks them.
     */
    private int requiredSeatsCount = 1;
    private int selectedSeatsCount = 1;
    private boolean isChauffeur = false;
    private ApplyPromoCodeData appliedPromoCodeData;
    private int searchSourceDistance = 0;
    private String rideSdDistanceBucket = "";
    private int rideSdDistance = 0;
    private String sourceState = "";
    private String destinationState = "";
    private String sourceCity = "";
    private String destinationCity = "";

    /**
     * Bundle from the launching intent, handed unchanged to every PaymentOptionAdapter this screen
     * creates.
     */
    private Bundle paymentData;
    /**
     * Starts as the launching intent's cart id and is replaced by the cart id in a transfer-cart
     * response, so later payment-method queries target the new cart.
     */
    private String cartId;
    /**
     * Set only by a transfer-cart response; when present, it is attached to the result returned on
     * back press or on returnResultToRideDetail.
     */
    private RideDetailSection.SectionBottom sectionBottom;


    @Override
    public void setTag() {
        // Log tag used by the Dump calls in this class.
        tag = PaymentOptionActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Marks the screen as running before any request starts, because the parsers may consult
        // isActivityRunning when their responses arrive; commit writes synchronously.
        SharedPreferences sharedPreferences = getSharedPreferences(PaymentOptionActivity.class.getSimpleName(), MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("Running", true).commit();
        activity = this;

        setContentView(R.layout.payment_option_layout);
        createActionBar();

        // Extras are read only when the intent actually carries some; otherwise every field keeps
        // its default.
        if (getIntent() != null && getIntent().getExtras() != null) {
            paymentData = getIntent().getBundleExtra("paymentData");
            cartId = getIntent().getStringExtra("cartId");
            sourceLocation = getIntent().getParcelableExtra("source");
            destinationLocation = getIntent().getParcelableExtra("destination");
            isAddMoney = getIntent().getBooleanExtra(addMoneyKey, false);
            Intent intent = getIntent();
            // Each hasExtra guard keeps the field's default when the caller omitted that key,
            // instead of overwriting it with the getter's fallback.
            if (intent.hasExtra(totalSeatsKey)) {
                totalSeats = intent.getIntExtra(totalSeatsKey, 0);
            }
            if (intent.hasExtra(totalSeatsBookedKey)) {
                totalSeatsBooked = intent.getIntExtra(totalSeatsBookedKey, 0);
            }
            if (intent.hasExtra(seatRowNumberKey)) {
                seatRowNumber = intent.getStringExtra(seatRowNumberKey);
            }
            if (intent.hasExtra(seatColumnNumberKey)) {
                seatColumnNumber = intent.getStringExtra(seatColumnNumberKey);
            }
            if (intent.hasExtra(seatIdKey)) {
                seatId = intent.getStringExtra(seatIdKey);
            }
            if (intent.hasExtra(badgesStringKey)) {
                badgesString = intent.getStringExtra(badgesStringKey);
            }
            if (intent.hasExtra("hasPromoBeenApplied")) {
                hasPromoBeenApplied = intent.getBooleanExtra("hasPromoBeenApplied", false);
            }
            if (intent.hasExtra(isRequiredFullCarKey)) {
                isRequiredFullCar = intent.getBooleanExtra(isRequiredFullCarKey, false);
            }
            if (intent.hasExtra(requiredSeatsCountKey)) {
                requiredSeatsCount = intent.getIntExtra(requiredSeatsCountKey, 1);
            }
            if (intent.hasExtra(selectedSeatsCountKey)) {
                selectedSeatsCount = intent.getIntExtra(selectedSeatsCountKey, 1);
            }
            if (intent.hasExtra(isChauffeurKey)) {
                isChauffeur = intent.getBooleanExtra(isChauffeurKey, false);
            }

            if (intent.hasExtra(sourceStateKey)) {
                sourceState = intent.getStringExtra(sourceStateKey);
            }
            if (intent.hasExtra(destinationStateKey)) {
                destinationState = intent.getStringExtra(destinationStateKey);
            }

            if (intent.hasExtra(searchSourceDistanceKey)) {
                searchSourceDistance = intent.getIntExtra(searchSourceDistanceKey, 0);
            }
            if (intent.hasExtra(rideSdDistanceBucketKey)) {
                rideSdDistanceBucket = intent.getStringExtra(rideSdDistanceBucketKey);
            }
            if (intent.hasExtra(rideSdDistanceKey)) {
                rideSdDistance = intent.getIntExtra(rideSdDistanceKey, 0);
            }

            if (intent.hasExtra(sourceCityKey)) {
                sourceCity = intent.getStringExtra(sourceCityKey);
            }
            if (intent.hasExtra(destinationCityKey)) {
                destinationCity = intent.getStringExtra(destinationCityKey);
            }
        } else if (savedInstanceState != null) {
            sourceLocation = getIntent().getParcelableExtra("source");
            destinationLocation = getIntent().getParcelableExtra("destination");
        }

        mainContainer = (RelativeLayout) findViewById(R.id.mainContainer);
        optionListView = (StackedListView) mainContainer.findViewById(R.id.optionList);
        walletDetailListView = (StackedListView) mainContainer.findViewById(R.id.walletDetailList);
        walletOptionListView = (StackedListView) mainContainer.findViewById(R.id.walletOptionList);
        scrollContainer = (ScrollView) findViewById(R.id.scrollView);

        // The retry listener is attached before the first query so a failure view can always
        // trigger executeQuery again.
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        // The first request after creation always loads payment methods for the cartId just read.
        queryName = "paymentOptionQuery";
        executeQuery();
    }

    @Override
    protected void onResume() {
        // Restores the running flag that onStop cleared, so isActivityRunning reports true again
        // once the screen is visible.
        SharedPreferences sharedPreferences = getSharedPreferences(PaymentOptionActivity.class.getSimpleName(), MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("Running", true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the flag after the screen stops, so a response that arrives while the screen is
        // in the background sees isActivityRunning return false.
        SharedPreferences sharedPreferences = getSharedPreferences(PaymentOptionActivity.class.getSimpleName(), MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("Running", false).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Applies the title font to the whole title, from 0 to its length, before setting it on
        // the action bar.
        SpannableStringBuilder SS = new SpannableStringBuilder(screenTitle);

        SS.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.titleFont)), 0, SS.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
    }

    @Override
    public void executeQuery() {
        // Hides any earlier error view and shows progress first; the progress dialog is dismissed
        // again by showNoInternetConnection, showNoResultFound or either dataReceived.
        errorView.setVisibility(View.GONE);
        showProgressDialog();
        if (Utils.isNetworkAvailable(activity)) {
            if (queryName.equals("paymentOptionQuery")) {
                // The main container stays hidden until dataReceived makes it visible, so stale
                // lists are not shown during a reload.
                mainContainer.setVisibility(View.GONE);
                // This activity serves as both context and listener, so the response comes back to
                // dataReceived(ErrorData, PaymentMethodOptionData).
                new JsonPaymentGatewayDataParser().getPaymentMethods(this,this,QueryBuilder.getPaymentGatewayUrl(cartId));

            }
            if (queryName.equals("transferCartQuery")) {
                // The response comes back to dataReceived(SectionBottom, ErrorData); only one of
                // the two branches matches, since queryName holds one value at a time.
                new JsonTransferCartDataParser().getTransferCartData(this, getApplicationContext(), this, QueryBuilder.getTransferCartUrl(), QueryBuilder.getTransferCartPayload(cartId));
            }
        } else {
            showNoInternetConnection();
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

    }

    public void showNoInternetConnection() {
        // Reports the offline event under the "payment_option_screen" name before swapping the
        // option list for the no-internet view.
        Utils.sendNoInternetEvent(this, "payment_option_screen");
        dismissDialog();
        optionListView.setVisibility(View.GONE);
        errorView.setNoInternetView();
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the option list with the no-result view; used both for an empty response and for an
     * error during the payment-method query.
     */
    public void showNoResultFound() {
        dismissDialog();
        optionListView.setVisibility(View.GONE);
        errorView.setNoResultFoundView();
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dataReceived(ErrorData errorData, PaymentMethodOptionData paymentMethodOptionData) {

        // Skips all view work once the activity is finishing, since the response can arrive after
        // the user has left.
        if (!isFinishing()) {
            dismissDialog();
            mainContainer.setVisibility(View.VISIBLE);
            // The option list is hidden first; refreshPaymentMethodList shows it again only when
            // there are methods to display.
            optionListView.setVisibility(View.GONE);
            // A non-blank error message is always shown; the no-result view is added only when the
            // failing request was the payment-method query.
            if (errorData != null && (!Utils.isNullOrWhiteSpace(errorData.getMessage()))) {
                Utils.showErrorMessage(this, errorData.getMessage());
                if (queryName.equals("paymentOptionQuery")) {
                    showNoResultFound();
                }
            } else if (paymentMethodOptionData != null) {
                // Kept so that onDeleteClick can later edit the same method list and rebuild the
                // adapter from it.
                this.paymentMethodOptionData = paymentMethodOptionData;
                // Sends the usage-started event before the lists are drawn, using the payload
                // built from intent extras and this response.
                Analytics.sendEvent(this, getPaymentOptionUsageStarted(paymentMethodOptionData), 0, "payment_option_usage_started");
                refreshPaymentMethodList(this.paymentMethodOptionData);
            } else {
                // No error and no data falls through to the no-result view.
                showNoResultFound();
            }
        }
    }

    private void refreshPaymentMethodList(PaymentMethodOptionData paymentMethodOptionData) {
        // Each of the three lists is shown only when its data list is non-null and non-empty, and
        // is hidden otherwise, so a reload with fewer sections hides the ones that emptied.
        if (paymentMethodOptionData.getWalletPaymentMethodArrayList() != null && paymentMethodOptionData.getWalletPaymentMethodArrayList().size() > 0) {
            walletOptionListView.setVisibility(View.VISIBLE);
            // The wallet adapter is kept in a field so that scrollToView can collapse one of its
            // items; this activity acts as its click listener.
            walletOptionAdapter = new WalletOptionListAdapter(this, paymentMethodOptionData.getWalletPaymentMethodArrayList(), this);
            walletOptionListView.setAdapter(walletOptionAdapter);
            walletOptionListView.notifyDataSetChanged();
        } else {
            walletOptionListView.setVisibility(View.GONE);
        }

        if (paymentMethodOptionData.getWalletDetailArrayList() != null && paymentMethodOptionData.getWalletDetailArrayList().size() > 0) {
            walletDetailListView.setVisibility(View.VISIBLE);
            // The detail adapter is not kept, because nothing else in this class addresses it
            // after it is created.
            walletDetailListView.setAdapter(new WalletDetailListAdapter(this, paymentMethodOptionData.getWalletDetailArrayList()));
            walletDetailListView.notifyDataSetChanged();
        } else {
            walletDetailListView.setVisibility(View.GONE);
        }

        if (paymentMethodOptionData.getPaymentMethods() != null && paymentMethodOptionData.getPaymentMethods().size() > 0) {
            optionListView.setVisibility(View.VISIBLE);
            // Passes this activity as listener and delete handler plus paymentData, then the promo
            // flag, before attaching the adapter to the list.
            paymentOptionAdapter = new PaymentOptionAdapter(this, paymentMethodOptionData.getPaymentMethods(), this,this,paymentData);
            paymentOptionAdapter.setWhetherPromoApplied(hasPromoBeenApplied);
            optionListView.setAdapter(paymentOptionAdapter);
            optionListView.notifyDataSetChanged();
        } else {
            optionListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        PaymentMethod paymentMethod = (PaymentMethod) adapterView.getItemAtPosition(position);

    }

    /**
     * Opens the free-ride screen with request code 306, adding the promo code only when it is not
     * blank, and slides the new screen in from the right.
     */
    public void openFreeRideActivity(String promoCodeName) {
        Intent intent = new Intent(getApplicationContext(), FreeRideActivity.class);
        intent.putExtra(fromPaymentOptionScreenKey, true);
        if (!Utils.isNullOrWhiteSpace(promoCodeName)) {
            intent.putExtra(promoCodeKey, promoCodeName);
        }
        startActivityForResult(intent, 306);
        overridePendingTransition(R.anim.activity_anim_slide_in_right, R.anim.activity_anim_fadeout);
    }

    /**
     * Used for both credit and debit cards; the bundle carries only the payment method under
     * paymentMethodKey.
     */
    private Bundle getOpenCreditCardViewData(PaymentMethod paymentMethod) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(paymentMethodKey, paymentMethod);
        return bundle;
    }

    /**
     * Adds the method's message as the special-offer extra only when it is not blank, plus the
     * source and destination locations.
     */
    private Bundle getNetBankingViewDAta(PaymentMethod paymentMethod) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(paymentMethodKey, paymentMethod);
        if (Utils.isNullOrWhiteSpace(paymentMethod.getMessage()) == false) {
            bundle.putString(PaymentActivity.specialOfferExtra, paymentMethod.getMessage());
        }
        bundle.putParcelable("source", sourceLocation);
        bundle.putParcelable("destination", destinationLocation);
        return bundle;
    }

    /**
     * Same as the card bundle, with the source and destination locations added and no offer text.
     */
    private Bundle getSavedCardViewData(PaymentMethod paymentMethod) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(paymentMethodKey, paymentMethod);
        bundle.putParcelable("source", sourceLocation);
        bundle.putParcelable("destination", destinationLocation);
        return bundle;
    }

    /**
     * Built the same way as the net-banking bundle: the method, an optional offer text and both
     * locations.
     */
    private Bundle getCODViewData(PaymentMethod paymentMethod) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(paymentMethodKey, paymentMethod);
        if (Utils.isNullOrWhiteSpace(paymentMethod.getMessage()) == false) {
            bundle.putString(PaymentActivity.specialOfferExtra, paymentMethod.getMessage());
        }
        bundle.putParcelable("source", sourceLocation);
        bundle.putParcelable("destination", destinationLocation);
        return bundle;
    }

    @Override
    public void tryAgainClicked() {
        executeQuery();
    }

    @Override
    public boolean isActivityRunning() {

        SharedPreferences sharedPreferences = getSharedPreferences(PaymentOptionActivity.class.getSimpleName(), MODE_PRIVATE);
        boolean running = sharedPreferences.getBoolean("Running", false);
        Dump.i(tag, "PaymentOptionActivity " + running);
        return running;
    }


    /**
     * Builds the payload for the usage-started event; string extras are copied only when present,
     * while seat, state and distance fields are always added, with defaults when they were absent.
     */
    private JSONObject getPaymentOptionUsageStarted(PaymentMethodOptionData paymentMethodOptionData) {
        JSONObject eventData = new JSONObject();
        try {
            if (getIntent() != null) {
                if (getIntent().getStringExtra(dojKey) != null) {
                    eventData.put("doj", getIntent().getStringExtra(dojKey));
                }

                if (getIntent().getStringExtra(distanceKey) != null) {
                    eventData.put("distance", getIntent().getStringExtra(distanceKey));
                }

                if (getIntent().getStringExtra(promoCodeNameKey) != null) {
                    eventData.put("promo_code_name", getIntent().getStringExtra(promoCodeNameKey));
                }
                if (getIntent().getStringExtra(sourceCityKey) != null) {
                    eventData.put("source_city", getIntent().getStringExtra(sourceCityKey));
                }
                if (getIntent().getStringExtra(destinationCityKey) != null) {
                    eventData.put("destination_city", getIntent().getStringExtra(destinationCityKey));
                }
                if (getIntent().getStringExtra(sourcePincodeKey) != null) {
                    eventData.put("source_pin", getIntent().getStringExtra(sourcePincodeKey));
                    String sourcePincode = getIntent().getStringExtra(sourcePincodeKey);
                    // Adds the first two characters of the pincode when it has at least two; for
                    // example "560034" yields "56", while a one-character pincode gets no
                    // two-digit entry.
                    if (!TextUtils.isEmpty(sourcePincode) && sourcePincode.length() >= 2) {
                        eventData.put("source_pin_2digit", sourcePincode.substring(0, 2));
                    }
                }
                if (getIntent().getStringExtra(destinationPincodeKey) != null) {
                    eventData.put("destination_pin", getIntent().getStringExtra(destinationPincodeKey));
                    String destinationPincode = getIntent().getStringExtra(destinationPincodeKey);
                    if (!TextUtils.isEmpty(destinationPincode) && destinationPincode.length() >= 2) {
                        eventData.put("destination_pin_2digit", destinationPincode.substring(0, 2));
                    }
                }

                // seats_required is the string "Whole Car" for a full-car booking and the integer
                // count otherwise, so readers of this event must accept either type.
                if (isRequiredFullCar) {
                    eventData.put("seats_required", "Whole Car");
                } else {
                    eventData.put("seats_required", requiredSeatsCount);
                }
                eventData.put("seats_booked", selectedSeatsCount);
                eventData.put("is_chauffeur", isChauffeur);
                eventData.put("source_state", sourceState);
                eventData.put("destination_state", destinationState);
                eventData.put("search_source_distance", searchSourceDistance);
                eventData.put("ride_sd_distance_bucket", rideSdDistanceBucket);
                eventData.put("ride_sd_distance", rideSdDistance);

                // The route is added only when both cities are non-empty; for example "Pune" and
                // "Mumbai" give "Pune-Mumbai".
                if (!TextUtils.isEmpty(sourceCity) && !TextUtils.isEmpty(destinationCity)) {
                    eventData.put("route", sourceCity + "-" + destinationCity);
                }
                eventData.put("seat_column_number", seatColumnNumber);
                eventData.put("seat_row_number", seatRowNumber);
                eventData.put("seat_id", seatId);
                eventData.put("action", "payment_options_usage_started");
                // last_booking_date is the current device time when the event is built, formatted
                // by Utils.
                eventData.put("last_booking_date", Utils.getFormattedDateTimeInDDMMYYYYHHMM(Calendar.getInstance().getTime()));
                if (sourceLocation != null) {
                    // Location text is title and subtitle joined by a comma, and each location is
                    // added only when it is non-null.
                    eventData.put("source", sourceLocation.getTitle() + "," + sourceLocation.getSubTitle());
                }
                if (destinationLocation != null) {
                    eventData.put("destination", destinationLocation.getTitle() + "," + destinationLocation.getSubTitle());
                }

                if (paymentMethodOptionData != null) {
                    if (paymentMethodOptionData != null && paymentMethodOptionData.getOffersDatas() != null && paymentMethodOptionData.getOffersDatas().size() > 0) {
                        // Only the first offer entry's count is reported, even if the response
                        // carries several offers.
                        eventData.put("free_rydes_count", paymentMethodOptionData.getOffersDatas().get(0).getNoOfOffers());
                    }

                }
                eventData.put("html_link", StorageManager.getConfigurationSetting().getOfferLink().isEnabled());

                if (paymentMethodOptionData != null && paymentMethodOptionData.getWalletDetailArrayList() != null && paymentMethodOptionData.getWalletDetailArrayList().size() > 0) {
                    //false means wallet needs to be setup and true means wallet band is there
                    boolean actionNeeded = false;
                    // wallet_setup becomes false as soon as any wallet detail has the action
                    // "setup_wallet" in any letter case; the loop stops at the first match.
                    for (PaymentMethodOptionData.WalletDetail walletDetail : paymentMethodOptionData.getWalletDetailArrayList()) {
                        if (walletDetail.getAction() != null && walletDetail.getAction().equalsIgnoreCase("setup_wallet")) {
                            eventData.put("wallet_setup", false);
                            actionNeeded = true;
                            break;
                        }
                    }
                    if (!actionNeeded) {
                        eventData.put("wallet_setup", true);
                    }
                } else {
                    // A missing or empty wallet-detail list also reports wallet_setup as true.
                    eventData.put("wallet_setup", true);
                }
            }
        } catch (JSONException e) {
            // On a JSON failure the payload built so far is still returned and sent.
            e.printStackTrace();
        }
        return eventData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // A missing actionType reads as -1 and matches no case; 512 switches the screen to the
            // transfer-cart query.
            int actionType = data.getIntExtra("actionType", -1);
            Dump.i(tag, "actionType " + actionType);
            switch (actionType) {
                case 512:
                    queryName = "transferCartQuery";
                    executeQuery();
                    break;
            }
        }
        // This check runs independently of the actionType switch, so an actionType of 512 together
        // with result code 222 sends both queries and leaves queryName as "paymentOptionQuery".
        if (resultCode == 222 || resultCode == 107) {
            queryName = "paymentOptionQuery";
            executeQuery();
        } else if (resultCode == 306) {
            // The applied promo result carries fresh payment-method data, which is fed straight
            // into dataReceived with a null error so the lists redraw without a network request.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey(FreeRideActivity.freeRideAppliedAmountKey)) {
                if (data.getExtras().getParcelable(FreeRideActivity.freeRideAppliedAmountKey) != null) {
                    appliedPromoCodeData = data.getExtras().getParcelable(FreeRideActivity.freeRideAppliedAmountKey);
                    dataReceived(null, appliedPromoCodeData.getPaymentMethodOptionData());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openPaymentActivity(PaymentMethod paymentMethodDetail) {

        // Launches payment with mode "netBanking"; the bank id comes from the first entry of the
        // method's values, so that list must not be empty.
        Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);

        intent.putExtra(PaymentActivity.bankIdExtra, paymentMethodDetail.getValues().get(0).getBankId());
        intent.putExtra(PaymentActivity.paymentMethodIdExtra, paymentMethodDetail.getId());
        intent.putExtra(PaymentActivity.paymentGatewayIdExtra, paymentMethodDetail.getPaymentGatewayId());
        intent.putExtra(PaymentActivity.paymentModeExtra, "netBanking");
        if (Utils.isNullOrWhiteSpace(paymentMethodDetail.getMessage()) == false) {
            intent.putExtra(PaymentActivity.specialOfferExtra, paymentMethodDetail.getMessage());
        }
        intent.putExtra(PaymentActivity.paymentGatewayNameExtra, paymentMethodDetail.getPaymentGatewayName());
        intent.putExtra("source", sourceLocation);
        intent.putExtra("destination", destinationLocation);
        // The gateway URL and product item ids are forwarded as they came in the launching intent.
        intent.putExtra(PaymentActivity.pgUrlExtra, getIntent().getStringExtra(PaymentActivity.pgUrlExtra));
        intent.putExtra(PaymentActivity.productItemIdsExtra, getIntent().getStringArrayListExtra(PaymentActivity.productItemIdsExtra));
        if (getIntent() != null) {
            // Route string extras are copied only when present; the later unconditional puts of
            // sourceCityKey and destinationCityKey overwrite those copies with the field values,
            // which may be empty.
            if (getIntent().getStringExtra(dojKey) != null) {
                intent.putExtra(dojKey, getIntent().getStringExtra(dojKey));
            }
            if (getIntent().getStringExtra(distanceKey) != null) {
                intent.putExtra(distanceKey, getIntent().getStringExtra(distanceKey));
            }

            if (getIntent().getStringExtra(promoCodeNameKey) != null) {
                intent.putExtra(promoCodeNameKey, getIntent().getStringExtra(promoCodeNameKey));
            }

            if (getIntent().getStringExtra(sourceCityKey) != null) {
                intent.putExtra(sourceCityKey, getIntent().getStringExtra(sourceCityKey));
            }
            if (getIntent().getStringExtra(destinationCityKey) != null) {
                intent.putExtra(destinationCityKey, getIntent().getStringExtra(destinationCityKey));
            }
            if (getIntent().getStringExtra(sourcePincodeKey) != null) {
                intent.putExtra(sourcePincodeKey, getIntent().getStringExtra(sourcePincodeKey));
            }
            if (getIntent().getStringExtra(destinationPincodeKey) != null) {
                intent.putExtra(destinationPincodeKey, getIntent().getStringExtra(destinationPincodeKey));
            }
            // Seat and route fields are always forwarded, with their defaults when the launching
            // intent lacked them.
            intent.putExtra(totalSeatsKey, totalSeats);
            intent.putExtra(totalSeatsBookedKey, totalSeatsBooked);
            intent.putExtra(seatIdKey, seatId);
            intent.putExtra(seatRowNumberKey, seatRowNumber);
            intent.putExtra(seatColumnNumberKey, seatColumnNumber);
            intent.putExtra(badgesStringKey,badgesString);
            intent.putExtra(isRequiredFullCarKey, isRequiredFullCar);
            intent.putExtra(requiredSeatsCountKey, requiredSeatsCount);
            intent.putExtra(selectedSeatsCountKey, selectedSeatsCount);
            intent.putExtra(isChauffeurKey, isChauffeur);
            intent.putExtra(sourceStateKey, sourceState);
            intent.putExtra(destinationStateKey, destinationState);
            intent.putExtra(searchSourceDistanceKey, searchSourceDistance);
            intent.putExtra(rideSdDistanceBucketKey, rideSdDistanceBucket);
            intent.putExtra(rideSdDistanceKey, rideSdDistance);
            intent.putExtra(sourceCityKey, sourceCity);
            intent.putExtra(destinationCityKey, destinationCity);
        }
        startAnotherActivity(intent);
    }

    @Override
    public Bundle onPaymentOptionItemClicked(PaymentMethod paymentMethod) {

        // Card, net-banking, saved-card and cash methods return their bundle at once to the
        // caller, before any analytics event; only "payumoney" and unmatched methods reach the
        // event below.
        Bundle data = null;
        JSONObject jsonObject = new JSONObject();
        String methodName = "";
        if (paymentMethod.getMethod().equals("credit_card")) {
            data = getOpenCreditCardViewData(paymentMethod);
            return data;
        } else if (paymentMethod.getMethod().equals("debit_card")) {
            data = getOpenCreditCardViewData(paymentMethod);
            return data;
        } else if (paymentMethod.getMethod().equals("netbanking")) {
            data = getNetBankingViewDAta(paymentMethod);
            return data;
        } else if (paymentMethod.getMethod().equals("payumoney")) {
            methodName = "wallet";
            // "payumoney" opens PaymentActivity directly, tags the event as "wallet" and returns
            // null, because no bundle is built for it.
            openPaymentActivity(paymentMethod);
        } else if(paymentMethod.getMethod().equals("saved_card")) {
            data = getSavedCardViewData(paymentMethod);
            return data;
        } else if(paymentMethod.getMethod().equals("cod")) {
            data = getCODViewData(paymentMethod);
            return data;
        }
        // An unmatched method leaves methodName empty, so the event is sent with an empty object
        // and null is returned.
        if (!TextUtils.isEmpty(methodName)) {
            try {
                jsonObject.put("method", methodName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Analytics.sendEvent(this, jsonObject, 0, "payment_method_selected");

        return data;
    }

    /**
     * Returns to the caller with result code 403 and actionType 511, carrying the chosen method,
     * its data bundle as "specificData" and the transfer-cart section when one was received, then
     * closes the screen.
     */
    public void returnResultToRideDetail(PaymentMethod paymentMethod, Bundle data) {
        Dump.i(tag, "returnResultToRideDetail called");
        Intent intent = new Intent();
        intent.putExtra("actionType", 511);
        intent.putExtra(PaymentOptionActivity.paymentMethodKey, paymentMethod);
        intent.putExtra("specificData", data);
        if (sectionBottom != null) {
            intent.putExtra("sectionBottom", sectionBottom);
        }
        setResult(403, intent);
        finish();
    }

    @Override
    public void scrollToView(View view, View expandedView, int position, String expandedListType, boolean isDefaultSaveCard) {
        Dump.i(tag, "position " + position + "view " + view + " expandedListType " + expandedListType + " isDefaultSaveCard " + isDefaultSaveCard);
        if (!isDefaultSaveCard) {
            // Scrolls the outer ScrollView until the bottom edge of the expanded view is in sight.
            scrollContainer.smoothScrollTo(0, view.getBottom());
            // Collapse the item expanded in the other list
            if (this.expandedView != null && this.expandedListType != null && !this.expandedListType.equalsIgnoreCase(expandedListType)) {
                // Example: a wallet option is open and the user expands a payment option; the
                // stored type walletOptionListKey differs from paymentOptionListKey, so the wallet
                // adapter's onItemClick is called with the old view, the old position and true.
                if (this.expandedListType.equalsIgnoreCase(walletOptionListKey)) {
                    walletOptionAdapter.onItemClick(this.expandedView, expandedPosition, true);
                } else if (this.expandedListType.equalsIgnoreCase(paymentOptionListKey) && paymentOptionAdapter.isExpanded()) {
                    paymentOptionAdapter.onItemClick(this.expandedView, expandedPosition, true);
                }
            }
        }
        // Recorded after the collapse above, so the collapse uses the previous item's view and
        // position.
        expandedPosition = position;
        this.expandedListType = expandedListType;
        this.expandedView = view;
    }

    @Override
    public void onDeleteClick() {
        // Removes the first "saved_card" method from the stored data; the break right after remove
        // ends the loop before the changed list is iterated further.
        if (paymentMethodOptionData != null && paymentMethodOptionData.getPaymentMethods() !=null) {
            for (PaymentMethod paymentMethod : paymentMethodOptionData.getPaymentMethods()) {
                if (paymentMethod.getMethod().equals("saved_card")) {
                    paymentMethodOptionData.getPaymentMethods().remove(paymentMethod);
                    break;
                }
            }
            // Rebuilds the option list from the edited data with the same paymentData and promo
            // flag, so the deleted card's row disappears.
            PaymentOptionAdapter adapter = new PaymentOptionAdapter(this, paymentMethodOptionData.getPaymentMethods(), this,this,paymentData);
            adapter.setWhetherPromoApplied(hasPromoBeenApplied);
            optionListView.setAdapter(adapter);
            optionListView.notifyDataSetChanged();
        }
    }

    /**
     * Opens the add-wallet screen with request code 222 and marks that it was started from the
     * payment options screen.
     */
    private void openWalletOptionActivity() {
        Intent intent = new Intent(this,AddWalletOptionActivity.class);
        intent.putExtra(AddWalletOptionActivity.fromPaymentOptionScreenKey,true);
        intent.putExtra("screen_type","payment_options");
        startActivityForResult(intent,222);
    }


    @Override
    public void dataReceived(RideDetailSection.SectionBottom sectionBottom, ErrorData errorData) {
        dismissDialog();
        // A null section only dismisses the progress dialog; the error data is not shown.
        if (sectionBottom != null) {
            this.sectionBottom = sectionBottom;
            cartId = sectionBottom.getCartDetails().getCartId();
            if (StorageManager.getUserData().getHasWallet()) {
                queryName = "paymentOptionQuery";
                executeQuery();
            } else {
                openWalletOptionActivity();
            }
        }
    }
    @Override
    public void onBackPressed() {

        // Once a transfer-cart section exists, back press returns it with result code 403 and
        // actionType 511 but no payment method; without a section, no result is set before the
        // screen closes.
        if (sectionBottom != null) {
            Intent intent = new Intent();
            intent.putExtra("actionType", 511);
            if (sectionBottom != null) {
                intent.putExtra("sectionBottom", sectionBottom);
            }
            setResult(403, intent);
        }
        super.onBackPressed();
    }
}
