/*
 * Screen shown after a booking request is sent; it summarizes the ride and links onward. onCreate
 * builds the views and loads its state through getDataFromIntent, taking the intent extras or, if
 * there are none, the saved bundle. It then shows or hides each view depending on which values
 * arrived. Tapping the status card opens MyMessageActivity, and tapping the journey summary opens
 * RideDetailActivity, but only when a ride id is known. onSaveInstanceState writes back the keys
 * getDataFromIntent reads for the locations, start time and distance.
 */
package com.draveto.ridedetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.draveto.R;
import com.draveto.chat.MyMessageActivity;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;
import com.draveto.sdk.log.Dump;

/**
 * This class is for the request success message
 */
public class RequestSuccessActivity extends RydeBaseActivity implements View.OnClickListener {

    private CardView cardView;
    private String bookedRideName;
    private RideLeg.SourceDestinationLocation source;
    private RideLeg.SourceDestinationLocation destination;
    private String startTime;
    private int distance;
    private String rideId;
    private String seatCount;

    /**
     * setting activity tag
     */
    @Override
    public void setTag() {
        TAG = "RequestSuccessActivity";
    }

    /**
     * This method will create this activity
     *
     * @param savedInstanceState savedInstanceState (Bundle) Bundle containing saved data
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_creation_success_layout);
        createActionBar();
        RydeTextView rideSentMessage = (RydeTextView) findViewById(R.id.rideRequestSentMessage);
        JourneyPlaceHolder journeyPlaceHolder = (JourneyPlaceHolder) findViewById(R.id.rideInfo);
        journeyPlaceHolder.setOnClickListener(this);
        RydeTextView rideStartTime = (RydeTextView) findViewById(R.id.rideStartTime);
        cardView = (CardView) findViewById(R.id.viewRequestStatusLayout);
        RydeTextView tvSeatCount = (RydeTextView) findViewById(R.id.seat_text);
        StorageManager.setHomeNeedToRefresh(true);
        cardView.setOnClickListener(this);

        // Intent extras win over saved state: whenever the intent has extras the saved bundle is
        // ignored, since a recreated activity keeps its launching intent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            getDataFromIntent(this.getIntent().getExtras());
        } else if (savedInstanceState != null) {
            getDataFromIntent(savedInstanceState);
        }

        // Built from bookedRideName, which arrives under RideDetailActivity.driverNameKey.
        rideSentMessage.setText("Booking request sent to " + this.bookedRideName + ". Once it is accepted or rejected, you will receive a notification.");
        // Both endpoints are needed to draw the journey; if either is missing the whole
        // placeholder is hidden, which also removes its click target.
        if (source != null && destination != null) {
            journeyPlaceHolder.init(source, destination);
        } else {
            journeyPlaceHolder.setVisibility(View.GONE);
        }
        if (startTime != null)
            rideStartTime.setText(startTime);
        else
            rideStartTime.setVisibility(View.GONE);

        // isEmpty treats null and "" alike, so the seat text is shown only for a non-empty count
        // such as "2".
        if (!TextUtils.isEmpty(seatCount)) {
            tvSeatCount.setVisibility(View.VISIBLE);
            tvSeatCount.setText(seatCount);
        } else {
            tvSeatCount.setVisibility(View.GONE);
        }

        final ScrollView mScrollView = (ScrollView) findViewById(R.id.request_creation_scrollview);
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        Dump.i(TAG + "::cardView.getTop()", cardView.getTop() + "");
    }

    public void createActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The empty title and zero elevation leave a bare, flat bar with only the up arrow.
        actionBar.setDisplayHomeAsUpEnabled(true);
        //setting the title of the Actionbar
        actionBar.setTitle("");
        getSupportActionBar().setElevation(0);
    }

    /**
     * This method will save the activity data
     *
     * @param outState outState (Bundle) Bundle in which place to put the activity data
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones getDataFromIntent checks, so this bundle can be fed straight
        // back to it on recreation when there are no intent extras.
        outState.putParcelable("source", source);
        outState.putParcelable("destination", destination);
        outState.putString("startTime", startTime);
        outState.putInt("distance", distance);

        super.onSaveInstanceState(outState);
    }

    /**
     * For getting the data from the intent extras or the saved instance bundle
     *
     * @param savedInstanceState
     */
    private void getDataFromIntent(Bundle savedInstanceState) {

        // Each value is taken only when its key is present, so a field keeps its earlier value
        // (null or 0) when the bundle lacks it.
        if (savedInstanceState.containsKey("source") && savedInstanceState.getParcelable("source") != null) {
            this.source = (RideLeg.SourceDestinationLocation) savedInstanceState.getParcelable("source");
        }

        if (savedInstanceState.containsKey("destination") && savedInstanceState.getParcelable("destination") != null) {
            this.destination = (RideLeg.SourceDestinationLocation) savedInstanceState.getParcelable("destination");
        }

        if (savedInstanceState.containsKey("distance")) {
            // The default of 0 applies only if the stored value is not an int, because the key was
            // just confirmed present.
            this.distance = savedInstanceState.getInt("distance", 0);
        }

        if (savedInstanceState.containsKey("startTime") && savedInstanceState.getString("startTime") != null) {
            this.startTime = savedInstanceState.getString("startTime");
        }

        // The same key is read again from the intent in openRideDetailActivity.
        if (savedInstanceState.containsKey(RideDetailActivity.driverNameKey)) {
            bookedRideName = savedInstanceState.getString(RideDetailActivity.driverNameKey);
        }

        if (savedInstanceState.containsKey("rideId")) {
            rideId = savedInstanceState.getString("rideId");
        }

        if (savedInstanceState.containsKey("seat_count"))
            seatCount = savedInstanceState.getString("seat_count");
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id because one listener serves both the card and the journey
        // placeholder; a null or whitespace ride id makes a tap on the journey do nothing.
        if (v.getId() == R.id.viewRequestStatusLayout) {
            openMyMessageActivity();
        } else if (v.getId() == R.id.rideInfo && !Utils.isNullOrWhiteSpace(rideId)) {
            openRideDetailActivity();
        }
    }

    public void openMyMessageActivity() {
        Intent intent = new Intent(this, MyMessageActivity.class);
        startAnotherActivity(intent);
    }

    /**
     * starting {@link RideDetailActivity}
     */
    private void openRideDetailActivity() {
        Intent intent = new Intent(getApplicationContext(), RideDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(RideDetailActivity.RIDE_ID_KEY, rideId);
        // Driver details are copied from this activity's intent, not from saved state, and the
        // rating falls back to 0 when absent.
        bundle.putString(RideDetailActivity.driverNameKey, getIntent().getStringExtra(RideDetailActivity.driverNameKey));
        bundle.putString(RideDetailActivity.profilePhotoKey, getIntent().getStringExtra(RideDetailActivity.profilePhotoKey));
        bundle.putString(RideDetailActivity.driverDetailKey, getIntent().getStringExtra(RideDetailActivity.driverDetailKey));
        bundle.putDouble(RideDetailActivity.driverRatingKey, getIntent().getDoubleExtra(RideDetailActivity.driverRatingKey, 0));

        // RideDetailActivity receives everything as one nested bundle under driverDataKey, with
        // the ride id alongside the driver fields.
        intent.putExtra(RideDetailActivity.driverDataKey, bundle);

        startAnotherActivity(intent);
    }

    /**
     * Override super method of onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
