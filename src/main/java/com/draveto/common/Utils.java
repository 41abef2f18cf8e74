/*
 * Static helpers used across the app. The only state they keep is the lazily created Mixpanel
 * instance and two lookup tables filled in static blocks. Many helpers read the configuration, the
 * stored user or the access token through StorageManager, so their results change as those change.
 * prepareIntentForActivity turns notification bundles and deep-link JSON into intents through the
 * screens table and the sign-in check. getAction turns button data into intents through the
 * actions table, and both share putExtras to copy JSON values into typed extras. Dialog helpers
 * report the user's choice through listener interfaces defined elsewhere.
 */
package com.draveto.common;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Patterns;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.chat.MyMessageActivity;
import com.draveto.grabride.RideListingActivity;
import com.draveto.home.ActionableService;
import com.draveto.home.HomeActivity;
import com.draveto.home.HomePageData;
import com.draveto.launch.ConfigurationData;
import com.draveto.launch.UserData;
import com.draveto.login.LoginActivity;
import com.draveto.moremenu.RouteAlertActivity;
import com.draveto.myride.CancellationPolicyActivity;
import com.draveto.myride.MyRidesActivity;
import com.draveto.myride.RideCancelDialogListener;
import com.draveto.offerride.AddCarActivity;
import com.draveto.offerride.OfferRydeActivity;
import com.draveto.offerride.RidePreferenceSection;
import com.draveto.payment.FreeRideActivity;
import com.draveto.profile.AllReviewActivity;
import com.draveto.profile.CreateProfileActivity;
import com.draveto.profile.EditProfileActivity;
import com.draveto.rateapp.RateTheAppActivity;
import com.draveto.ridedetail.RideDetailActivity;
import com.draveto.ridedetail.RideLeg;
import com.draveto.ridedetail.Seat;
import com.draveto.ridedetail.ShareMessages;
import com.draveto.sdk.log.Dump;
import com.draveto.wallet.EarningBreakDownActivity;
import com.draveto.wallet.TransactionHistoryActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers shared by every screen: text and date rules, user checks, network and headers, messages
 * and dialogs, images, sharing, navigation from notification or deep-link data, and analytics.
 */
public class Utils {

    private static final String tag = "Utils";

    /**
     * Server builds the debug menu can switch to; the order is that of the change_server_menu
     * items.
     */
    public enum BuildTypes {
        STAGING1, STAGING2, STAGING3, STAGING4, STAGING5, STAGING6, STAGING7, STAGING8, STAGING9, STAGING10, LOCALHOST
    }

    /**
     * Result of a location permission or location settings request.
     */
    public interface LocationSettingOnOffResult {
        void onLocationOnOffResult(int requestCode, int resultCode);
    }

    /**
     * Screens that notification or deep-link data can open, by the data's "t" value. The screens
     * of a signed-in user go through sign-in or profile creation first.
     */
    private static final Map<String, Class<?>> screens = new HashMap<>();
    /**
     * Checked before the screens lookup. A key listed here still needs an entry in screens, or a
     * signed-in user lands on the home screen.
     */
    private static final List<String> screensForSignedInUser = Arrays.asList("offer_ride", "my_rides", "messages",
            "offers", "edit_profile", "add_car", "route_alerts", "earnings", "transactions");

    static {
        // The keys are the "t" values. "home" is mapped explicitly even though an unknown type
        // also falls back to HomeActivity.
        screens.put("home", HomeActivity.class);
        screens.put("search", RideListingActivity.class);
        screens.put("ride_detail", RideDetailActivity.class);
        screens.put("reviews", AllReviewActivity.class);
        screens.put("web", CancellationPolicyActivity.class);
        screens.put("offer_ride", OfferRydeActivity.class);
        screens.put("my_rides", MyRidesActivity.class);
        screens.put("messages", MyMessageActivity.class);
        screens.put("offers", FreeRideActivity.class);
        screens.put("edit_profile", EditProfileActivity.class);
        screens.put("add_car", AddCarActivity.class);
        screens.put("route_alerts", RouteAlertActivity.class);
        screens.put("earnings", EarningBreakDownActivity.class);
        screens.put("transactions", TransactionHistoryActivity.class);
    }

    /**
     * Notification action button klass to the action ActionableService runs.
     */
    private static final Map<String, String> actions = new HashMap<>();

    static {
        // A klass missing from this table is used as the action string itself, so a button can
        // carry a full action name without a change here.
        actions.put("accept", "com.action.accept");
        actions.put("reject", "com.action.reject");
        actions.put("pay_now", "com.action.payNow");
        actions.put("start_ryde", "com.action.startRide");
        actions.put("stop_ryde", "com.action.stopRide");
        actions.put("boarded_ryde", "com.action.boarded");
        actions.put("deboarded_ryde", "com.action.deboarded");
    }

    /**
     * Created once by getMiXPanelInstance and then kept for the life of the process, even if the
     * configured token changes later.
     */
    private static MixpanelAPI mixpanelAPI;

    // ---------------------------------------------------------------- text and users

    public static boolean isNullOrWhiteSpace(String value) {
        // Trimming makes a value of only spaces count as empty, so such a field fails the user
        // checks below.
        return value == null || value.trim().length() == 0;
    }

    /**
     * A user the server knows: one with an id.
     */
    public static boolean isValidUser(UserData userData) {
        return userData != null && !isNullOrWhiteSpace(userData.getId());
    }

    /**
     * A signed-in user with a created profile: a known user whose mobile is verified and who has
     * a name.
     */
    public static boolean isValidLogin(UserData userData) {
        // Either name field is enough. A user with a verified mobile and a first name but an empty
        // name passes.
        return isValidUser(userData) && userData.isMobileVerified()
                && (!isNullOrWhiteSpace(userData.getName()) || !isNullOrWhiteSpace(userData.getFirstName()));
    }

    public static String decodeBase64String(String value) {
        try {
            // Maps the URL-safe alphabet back to standard Base64 before decoding: '_' becomes '/',
            // and both '-' and a space become '+'. A null value or text that is not Base64 throws
            // inside the try and returns null.
            return new String(Base64.decode(value.replace(' ', '+').replace('-', '+').replace('_', '/'), Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts the card details sent to the payment page. AES-128/CBC/PKCS5Padding with a random
     * IV; the key is the first 16 bytes of the SHA-256 of the configuration's ryde secret. The
     * result is the IV followed by the cipher text, in URL-safe Base64 without padding.
     */
    public static String encryptAES(String plainText) {
        try {
            // SHA-256 gives 32 bytes, and copyOf keeps the first 16, the AES-128 key size. A
            // missing configuration or key throws inside the try, so the method returns null.
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(StorageManager.getConfigurationSetting().getRydeSecretKey().getBytes("UTF-8")), 16);
            byte[] iv = new byte[16];
            // A fresh IV per call makes the same text encrypt differently each time. The receiver
            // reads the IV back from the first 16 bytes of the output.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
            byte[] output = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, output, 0, iv.length);
            System.arraycopy(encrypted, 0, output, iv.length, encrypted.length);
            // Example: 10 bytes of text pad to one 16-byte block, so the 16-byte IV plus 16 bytes
            // of cipher text give 32 bytes, which encode to 43 characters without padding. NO_WRAP
            // keeps the result on one line.
            return Base64.encodeToString(output, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String convertBundleToJsonString(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    // A key whose put fails is skipped, and the remaining keys are still copied.
                    jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
    }

    public static Bundle convertJsonStringToBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as text: 1 becomes "1", true becomes "true", JSON null
                // becomes "null", and nested objects become their JSON text.
                bundle.putString(key, String.valueOf(jsonObject.opt(key)));
            }
        }
        return bundle;
    }

    public static int getUniqueRandomNumber() {
        // Draws from 0 to Integer.MAX_VALUE - 1 with a new Random on each call; the result is
        // never negative.
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    /**
     * The number of seats whose status is "empty" (gaps in the seat layout).
     */
    public static int emptySeats(List<Seat> seats) {
        int count = 0;
        if (seats != null) {
            for (Seat seat : seats) {
                // Comparing from the constant side means a seat with a null status counts as not
                // empty instead of throwing.
                if ("empty".equals(seat.getStatus())) {
                    count++;
                }
            }
        }
        return count;
    }

    public static CharSequence addRupeeIconBeforePrice(Context context, String price) {
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.icon_rupee_without_border) + price);
        // The first character gets the icon font and the rest gets the text font. For the icon
        // followed by "250", the spans cover 0..1 and 1..4, and EXCLUSIVE_INCLUSIVE lets each span
        // grow when text is typed at its end.
        builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context, FontCache.ICON_FONT)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context, FontCache.TEXT_FONT)), 1, builder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    // ---------------------------------------------------------------- network and device

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives false, and so does a network that is still connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Headers of every API call: JSON content, and the access token once the user has one.
     */
    public static Map<String, String> getCommonAuthorizationHeader(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        // A null or blank token adds no Authorization header at all rather than an empty bearer
        // value.
        if (!isNullOrWhiteSpace(StorageManager.getAccessToken())) {
            headers.put("Authorization", "Bearer " + StorageManager.getAccessToken());
        }
        return headers;
    }

    /**
     * Registers the push token with the server; blocking, so call it off the main thread. A
     * registered token is stored as the device's.
     */
    public static boolean sendGcmRegistrationIdToServer(String token, Context context) {
        try {
            // Sends the same headers as the other API calls, so the bearer token goes along when
            // one is stored.
            HttpURLConnection connection = (HttpURLConnection) new URL(QueryBuilder.getRegisterDeviceIdUrlUrl("android")).openConnection();
            connection.setRequestMethod("POST");
            for (Map.Entry<String, String> header : getCommonAuthorizationHeader(context).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Allows 30 seconds each for connect and read; a timeout throws and ends in false.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(QueryBuilder.getRegisterGcmTokenPayload(token, context).getBytes("UTF-8"));
            out.close();
            // Only status 200 counts. Any other status, 201 included, returns false and leaves the
            // stored device id as it was.
            boolean registered = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
            if (registered) {
                StorageManager.setDeviceRegId(token);
            }
            return registered;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The hardware address of the named interface as "AA:BB:..", or "" when there is none.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            // Interface names are compared ignoring case. The first match that has a hardware
            // address wins; no match or an error gives "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.getName().equalsIgnoreCase(interfaceName) && networkInterface.getHardwareAddress() != null) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : networkInterface.getHardwareAddress()) {
                        // Adds a separator before every byte except the first. %02X pads and
                        // prints bytes unsigned, so 0x0A then -1 gives "0A:FF".
                        builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static ArrayList<String> getDeviceEmails(Context context) {
        ArrayList<String> emails = new ArrayList<>();
        for (Account account : AccountManager.get(context).getAccounts()) {
            // Keeps only account names that look like email addresses, and each address only once
            // even when several accounts share it.
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
                emails.add(account.name);
            }
        }
        return emails;
    }

    /**
     * The facebook_permissions of the configuration (stored as the text of a JSON array).
     */
    public static List<String> getFacebookPermissions(Context context) {
        List<String> permissions = new ArrayList<>();
        ConfigurationData configurationData = StorageManager.getConfigurationSetting();
        // A missing configuration, a blank value or text that is not a JSON array all give an
        // empty list.
        if (configurationData != null && !isNullOrWhiteSpace(configurationData.getFacebookPermission())) {
            try {
                JSONArray array = new JSONArray(configurationData.getFacebookPermission());
                for (int i = 0; i < array.length(); i++) {
                    permissions.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return permissions;
    }

    // ---------------------------------------------------------------- messages and dialogs

    /**
     * A snackbar on an activity, a toast from any other context.
     */
    public static void showErrorMessage(Context context, String message) {
        // A snackbar needs a view, taken from the activity's content root. Other contexts, such as
        // services, get a toast instead.
        if (context instanceof Activity) {
            Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
        } else {
            showToast(context, message);
        }
    }

    public static void showSuccessMessage(Context context, String message) {
        // Success messages use the same snackbar or toast as errors.
        showErrorMessage(context, message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, RidePreferenceSection.Help help) {
        showToast(context, help.getMessage());
    }

    public static void showAlertDialogForHelp(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showAlertDialogWalletUnAuthorize(Activity activity, final RideCancelDialogListener listener, String title,
                                                        String message, String yesLabel, String noLabel) {
        // Not cancelable, so the dialog closes only through one of its two buttons, and each of
        // them calls the listener.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(yesLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes nulls, unlike showAlertDialogForFreeRideApplied, which passes its
                        // title and message.
                        listener.onPositiveClick(null, null);
                    }
                })
                .setNegativeButton(noLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick();
                    }
                }).show();
    }

    /**
     * The activation popup: its button makes the offers screen show the activated codes
     * (FreeRideActivity.promoListResetPending).
     */
    public static void showAlertDialogForPromoCodeAcitvated(Activity activity, String title, String message, RideCancelDialogListener listener) {
        // Set before the dialog is built, so the flag stays set even if the button is never
        // pressed.
        FreeRideActivity.promoListResetPending = true;
        showAlertDialogForFreeRideApplied(activity, title, message, activity.getString(android.R.string.ok), listener);
    }

    /**
     * The button reports the popup's title and message to the listener as a positive click.
     */
    public static void showAlertDialogForFreeRideApplied(Activity activity, final String title, final String message, String buttonLabel,
                                                         final RideCancelDialogListener listener) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener may be null, in which case the button only closes the
                        // dialog.
                        if (listener != null) {
                            listener.onPositiveClick(title, message);
                        }
                    }
                }).show();
    }

    /**
     * Asks before leaving a payment that is still running; Yes closes the payment screen.
     */
    public static void buildAlertMessageOnGoingPaymentCancel(final Activity activity, String message, Context context) {
        // Cancelable, so back or a tap outside closes the dialog and keeps the payment screen
        // open, the same as No.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(true)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(context.getString(R.string.no), null).show();
    }

    /**
     * Offers the upgrade when the configuration names a newer version than this one. Declining
     * goes to the screen's onUpGradeCancelListener, which closes it when the upgrade is forced.
     */
    public static void showForceUpgradeAlert(final RydeBaseActivity activity) {
        ConfigurationData configurationData = StorageManager.getConfigurationSetting();
        // Shows nothing without a configuration or an upgrade block, or when the screen is already
        // finishing.
        if (configurationData == null || configurationData.getUpgradeConfig() == null || activity.isFinishing()) {
            return;
        }
        ConfigurationData.UpgradeConfig upgradeConfig = configurationData.getUpgradeConfig();
        String currentVersion = null;
        try {
            currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only a strictly newer configured version shows the dialog, and an unreadable installed
        // version skips it. Example: "2.10" against "2.9" compares 10 with 9 and shows the dialog,
        // where a plain text comparison would not.
        if (currentVersion == null || compareVersions(upgradeConfig.getCurrentLatestVersion(), currentVersion) <= 0) {
            return;
        }
        StringBuilder message = new StringBuilder();
        if (upgradeConfig.getUpgradeMessageList() != null) {
            for (String line : upgradeConfig.getUpgradeMessageList()) {
                // Lines are joined with newlines, with none before the first line; a null list
                // gives an empty message.
                message.append(message.length() > 0 ? "\n" : "").append(line);
            }
        }
        // The screen is its own cancel listener. Both buttons call it, and Upgrade calls it only
        // after opening the store.
        final UpGradeCancelListener cancelListener = activity;
        new AlertDialog.Builder(activity).setTitle(upgradeConfig.getUpgradeTitle()).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppStore(activity);
                        cancelListener.onUpGradeCancelListener();
                    }
                })
                .setNegativeButton(upgradeConfig.isForcedUpgrade() ? R.string.exit : R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelListener.onUpGradeCancelListener();
                    }
                }).show();
    }

    /**
     * Compares dotted version numbers part by part; a missing or unreadable part counts as 0.
     */
    private static int compareVersions(String first, String second) {
        // A null version counts as having no parts, so it compares equal to "0".
        String[] a = first == null ? new String[0] : first.trim().split("\\.");
        String[] b = second == null ? new String[0] : second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Returns the difference of the first unequal parts, so callers can rely only on its
            // sign. Example: "2.1.3" against "2.1" reaches the third part, 3 against 0, and
            // returns 3.
            int difference = versionPart(a, i) - versionPart(b, i);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        try {
            // Non-digits are stripped before parsing, so "3-beta" reads as 3. A part with no
            // digits, such as "rc", becomes "" and fails to parse. A part too long for an int also
            // fails to parse, and both count as 0.
            return index < parts.length ? Integer.parseInt(parts[index].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Intent getAppStoreIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    private static void openAppStore(Context context) {
        try {
            context.startActivity(getAppStoreIntent(context));
        } catch (ActivityNotFoundException e) {
            showToast(context, context.getString(R.string.app_store_missing));
        }
    }

    /**
     * Replaces the app's screens with the downtime screen.
     */
    public static void openDownTimeScreen(Activity activity) {
        Intent intent = new Intent(activity, DownTimeActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the task, so back cannot
        // return to earlier screens; finish also closes the calling screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Confirms the switch to the local server of the debug menu.
     */
    public static void enterLocalHostPopup(final RydeBaseActivity activity, final BuildTypes buildType) {
        new AlertDialog.Builder(activity).setTitle(buildType.name()).setMessage(R.string.switch_server_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // An exception from updateStagingInfo is only printed; the dialog
                            // closes either way.
                            HomeActivity.updateStagingInfo(buildType, activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    // ---------------------------------------------------------------- sizes and images

    public static int dpToPx(Context context, int dp) {
        // Multiplies by the screen density: 16dp at density 3.0 gives 48px, rounded to the nearest
        // whole pixel.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        // Divides by the density and rounds: 50px at density 3.0 gives 16.67, which becomes 17dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton. It is set up once, with the application context
        // rather than the passed context.
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(getImageOptions()).build());
        }
        return imageLoader;
    }

    public static DisplayImageOptions getImageOptions() {
        // Builds new options on each call, caching images both in memory and on disk.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    // ---------------------------------------------------------------- dates

    /**
     * yyyy-MM-dd, the form the server and the search screens use.
     */
    public static String getFormattedDate(Date date) {
        // A new formatter per call, as SimpleDateFormat cannot be shared between threads;
        // Locale.ENGLISH keeps the output the same on every device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    public static String getFormattedDateTimeInDDMMYYYYHHMM(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH).format(date);
    }

    /**
     * The picked date as shown in a form, e.g. "05 Mar 2016"; the month is zero-based.
     */
    public static String getFormattedDateFromDatePicker(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time and all other fields, so only the given year, month and day
        // make up the date. A month of 2 gives March.
        calendar.clear();
        calendar.set(year, month, day);
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * The picked time as shown in a form, e.g. "05:30 PM".
     */
    public static String getFormattedTimeFromTimePicker(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Hour and minute use the 24-hour clock: 17 and 30 give "05:30 PM".
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * Today at 00:00:00.000, in milliseconds.
     */
    public static long getCurrentDateWithZeroHourMinuteSecond() {
        return startOfDay(Calendar.getInstance()).getTimeInMillis();
    }

    private static Calendar startOfDay(Calendar calendar) {
        // Works on a clone so the caller's calendar keeps its own time. HOUR_OF_DAY, rather than
        // HOUR, takes an afternoon time to midnight too.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /**
     * Whole days from today to the calendar's day; negative for a past day.
     */
    public static int numberOfDaysFromCurrentDate(Calendar calendar) {
        // Both ends are midnights, but a day that crosses a daylight saving change lasts 23 or 25
        // hours. Dividing as a float and rounding still counts it as one day: 82,800,000 ms gives
        // 0.958, which rounds to 1.
        return Math.round((startOfDay(calendar).getTimeInMillis() - getCurrentDateWithZeroHourMinuteSecond()) / 86400000f);
    }

    /**
     * Accepts "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss"; anything else is neither today nor tomorrow.
     */
    public static boolean isToday(String date) {
        return isDaysFromToday(date, 0);
    }

    public static boolean isTomorrow(String date) {
        return isDaysFromToday(date, 1);
    }

    private static boolean isDaysFromToday(String date, int days) {
        // Fewer than 10 characters cannot hold yyyy-MM-dd. Only the first 10 characters are
        // compared, so any time part is ignored.
        if (date == null || date.trim().length() < 10) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        // add rolls over months and years, so on 31 December tomorrow is 1 January of the next
        // year.
        day.add(Calendar.DATE, days);
        return getFormattedDate(day.getTime()).equals(date.trim().substring(0, 10));
    }

    /**
     * The latest birth date allowed: the configuration's minimum age (18 without one) before today.
     */
    public static long getMaxDateForDOB() {
        ConfigurationData configurationData = StorageManager.getConfigurationSetting();
        Calendar calendar = Calendar.getInstance();
        // Goes back that many years from now at the current time of day; with a minimum age of 21,
        // the limit is today's date 21 years earlier.
        calendar.add(Calendar.YEAR, -(configurationData != null ? configurationData.getUserMinAge() : 18));
        return calendar.getTimeInMillis();
    }

    /**
     * "Jan" to "Dec" for a zero-based month.
     */
    public static String getShortMonthName(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.MONTH, month);
        // clear leaves day 1, so the chosen month cannot spill into the next month. If the current
        // day were kept, February on the 30th would roll into March. Month 1 gives "Feb".
        return new SimpleDateFormat("MMM", Locale.ENGLISH).format(calendar.getTime());
    }

    // ---------------------------------------------------------------- location

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough, so a device with only network location on counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Whether "allow mock locations" is on (a setting of devices before Android M).
     */
    public static boolean isMockSettingsON(Context context) {
        // Compared against "1", so a missing value counts as off.
        return "1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    public static boolean isVersionBelowM() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Makes sure location can be used: asks for the permission when missing (a refused
     * explanation goes to cancelListener), then for the location setting through the settings
     * resolution, whose answer comes back to onActivityResult with requestCode. When location is
     * already usable the activity's onLocationAlreadyEnabled runs.
     */
    public static void requestLocationPermission(final RydeBaseActivity activity, final int requestCode,
                                                 final LocationPermissionCancelListener cancelListener) {
        // Below M, permissions are granted at install time, so the check is skipped there.
        if (!isVersionBelowM() && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // True when the user refused before without choosing not to be asked again; the app
            // then explains first before asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.message_location_permission)).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (cancelListener != null) {
                                    cancelListener.onLocationPermissionCancel();
                                }
                            }
                        }).show();
            } else {
                // The grant result goes to the activity's onRequestPermissionsResult with
                // requestCode. This method does not go on to the settings step by itself.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
            }
        } else if (isLocationEnabled(activity)) {
            activity.onLocationAlreadyEnabled();
        } else {
            // The activity serves as both the connection callback and the failure listener of the
            // client.
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API)
                    .addConnectionCallbacks(activity).addOnConnectionFailedListener(activity).build();
            googleApiClient.connect();
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // Shows the settings dialog without the option to never be asked again.
            builder.setAlwaysShow(true);
            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                    .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(LocationSettingsResult result) {
                            Status status = result.getStatus();
                            if (status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS) {
                                activity.onLocationAlreadyEnabled();
                            } else if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                                try {
                                    // Shows the system dialog; its answer arrives in the
                                    // activity's onActivityResult with this requestCode.
                                    status.startResolutionForResult(activity, requestCode);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    // ---------------------------------------------------------------- analytics

    /**
     * The Mixpanel instance for the configured token; null while no token is configured.
     */
    public static MixpanelAPI getMiXPanelInstance(Context context) {
        ConfigurationData configurationData = StorageManager.getConfigurationSetting();
        // Until a token is configured, each call checks the configuration again. Once an instance
        // exists, it is returned without reading the configuration.
        if (mixpanelAPI == null && configurationData != null && !isNullOrWhiteSpace(configurationData.getMixPanelTokenKey())) {
            // Uses the application context, so the instance holds no activity.
            mixpanelAPI = MixpanelAPI.getInstance(context.getApplicationContext(), configurationData.getMixPanelTokenKey());
        }
        return mixpanelAPI;
    }

    public static void flushMixPanel() {
        if (mixpanelAPI != null) {
            // Sends the queued events now instead of waiting for Mixpanel's own schedule; does
            // nothing before an instance exists.
            mixpanelAPI.flush();
        }
    }

    public static AppEventsLogger getFacebookEventLogger(Context context) {
        ConfigurationData configurationData = StorageManager.getConfigurationSetting();
        // A missing configuration passes a null app id.
        return AppEventsLogger.newLogger(context, configurationData != null ? configurationData.getFacbookAppId() : null);
    }

    /**
     * Properties Mixpanel attaches to every event of this user.
     */
    public static JSONObject getSuperProperty(UserData userData) {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put with a null value stores no key, so fields missing from the user are
            // simply left out.
            jsonObject.put("user_id", userData.getId());
            jsonObject.put("name", userData.getName());
            jsonObject.put("email", userData.getEmail());
            jsonObject.put("gender", userData.getGender());
            jsonObject.put("phone_number", userData.getPhoneNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A people property holding the current time, e.g. {"last_srp_view_date": "2016-03-05T10:20:30"}.
     */
    public static JSONObject getPeopleDateProperty(String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Local time of the device, with no zone in the text.
            jsonObject.put(key, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getMemoryCardObject(boolean granted) {
        return getPermissionObject("memory_card", granted);
    }

    public static JSONObject getContactsObject(boolean granted) {
        return getPermissionObject("contacts", granted);
    }

    public static JSONObject getSMSObject(boolean granted) {
        return getPermissionObject("sms", granted);
    }

    public static JSONObject getPhoneObject(boolean granted) {
        return getPermissionObject("phone", granted);
    }

    /**
     * Example: getSMSObject(true) gives {"permission":"sms","granted":true}.
     */
    private static JSONObject getPermissionObject(String permission, boolean granted) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("permission", permission);
            jsonObject.put("granted", granted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The event data of a shown push message: its type ("t"), title ("ti") and text ("me").
     */
    public static JSONObject getNotificationShown(Bundle bundle) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A key missing from the bundle gives null, which put leaves out of the object.
        jsonObject.put("notification_type", bundle.getString("t"));
        jsonObject.put("title", bundle.getString("ti"));
        jsonObject.put("message", bundle.getString("me"));
        return jsonObject;
    }

    /**
     * Reports a screen opened from a notification.
     */
    public static void sendNotificationClicked(Context context, Intent intent) {
        if (intent != null && intent.getBooleanExtra("is_notification", false)) {
            // Uses the nested notification_data bundle when one is present, and the intent's own
            // extras otherwise.
            Bundle data = intent.getBundleExtra("notification_data") != null ? intent.getBundleExtra("notification_data") : intent.getExtras();
            try {
                JSONObject jsonObject = getNotificationShown(data);
                // Names the screen by the context's simple class name, e.g. HomeActivity.
                jsonObject.put("screen", context.getClass().getSimpleName());
                Analytics.sendEvent(context, jsonObject, 0, "notification_clicked");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendCallTappedEvent(Context context, String source) {
        Analytics.sendEvent(context, getEventObject("source", source), 0, "call_tapped");
    }

    public static void sendNoInternetEvent(Context context, String screen) {
        Analytics.sendEvent(context, getEventObject("screen", screen), 0, "no_internet");
    }

    private static JSONObject getEventObject(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // ---------------------------------------------------------------- navigation

    /**
     * The screen that notification data (a push bundle) or deep-link data (a JSON object) names by
     * its "t" value, with the data's other values as extras and its "action" as the intent's
     * action. "t" "upgrade" gives the app store's page (its screen as the component, null without a
     * store), marked isForUpgrade. A screen of a signed-in user opens sign-in (or profile
     * creation) first, carrying the data on as "json".
     * Unknown or missing "t" gives the home screen; unreadable data gives null.
     */
    public static Intent prepareIntentForActivity(Context context, Bundle notificationData, String json, String sourceType) {
        JSONObject data;
        try {
            // Deep-link JSON takes precedence over the bundle when both are given. A null bundle
            // gives "{}" and so the home screen; text that does not parse returns null.
            data = new JSONObject(json != null ? json : convertBundleToJsonString(notificationData));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // optString gives "" for a missing "t", which matches no screen and falls through to the
        // home screen.
        String type = data.optString("t");
        Dump.i(tag, "prepareIntentForActivity " + type + " " + data);
        Intent intent;
        if ("upgrade".equals(type)) {
            intent = getAppStoreIntent(context);
            // Named by the store's screen, as the callers read each prepared intent's component.
            intent.setComponent(intent.resolveActivity(context.getPackageManager()));
            intent.putExtra("isForUpgrade", true);
        } else if (screensForSignedInUser.contains(type) && !isValidLogin(StorageManager.getUserData())) {
            UserData userData = StorageManager.getUserData();
            // A verified mobile without a name leads to profile creation; an unverified one leads
            // to sign-in.
            intent = new Intent(context, userData.isMobileVerified() ? CreateProfileActivity.class : LoginActivity.class);
            intent.putExtra("json", data.toString());
            if (notificationData != null) {
                intent.putExtra("data", notificationData);
            }
        } else {
            Class<?> screen = screens.get(type);
            intent = new Intent(context, screen != null ? screen : HomeActivity.class);
            // Copies every key of the data as an extra, "t" and "action" included.
            putExtras(intent, data);
            if (!isNullOrWhiteSpace(data.optString("action"))) {
                intent.setAction(data.optString("action"));
            }
            if (screen == RideDetailActivity.class) {
                // Ride detail also gets all the extras as one Bundle under driverDataKey. It is
                // built after putExtras so it holds every value.
                intent.putExtra(RideDetailActivity.driverDataKey, new Bundle(intent.getExtras()));
            }
        }
        // Every branch carries sourceType, the upgrade and sign-in intents included.
        intent.putExtra("sourceType", sourceType);
        // Starting an activity from a context that is not an activity requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Fills the button's intent from its klass and action data: for ActionableService, or, for a
     * notification button, for the home screen, which hands it on to the service.
     */
    public static HomePageData.PopupInfo.ActionableButton getAction(Context context, HomePageData.PopupInfo.ActionableButton button,
                                                                   boolean fromNotification) throws JSONException {
        Intent intent;
        if (fromNotification) {
            // With CLEAR_TOP and SINGLE_TOP, a running home screen is brought forward and gets the
            // intent through onNewIntent instead of a second copy being made.
            intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(context, ActionableService.class);
        }
        String action = actions.get(button.getActionKlass());
        intent.setAction(action != null ? action : button.getActionKlass());
        if (!isNullOrWhiteSpace(button.getActionData())) {
            // The action data must be the text of a JSON object; anything else throws
            // JSONException to the caller.
            putExtras(intent, new JSONObject(button.getActionData()));
        }
        // The button is changed in place and also returned.
        button.setActionIntent(intent);
        return button;
    }

    /**
     * Each value of the data as an extra of its own type (text, whole number, decimal or
     * true/false).
     */
    private static void putExtras(Intent intent, JSONObject data) {
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = data.opt(key);
            // Order matters: Integer and Long are tried before the general Number, so 3 stays an
            // int extra while 2.5 becomes a double. Nested objects and arrays become their JSON
            // text, and JSON null values are skipped.
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Number) {
                intent.putExtra(key, ((Number) value).doubleValue());
            } else if (value != null && value != JSONObject.NULL) {
                intent.putExtra(key, value.toString());
            }
        }
    }

    public static void callNow(Context context, String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // Same rule as in prepareIntentForActivity: a context that is not an activity needs
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void customerCarecallNow(Context context, String phoneNumber) {
        callNow(context, phoneNumber);
    }

    public static void cancelStickyNotification(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    /**
     * Posts the configured "rate the app" notification after the configured delay, once.
     */
    public static void generateAppRatingNotification(final Context context) {
        final ConfigurationData.AppRating appRating = StorageManager.getConfigurationSetting().getAppRating();
        // The flag is set before the delay, so it stays set even if the process ends before the
        // notification is posted.
        StorageManager.setAppRatingNotificationShown(true);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A random id gives each notification its own slot and its own PendingIntent
                // request code, so one rating notification cannot replace another.
                int notificationId = getUniqueRandomNumber();
                PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, new Intent(context, RateTheAppActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(appRating.getNotificationTitle())
                        .setContentText(appRating.getNotificationMessage())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
            }
        }, appRating.getSendPushAfterSeconds() * 1000L);
    }

    /**
     * Removes the user's data: stored settings, databases, files and caches.
     */
    public static void clearApplicationData(Context context) {
        StorageManager.clearSharedPreferences();
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        // Empties the files and cache directories but keeps the directories themselves.
        deleteContents(context.getFilesDir());
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File directory) {
        // listFiles gives null for a plain file, which ends the recursion there.
        File[] files = directory == null ? null : directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children go first because File.delete removes a directory only when it is empty.
                deleteContents(file);
                file.delete();
            }
        }
    }

    // ---------------------------------------------------------------- sharing

    public static void shareRide(Activity activity, String message, String link, String channel) {
        Intent intent = getShareIntent(message + " " + link);
        // The chooser lets the user pick any app that accepts plain text.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_ride)));
    }

    public static void shareOnFB(Activity activity, RideLeg rideLeg, UserData userData, ShareMessages shareMessages) {
        shareWithApp(activity, getShareIntent(shareMessages.getFacebookMessage() + " " + shareMessages.getDownload_link()), "com.facebook.katana");
    }

    public static void shareOnGmail(Activity activity, Uri imageUri, ShareMessages shareMessages) {
        Intent intent = getShareIntent(shareMessages.getEmailMessage());
        intent.putExtra(Intent.EXTRA_SUBJECT, shareMessages.getTitle());
        addImage(intent, imageUri);
        shareWithApp(activity, intent, "com.google.android.gm");
    }

    public static void shareOnTwitter(Activity activity, Uri imageUri, ShareMessages shareMessages) {
        Intent intent = getShareIntent(shareMessages.getTwitterMessage());
        addImage(intent, imageUri);
        shareWithApp(activity, intent, "com.twitter.android");
    }

    public static void shareOnWhatsapp(Activity activity, Uri imageUri, String imagePath, ShareMessages shareMessages, File imageFile) {
        Intent intent = getShareIntent(shareMessages.getWhatsappMessage());
        // The file, when given, takes precedence over imageUri.
        addImage(intent, imageFile != null ? Uri.fromFile(imageFile) : imageUri);
        shareWithApp(activity, intent, "com.whatsapp");
    }

    private static Intent getShareIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private static void addImage(Intent intent, Uri imageUri) {
        if (imageUri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
    }

    private static void shareWithApp(Activity activity, Intent intent, String packageName) {
        // setPackage limits the intent to that one app. When the app is missing, startActivity
        // throws and a message shows instead.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showErrorMessage(activity, activity.getString(R.string.share_app_missing));
        }
    }
}
