/*
 * Runs the app's home screen: a toolbar with a message badge and a drawer toggle above a three-tab
 * pager (home, find, offer). onCreate and onNewIntent first route the incoming intent. An EXIT
 * action goes to SwiperActivity, and a deep link or notification for a user who fails
 * Utils.isValidUser goes to SplashActivity and clears StorageManager's go-ahead flag. Otherwise
 * loadScreen, reached through initHomeScreen, builds or refreshes the shared fragments list, acts
 * on the intent's action and extras, and starts the profile, moderation-popup and update-token
 * queries whose results return through the dataReceived callbacks. State kept across these calls,
 * chiefly the current intent, refreshHomeRequested and actionPending, decides whether a later call
 * rebuilds the pager, refreshes the home page or only switches tabs.
 */
package com.draveto.home;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.ralrolor.mobihelp.Mobihelp;
import com.ralrolor.mobihelp.MobihelpCallbackStatus;
import com.ralrolor.mobihelp.UnreadUpdatesCallback;
import com.google.android.gms.maps.model.LatLng;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.chat.MyMessageActivity;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.LocationPermissionCancelListener;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.grabride.FindRydeFragment;
import com.draveto.launch.SplashActivity;
import com.draveto.launch.SwiperActivity;
import com.draveto.offerride.OfferRydeFragment;
import com.draveto.profile.DialogCancelListener;
import com.draveto.profile.JsonProfileDataParser;
import com.draveto.profile.ProfileData;
import com.draveto.pushnotification.GCM;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the listener to the three JSON parsers it starts, and registers with
 * StorageManager as a shared-preference listener so badge changes reach onSharedPreferenceChanged.
 */
public class HomeActivity extends RydeBaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, LocationPermissionCancelListener, IUpdateTokenQueryDataListener, JsonModerationDataParser.ModerationPopupDataListener, DialogCancelListener, JsonProfileDataParser.ProfileDataListener {

	/**
	 * Points at pager entry 1; loadScreen sets it on each call, either by creating it or by
	 * reading it back from the list.
	 */
	private FindRydeFragment findRydeFragment;
	/**
	 * Points at pager entry 2; loadScreen sets it only when the stored user is not a chauffeur.
	 */
	private OfferRydeFragment offerRydeFragment;
	private RydeTextView menuIconText;
	private RydeTextView badgeView;
	private RelativeLayout badgerLayout;
	private ProgressBar toolbarProgressBar;
	Activity activity;
	private TabLayout tabLayout;
	/**
	 * Decoded form of the base64 "data" query parameter of a deep link, passed to
	 * Utils.prepareIntentForActivity.
	 */
	private String deepLinkData;
	public static String deepLinkingKey = "deepLinking";
	/**
	 * Extra key under which handleLocationHomeWidgetDialog puts the widget position on the action
	 * intent.
	 */
	public static String widgetPositionKey = "widgetPosition";
	private Toolbar toolbar;
	private ViewPager viewPager;
	/**
	 * Button whose action intent startServiceOrLocation starts once the location check passes; set
	 * only by handleLocationHomeWidgetDialog.
	 */
	private HomePageData.PopupInfo.ActionableButton actionableButton;
	/**
	 * Filled by requestPermissions; areAllPermissionsGranted compares the result count against its
	 * size.
	 */
	ArrayList<String> permissionsToRequest;
	/**
	 * Set once in onCreate from the fine-location check; loadScreen calls requestPermissions only
	 * while it is true.
	 */
	private boolean hasFineLocationPermission;
	/**
	 * Pager pages in fixed order: HomeFragment at 0, FindRydeFragment at 1, OfferRydeFragment at
	 * 2. The adapter holds this same list object, so adding to it changes what the pager reports.
	 */
	private List<Fragment> fragments;

	private HomeFragmentAdapter pagerAdapter;

	private ProgressBar loadWidgetProgressBar;
	/**
	 * Intent being acted on; onNewIntent replaces it, and handleNotificationIntent swaps it for
	 * the prepared intent when a notification targets this activity.
	 */
	private Intent intent;

	/**
	 * Set by onActivityResult so that the next onResume skips its badge, analytics and
	 * unread-count work; onResume clears it again.
	 */
	private boolean returningFromActivity;

	/**
	 * True once loadScreen has seen a notification action; it blocks the permission prompt in the
	 * same pass, and onNewIntent resets it.
	 */
	private boolean actionPending;

	private boolean deepLinkHandled = false;

	public enum QUERY_TYPE {

		USER_DATA, HOME_WIDGET
	}

	@Override
	public void setTag() {
		tag = "HomeActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The three commits below are synchronous, so the upgrade flags are reset before any deep
		// link can read them.
		Utils.sendNotificationClicked(this, getIntent());
		getSharedPreferences("Upgrade", MODE_PRIVATE).edit().putBoolean("IsUpgradeCancelled", false).commit();
		getSharedPreferences("Upgrade", MODE_PRIVATE).edit().putBoolean("IsUpgradeShown", false).commit();
		getSharedPreferences("Upgrade", MODE_PRIVATE).edit().putBoolean("IsUpgradeCancelledHome", false).commit();


		intent = getIntent();
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			hasFineLocationPermission = true;
		}
		StorageManager.setHomeNeedToRefresh(false);
		// An EXIT intent forwards its error text and code to SwiperActivity, marks home as
		// first-time and clears the support library's user data. finish() does not end onCreate,
		// so the layout and the handlers below still run for this instance.
		if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("EXIT")) {
			String errorMessage = intent.getStringExtra("error");
			String errorCode = intent.getStringExtra("errorCode");

			Intent newIntent = new Intent(getApplicationContext(), SwiperActivity.class);
			if (!Utils.isNullOrWhiteSpace(errorMessage)) {

				newIntent.putExtra("error", errorMessage);
			}
			if (!Utils.isNullOrWhiteSpace(errorCode)) {

				newIntent.putExtra("errorCode", errorCode);
			}
			StorageManager.setFirstTimeHome(true);
			Mobihelp.clearUserData(this);
			Mobihelp.clearCustomData(this);
			startActivity(newIntent);
			finish();
		}
		// initDrawerMenu reads the toolbar field, so createToolbar must run before it.
		setContentView(R.layout.home_screen_layout1);
		activity = this;
		createToolbar();
		initViews();
		initDrawerMenu();
		// The deep-link handler first sets the go-ahead flag to true; either handler sets it to
		// false only when it sends the user to SplashActivity. The check below then skips loading
		// the home screen.
		handleDeepLinkIntent();
		handleNotificationIntent();
		// Stays true unless a handler sent the user to SplashActivity. The widget progress bar
		// shown here stays up until initHomeScreen hides it, and home content is only loaded after
		// initLocationLogic.
		if (StorageManager.isGoAheadDeepLinking()) {
			loadWidgetProgressBar.setVisibility(View.VISIBLE);
			initLocationLogic(intent);
			StorageManager.setLongTermPrefChangeListener(this);
			if (StorageManager.getConfigurationSetting() != null) {
				// Starts push registration when there is an access token and a device id but no
				// stored registration id yet.
				if (StorageManager.getAccessToken() != null && StorageManager.getDeviceId() != null && Utils.isNullOrWhiteSpace(StorageManager.getDeviceRegId())) {
					GCM.getInstance(activity).initGCM();
				}
				Analytics.sendEvent(this, new JSONObject(), 0, "home_usage_started");
			}
		}
		// Sends the registration id for push handling only once: the sent flag is set after the
		// call and is needed along with a user id.
		if (!StorageManager.isGcmRegistrationIdSend() && !Utils.isNullOrWhiteSpace(StorageManager.getDeviceRegId())) {
			if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getId())) {
				Analytics.initPushHandling(this, StorageManager.getDeviceRegId(), 0);
				StorageManager.setGcmRegistrationIdSend(true);
			}

		}

	}

	/**
	 * Resets the go-ahead flag to true on every call, so a stale false from an earlier intent
	 * never blocks this one. It acts only on ACTION_VIEW intents that carry data.
	 */
	private void handleDeepLinkIntent() {
		StorageManager.setGoAheadDeepLinking(true);
		Dump.i(tag, "handleDeepLinkIntent called");
		if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) && intent.getData() != null) {
			Dump.i(tag, "handleDeepLinkIntent action and data coming");
			deepLinkHandled = true;
			// For a user who is not yet valid, an intent marked isForUpgrade is started first;
			// SplashActivity is then started in every case, since decode or parse errors are
			// caught and do not skip it.
			if (!Utils.isValidUser(StorageManager.getUserData())) {
				try {

					deepLinkData = Utils.decodeBase64String(intent.getData().getQueryParameter("data"));
					Intent upgradeIntent = Utils.prepareIntentForActivity(getApplicationContext(), null, deepLinkData, "deep_linking");

					if (upgradeIntent.getBooleanExtra("isForUpgrade", false)) {

						startActivity(upgradeIntent);
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				Dump.i(tag, "Open swiper screen to initialize app");
				startActivity(new Intent(this, SplashActivity.class));
				StorageManager.setGoAheadDeepLinking(false);
				finish();
			} else if (intent.getData().getQueryParameter("data") != null) {
				Dump.i(tag, "Open target screen");
				try {
					deepLinkData = Utils.decodeBase64String(intent.getData().getQueryParameter("data"));
					Analytics.sendEvent(this, JSONObjectInstrumentation.init(deepLinkData), 0, "deep_linking_started");
					startActivity(Utils.prepareIntentForActivity(getApplicationContext(), null, deepLinkData, "deep_linking"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Returns true only when the intent has the is_notification extra set. When the prepared
	 * target is this activity, it does not start it but takes it as the current intent, so
	 * loadScreen later reads its action and extras.
	 */
	private boolean handleNotificationIntent() {
		boolean isNotificationIntent = true;
		Dump.i(tag, "handleNotificationIntent called");
		if (intent != null && intent.getBooleanExtra("is_notification", false)) {
			Dump.i(tag, "handleNotificationIntent action and data coming");

			if (!Utils.isValidUser(StorageManager.getUserData())) {
				Dump.i(tag, "Open swiper screen to initialize app");
				startActivity(new Intent(this, SplashActivity.class));
				StorageManager.setGoAheadDeepLinking(false);
				finish();
			} else if (intent.getBundleExtra("notification_data") != null) {
				Dump.i(tag, "Open target screen");
				try {
					Intent intent2 = Utils.prepareIntentForActivity(getApplicationContext(), intent.getBundleExtra("notification_data"), null, "deep_linking");
					// The copied is_notification flag makes onNewIntent skip initHomeScreen when
					// this intent replaces the current one.
					intent2.putExtra("is_notification", true);
					if (!intent2.getComponent().getClassName().equalsIgnoreCase(HomeActivity.class.getName())) {
						startActivity(intent2);
					}else
					{
						intent = intent2;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			isNotificationIntent = false;
		}
		return isNotificationIntent;
	}

	/**
	 * Sets up the toolbar title, font and zero insets, and wires the badge layout as the entry
	 * point to messages.
	 */
	public void createToolbar() {
		toolbar = (Toolbar) findViewById(R.id.myToolbar);
		toolbar.setVisibility(View.VISIBLE);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		RydeTextView toolbar_title = (RydeTextView) toolbar.findViewById(R.id.toolbarTitle);
		toolbarProgressBar = (ProgressBar) toolbar.findViewById(R.id.toolbar_progress_bar);

		toolbarProgressBar.setVisibility(View.GONE);
		toolbar_title.setText("ryde");

		toolbar_title.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT));

		toolbar.setContentInsetsAbsolute(0, 0);
		badgeView = (RydeTextView) toolbar.findViewById(R.id.badger);
		badgerLayout = (RelativeLayout) toolbar.findViewById(R.id.badgerLayout);
		badgerLayout.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// An unverified mobile number sends the user to login, and an incomplete profile
				// to profile creation, both with request code 507; only a valid login reaches the
				// messages screen.
				if (!StorageManager.getUserData().isMobileVerified()) {
					openLoginActivity(false, 507);
				} else if (!Utils.isValidLogin(StorageManager.getUserData())) {
					openCreateProfileActivityForResult(507);
				} else {

					int sentRequestCount = 0;
					int receivedRequestCount = 0;
					try {
						// A blank badge text counts as 0. A non-numeric one throws, and the catch
						// keeps whatever was parsed so far. Example: sent "3", received "5" opens
						// the driver view; sent "2", received "2" opens the plain view.
						sentRequestCount = !Utils.isNullOrWhiteSpace(StorageManager.getMenuBadgeText("request_sent")) ? Integer.parseInt(StorageManager.getMenuBadgeText("request_sent")) : 0;
						receivedRequestCount = !Utils.isNullOrWhiteSpace(StorageManager.getMenuBadgeText("request_received")) ? Integer.parseInt(StorageManager.getMenuBadgeText("request_received")) : 0;
					} catch (Exception e) {
						e.printStackTrace();
					}

					// More received than sent requests: open the driver view of the messages
					if (receivedRequestCount > sentRequestCount) {
						Analytics.sendEvent(getApplicationContext(), new JSONObject(), 0, "menu_usage_my_messages_tap");

						Intent intent = new Intent(getApplicationContext(), MyMessageActivity.class);
						intent.setAction("Driver");
						startAnotherActivity(intent);
					} else {
						Analytics.sendEvent(getApplicationContext(), new JSONObject(), 0, "menu_usage_my_messages_tap");

						Intent intent = new Intent(getApplicationContext(), MyMessageActivity.class);
						startAnotherActivity(intent);

					}

				}

			}
		});
	}

	/**
	 * Looks up the pager, tabs and widget progress bar. Tabs stay hidden until loadScreen has
	 * built the pages.
	 */
	private void initViews() {

		viewPager = (ViewPager) findViewById(R.id.pager);

		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		loadWidgetProgressBar = (ProgressBar) findViewById(R.id.progressBarLoadWidget);
		tabLayout.setVisibility(View.GONE);
		// A limit of 2 keeps two pages on each side of the current one alive, so with three pages
		// none is destroyed when switching tabs.
		viewPager.setOffscreenPageLimit(2);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position 1 is the find page and 2 the offer page; selecting the home page sends
				// no event.
				if (position == 1) {
					Analytics.sendEvent(HomeActivity.this, new JSONObject(), 0, "search_usage_started");
				}
				if (position == 2) {
					Analytics.sendEvent(HomeActivity.this, new JSONObject(), 0, "ride_creation_usage_started");
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		actionPending = false;
		Dump.i(tag, "new intent called");
		Dump.i(tag, "new intent called "+intent.getExtras());
		Utils.sendNotificationClicked(this, intent);
		this.intent = intent;
		handleDeepLinkIntent();
		handleNotificationIntent();
		if (StorageManager.isGoAheadDeepLinking()) {
			Dump.i(tag, "ARN I am not handled by notification intent");
			if (this.intent != null && this.intent.getBooleanExtra("is_notification", false)) {
				super.onNewIntent(intent);
			} else
				initHomeScreen(this.intent);
		} else
			super.onNewIntent(intent);

	}


	/**
	 * Loads the screen, then, on the first home visit only, may open the screen carried in the
	 * stored attribution data. The first-time flag is cleared before parsing, so a parse failure
	 * does not lead to a retry on the next load.
	 */
	private void initHomeScreen(Intent intent) {
		loadScreen(intent);

		if ((intent.getAction() == null || !intent.getAction().equalsIgnoreCase("EXIT")) && StorageManager.isFirstTimeHome()) {
			Intent appsflyerIntent;
			StorageManager.setFirstTimeHome(false);
			try {

				JSONObject appsflyerParamsJson;
				if (StorageManager.getAppsflyerAttributionData() != null) {
					appsflyerParamsJson = JSONObjectInstrumentation.init(StorageManager.getAppsflyerAttributionData());

					if (appsflyerParamsJson != null) {
						if (!appsflyerParamsJson.isNull("af_sub3")) {
							// af_sub3 holds base64 text that is prepared like a deep link; it is
							// started only when it targets another activity, so home never reopens
							// itself.
							appsflyerIntent = Utils.prepareIntentForActivity(this, null, Utils.decodeBase64String(appsflyerParamsJson.getString("af_sub3")), "deep_linking");
							Dump.i(tag, "Intent Component " + appsflyerIntent.getComponent().getClassName());
							Dump.i(tag, "Intent Component " + getComponentName().getClassName());
							if (!appsflyerIntent.getComponent().getClassName().equalsIgnoreCase(getComponentName().getClassName())) {
								startAnotherActivity(appsflyerIntent);
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Hides the progress bar that onCreate showed, whether or not the attribution step ran.
		loadWidgetProgressBar.setVisibility(View.GONE);
	}


	/**
	 * Acts on the intent, builds the pager pages once, and runs the first-load queries. Calling it
	 * again with the same intent is meant to be harmless: handled actions and the cs flag are
	 * cleared on the intent as they are used.
	 */
	private void loadScreen(Intent intent) {

		if (intent != null && intent.getAction() != null)
			Dump.i(tag, "ARN Notification Acton : " + intent.getAction());

		HomePageData.PopupInfo.ActionableButton tobeHandled = null;
		// The notification actions are handled here. Accept, reject and pay now are handed to the
		// HomeFragment (accept and reject behind a progress dialog), and refreshHomeRequested makes
		// an already built pager refresh. Boarded, deboarded, start and stop go through the location
		// permission check and then to the service.
		if (intent != null && intent.getAction() != null && (intent.getAction().equalsIgnoreCase("com.action.boarded") || intent.getAction().equalsIgnoreCase("com.action.deboarded") || intent.getAction().equalsIgnoreCase("com.action.reject") || intent.getAction().equalsIgnoreCase("com.action.accept")
				|| intent.getAction().equalsIgnoreCase("com.action.startRide") || intent.getAction().equalsIgnoreCase("com.action.stopRide") || intent.getAction().equalsIgnoreCase("com.action.payNow"))) {
			actionPending = true;
			// Each action service intent copies the notification's extras and action, so the
			// service receives what the notification carried.
			if (intent.getAction().equalsIgnoreCase("com.action.reject") || intent.getAction().equalsIgnoreCase("com.action.accept") || intent.getAction().equalsIgnoreCase("com.action.payNow")) {
				refreshHomeRequested = true;
				Dump.i(tag, "ARN I am on write way preparing actionable : " + intent.getAction());
				Intent actionableIntent = new Intent(this, ActionableService.class);
				actionableIntent.putExtras(intent.getExtras());
				actionableIntent.setAction(intent.getAction());

				tobeHandled = new HomePageData.PopupInfo.ActionableButton();
				tobeHandled.setActionIntent(actionableIntent);
				if (!intent.getAction().equalsIgnoreCase("com.action.payNow"))
					showProgressDialog();
			} else {
				// These four actions go through the location check with position -1. Their action
				// is cleared on both the parameter and the field, which can be different objects,
				// so neither a later load nor the tab switch below sees them again.
				Intent actionIntent = new Intent(this, ActionableService.class);
				actionIntent.putExtras(intent.getExtras());
				actionIntent.setAction(intent.getAction());
				HomePageData.PopupInfo.ActionableButton actionableButton = new HomePageData.PopupInfo.ActionableButton();
				actionableButton.setActionIntent(actionIntent);
				handleLocationHomeWidgetDialog(actionableButton, -1);
				intent.setAction(null);
				this.intent.setAction(null);

			}
		}

		// The cs extra opens support conversations for a valid user, or restarts at SwiperActivity
		// in a new cleared task; it is then set to false so it fires once.
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cs") && intent.getExtras().getBoolean("cs")) {
			if (Utils.isValidUser(StorageManager.getUserData())) {
				Mobihelp.showConversations(this);
			} else {
				Intent mobihelpIntent = new Intent(this, SwiperActivity.class);
				mobihelpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(mobihelpIntent);
			}
			intent.putExtra("cs", false);
		}

		// True only when the offer page already exists, that is, more than two pages. For a
		// chauffeur the list stops at two, so this stays false and the adapter is rebuilt on every
		// call.
		boolean isAllFragmentsInit = false;
		if (fragments != null && fragments.size() > 2) {
			isAllFragmentsInit = true;
		}

		if (fragments == null) {
			fragments = new ArrayList<>();
		}
		if (fragments.size() == 0) {
			fragments.add(new HomeFragment());

		}

		// Pages are filled in order, and the casts rely on index 1 always holding FindRydeFragment
		// and index 2 OfferRydeFragment.
		if (fragments.size() <= 1) {
			findRydeFragment = new FindRydeFragment();
			fragments.add(findRydeFragment);
		} else {
			findRydeFragment = (FindRydeFragment) fragments.get(1);

		}


		if (intent.getExtras() != null && intent.getExtras().size() > 0) {
		}

		tabLayout.setVisibility(View.VISIBLE);

		if (!StorageManager.getUserData().isChauffeur()) {
			if (fragments.size() <= 2) {
				offerRydeFragment = new OfferRydeFragment();
				fragments.add(offerRydeFragment);
			} else {
				offerRydeFragment = (OfferRydeFragment) fragments.get(2);
			}
		}
		// First call for a non-chauffeur: the list goes from empty to three pages, the flag is
		// false, and the adapter is created. Later calls reuse the adapter and only refresh the
		// home page when refreshHomeRequested is set.
		if (pagerAdapter == null || !isAllFragmentsInit) {
			pagerAdapter = new HomeFragmentAdapter(getSupportFragmentManager(), fragments);
			viewPager.setAdapter(pagerAdapter);
			pagerAdapter.notifyDataSetChanged();
			TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);

			// Tab labels come from the adapter's getPageTitle, and so from tabTitles.
			tabLayout.setupWithViewPager(viewPager);
			if (fragments.get(0) != null) {
				if (tobeHandled != null)
					((HomeFragment) fragments.get(0)).setAcceptRejectActionable(tobeHandled);
			}
		} else if (refreshHomeRequested) {
			if (fragments.get(0) != null) {
				if (tobeHandled != null)
					((HomeFragment) fragments.get(0)).setAcceptRejectActionable(tobeHandled);
			}
			Dump.i(tag, "ARN refresh home requested");
			((HomeFragment) fragments.get(0)).initFragment();
			refreshHomeRequested = false;
		}

		// findRyde selects page 1, offerRyde selects page 2 (after filling the form from a
		// parcelled RideLeg when one is given), and any other action, including accept, reject and
		// payNow, selects home. The action is then set to an empty string so the switch does not
		// run again for this intent.
		if (!Utils.isNullOrWhiteSpace(intent.getAction())) {
			switch (intent.getAction()) {
				case "findRyde":
					viewPager.setCurrentItem(1);
					break;
				case "offerRyde":
					if (intent.getExtras() != null && intent.getExtras().containsKey("rideDetailForEdit")) {
						RideLeg leg = intent.getExtras().getParcelable("rideDetailForEdit");
						Dump.i(tag, "Action : " + "Received Ryde Leg : " + leg.getSource() + " : " + leg.getDestination());
						offerRydeFragment.PopulateRyde(leg);
					}
					viewPager.setCurrentItem(2);
					break;
				default:
					Dump.i(tag, "Action : " + "I am in default action");
					viewPager.setCurrentItem(0);
					break;
			}
			intent.setAction("");
		} else {
			Dump.i(tag, "Action : " + "I am in else action");
		}
		// The profile query repeats on each load until dataReceived stores a valid user and clears
		// this flag. The permission prompt waits until after the first-time home visit and is
		// skipped while a notification action is pending.
		if (StorageManager.isHomeLoadFirstTime()) {
			executeUserDataQuery();
			if (!StorageManager.isFirstTimeHome() && !actionPending) {
				if (hasFineLocationPermission)
					requestPermissions();
			}
		}

		// The flag is cleared before the query is sent, so the moderation popup data is fetched
		// once per flag set.
		if (StorageManager.isHomeLoadFirstTimeForModerationPopup()) {
			StorageManager.setHomeLoadFirstTimeForModerationPopup(false);
			executeModerationPopupDataQuery();
		}

		if (StorageManager.isUpdateTimeStamp()) {
			executeUpdateTokenQuery();
		}
	}

	private void disableOfferRideForChauffeur() {
	}

	@Override
	public void dataReceived(ErrorData errorData, ProfileData profileData) {
		Dump.i(tag, "profileData " + profileData);
		if (profileData != null && profileData.getUserData() != null) {

			if (Utils.isValidUser(profileData.getUserData())) {
				StorageManager.setHomeLoadFirstTime(false);
				StorageManager.setUserData(profileData.getUserData());
				disableOfferRideForChauffeur();
			}
		}

	}


	/**
	 * Kept for the life of this activity instance, so a failing update-token query is retried at
	 * most twice in total.
	 */
	private int updateTokenRetryCount = 0;

	@Override
	public void dataReceivedUpdateTokenQuery(ErrorData errorData, boolean isDataReceived) {


		// On success the update flag is cleared and the registration id is re-sent on a background
		// thread. If sending fails, the stored id is cleared and push registration starts again,
		// provided configuration settings exist.
		if (isDataReceived) {
			StorageManager.setIsUpdateTimeStamp(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (StorageManager.getAccessToken() != null && StorageManager.getDeviceId() != null && !Utils.isNullOrWhiteSpace(StorageManager.getDeviceRegId())) {

						if (!Utils.sendGcmRegistrationIdToServer(StorageManager.getDeviceRegId(), HomeActivity.this)) {
							StorageManager.setDeviceRegId("");
							GCM gcmInstance = GCM.getInstance(activity);
							if (StorageManager.getConfigurationSetting() != null)
								gcmInstance.initGCM();
						}
					}
				}
			}).start();


		} else {
			// Retries only while the network is available; with no network the failure is dropped
			// until the update flag triggers a query again.
			if (updateTokenRetryCount < 2 && Utils.isNetworkAvailable(getApplicationContext())) {
				updateTokenRetryCount++;
				executeUpdateTokenQuery();

			}
		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent intent1) {
		returningFromActivity = true;
		getSharedPreferences(tag, MODE_PRIVATE).edit().putBoolean("Running", true).commit();
		Dump.i(tag, "HomeRequest : requestCode " + requestCode);
		if (requestCode == 118) {
			if (fragments != null && fragments.size() > 0) {
				if (fragments.get(0) instanceof HomeFragment) {

					fragments.get(0).onActivityResult(requestCode, resultCode, intent1);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent1);
	}

	@Override
	public void dataReceived(List<HomePageData.PopupInfo> popupData) {

		Dump.i(tag, "popupInfo " + popupData);

		if (popupData != null && popupData.size() > 0) {
			ArrayList<String> keys = StorageManager.getModerationPopupData();
			for (HomePageData.PopupInfo info : popupData) {
				if (info.getType().equals("everytime")) {
					// Not shown while another moderation popup is visible or while the activity is
					// paused.
					if (!StorageManager.getModerationPopupTypeIsVisible() && !moderationPopupBlocked) {
						openModerationActivity(info);
					}
					return;
				} else {

					if (keys != null && keys.size() > 0) {
						if (keys.contains(info.getKey())) {
							Dump.i(tag, "moderation popup already shown once in lifetime");
						} else {
							Dump.i(tag, "open moderation popup as key not stored");
							if (!StorageManager.getModerationPopupTypeIsVisible() && !moderationPopupBlocked) {
								openModerationActivity(info);
							}
							return;
						}
					} else {
						Dump.i(tag, "open moderation popup as no key stored yet");
						if (!StorageManager.getModerationPopupTypeIsVisible() && !moderationPopupBlocked) {
							openModerationActivity(info);
						}
						return;

					}

				}
			}

		}
	}

	private boolean moderationPopupBlocked = false;

	@Override
	protected void onPause() {
		// A popup that arrives while another screen is over home is not shown over that screen.
		moderationPopupBlocked = true;
		super.onPause();
	}

	@Override
	public void onUpGradeCancelListener() {
		if (fragments != null && fragments.size() > 0) {
			if (fragments.get(0) instanceof HomeFragment) {

				((HomeFragment) fragments.get(0)).onUpGradeCanceled();
			}
		}
	}

	@Override
	public void cancelListener() {
	}

	@Override
	protected void onResume() {
		moderationPopupBlocked = false;
		Dump.d(tag, "::::homeOnResume");
		super.onResume();
		if (!returningFromActivity) {

			disableOfferRideForChauffeur();
			if (Utils.isValidLogin(StorageManager.getUserData())) {
				// The badge count service is started only for a valid login.
				Intent serviceIntent = new Intent(this, UpdateBadgeCountService.class);
				startService(serviceIntent);
			}
			if (deepLinkHandled) {
				deepLinkHandled = false;
			}

			refreshMenuBadgeCount();
			AppEventsLogger.activateApp(this);
			Mobihelp.getUnreadCountAsync(this, unreadUpdatesCallback);

		}
		returningFromActivity = false;
	}

	/**
	 * Stores the support unread count, which arrives asynchronously after onResume.
	 */
	UnreadUpdatesCallback unreadUpdatesCallback = new UnreadUpdatesCallback() {
		@Override
		public void onResult(MobihelpCallbackStatus status, Integer unreadCount) {
			Dump.i(tag, "Unread count " + unreadCount);
			StorageManager.setCustomerSupportUnreadCount(unreadCount);
		}
	};


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Dump.i(tag, "Shared Pref value changed " + key);
		if ("sticky".equalsIgnoreCase(key)) {
			Dump.i(tag, "Sticky tag value changed " + StorageManager.getMenuBadgeText("sticky"));
			refreshMenuBadgeCount();
		}
	}

	/**
	 * Shows the sticky badge text, or hides the badge when that text is blank; nothing is done
	 * before createToolbar has found the view.
	 */
	private void refreshMenuBadgeCount() {
		if (badgeView != null) {
			if (!Utils.isNullOrWhiteSpace(StorageManager.getMenuBadgeText("sticky"))) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setText(StorageManager.getMenuBadgeText("sticky"));
			} else
				badgeView.setVisibility(View.GONE);
			badgeView.invalidate();
		}
	}


	/**
	 * Needs both a network and a stored user id; the result returns through
	 * dataReceived(ErrorData, ProfileData).
	 */
	public void executeUserDataQuery() {

		if (Utils.isNetworkAvailable(getApplicationContext())) {
			if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getId()))
				new JsonProfileDataParser().getProfileData(HomeActivity.this, HomeActivity.this, QueryBuilder.getProfileQuery(StorageManager.getUserData().getId()));
		}

	}


	/**
	 * The result returns through dataReceivedUpdateTokenQuery, which may call this again for a
	 * retry.
	 */
	public void executeUpdateTokenQuery() {

		if (Utils.isNetworkAvailable(getApplicationContext())) {
			new JsonUpdateTokenDataParser().getUpdateTokenData(HomeActivity.this, HomeActivity.this, QueryBuilder.getUpdateTokenApiUrl());

		}
	}

	/**
	 * The result returns through dataReceived(List), which may open ModerationDialogActivity.
	 */
	public void executeModerationPopupDataQuery() {
		if (Utils.isNetworkAvailable(getApplicationContext())) {
			new JsonModerationDataParser().getModerationPopupData(HomeActivity.this, HomeActivity.this, QueryBuilder.getModerationPopupDataApiUrl());
		}
	}


	/**
	 * The menu icon toggles the left drawer; drawerLayout is not set in this class, so it must be
	 * ready before the first tap.
	 */
	private void initDrawerMenu() {

		if (toolbar != null) {
			menuIconText = (RydeTextView) toolbar.findViewById(R.id.txtMenuIcon);
			FrameLayout menuIconView = (FrameLayout) toolbar.findViewById(R.id.menuIconView);
			menuIconView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
						drawerLayout.closeDrawer(Gravity.LEFT);
					} else {
						drawerLayout.openDrawer(Gravity.LEFT);
					}
				}
			});

		}

	}

	/**
	 * Sets the refresh request before the mandatory location check with "h", so the next
	 * loadScreen re-initialises the home page instead of only switching tabs.
	 */
	public void refreshHomeFragmentAfterMandatoryLocation() {
		refreshHomeRequested = true;
		startMandatoryLocationCheck("h");
	}

	private boolean refreshHomeRequested = false;

	@Override
	public void afterFoundLocationContinueWork(LatLng latLng) {
		dismissDialog();
		refreshHomeRequested = true;
		initHomeScreen(intent);

		Dump.i(tag, "afterFoundLocationContinueWork");
	}

	/**
	 * Runs only on M and later. It asks for whichever of accounts, fine location and storage are
	 * missing, under request code 2, and shows an explanation dialog first when the system asks
	 * for a rationale for storage or accounts.
	 */
	private void requestPermissions() {
		if (!Utils.isVersionBelowM()) {
			permissionsToRequest = new ArrayList<String>();
			Dump.i(tag, "Above M");
			if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(Manifest.permission.GET_ACCOUNTS);
			}
			if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (permissionsToRequest.size() > 0) {
				Dump.i(tag, "Request permisions");
				String[] permissions = new String[permissionsToRequest.size()];
				for (int i = 0; i < permissionsToRequest.size(); i++) {
					permissions[i] = permissionsToRequest.get(i);
				}
				if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, Manifest.permission.GET_ACCOUNTS)) {
					new AlertDialog.Builder(HomeActivity.this)
							.setMessage(getString(R.string.message_generic_permission))
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Rebuilds the array from the field at click time, so it asks
									// for the list as built by the latest call.
									String[] permissions = new String[permissionsToRequest.size()];
									for (int i = 0; i < permissionsToRequest.size(); i++) {
										permissions[i] = permissionsToRequest.get(i);
									}
									Dump.i(tag, "permissions " + permissions);
									ActivityCompat.requestPermissions(HomeActivity.this, permissions, 2);
								}
							})
							.setNegativeButton("Cancel", null)
							.create()
							.show();
				} else {
					ActivityCompat.requestPermissions(this, permissions, 2);
				}
			} else if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			}
		}
	}


	/**
	 * True only when the result count matches the requested count and every result is granted.
	 * Example: requested two, results [granted, denied] gives false; an empty result for one
	 * request also gives false.
	 */
	private boolean areAllPermissionsGranted(int[] grantResults) {
		boolean granted = false;
		if (grantResults.length == permissionsToRequest.size()) {
			for (int gr : grantResults) {
				if (gr != PackageManager.PERMISSION_GRANTED) {

					return granted;
				}
			}
			return granted = true;
		}
		return granted;
	}

	public void openModerationActivity(HomePageData.PopupInfo info) {
		// Passes the popup data under the "popupInfo" extra to the dialog activity.
		Intent moderationDialogActivity = new Intent(this.getApplicationContext(), ModerationDialogActivity.class);
		moderationDialogActivity.putExtra("popupInfo", info);
		startActivity(moderationDialogActivity);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.userProfileLayout:
				drawerLayout.closeDrawer(Gravity.LEFT);
				openProfileActivity();
				break;

			default:
				break;
		}
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean isHandled = true;

		switch (item.getItemId()) {
			case R.id.action_change_server: {
				// The server-switch menu is anchored to the toolbar action view; picking a server
				// writes the choice and restarts, while localhost is handed to
				// Utils.enterLocalHostPopup instead.
				View dummyBtn = findViewById(R.id.action_change_server);
				final PopupMenu popup = new PopupMenu(activity, dummyBtn);
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						try {
							Utils.BuildTypes buildType = null;
							switch (menuItem.getItemId()) {
								case R.id.action_staging1: {
									buildType = Utils.BuildTypes.STAGING1;
									break;
								}

								case R.id.action_staging2: {
									buildType = Utils.BuildTypes.STAGING2;
									break;
								}

								case R.id.action_staging3: {
									buildType = Utils.BuildTypes.STAGING3;
									break;
								}

								case R.id.action_staging4: {
									buildType = Utils.BuildTypes.STAGING4;
									break;
								}

								case R.id.action_staging5: {
									buildType = Utils.BuildTypes.STAGING5;
									break;
								}

								case R.id.action_staging6: {
									buildType = Utils.BuildTypes.STAGING6;
									break;
								}

								case R.id.action_staging7: {
									buildType = Utils.BuildTypes.STAGING7;
									break;
								}

								case R.id.action_staging8: {
									buildType = Utils.BuildTypes.STAGING8;
									break;
								}

								case R.id.action_staging9: {
									buildType = Utils.BuildTypes.STAGING9;
									break;
								}

								case R.id.action_staging10: {
									buildType = Utils.BuildTypes.STAGING10;
									break;
								}

								case R.id.action_localHost: {
									buildType = Utils.BuildTypes.LOCALHOST;
									Utils.enterLocalHostPopup(HomeActivity.this, buildType);
									break;
								}

							}
							if (!buildType.equals(Utils.BuildTypes.LOCALHOST))
								updateStagingInfo(buildType, HomeActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});

				popup.inflate(R.menu.change_server_menu);

				// Check the menu entry of the server stored in the config file
				BufferedReader br = null;
				try {
					// The stored name is trimmed and mapped to a BuildTypes constant whose ordinal
					// is used as the menu index, so the entries in change_server_menu must follow
					// the enum's order. An unknown name throws and is caught, leaving nothing
					// checked.
					File myFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Ryde_Server_Config.txt");
					if (myFile.exists()) {
						br = new BufferedReader(new FileReader(myFile));
						String line;
						StringBuilder sb = new StringBuilder();
						while ((line = br.readLine()) != null)
						{
							sb.append(line);
							sb.append("\n");
						}
						Dump.i(tag, "Server File Value-->" + sb.toString());
						Utils.BuildTypes buildType = Utils.BuildTypes.valueOf(sb.toString().trim());
						popup.getMenu().getItem(buildType.ordinal()).setChecked(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				popup.show();
				break;
			}
			default: {
				isHandled = super.onOptionsItemSelected(item);
				break;
			}
		}
		return isHandled;
	}

	/**
	 * Replaces the config file with the enum name (an empty file for null), logs out of Facebook
	 * login, clears app data, then finishes and ends the process with System.exit, so no code
	 * after it runs.
	 */
	public static void updateStagingInfo(Utils.BuildTypes buildType, RydeBaseActivity activity) throws Exception {
		File myFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Ryde_Server_Config.txt");
		if (myFile.exists())
			myFile.delete();
		myFile.createNewFile();
		if (myFile.exists()) {
			OutputStream fOut = new FileOutputStream(myFile);
			if (buildType != null) {
				fOut.write(buildType.name().getBytes());
			}
			fOut.close();
		}
		LoginManager.getInstance().logOut();

		Utils.clearApplicationData(activity);

		activity.finish();
		System.exit(0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 2) {

			if (areAllPermissionsGranted(grantResults)) {
				for (String per : permissions) {
					if (per.equals(Manifest.permission.GET_ACCOUNTS)) {
						Analytics.sendEvent(HomeActivity.this, Utils.getContactsObject(true), 0, "app_permissions");
					} else if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Analytics.sendEvent(HomeActivity.this, Utils.getMemoryCardObject(true), 0, "app_permissions");
					}
				}
			} else {
				// Counts only denied accounts and storage permissions. Example: accounts denied,
				// storage granted, location denied gives a count of 1 and the singular title; two
				// denials give the plural title.
				int deniedCount = 0;
				for (int i = 0; i < permissions.length; i++) {
					if (permissions[i].equals(Manifest.permission.GET_ACCOUNTS)) {
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
							Analytics.sendEvent(HomeActivity.this, Utils.getContactsObject(true), 0, "app_permissions");
						} else {
							deniedCount++;
							Analytics.sendEvent(HomeActivity.this, Utils.getContactsObject(false), 0, "app_permissions");

						}

					} else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
							Analytics.sendEvent(HomeActivity.this, Utils.getMemoryCardObject(true), 0, "app_permissions");
						} else {
							deniedCount++;
							Analytics.sendEvent(HomeActivity.this, Utils.getMemoryCardObject(false), 0, "app_permissions");

						}

					}
				}

				String title = getString(R.string.title_generic_permission_denied);
				if (deniedCount > 1) {
					title = getString(R.string.title_generic_permission_denied_plural);
				}
				new AlertDialog.Builder(HomeActivity.this)
						.setTitle(title)
						.setMessage(getString(R.string.message_generic_permission_denied))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.create()
						.show();

			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Indexed by getPageTitle with the pager position, so it must match the order of the fragments
	 * list.
	 */
	private CharSequence tabTitles[] = {"HOME", "FIND RYDE", "OFFER RYDE"};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.home_menu, menu);
		// Keeps the server-switch item hidden, so its branch in onOptionsItemSelected runs only if
		// the item is made visible elsewhere.
		menu.findItem(R.id.action_change_server).setVisible(false);

		return true;
	}

	/**
	 * Holds the activity's own list object, so getCount reflects pages added after construction.
	 */
	private class HomeFragmentAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = null;

		public HomeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			Dump.i(tag, "offerRydeFragment2 " + offerRydeFragment);
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			return fragments != null ? fragments.size() : 0;
		}
	}


	/**
	 * Tags the action intent with the widget position, then asks for location permission with
	 * request code 118. When location is already on, onLocationAlreadyEnabled continues through
	 * startServiceOrLocation.
	 */
	public void handleLocationHomeWidgetDialog(HomePageData.PopupInfo.ActionableButton button, int position) {
		actionableButton = button;
		if (actionableButton != null && actionableButton.getActionIntent() != null) {
			actionableButton.getActionIntent().putExtra(widgetPositionKey, position);
		}
		Utils.requestLocationPermission(HomeActivity.this, 118, this);
	}

	@Override
	public void onLocationPermissionCancel() {

	}

	@Override
	public void onLocationAlreadyEnabled() {
		startServiceOrLocation();
	}


	/**
	 * Starts the stored button's action service behind a progress dialog; with no button or
	 * intent, it falls back to the location logic for the current intent.
	 */
	public void startServiceOrLocation() {
		if (actionableButton != null && actionableButton.getActionIntent() != null) {
			showProgressDialog();
			startService(actionableButton.getActionIntent());
		} else {
			initLocationLogic(intent);
		}
	}

	/**
	 * Builds the card-tap event: card_type from the data's "t" key, title, the raw data, the last
	 * location text or "false", the optional image URL, and the position. Data that isn't JSON
	 * throws, is caught, and no event is sent.
	 */
	public void sendEventWidgetTapped(String data, String cardTitle, int position, String url) {

		try {
			JSONObject object = JSONObjectInstrumentation.init(data);
			JSONObject jsonObject = new JSONObject();
			if (object.has("t") && object.getString("t") != null)
				jsonObject.put("card_type", object.getString("t"));
			jsonObject.put("card_title", cardTitle);
			jsonObject.put("data", data);

			if (Utils.isNullOrWhiteSpace(StorageManager.getLastUpdatedLocationText())) {
				jsonObject.put("gps_location", "false");
			} else {
				jsonObject.put("gps_location", StorageManager.getLastUpdatedLocationText());
			}
			if (!Utils.isNullOrWhiteSpace(url))
				jsonObject.put("card_image_url", url);
			jsonObject.put("position", position);
			Analytics.sendEvent(this, jsonObject, 0, "home_card_tapped");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
