/*
 * Shows one ride to a rider or to its own driver, and drives the booking of seats on it. The ride
 * id comes from the launching intent, and executeQuery sends a detail query. Its answer is a
 * RideDetailSection: the top parts fill the driver header, route, seat grid, preferences,
 * co-passengers and remarks, and the bottom part builds the booking footer. The footer's default
 * booking option chooses what the action button does: request seats, cancel the request, or pay by
 * a chosen method through PaymentActivity. The footer, the seat grid and the results returning
 * from the seat, payment-option, offers and payment screens all share cartDetails, selectedSeats,
 * paymentMethod and specificData, and most answers end in executeQuery or initBottomSection to
 * redraw.
 */
package com.draveto.ridedetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.draveto.R;
import com.draveto.common.ErrorData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.ExpandableHeightGridView;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.grabride.StationsDetailFragment;
import com.draveto.launch.UserData;
import com.draveto.offerride.OfferRydeActivity;
import com.draveto.payment.CreatePromoCodeData;
import com.draveto.payment.FreeRideActivity;
import com.draveto.payment.JsonActivePromoCodeParser;
import com.draveto.payment.PaymentActivity;
import com.draveto.payment.PaymentMethod;
import com.draveto.payment.PaymentMethodOptionData;
import com.draveto.payment.PaymentOptionActivity;
import com.draveto.payment.PromoCodeResponse;
import com.draveto.payment.SavedCardDataSection;
import com.draveto.profile.AllReviewActivity;
import com.draveto.profile.WriteReviewActivity;
import com.draveto.sdk.log.Dump;
import com.draveto.wallet.AddWalletOptionActivity;
import com.draveto.wallet.SetUpWalletActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A ride's detail, opened from the listing, My Rides, messages and notifications: the driver, the
 * route with its stops, preferences, co-passengers and the seats, and at the bottom the booking
 * action of the server's booking option: request seats (or cancel the request), or pay by the
 * chosen method. The driver of the ride may edit it; anyone may share it or call the driver.
 */
public class RideDetailActivity extends RydeBaseActivity implements RideDetailDataListener, View.OnClickListener,
        JsonCreateCancelRequestParser.CreateCancelListener, JsonUpdateCartDataParser.RideUpdateCartListener,
        JsonActivePromoCodeParser.ActivePromoCodeListener, JsonShareMessageParser.ShareMessageListener,
        JsonEditRideDataParser.IEditRideDataListener, NegativeScenarioView.TryAgainClickListener {

    /**
     * readIntent looks for this key first inside the driverData bundle and then as a plain intent
     * extra.
     */
    public static final String RIDE_ID_KEY = "rideId";
    /**
     * Same string as RIDE_ID_KEY, so callers using either constant write and read the same extra.
     */
    public static final String RYDE_ID_KEY = RIDE_ID_KEY;
    /**
     * The Bundle extra that carries what the opener knows: the ride id, search type, seat count,
     * whole-car flag, bookable seats and the driver header fields.
     */
    public static final String driverDataKey = "driverData";
    public static final String profilePhotoKey = "profilePhoto";
    public static final String driverNameKey = "driverName";
    public static final String driverDetailKey = "driverDetail";
    public static final String driverRatingKey = "driverRating";
    /**
     * For a whole-car search a positive value here replaces the seat count sent with the detail
     * query.
     */
    public static final String bookableSeatsKey = "bookableSeats";
    public static final String SEARCH_TYPE_KEY = "searchType";
    public static final String SOURCE_EXTRA = "source";

    /**
     * Selects the endpoint executeQuery calls. dataReceived resets it to RIDE_DETAIL on every
     * answer, so MODIFY_BOOKING lasts for one request only.
     */
    public enum QUERY_TYPE {
        RIDE_DETAIL, MODIFY_BOOKING
    }

    /**
     * Passed to the base class by setTag and used as the log tag in onActivityResult.
     */
    String TAG = "RideDetailActivity";
    /** PaymentActivity's request: it answers RESULT_OK once the order is settled, and the detail reloads. */
    private static final int PAYMENT_REQUEST = 404;

    // header
    View toolbar;
    /**
     * Set in initViews to 90 dp converted to pixels for this device.
     */
    int pendingCount;

    // data
    UserData userData;
    /**
     * The ride from the last detail answer. Its ids go into the modify, share, edit and
     * seat-dialog requests, and the route fields go to the payment screens.
     */
    RideLeg rideLeg;
    ShareMessages shareMessages;
    /**
     * Set together with cartDetails in initBottomSection, to the same cart object.
     */
    SelectedSeatMeta selectedSeatMeta;
    SelectedSeatMeta cartDetails;
    /**
     * The last footer drawn. A payment-option result without a new footer redraws from it, and its
     * promo state tells the payment options whether a promo is applied.
     */
    RideDetailSection.SectionBottom cartResponse;
    /**
     * Copied from the id of each ride leg received.
     */
    String updateCartId;
    BookSeatDataSection.SeatLayoutSection seatLayoutSection;
    String promoNotApplicableMessage;

    // seats
    ArrayList<Seat> selectedSeats = new ArrayList<>();
    SeatGridAdapter seatGridAdapter;
    /**
     * Set to the same value as requiredSeatCount whenever a cart with seats arrives.
     */
    int pageIndex;
    /**
     * Seat count held by the cart. When positive, addSeat caps the selection at this size. The
     * seat dialog allows several seats only when it is above 1, and while it is 0 there is no cap.
     */
    int requiredSeatCount;
    /**
     * Value of the request spinner's default item; the request success screen shows it when that
     * item has no title.
     */
    int currentPage = 1;
    int seatsBooked;
    /**
     * Holds the title of the request spinner's default item, which the success screen receives as
     * seat_count in preference to currentPage.
     */
    String pendingCurrency;
    /**
     * Seat count sent with a modify-booking query. It starts from the opener's seat_count and then
     * follows the size of the cart's seat list.
     */
    int seatsRequired = 1;
    boolean isWholeCar;
    boolean isVisible;
    QUERY_TYPE queryType = QUERY_TYPE.RIDE_DETAIL;

    // booking
    View actionButton;
    /**
     * Enabled again whenever a footer is drawn and when a request or cancel answer arrives.
     */
    View actionButtonLayout;
    TextView payButtonText;
    /**
     * Both popup fields take the button info's popup in initActionButton, or null when the option
     * has no button info.
     */
    CreatePromoCodeData.PopupInfo popupInfo;
    CreatePromoCodeData.PopupInfo femalePopupData;

    /**
     * Kept across intents: readIntent replaces it only when a new id arrives, so an intent without
     * an id reloads the same ride.
     */
    private String rideId;
    private String searchType;
    private int seatCount = 1;
    private int bookableSeats;
    private Bundle driverBundle;
    /**
     * The option whose button is shown. After a failed request or cancel, initActionButton is run
     * again with it to restore the button.
     */
    private BookSeatDataSection.BookingOption bookingOption;
    /**
     * Set only from the payment-option screen's result (code 403). It stays null until then, and
     * initPaymentButton then shows the select-method prompt.
     */
    private PaymentMethod paymentMethod;
    /**
     * Method-specific values returned along with the payment method. The keys read here are
     * walletBalanceResponse, cardId, requestParams and bankId.
     */
    private Bundle specificData;
    private SavedCardDataSection.SaveCardData.SavedCard savedCard;
    /**
     * Built by openCVVDialog with the card type. book later reads its cvv entry when it has no
     * requestParams of its own.
     */
    private Bundle cvvBundle;

    private NestedScrollView scrollView;
    private View contentLayout, bottomLayout, paymentLayout, promoLayout;
    private ProgressBar progressBar;
    private NegativeScenarioView errorView;
    private RydeTextView cardType, fareBreakup, promoText, promoAction, payButtonSubText;
    private Spinner requestSeatSpinner, bottomSeatSpinner;

    @Override
    public void setTag() {
        tag = TAG;
    }

    /**
     * The views are set up before readIntent because readIntent writes into the header views. When
     * the first intent has no ride id, rideId is still null, readIntent returns false and the
     * screen closes before any query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ride_detail_layout);
        Utils.sendNotificationClicked(this, getIntent());
        initViews();
        if (!readIntent(getIntent())) {
            finish();
            return;
        }
        executeQuery();
    }

    /**
     * A retry from the payment-failed screen comes back here without extras and reloads this ride.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced only when the new one carried a ride id.
        if (intent != null && readIntent(intent)) {
            setIntent(intent);
        }
        // Any pending modify-booking mode is dropped, so the reload uses the plain detail
        // endpoint.
        queryType = QUERY_TYPE.RIDE_DETAIL;
        executeQuery();
    }

    /**
     * Takes the id from the driverData bundle first, then from a plain rideId extra. With neither,
     * it changes nothing and reports whether an earlier id is still held. With an id, the bundle's
     * values replace the search settings and the header is redrawn. A missing bundle becomes an
     * empty one, so every setting falls back to its default.
     */
    private boolean readIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra(driverDataKey);
        String id = bundle != null ? bundle.getString(RIDE_ID_KEY) : null;
        if (Utils.isNullOrWhiteSpace(id)) {
            id = intent.getStringExtra(RIDE_ID_KEY);
        }
        if (Utils.isNullOrWhiteSpace(id)) {
            return rideId != null;
        }
        rideId = id;
        driverBundle = bundle != null ? bundle : new Bundle();
        // The defaults are search type ride_detail, one seat, not whole car and no bookable seats.
        // seatsRequired starts equal to the seat count, e.g. seat_count 2 gives 2 for a later
        // modify query.
        searchType = driverBundle.getString(SEARCH_TYPE_KEY, "ride_detail");
        seatCount = driverBundle.getInt("seat_count", 1);
        isWholeCar = driverBundle.getBoolean("is_full_car", false);
        bookableSeats = driverBundle.getInt(bookableSeatsKey, 0);
        seatsRequired = seatCount;
        bindDriverHeader();
        return true;
    }

    /**
     * Must run before readIntent and executeQuery, which both write into these views.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        // The toolbar starts fully transparent and invisible, so the header below it takes the
        // taps.
        animateToolbar(0);
        pendingCount = Utils.dpToPx(this, 90);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new RideDetailActivity$1(this));
        // The scroll view is also a hideable bottom sheet. Its peek height equals the screen
        // height, so even the collapsed sheet spans the whole screen.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(scrollView);
        behavior.setHideable(true);
        behavior.setPeekHeight(getResources().getDisplayMetrics().heightPixels);
        behavior.setBottomSheetCallback(new RideDetailActivity$2(this));

        contentLayout = findViewById(R.id.contentLayout);
        progressBar = (ProgressBar) findViewById(R.id.waitCursor);
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        // Close, back, stops, select-seats and change-payment all go to the shared onClick switch;
        // the other views get their own listener objects.
        findViewById(R.id.closeIcon).setOnClickListener(this);
        findViewById(R.id.toolbarBack).setOnClickListener(this);
        findViewById(R.id.toolbarEditIcon).setOnClickListener(new RideDetailActivity$10(this));
        findViewById(R.id.editIcon).setOnClickListener(new RideDetailActivity$11(this));
        findViewById(R.id.ratingLayout).setOnClickListener(new RideDetailActivity$13(this));
        findViewById(R.id.writeReview).setOnClickListener(new RideDetailActivity$14(this));
        findViewById(R.id.toolbarShareIcon).setOnClickListener(new RideDetailActivity$15(this));
        findViewById(R.id.shareIcon).setOnClickListener(new RideDetailActivity$16(this));
        findViewById(R.id.shareRideText).setOnClickListener(new RideDetailActivity$26(this));
        findViewById(R.id.toolbarCallIcon).setOnClickListener(new RideDetailActivity$17(this));
        findViewById(R.id.callIcon).setOnClickListener(new RideDetailActivity$18(this));
        findViewById(R.id.toolbarCallDisabledIcon).setOnClickListener(new RideDetailActivity$19(this));
        findViewById(R.id.callDisabledIcon).setOnClickListener(new RideDetailActivity$20(this));
        findViewById(R.id.stopsLink).setOnClickListener(this);
        findViewById(R.id.selectSeatsLink).setOnClickListener(this);

        bottomLayout = findViewById(R.id.bottomLayout);
        bottomLayout.setOnClickListener(new RideDetailActivity$22(this));
        paymentLayout = findViewById(R.id.paymentLayout);
        paymentLayout.setOnClickListener(new RideDetailActivity$24(this));
        promoLayout = findViewById(R.id.promoLayout);
        promoLayout.setOnClickListener(new RideDetailActivity$25(this));
        findViewById(R.id.seatLayout).setOnClickListener(new RideDetailActivity$27(this));
        cardType = (RydeTextView) findViewById(R.id.cardType);
        findViewById(R.id.changePayment).setOnClickListener(this);
        fareBreakup = (RydeTextView) findViewById(R.id.fareBreakup);
        promoText = (RydeTextView) findViewById(R.id.promoText);
        promoAction = (RydeTextView) findViewById(R.id.promoAction);
        actionButtonLayout = findViewById(R.id.actionButtonLayout);
        actionButton = findViewById(R.id.actionButton);
        payButtonText = (TextView) findViewById(R.id.payButtonText);
        payButtonSubText = (RydeTextView) findViewById(R.id.payButtonSubText);
        requestSeatSpinner = (Spinner) findViewById(R.id.requestSeatSpinner);
        bottomSeatSpinner = (Spinner) findViewById(R.id.bottomSeatSpinner);
    }

    /**
     * What the opener already knows about the driver, shown until the detail arrives.
     */
    private void bindDriverHeader() {
        ((TextView) findViewById(R.id.driverName)).setText(driverBundle.getString(driverNameKey));
        ((TextView) findViewById(R.id.toolbarTitle)).setText(driverBundle.getString(driverNameKey));
        ((TextView) findViewById(R.id.driverDetail)).setText(driverBundle.getString(driverDetailKey));
        // The rating falls back to 0 when the opener gave none, and 0 shows the not-yet-rated
        // text. For example, 4.5 shows as "4.5".
        double rating = driverBundle.getDouble(driverRatingKey, 0);
        ((TextView) findViewById(R.id.txtRating)).setText(rating > 0 ? String.valueOf(rating) : getString(R.string.not_yet_rated));
        String photo = driverBundle.getString(profilePhotoKey);
        // A blank photo leaves the image view as it was rather than loading an empty address.
        if (!Utils.isNullOrWhiteSpace(photo)) {
            Utils.getImageLoader(this).displayImage(photo, (ImageView) findViewById(R.id.profilePhoto), Utils.getImageOptions());
        }
    }

    @Override
    public void tryAgainClicked() {
        // Retries in whatever mode queryType still holds; a failed modify query has already been
        // reset to RIDE_DETAIL by dataReceived.
        executeQuery();
    }

    /**
     * Fades the toolbar in over the header; a fully transparent toolbar leaves the header's icons
     * their taps.
     */
    void animateToolbar(float alpha) {
        toolbar.setAlpha(alpha);
        // Any alpha above 0, e.g. 0.1, makes the toolbar visible. Exactly 0 makes it INVISIBLE,
        // which keeps its layout space but stops it from taking taps.
        toolbar.setVisibility(alpha > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void executeQuery() {
        // Without a network nothing is sent: content and footer hide behind the no-internet view,
        // and a toast is shown as well.
        if (!Utils.isNetworkAvailable(this)) {
            contentLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            errorView.setNoInternetView();
            errorView.setVisibility(View.VISIBLE);
            showNoInternetConnection();
            return;
        }
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // A modify-booking query shows a blocking progress dialog and sends the leg's source and
        // destination ids, the whole-car flag and seatsRequired. The ids are null before any leg
        // has arrived. Both branches answer in dataReceived(ErrorData, RideDetailSection).
        if (queryType == QUERY_TYPE.MODIFY_BOOKING) {
            showProgressDialog();
            new JsonRideDetailDataParser().getRideDetailData(this, this, this, QueryBuilder.getModifyRideDetailUrl(rideId),
                    QueryBuilder.getModifyRideDetailPayload(searchType, rideLeg != null ? rideLeg.getSourceId() : null,
                            rideLeg != null ? rideLeg.getDestinationId() : null, isWholeCar, seatsRequired));
        } else {
            // The seat count sent is bookableSeats for a whole-car search with a positive value,
            // else seatCount. For example, whole car with 4 bookable seats sends 4; a two-seat
            // search sends 2.
            new JsonRideDetailDataParser().getRideDetailData(this, this, this, QueryBuilder.getRideDetailUrl(rideId),
                    QueryBuilder.getRideDetailPayload(searchType, isWholeCar && bookableSeats > 0 ? bookableSeats : seatCount, isWholeCar));
        }
    }

    @Override
    public void dataReceived(ErrorData errorData, RideDetailSection rideDetailSection) {
        dismissDialog();
        progressBar.setVisibility(View.GONE);
        // The mode is read and then reset before any branch, so even an error answer returns the
        // screen to detail mode.
        boolean modified = queryType == QUERY_TYPE.MODIFY_BOOKING;
        queryType = QUERY_TYPE.RIDE_DETAIL;
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            // A failed modify query only toasts the message and keeps the ride already shown. A
            // failed detail query replaces the content and footer with the server's message.
            if (modified) {
                Utils.showErrorMessage(this, errorData.getMessage());
                return;
            }
            contentLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            errorView.setCustomErrorView(errorData.getMessage());
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        // A missing top section shows the generic error view; the footer is left as it was.
        if (rideDetailSection == null || rideDetailSection.getSectionTop() == null) {
            contentLayout.setVisibility(View.GONE);
            errorView.setSomeThingWentWrong();
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        // Parts are recognised by their class, and unknown kinds are skipped. The seat grid is
        // bound as soon as its part appears, because bindSeats needs only seatLayoutSection.
        for (Object part : rideDetailSection.getSectionTop()) {
            if (part instanceof UserData) {
                userData = (UserData) part;
            } else if (part instanceof RideLeg) {
                rideLeg = (RideLeg) part;
                updateCartId = rideLeg.getId();
            } else if (part instanceof BookSeatDataSection.SeatLayoutSection) {
                seatLayoutSection = (BookSeatDataSection.SeatLayoutSection) part;
                bindSeats();
            } else if (part instanceof Preferences) {
                bindPreferences((Preferences) part);
            } else if (part instanceof CoPassengersSection) {
                bindCoPassengers((CoPassengersSection) part);
            } else if (part instanceof RideDetailSection.Remarks) {
                RideDetailSection.Remarks remarks = (RideDetailSection.Remarks) part;
                ((TextView) findViewById(R.id.remarksTitle)).setText(remarks.getTitle());
                ((TextView) findViewById(R.id.remarksText)).setText(remarks.getValue());
                findViewById(R.id.remarksLayout).setVisibility(View.VISIBLE);
            }
        }
        // Runs after the loop so that the header uses the userData and rideLeg from this answer.
        bindDriverAndRoute();
        contentLayout.setVisibility(View.VISIBLE);
        RideDetailSection.SectionBottom bottom = rideDetailSection.getSectionBottom();
        // The driver of the ride never sees a booking footer. The modify popup appears only on a
        // plain detail answer, so the answer to a modify query never raises it again.
        if (bottom == null || isOwnRide()) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            initBottomSection(bottom);
            if (!modified && bottom.getPopupInfo() != null) {
                showModifyBookingDialog(bottom);
            }
        }
    }

    /**
     * True only when both the driver and the stored signed-in user have data, the driver id is
     * non-null, and the two ids match.
     */
    private boolean isOwnRide() {
        return userData != null && StorageManager.getUserData() != null
                && userData.getId() != null && userData.getId().equals(StorageManager.getUserData().getId());
    }

    /**
     * Header icons follow three cases. Another user's ride with calling enabled shows the call
     * icons. Another user's ride with calling disabled shows the disabled call icons. The driver's
     * own ride shows neither, shows the edit icons only when the leg is editable, and hides
     * write-review.
     */
    private void bindDriverAndRoute() {
        if (userData != null) {
            ((TextView) findViewById(R.id.driverName)).setText(userData.getName());
            ((TextView) findViewById(R.id.toolbarTitle)).setText(userData.getName());
            // Only a positive rating replaces the header text, so the opener's rating or the
            // not-yet-rated text stays otherwise.
            if (userData.getRating() != null && userData.getRating() > 0) {
                ((TextView) findViewById(R.id.txtRating)).setText(String.valueOf(userData.getRating()));
            }
            Utils.getImageLoader(this).displayImage(userData.getImage(), (ImageView) findViewById(R.id.profilePhoto), Utils.getImageOptions());
            boolean own = isOwnRide();
            boolean callable = !own && userData.isCallingEnabled();
            setVisible(callable, R.id.callIcon, R.id.toolbarCallIcon);
            setVisible(!own && !callable, R.id.callDisabledIcon, R.id.toolbarCallDisabledIcon);
            setVisible(own && rideLeg != null && rideLeg.isShowEditable(), R.id.editIcon, R.id.toolbarEditIcon);
            setVisible(!own, R.id.writeReview);
        }
        if (rideLeg != null) {
            ((JourneyPlaceHolder) findViewById(R.id.journeyLayout)).init(rideLeg.getSplittedSource(), rideLeg.getSplittedDestination());
            if (rideLeg.getStartTime() != null) {
                ((TextView) findViewById(R.id.rideDate)).setText(rideLeg.getStartTime().getDateTime());
            }
            if (rideLeg.getRideVehicle() != null) {
                ((TextView) findViewById(R.id.vehicleText)).setText(rideLeg.getRideVehicle().getDisplayName());
            }
            // The stops link appears only when the leg has a non-empty full route list, since
            // onClick hands that leg to StationsDetailFragment.
            setVisible(rideLeg.getFullRouteList() != null && rideLeg.getFullRouteList().size() > 0, R.id.stopsLink);
        }
    }

    /**
     * Hidden views use GONE, so they free their layout space instead of leaving a gap.
     */
    private void setVisible(boolean visible, int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The seat grid; the seats held in the cart start selected, and taps go through
     * RideDetailActivity$4. The count spinner changes the number of seats in the cart.
     */
    private void bindSeats() {
        View seatLayout = findViewById(R.id.seatLayout);
        // With no seats, the whole seat section hides and the earlier adapter and selection are
        // left untouched.
        if (seatLayoutSection.getSeatList() == null || seatLayoutSection.getSeatList().isEmpty()) {
            seatLayout.setVisibility(View.GONE);
            return;
        }
        seatLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.seatTitle)).setText(seatLayoutSection.getTitle());
        ((TextView) findViewById(R.id.seatSubTitle)).setText(seatLayoutSection.getSubTitle());
        // The selection is rebuilt from the server's selected seat ids, kept in the order of the
        // seat list rather than the id list.
        selectedSeats.clear();
        for (Seat seat : seatLayoutSection.getSeatList()) {
            if (seatLayoutSection.getSelectedSeatsIdsList() != null && seatLayoutSection.getSelectedSeatsIdsList().contains(seat.getRideSeatId())) {
                selectedSeats.add(seat);
            }
        }
        ExpandableHeightGridView seatGrid = (ExpandableHeightGridView) findViewById(R.id.seatGrid);
        seatGrid.setExpanded(true);
        // Two columns when Utils.emptySeats reports 1 for the seat list, otherwise three.
        seatGrid.setNumColumns(Utils.emptySeats(seatLayoutSection.getSeatList()) == 1 ? 2 : 3);
        seatGridAdapter = new SeatGridAdapter(this, seatLayoutSection.getSeatList(), selectedSeats, false, new RideDetailActivity$4(this));
        seatGrid.setAdapter(seatGridAdapter);

        ArrayList<BookSeatDataSection.SeatSelectionArrayItem> counts = seatLayoutSection.getSeatSelectionArrayItemList();
        // The count spinner appears only when the server sends count items and has not disabled
        // count selection. It starts at the item flagged as default.
        if (counts != null && counts.size() > 0 && !seatLayoutSection.isSeatCountSelectionDisabled()) {
            bottomSeatSpinner.setVisibility(View.VISIBLE);
            // The spinner reports its first selection by itself; isVisible makes $42 skip it.
            isVisible = true;
            bottomSeatSpinner.setAdapter(new SeatCountBottomSpinnerAdapter(this, R.layout.seat_count_spinner_item, counts));
            bottomSeatSpinner.setSelection(defaultIndex(counts));
            bottomSeatSpinner.setOnItemSelectedListener(new RideDetailActivity$42(this, counts));
        } else {
            bottomSeatSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Index of the first item flagged as default, or 0 when none is flagged. For example, flags
     * [false, true, true] give 1. Callers check for a non-empty list before calling get with this
     * index.
     */
    private int defaultIndex(List<BookSeatDataSection.SeatSelectionArrayItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isDefaultValue()) {
                return i;
            }
        }
        return 0;
    }

    private void bindPreferences(Preferences preferences) {
        // Without custom values the preference section keeps its initial visibility from the
        // layout.
        if (preferences.getCustomValues() == null || preferences.getCustomValues().isEmpty()) {
            return;
        }
        findViewById(R.id.preferenceLayout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.preferenceTitle)).setText(preferences.getTitle());
        ExpandableHeightGridView grid = (ExpandableHeightGridView) findViewById(R.id.preferenceGrid);
        grid.setExpanded(true);
        grid.setAdapter(new PreferenceGridAdapter(this, preferences.getCustomValues()));
        grid.setOnItemClickListener(new RideDetailActivity$12(this, preferences));
    }

    private void bindCoPassengers(CoPassengersSection section) {
        // An empty or missing list hides the co-passenger section; otherwise the list is shown in
        // one horizontal row.
        if (section.coPassengerList == null || section.coPassengerList.isEmpty()) {
            findViewById(R.id.coPassengerLayout).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.coPassengerLayout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.coPassengerTitle)).setText(section.title);
        RecyclerView list = (RecyclerView) findViewById(R.id.coPassengerList);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        CoPassengerListAdapter adapter = new CoPassengerListAdapter();
        adapter.coPassengers = section.coPassengerList;
        adapter.context = this;
        list.setAdapter(adapter);
    }

    /**
     * The booking footer: the cart, the promo code row and the default booking option's button.
     */
    private void initBottomSection(RideDetailSection.SectionBottom bottom) {
        cartResponse = bottom;
        if (bottom.getCartDetails() != null) {
            cartDetails = bottom.getCartDetails();
            selectedSeatMeta = cartDetails;
            if (cartDetails.getSelectedSeatsList() != null && cartDetails.getSelectedSeatsList().size() > 0) {
                requiredSeatCount = cartDetails.getSelectedSeatsList().size();
                pageIndex = requiredSeatCount;
                seatsRequired = requiredSeatCount;
            }
        }
        RideDetailSection.SectionBottom.PromoCode promoCode = bottom.getPromoCode();
        if (promoCode == null) {
            promoLayout.setVisibility(View.GONE);
        } else {
            promoLayout.setVisibility(View.VISIBLE);
            // The title alone when the subtitle is blank, otherwise the title and subtitle on two
            // lines.
            promoText.setText(Utils.isNullOrWhiteSpace(promoCode.getSubTitle()) ? promoCode.getTitle()
                    : promoCode.getTitle() + "\n" + promoCode.getSubTitle());
            // Three states. An applied code offers removal. If the chosen payment method disables
            // promo codes, apply goes to a separate listener and the method's disable message is
            // kept in promoNotApplicableMessage. Otherwise a plain apply is offered. Because this
            // reads paymentMethod, a method picked on the options screen changes this row at the
            // next redraw.
            if (promoCode.isPromoCodeApplied()) {
                promoAction.setText(R.string.remove_label);
                promoAction.setOnClickListener(new RideDetailActivity$53(this));
            } else if (paymentMethod != null && !paymentMethod.isEnablePromoCode()) {
                promoNotApplicableMessage = paymentMethod.getDisablePromoMsg();
                promoAction.setText(R.string.apply_label);
                promoAction.setOnClickListener(new RideDetailActivity$55(this));
            } else {
                promoAction.setText(R.string.apply_label);
                promoAction.setOnClickListener(new RideDetailActivity$54(this));
            }
        }
        // Keeps the last option flagged default, or the first option when none is flagged. For
        // example, [A, B(default), C(default)] picks C and [A, B] picks A. With no options the
        // footer hides in initActionButton.
        BookSeatDataSection.BookingOption option = null;
        if (bottom.getBookingOptions() != null) {
            for (BookSeatDataSection.BookingOption each : bottom.getBookingOptions()) {
                if (option == null || each.isDefault()) {
                    option = each;
                }
            }
        }
        initActionButton(option);
        // The general error popup wins over the promo error popup; the plain error message is
        // toasted only when neither popup is present.
        CreatePromoCodeData.PopupInfo errorPopup = bottom.getErrorPopup() != null ? bottom.getErrorPopup() : bottom.getPromoErrorPopup();
        if (errorPopup != null) {
            showBottomErrorPopup(errorPopup);
        } else if (!Utils.isNullOrWhiteSpace(bottom.getError_message())) {
            Utils.showErrorMessage(this, bottom.getError_message());
        }
    }

    /**
     * The action button of a booking option: request seats, cancel the request, or pay.
     */
    private void initActionButton(BookSeatDataSection.BookingOption option) {
        bookingOption = option;
        if (option == null) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        actionButtonLayout.setEnabled(true);
        BookSeatDataSection.BookingOption.ButtonInfo info = option.getButtonInfo();
        popupInfo = info != null ? info.getPopupInfo() : null;
        femalePopupData = popupInfo;
        // The button info's title is preferred, and the option title is used when the info is
        // missing or its title is blank.
        payButtonText.setText(info != null && !Utils.isNullOrWhiteSpace(info.getTitle()) ? info.getTitle() : option.getTitle());
        // The subtext shows the button info's seat price, or nothing when the option has no button
        // info.
        payButtonSubText.setText(info != null ? "\u20b9" + info.getSeatPrice() : "");
        // The fare-breakup link shows only when the option's price detail carries a breakup,
        // matching the early return in showFareBreakupDialog.
        fareBreakup.setVisibility(option.getPriceDetail() != null && option.getPriceDetail().getFareBreakup() != null ? View.VISIBLE : View.GONE);

        BookSeatDataSection.BookingOption.RequestSeatSection requestSection = option.getRequestSeatSection();
        // Only a non-empty list shows the request spinner. Its default item sets currentPage and
        // seatsBooked to its value and pendingCurrency to its title. For example, a default item
        // with value 2 and title T makes the success screen receive T as seat_count.
        if (requestSection != null && requestSection.getSeatSelectionArrayItems() != null && requestSection.getSeatSelectionArrayItems().size() > 0) {
            ArrayList<BookSeatDataSection.SeatSelectionArrayItem> items = requestSection.getSeatSelectionArrayItems();
            BookSeatDataSection.SeatSelectionArrayItem selected = items.get(defaultIndex(items));
            currentPage = selected.getValue();
            seatsBooked = selected.getValue();
            pendingCurrency = selected.getTitle();
            requestSeatSpinner.setVisibility(View.VISIBLE);
            requestSeatSpinner.setAdapter(new SeatCountSpinnerAdapter(this, R.layout.seat_count_spinner_item, items));
            requestSeatSpinner.setSelection(defaultIndex(items));
            requestSeatSpinner.setOnItemSelectedListener(new RideDetailActivity$3(this, items));
        } else {
            requestSeatSpinner.setVisibility(View.GONE);
        }

        // A null key counts as empty, so it falls to the payment branch like any key other than
        // the two request keys.
        String key = option.getKey() != null ? option.getKey() : "";
        if (key.equals("request_seat")) {
            paymentLayout.setVisibility(View.GONE);
            actionButton.setOnClickListener(new RideDetailActivity$21(this, option));
            fareBreakup.setOnClickListener(new RideDetailActivity$29(this, option));
        } else if (key.equals("cancel_request")) {
            paymentLayout.setVisibility(View.GONE);
            actionButton.setOnClickListener(new RideDetailActivity$23(this));
            fareBreakup.setOnClickListener(new RideDetailActivity$31(this, option));
        } else {
            paymentLayout.setVisibility(View.VISIBLE);
            initPaymentButton(option, info);
        }
    }

    /**
     * Pay options: the button books with the chosen payment method, or warns while none is chosen.
     */
    private void initPaymentButton(BookSeatDataSection.BookingOption option, BookSeatDataSection.BookingOption.ButtonInfo info) {
        PaymentMethod method = paymentMethod;
        // With no method chosen, a pay_cash option gets a local cash method with method "cod".
        // This method is not stored in paymentMethod, so it is rebuilt on every redraw.
        if (method == null && "pay_cash".equals(option.getKey())) {
            method = new PaymentMethod();
            method.setMethod("cod");
            method.setName(getString(R.string.pay_cash_label));
        }
        cardType.setOnClickListener(this);
        // This check comes before the null-method check, so a fare reduced to 0 books without any
        // chosen method.
        if (info != null && info.getSeatPrice() == 0) {
            // Nothing left to pay (a promo code covers it): book without a gateway.
            cardType.setText(option.getTitle());
            actionButton.setOnClickListener(new RideDetailActivity$45(this, option, method));
            fareBreakup.setOnClickListener(new RideDetailActivity$46(this, option));
            return;
        }
        // With no method, the card row opens its own listener, and the button's listener depends
        // on whether the key is pay_online.
        if (method == null) {
            cardType.setText(R.string.select_payment_method);
            cardType.setOnClickListener(new RideDetailActivity$39(this));
            actionButton.setOnClickListener("pay_online".equals(option.getKey()) ? new RideDetailActivity$28(this) : new RideDetailActivity$30(this));
            fareBreakup.setOnClickListener(new RideDetailActivity$32(this, option));
            return;
        }
        cardType.setText(!Utils.isNullOrWhiteSpace(method.getName()) ? method.getName() : method.getMethod());
        // The method string picks the button's listener. credit_card and debit_card share one
        // listener, and any unlisted method uses the default one.
        switch (method.getMethod()) {
            case "cod":
                actionButton.setOnClickListener(new RideDetailActivity$33(this, option, method));
                fareBreakup.setOnClickListener(new RideDetailActivity$34(this, option));
                break;
            case "saved_card":
                // The found card is stored in savedCard, which openCVVDialog and book read later.
                savedCard = findSavedCard(method);
                actionButton.setOnClickListener(new RideDetailActivity$38(this, option, savedCard, method));
                fareBreakup.setOnClickListener(new RideDetailActivity$36(this, option));
                break;
            case "credit_card":
            case "debit_card":
                actionButton.setOnClickListener(new RideDetailActivity$37(this, option, method));
                fareBreakup.setOnClickListener(new RideDetailActivity$44(this, option));
                break;
            case "netbanking":
                actionButton.setOnClickListener(new RideDetailActivity$47(this, option, method));
                fareBreakup.setOnClickListener(new RideDetailActivity$36(this, option));
                break;
            case "wallet_debit":
                // The wallet branch sets both the fare-breakup and the button listener itself.
                initWalletButton(option, method);
                break;
            default:
                actionButton.setOnClickListener(new RideDetailActivity$35(this, option, method));
                fareBreakup.setOnClickListener(new RideDetailActivity$36(this, option));
                break;
        }
    }

    /**
     * Paying from a wallet: checkout when the balance covers the fare, else add money or register
     * the wallet first.
     */
    private void initWalletButton(BookSeatDataSection.BookingOption option, PaymentMethod method) {
        // The balance comes from the specificData the payment-option screen returned, and is null
        // when that bundle is missing.
        PaymentMethodOptionData.WalletBalanceResponseData balance = specificData != null
                ? (PaymentMethodOptionData.WalletBalanceResponseData) specificData.getParcelable("walletBalanceResponse") : null;
        fareBreakup.setOnClickListener(new RideDetailActivity$46(this, option));
        // The action is compared without case and a missing action counts as empty. For example,
        // ADD_MONEY takes the add-money branch and an empty action takes the last branch.
        String action = balance != null && balance.getAction() != null ? balance.getAction() : "";
        if (balance == null) {
            actionButton.setOnClickListener(new RideDetailActivity$50(this));
        } else if (action.equalsIgnoreCase("checkout")) {
            actionButton.setOnClickListener(new RideDetailActivity$43(this, option, method));
        } else if (action.equalsIgnoreCase("add_money") || action.equalsIgnoreCase("register_wallet")) {
            actionButton.setOnClickListener(new RideDetailActivity$51(this, balance, method));
        } else {
            cardType.setOnClickListener(new RideDetailActivity$49(this));
            actionButton.setOnClickListener(new RideDetailActivity$48(this));
        }
    }

    /**
     * The saved card picked on the payment options screen; an empty card when its CVV came back
     * with it.
     */
    private SavedCardDataSection.SaveCardData.SavedCard findSavedCard(PaymentMethod method) {
        // With no specificData the first saved card is returned. With a cardId, the card whose id
        // matches is returned. No cards or no match give an empty card, so callers never receive
        // null.
        if (specificData == null || !specificData.containsKey("requestParams")) {
            SavedCardDataSection cards = method.getSavedCardData();
            if (cards != null && cards.getSaveCardData() != null && cards.getSaveCardData().getValues() != null) {
                for (SavedCardDataSection.SaveCardData.SavedCard card : cards.getSaveCardData().getValues()) {
                    if (specificData == null || card.getId().equals(specificData.getString("cardId"))) {
                        return card;
                    }
                }
            }
        }
        return new SavedCardDataSection.SaveCardData.SavedCard();
    }

    @Override
    public void onClick(View v) {
        // Only the shared views are routed here. The card row arrives here only when
        // initPaymentButton's later listeners have not replaced this one.
        switch (v.getId()) {
            case R.id.closeIcon:
            case R.id.toolbarBack:
                onBackPressed();
                break;
            case R.id.stopsLink:
                StationsDetailFragment.getNewInstance(rideLeg).show(getSupportFragmentManager(), "stops");
                break;
            case R.id.selectSeatsLink:
                openSelectSeatDialogActivity();
                break;
            case R.id.cardType:
            case R.id.changePayment:
                openPaymentOptionActivity();
                break;
            default:
                break;
        }
    }

    /**
     * One seat is picked from the fresh layout; several from the seats shown here.
     */
    private void openSelectSeatDialogActivity() {
        // Does nothing until a seat layout with a seat list has arrived.
        if (seatLayoutSection == null || seatLayoutSection.getSeatList() == null) {
            return;
        }
        Intent intent = new Intent(this, SelectSeatDialogActivity.class);
        intent.putExtra("rideId", rideLeg.getId());
        intent.putExtra("isBookable", !seatLayoutSection.isSeatLayoutDisabled());
        // requiredSeatCount is 0 until a cart with seats arrives, so the dialog starts in
        // single-seat mode.
        intent.putExtra("isSingleSeatSelect", requiredSeatCount <= 1);
        // True for every booking option except request_seat, and false while no option is set.
        intent.putExtra("isAutoApproval", bookingOption != null && !"request_seat".equals(bookingOption.getKey()));
        if (bookingOption != null && bookingOption.getButtonInfo() != null) {
            intent.putExtra("amount", bookingOption.getButtonInfo().getSeatPrice());
            intent.putExtra("paymentOption", bookingOption.getKey());
        }
        // Both lists are copied into new ArrayLists for the parcelable extras. The dialog's answer
        // returns to onActivityResult with result code 110.
        intent.putParcelableArrayListExtra("seats_list", new ArrayList<>(seatLayoutSection.getSeatList()));
        intent.putParcelableArrayListExtra("selected_seats_list", new ArrayList<>(selectedSeats));
        startActivityForResult(intent, 110);
    }

    /**
     * True on the first seat whose non-null id equals rideSeatId. Seats without an id never match,
     * and a null rideSeatId never matches.
     */
    boolean checkSeatIdContained(List<Seat> seats, String rideSeatId) {
        for (Seat seat : seats) {
            if (seat.getRideSeatId() != null && seat.getRideSeatId().equals(rideSeatId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the selection at the cart's seat count: a new seat replaces the oldest one.
     */
    void addSeat(Seat seat) {
        // When the cap is reached the oldest pick drops first. For example, with a cap of 2 and
        // [A, B] picked, adding C leaves [B, C]. With a cap of 0 the list grows without limit.
        if (requiredSeatCount > 0 && selectedSeats.size() >= requiredSeatCount) {
            selectedSeats.remove(0);
        }
        selectedSeats.add(seat);
    }

    void removeSeat(Seat seat) {
        // Scans from the end so that removing an item does not shift the items still to be
        // checked, and removes every entry with that seat id.
        for (int i = selectedSeats.size() - 1; i >= 0; i--) {
            if (selectedSeats.get(i).getRideSeatId().equals(seat.getRideSeatId())) {
                selectedSeats.remove(i);
            }
        }
    }

    void shwoWarningWhenNotSelectedEnoughSeats() {
        // The warning text is formatted with requiredSeatCount.
        Utils.showErrorMessage(this, getString(R.string.select_seats_warning, requiredSeatCount));
    }

    void showPaymentSelectionWarningAnimation() {
        // Shakes the payment method row to point at the missing choice; RideDetailActivity$52
        // listens to the animation.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        shake.setAnimationListener(new RideDetailActivity$52(this));
        cardType.startAnimation(shake);
    }

    void showNoInternetConnection() {
        // Sends a no-internet event tagged with this screen's name before showing the toast.
        Utils.sendNoInternetEvent(this, "ride_detail_screen");
        Utils.showErrorMessage(this, getString(R.string.no_internet_found));
    }

    void showLoadingProgressBar() {
        showProgressDialog();
    }

    // ---- request seats ----

    @Override
    public void getCreateStatus(ErrorData errorData, boolean status) {
        // Success opens the success screen and reloads the detail so the footer shows the new
        // request state. Failure redraws the button with the same option and offers a retry with
        // the server's message, or a generic one when there is none.
        actionButtonLayout.setEnabled(true);
        if (status) {
            openRequestSuccessActivity();
            executeQuery();
        } else {
            initActionButton(bookingOption);
            showRetryDialog(errorData != null ? errorData.getMessage() : null);
        }
    }

    @Override
    public void getCancelStatus(ErrorData errorData, boolean status) {
        // Same flow as a seat request, with a success toast instead of the success screen.
        actionButtonLayout.setEnabled(true);
        if (status) {
            Utils.showSuccessMessage(this, getString(R.string.request_cancelled));
            executeQuery();
        } else {
            initActionButton(bookingOption);
            showRetryDialog(errorData != null ? errorData.getMessage() : null);
        }
    }

    private void openRequestSuccessActivity() {
        Intent intent = new Intent(this, RequestSuccessActivity.class);
        // Uses rideLeg without a null check, so it runs only after a detail answer has set the
        // leg.
        intent.putExtra("source", rideLeg.getSplittedSource());
        intent.putExtra("destination", rideLeg.getSplittedDestination());
        if (rideLeg.getStartTime() != null) {
            intent.putExtra("startTime", rideLeg.getStartTime().getDateTime());
        }
        // The distance is rounded to the nearest whole number before it is passed on.
        intent.putExtra("distance", Math.round(rideLeg.getDistance()));
        intent.putExtra("rideId", rideId);
        intent.putExtra("seat_count", Utils.isNullOrWhiteSpace(pendingCurrency) ? String.valueOf(currentPage) : pendingCurrency);
        // Driver fields prefer the detail's userData and fall back to the opener's bundle. The
        // driver detail text always comes from the bundle.
        intent.putExtra(driverNameKey, userData != null ? userData.getName() : driverBundle.getString(driverNameKey));
        intent.putExtra(profilePhotoKey, userData != null ? userData.getImage() : driverBundle.getString(profilePhotoKey));
        intent.putExtra(driverDetailKey, driverBundle.getString(driverDetailKey));
        intent.putExtra(driverRatingKey, userData != null && userData.getRating() != null ? userData.getRating() : driverBundle.getDouble(driverRatingKey));
        startAnotherActivity(intent);
    }

    // ---- cart ----

    @Override
    public void dataReceived(ErrorData errorData, RideDetailSection.SectionBottom sectionBottom, boolean dialogFlag) {
        // An error is toasted and the footer is left as it was. Otherwise initBottomSection runs
        // first, because it sets the cartDetails that syncSelectedSeats reads.
        dismissDialog();
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(this, errorData.getMessage());
        } else if (sectionBottom != null) {
            initBottomSection(sectionBottom);
            syncSelectedSeats();
        }
    }

    /**
     * After the cart changed, the selection becomes the seats the cart holds.
     */
    private void syncSelectedSeats() {
        // Leaves the selection unchanged when there is no seat layout or no cart seat list.
        if (seatLayoutSection == null || seatLayoutSection.getSeatList() == null || cartDetails == null || cartDetails.getSelectedSeatsList() == null) {
            return;
        }
        // Rebuilt in seat-list order from the cart's ids, then the grid redraws.
        selectedSeats.clear();
        for (Seat seat : seatLayoutSection.getSeatList()) {
            if (cartDetails.getSelectedSeatsList().contains(seat.getRideSeatId())) {
                selectedSeats.add(seat);
            }
        }
        if (seatGridAdapter != null) {
            seatGridAdapter.notifyDataSetChanged();
        }
    }

    private void showModifyBookingDialog(RideDetailSection.SectionBottom bottom) {
        // Only called when the bottom section carries popup info. The buttons default to OK and
        // CANCEL when their labels are blank.
        CreatePromoCodeData.PopupInfo info = bottom.getPopupInfo();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_DialogTheme);
        if (!Utils.isNullOrWhiteSpace(info.getTitle())) {
            builder.setTitle(info.getTitle());
        }
        builder.setMessage(info.getMessage());
        builder.setPositiveButton(Utils.isNullOrWhiteSpace(info.getButtonLabel()) ? "OK" : info.getButtonLabel(), new RideDetailActivity$8(this, bottom));
        builder.setNegativeButton(Utils.isNullOrWhiteSpace(info.getCancelLabel()) ? "CANCEL" : info.getCancelLabel(), new RideDetailActivity$9(this));
        builder.show();
    }

    // ---- promo code ----

    void openFreeRideActivity() {
        Intent intent = new Intent(this, FreeRideActivity.class);
        // Passes the cart id, or null when no cart has arrived. The offers screen's result returns
        // to onActivityResult with result code 406.
        intent.putExtra("fromRideDetailScreen", true);
        intent.putExtra("cartId", cartDetails != null ? cartDetails.getCartId() : null);
        startAnotherActivityForResult(intent, 406);
    }

    void showAlertDialogRemovePromocode() {
        new AlertDialog.Builder(this, R.style.AppTheme_DialogTheme)
                .setMessage(R.string.remove_promo_message)
                .setPositiveButton(R.string.remove_label, new RideDetailActivity$56(this))
                .setNegativeButton("CANCEL", new RideDetailActivity$57(this))
                .show();
    }

    @Override
    public void dataReceived(ErrorData e, PromoCodeResponse promoCodeData) {
    }

    @Override
    public void dataReceived(ErrorData e, CreatePromoCodeData createPromoCodeData) {
    }

    /**
     * The cart after the promo code was removed.
     */
    @Override
    public void dataReceived(ErrorData e, RideDetailSection.SectionBottom sectionBottom) {
        // A removed promo answer is handled exactly like a cart update.
        dataReceived(e, sectionBottom, false);
    }

    void showFareBreakupDialog(BookSeatDataSection.BookingOption option) {
        // Returns silently without a fare breakup; the link is hidden in that case anyway.
        if (option == null || option.getPriceDetail() == null || option.getPriceDetail().getFareBreakup() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("title", option.getPriceDetail().getFareBreakup().getTitle());
        args.putParcelableArrayList("list", option.getPriceDetail().getFareBreakup().getPriceBreakUpItemsList());
        FareBreakupDialogFragment dialog = FareBreakupDialogFragment.getNewInstance(this);
        dialog.setArguments(args);
        // Shown through the platform fragment manager, unlike the stops sheet, which uses the
        // support manager.
        dialog.show(getFragmentManager(), "fare_breakup");
    }

    // ---- booking ----

    /**
     * Confirmation the server asks for before booking (or requesting); the positive button goes on
     * with the action of the caller's type.
     */
    void showFemalePopup(int type, CreatePromoCodeData.PopupInfo info, SavedCardDataSection.SaveCardData.SavedCard card,
                         BookSeatDataSection.BookingOption option, PaymentMethod method, PaymentMethodOptionData.WalletBalanceResponseData balance) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_DialogTheme);
        if (!Utils.isNullOrWhiteSpace(info.getTitle())) {
            builder.setTitle(info.getTitle());
        }
        if (!Utils.isNullOrWhiteSpace(info.getMessage())) {
            // The server's message is rendered as HTML through Html.fromHtml.
            builder.setMessage(Html.fromHtml(info.getMessage()));
        }
        // The type and the card, option, method and balance are all handed to
        // RideDetailActivity$40, which continues the booking; the defaults are OK and CANCEL.
        builder.setPositiveButton(Utils.isNullOrWhiteSpace(info.getButtonLabel()) ? "OK" : info.getButtonLabel(),
                new RideDetailActivity$40(this, type, card, option, method, balance));
        builder.setNegativeButton(Utils.isNullOrWhiteSpace(info.getCancelLabel()) ? "CANCEL" : info.getCancelLabel(), new RideDetailActivity$41(this));
        builder.show();
    }

    void openCVVDialog(BookSeatDataSection.BookingOption option) {
        View view = LayoutInflater.from(this).inflate(R.layout.cvv_dialog_layout, null);
        RydeEditText cvvInput = (RydeEditText) view.findViewById(R.id.cvvInput);
        // A fresh bundle on every open, so a CVV typed earlier does not carry over to another
        // attempt.
        cvvBundle = new Bundle();
        cvvBundle.putString("cardType", savedCard != null ? savedCard.getType() : null);
        if (savedCard != null) {
            ((TextView) view.findViewById(R.id.cardNumber)).setText(savedCard.getNumber());
        }
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_DialogTheme)
                .setView(view)
                .setPositiveButton("PAY", null)
                .setNegativeButton("CANCEL", new RideDetailActivity$64(this))
                .create();
        dialog.show();
        // The positive listener is replaced after show because getButton returns a button only
        // once the dialog is shown. A listener set this way does not dismiss the dialog by itself,
        // so the dialog is passed to RideDetailActivity$65.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RideDetailActivity$65(this, cvvBundle, cvvInput, paymentMethod, option, dialog));
    }

    /**
     * Static entry point through which the listener objects reach the private book method.
     */
    static void bookSeats(RideDetailActivity activity, PaymentMethod method, BookSeatDataSection.BookingOption option) {
        activity.book(method, option);
    }

    /**
     * Hands the cart to the payment page of the method: the gateway for cards, banks and wallets,
     * the cash-on-ride page for cash, the zero-amount page when nothing is left to pay.
     */
    private void book(PaymentMethod method, BookSeatDataSection.BookingOption option) {
        // Checks run in order: network, then a missing method on a non-zero fare (which opens the
        // payment options instead), then a missing cart.
        if (!Utils.isNetworkAvailable(this)) {
            showNoInternetConnection();
            return;
        }
        BookSeatDataSection.BookingOption.ButtonInfo info = option != null ? option.getButtonInfo() : null;
        // A seat price of exactly 0 selects zero_pg mode even when no method is chosen.
        boolean zeroPay = info != null && info.getSeatPrice() == 0;
        if (method == null && !zeroPay) {
            openPaymentOptionActivity();
            return;
        }
        if (cartDetails == null) {
            Utils.showErrorMessage(this, getString(R.string.some_went_wrong));
            return;
        }
        // The intent is built before the mode so that the cash branch can overwrite the gateway
        // URL with the cart's cash URL.
        Intent intent = paymentIntent(method);
        String mode;
        if (zeroPay) {
            mode = "zero_pg";
        } else if ("cod".equals(method.getMethod())) {
            mode = "cod_mode";
            intent.putExtra(PaymentActivity.pgUrlExtra, cartDetails.getCodUrl());
        } else if ("wallet_debit".equals(method.getMethod())) {
            mode = "wallet";
        } else if ("netbanking".equals(method.getMethod())) {
            mode = "netBanking";
            intent.putExtra(PaymentActivity.bankIdExtra, specificData != null ? specificData.getString("bankId") : null);
        } else if ("saved_card".equals(method.getMethod())) {
            mode = "save_card";
            // requestParams from specificData is preferred. Otherwise it is built from the CVV, or
            // empty text when no CVV dialog ran, and the saved card id, joined with pipe
            // separators and passed through Utils.encryptAES.
            String requestParams = specificData != null ? specificData.getString("requestParams") : null;
            if (Utils.isNullOrWhiteSpace(requestParams) && savedCard != null) {
                String cvv = cvvBundle != null ? cvvBundle.getString("cvv", "") : "";
                requestParams = Utils.encryptAES("|" + cvv + "|||||" + savedCard.getId());
            }
            intent.putExtra(PaymentActivity.requestParamsExtra, requestParams);
        } else {
            mode = "creditCard";
            intent.putExtra(PaymentActivity.requestParamsExtra, specificData != null ? specificData.getString("requestParams") : null);
        }
        intent.putExtra(PaymentActivity.paymentModeExtra, mode);
        // A RESULT_OK answer to PAYMENT_REQUEST reloads the detail in onActivityResult.
        startAnotherActivityForResult(intent, PAYMENT_REQUEST);
    }

    private Intent paymentIntent(PaymentMethod method) {
        // Reads cartDetails without a check, so callers must return first when no cart is held.
        // The method's ids are added only when a method exists.
        Intent intent = new Intent(this, PaymentActivity.class);
        if (method != null) {
            intent.putExtra(PaymentActivity.paymentMethodIdExtra, method.getId());
            intent.putExtra(PaymentActivity.paymentGatewayIdExtra, method.getPaymentGatewayId());
            intent.putExtra(PaymentActivity.paymentGatewayNameExtra, method.getPaymentGatewayName());
        }
        intent.putExtra(PaymentActivity.pgUrlExtra, cartDetails.getPgUrl());
        intent.putStringArrayListExtra(PaymentActivity.productItemIdsExtra, getProductItemIds());
        if (bookingOption != null && bookingOption.getButtonInfo() != null) {
            // The order amount comes from the bookingOption field, not from the option passed to
            // book.
            intent.putExtra(PaymentOptionActivity.orderAmountExtra, bookingOption.getButtonInfo().getSeatPrice());
        }
        if (rideLeg != null) {
            intent.putExtra("source", rideLeg.getSplittedSource());
            intent.putExtra("destination", rideLeg.getSplittedDestination());
        }
        return intent;
    }

    /**
     * The ride seats paid for: the seats picked on the grid, else the seats held in the cart.
     */
    private ArrayList<String> getProductItemIds() {
        // For example, with no seats picked and a cart holding seats s1 and s2, both cart ids are
        // sent.
        ArrayList<String> ids = new ArrayList<>();
        for (Seat seat : selectedSeats) {
            ids.add(seat.getRideSeatId());
        }
        if (ids.isEmpty() && cartDetails != null && cartDetails.getSelectedSeatsList() != null) {
            ids.addAll(cartDetails.getSelectedSeatsList());
        }
        return ids;
    }

    /**
     * Tops the wallet up on the page at url, then pays from it.
     */
    void openWalletPayment(String url, int walletBalance) {
        // Returns silently without a cart, because paymentIntent needs one.
        if (cartDetails == null) {
            return;
        }
        Intent intent = paymentIntent(paymentMethod);
        intent.putExtra(PaymentActivity.paymentModeExtra, "wallet");
        intent.putExtra("add_money_url", QueryBuilder.getAddMoneyInWalletUrl(url));
        // The balance is sent as text; this reuses PAYMENT_REQUEST, so a successful top-up-and-pay
        // also reloads the ride.
        intent.putExtra(PaymentActivity.walletBalanceExtra, String.valueOf(walletBalance));
        startAnotherActivityForResult(intent, PAYMENT_REQUEST);
    }

    private void openPaymentOptionActivity() {
        // Without a cart there is nothing to pay for, so the tap is ignored.
        if (cartDetails == null) {
            return;
        }
        Intent intent = new Intent(this, PaymentOptionActivity.class);
        intent.putExtra("cartId", cartDetails.getCartId());
        Bundle paymentData = new Bundle();
        // The current method and specificData go along so the options screen can show the present
        // choice. Its answer returns with result code 403.
        paymentData.putParcelable("paymentMethod", paymentMethod);
        paymentData.putBundle("specificData", specificData);
        intent.putExtra("paymentData", paymentData);
        if (rideLeg != null) {
            intent.putExtra("source", rideLeg.getSplittedSource());
            intent.putExtra("destination", rideLeg.getSplittedDestination());
            intent.putExtra(PaymentOptionActivity.totalSeatsKey, rideLeg.getTotalSeats());
            intent.putExtra(PaymentOptionActivity.totalSeatsBookedKey, rideLeg.getBookedSeats());
        }
        intent.putExtra(PaymentActivity.pgUrlExtra, cartDetails.getPgUrl());
        intent.putStringArrayListExtra(PaymentActivity.productItemIdsExtra, getProductItemIds());
        intent.putExtra("hasPromoBeenApplied", cartResponse != null && cartResponse.getPromoCode() != null && cartResponse.getPromoCode().isPromoCodeApplied());
        intent.putExtra(PaymentOptionActivity.isRequiredFullCarKey, isWholeCar);
        intent.putExtra(PaymentOptionActivity.requiredSeatsCountKey, requiredSeatCount);
        // Sends the cart's seat count and the number picked, so the options screen can compare
        // them.
        intent.putExtra(PaymentOptionActivity.selectedSeatsCountKey, selectedSeats.size());
        startAnotherActivityForResult(intent, 403);
    }

    void openSetUpWalletActivity() {
        Intent intent = new Intent(this, SetUpWalletActivity.class);
        intent.putExtra(AddWalletOptionActivity.fromPaymentOptionScreenKey, true);
        intent.putExtra("screen_type", "ride_detail");
        // The wallet set-up screen is told it was opened from this ride screen.
        startAnotherActivityForResult(intent, 107);
    }

    void showAlertDialogForAddMoney(RideDetailActivity activity, PaymentMethodOptionData.WalletBalanceResponseData balance) {
        View view = LayoutInflater.from(activity).inflate(R.layout.add_money_popup_layout, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppTheme_DialogTheme).setView(view).create();
        // The popup texts are optional. The add-money button takes its label from the second
        // bottom button, and only when at least two buttons are sent.
        PaymentMethodOptionData.WalletActionPopup popup = balance.getWalletActionPopup();
        if (popup != null) {
            ((TextView) view.findViewById(R.id.popupTitle)).setText(popup.getTitle());
            ((TextView) view.findViewById(R.id.popupDescription)).setText(popup.getDescription());
            if (popup.getPopupBottomButtons() != null && popup.getPopupBottomButtons().size() > 1) {
                ((TextView) view.findViewById(R.id.addMoneyButton)).setText(popup.getPopupBottomButtons().get(1).getTitle());
            }
        }
        view.findViewById(R.id.addMoneyButton).setOnClickListener(new RideDetailActivity$62(activity, dialog, balance));
        view.findViewById(R.id.closeButton).setOnClickListener(new RideDetailActivity$63(activity, dialog));
        dialog.show();
    }

    // ---- dialogs ----

    private void showRetryDialog(String message) {
        new AlertDialog.Builder(this, R.style.AppTheme_DialogTheme)
                .setMessage(Utils.isNullOrWhiteSpace(message) ? getString(R.string.some_went_wrong) : message)
                .setPositiveButton("RETRY", new RideDetailActivity$5(this))
                .setNegativeButton("CANCEL", new RideDetailActivity$6(this))
                .show();
    }

    void showAlertDialogServerMessage(BookSeatDataSection.SeatLayoutSectionPopup popup) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_DialogTheme);
        if (!Utils.isNullOrWhiteSpace(popup.getTitle())) {
            builder.setTitle(popup.getTitle());
        }
        builder.setMessage(popup.getMessage());
        builder.setPositiveButton(Utils.isNullOrWhiteSpace(popup.getConfirm_button_label()) ? "OK" : popup.getConfirm_button_label(), new RideDetailActivity$7(this));
        // A cancel button appears only when the server gives it a label; the confirm button always
        // appears, labelled OK by default.
        if (!Utils.isNullOrWhiteSpace(popup.getCancel_button_label())) {
            builder.setNegativeButton(popup.getCancel_button_label(), new RideDetailActivity$61(this));
        }
        builder.show();
    }

    private void showBottomErrorPopup(CreatePromoCodeData.PopupInfo info) {
        // Single-button popup for footer and promo errors raised in initBottomSection.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_DialogTheme);
        if (!Utils.isNullOrWhiteSpace(info.getTitle())) {
            builder.setTitle(info.getTitle());
        }
        builder.setMessage(info.getMessage());
        builder.setPositiveButton(Utils.isNullOrWhiteSpace(info.getButtonLabel()) ? "OK" : info.getButtonLabel(), new RideDetailActivity$60(this));
        builder.show();
    }

    void showAlertDialogCallDriver() {
        // Needs the driver data from the detail answer. The first name is used when present,
        // otherwise the full name.
        if (userData == null) {
            return;
        }
        new AlertDialog.Builder(this, R.style.AppTheme_DialogTheme)
                .setMessage(getString(R.string.call_driver_message, userData.getFirstName() != null ? userData.getFirstName() : userData.getName()))
                .setPositiveButton("CALL", new RideDetailActivity$58(this))
                .setNegativeButton("CANCEL", new RideDetailActivity$59(this))
                .show();
    }

    // ---- reviews, edit, share ----

    void openAllReviewActivity(String userId) {
        Intent intent = new Intent(this, AllReviewActivity.class);
        // The user id is given by the caller, unlike write-review, which always reviews this
        // ride's driver.
        intent.putExtra("userId", userId);
        startAnotherActivity(intent);
    }

    void openWriteReviewActivity() {
        if (userData == null) {
            return;
        }
        Intent intent = new Intent(this, WriteReviewActivity.class);
        intent.putExtra("userId", userData.getId());
        intent.putExtra("userName", userData.getName());
        intent.putExtra("userPhoto", userData.getImage());
        startAnotherActivity(intent);
    }

    void executeIsRideEditableQuery() {
        // Uses the leg's getRideId rather than getId. The answer arrives in dataReceivedEditRide.
        if (rideLeg == null) {
            return;
        }
        showProgressDialog();
        new JsonEditRideDataParser().checkRideEditable(this, QueryBuilder.getCheckRideEditableUrl(rideLeg.getRideId()), this);
    }

    @Override
    public void dataReceivedEditRide(ErrorData errorData, RideLeg leg) {
        dismissDialog();
        // An error is toasted. A returned leg opens the offer screen in edit mode with that leg.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(this, errorData.getMessage());
        } else if (leg != null) {
            Intent intent = new Intent(this, OfferRydeActivity.class);
            intent.putExtra("rideDetailForEdit", leg);
            startAnotherActivity(intent);
        }
    }

    void callShareMessageApi() {
        if (rideLeg == null) {
            return;
        }
        // Messages are cached after the first success, so later taps open the dialog without a
        // request. A failure caches nothing, so the next tap asks again.
        if (shareMessages != null) {
            showShareDialog();
            return;
        }
        showProgressDialog();
        new JsonShareMessageParser().getShareMessages(this, this, QueryBuilder.getShareMessageApi(rideLeg.getId()));
    }

    @Override
    public void getShareMessage(ErrorData errorData, ShareMessages messages) {
        dismissDialog();
        if (messages == null) {
            // Any answer without messages is treated as failure, showing the server's text or the
            // generic error.
            Utils.showErrorMessage(this, errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage()) ? errorData.getMessage() : getString(R.string.some_went_wrong));
            return;
        }
        shareMessages = messages;
        showShareDialog();
    }

    private void showShareDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.share_ride_dialog_layout, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_DialogTheme).setView(view).create();
        ((TextView) view.findViewById(R.id.shareTitle)).setText(shareMessages.getTitle());
        // Each network target gets the driver data and the dialog; the last target gets only the
        // dialog.
        view.findViewById(R.id.shareFacebook).setOnClickListener(new RideDetailActivity$66(this, userData, dialog));
        view.findViewById(R.id.shareGmail).setOnClickListener(new RideDetailActivity$67(this, userData, dialog));
        view.findViewById(R.id.shareWhatsapp).setOnClickListener(new RideDetailActivity$68(this, userData, dialog));
        view.findViewById(R.id.shareTwitter).setOnClickListener(new RideDetailActivity$69(this, userData, dialog));
        view.findViewById(R.id.shareOther).setOnClickListener(new RideDetailActivity$70(this, dialog));
        dialog.show();
    }

    // ---- results ----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Dump.i(TAG, "requestCode " + requestCode + " resultCode " + resultCode);
        // The first three branches test the result code set by the called screen: 110 for seats,
        // 403 for payment options, 406 for offers. Returned seats pass through addSeat, so the cap
        // still holds. For example, with a cap of 2, returned [A, B, C] become [B, C].
        if (resultCode == 110 && data != null && data.getBooleanExtra("seatSelected", false)) {
            ArrayList<Seat> seats = data.getParcelableArrayListExtra("selectedSeatId");
            if (seats != null) {
                selectedSeats.clear();
                for (Seat seat : seats) {
                    addSeat(seat);
                }
                if (seatGridAdapter != null) {
                    seatGridAdapter.notifyDataSetChanged();
                }
            }
        } else if (resultCode == 403 && data != null) {
            // Method and specificData are replaced only when a method came back. The footer is
            // then redrawn from the returned bottom section, or from the last one, so the promo
            // row and button follow the new method.
            if (data.hasExtra(PaymentOptionActivity.paymentMethodKey)) {
                paymentMethod = data.getParcelableExtra(PaymentOptionActivity.paymentMethodKey);
                specificData = data.getBundleExtra("specificData");
            }
            RideDetailSection.SectionBottom bottom = data.getParcelableExtra("sectionBottom");
            if (bottom != null) {
                initBottomSection(bottom);
            } else if (cartResponse != null) {
                initBottomSection(cartResponse);
            }
        } else if (resultCode == 406 && data != null) {
            // The offers screen's actionType (504) would reopen it from the base class.
            data.removeExtra("actionType");
            RideDetailSection.SectionBottom bottom = data.getParcelableExtra("sectionBottom");
            if (bottom != null) {
                initBottomSection(bottom);
            }
        } else if ((data != null && data.getIntExtra("actionType", -1) == 502) || (requestCode == PAYMENT_REQUEST && resultCode == RESULT_OK)) {
            executeQuery();
        }
        // The base class still sees every result after the handling above, which is why the offers
        // branch strips actionType first.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
