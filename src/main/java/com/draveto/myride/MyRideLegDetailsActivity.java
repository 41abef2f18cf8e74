/*
 * Loads one offered ride for its driver, lays it out, and lets the driver cancel it. onCreate
 * wires the views and hands off to initLocationLogic. Once a location is found,
 * afterFoundLocationContinueWork calls executeQuery, which asks JsonMyRidesDataParser for the
 * ride; the answer comes back in the OwnerRydeDetail dataReceived. A usable answer is stored in
 * rydeDetail and drawn by showDetail, while errors and empty answers swap the content for
 * errorView. The cancel button opens the reason dialog, whose callbacks go through deleteRide to
 * JsonDeleteMyRideParser, and the boolean dataReceived hands the result back to the caller and
 * closes the screen.
 */
package com.draveto.myride;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * One offered ride as its driver sees it: status, earnings, the passengers who booked and the
 * pending requests; rate the co-passengers once it is over, or cancel it. Opened from My Rydes
 * for request 300, which gets the cancelled ride back.
 */
public class MyRideLegDetailsActivity extends RydeBaseActivity implements MyRideDetailsDataListener, NegativeScenarioView.TryAgainClickListener,
        RideCancelDialogListener, DeleteMyRideListener, View.OnClickListener {

    /**
     * Keys shared with the caller: rideIdKey and listPositionKey are read from the launching
     * intent, and rideDeletedKey, deletedRideIdKey, listPositionKey and repeatRideKey are written
     * to the result intent.
     */
    public static String rideIdKey = "rideId";
    public static String listPositionKey = "listPosition";
    public static String rideDeletedKey = "rideDeleted";
    public static String deletedRideIdKey = "deletedRideId";
    public static String repeatRideKey = "repeatRide";
    public static String rideTrackIdKey = "rti";

    private String rideId;
    private int listPosition;
    /**
     * Set by deleteRide before the request goes out, so the result handler can report whether
     * repeats were cancelled too; it holds the choice of the last attempt that reached the
     * network.
     */
    private boolean cancelRepeat;
    /**
     * Null until a response passes the checks in dataReceived; onClick does nothing while it is
     * null, so the cancel dialog can't open before data has arrived.
     */
    private OwnerRydeDetail rydeDetail;
    private NegativeScenarioView errorView;
    private ScrollView contentView;

    @Override
    public void setTag() {
        tag = "MyRideLegDetailsActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ride_leg_details_layout);
        rideId = getIntent().getStringExtra(rideIdKey);
        // Becomes -1 when the caller gives no position; the value is only passed back in the
        // result intent.
        listPosition = getIntent().getIntExtra(listPositionKey, -1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder title = new SpannableStringBuilder(getString(R.string.ride_details_title));
        // The span runs from 0 to the full length, so the title font covers every character;
        // SPAN_EXCLUSIVE_INCLUSIVE would also stretch it over text appended at the end.
        title.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        contentView = (ScrollView) findViewById(R.id.scrollView);
        findViewById(R.id.cancelRideButton).setOnClickListener(this);
        // Data loading waits for the location logic; afterFoundLocationContinueWork is where
        // executeQuery first runs.
        initLocationLogic(getIntent());
    }

    @Override
    public void afterFoundLocationContinueWork(LatLng latLng) {
        executeQuery();
    }

    @Override
    public void executeQuery() {
        // Without network no request is sent, and the content is hidden behind the no-internet
        // view, whose try-again button leads back to this method.
        if (Utils.isNetworkAvailable(this)) {
            errorView.setVisibility(View.GONE);
            // The progress dialog opened here is dismissed at the top of dataReceived.
            showProgressDialog();
            new JsonMyRidesDataParser().getMyRideDetails(this, this, QueryBuilder.getMyRideDetailsApiUrl(rideId));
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
    public void dataReceived(ErrorData errorData, OwnerRydeDetail ownerRydeDetail) {
        dismissDialog();
        // The dialog is dismissed before this check, so it never outlives a screen that closed
        // while the request was running.
        if (isFinishing()) {
            return;
        }
        // An error counts only when it carries a non-blank message; an ErrorData with a blank
        // message falls through to the data checks below.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            contentView.setVisibility(View.GONE);
            errorView.setCustomErrorView(errorData.getMessage());
            errorView.setVisibility(View.VISIBLE);
        } else if (ownerRydeDetail != null && ownerRydeDetail.getRydeDetail() != null && ownerRydeDetail.getRydeDetail().getRideLeg() != null) {
            rydeDetail = ownerRydeDetail;
            showDetail();
        } else {
            // Anything else, including a null response or a missing ride leg, shows the no-result
            // view.
            contentView.setVisibility(View.GONE);
            errorView.setNoResultFoundView();
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills every section from rydeDetail. Each optional part that is null passes null or an empty
     * string instead, and setTitleValue hides the views whose text is blank.
     */
    private void showDetail() {
        OwnerRydeDetail.RydeDetail detail = rydeDetail.getRydeDetail();
        contentView.setVisibility(View.VISIBLE);
        ((JourneyPlaceHolder) findViewById(R.id.journeyLayout)).init(detail.getRideLeg().getSplittedSource(), detail.getRideLeg().getSplittedDestination());
        ((RydeTextView) findViewById(R.id.startDate)).setText(detail.getRideLeg().getStartTime() != null ? detail.getRideLeg().getStartTime().getDateTime() : "");
        RydeTextView status = (RydeTextView) findViewById(R.id.rideStatus);
        status.setText(detail.getRideStatus() != null ? detail.getRideStatus().getTitle() : "");
        OwnerRydeDetail.OrderInfo earned = detail.getOrderInfo();
        // Joins title and value as "title: value"; for example, title Seats and value 2 gives
        // "Seats: 2". If the info or the order is missing, the view gets null and is hidden.
        setTitleValue(R.id.seatInfo, earned != null && earned.getSeatInfo() != null ? earned.getSeatInfo().getTitle() + ": " + earned.getSeatInfo().getValue() : null);
        setTitleValue(R.id.amountInfo, earned != null && earned.getAmountInfo() != null ? earned.getAmountInfo().getTitle() + ": " + earned.getAmountInfo().getValue() : null);
        // The pending-request section wins; when it is null, the no-co-traveller section supplies
        // the title and subtitle instead.
        OwnerRydeDetail.PendingRequestSection pending = rydeDetail.getPendingRequestSection() != null ? rydeDetail.getPendingRequestSection() : rydeDetail.getNoCotravelerSection();
        setTitleValue(R.id.pendingTitle, pending != null ? pending.getTitle() : null);
        setTitleValue(R.id.pendingSubtitle, pending != null ? pending.getSubTitle() : null);

        // Booked passengers are converted to OwnerRide.PassengerDetails, so the same list feeds
        // both the passenger row and the rating row.
        List<OwnerRide.PassengerDetails> passengers = new ArrayList<>();
        OwnerRydeDetail.ConfirmedBookingSection confirmed = rydeDetail.getConfirmedBookingSection();
        if (confirmed != null && confirmed.getPassengerInfos() != null) {
            for (OwnerRydeDetail.PassengerInfo info : confirmed.getPassengerInfos()) {
                passengers.add(toPassengerDetails(info));
            }
        }
        // The ride counts as past only when the status title equals Completed, ignoring case; any
        // other status, or none, is treated as not past.
        boolean isPast = detail.getRideStatus() != null && "Completed".equalsIgnoreCase(detail.getRideStatus().getTitle());
        // The passengers heading shows only when there is at least one passenger and the section
        // title is not blank.
        setTitleValue(R.id.passengersLabel, passengers.isEmpty() || confirmed == null ? null : confirmed.getTitle());
        RecyclerView passengerList = (RecyclerView) findViewById(R.id.passengerList);
        passengerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        passengerList.setAdapter(new PendingRequestListAdapter(this, true, passengers));
        passengerList.setVisibility(passengers.isEmpty() ? View.GONE : View.VISIBLE);

        RecyclerView rateList = (RecyclerView) findViewById(R.id.rateList);
        rateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rateList.setAdapter(new RateCoPassengersAdapter(this, passengers));
        // Rating is offered only for a past ride with passengers; the rate label copies this
        // visibility on the next line.
        rateList.setVisibility(isPast && !passengers.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.rateLabel).setVisibility(rateList.getVisibility());

        // Cancel shows only for a ride that is not past, has cancellation reasons to offer and
        // whose leg isn't already cancelled; onClick hands those same reasons to the dialog.
        boolean cancelable = !isPast && detail.getCancellationReasonDetails() != null && !detail.getRideLeg().isCancelled();
        findViewById(R.id.cancelRideButton).setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the text and hides the view when the text is null or whitespace, so missing sections
     * take no space.
     */
    private void setTitleValue(int viewId, String text) {
        RydeTextView view = (RydeTextView) findViewById(viewId);
        view.setText(text);
        view.setVisibility(Utils.isNullOrWhiteSpace(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Copies the user fields only when user data is present, and the payment mode only when an
     * order detail is present; a missing part leaves those fields at their defaults.
     */
    private OwnerRide.PassengerDetails toPassengerDetails(OwnerRydeDetail.PassengerInfo info) {
        OwnerRide.PassengerDetails passenger = new OwnerRide.PassengerDetails();
        UserData user = info.getUserData();
        if (user != null) {
            passenger.setId(user.getId());
            passenger.setName(user.getName());
            passenger.setImage(user.getImage());
            // The rating is rounded to the nearest whole number, e.g. 3.5 becomes 4 and 3.4
            // becomes 3; a missing rating gives 0.
            passenger.setRating(user.getRating() != null ? (int) Math.round(user.getRating()) : 0);
            passenger.setPhoneNumber(user.getPhoneNumber());
            passenger.setRideLegPassengerId(user.getRideLegPassengerId());
        }
        if (info.getOrderDetail() != null) {
            passenger.setPaymentMode(info.getOrderDetail().getModeOfPayment());
        }
        return passenger;
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button uses this listener, and clicks before the data arrives are
        // ignored.
        if (rydeDetail != null) {
            // The dialog is opened with false as its repeat flag and this screen's stored reasons,
            // and this activity receives its callbacks.
            RideCancellationDialogFragment.getNewInstance(this, false, rydeDetail.getRydeDetail().getCancellationReasonDetails(), this)
                    .show(getFragmentManager(), "cancel_ride_dialog");
        }
    }

    @Override
    public void onPositiveClick(String code, String name) {
        // A plain cancel sends the request with the repeat flag off, so it covers only this ride.
        deleteRide(code, name, false);
    }

    @Override
    public void onCancelAllRepeatRides(String code, String otherReasonName) {
        // The dialog's cancel-all choice sends the same request with the repeat flag set.
        deleteRide(code, otherReasonName, true);
    }

    /**
     * Closing the dialog without choosing needs no action here.
     */
    @Override
    public void onNegativeClick() {
    }

    @Override
    public void onCancelClick() {
    }

    /**
     * Sends the cancellation. The reason code and text go into the payload built by QueryBuilder,
     * and the answer comes back in the boolean dataReceived.
     */
    private void deleteRide(String reason, String reasonText, boolean repeat) {
        // Without network only a message is shown, and cancelRepeat keeps its previous value.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showErrorMessage(this, getString(R.string.no_internet_found));
            return;
        }
        cancelRepeat = repeat;
        showProgressDialog();
        // rideId goes both into the URL and in as an argument, and this activity serves as
        // context, activity and listener.
        new JsonDeleteMyRideParser().deleteMyRide(this, this, QueryBuilder.getDeleteMyRideUrl(rideId),
                QueryBuilder.getDeleteRidePayload(repeat, reason, reasonText), rideId, this);
    }

    /**
     * The cancelled ride goes back to My Rydes, which shows it cancelled.
     */
    @Override
    public void dataReceived(boolean isHit, String deletedRideId, String message, ErrorData errorResponse) {
        dismissDialog();
        if (isHit) {
            Utils.showSuccessMessage(this, getString(R.string.ryde_cancelled_message));
            // On success the result carries the deleted ride id, the caller's list position and
            // the repeat choice, then the screen closes.
            Intent result = new Intent();
            result.putExtra(rideDeletedKey, true);
            result.putExtra(deletedRideIdKey, deletedRideId);
            result.putExtra(listPositionKey, listPosition);
            result.putExtra(repeatRideKey, cancelRepeat);
            setResult(RESULT_OK, result);
            finish();
        } else {
            // On failure the server's message is shown, or a generic one when that message is
            // blank; the screen stays open.
            Utils.showErrorMessage(this, Utils.isNullOrWhiteSpace(message) ? getString(R.string.some_error_occurred) : message);
        }
    }
}
