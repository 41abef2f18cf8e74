/*
 * Runs the onboarding flow: a four-page pager whose first three pages show an image and a tagline,
 * and whose last page holds the mobile verification step. While the user swipes, onPageScrolled
 * fades the tagline and slides the activity-level title and verification view toward marker
 * positions. Global-layout listeners measure those markers on the last page, so the measurements
 * must exist before the swipe from page 2 to page 3 moves anything. The user leaves this screen by
 * skipping (to home, or through an anonymous create-user request answered in dataReceived) or by
 * passing verification (to home or to profile creation), and every exit finishes this activity.
 * onCreate also feeds install attribution into analytics, and on first launch asks for a batch of
 * runtime permissions whose outcomes are reported as analytics events.
 */
package com.draveto.launch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.ralrolor.mobihelp.Mobihelp;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.AppStoreSource;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.DataSyncUtility;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.home.HomeActivity;
import com.draveto.login.MobileVerificationView;
import com.draveto.profile.CreateProfileActivity;
import com.draveto.sdk.log.Dump;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity object is the callback target for page changes, clicks, the create-user result and
 * the verification outcome, so all of these share its fields.
 */
public class SwiperActivity extends RydeBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, LoginDataListener, MobileVerificationView.OnVerificationListener {


    /**
     * One dot per page, rebuilt on every initView; the selected page's dot is white and the rest
     * are grey.
     */
    private RydeTextView[] dotViews;
    ViewPager viewPager;
    private LinearLayout skipLayout;
    private RelativeLayout transparentLayout;
    MobileVerificationView mobileVerificationView;
    /**
     * These public static keys label the user fields that getpeople writes into the analytics
     * people object.
     */
    public static String userIdKey = "ryde_user_id";
    public static String emailKey = "email";
    public static String mobileKey = "mobile";
    public static String nameKey = "name";
    /**
     * Holds the last two positionOffset values from onPageScrolled; comparing them gives the swipe
     * direction, and a zero in either one skips the tagline fade.
     */
    private float currentOffset;
    private float previousOffset;
    /**
     * Drives the adapter count, the dot count and the offscreen limit, and pageCount - 1 (3) is
     * the index of the verification page.
     */
    private final int pageCount = 4;
    /**
     * Filled only on the first-run permission branch and left null otherwise; the rationale dialog
     * rebuilds its request from it, and areAllPermissionsGranted compares its size with the result
     * count.
     */
    ArrayList<String> appPermissions;

    /**
     * Text for pages 0 to 2 only; the last page shows no tagline.
     */
    private String[] taglines = new String[3];

    /**
     * Screen y of the activity-level verification view, recorded at the first layout that gives a
     * positive value; together with mobileTargetPosition it yields mobileTranslation.
     */
    int mobileViewTop = 0;
    RydeTextView titleView;
    int titleViewTop = 0;
    /**
     * Starts at 1 while the pager starts at 0, and changes only in onPageSelected, so analytics
     * events report "swiper_1" until the user selects a page.
     */
    public int currentPage = 1;
    /**
     * Screen locations of the hidden title and verification view on the last page, captured once
     * by that page's layout listener; they stay null until that page has been laid out.
     */
    int[] mobileTargetPosition = null;
    int[] titleTargetPosition = null;

    private RydeTextView taglineView;

    /**
     * Pixel distance from the current top to the target; onPageScrolled scales it by the offset.
     * Example: titleViewTop 300 and a target of 120 give -180, so at offset 0.5 the title sits 90
     * px higher.
     */
    public int titleTranslation;

    public int mobileTranslation;

    /**
     * Set by executeGetVerificationCallQuery when the response object carries a non-null
     * "exotel_number".
     */
    public String exotelNumber;

    /**
     * Overlay offering close, resend and call-me; shown on OTP timeout and hidden by the other
     * verification callbacks.
     */
    RelativeLayout callVerificationLayout;

    @Override
    public void setTag() {
        logTag = "SwiperActivity";
    }

    /**
     * The progress dialog shown here is dismissed in dataReceived, which receives the parser
     * result through this activity's LoginDataListener role. Offline, no request is made and
     * skipRequested stays true.
     */
    private void executeCreateUser() {
        if (Utils.isNetworkAvailable(this)) {
            showProgressDialog();
            JsonLoginDataParser dataParser = new JsonLoginDataParser();
            dataParser.getLoginData(this, this,
                    this, QueryBuilder.getAuthApiUrl(), QueryBuilder.getCreateUserPayload(this, StorageManager.getDeviceId()));
        } else {
            showNoInternetConnection();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Dump.i(logTag, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Dump.i(logTag, "onResume");

    }

    private void showNoInternetConnection() {
        Utils.showErrorMessage(this, getResources().getString(R.string.no_internet_found_subtitle));
    }

    /**
     * Order matters here: device id lookup, then attribution wiring, then initView(0) builds the
     * screen, and only after that is any error passed in the intent shown over it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device id may still be missing when attribution data arrives, so the callback below
        // checks it again before using it.
        if (StorageManager.getDeviceId() == null) {
            getIdOnThread();
        }


        // Without a stored configuration setting, this activity does no attribution setup at all.
        if (StorageManager.getConfigurationSetting() != null) {
            AppsFlyerLib.setAppsFlyerKey(StorageManager.getConfigurationSetting().getAppsflyerDevKey());
            AppsFlyerLib.sendTracking(getApplicationContext());

            AppsFlyerLib.setCurrencyCode("INR");

            AppsFlyerLib.registerConversionListener(this, new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {
                    // All handling runs on the UI thread through runOnUiThread, with the activity
                    // available as context for DataSyncUtility.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dump.i(logTag, "onInstallConversionDataLoaded: AppsFlyer -->" + map);
                            Map<String, String> conversionMapData = map;
                            // When a store source is set, the attribution source fields are
                            // rewritten before the data is logged, stored or sent.
                            if (!Utils.isNullOrWhiteSpace(AppStoreSource.source)) {
                                conversionMapData = updatedAppsFlyerParam(map);
                            }
                            Dump.i(logTag, "onInstallConversionDataLoaded: new map -->" + conversionMapData);

                            // The people profile is keyed by the device id value, then "_", then
                            // the user UUID.
                            if (StorageManager.getDeviceId() != null) {
                                Analytics.setPeople(getApplicationContext(), StorageManager.getDeviceId().getValue() + "_" + StorageManager.getUUIdForUser(), new JSONObject(conversionMapData), 0);
                                Analytics.setSuperProperty(getApplicationContext(), new JSONObject(conversionMapData), 0);
                            } else {
                                Dump.i(logTag, "Device id is still null");

                            }
                            // Stored as a JSON string, which getpeople later uses as the base of
                            // the people object.
                            StorageManager.setAppsflyerAttributionData(new JSONObject(conversionMapData).toString());
                            // The anonymous device sync is sent only while there is no valid user
                            // and no earlier unauthenticated send has been marked successful.
                            if (!Utils.isValidUser(StorageManager.getUserData()) && !StorageManager.isUnAuthenticatedSyncAppsFlyerDataSendSuccessful()) {
                                DataSyncUtility.sendAppsflyerData(SwiperActivity.this, getApplicationContext(), DataSyncUtility.Data_Type.UNAUTHENTICATED_DEVICE_DATA);
                            }
                        }
                    });


                }

                @Override
                public void onInstallConversionFailure(String s) {
                    Dump.i(logTag, "onInstallConversionFailure: AppsFlyer -->" + s);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    Dump.i(logTag, "onAppOpenAttribution: AppsFlyer -->" + map);
                }
            });
        }

        StorageManager.setIsUpdateTimeStamp(false);
        initView(0);
        getIntent().getIntExtra("errorCode", 0);
        // A non-blank "error" extra sets the first-time-home flag and shows the message in a
        // dialog, where it is rendered as HTML.
        String errorStr = getIntent().getStringExtra("error");
        if (!Utils.isNullOrWhiteSpace(errorStr)) {
            StorageManager.setFirstTimeHome(true);
            showErrorDialog(errorStr);
        }
    }

    /**
     * The whole screen is rebuilt at page 0. The new intent is not passed to setIntent, so
     * getIntent in openHomeActivity still returns the first launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView(0);
    }

    // Replaces the attribution source values with the app store source
    final Map<String, String> updatedAppsFlyerParam(Map<String, String> map) {
        // The map is changed in place and returned. Only keys already present are overwritten:
        // {media_source: x} gets the store source, and no campaign key is added.
        if (map.containsKey("media_source")) {
            map.put("media_source", AppStoreSource.source);
        }
        if (map.containsKey("campaign")) {
            map.put("campaign", AppStoreSource.source);
        }
        return map;
    }

    /**
     * Result of the create-user request. A valid user is stored and sent home; openHomeActivity
     * reads skipRequested before it is reset at the end, so the skip path does not forward the
     * intent's data.
     */
    @Override
    public void dataReceived(ErrorData error, UserData data) {
        dismissDialog();

        if (data != null && Utils.isValidUser(data)) {
            StorageManager.setUserData(data);
            StorageManager.setAllowedToGoHome(true);
            openHomeActivity();

        } else if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage()) && error.getCode() != null && error.getCode().equalsIgnoreCase(String.valueOf(403))) {
            // The dialog is used only for an error code equal to "403" (case ignored) with a
            // non-blank message; a null error or any other code gets the generic message.
            showErrorDialog(error.getMessage());
        } else {
            Utils.showErrorMessage(SwiperActivity.this, getResources().getString(R.string.some_went_wrong));
        }
        skipRequested = false;
    }


    /**
     * Set by the skip tap; openHomeActivity uses it to decide whether to forward the launching
     * intent's action and data, and dataReceived clears it.
     */
    private boolean skipRequested = false;

    /**
     * Builds the full screen and can run more than once (onCreate and onNewIntent), so every view,
     * listener and receiver registration here is created again on each call.
     */
    private void initView(int position) {


        // Reloaded from resources on each call, so they always match the current configuration.
        taglines[0] = getResources().getString(R.string.swiper_first_page_tagline);
        taglines[1] = getResources().getString(R.string.swiper_second_page_tagline);
        taglines[2] = getResources().getString(R.string.swiper_third_page_tagline);

        // The receiver of the view being replaced goes with it.
        if (mobileVerificationView != null && mobileVerificationView.getSMSReceiver() != null) {
            unregisterReceiver(mobileVerificationView.getSMSReceiver());
        }
        setContentView(R.layout.swiper_layout);
        skipLayout = (LinearLayout) findViewById(R.id.actionSkip);
        skipLayout.setOnClickListener(this);
        transparentLayout = (RelativeLayout) findViewById(R.id.transparentLayout);
        mobileVerificationView = (MobileVerificationView) findViewById(R.id.mobileVerificationView);
        mobileVerificationView.init(SwiperActivity.this);
        mobileVerificationView.setOnVerificationListener(this);


        callVerificationLayout = (RelativeLayout) findViewById(R.id.callVerificationLayout);
        // The overlay starts hidden, and its touch listener returns true so touches on it never
        // reach the pager underneath.
        callVerificationLayout.setVisibility(View.GONE);
        callVerificationLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ((RydeTextView) callVerificationLayout.findViewById(R.id.btnClose)).setOnClickListener(this);
        ((RydeTextView) callVerificationLayout.findViewById(R.id.btnResendOtp)).setOnClickListener(this);
        ((RydeTextView) callVerificationLayout.findViewById(R.id.btnCallMe)).setOnClickListener(this);

        // The receiver listens for the SMS_RECEIVED action; it is unregistered in onDestroy and
        // again before the next initView replaces the view.
        if (mobileVerificationView.getSMSReceiver() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(mobileVerificationView.getSMSReceiver(), filter);
        }

        // This listener is never removed and runs on every layout, but the mobileViewTop <= 0
        // check keeps the first positive reading.
        mobileVerificationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mobileViewTop <= 0) {
                    int[] locations = new int[2];
                    mobileVerificationView.getLocationOnScreen(locations);
                    mobileViewTop = locations[1];
                }
            }
        });
        titleView = (RydeTextView) findViewById(R.id.title);

        titleView.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT));
        taglineView = (RydeTextView) findViewById(R.id.tagline);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 with 4 pages keeps every page instantiated from the start, so the last
        // page's layout listener can measure its markers before the user reaches it.
        viewPager.setOffscreenPageLimit(pageCount - 1);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.addOnPageChangeListener(this);


        LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.dotsLayout);
        dotViews = new RydeTextView[pageCount];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Clears the dots from an earlier initView before adding new ones.
        dotsLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            dotViews[i] = new RydeTextView(getApplicationContext());
            dotViews[i].setLayoutParams(layoutParams);
            // Each dot is one glyph drawn in the icon font at 8 dip.
            dotViews[i].setText("\ue60e");
            dotViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            dotViews[i].setTextColor(getResources().getColor(R.color.grab_light_grey));
            dotViews[i].setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT));
            dotViews[i].setPadding(5, 0, 5, 0);
            dotsLayout.addView(dotViews[i]);
        }


        // Marks page 0; onPageSelected recolours the dots after that.
        dotViews[0].setTextColor(getResources().getColor(R.color.white));

        viewPager.setCurrentItem(position);
        getDisplaySize(SwiperActivity.this);

        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (titleViewTop <= 0) {
                    int[] location = new int[2];
                    titleView.getLocationOnScreen(location);
                    titleViewTop = location[1];
                }
            }
        });
        // The first-run flag is cleared before asking, so the request is not repeated on a later
        // launch or initView even if it is denied.
        if (StorageManager.isSwiperFirstTime() && !Utils.isVersionBelowM()) {
            StorageManager.setSwiperFirstTime(false);
            appPermissions = new ArrayList<>();
            Dump.i(logTag, "Above M");
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED) {
                appPermissions.add(Manifest.permission.GET_ACCOUNTS);
            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                appPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // If either SMS permission is missing, both are requested together.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_SMS)
                    != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                appPermissions.add(Manifest.permission.RECEIVE_SMS);
                appPermissions.add(Manifest.permission.READ_SMS);
            }

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                appPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Nothing is requested when every checked permission is already granted.
            if (appPermissions.size() > 0) {
                Dump.i(logTag, "Request permisios");
                String[] permissions = new String[appPermissions.size()];
                for (int i = 0; i < appPermissions.size(); i++) {
                    permissions[i] = appPermissions.get(i);
                }

                // When no rationale is pending for any listed permission, the request goes out at
                // once with code 2, which onRequestPermissionsResult matches. Otherwise the
                // explanation dialog comes first: OK sends the same request, Cancel sends nothing.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECEIVE_SMS) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.READ_SMS) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.READ_PHONE_STATE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.CALL_PHONE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.GET_ACCOUNTS)) {
                    ActivityCompat.requestPermissions(this,
                            permissions,
                            2);
                } else {
                    // Explain the permissions before requesting them again
                    new android.support.v7.app.AlertDialog.Builder(this)
                            .setMessage(getString(R.string.message_generic_permission))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Rebuilds the array from appPermissions at the moment of the
                                    // click.
                                    String[] permissions = new String[appPermissions.size()];
                                    for (int i = 0; i < appPermissions.size(); i++) {
                                        permissions[i] = appPermissions.get(i);
                                    }

                                    ActivityCompat.requestPermissions(SwiperActivity.this,
                                            permissions,
                                            2);
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .create()
                            .show();
                }
            }
        }

    }

    /**
     * Runs on every scroll frame; it slides views during the page 2 to 3 transition and
     * cross-fades the tagline on the others.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        hideKeyboard();
        // Movement is linear in the offset: 0 leaves the views in place and 1 applies the full
        // translation. Offsets up to 0.0001 are ignored so a settled page is not moved.
        if (position == 2 && !(positionOffset <= .0001)) {

            float titleMoveAmountY = titleTranslation * positionOffset;
            titleView.setTranslationY(titleMoveAmountY);
            titleView.requestLayout();

            float mobileMoveAmountY = mobileTranslation * positionOffset;
            mobileVerificationView.setTranslationY(mobileMoveAmountY);
            mobileVerificationView.requestLayout();
            Dump.i(logTag, "POSITION: setting animation position");

        }

        new DecimalFormat("#0.00");
        // Shifts the window before comparing, so currentOffset > previousOffset means the swipe is
        // moving toward the next page.
        previousOffset = currentOffset;
        currentOffset = positionOffset;

        // Fade the tagline out and in while swiping between pages
        if (position == 4 || currentOffset == 0.0 || previousOffset == 0.0) {

        } else {
            // Alpha curve: below .5 it is 1 - 1.5x (0.2 gives 0.7); from .5 to .51 it is 0 while
            // the text swaps; up to .9 it is x - .24/x (0.6 gives 0.2, 0.8 gives 0.5); above .9 it
            // is 1.
            if (positionOffset < .5) {
                taglineView.setAlpha(1 - (positionOffset * 1.5f));
            } else {
                if (positionOffset >= .5 && positionOffset <= .51) {
                    taglineView.setAlpha(0);
                } else {
                    if (positionOffset > .9) {
                        taglineView.setAlpha(1);
                    } else {
                        taglineView.setAlpha(positionOffset - (.24f / positionOffset));
                    }
                }
            }

            // Moving forward, pages 0 and 1 switch to the next tagline only inside the .5–.51
            // window. A frame that skips that window leaves the text unchanged until
            // resetDotsLayout sets it on settle. From page 2 the tagline is hidden past halfway.
            if (currentOffset > previousOffset) {
                taglineView.setVisibility(View.VISIBLE);
                if (position < 2) {
                    if (positionOffset >= .5 && positionOffset <= .51) {
                        taglineView.setText(taglines[position + 1]);
                    }
                } else if (position >= 2) {
                    if (positionOffset > .5) {
                        taglineView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Moving backward, the text of page position is shown below halfway; between pages
                // 2 and 3 the tagline is hidden past halfway.
                if (positionOffset < .5) {
                    taglineView.setText(taglines[position]);
                }
                if (position == 2 && positionOffset > .5) {
                    taglineView.setVisibility(View.GONE);
                } else {
                    taglineView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Settles the page state: currentPage, dots and tagline, then the page-specific title size and
     * overlay visibility.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        resetDotsLayout(position);
        // If the selected page is the last page
        if (position == 3) {
            transparentLayout.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
            // The title is enlarged to 70 dip on the verification page and set back to 50 dip on
            // the others.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);

            // After 100 ms, if the verification view is still above its target, both views snap to
            // their targets. Screen y includes the status bar, so its height is subtracted for
            // setY, on the basis that the parent starts just below it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    int[] locations = new int[2];
                    mobileVerificationView.getLocationOnScreen(locations);
                    if (locations[1] < mobileTargetPosition[1]) {
                        Dump.i(logTag, "POSITION: setting final position of mobile verification view" + mobileTargetPosition[1]);
                        mobileVerificationView.setY(mobileTargetPosition[1] - getStatusBarHeight());
                        mobileVerificationView.invalidate();

                        titleView.setY(titleTargetPosition[1] - getStatusBarHeight());
                        titleView.invalidate();
                    }
                }
            }, 100);


        } else {
            transparentLayout.setVisibility(View.VISIBLE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
            skipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Both the activity-level skip and the last page's skip share this handler, as do the
     * overlay's three buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionSkip:

                // A failed analytics event is swallowed so the skip still goes ahead.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("screen_source", "swiper_" + currentPage);
                    Analytics.sendEvent(this, jsonObject, 0, "swiper_skip_tapped");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Set before branching so that openHomeActivity, reached now or later through
                // dataReceived, knows the exit came from skip.
                skipRequested = true;

                // A valid stored user goes home at once; otherwise an anonymous user is created
                // first.
                if (Utils.isValidUser(StorageManager.getUserData())) {
                    StorageManager.setAllowedToGoHome(true);
                    openHomeActivity();
                } else {
                    executeCreateUser();
                }
                break;
            case R.id.btnClose:
                callVerificationLayout.setVisibility(View.GONE);
                break;
            case R.id.btnCallMe:
                // call me event
                executeGetVerificationCallQuery();
                break;
            case R.id.btnResendOtp:
                // Resend hides the overlay and passes the request to the verification view.
                callVerificationLayout.setVisibility(View.GONE);
                mobileVerificationView.executeReSendOTPQuery();
                break;
        }
    }

    /**
     * Without a skip, the new intent carries this activity's launching action and data so a deep
     * link reaches home. Finishing removes the swiper from the back stack.
     */
    @Override
    public void openHomeActivity() {

        if (skipRequested) {
            startAnotherActivity(new Intent(getApplicationContext(), HomeActivity.class));
        } else {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setAction(getIntent().getAction());
            intent.setData(getIntent().getData());
            startAnotherActivity(intent);
        }

        finish();

    }

    /**
     * Looks up the platform dimen by name and returns 0 when no such resource exists (resourceId
     * 0).
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Runs when a page settles and sets the tagline text straight from resources, which covers any
     * midpoint swap that onPageScrolled missed. The last page hides the tagline.
     */
    private void resetDotsLayout(int index) {
        if (index == pageCount - 1) {
            taglineView.setVisibility(View.GONE);
        } else {
            taglineView.setVisibility(View.VISIBLE);
        }
        // All dots are reset to grey before the selected one is set to white.
        for (int i = 0; i < pageCount; i++) {
            dotViews[i].setTextColor(getResources().getColor(R.color.grab_light_grey));
        }
        dotViews[index].setTextColor(getResources().getColor(R.color.white));
        if (index == 0) {
            taglineView.setText(getResources().getString(R.string.swiper_first_page_tagline));
        } else if (index == 1) {
            taglineView.setText(getResources().getString(R.string.swiper_second_page_tagline));
        } else if (index == 2) {
            taglineView.setText(getResources().getString(R.string.swiper_third_page_tagline));
        }

    }


    /**
     * Returns the default display size in pixels through Display.getSize.
     */
    public Point getDisplaySize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }


    /**
     * An inner adapter that reads and writes the activity's fields. isViewFromObject and
     * destroyItem cast to RelativeLayout, so both page layouts need a RelativeLayout root.
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Taken from the activity's layout inflater service when the adapter is created.
         */
        private LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // The last index uses its own layout; the other pages share one layout and differ only
            // in their image.
            if (position == pageCount - 1) {
                view = inflater.inflate(R.layout.swiper_last_page, container, false);
            } else {
                view = inflater.inflate(R.layout.swiper_page_1, container, false);
            }

            ImageView imageView = null;
            if (position < pageCount - 1) {
                imageView = (ImageView) view.findViewById(R.id.swiper_image_view);

                // Tapping an image hides the keyboard and, 100 ms later, moves to the next page;
                // images exist only on pages 0 to 2, so the next page is at most 3.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position < pageCount) {
                            hideKeyboard();
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(position + 1);
                            }
                        }, 100);
                    }


                });

                container.addView(view);
            } else {
                // The title and verification view on this page stay invisible and serve only as
                // position markers; the activity-level views are moved onto them.
                LinearLayout skipLayout = (LinearLayout) view.findViewById(R.id.actionSkip);
                skipLayout.setOnClickListener(SwiperActivity.this);
                final RydeTextView titleView = (RydeTextView) view.findViewById(R.id.title);
                final MobileVerificationView mobileView = (MobileVerificationView) view.findViewById(R.id.mobileVerificationLayout);
                titleView.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT));
                titleView.setVisibility(View.INVISIBLE);
                mobileView.setVisibility(View.INVISIBLE);

                // Target positions are captured once, but both translations are recomputed on
                // every layout. Example: mobileViewTop 900 and a target y of 400 give -(900 - 400)
                // = -500, a 500 px rise at full offset; while the tops are still 0, the
                // translation equals the target y.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (titleTargetPosition == null) {
                            titleTargetPosition = new int[2];
                            titleView.getLocationOnScreen(titleTargetPosition);
                        }
                        titleTranslation = titleTargetPosition[1] - titleViewTop;


                        if (mobileTargetPosition == null) {
                            mobileTargetPosition = new int[2];
                            Dump.i(logTag, "Updating destination position " + mobileTargetPosition[1]);

                            mobileView.getLocationOnScreen(mobileTargetPosition);
                        }
                        mobileTranslation = -(mobileViewTop - mobileTargetPosition[1]);

                    }
                });
                RydeTextView taglineView = (RydeTextView) view.findViewById(R.id.tagline);
                container.addView(view);
            }

            // Pages 0 to 2 each load a fixed drawable URI; on the last page imageView is null and
            // no branch matches.
            if (position == 0) {
                Utils.getImageLoader(getApplicationContext()).displayImage("drawable://2130837859", imageView);
            } else if (position == 1) {
                Utils.getImageLoader(getApplicationContext()).displayImage("drawable://2130837860", imageView);
            } else if (position == 2) {
                Utils.getImageLoader(getApplicationContext()).displayImage("drawable://2130837861", imageView);
            }
            return view;
        }

        /**
         * Removes the page view and depends on the same RelativeLayout root as isViewFromObject.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }
    }


    /**
     * Logs the returned permissions and handles only request code 2.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        for (String per : permissions) {
            Dump.i(logTag, "Permission " + per);
        }
        switch (requestCode) {
            case 2: {
                // An empty permissions array, which the platform returns when the request is
                // interrupted, is ignored.
                if (permissions.length > 0 && requestCode == 2) {

                    // When all are granted, one granted event goes out for each recognised
                    // permission; READ_SMS and ACCESS_FINE_LOCATION send none.
                    if (areAllPermissionsGranted(grantResults)) {
                        for (String permission : permissions) {
                            if (permission.equals(Manifest.permission.GET_ACCOUNTS)) {
                                Analytics.sendEvent(this, Utils.getContactsObject(true), 0, "app_permissions");
                            } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Analytics.sendEvent(this, Utils.getMemoryCardObject(true), 0, "app_permissions");
                            } else if (permission.equals(Manifest.permission.RECEIVE_SMS)) {
                                Analytics.sendEvent(this, Utils.getSMSObject(true), 0, "app_permissions");
                            } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                                Analytics.sendEvent(this, Utils.getPhoneObject(true), 0, "app_permissions");
                            }
                        }
                    } else {
                        // Each recognised permission sends an event with its own result, and cc
                        // counts the denials among those four. Because READ_SMS is not counted, a
                        // denied SMS pair adds only 1.
                        int cc = 0;
                        for (int i = 0; i < permissions.length; i++) {
                            if (permissions[i].equals(Manifest.permission.GET_ACCOUNTS)) {
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    Analytics.sendEvent(this, Utils.getContactsObject(true), 0, "app_permissions");
                                } else {
                                    cc++;
                                    Analytics.sendEvent(this, Utils.getContactsObject(false), 0, "app_permissions");
                                }
                            } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    Analytics.sendEvent(this, Utils.getMemoryCardObject(true), 0, "app_permissions");
                                } else {
                                    cc++;
                                    Analytics.sendEvent(this, Utils.getMemoryCardObject(false), 0, "app_permissions");
                                }
                            } else if (permissions[i].equals(Manifest.permission.RECEIVE_SMS)) {
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    Analytics.sendEvent(this, Utils.getSMSObject(true), 0, "app_permissions");
                                } else {
                                    cc++;
                                    Analytics.sendEvent(this, Utils.getSMSObject(false), 0, "app_permissions");
                                }
                            } else if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    Analytics.sendEvent(this, Utils.getPhoneObject(true), 0, "app_permissions");
                                } else {
                                    cc++;
                                    Analytics.sendEvent(this, Utils.getPhoneObject(false), 0, "app_permissions");
                                }
                            }
                        }

                        String tittleId = getString(R.string.title_generic_permission_denied);
                        // More than one counted denial gives the plural title. Example: contacts
                        // and storage denied gives cc 2 and the plural title.
                        if (cc > 1) {
                            tittleId = getString(R.string.title_generic_permission_denied_plural);
                        }


                        // Shown whenever the result is not all granted, even with cc 0 (for
                        // example, only location denied); OK just closes it.
                        new android.support.v7.app.AlertDialog.Builder(this)
                                .setTitle(tittleId)
                                .setMessage(getString(R.string.message_generic_permission_denied))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create()
                                .show();
                    }
                }
                return;
            }
        }
    }

    /**
     * Returns true only when the result count matches appPermissions (or the list is null) and
     * every result is granted. Example: 5 requested with 4 results returns false even if all 4 are
     * granted.
     */
    private boolean areAllPermissionsGranted(final int[] grantResults) {
        Dump.i(logTag, "grantResults.length " + grantResults.length);
        Dump.i(logTag, "appPermissions.size() " + (appPermissions == null ? "unknown" : String.valueOf(appPermissions.size())));
        // With a null list the count check is skipped and only the results themselves decide.
        if (appPermissions == null || grantResults.length == appPermissions.size()) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }


    /**
     * An OTP timeout brings up the overlay offering call-me or resend.
     */
    @Override
    public void onOtpTimeOut() {
        callVerificationLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the overlay if it has been built.
     */
    @Override
    public void onOtpResentRequested() {
        if (callVerificationLayout != null) {
            callVerificationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVerificationCancled() {
        callVerificationLayout.setVisibility(View.GONE);
    }


    /**
     * Verified and allowed-to-go-home are stored before branching, so both exits carry them.
     */
    @Override
    public void onVerificationSuccess(UserData userData) {
        StorageManager
                .setMobileVerified(true);

        StorageManager
                .setAllowedToGoHome(true);
        // A non-blank name marks an existing user; a null user or a missing name goes to profile
        // creation and is reported as a new user.
        if (userData != null && !Utils.isNullOrWhiteSpace(userData.getName())) {

            Analytics.sendEvent(this, getVerificationCompletedData(userData.getPhoneNumber(), false), 0, "verification_usage_completed");
            StorageManager.setUserData(userData);

            if (StorageManager.getUserData() != null) {
                // Clears earlier support data first so fields from a previous user are not kept,
                // then adds each non-blank field read back from storage.
                Mobihelp.clearCustomData(this);
                if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getName())) {
                    Mobihelp.addCustomData("name", StorageManager.getUserData().getName());
                    Mobihelp.setUserFullName(this, StorageManager.getUserData().getName());
                }
                if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getEmail())) {
                    Mobihelp.addCustomData("email", StorageManager.getUserData().getEmail());
                    Mobihelp.setUserEmail(this, StorageManager.getUserData().getEmail());
                }

                if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getId())) {
                    // The user id also becomes the attribution customer user id.
                    AppsFlyerLib.setCustomerUserId(StorageManager.getUserData().getId());
                    Mobihelp.addCustomData("ibiboryde_user_id", StorageManager.getUserData().getId());
                }

                if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getPhoneNumber())) {
                    Mobihelp.addCustomData("phone_number", StorageManager.getUserData().getPhoneNumber());
                }

            }


            Analytics.setUserIdentity(getApplicationContext(), userData.getId(), 0);
            Analytics.setPeople(getApplicationContext(), userData.getId(), getpeople(userData), 0);
            Analytics.setSuperProperty(getApplicationContext(), Utils.getSuperProperty(userData), 0);
            updateAppData();
            openHomeActivity();
            Toast.makeText(this, "Welcome " + userData.getName(), Toast.LENGTH_LONG).show();
        } else {

            // Passes null as the phone when there is no user data; see
            // getVerificationCompletedData.
            Analytics.sendEvent(getApplicationContext(), getVerificationCompletedData(userData != null ? userData.getPhoneNumber() : null, true), 0, "verification_usage_completed");
            openCreateProfileActivity();
        }
    }

    /**
     * Forwards this activity's intent data with ACTION_VIEW and the fromSwiper flag, then
     * finishes.
     */
    public void openCreateProfileActivity() {

        Intent intent = new Intent(this, CreateProfileActivity.class);
        intent.putExtra("fromSwiper", true);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(getIntent().getData());
        startAnotherActivity(intent);
        finish();


    }


    /**
     * Errors are ignored and the partial object is returned; putting a null phone removes the
     * "mobile" key instead of storing null.
     */
    private JSONObject getVerificationCompletedData(String phoneNumber, boolean isNewUser) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("verification_success", true);
            jsonObject.put("screen_source", "swiper_"+currentPage);
            jsonObject.put("is_new_user", isNewUser);
            jsonObject.put("mobile", phoneNumber);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * A null user returns null. Otherwise the stored attribution JSON is the base and the user
     * fields overwrite same-named keys. If the stored text is not valid JSON, the constructor
     * throws before assignment and null is returned.
     */
    public static JSONObject getpeople(UserData user) {
        JSONObject jsonObject = null;
        if (user != null) {
            try {
                // With no stored attribution, the object starts empty.
                if (StorageManager.getAppsflyerAttributionData() != null) {
                    jsonObject = new JSONObject(StorageManager.getAppsflyerAttributionData());
                } else {
                    jsonObject = new JSONObject();
                }
                jsonObject.put(userIdKey, user.getId());
                jsonObject.put(emailKey, user.getEmail());
                jsonObject.put(mobileKey, user.getPhoneNumber());
                jsonObject.put(nameKey, user.getName());
                jsonObject.put("fb_login_success", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Releases the SMS receiver registered in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mobileVerificationView != null && mobileVerificationView.getSMSReceiver() != null)
            unregisterReceiver(mobileVerificationView.getSMSReceiver());
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Does nothing when no view has focus; it is called on every scroll frame.
     */
    final void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * The message is parsed as HTML; a blank error leaves the dialog with no message, and the OK
     * button closes it.
     */
    public void showErrorDialog(String error) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_DialogTheme);


        if (!Utils.isNullOrWhiteSpace(error)) {
            builder.setMessage(Html.fromHtml(error));
        }
        final AlertDialog dialog = builder.create();
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /*
    get verification CALL api call
     */
    private void executeGetVerificationCallQuery() {
        // The event is sent before the network check, so it is recorded even when offline.
        Analytics.sendEvent(this, getResendOtpSMSData(), 0, "verification_usage_resend_otp_call");
        if (Utils.isNetworkAvailable(this)) {
            showProgressDialog();


            BaseDataParser baseDataParser = new BaseDataParser();

            baseDataParser.post(this, QueryBuilder.getVerificationCallUrl(), new BaseDataListener() {

                @Override
                public void dataReceived(final ErrorData error, JSONObject data) {

                    // Only an error with a non-blank message counts as failure; otherwise the
                    // overlay is hidden and the call confirmation is shown.
                    if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
                        dismissDialog();
                        Utils.showErrorMessage(SwiperActivity.this, "Something went wrong...");
                    } else {
                        dismissDialog();
                        callVerificationLayout.setVisibility(View.GONE);
                        Dump.i(logTag, data.toString());
                        Utils.showSuccessMessage(SwiperActivity.this, "You will get a call from us in few seconds.");
                        try {
                            // A missing or non-object "response" leaves exotelNumber unchanged,
                            // and parse failures are only printed.
                            if (!data.isNull("response") && data.get("response") instanceof JSONObject) {
                                JSONObject jsonObject = data.getJSONObject("response");
                                if (!jsonObject.isNull("exotel_number"))
                                    exotelNumber = jsonObject.getString("exotel_number");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            });

        } else {
            showNoInternetConnection();
        }
    }

    /**
     * Reads the typed number from the verification view's edit field; any exception leaves a
     * partial object.
     */
    private JSONObject getResendOtpSMSData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("screen_source", "swiper_" + currentPage);
            jsonObject.put("mobile", (((EditText) mobileVerificationView.findViewById(R.id.edtMobileNumber)).getText().toString()));
        } catch (Exception e) {
        }
        return jsonObject;
    }

}
