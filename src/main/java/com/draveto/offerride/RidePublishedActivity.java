/*
 * Confirmation screen shown after a ride is published or updated. onCreate reads every value from
 * the launching intent's extras: the edit flag, ride id, share messages, both ends, date, time,
 * station count, price and distance. It fills the views and sends three buttons to onClick. Share
 * hands the stored messages to Utils.shareRide, View opens RideDetailActivity, and Done, like
 * Back, goes through done(). done() starts HomeActivity before the optional bank-account prompt,
 * so the prompt sits above home, and then finishes this screen.
 */
package com.draveto.offerride;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;
import com.draveto.home.HomeActivity;
import com.draveto.ridedetail.RideDetailActivity;
import com.draveto.ridedetail.RideLeg;
import com.draveto.ridedetail.ShareMessages;
import com.draveto.wallet.AddYourAccountSuggestionActivity;

/**
 * Confirmation after a ride is published or updated: the route, date and time, price and
 * distance, a share button, and Done, which asks a driver without a bank account to add one.
 */
public class RidePublishedActivity extends RydeBaseActivity implements View.OnClickListener {

    /**
     * Null when the intent has no "share_messages"; the share button is then hidden, and a GONE
     * view gets no clicks, so onClick never reads it as null.
     */
    private ShareMessages shareMessages;
    /**
     * Read once in onCreate; it chooses the texts and is passed on to the account prompt in
     * done().
     */
    private boolean isEditRide;
    private String rideId;

    @Override
    public void setTag() {
        tag = "RidePublishedActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ride_published_layout);
        Bundle extras = getIntent().getExtras();
        // This needs the intent to carry extras; a missing flag reads as false, which shows the
        // texts for a newly published ride.
        isEditRide = extras.getBoolean("isEditRide");
        rideId = extras.getString(RideDetailActivity.RIDE_ID_KEY);
        shareMessages = extras.getParcelable("share_messages");

        SpannableStringBuilder title = new SpannableStringBuilder(isEditRide ? "Ryde updated" : "Ryde published");
        // The span covers the whole title, from 0 to its length, so the title font applies to
        // every character.
        title.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);

        RydeTextView titleView = (RydeTextView) findViewById(R.id.publishedTitle);
        titleView.setText(isEditRide ? R.string.ride_updated_message : R.string.ride_published_message);
        JourneyPlaceHolder journeyLayout = (JourneyPlaceHolder) findViewById(R.id.journeyLayout);
        journeyLayout.init((RideLeg.SourceDestinationLocation) extras.getParcelable("source"), (RideLeg.SourceDestinationLocation) extras.getParcelable("destination"));
        ((RydeTextView) findViewById(R.id.rideDate)).setText(extras.getString("date") + ", " + extras.getString("time"));
        // The station count includes both ends of the route.
        int stopovers = Math.max(0, extras.getInt("no_of_stopOvers") - 2);
        ((RydeTextView) findViewById(R.id.rideInfo)).setText(getString(R.string.ride_published_info,
                extras.getInt("price"), Math.round(extras.getFloat("distance")), stopovers));

        View shareButton = findViewById(R.id.shareButton);
        // The listener is set even when the button is hidden.
        shareButton.setVisibility(shareMessages != null ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener(this);
        findViewById(R.id.viewRideButton).setOnClickListener(this);
        FullLengthButton doneButton = (FullLengthButton) findViewById(R.id.doneButton);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The default branch serves doneButton and any other view wired to this listener.
        switch (view.getId()) {
            case R.id.shareButton:
                Utils.shareRide(this, shareMessages.getDefaultMessage(), shareMessages.getDownload_link(), "others");
                break;
            case R.id.viewRideButton:
                // The ride id goes in twice, inside the driverDataKey bundle and at the top level,
                // with the stored user's image and name.
                Intent detail = new Intent(this, RideDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(RideDetailActivity.RIDE_ID_KEY, rideId);
                bundle.putString(RideDetailActivity.profilePhotoKey, StorageManager.getUserData().getImage());
                bundle.putString(RideDetailActivity.driverNameKey, StorageManager.getUserData().getName());
                detail.putExtra(RideDetailActivity.driverDataKey, bundle);
                detail.putExtra(RideDetailActivity.RIDE_ID_KEY, rideId);
                startAnotherActivity(detail);
                break;
            default:
                done();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as Done instead of popping straight back to the previous
        // screen.
        done();
    }

    /**
     * Back to the home screen; a driver with no bank account is first asked to add one.
     */
    private void done() {
        Intent home = new Intent(this, HomeActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing HomeActivity in the task is reused and every
        // screen above it is closed, rather than a second copy being created.
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(home);
        // A null configuration or null popup details skip the prompt instead of throwing;
        // getUserData is assumed non-null.
        if (!StorageManager.getUserData().isHasBankAccount() && StorageManager.getConfigurationSetting() != null
                && StorageManager.getConfigurationSetting().getAddAccountPopupDetails() != null) {
            Intent intent = new Intent(this, AddYourAccountSuggestionActivity.class);
            intent.putExtra("isEditRide", isEditRide);
            // Started after home, so it appears on top and closing it returns to home.
            startActivity(intent);
        }
        // Ends this screen, so it is never left in the back stack.
        finish();
    }
}
