package com.ralrolor.mobihelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.ralrolor.mobihelp.activity.FeedbackActivity;
import com.ralrolor.mobihelp.activity.InterstitialActivity;
import com.ralrolor.mobihelp.activity.TicketListActivity;
import com.ralrolor.mobihelp.util.AppSettings;
import com.ralrolor.mobihelp.util.ErrorCode;
import com.ralrolor.mobihelp.util.MobihelpUtils;
import com.ralrolor.mobihelp.util.SupportBuilder;
import com.ralrolor.mobihelp.exception.PermissionException;
import com.ralrolor.mobihelp.service.registration.ServiceHelper;
import com.ralrolor.mobihelp.service.request.AddCustomDataRequest;
import com.ralrolor.mobihelp.service.request.ClearDataRequest;
import com.ralrolor.mobihelp.service.request.InitializeRequest;
import com.ralrolor.mobihelp.service.request.UpdateUserInfoRequest;

import java.util.ArrayList;

/**
 * <p>
 * Entry point of the Mobihelp SDK.
 * </p>
 * Provides initialization, user and custom data handling and access to the
 * support, feedback and conversation screens.
 *
 */
public class Mobihelp {

	/**
	 * Object for providing direct access to the app preferences
	 */
	static AppSettings settings;

	/**
	 * Set only as the last step of init(), so addCustomData() treats null as "init() has not run
	 * yet". The application context is kept so this static field never holds an Activity.
	 */
	private static Context appContext;

	/**
	 * Counts one launch on each call and prompts on every n-th one, n being the stored launch
	 * count. With n = 5, launches 5, 10 and 15 prompt. An n of zero or less never prompts, and the
	 * > 0 check also rules out a modulo by zero.
	 */
	private static void maybeShowAppRateDialog(Context context) {

		if (settings == null) {
			settings = new AppSettings(context);
		}

		// The count goes up before the check, so with n = 3 the third call is the first to prompt.
		settings.incrementLaunchCount();
		/*
		 * the rate dialog is shown on every n-th launch, n being the configured
		 * launch count, unless it has been suppressed
		 */
		if (settings.getLaunchCountForReviewPrompt() > 0
				&& settings.getLaunchCount() % settings.getLaunchCountForReviewPrompt() == 0
				&& !settings.isRateDialogSuppressed()) {
			showAppRateDialog(context);
		}
	}

	/**
	 * Checks config, domain, app id and secret in that order and throws IllegalArgumentException
	 * at the first null or empty value. Only the missing protocol is non-fatal.
	 */
	private static void validateConfig(Context appContext, MobihelpConfig config){
		if (config == null) {
			throw new IllegalArgumentException(
					"Mobihelp.init() requires a valid MobihelpConfig instance");
		}

		if(config.getDomain() == null || config.getDomain().isEmpty()){
			throw new IllegalArgumentException(
					"Mobihelp.init() requires a valid MobihelpConfig instance (Domain information is missing !)");
		}

		if(config.getAppId() == null || config.getAppId().isEmpty()){
			throw new IllegalArgumentException(
					"Mobihelp.init() requires a valid MobihelpConfig instance (AppId is missing !)");
		}

		if(config.getAppSecret() == null || config.getAppSecret().isEmpty()){
			throw new IllegalArgumentException(
					"Mobihelp.init() requires a valid MobihelpConfig instance (AppSecret is missing !)");
		}

		// A warning only: init() goes on with the domain exactly as given.
		if(!(config.getDomain().startsWith("http://") || config.getDomain().startsWith("https://"))){
			Toast.makeText(appContext, "Warning ! Domain name in the Mobihelp config is missing protocol information", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * <p>
	 * Attaches the key and value passed to the ticket created. User can provide additional information
	 * which would be helpful in detecting issues. Like device hardware info, payment status,
	 * etc
	 * </p>
	 *
	 * @param key
	 *            Name of the info tag.
	 * @param value
	 *            Value of the field specified by the key
	 */
	public static final void addCustomData(String key, String value) {
		addCustomData(key, value, false);
	}

	/**
	 * <p>
	 * Attaches the key and value passed to the ticket created. User can provide additional information
	 * which would be helpful in detecting issues. Like device hardware info, payment status,
	 * etc
	 * </p>
	 *
	 * <p>
	 * <b>Note:</b> Only logs an error when invoked before {@link Mobihelp#init(Context, MobihelpConfig)}.
	 *
	 * @param key
	 *            Name of the info tag.
	 * @param value
	 *            Value of the field specified by the key
     * @param isSensitive
     *            Whether the custom data is marked as sensitive.
	 */
	public static final void addCustomData(String key, String value, boolean isSensitive) {
		// Calls made before init() log an error and drop the data.
		if(appContext != null) {
			// Null or empty keys and values are logged and not sent. A whitespace-only value
			// passes this check.
			if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
				Log.e("MOBIHELP_WARNING", "addCustomData() requires valid key-value pair");
			} else {
				AddCustomDataRequest request = new AddCustomDataRequest();
				request.setKey(key);
				request.setValue(value);
				request.setSensitive(isSensitive);

				ServiceHelper.sendRequest(appContext, request);
			}
		}else{
			Log.e("MOBIHELP_WARNING", "addCustomData() possibly invoked before Mobihelp.init() was invoked");
		}
	}

	/**
	 * <p>
	 *     Clears all custom data previously stored.
	 *
	 * </p>
	 *
	 * @param context
	 */
	public static final void clearCustomData(Context context) {
		if(context != null) {
			ClearDataRequest request = new ClearDataRequest();
			// clearUserData() sends the same request without this call, so this value is the only
			// difference between the two.
			request.setDataToClear(202);
			ServiceHelper.sendRequest(context, request);
		}else{
			Log.w("MOBIHELP_WARNING", "Mobihelp.clearCustomData() requires a valid context");
		}
	}

	/**
	 * <p>
	 * Clears the emailId and name for the user.
	 *
	 * </p>
	 *
	 * @param context
	 */
	public static final void clearUserData(Context context) {
		if(context != null) {
			ClearDataRequest request = new ClearDataRequest();
			// Relies on the request's default target, unlike clearCustomData().
			ServiceHelper.sendRequest(context, request);
		}else{
			Log.w("MOBIHELP_WARNING", "Mobihelp.clearUserData() requires a valid context");
		}
	}

	/**
	 * <p>
	 * Register the app with Mobihelp and initialize all its dependant services based on the
	 * MobihelpConfig object supplied.
	 * </p>
	 *
	 *
	 * @param context
	 * @param config
	 *            MobihelpConfig object holding the configuration params for this app alone
	 *
	 */
	public static final void init(Context context, MobihelpConfig config) {
		// Context and config are checked before any static state changes, so a rejected call
		// leaves settings and appContext as they were.
		if (context == null) {
			throw new IllegalArgumentException(
					"Mobihelp.init() requires a valid context");
		}
		
		validateConfig(context, config);

		// Replaces any AppSettings created earlier by setUserEmail(), setUserFullName() or
		// getUnreadCountAsync().
		settings = new AppSettings(context);

		// Every init() call counts as one launch. The dialog itself appears only when context is
		// an Activity.
		maybeShowAppRateDialog(context);

		MobihelpUtils.initialize(context);

        // A suspended account or deleted app is only logged; the initialize request is still sent.
        if(settings.isAccountSuspended()){
            Log.w("MOBIHELP", ErrorCode.ACCOUNT_SUSPENDED.getMessage());
        }else if(settings.isAppDeleted()){
			Log.w("MOBIHELP", ErrorCode.APP_DELETED.getMessage());
		}

        // A missing permission is logged, not rethrown, so initialization continues.
        try {
			MobihelpUtils.checkPermissions(context);
        } catch (PermissionException e) {
			Log.e("MOBIHELP_WARNING", "Permission required for Mobihelp is missing!", e);
        }

		ServiceHelper.sendRequest(context, new InitializeRequest(config));
		// Assigned after the request is queued. An exception thrown above leaves appContext null,
		// and addCustomData() keeps refusing.
		appContext = context.getApplicationContext();
	}

	/**
	 * <p>
	 * Sets the user emailId
	 * </p>
	 * <p> This will be associated to all tickets created by this user.
	 * </p>
	 *
	 * @param context
	 *            Android context usually the Activity object.
	 * @param email
	 *            Email address of the user
	 */
	public static final void setUserEmail(Context context, String email) {

		// settings is created lazily if init() has not run. A null context is rejected only in
		// that case.
		if (settings == null) {
			if (context == null) {
				Log.e("MOBIHELP_WARNING",
						"Mobihelp.setUserEmail() requires a valid context to store the user email.");
				return;
			}

			settings = new AppSettings(context);
		}
		if (settings != null) {
			// Validation uses the trimmed address, but the request carries the email as passed.
			if (email == null || email.trim().isEmpty()
					|| !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
				Log.e("MOBIHELP_WARNING",
						"Mobihelp.setUserEmail() requires a valid email");
			} else {
				UpdateUserInfoRequest request = new UpdateUserInfoRequest();
				request.setEmail(email);
				ServiceHelper.sendRequest(context, request);
			}
		}
	}

	/**
	 * <p>
	 * Sets the user full name
	 * </p>
	 * <p> This will be associated to all tickets created by this user.
	 * </p>
	 * 
	 * @param context
	 *            Android context usually the Activity object.
	 * @param fullName
	 *            Name of the user
	 */
	public static final void setUserFullName(Context context, String fullName) {

		if (settings == null) {
			if (context == null) {
				Log.e("MOBIHELP_WARNING",
						"Mobihelp.setUserFullName() requires a valid context to store the name.");
				return;
			}

			settings = new AppSettings(context);
		}
		if (settings != null) {
			// Whitespace-only names are rejected; an accepted name is sent untrimmed.
			if (fullName == null || fullName.trim().isEmpty()) {
				Log.e("MOBIHELP_WARNING",
						"Mobihelp.setUserFullName() requires a valid name");
			} else {
				UpdateUserInfoRequest request = new UpdateUserInfoRequest();
				request.setName(fullName);
				ServiceHelper.sendRequest(context, request);
			}
		}
	}

	/**
	 * <p>
	 * Start a thread to fetch the unread count and notify the
	 * callback handler as soon as the result is available
	 * </p>
	 * @param context
	 *            Android context usually the Activity object.
	 * @param callback
	 * 			  UnreadUpdatesCallback instance expecting the callback with the result
	 */
	public static final void getUnreadCountAsync(Context context,
			final UnreadUpdatesCallback callback) {

		// Uses the same lazy settings setup as setUserEmail(). settings may therefore be created
		// even when a null callback means nothing is fetched.
		if (settings == null) {
			if (context == null) {
				Log.e("MOBIHELP_WARNING",
						"getUnreadCountAsync() requires a valid context");
				return;
			}

			settings = new AppSettings(context);
		}
		if (callback == null) {
			Log.e("MOBIHELP_WARNING",
					"getUnreadCountAsync() received a invalid UnreadUpdatesCallback instance");
		} else if (settings != null) {
			// Runs on its own thread because UnreadCountRunnable may sleep up to 5 s before
			// fetching.
			new Thread(new UnreadCountRunnable(context, callback)).start();
		}
	}

	/**
	 * <p>
	 *  Shows dialog for rating in play store.
	 * </p>
	 * The method is invoked by the SDK when needed. This can be used by the developers if they want to show the play store rating dialog on a user action.
	 *  Example :
	 *  <code>
	 *      btnRateUs.setOnClickListener(new OnClickListener(){
	 *          void onClick(View v){
	 *              Mobihelp.showAppRateDialog(YourActivity.this);
	 *          }
	 *      });
	 *  </code>
	 * @param context
	 *            Android context usually the Activity object.
	 */
	public static void showAppRateDialog(Context context) {

		// A null context throws. Any other non-Activity context only logs and shows nothing, since
		// an AlertDialog needs an Activity window.
		if (context == null) {
			throw new IllegalArgumentException(
					"showAppRater() requires a valid context");
		}

		if (!(context instanceof Activity)) {
			Log.w("MOBIHELP_WARNING",
					"Mobihelp.init() was invoked with a non Activity Context");
		} else {

			// One listener serves all three buttons and tells them apart by the button id it
			// receives.
			RateDialogListener listener = new RateDialogListener(context);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			AlertDialog rateDialog = dialogBuilder
					.setTitle(R.string.mobihelp_rating_dialog_title)
					.setMessage(R.string.mobihelp_rating_dialog_text)
					.setPositiveButton(
							R.string.mobihelp_rating_dialog_rate_button,
							listener)
					.setNeutralButton(
							R.string.mobihelp_rating_dialog_feedback_button,
							listener)
					.setNegativeButton(
							R.string.mobihelp_rating_dialog_not_now_button,
							listener).create();
			rateDialog.show();
		}
	}

	/**
	 * <p>
	 * Start the conversation activity with list of all resolved, unresolved
	 * tickets
	 * </p>
	 *
	 * @param context
	 *            Android context usually the Activity object.
	 */
	public static final void showConversations(Context context) {

		if (context == null) {
			throw new IllegalArgumentException(
					"showConversations() requires a valid context");
		}

		Intent openTicketList = new Intent(context, TicketListActivity.class);
		/*
		 * If we are passing an application context, then we need to declare it
		 * with the Intent.FLAG_ACTIVITY_NEW_TASK.
		 */
		if (!(context instanceof Activity)) {
			openTicketList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(openTicketList);
	}

	/**
	 * Opens the feedback screen directly.
	 * @param context Android context usually the Activity object.
	 */
	public static final void showFeedback(Context context) {
		showFeedback(context, null);
	}

	/**
	 * Opens the feedback screen directly, prefilled with the given subject and description.
	 * @param feedbackRequest prefill data for feedback form
	 * @param context Android context usually the Activity object.
	 */
	public static final void showFeedback(Context context, FeedbackRequest feedbackRequest) {
		if (context == null) {
			throw new IllegalArgumentException(
					"showFeedback() requires a valid context");
		}

		Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
		// Set on every call, with or without prefill data.
		feedbackIntent.putExtra("DIRECT_FEEDBACK_ONLY", true);

		if(feedbackRequest != null) {
			// Present values are trimmed before being added. A whitespace-only subject passes
			// isEmpty() and is sent as "".
			if (!TextUtils.isEmpty(feedbackRequest.getSubject())) {
				feedbackIntent.putExtra("ticket_subject", feedbackRequest.getSubject().trim());
			}

			if (!TextUtils.isEmpty(feedbackRequest.getDescription())) {
				feedbackIntent.putExtra("ticket_desc", feedbackRequest.getDescription().trim());
			}
		}

		// Same rule as showConversations(). RateDialogListener passes an application context, so
		// its calls take this path.
		if (!(context instanceof Activity)) {
			feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(feedbackIntent);
	}

	/**
	 * <p>
	 * Starts the Support interstitial activity.
	 * </p>
	 *
     * @param context
     *            Android context usually the Activity object.
	 * @see IllegalArgumentException
	 */
	public static final void showSupport(Context context) {
		showSupport(context, null);
	}

	/**
	 * <p>
	 * Starts the Support interstitial activity.
	 * </p>
	 * <p>
	 * This helper accepts a list of filters which is handed to the
	 * support screen.
	 * </p>
     * @param customFilters
     *            List of filters for controlling categories listed in the first interstitial page
	 * @param context
	 *            Android context usually the Activity object.
	 * @see IllegalArgumentException
	 */

	public static final void showSupport(Context context,
			ArrayList customFilters) {

		if (context == null) {
			throw new IllegalArgumentException(
					"showSupport() requires a valid context");
		}

		// customFilters may be null, as showSupport(Context) passes it.
		new SupportBuilder(context).withFilters(customFilters)
				.withActivity(InterstitialActivity.class)
				.launch();
	}

}
