/*
 * Static helpers with no state of their own: SDK setup through ApiClient, permission and network
 * checks, opening the store review, and date handling. Dates move one way. The server's ISO 8601
 * text is turned into the UTC stored form, which is later parsed and shown in the device's local
 * time.
 */
package com.ralrolor.mobihelp.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.database.DatabaseManager;
import com.ralrolor.mobihelp.exception.PermissionException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MobihelpUtils {

	/**
	 * The form dates are stored in: UTC, readable by SQLite's datetime().
	 */
	private static final String STORED_DATE = "yyyy-MM-dd HH:mm:ss";

	public static void initialize(Context context) {
		// Must run before any request; until it does, ApiClient returns invalid responses and
		// addDefaultParams adds nothing.
		ApiClient.INSTANCE.init(context);
	}

	public static void checkPermissions(Context context) throws PermissionException {
		// Checked in order, so only the first missing permission is named in the exception.
		String[] permissions = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
		for (String permission : permissions) {
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				throw new PermissionException(permission + " is not granted");
			}
		}
	}

	/**
	 * @param showMessage when true, a missing network is also told to the user (main thread only)
	 */
	public static boolean isNetworkAvailable(Context context, boolean showMessage) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		boolean available = info != null && info.isConnected();
		if (!available && showMessage) {
			Toast.makeText(context, R.string.mobihelp_no_network, Toast.LENGTH_SHORT).show();
		}
		return available;
	}

	/**
	 * Opens the configured APP_STORE_REVIEW_URL, or the app's store page when none is configured.
	 */
	public static void openAppStoreReview(Context context) {
		String url = new AppSettings(context).getString("APP_STORE_REVIEW_URL");
		if (url == null || url.isEmpty()) {
			url = "market://details?id=" + context.getPackageName();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed because the context may not be an Activity; starting an Activity from a
		// non-Activity context without this flag fails.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("MOBIHELP", "No app to open " + url);
		}
	}

	/**
	 * Turns a server timestamp (ISO 8601, e.g. 2016-03-01T10:15:00Z or +05:30) into the stored
	 * form. A value that does not parse is returned as it is.
	 */
	public static String formatDate(String serverTs) {
		if (serverTs == null) {
			return null;
		}
		try {
			// Fractional seconds are removed first because the pattern has none.
			// 2016-03-01T10:15:00.123+05:30 becomes ...10:15:00+05:30, which is parsed as 04:45
			// UTC and returned as 2016-03-01 04:45:00.
			Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(serverTs.replaceFirst("\\.\\d+", ""));
			return storedFormat().format(date);
		} catch (ParseException e) {
			return serverTs;
		}
	}

	/**
	 * The current time in the stored form.
	 */
	public static String currentDate() {
		return storedFormat().format(new Date());
	}

	/**
	 * A stored date as the user reads it, in local time.
	 */
	public static String formatDate(Context context, String stored) {
		try {
			// The stored text is read as UTC, so 2016-03-01 04:45:00 shows as 10:15 on a device at
			// +05:30. A null stored value makes parse throw NullPointerException, which this catch
			// does not handle.
			long millis = storedFormat().parse(stored).getTime();
			return DateUtils.formatDateTime(context, millis,
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
		} catch (ParseException e) {
			return stored;
		}
	}

	private static SimpleDateFormat storedFormat() {
		// Each call makes a new instance, so no SimpleDateFormat is ever shared between threads.
		// Locale.US keeps the digits ASCII whatever the device language.
		SimpleDateFormat format = new SimpleDateFormat(STORED_DATE, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	public static int dpToPx(Context context, int dp) {
		// Example: 16 dp at density 1.5 gives 24 px; fractional results are rounded to the nearest
		// pixel.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string is returned when the package cannot be found.
			return "";
		}
	}

	/**
	 * Empties the SDK's database and forgets its stored settings (the device id stays).
	 */
	public static void clearData(Context context, AppSettings settings) {
		// The database tables are emptied first, then the preference file. Any AppSettings
		// instance will do here, since all of them share one file.
		new DatabaseManager(context).clearAllTables();
		settings.clear();
	}
}
