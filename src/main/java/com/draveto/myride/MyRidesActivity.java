/*
 * Shows the user's rides in two swipeable tabs, booked rides as a passenger on page 0 and offered
 * rides as a driver on page 1, and lets a driver start or end a ride. initView builds both
 * fragments and the pager from intent extras or saved state, and rideAsPassenger tracks which page
 * is selected. buildAlertDialogRideStartOrEnd must run first in the ride flow because it stores
 * rideId and isStartAction; the permission result, the location callbacks and
 * executeStartRide/executeEndRide read them, and the tracking responses clear rideId. A "Running"
 * flag in the "MyRidesActivity" preferences is set while the screen is in the foreground and read
 * back by isActivityRunning.
 */
package com.draveto.myride;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.LocationPermissionCancelListener;
import com.draveto.common.MandatoryLocationCheck;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.TabsWidget;
import com.draveto.ridedetail.JsonRideTrackingParser;
import com.draveto.ridedetail.RideStatusSection;
import com.draveto.ridedetail.RideTrackingDataListener;
import com.draveto.sdk.location.MyLocation;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyRidesActivity extends RydeBaseActivity implements ViewPager.OnPageChangeListener, LocationPermissionCancelListener, NegativeScenarioView.TryAgainClickListener,TabsWidget.TabClickListener,
        RideTrackingDataListener, MyLocation.MyLocationDataListener {
    /**
     * Same object as this; initView passes it as the context for the analytics event.
     */
    private RydeBaseActivity activity;
    private NegativeScenarioView errorView;
    private ViewPager viewPager;
    private MyRideFragmentAdapter pagerAdapter;
    private ListView listView;
    /**
     * Page 0 is the passenger fragment and page 1 the driver fragment. It is null until initView
     * runs. The adapter shares this exact list and overwrites entries with the instances the
     * FragmentManager really shows, so the casts in executeQuery and onActivityResult reach the
     * live fragments.
     */
    private List<Fragment> fragments;
    /**
     * True selects page 0. It is kept in step by onPageSelected and the tab callbacks, and it is
     * the only value saved in onSaveInstanceState.
     */
    private boolean rideAsPassenger = true;
    /**
     * rideId is the ride that the pending start or end action targets. It is set when the
     * confirmation dialog is built and reset to null when either tracking response arrives.
     */
    private String orderId, rideId;
    /**
     * Indexed by page position, so the order must match the fragments list: passenger first,
     * driver second.
     */
    private CharSequence tabTitles[] = {"Booked Rydes", "Offered Rydes"};
    /**
     * Receives refresh() after a successful start or end. The adapter replaces it when the
     * FragmentManager supplies a restored instance.
     */
    private RideAsDriverFragment driverFragment;
    /**
     * The permission result and the location callbacks carry no action of their own. This flag
     * decides whether they lead to executeStartRide or executeEndRide.
     */
    private boolean isStartAction;
    /**
     * Holds the lookup started with this activity as listener, whose results come back through
     * gotLocation or locationNotAvailable.
     */
    private MyLocation myLocation;
    private TabLayout tabLayout;
    public boolean fromNewIntent = false;//true when app onNewIntent called for new notification clicked.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commit() writes synchronously, so isActivityRunning already sees true during the rest of
        // creation.
        SharedPreferences myPrefs = this.getSharedPreferences("MyRidesActivity", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putBoolean("Running", true).commit();
        /** When activity is not running and triggered from notifications, it will go to onCreate.
         * Hence call function to send notification clicked action event.*/
        Utils.sendNotificationClicked(this, getIntent());
        setContentView(R.layout.my_rides_layout);

        createActionBar();
        activity = this;
        fromNewIntent = false;
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);
        // With only two pages, a limit of 2 keeps both fragments alive, so swiping never destroys
        // the other tab.
        viewPager.setOffscreenPageLimit(2);

        // Extras take priority over saved state. With neither, no fragments or adapter are built.
        if (getIntent() != null && getIntent().getExtras() != null)
            initView(getIntent().getExtras());
        else if (savedInstanceState != null)
            initView(savedInstanceState);
    }

    /**
     * If app is not terminated and new push notification is received and clicked,
     * it opens same screen again with new data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            // A public flag that onCreate resets to false. It marks that the current data came
            // from a later notification intent and not from a fresh launch.
            fromNewIntent = true;
            /** App is not terminated, and notification triggered, send notification clicked event.*/
            Utils.sendNotificationClicked(this, intent);
            // Replaces both tabs with new fragments and a new adapter built from the new extras.
            initView(intent.getExtras());
        }
    }

    /**
     * Rebuilds the two tabs from a bundle. orderId is cleared first so a value from an earlier
     * intent is not kept, while rideAsPassenger keeps its previous value when the key is absent.
     * For example, a bundle with ride_as_passenger=false ends with page 1 selected.
     */
    private void initView(Bundle bundle) {
        orderId = null;
        if (bundle.containsKey("ride_as_passenger")) {
            rideAsPassenger = bundle.getBoolean("ride_as_passenger");
        }
        if (bundle.containsKey("orderId")) {
            orderId = bundle.getString("orderId");
        }
        fragments = new ArrayList<>();
        RideAsPassengerFragment passengerFragment = new RideAsPassengerFragment();
        Bundle arg1 = new Bundle();
        // Each fragment learns its role from the "type" argument, the enum constant's name
        // ("Passenger" or "Driver").
        arg1.putString("type", MyRideFragmentType.Passenger.name());
        passengerFragment.setArguments(arg1);
        fragments.add(passengerFragment);
        driverFragment = new RideAsDriverFragment();
        Bundle arg2 = new Bundle();
        arg2.putString("type", MyRideFragmentType.Driver.name());
        driverFragment.setArguments(arg2);
        fragments.add(driverFragment);
        // The adapter gets the same list object and not a copy, which is what lets instantiateItem
        // update the activity's references.
        pagerAdapter = new MyRideFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Tab labels come from the adapter's getPageTitle, that is from tabTitles.
        tabLayout.setupWithViewPager(viewPager);

        if (rideAsPassenger)
            viewPager.setCurrentItem(0);
        else
            viewPager.setCurrentItem(1);
        // Sent every time the tabs are rebuilt, so a notification handled in onNewIntent logs it
        // again.
        Analytics.sendEvent(activity,new JSONObject(),0,"my_rides_usage_started");

    }

    @Override
    protected void onResume() {
        SharedPreferences myPrefs = this.getSharedPreferences("MyRidesActivity", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        // Set to true again because onStop clears it. Returning from the background goes through
        // onResume without onCreate.
        prefsEditor.putBoolean("Running", true).commit();
        super.onResume();
        createActionBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences myPrefs = this.getSharedPreferences("MyRidesActivity", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        // Cleared after super.onStop, so isActivityRunning reports false while the screen is
        // stopped.
        prefsEditor.putBoolean("Running", false).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initView reads this key back when the activity is recreated without extras.
        outState.putBoolean("ride_as_passenger", rideAsPassenger);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Only positions 0 and 1 exist. Any other value would leave rideAsPassenger unchanged.
        switch (arg0) {
            case 0:
                rideAsPassenger = true;
                break;
            case 1:
                rideAsPassenger = false;
                break;
        }
    }

    public void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder SS;
        SS = new SpannableStringBuilder(getResources().getString(R.string.title_menu_my_rides));
        // Applies the cached title font to the whole title, from index 0 to its length.
        SS.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        getSupportActionBar().setElevation(0);

    }

    /**
     * Selects the page for the current role and asks its fragment to reload. Every entry in
     * fragments must implement IMyRideListener for the cast to succeed. It is reached from "try
     * again", from a start or end aborted for missing location, and from an end-ride error.
     */
    @Override
    public void executeQuery() {
        if (rideAsPassenger) {
            viewPager.setCurrentItem(0);
            ((IMyRideListener) fragments.get(0)).refresh();
        } else {
            viewPager.setCurrentItem(1);
            ((IMyRideListener) fragments.get(1)).refresh();
        }
    }

    public void showNoInternetConnection() {

    }

    public void showNoResultFound() {

    }

    @Override
    public void tab1Clicked() {
        // Sets the flag directly and does not wait for onPageSelected, so it is correct as soon as
        // the tab is tapped.
        rideAsPassenger = true;
        viewPager.setCurrentItem(0);
    }

    @Override
    public void tab2Clicked() {
        rideAsPassenger = false;
        viewPager.setCurrentItem(1);
    }

    @Override
    public void tryAgainClicked() {
        executeQuery();
    }

    @Override
    public boolean isActivityRunning() {
        // Reads false when the flag was never written.
        boolean running = this.getSharedPreferences("MyRidesActivity", MODE_PRIVATE).getBoolean("Running", false);
        Dump.i(tag, "MyRidesActivity " + running);
        return running;
    }

    @Override
    public void setTag() {
        tag = "MyRidesActivity";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Dump.i(tag, "onActivityResult : requestCode " + requestCode + " : " + resultCode);
        // Results for code 300 carry MyRideLegDetailsActivity extras and mark a ride as cancelled
        // in the driver tab. The position falls back to -1 when the extra is missing.
        if (data != null && requestCode == 300) {
            if (data.getBooleanExtra(MyRideLegDetailsActivity.rideDeletedKey, false)) {
                String id = data.getStringExtra(MyRideLegDetailsActivity.deletedRideIdKey);
                int position = data.getIntExtra(MyRideLegDetailsActivity.listPositionKey, -1);
                if (fragments.get(1) instanceof RideAsDriverFragment) {
                    // The repeat-ride extra only chooses the boolean passed on. Both branches call
                    // the same method with the same id and position.
                    if (data.getBooleanExtra(MyRideLegDetailsActivity.repeatRideKey, false)) {
                        ((RideAsDriverFragment) fragments.get(1)).changeRideStatusToCancel(id, true, position);
                    } else {
                        ((RideAsDriverFragment) fragments.get(1)).changeRideStatusToCancel(id, false, position);
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);

        } else if (data != null && requestCode == 301) {
            if (data.getBooleanExtra(MyRydeDetailPassengerActivity.ORDER_DELETED_ACTION, false)) {
                String id = data.getStringExtra(MyRydeDetailPassengerActivity.DELETED_ORDER_ID_EXTRA);
                int position = data.getIntExtra(MyRideLegDetailsActivity.listPositionKey, 0);
                // With an order id, that order is marked cancelled with flag false. Without one,
                // the Running flag is written again and the passenger fragment gets a null id with
                // flag true.
                if (id != null) {
                    if (fragments.get(0) instanceof RideAsPassengerFragment) {
                        ((RideAsPassengerFragment) fragments.get(0)).changeOrderStatusToCancel(id, false);
                    }
                } else {
                    SharedPreferences myPrefs = this.getSharedPreferences("MyRidesActivity", MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = myPrefs.edit();
                    prefsEditor.putBoolean("Running", true).commit();
                    if (fragments.get(0) instanceof RideAsPassengerFragment) {
                        ((RideAsPassengerFragment) fragments.get(0)).changeOrderStatusToCancel(id, true);
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        // 118: result of the location permission request made before starting or ending a ride
        if (requestCode == 118) {
            // RESULT_OK starts a fresh location lookup, unless mock location settings are on.
            // RESULT_CANCELED goes ahead with (0,0), which executeStartRide/executeEndRide treat
            // as no location. Other result codes do nothing.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (!Utils.isMockSettingsON(this)) {
                        showProgressDialog();
                        myLocation = new MyLocation(this);
                        myLocation.init(getApplicationContext(), this);
                    } else {
                        Utils.showErrorMessage(this, "please disable mock location first.");
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    if (isStartAction)
                        executeStartRide(new LatLng(0, 0));
                    else
                        executeEndRide(new LatLng(0, 0));
                    break;
            }
        } else if (data != null) {
            // Every branch of this switch returns. So when data is present and the code is not
            // 118, the super call at the end is skipped, including after the 300 and 301 blocks,
            // which have already called super once.
            int actionType = data.getIntExtra("actionType", -1);
            Dump.i(tag, "actionType " + actionType);
            switch (actionType) {
                case 501:
                    // Action 501 marks the screen as running and asks the driver tab whether rides
                    // can still be edited.
                    SharedPreferences myPrefs = this.getSharedPreferences("MyRidesActivity", MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = myPrefs.edit();
                    prefsEditor.putBoolean("Running", true).commit();
                    if (fragments.get(1) instanceof RideAsDriverFragment) {
                        ((RideAsDriverFragment) fragments.get(1)).executeIsRideEditableQuery();
                    }
                    return;
                default:
                    return;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores rideId and isStartAction before the dialog shows, because the buttons and every later
     * callback read the fields and not these parameters.
     */
    public void buildAlertDialogRideStartOrEnd(final boolean isStart, final String rideId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        this.rideId = rideId;
        this.isStartAction = isStart;
        String positiveButtonText = "";
        String message = "";
        if (isStart) {
            message = "Are you sure you want to start this Ryde?";
            positiveButtonText = "Start Ryde";
        } else {
            message = "Are you sure you want to end this Ryde?";
            positiveButtonText = "End Ryde";
        }
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(Html.fromHtml("<b>" + positiveButtonText + "<b>"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Without a network the action stops here with an error message. Nothing
                        // is stored and no request is sent.
                        if (!Utils.isNetworkAvailable(getApplicationContext())) {
                            Utils.showErrorMessage(getApplicationContext(), getString(R.string.no_internet_found));
                        } else if (StorageManager.getConfigurationSetting().isStartStopRideLocationMandatory()) {
                            Utils.requestLocationPermission(MyRidesActivity.this, 118, MyRidesActivity.this);
                        } else {
                            // When location is optional, a fix is requested only if fine-location
                            // permission is already granted and location is enabled. Otherwise the
                            // action goes ahead right away with (0,0).
                            if (ContextCompat.checkSelfPermission(MyRidesActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && Utils.isLocationEnabled(getApplicationContext()))
                                Utils.requestLocationPermission(MyRidesActivity.this, 118, MyRidesActivity.this);
                            else {
                                if (isStart)
                                    executeStartRide(new LatLng(0, 0));
                                else
                                    executeEndRide(new LatLng(0, 0));
                            }

                        }

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Location sentinels: (0,0) means no fix was attempted or permission was declined, and (-1,-1)
     * means a lookup ran but found nothing. When location is mandatory, null or (0,0) aborts and
     * reloads the list. (-1,-1) is swapped for the cached fix only if that fix is fresh and
     * locationCheck is set.
     */
    void executeStartRide(LatLng location) {
        if(StorageManager.getConfigurationSetting().isStartStopRideLocationMandatory()){
            if(location==null || (location.latitude==0 && location.longitude==0)){
                Utils.showSuccessMessage(this, "Please enable location first");
                executeQuery();
                return;
            }
            if(location.latitude==-1 && location.longitude == -1 && locationCheck!=null){
                if(MandatoryLocationCheck.isCacheLocationFresh() && StorageManager.getCachedLocation()!=null)
                    location = new LatLng(StorageManager.getCachedLocation().getLastLocation().latitude,StorageManager.getCachedLocation().getLastLocation().longitude);
            }
        }
        // The location is stored before the network check, so it is recorded even when the request
        // is not sent. The text and place id are cleared so they no longer describe an older
        // point.
        StorageManager.setLastUpdateLocation(location);
        StorageManager.setLastUpdatedLocationText(null);
        StorageManager.setLastUpdatedLocationPlaceId(null);
        // The dialog is dismissed in rideStartedDataReceived or in the offline branch below.
        showProgressDialog();
        errorView.setVisibility(View.GONE);
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            // In the optional-location path a null location becomes (-1,-1) before the payload is
            // built, and the store below overwrites the earlier null.
            if (location == null)
                location = new LatLng(-1, -1);
            StorageManager.setLastUpdateLocation(location);
            StorageManager.setLastUpdatedLocationText(null);
            StorageManager.setLastUpdatedLocationPlaceId(null);
            // A request goes out only when rideId is not blank. For example, rideId "42" with a
            // fix at (12.9, 77.6) posts that point to the start URL for ride 42, and the reply
            // comes back in rideStartedDataReceived.
            if (!Utils.isNullOrWhiteSpace(rideId)) {
                new JsonRideTrackingParser().startRide(this, this, this,
                        QueryBuilder.getStartRideTrackingApiUrl(rideId),
                        QueryBuilder.startRidePayload(location), JsonRideTrackingParser.QUERY_TYPE.START_RIDE);

            } else if (!Utils.isNullOrWhiteSpace(rideId)) {
                listView.setVisibility(View.GONE);
                new JsonRideTrackingParser().startRide(this, this, this,
                        QueryBuilder.getStartRideTrackingApiUrl(rideId),
                        QueryBuilder.startRidePayload(location), JsonRideTrackingParser.QUERY_TYPE.START_RIDE);
            }
        } else {
            dismissDialog();
            showNoInternetConnection();
        }
    }


    /**
     * Works like executeStartRide but calls endRide with the end-ride URL; the payload is still
     * built by startRidePayload. Under mandatory location, null or (0,0) shows the message,
     * reloads the current tab and returns before any progress dialog appears.
     */
    void executeEndRide(LatLng location) {
        if(StorageManager.getConfigurationSetting().isStartStopRideLocationMandatory()){
            if(location==null || (location.latitude==0 && location.longitude==0)){
                Utils.showSuccessMessage(this, "Please enable location first");
                executeQuery();
                return;
            }
            if(location.latitude==-1 && location.longitude == -1 && locationCheck!=null){
                if(MandatoryLocationCheck.isCacheLocationFresh() && StorageManager.getCachedLocation()!=null)
                    location = new LatLng(StorageManager.getCachedLocation().getLastLocation().latitude,StorageManager.getCachedLocation().getLastLocation().longitude);
            }
        }
        StorageManager.setLastUpdateLocation(location);
        StorageManager.setLastUpdatedLocationText(null);
        StorageManager.setLastUpdatedLocationPlaceId(null);
        errorView.setVisibility(View.GONE);
        showProgressDialog();
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            // Unlike the start path, the stored last location is not updated to this (-1,-1)
            // value. It keeps whatever was stored above.
            if (location == null)
                location = new LatLng(-1, -1);
            if (!Utils.isNullOrWhiteSpace(rideId)) {
                new JsonRideTrackingParser().endRide(this, this, this,
                        QueryBuilder.getEndRideTrackingApiUrl(rideId),
                        QueryBuilder.startRidePayload(location), JsonRideTrackingParser.QUERY_TYPE.END_RIDE);
            } else if (!Utils.isNullOrWhiteSpace(rideId)) {
                listView.setVisibility(View.GONE);
                StorageManager.setLastUpdatedLocationText(null);
                StorageManager.setLastUpdatedLocationPlaceId(null);
                new JsonRideTrackingParser().endRide(this, this, this,
                        QueryBuilder.getEndRideTrackingApiUrl(rideId),
                        QueryBuilder.startRidePayload(location), JsonRideTrackingParser.QUERY_TYPE.END_RIDE);
            }
        } else {
            dismissDialog();
            showNoInternetConnection();
        }
    }

    @Override
    public void gotLocation(Location location) {
        // The fix is stored before the mock check, so even a mock-provider fix becomes the last
        // updated location. The mock check runs only on API 18 (JELLY_BEAN_MR2) and above, where
        // isFromMockProvider exists.
        if (location != null) {
            StorageManager.setLastUpdateLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            StorageManager.setLastUpdatedLocationText(null);
            StorageManager.setLastUpdatedLocationPlaceId(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location.isFromMockProvider()) {
                dismissDialog();
                Utils.showErrorMessage(this, "please disable mock location first.");
            } else {
                if (isStartAction)
                    executeStartRide(new LatLng(location.getLatitude(), location.getLongitude()));
                else
                    executeEndRide(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        } else {
            // A null fix becomes the (-1,-1) "lookup found nothing" value for whichever action is
            // pending.
            if (isStartAction)
                executeStartRide(new LatLng(-1, -1));
            else
                executeEndRide(new LatLng(-1, -1));
        }
    }

    @Override
    public void locationNotAvailable() {
        // Reports the same (-1,-1) value as a null fix in gotLocation.
        if (isStartAction)
            executeStartRide(new LatLng(-1, -1));
        else
            executeEndRide(new LatLng(-1, -1));
    }

    @Override
    public void onLocationPermissionCancel() {
    }

    /**
     * The constant names are the "type" arguments given to the two tab fragments.
     */
    public enum MyRideFragmentType {
        Passenger, Driver
    }

    /**
     * Same path as a RESULT_OK for code 118: start a fresh lookup unless mock location settings
     * are on.
     */
    @Override
    public void onLocationAlreadyEnabled() {
        if (!Utils.isMockSettingsON(this)) {
            showProgressDialog();
            myLocation = new MyLocation(this);
            myLocation.init(getApplicationContext(), this);
        } else {
            Utils.showErrorMessage(this, "please disable mock location first.");
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for a
     * position. After recreation it reuses the restored fragment, which instantiateItem writes
     * back into the shared list.
     */
    private class MyRideFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = null;

        public MyRideFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Valid only for positions 0 and 1, the two entries of tabTitles.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (fragment instanceof RideAsDriverFragment) {
                driverFragment = (RideAsDriverFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 0 while the list is null, and otherwise its size, which is 2 after initView.
            return (this.fragments != null) ? this.fragments.size() : 0;
        }
    }

    /**
     * Clears rideId, then dismisses the progress dialog. Nothing is shown once the activity is
     * finishing. A non-blank error message takes priority, while a status section with no error
     * shows success and refreshes the driver tab if it is attached. When both are null, nothing is
     * shown.
     */
    @Override
    public void rideStartedDataReceived(ErrorData errorData, RideStatusSection rideStatusSection) {
        rideId = null;
        dismissDialog();
        if (!isFinishing()) {
            if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
                Utils.showErrorMessage(this, errorData.getMessage());
            } else if (rideStatusSection != null) {
                Utils.showSuccessMessage(this, getResources().getString(R.string.ryde_started_successfully_message));
                if (driverFragment != null && driverFragment.isAdded())
                    driverFragment.refresh();
            }
        }
    }

    @Override
    public void dateReceivedDriverPositionUpdate(ErrorData errorData, RideStatusSection rideStatusSection) {

    }

    @Override
    public void positionReceived(ErrorData errorData, RideStatusSection rideStatusSection) {

    }

    /**
     * Same as the start handler, except that an error also reloads the current tab. When both
     * arguments are null it calls showNoResultFound, which has an empty body.
     */
    @Override
    public void rideEndDataReceived(ErrorData errorData, RideStatusSection rideStatusSection) {
        rideId = null;
        dismissDialog();
        if (!isFinishing()) {
            if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
                Utils.showErrorMessage(this, errorData.getMessage());
                executeQuery();
            } else if (rideStatusSection != null) {
                Utils.showSuccessMessage(this, getResources().getString(R.string.ryde_ended_successfully_message));
                if (driverFragment != null && driverFragment.isAdded())
                    driverFragment.refresh();
            } else {
                showNoResultFound();
            }
        }
    }

    /**
     * executeQuery casts each tab fragment to this type to ask it to reload its list.
     */
    public interface IMyRideListener {
        void refresh();
    }

}
