/*
 * Base activity for the app's screens. onCreate picks a log tag, records a per-tag "Running" flag
 * in shared preferences and starts the SDK and local storage; every layout set by resource id also
 * gets a navigation drawer. Drawer taps are routed to screens, first passing through mobile
 * verification, login or profile creation with a numeric action code that onActivityResult later
 * reads back to open the screen that was asked for. A single reusable progress dialog is shown and
 * dismissed only while the Running flag is true, and a dismissal that cannot happen yet is retried
 * on the next onResume. When the app returns from the background, onResume checks for down time
 * and onAppResume refreshes configuration, user data, push registration, badges and the location
 * check. getIdOnThread resolves a device id, fetching the advertising id on a worker thread.
 */
package com.draveto.common;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.chat.MyMessageActivity;
import com.draveto.commonui.ErrorViewButtonClickListener;
import com.draveto.commonui.RydeTextView;
import com.draveto.home.DrawerFragment;
import com.draveto.home.HomeActivity;
import com.draveto.home.UpdateBadgeCountService;
import com.draveto.launch.ConfigurationDataListener;
import com.draveto.launch.JsonConfigurationParser;
import com.draveto.launch.SplashActivity;
import com.draveto.login.CustomLoginActivity;
import com.draveto.login.LoginActivity;
import com.draveto.moremenu.AccountActivity;
import com.draveto.moremenu.AppSettingActivity;
import com.draveto.moremenu.HelpActivity;
import com.draveto.moremenu.MoreMenuActivity;
import com.draveto.myride.CancellationPolicyActivity;
import com.draveto.myride.MyRideLegDetailsActivity;
import com.draveto.myride.MyRidesActivity;
import com.draveto.myride.MyRydeDetailPassengerActivity;
import com.draveto.payment.FreeRideActivity;
import com.draveto.payment.PaymentOptionActivity;
import com.draveto.payment.ReferAndEarnActivity;
import com.draveto.profile.CreateProfileActivity;
import com.draveto.profile.EditProfileActivity;
import com.draveto.profile.JsonProfileDataParser;
import com.draveto.profile.ProfileActivity;
import com.draveto.profile.ProfileData;
import com.draveto.profile.VerifyMobileActivity;
import com.draveto.rateapp.RateTheAppActivity;
import com.draveto.ridedetail.RideDetailActivity;
import com.draveto.sdk.common.SDK;
import com.draveto.sdk.log.Dump;
import com.draveto.sdk.network.NetworkRequestHandle;
import com.draveto.wallet.AddWalletOptionActivity;
import com.draveto.wallet.WalletActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

public abstract class RydeBaseActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, JsonDownTimeParser.DownTimeListener,
        LocationPermissionListener, MandatoryLocationCheck.ContinueWorkAfterLocation,
        UpGradeCancelListener, ErrorViewButtonClickListener, ConfigurationDataListener {

    /**
     * Default tag, replaced in onCreate by whichever of tag or TAG the subclass set. It also names
     * the shared preferences file that holds the "Running" flag, so subclasses that use the same
     * tag share one flag.
     */
    public String logTag = "RydeBaseActivity";
    /**
     * The names subclasses give themselves in setTag; onCreate makes the one set the logTag.
     */
    public String tag, TAG;
    /**
     * One dialog instance is reused by all the show methods. It is set back to null only when
     * dismissDialog actually dismisses it, which makes the next show build and configure a fresh
     * one.
     */
    public Dialog progressDialog;
    public RydeTextView waitDialogText;
    /**
     * True when a dismissal was asked for but the dialog could not be dismissed then. onResume
     * checks it and calls dismissDialog again.
     */
    public boolean dismissPending = false;
    public DrawerLayout drawerLayout;
    protected DrawerFragment drawerFragment;
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * Created lazily by startMandatoryLocationCheck. Permission results for request code 11 are
     * passed to it without a null check, so the check must have been started before that request
     * is made.
     */
    public MandatoryLocationCheck locationCheck;

    /**
     * Sets the log tag of the activity. Every subclass must implement it; it is called from onCreate.
     */
    public abstract void setTag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTag has to run before the next line, because that line reads tag and TAG to choose
        // logTag.
        setTag();
        // Preference order is tag, then TAG, then the default. For example, a subclass that sets
        // only TAG = "Home" gets logTag "Home".
        logTag = tag != null ? tag : TAG != null ? TAG : logTag;
        // commit writes synchronously, so isActivityRunning sees true as soon as onCreate returns.
        getSharedPreferences(logTag, Context.MODE_PRIVATE).edit().putBoolean("Running", true)
                .commit();

        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // The crash handler is installed only when Constants.debugFlag is set. It replaces the
        // process-wide default handler each time any activity is created.
        if (Constants.debugFlag) {
            // A fresh Intent has no flags set, so intent.getFlags() passes 0 as the PendingIntent
            // flags. The pending intent opens SplashActivity and is handed to the handler.
            PendingIntent restartIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0,
                    intent, intent.getFlags()
            );

            // Uncaught exception handler that gets a pending intent to the splash screen
            Thread.setDefaultUncaughtExceptionHandler(
                    new RydeExceptionHandler(restartIntent, getApplicationContext()));
        }

        // init sdk
        SDK.init(Constants.debugFlag);

        // init local storage
        LocalStorage.init(getApplicationContext());
    }


    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated before onCreateDrawer looks up the menu container in it.
        // Only this resource-id overload gets a drawer; other setContentView overloads are not
        // overridden.
        super.setContentView(layoutResID);
        onCreateDrawer();
    }

    /**
     * Builds a drawer only when the layout contains R.id.menuView. handleDrawer then needs
     * R.id.drawer_layout in the same layout, because it adds a listener to that view without
     * checking for null.
     */
    protected void onCreateDrawer() {

        FrameLayout menuContainerView = (FrameLayout) findViewById(R.id.menuView);
        if (menuContainerView != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            drawerFragment = new DrawerFragment();
            transaction.add(menuContainerView.getId(), drawerFragment,
                    "DrawerFragment");
            // commit is asynchronous, so the fragment is not yet added when handleDrawer runs. For
            // this reason the click listener is registered both in onPostCreate, when the fragment
            // is already added, and again in onDrawerOpened.
            transaction.commit();
            handleDrawer();
        }
    }


    /**
     * Starts the activity of the given intent; the ride detail screen slides in from the bottom.
     *
     * @param intent intent of the activity to start
     */
    public void startAnotherActivity(Intent intent) {

        // getComponent must be non-null, so the intent has to name an explicit class. Only
        // RideDetailActivity gets the bottom-to-top slide; every other screen uses the default
        // transition.
        if (intent.getComponent().getClassName().equalsIgnoreCase(RideDetailActivity.class.getName())) {
            startActivity(intent);
            overridePendingTransition(R.anim.activity_anim_slide_bottom_top, 0);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Starts the activity of the given intent for a result, without transition animation.
     *
     * @param intent intent of the activity to start
     */
    public void startAnotherActivityForResult(Intent intent, int resultCode) {
        // The second argument is passed as the request code. The result comes back through
        // onActivityResult with that code.
        startActivityForResult(intent, resultCode);
        overridePendingTransition(0, 0);
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Registers only if the fragment has already been added. Otherwise the registration in
        // onDrawerOpened covers it.
        if (drawerFragment != null && drawerFragment.isAdded()) {
            drawerFragment.setItemClickListener(this);
        }
    }

    public void handleDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is a DrawerListener that logs open and close. Opening it also resets the
        // menu.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,
                R.string.drawer_close) {
            /**
             * Call drawer's closed method of toggle object
             */
            @Override
            public void onDrawerClosed(View view) {
                Dump.i(logTag, "onDrawerClosed");
                super.onDrawerClosed(view);
            }

            /**
             * Call drawer's opened method of toggle object
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                Dump.i(logTag, "onDrawerOpened");
                super.onDrawerOpened(drawerView);
                // Each time the drawer opens, the menu list is reset and this activity is
                // registered again, so taps reach onItemClick.
                drawerFragment.resetMenuListView();
                drawerFragment.setItemClickListener(RydeBaseActivity.this);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Handle Back Press: if the drawer is open close it first instead of closing the activity
     */
    @Override
    public void onBackPressed() {
        // Only the left drawer is checked. While it is open, back closes it and the activity stays
        // where it is.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            // Closing is skipped while the activity is finishing, and back is still consumed.
            if (!isFinishing()) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        } else {
            Dump.i(logTag, ":::::BackPressed");
            super.onBackPressed();
        }
    }

    /**
     * The request a subclass registers as running. onDestroy cancels it if it has not finished.
     */
    NetworkRequestHandle networkRequestHandle;

    public void setNetworkRequestHandle(NetworkRequestHandle networkRequestHandleObj) {
        this.networkRequestHandle = networkRequestHandleObj;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home/up button is handled, and it behaves like back. Returning true for every
        // item marks every menu item as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Queued Mixpanel events are flushed before the activity goes away.
        Utils.flushMixPanel();
        // AppSettingActivity is excluded, so its unfinished request is left running.
        if (networkRequestHandle != null && !networkRequestHandle.isFinished() &&
                !(this instanceof AppSettingActivity)) {
            Dump.i(logTag, "networkRequestHandle.cancel");
            // Cancellation runs on its own thread, so onDestroy does not wait for cancel(true) to
            // return.
            Thread strictThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    networkRequestHandle.cancel(true);
                }
            });
            strictThread.start();
        }
        super.onDestroy();
    }

    public void showProgressDialog() {
        // Convenience overload that uses the default "Loading..." text.
        showProgressDialog("Loading...");
    }

    public void showProgressDialog(String message) {
        // Does nothing while the Running flag is false, for example between onStop and onResume.
        if (isActivityRunning()) {
            // Clears any dialog that is showing first. If it was dismissed, progressDialog is now
            // null and a new dialog is built below; if it was not showing, the old instance is
            // reused. dismissPending is then reset because a dialog is wanted now.
            dismissDialog();
            Dump.i(logTag, "ShowProgress-->" + isActivityRunning());
            dismissPending = false;

            if (progressDialog == null) {
                progressDialog = new Dialog(this,
                        R.style.transparent_dialog_no_titlebar);
                progressDialog.setContentView(R.layout.please_wait_dialog);
            }
            waitDialogText = (RydeTextView) progressDialog
                    .findViewById(R.id.wait_dialog_text);
            waitDialogText.setText(message);
            progressDialog.setCancelable(true);
            // Cancelling with back runs onBackPressed, which closes an open drawer or otherwise
            // lets the activity handle back. This replaces any cancel listener left on a reused
            // instance.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onBackPressed();
                }
            });

            ImageView imageView = (ImageView) progressDialog.findViewById(R.id.imageView);
            progressDialog.show();
        }
    }

    /**
     * While the dialog is showing, only its text is changed. Otherwise the full show path runs,
     * including its Running check.
     */
    public void updateAndShowProgressDialog(String message) {

        if (progressDialog != null && progressDialog.isShowing()) {
            waitDialogText = (RydeTextView) progressDialog
                    .findViewById(R.id.wait_dialog_text);
            waitDialogText.setText(message);
        } else {
            showProgressDialog(message);
        }
    }

    /**
     * Shows the progress dialog without letting the user cancel it.
     */
    public void showProgressNonCancelableDialog(String message) {
        // Unlike showProgressDialog, the dialog is built and configured even when the activity is
        // not running; only show() is gated below.
        dismissDialog();
        Dump.i(logTag, "ShowProgress-->" + isActivityRunning());
        dismissPending = false;

        if (progressDialog == null) {
            progressDialog = new Dialog(this,
                    R.style.transparent_dialog_no_titlebar);
            progressDialog.setContentView(R.layout.please_wait_dialog);
        }
        waitDialogText = (RydeTextView) progressDialog
                .findViewById(R.id.wait_dialog_text);
        waitDialogText.setText(message);
        // Back cannot cancel this dialog. The finish listener stays on the reused instance, and it
        // takes effect if a later caller makes the dialog cancelable again.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        ImageView imageView = (ImageView) progressDialog.findViewById(R.id.imageView);


        if (isActivityRunning()) {
            progressDialog.show();
        }
    }

    public void showReLoginProgressDialog() {


        dismissDialog();
        dismissPending = false;
        // Cancelable mode and the finish listener are set only when a new dialog is built. A
        // reused instance keeps whatever settings the previous show call gave it.
        if (progressDialog == null) {
            progressDialog = new Dialog(this,
                    R.style.transparent_dialog_no_titlebar);
            progressDialog.setContentView(R.layout.please_wait_dialog);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }

        // The local variable shadows the field, so the waitDialogText field keeps its earlier
        // value.
        RydeTextView waitDialogText = (RydeTextView) progressDialog
                .findViewById(R.id.wait_dialog_text);
        waitDialogText.setText("Please wait, trying to re-login");

        // Showing also requires that the activity is not finishing.
        if (isActivityRunning() && !isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Marks the dismissal as pending whenever a dialog exists. The dialog is only dismissed and
     * its references cleared when it is showing and the Running flag is true; otherwise
     * dismissPending stays true for onResume to retry.
     */
    public void dismissDialog() {
        // Any exception thrown while dismissing is printed and swallowed, so callers never see it.
        try {
            Dump.i(logTag, "dismissProgress-->" + isActivityRunning());
            if (progressDialog != null) {
                dismissPending = true;
                if (progressDialog.isShowing() && isActivityRunning()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    waitDialogText = null;
                    dismissPending = false;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Position 0 is the profile header row and is not read as a MenuListItem. Every other row is
     * matched by comparing its type with string resources, and a type that matches no branch does
     * nothing.
     */
    @Override
    public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long l) {


        Dump.i(logTag, "menu item position " + position + " clicked");

        // Runs 200 ms after the tap on a Handler bound to the calling thread's looper. Every
        // decision, including the user data it reads, is made when the delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                MenuListItem menuListItem = null;
                if (position != 0) {
                    menuListItem = (MenuListItem) adapterView.getItemAtPosition(position);
                }

                // chauffeurs keep the drawer open for the offer ride item
                if (!StorageManager.getUserData().isChauffeur() || menuListItem == null
                        || !menuListItem.getType().equals(getString(R.string.title_menu_offer_ride))) {
                    // Closes the drawer unless the user is a chauffeur and tapped offer ride. For
                    // a chauffeur, that item also matches no branch below, so nothing happens and
                    // the drawer stays open.
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }

                // Header row: an unverified mobile opens verification with action 500, a verified
                // user without a valid login opens profile creation with 500, and otherwise the
                // profile opens. Action 500 later reopens the profile from onActivityResult.
                if (position == 0) {
                    if (!StorageManager.getUserData().isMobileVerified()) {
                        openVerifyMobileActivity(false, 500);
                    } else {
                        if (!Utils.isValidLogin(StorageManager.getUserData())) {
                            openCreateProfileActivityForResult(500);
                        } else {
                            openProfileActivity();
                        }
                    }
                } else if (menuListItem != null &&
                        menuListItem.getType().equals(getString(R.string.title_menu_home))) {
                    if (!(RydeBaseActivity.this instanceof HomeActivity)) {
                        openHomeActivity();
                    }
                } else if (menuListItem != null && !StorageManager.getUserData().isChauffeur() &&
                        menuListItem.getType().equals(getString(R.string.title_menu_offer_ride))) {
                    // The Offer tab of home.
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    // The action string tells HomeActivity to show its offer tab. CLEAR_TOP with
                    // SINGLE_TOP brings back an existing Home instance, which receives the intent
                    // through onNewIntent instead of a new instance starting.
                    intent.setAction("offerRyde");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else if (menuListItem != null &&
                        menuListItem.getType().equals(getString(R.string.title_menu_messages))) {

                    // Same gate as the other protected items. An unverified user goes to login and
                    // an invalid profile goes to profile creation, each carrying the item's action
                    // code (507 here). onActivityResult opens the target when the returned data
                    // carries that code.
                    if (!StorageManager.getUserData().isMobileVerified()) {
                        openLoginActivity(false, 507);
                    } else {
                        if (!Utils.isValidLogin(StorageManager.getUserData())) {
                            openCreateProfileActivityForResult(507);
                        } else {
                            if (!(RydeBaseActivity.this instanceof MyMessageActivity)) {
                                openMessageActivity();
                            }
                        }
                    }
                } else if (menuListItem != null &&
                        menuListItem.getType().equals(getString(R.string.title_menu_payments))) {

                    if (!StorageManager.getUserData().isMobileVerified()) {
                        openLoginActivity(false, 503);
                    } else {
                        if (!Utils.isValidLogin(StorageManager.getUserData())) {
                            openCreateProfileActivityForResult(503);
                        } else {
                            // With Paytm enabled, a user with a wallet goes to WalletActivity and
                            // a user without one goes to AddWalletOptionActivity, each skipped if
                            // already on that screen. For example, a user with a wallet who is
                            // already on WalletActivity gets nothing. With Paytm disabled,
                            // WalletActivity always opens.
                            if (StorageManager.isPaytmEnabled()) {
                                if (StorageManager.getUserData().getHasWallet()
                                        && !(RydeBaseActivity.this instanceof WalletActivity)) {
                                    openWalletActivity();
                                } else {
                                    if (!(StorageManager.getUserData().getHasWallet())
                                            && !(RydeBaseActivity.this instanceof AddWalletOptionActivity)) {
                                        openAddWalletOptionActivity();
                                    }
                                }
                            } else {
                                openWalletActivity();
                            }

                        }
                    }
                } else if (menuListItem != null &&
                        menuListItem.getType().equals(getString(R.string.title_menu_config))) {
                    // Configurable items open a web screen with the item's own title and url.
                    openWebViewActivity((MenuListItem) adapterView.getItemAtPosition(position));
                } else if (menuListItem != null &&
                        menuListItem.getType().equals(getString(R.string.title_menu_my_rides))) {

                    // Action 506 is the my rides code, replayed in onActivityResult.
                    if (!StorageManager.getUserData().isMobileVerified()) {
                        openLoginActivity(false, 506);
                    } else {
                        if (!Utils.isValidLogin(StorageManager.getUserData())) {
                            openCreateProfileActivityForResult(506);
                        } else {
                            if (!(RydeBaseActivity.this instanceof MyRidesActivity)) {
                                openMyRidesActivity();
                            }
                        }
                    }
                } else if (menuListItem != null &&
                        menuListItem.getType().equals(getString(R.string.title_menu_refer_and_earn))) {

                    // Action 505 is the refer and earn code.
                    if (!StorageManager.getUserData().isMobileVerified()) {
                        openLoginActivity(false, 505);
                    } else {
                        if (!Utils.isValidLogin(StorageManager.getUserData())) {
                            openCreateProfileActivityForResult(505);
                        } else {
                            if (!(RydeBaseActivity.this instanceof ReferAndEarnActivity)) {
                                openReferAndEarnRideActivity(RydeBaseActivity.this);
                            }
                        }
                    }
                } else if (menuListItem != null &&
                        menuListItem.getType().equals(getString(R.string.title_menu_free_rides))) {

                    // Action 504 is the free rides code.
                    if (!StorageManager.getUserData().isMobileVerified()) {
                        openLoginActivity(false, 504);
                    } else {
                        if (!Utils.isValidLogin(StorageManager.getUserData())) {
                            openCreateProfileActivityForResult(504);
                        } else {
                            if (!(RydeBaseActivity.this instanceof FreeRideActivity)) {
                                openFreeRideActivity(RydeBaseActivity.this);
                            }
                        }
                    }
                } else if (menuListItem != null &&
                        menuListItem.getType().equals(getString(R.string.customer_care_label))) {

                    // The help screen opens unless it is already showing. It has no login gate.
                    if (!(RydeBaseActivity.this instanceof HelpActivity)) {
                        openHelpActivity();
                    }

                }else if (menuListItem != null &&
                        menuListItem.getType().equals(getString(R.string.title_account))) {

                    // The account screen opens only for a valid login; otherwise the tap does
                    // nothing.
                    if (Utils.isValidLogin(StorageManager.getUserData())) {
                        openAccountActivity();
                    }
                }else if (menuListItem != null &&
                        menuListItem.getType().equals(getString(R.string.title_app_setting))) {

                    // App settings open unless they are already the current screen.
                    if (!(RydeBaseActivity.this instanceof AppSettingActivity)) {
                        openAppSettingsActivity();
                    }
                }else if (menuListItem != null &&
                        menuListItem.getType().equals(getString(R.string.title_menu_rate_app))) {

                    // Rate app has no login gate and no check for the current screen.
                    openRateAppActivity();
                }else if (menuListItem != null &&
                        menuListItem.getType().equals(getString(R.string.title_menu_more))) {

                    // More menu opens unless it is already the current screen.
                    if (!(RydeBaseActivity.this instanceof MoreMenuActivity)) {
                        openMoreMenuActivity();
                    }
                }
            }
        }, 200);
    }

    private void openAppSettingsActivity() {
        startAnotherActivity(new Intent(this, AppSettingActivity.class));
    }

    private void openAccountActivity() {
        startAnotherActivity(new Intent(this, AccountActivity.class));
    }

    /**
     * open Help Activity
     */
    private void openHelpActivity() {
        // Sends the tap as an analytics event with the payload from getMyHelpClick.
        Analytics.sendEvent(getApplicationContext(), getMyHelpClick(), 0, "menu_usage_help_tap");
        startAnotherActivity(new Intent(this, HelpActivity.class));
    }

    /**
     * Payload {"action":"help_tap"}. If put fails, the exception is printed and an empty object is
     * returned.
     */
    private JSONObject getMyHelpClick() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "help_tap");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public void openCreateProfileActivityForResult(int actionType) {
        Intent intent = new Intent(getApplicationContext(), CreateProfileActivity.class);
        // The action code travels with the request, and the result is expected under request code
        // 301.
        intent.putExtra("actionType", actionType);
        startAnotherActivityForResult(intent, 301);
    }

    public void openWebViewActivity(MenuListItem menuListItem) {
        // The cancellation policy screen is reused as a generic web view by passing screenType
        // "configurable".
        Intent intent = new Intent(getApplicationContext(), CancellationPolicyActivity.class);
        intent.putExtra("screenType", "configurable");
        intent.putExtra("title", menuListItem.getTitle());
        intent.putExtra("url", menuListItem.getUrl());
        startAnotherActivity(intent);
    }

    /**
     * open Home Activity
     */
    public void openHomeActivity() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // Removes any activities above an existing Home instance and reuses that instance rather
        // than stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Opens the refer and earn screen from the given activity.
     */
    public void openReferAndEarnRideActivity(RydeBaseActivity rydeBaseActivity) {
        // The given activity serves as the analytics context and as the launcher, so the
        // transition rules of startAnotherActivity apply to it.
        Analytics.sendEvent(rydeBaseActivity, new JSONObject(), 0, "menu_usage_referandearn_tap");
        rydeBaseActivity.startAnotherActivity(new Intent(rydeBaseActivity, ReferAndEarnActivity.class));
    }

    /**
     * Opens the offers screen from the given activity.
     */
    public void openFreeRideActivity(RydeBaseActivity rydeBaseActivity) {

        Analytics.sendEvent(rydeBaseActivity, new JSONObject(), 0, "menu_usage_offers_tap");
        Intent i = new Intent(rydeBaseActivity, FreeRideActivity.class);
        // Marks the offers screen as opened from the menu and not from a payment option.
        i.putExtra(PaymentOptionActivity.IS_FROM_PAYMENT_OPTION, false);
        rydeBaseActivity.startAnotherActivity(i);
    }

    /**
     * Open message Activity.
     */
    public void openMessageActivity() {
        Analytics.sendEvent(getApplicationContext(), new JSONObject(), 0, "menu_usage_my_messages_tap");
        startAnotherActivity(new Intent(getApplicationContext(), MyMessageActivity.class));
    }

    public void openWalletActivity() {
        // Sends the event with the bank account payload from getPaymentsClick.
        Analytics.sendEvent(getApplicationContext(), getPaymentsClick(), 0, "menu_usage_payments_tap");
        startAnotherActivity(new Intent(getApplicationContext(), WalletActivity.class));
    }

    public void openAddWalletOptionActivity() {
        Analytics.sendEvent(getApplicationContext(), getPaymentsClick(), 0, "menu_usage_payments_tap");
        Intent intent = new Intent(getApplicationContext(), AddWalletOptionActivity.class);
        // "menu" tells the add wallet screen where it was opened from.
        intent.putExtra("screen_type", "menu");
        startAnotherActivity(intent);
    }

    /**
     * open rate app activity when choose rate app from menu list
     */
    public void openRateAppActivity() {
        Analytics.sendEvent(getApplicationContext(), new JSONObject(), 0, "menu_usage_rate_app_tap");
        // Starts directly with startActivity, which gives the same result as startAnotherActivity
        // for any class other than RideDetailActivity.
        startActivity(new Intent(getApplicationContext(), RateTheAppActivity.class));
    }

    public void openMyRidesActivity() {
        Analytics.sendEvent(getApplicationContext(), new JSONObject(), 0, "menu_usage_my_rides_tap");
        Intent intent = new Intent(getApplicationContext(), MyRidesActivity.class);
        // Opens the rides list in passenger mode.
        intent.putExtra("ride_as_passenger", true);
        startAnotherActivity(intent);
    }

    public void openMoreMenuActivity() {
        startAnotherActivity(new Intent(getApplicationContext(), MoreMenuActivity.class));
    }

    /**
     * Open profile Activity.
     */
    public void openProfileActivity() {
        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
        // The profile shown is the stored user's own, found by its id.
        intent.putExtra("userId", StorageManager.getUserData().getId());
        startAnotherActivity(intent);
    }

    /**
     * Open edit profile Activity.
     */
    public void openEditProfileActivity() {
        Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
        intent.putExtra("isEditMode", true);
        startAnotherActivity(intent);
    }

    public void openLoginActivity(boolean directOTP, int actionType) {
        // Results arrive under request code 304. REORDER_TO_FRONT brings an existing LoginActivity
        // to the front instead of creating another one. The title comes from getTitleName.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("isOTPSend", directOTP);
        intent.putExtra("actionType", actionType);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("title", getTitleName(actionType));
        startAnotherActivityForResult(intent, 304);
    }

    /**
     * Maps action codes to login screen titles. 503 and 512 both map to "Payments", and any
     * unlisted code, such as 500, returns an empty string.
     */
    public String getTitleName(int actionType) {
        String title = "";
        switch (actionType) {
            case 503:
                title = "Payments";
                break;
            case 504:
                title = "Offers & Discount";
                break;
            case 505:
                title = "Refer & Earn";
                break;
            case 506:
                title = "My Rydes";
                break;
            case 507:
                title = "Booking Requests";
                break;
            case 512:
                title = "Payments";
                break;
        }
        return title;
    }


    public void openCustomLoginActivity(boolean directOTP, int actionType, String image1,
                                        String image2, String image3, String title, String subTitle) {
        // image3 is sent under the key "name". Results arrive under request code 305.
        Intent intent = new Intent(getApplicationContext(), CustomLoginActivity.class);
        intent.putExtra("image1", image1);
        intent.putExtra("image2", image2);
        intent.putExtra("name", image3);
        intent.putExtra("title", title);
        intent.putExtra("subTitle", subTitle);
        intent.putExtra("isOTPSend", directOTP);
        intent.putExtra("actionType", actionType);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startAnotherActivityForResult(intent, 305);
    }

    public void openVerifyMobileActivity(boolean directOTP, int actionType) {
        // Results arrive under request code 100. The analytics event is sent after the screen
        // starts.
        Intent intent = new Intent(getApplicationContext(), VerifyMobileActivity.class);
        intent.putExtra("isOTPSend", directOTP);
        intent.putExtra("actionType", actionType);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startAnotherActivityForResult(intent, 100);
        Analytics.sendEvent(getApplicationContext(), new JSONObject(), 0, "mobile_verify_popup_next_tapped");
    }

    /**
     * Payload with existing_bank_account taken from the stored user. If put fails, an empty object
     * is returned.
     */
    public JSONObject getPaymentsClick() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("existing_bank_account", StorageManager.getUserData().isHasBankAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Error and success messages currently use the same short Snackbar on the content root.
     */
    protected void showErrorMessage(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    protected void showSuccessMessage(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Hook run from onActivityResult when the result code is 202 and no location branch applied.
     * Empty by default.
     */
    public void executeQuery() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 11 reads the current fine location permission instead of grantResults and passes
        // it to locationCheck as RESULT_OK or RESULT_CANCELED.
        if (requestCode == 11) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationCheck.onLocationOnOffResult(requestCode, RESULT_OK);
            } else {
                locationCheck.onLocationOnOffResult(requestCode, RESULT_CANCELED);
            }
        } else if (requestCode == 118) {
            // The permission asked by Utils.requestLocationPermission for an action: granted goes
            // on to the location setting, refused reaches the screen as a refused setting.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.requestLocationPermission(this, requestCode, null);
            } else {
                // onActivityResult skips its own handling for request 118 and only calls super.
                // Only subclass overrides see this refusal.
                onActivityResult(requestCode, RESULT_CANCELED, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restores the flag here because a result can be delivered before onResume runs.
        getSharedPreferences(logTag, Context.MODE_PRIVATE).edit().putBoolean("Running", true)
                .commit();
        // Result code 100 and request code 118 skip all handling below. Otherwise the location
        // branches run first and the action code replay follows independently.
        if (resultCode != 100 && requestCode != 118) {
            Dump.i(logTag, "MyResult find Rydebase " + requestCode + " Result code : " + resultCode);
            // Location setting results for requests 115 and 117 go to the running check. If
            // locationCheck is null, the other branches are tried instead.
            if (locationCheck != null && (requestCode == 115
                    || requestCode == 117)) {
                locationCheck.onLocationOnOffResult(requestCode, resultCode);
            } else if (requestCode == 126 ||
                    requestCode == 127 ||
                    requestCode == 125) {

                // For requests 125 to 127, success restarts the location logic and anything else
                // closes the screen.
                if (resultCode == RESULT_OK) {
                    initLocationLogic(getIntent());
                } else {
                    finish();
                }
            } else if (resultCode == 202) {
                executeQuery();
            }
            Dump.i(logTag, "requestCode " + requestCode + " resultCode " + resultCode);
            if (data != null) {
                // A missing extra gives -1, which matches no case, so nothing opens.
                int actionType = data.getIntExtra("actionType", -1);
                Dump.i(logTag, "actionType " + actionType);
                switch (actionType) {
                    case 500:
                        openProfileActivity();
                        break;
                    case 503:

                        // Differs from the drawer path: a user with a wallet who is already on
                        // WalletActivity falls through to the else-if and is sent to
                        // AddWalletOptionActivity, unless already on that screen.
                        if (StorageManager.isPaytmEnabled()) {

                            if (StorageManager.getUserData().getHasWallet()
                                    && !(RydeBaseActivity.this instanceof WalletActivity)) {
                                openWalletActivity();
                            } else if (!(RydeBaseActivity.this instanceof AddWalletOptionActivity)) {
                                openAddWalletOptionActivity();
                            }

                        } else {
                            openWalletActivity();
                        }

                        break;
                    case 504:
                        openFreeRideActivity(this);
                        break;
                    case 505:
                        openReferAndEarnRideActivity(this);
                        break;
                    case 506:
                        openMyRidesActivity();
                        break;
                    case 507:
                        openMessageActivity();
                        break;
                    // Action 508 can only come back from another screen, because the drawer never
                    // sends it.
                    case 508:
                        openEditProfileActivity();
                        break;

                }
            }
        }
        // super runs for every result, including the skipped ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Facebook app event session. The transition timer started next is stopped in
        // onResume.
        AppEventsLogger.deactivateApp(this);
        ((RydeApplication) this.getApplication()).startActivityTransitionTimer();
    }

    /**
     * Per instance. It keeps onAppResume from running on an activity's first resume.
     */
    private boolean firstResume = true;
    @Override
    protected void onResume() {
        // Set again because onStop cleared the flag.
        getSharedPreferences(logTag, Context.MODE_PRIVATE).edit().putBoolean("Running", true)
                .commit();
        Dump.i(logTag, "dismiss pending dialog-->" + dismissPending);
        // Retries a dismissal that could not happen while the activity was stopped.
        if (dismissPending) {
            Dump.i(logTag, "dismiss pending dialog");
            dismissDialog();
        }

        super.onResume();
        RydeApplication rydeApplication = (RydeApplication) this.getApplication();
        // inBackground is read before stopActivityTransitionTimer runs. The down time screen never
        // checks itself, and the result arrives at dataReceived(boolean).
        if (rydeApplication.inBackground && !(this instanceof DownTimeActivity)) {
            if (Utils.isNetworkAvailable(this)) {
                // Down time check when coming back from background
                new JsonDownTimeParser().getDownTimeStatus(this, QueryBuilder
                        .getDownTimeUrl(), this);
            }
        }

        // Runs only on a repeat resume while the app is flagged as in the background. For example,
        // a screen created while the app is flagged this way skips it on that first resume.
        if (!firstResume && rydeApplication.inBackground) {
            onAppResume();
        }

        ((RydeApplication) this.getApplication()).stopActivityTransitionTimer();

        firstResume = false;
    }

    @Override
    protected void onStop() {

        // Clearing the flag makes the dialog methods skip show and dismiss until onResume sets it
        // again.
        getSharedPreferences(logTag, Context.MODE_PRIVATE).edit().putBoolean("Running", false)
                .commit();

        super.onStop();

    }

    public boolean isActivityRunning() {
        // False if this tag's flag was never written.
        return getSharedPreferences(logTag, Context.MODE_PRIVATE).getBoolean("Running", false);
    }

    /**
     * The Google API client and location callbacks below are empty defaults for subclasses to
     * override.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onLocationAlreadyEnabled() {
    }


    @Override
    public void dataReceived(boolean showDownTimeView) {
        // On the down time screen, the result dismisses its progress dialog.
        if (this instanceof DownTimeActivity) {
            dismissDialog();
        }
        // Every other screen opens the down time screen only when the result asks for it.
        if (showDownTimeView && !(this instanceof DownTimeActivity)) {
            Utils.openDownTimeScreen(this);
        }

    }

    @Override
    public void dataReceived(ErrorData errorData, boolean cancelled) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the location check for screens reused by an incoming intent, such as Home
        // receiving "offerRyde".
        initLocationLogic(intent);

    }


    public void afterFoundLocationContinueWork(LatLng latLng) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    public void onUpGradeCancelListener() {
        // Finishes only when configuration is stored and the upgrade is marked forced. Otherwise,
        // cancelling the upgrade just continues.
        if (StorageManager.getConfigurationSetting() != null) {
            if (StorageManager.getConfigurationSetting().getUpgradeConfig().isForcedUpgrade()) {
                // forced upgrade: the user may not continue
                finish();
            }
        }
    }

    public void onAppResume() {
        Dump.i(logTag, "onAppResume");

        // Storage and SDK are initialised again when returning from the background.
        LocalStorage.init(getApplicationContext());
        SDK.init(Constants.debugFlag);

        //Check for force upgrade again
        if (!(this instanceof SplashActivity)) {
            // Splash is excluded from the force-upgrade alert.
            Utils.showForceUpgradeAlert(this);
        }

        // Push registration is sent once, when a device registration id and a user id both exist.
        // The sent flag is set right after the call, without waiting for any callback.
        if (!StorageManager.isGcmRegistrationIdSend() &&
                !Utils.isNullOrWhiteSpace(StorageManager.getDeviceRegId()) &&
                !Utils.isNullOrWhiteSpace(StorageManager.getUserData().getId())) {
            // Send the push registration id
            Analytics.initPushHandling(this, StorageManager.getDeviceRegId(), 0);
            StorageManager.setGcmRegistrationIdSend(true);
        }

        if (Utils.isNetworkAvailable(this)) {
            // The configuration fetch reports back to this activity as its
            // ConfigurationDataListener.
            new JsonConfigurationParser().getConfiguration(this, QueryBuilder
                    .getConfigurationUrl());
        }

        // User data is refreshed only when storage allows going home.
        if (StorageManager.isAllowedToGoHOme()) {
            updateUserData();
        }

        updateAppData();
        // Location logic uses the intent the activity currently holds.
        initLocationLogic(getIntent());
        Log.e("sync", "onAppResume");
    }

    /**
     * Only four screen types start the mandatory check, each passing its own short source string.
     * Other screens do nothing.
     */
    public void initLocationLogic(Intent intent) {
        if (this instanceof HomeActivity) {
            startMandatoryLocationCheck("h");
        } else if (this instanceof MyRydeDetailPassengerActivity) {
            startMandatoryLocationCheck("mopc");
        } else if (this instanceof MyRideLegDetailsActivity) {
            startMandatoryLocationCheck("modc");
        } else if (this instanceof MyMessageActivity) {
            startMandatoryLocationCheck("ml");
        }
    }

    public void startMandatoryLocationCheck(String source) {

        // The first call fixes the source for this activity. Later calls restart the same
        // instance, even if a different source is passed.
        if (locationCheck == null) {
            locationCheck = new MandatoryLocationCheck(this, source);
            locationCheck.startLocationCheck();
        } else {
            locationCheck.startLocationCheck();
        }
    }


    public void updateUserData() {

        // Needs network and a stored user id. Otherwise the stored profile is left as it is.
        if (Utils.isNetworkAvailable(getApplicationContext()) &&
                !Utils.isNullOrWhiteSpace(StorageManager.getUserData().getId())) {
            // hit profile api and update the stored profile
            new JsonProfileDataParser().getProfileData(this, new JsonProfileDataParser.ProfileDataListener() {
                        @Override
                        public void dataReceived(ErrorData errorData, ProfileData profileData) {
                            Dump.i(logTag, "profileData on App Resume : " + profileData);
                            // Stored user data is replaced only by a returned user that passes
                            // Utils.isValidUser, so a failed or partial response keeps the old
                            // data.
                            if (profileData != null && profileData.getUserData() != null &&
                                    Utils.isValidUser(profileData.getUserData())) {
                                StorageManager.setUserData(profileData.getUserData());
                            }
                        }
                    }
                    , QueryBuilder.getProfileQuery(StorageManager.getUserData().getId()));
        }
    }

    protected void getIdOnThread() {
        // No configured id type falls back to the advertising id, which is stored as the device
        // id.
        if (Utils.isNullOrWhiteSpace(StorageManager.getCurrentDeviceIdType())) {
            Dump.i(logTag, "DeviceId: - Device Config setting null, finding advertisement id as default");
            findAdvertisementId(true);
        } else {
            switch (StorageManager.getCurrentDeviceIdType()) {
                case "mac":
                    Dump.i(logTag, "DeviceId: - Finding mac as config says");
                    // For "mac", a MAC found on wlan0 becomes the device id. The advertising id is
                    // still fetched and stored, without replacing it, and the callback runs at
                    // once.
                    String macAddress = Utils.getMACAddress("wlan0");

                    if (!Utils.isNullOrWhiteSpace(macAddress)) {
                        DeviceId deviceId = new DeviceId();
                        deviceId.setValue(macAddress);
                        deviceId.setType("mac");
                        StorageManager.setDeviceId(deviceId);
                        // if finds mac then also wants to get advertisement id for uniqueness
                        findAdvertisementId(false);
                        executeIdCallBackMethod();
                    } else {

                        // If no MAC is found, the advertising id is used only when the alternate
                        // type is "advertiser_id". Otherwise nothing is stored and
                        // executeIdCallBackMethod is not called.
                        if (!Utils.isNullOrWhiteSpace(StorageManager.getAlternateDeviceIdtype()) &&
                                StorageManager.getAlternateDeviceIdtype().equalsIgnoreCase("advertiser_id")) {
                            Dump.i(logTag, "DeviceId: - Mac failed finding alternate advertisement id as config says");
                            findAdvertisementId(true);
                        }
                    }
                    break;
                case "advertiser_id":
                    Dump.i(logTag, "DeviceId: - Finding advertisement id as config says");
                    findAdvertisementId(true);
                    break;
                default:
                    Dump.i(logTag, "DeviceId: - Finding advertisement id as default value");
                    // Any unrecognised type is treated like "advertiser_id".
                    findAdvertisementId(true);
                    break;
            }
        }
    }

    /**
     * Written on the worker thread and read in the UI runnable. It is reset at the start of every
     * lookup.
     */
    String advertisementId = null;

    private void findAdvertisementId(final boolean setDeviceId) {
        advertisementId = null;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // A stored device id of type "advertiser_id" is reused without calling Play
                // services.
                if (StorageManager.getDeviceId() != null && StorageManager.getDeviceId().getType() != null
                        && StorageManager.getDeviceId().getType().equalsIgnoreCase("advertiser_id")) {
                    advertisementId = StorageManager.getDeviceId().getValue();
                } else {
                    String fetchingID = "";
                    try {
                        // getAdvertisingIdInfo blocks and may not be called on the main thread, so
                        // it runs on this worker thread.
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(RydeBaseActivity.this);
                        if (idInfo != null) {
                            fetchingID = idInfo.getId();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Each of the three caught failures falls back to the ANDROID_ID setting.
                        fetchingID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                        fetchingID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                        e.printStackTrace();
                        fetchingID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    }

                    // An empty result becomes a random UUID, so the fetch path always yields a
                    // non-empty id. Only the reuse path can leave advertisementId empty.
                    String fetchedID = Utils.isNullOrWhiteSpace(fetchingID) ? UUID.randomUUID().toString() : fetchingID;
                    advertisementId = fetchedID;
                }

                // Results are applied on the UI thread. The id is stored as the advertisement id
                // in every case, and it also becomes the device id and triggers the callback only
                // when setDeviceId is true.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!Utils.isNullOrWhiteSpace(advertisementId)) {
                            if (setDeviceId) {
                                DeviceId deviceId = new DeviceId();
                                deviceId.setValue(advertisementId);
                                deviceId.setType("advertiser_id");
                                StorageManager.setDeviceId(deviceId);
                                executeIdCallBackMethod();
                            }
                            StorageManager.setAdvertisementId(advertisementId);
                        }
                    }
                });
            }
        });
        thread.start();


    }

    /**
     * Hook called once a device id has been stored. Empty by default.
     */
    protected void executeIdCallBackMethod() {

    }

    protected void updateAppData() {
        // The badge count service starts only for a valid login.
        if (Utils.isValidLogin(StorageManager.getUserData())) {
            //if valid user then update badge count
            startService(new Intent(getApplicationContext(), UpdateBadgeCountService.class));
        }
    }
}
