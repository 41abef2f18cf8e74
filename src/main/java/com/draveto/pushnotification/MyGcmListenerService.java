/*
 * Turns each incoming GCM push into a system notification. onMessageReceived treats a "ping"
 * message as silent and otherwise hands the bundle to loadBitmapAndStartNotification, which takes
 * an optional image from the disk cache or the network and then calls sendNotification.
 * sendNotification reads the title ("ti"), the text ("me") and the style code ("k") from the
 * bundle, picks a custom layout, BigPictureStyle or BigTextStyle, may add action buttons, posts
 * the notification under a random id and records analytics. The context field is set only in
 * onMessageReceived and is read by every later step, so that call must run first.
 */
package com.draveto.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.Constants;
import com.draveto.common.DataSyncUtility;
import com.draveto.common.LocalStorage;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.home.HomeActivity;
import com.draveto.home.HomePageData;
import com.draveto.home.UpdateBadgeCountService;
import com.draveto.home.jsonHomeWidgetDataParser;
import com.draveto.sdk.common.SDK;
import com.draveto.sdk.log.Dump;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Application context captured in onMessageReceived; sendNotification, the image loader and
     * the PendingIntents all read it.
     */
    private Context context;

    @Override
    public void onMessageReceived(String from, Bundle bundle) {

        // SDK and LocalStorage are initialised here, before any storage or utility call further
        // down uses them.
        context = getApplicationContext();
        if (context != null) {
            SDK.init(Constants.debugFlag);
            LocalStorage.init(context);
            String message = bundle.getString("message");

            Log.d("MyGcmListenerService", "From: " + from);
            Log.d("MyGcmListenerService", "Message: " + message);

            // A "t" value of "ping", in any case, shows nothing and only reports a silent
            // notification; every other message goes down the image and notification path.
            if (bundle.containsKey("t") && bundle.getString("t") != null
                    && bundle.getString("t").equalsIgnoreCase("ping")) {
                DataSyncUtility.sendSilentNotificationReceived(context);
            } else {
                loadBitmapAndStartNotification(bundle, null);
            }
            // Runs for both silent and shown messages; when an image is being downloaded, the
            // notification itself may not be posted yet at this point.
            DataSyncUtility.sendNewNotificationReceived(this);
        }
    }

    /**
     * Bundle keys for the image URL; a non-blank "i" is shrunk to an icon, while "big_image" keeps
     * its full size.
     */
    private final String imageKey = "i";
    private final String bigImageKey = "big_image";
    /**
     * "headline" holds a JSON string whose "text1" and "text2" fields fill the title and subtitle
     * of the custom big-picture layout.
     */
    private final String headlineKey = "headline";
    private final String titleKey = "text1";
    private final String subtitleKey = "text2";

    private NotificationManager notificationManager;

    /**
     * Builds and posts one notification; bitmapImage may be null, and then only the text styles
     * can apply. loadBitmapAndStartNotification calls it either directly or later from the image
     * loader callback.
     */
    final void sendNotification(Bitmap bitmapImage, Bundle bundle, Intent i) {

        String titleText = "";
        String smallText = "";

        Dump.i("MyGcmListenerService", "::IntentService" + bundle.toString());

        // A missing or null "ti" or "me" leaves the title or text as an empty string rather than
        // null.
        if (bundle.containsKey("ti") && bundle.getString("ti") != null)
            titleText = bundle.getString("ti");
        if (bundle.containsKey("me") && bundle.getString("me") != null)
            smallText = bundle.getString("me");

        // Tapping opens HomeActivity with the whole bundle attached; CLEAR_TOP with SINGLE_TOP
        // reuses an instance already on the back stack instead of stacking a new one.
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.putExtra("notification_data", bundle);
        notificationIntent.putExtra("is_notification", true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        // API 21 and later use notification_icon tinted pink; older versions show the full app
        // icon.
        if (Build.VERSION.SDK_INT >= 21) {
            b.setSmallIcon(R.drawable.notification_icon)
                    .setColor(getResources().getColor(R.color.pink));
        } else
            b.setSmallIcon(R.drawable.app_icon);

        b.setWhen(System.currentTimeMillis())
                .setShowWhen(true);
        b.setAutoCancel(true);
        b.setDefaults(Notification.DEFAULT_ALL);
        // The random number is both the notification id and the PendingIntent request code, so
        // FLAG_CANCEL_CURRENT only replaces a pending intent with the same code and each
        // notification keeps its own extras.
        int notificationId = Utils.getUniqueRandomNumber();
        b.setContentIntent(PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT));
        b.setContentTitle(titleText);
        b.setContentText(smallText);

        // The style code from "k" is compared case-insensitively: "bpct" with a bitmap on API 16+
        // uses the custom image layout, "bt" the custom text layout, and "bp" with a bitmap
        // BigPictureStyle. Anything else gets BigTextStyle with the bitmap, if any, as the large
        // icon.
        String notificationStyle = null;

        if (bundle.containsKey("k") && bundle.get("k") != null)
            notificationStyle = bundle.getString("k");

        // A "bpct" message without a bitmap, or below API 16, does not match here and ends up in
        // the BigTextStyle branch.
        if (Build.VERSION.SDK_INT >= 16 && bitmapImage != null && notificationStyle != null && notificationStyle.equalsIgnoreCase("bpct")) {
            // The notification is built first and its expanded view is then swapped; if the layout
            // could not be created (null), the default expanded view stays.
            Notification notif = b.build();
            RemoteViews rv = createCustomNotificationView(bitmapImage, bundle);
            if (rv != null)
                notif.bigContentView = rv;
            notificationManager.notify(notificationId, notif);
        } else if (notificationStyle != null && notificationStyle.equalsIgnoreCase("bt")) {
            Notification notification = b.build();
            // The collapsed view is replaced by a layout that carries only the current time and
            // the title, so the text and any bitmap are not set on it.
            notification.contentView = createCustomBigTextNotificationView(titleText);
            notificationManager.notify(notificationId, notification);
        } else {

            if (bitmapImage != null && notificationStyle != null && notificationStyle.equalsIgnoreCase("bp")) {
                NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmapImage)
                        .setSummaryText(smallText)
                        .setBigContentTitle(titleText);
                b.setStyle(bps);
            } else {
                if (bitmapImage != null) {
                    b.setLargeIcon(bitmapImage);
                }
                b.setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(titleText)
                        .bigText(smallText));
            }
            // Action buttons are attached only in this branch, so "a" and "as" always use the
            // standard styles.
            if (notificationStyle != null && (notificationStyle.equalsIgnoreCase("a") || notificationStyle.equalsIgnoreCase("as")))
                addActionToNotifications(b, bundle, notificationId);

            notificationManager.notify(notificationId, b.build());
        }

        // Analytics run only when user data exists and record the last-shown date plus a
        // "notification_shown" event; a JSONException here is printed and does not affect the
        // notification already posted.
        try {
            if (StorageManager.getUserData() != null) {
                Analytics.setPeople(getApplicationContext(), StorageManager.getUserData().getId(), Utils.getPeopleDateProperty("last_notif_shown_date"), 0);
                Analytics.sendEvent(getApplicationContext(), Utils.getNotificationShown(bundle), 0, "notification_shown");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the bitmap only when it came from the disk cache; on a download it returns null at
     * once, and the notification is posted later from the listener.
     */
    private Bitmap loadBitmapAndStartNotification(final Bundle bundle, final Intent i) {
        Bitmap bitmapImage = null;
        // Either key with a non-blank value starts the image path; otherwise the notification is
        // posted right away without an image.
        if ((bundle.containsKey(imageKey) && !Utils.isNullOrWhiteSpace(bundle.getString(imageKey)))
                || (bundle.containsKey(bigImageKey) && !Utils.isNullOrWhiteSpace(bundle.getString(bigImageKey)))) {

            String iUrl = null;
            boolean isBigImage = false;
            // A non-blank "i" wins over "big_image". Only a "big_image" URL keeps the bitmap at full
            // size.
            if (bundle.containsKey(imageKey) && !Utils.isNullOrWhiteSpace(bundle.getString(imageKey))) {
                iUrl = bundle.getString(imageKey);
                isBigImage = false;
            } else if (bundle.containsKey(bigImageKey)) {
                isBigImage = true;
                iUrl = bundle.getString(bigImageKey);
            }

            Dump.i("ImageUrlNotifictaion", iUrl);
            // The cache is checked first: a cached file is decoded on this thread, and otherwise
            // the loader downloads asynchronously.
            File dir = DiskCacheUtils.findInCache(iUrl, Utils.getImageLoader(context).getDiskCache());
            if (dir == null) {
                // Copied into a final local so the anonymous listener can read it.
                final boolean keepFullSize = isBigImage;
                Utils.getImageLoader(context).loadImage(iUrl, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String url, View v) {
                    }

                    @Override
                    public void onLoadingFailed(String url, View v, FailReason reason) {
                        // When loading fails or is cancelled, the notification is still posted,
                        // just without an image.
                        sendNotification(null, bundle, i);
                    }

                    @Override
                    public void onLoadingComplete(String url, View v, Bitmap loadedImage) {
                        // small images are shown as the 100x100 large icon
                        if (!keepFullSize)
                            loadedImage = Bitmap.createScaledBitmap(loadedImage, 100, 100, false);
                        sendNotification(loadedImage, bundle, i);
                    }

                    @Override
                    public void onLoadingCancelled(String url, View v) {
                        sendNotification(null, bundle, i);
                    }
                });
            } else {
                // Decodes the cached file from its absolute path; if decoding returns null,
                // scaling is skipped and the notification goes out without an image.
                bitmapImage = BitmapFactoryInstrumentation.decodeFile(Uri.parse(dir.getAbsolutePath()).getPath());
                // Same downscale as in the download path: for example, a cached 600x400 "i" image
                // becomes 100x100, and its aspect ratio is not kept.
                if (!isBigImage && bitmapImage != null)
                    bitmapImage = Bitmap.createScaledBitmap(bitmapImage, 100, 100, false);
                sendNotification(bitmapImage, bundle, i);

            }
        } else
            sendNotification(null, bundle, i);

        return bitmapImage;
    }


    /**
     * Parses action buttons from the bundle, converted to a JSON string, and adds one button for
     * each recognised action. Style "as" also marks the notification ongoing, so it cannot be
     * swiped away, and a JSONException leaves it without buttons.
     */
    private void addActionToNotifications(NotificationCompat.Builder b, Bundle bundle, int notification_id) {

        if (bundle.getString("k").equalsIgnoreCase("as"))
            b.setOngoing(true);
        try {
            jsonHomeWidgetDataParser parser = new jsonHomeWidgetDataParser();
            ArrayList<HomePageData.PopupInfo.ActionableButton> actionablesList = parser.parseAactionablesArrayList(Utils.convertBundleToJsonString(bundle));
            if (actionablesList != null && actionablesList.size() > 0) {

                // The badge count service is started only when at least one action was parsed and
                // the stored user passes Utils.isValidLogin.
                if (StorageManager.getUserData() != null && Utils.isValidLogin(StorageManager.getUserData())) {
                    Intent badgeCountIntent = new Intent(this, UpdateBadgeCountService.class);
                    startService(badgeCountIntent);
                }

                for (int i = 0; i < actionablesList.size(); i++) {
                    if (actionablesList.get(i) != null) {

                        HomePageData.PopupInfo.ActionableButton actionable = actionablesList.get(i);
                        // Each non-null entry is resolved through Utils.getAction, and the
                        // returned object supplies the intent and title used below.
                        actionable = Utils.getAction(getApplicationContext(), actionable, true);

                        // The notification id and flag go into the action intent, so the activity
                        // that receives the tap can tell which notification it came from.
                        actionable.getActionIntent().putExtra("notificationId", notification_id);
                        actionable.getActionIntent().putExtra("is_notification", true);
                        PendingIntent pAcceptIntent = PendingIntent.getActivity(context, notification_id, actionable.getActionIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
                        // The action string picks the button icon; an action not listed here adds
                        // no button.
                        switch (actionable.getActionIntent().getAction()) {
                            case "com.action.accept":
                                b.addAction(R.drawable.accept, actionable.getTitleText(), pAcceptIntent);
                                break;

                            case "com.action.reject":
                                b.addAction(R.drawable.reject, actionable.getTitleText(), pAcceptIntent);
                                break;

                            case "com.action.startRide":
                                b.addAction(R.drawable.startryde, actionable.getTitleText(), pAcceptIntent);
                                break;

                            case "com.action.stopRide":
                                b.addAction(R.drawable.stopryde, actionable.getTitleText(), pAcceptIntent);
                                break;

                            case "com.action.payNow":
                                b.addAction(R.drawable.paynow, actionable.getTitleText(), pAcceptIntent);
                                break;

                            case "com.action.boarded":
                                b.addAction(R.drawable.boarded, actionable.getTitleText(), pAcceptIntent);
                                break;

                            case "com.action.deboarded":
                                b.addAction(R.drawable.deboarded, actionable.getTitleText(), pAcceptIntent);
                                break;
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Builds the expanded view with the image, the current time and an optional headline title and
     * subtitle. A malformed headline is caught by the inner try, so the image and time stay set,
     * and null is returned only if the outer block fails.
     */
    private RemoteViews createCustomNotificationView(Bitmap bitmapImage, Bundle bundle) {

        RemoteViews rv = null;
        try {
            String pkgName = getPackageName();
            rv = new RemoteViews(pkgName, R.layout.big_notification_layout);
            rv.setImageViewBitmap(R.id.bigImage, bitmapImage);
            // Gives 12-hour time with a marker in the default locale, for example "03:05 PM".
            SimpleDateFormat timeFmt = new SimpleDateFormat("hh:mm aa");
            String timeDate = timeFmt.format(Calendar.getInstance().getTime());
            rv.setTextViewText(R.id.time, timeDate);
            try {
                // If the headline is absent or blank, the title and subtitle views keep whatever
                // the layout defines.
                if (bundle.containsKey(headlineKey) && bundle.get(headlineKey) != null && !Utils.isNullOrWhiteSpace(bundle.getString(headlineKey))) {
                    JSONObject headLineObj = JSONObjectInstrumentation.init(bundle.getString(headlineKey));
                    // isNull is true both for a missing key and for a JSON null, and in either
                    // case the view is hidden.
                    if (!headLineObj.isNull(titleKey))
                        rv.setTextViewText(R.id.titleText, headLineObj.getString(titleKey));
                    else
                        rv.setViewVisibility(R.id.titleText, View.GONE);

                    if (!headLineObj.isNull(subtitleKey))
                        rv.setTextViewText(R.id.subTitleText, headLineObj.getString(subtitleKey));
                    else
                        rv.setViewVisibility(R.id.subTitleText, View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rv;
    }

    /**
     * Builds the collapsed view for style "bt" with the current time in the same format and the
     * given title; returns null if creating the layout throws.
     */
    private RemoteViews createCustomBigTextNotificationView(String title) {
        RemoteViews bigNotificationLayout = null;

        try {
            String packageName = this.getPackageName();
            bigNotificationLayout = new RemoteViews(packageName, R.layout.big_text_notification_layout);

            SimpleDateFormat timeFmt = new SimpleDateFormat("hh:mm aa");
            String timeDate = timeFmt.format(Calendar.getInstance().getTime());
            bigNotificationLayout.setTextViewText(R.id.time, timeDate);
            bigNotificationLayout.setTextViewText(R.id.title, title);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bigNotificationLayout;
    }

}
