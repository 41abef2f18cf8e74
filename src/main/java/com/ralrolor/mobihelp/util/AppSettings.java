/*
 * Every instance opens the same private preference file through the application context, so any
 * Context gives the same data. Writes use apply(), so readers see them at once while the disk
 * write happens later.
 */
package com.ralrolor.mobihelp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import java.util.UUID;

/**
 * The SDK's stored settings: the init config, registration state, the config the server sent,
 * launch counting for the rate prompt and the user's details. All instances share one preference
 * file, so a value put through one is seen by all.
 */
public class AppSettings {

	private final SharedPreferences prefs;

	public AppSettings(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("mobihelp_settings", Context.MODE_PRIVATE);
	}

	public void incrementLaunchCount() {
		putInt("CONFIG_LAUNCH_COUNT", getLaunchCount() + 1);
	}

	public int getLaunchCount() {
		return prefs.getInt("CONFIG_LAUNCH_COUNT", 0);
	}

	/**
	 * The LAUNCH_COUNT_FOR_REVIEW of the init config; -1 (off) until one is stored.
	 */
	public int getLaunchCountForReviewPrompt() {
		return prefs.getInt("LAUNCH_COUNT_FOR_REVIEW", -1);
	}

	public boolean isRateDialogSuppressed() {
		return getBoolean("CONFIG_RATE_DIALOG_DECLINED");
	}

	public void markRateDialogDeclined() {
		putBoolean("CONFIG_RATE_DIALOG_DECLINED", true);
	}

	public boolean isAccountSuspended() {
		return getBoolean("CONFIG_ACCOUNT_SUSPENDED");
	}

	public boolean isAppDeleted() {
		return getBoolean("CONFIG_APP_DELETED");
	}

	public boolean isRestricted() {
		// Either flag alone makes the account restricted; both read false until something stores
		// them.
		return isAccountSuspended() || isAppDeleted();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key) {
		// A key that was never stored reads as false.
		return prefs.getBoolean(key, false);
	}

	/**
	 * @return the time stored by putCurrentTime, or null if none is stored
	 */
	public Time getTime(String key) {
		// This check comes first because getLong's default of 0 could not be told apart from a
		// stored value.
		if (!prefs.contains(key)) {
			return null;
		}
		Time time = new Time();
		// Time.set(long) takes milliseconds since the epoch, which is what putCurrentTime stores.
		time.set(prefs.getLong(key, 0));
		return time;
	}

	public void putCurrentTime(String key) {
		prefs.edit().putLong(key, System.currentTimeMillis()).apply();
	}

	/**
	 * @return the stored value, or null
	 */
	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public AppSettings putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
		return this;
	}

	public AppSettings putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
		return this;
	}

	public void setRequestFailed(boolean failed) {
		putBoolean("CONFIG_REQUEST_FAILED", failed);
	}

	public void setConfigRefreshNeeded(boolean needed) {
		putBoolean("CONFIG_REFRESH_NEEDED", needed);
	}

	/**
	 * Forgets the registration and its API key, so the device registers again.
	 */
	public void resetRegistration() {
		// Both changes go through one editor, so they are applied together. Afterwards getApiKey
		// returns "", but ApiClient keeps its own copy until init or setApiKey runs.
		prefs.edit().putBoolean("CONFIG_REGISTERED", false).remove("CONFIG_API_KEY").apply();
	}

	/**
	 * A random id made on first use and kept for the life of the app's data.
	 */
	public String getDeviceId() {
		String id = getString("CONFIG_DEVICE_ID");
		if (id == null) {
			id = UUID.randomUUID().toString();
			putString("CONFIG_DEVICE_ID", id);
		}
		return id;
	}

	public String getAppId() {
		return getString("CONFIG_APP_ID");
	}

	public String getAppSecret() {
		return getString("CONFIG_APP_SECRET");
	}

	public String getDomain() {
		return getString("CONFIG_DOMAIN");
	}

	public String getApiKey() {
		// Defaults to "" rather than null; ApiClient treats "" as no key.
		return prefs.getString("CONFIG_API_KEY", "");
	}

	/**
	 * Removes every stored value but the device id.
	 */
	public void clear() {
		// Read before clearing, which also creates an id if none exists, so an id is always put
		// back.
		String deviceId = getDeviceId();
		// An editor applies clear() before its puts whatever the call order, so the id put here
		// survives.
		prefs.edit().clear().putString("CONFIG_DEVICE_ID", deviceId).apply();
	}
}
