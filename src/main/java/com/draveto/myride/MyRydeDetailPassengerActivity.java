/*
 * Loads one booking for its passenger and shows it, with a call to the driver and seat
 * cancellation. After initLocationLogic finds a location, executeQuery asks JsonMyRidesDataParser
 * for the booking by orderId, and dataReceived stores a usable answer in rideDetail before
 * showDetail draws it. Both buttons share onClick, which either dials the driver or starts a
 * seat-cancellation screen for request 407. A successful result sets this screen's own result and
 * reloads the booking.
 */
package com.draveto.myride;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ScrollView;

import com.google.android.gms.maps.model.LatLng;
import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;

/**
 * One booking as its passenger sees it: status, reference, route, driver, seats and amount, and
 * any cancellation and refund; the driver can be called and seats cancelled from here. A
 * cancellation goes back to My Rydes (request 301) as ORDER_DELETED_ACTION.
 */
public class MyRydeDetailPassengerActivity extends RydeBaseActivity implements RideDetailPassengerListener,
        NegativeScenarioView.TryAgainClickListener, View.OnClickListener {

    /**
     * ORDER_DELETED_ACTION is the result extra set to true in onActivityResult after seats are
     * cancelled.
     */
    public static String ORDER_DELETED_ACTION = "orderDeleted";
    public static String DELETED_ORDER_ID_EXTRA = "deletedOrderId";

    private String orderId;
    /**
     * Null until a usable response arrives; onClick returns early while it is null.
     */
    private PassengerRydeDetail rideDetail;
    private NegativeScenarioView errorView;
    private ScrollView contentView;

    @Override
    public void setTag() {
        tag = "MyRydeDetailPassengerActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ryde_detail_passenger_layout);
        // The order id comes under the literal key orderId and is passed on under the same key to
        // the seat-cancellation screens.
        orderId = getIntent().getStringExtra("orderId");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder title = new SpannableStringBuilder(getString(R.string.booking_details_title));
        title.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        contentView = (ScrollView) findViewById(R.id.scrollView);
        findViewById(R.id.cancelSeatsButton).setOnClickListener(this);
        findViewById(R.id.callDriverButton).setOnClickListener(this);
        initLocationLogic(getIntent());
    }

    @Override
    public void afterFoundLocationContinueWork(LatLng latLng) {
        executeQuery();
    }

    @Override
    public void executeQuery() {
        // Without network no request is sent and the no-internet view replaces the content; try
        // again leads back here.
        if (Utils.isNetworkAvailable(this)) {
            errorView.setVisibility(View.GONE);
            showProgressDialog();
            new JsonMyRidesDataParser().getPassengerRideDetails(this, this, QueryBuilder.getMyRideDetailsPassengerApiUrl(orderId));
        } else {
            contentView.setVisibility(View.GONE);
            errorView.setNoInternetView();
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void tryAgainClicked() {
        executeQuery();
    }

    @Override
    public void dataReceived(ErrorData errorData, PassengerRydeDetail detail) {
        // The dialog is closed before the finishing check, so it doesn't outlive a screen that
        // closed during the request.
        dismissDialog();
        if (isFinishing()) {
            return;
        }
        // Only an error with a non-blank message is shown as an error; a blank one falls through
        // to the data checks.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            contentView.setVisibility(View.GONE);
            errorView.setCustomErrorView(errorData.getMessage());
            errorView.setVisibility(View.VISIBLE);
        } else if (detail != null && detail.getOrderDetails() != null && detail.getOrderDetails().getRideLeg() != null) {
            rideDetail = detail;
            showDetail();
        } else {
            contentView.setVisibility(View.GONE);
            errorView.setNoResultFoundView();
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void showDetail() {
        OwnerRydeDetail.OrderDetails order = rideDetail.getOrderDetails();
        contentView.setVisibility(View.VISIBLE);
        // The status prefers the order's status title and falls back to the top-level order status
        // string when the order has none.
        setText(R.id.orderStatus, order.getOrderStatus() != null ? order.getOrderStatus().getTitle() : rideDetail.getOrderStatus());
        // The reference is formatted into booking_reference only when it is not blank; otherwise
        // null hides the view.
        setText(R.id.referenceNumber, Utils.isNullOrWhiteSpace(rideDetail.getRefrenceNumber()) ? null : getString(R.string.booking_reference, rideDetail.getRefrenceNumber()));
        ((JourneyPlaceHolder) findViewById(R.id.journeyLayout)).init(order.getRideLeg().getSplittedSource(), order.getRideLeg().getSplittedDestination());
        setText(R.id.startDate, order.getRideLeg().getStartTime() != null ? order.getRideLeg().getStartTime().getDateTime() : null);
        // Without a driver, the name and photo views are left as the layout has them.
        if (order.getDriver() != null) {
            setText(R.id.name, order.getDriver().getName());
            Utils.getImageLoader(this).displayImage(order.getDriver().getImage(), (CircleImageView) findViewById(R.id.profilePhoto), Utils.getImageOptions());
        }
        OwnerRydeDetail.OrderInfo info = order.getOrderInfo();
        setText(R.id.seatInfo, info != null && info.getSeatInfo() != null ? info.getSeatInfo().getTitle() + ": " + info.getSeatInfo().getValue() : null);
        setText(R.id.amountInfo, info != null && info.getAmountInfo() != null ? info.getAmountInfo().getTitle() + ": " + info.getAmountInfo().getValue() : null);
        PassengerRydeDetail.CancellationInfo cancellation = order.getCancellationInfo();
        setText(R.id.cancelledSeats, cancellation != null && cancellation.getCancelledSeatInfo() != null
                ? cancellation.getCancelledSeatInfo().getTitle() + ": " + cancellation.getCancelledSeatInfo().getValue() : null);
        // The refund text is the title, a colon, the rupee icon string and the amount, e.g.
        // "Refund: " followed by the icon and 150.
        setText(R.id.refundInfo, cancellation != null && cancellation.getRefundInfo() != null
                ? cancellation.getRefundInfo().getTitle() + ": " + getString(R.string.icon_rupee_without_border) + cancellation.getRefundInfo().getRefundAmount() : null);
        // The cancel-seats button follows the server's isCancelable flag.
        findViewById(R.id.cancelSeatsButton).setVisibility(order.getIsCancelable() ? View.VISIBLE : View.GONE);
        // Calling needs a driver, calling enabled and a non-blank phone number, which is the
        // number onClick dials.
        findViewById(R.id.callDriverButton).setVisibility(order.getDriver() != null && order.getDriver().isCallingEnabled()
                && !Utils.isNullOrWhiteSpace(order.getDriver().getPhoneNumber()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the text and hides the view when it is null or whitespace, so absent details take no
     * space.
     */
    private void setText(int viewId, String text) {
        RydeTextView view = (RydeTextView) findViewById(viewId);
        view.setText(text);
        view.setVisibility(Utils.isNullOrWhiteSpace(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (rideDetail == null) {
            return;
        }
        // The call button is visible only when showDetail found a driver with a phone number.
        if (view.getId() == R.id.callDriverButton) {
            Utils.callNow(this, rideDetail.getOrderDetails().getDriver().getPhoneNumber());
            Utils.sendCallTappedEvent(getApplicationContext(), "my_ride_details_as_passenger");
        } else {
            // Partially cancelable orders go to the first cancellation screen and the rest go
            // straight to the second; both get the order id and answer on request 407.
            Intent intent = new Intent(this, rideDetail.getOrderDetails().isPartiallyCancelable()
                    ? SeatCancellationFirstActivity.class : SeatCancellationSecondActivity.class);
            intent.putExtra("orderId", orderId);
            startActivityForResult(intent, 407);
        }
    }

    /**
     * 407: seats were cancelled. My Rydes is told to read its list again, and the detail is
     * reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is set before the reload, so My Rydes learns of the cancellation whenever
        // this screen later closes, including by back.
        if (requestCode == 407 && resultCode == Activity.RESULT_OK) {
            Intent result = new Intent();
            result.putExtra(ORDER_DELETED_ACTION, true);
            setResult(RESULT_OK, result);
            executeQuery();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
