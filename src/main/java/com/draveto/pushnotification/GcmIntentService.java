/*
 * Turns an incoming push message into either a silent receipt or a posted notification, for
 * intents that a wakeful receiver hands over and that must be released by calling
 * NotificationReciever.completeWakefulIntent. onHandleIntent stores the application context in a
 * field that every helper reads, then picks the image URL, takes the bitmap from the disk cache or
 * loads it asynchronously, and calls sendNotification. sendNotification chooses a layout from the
 * "k" extra, posts the notification, releases the wake lock and reports analytics.
 */
package com.draveto.pushnotification;

import android.annotation.TargetApi;
import android.app.IntentService;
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
import android.view.View;
import android.widget.RemoteViews;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.DataSyncUtility;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.home.HomePageData.PopupInfo.ActionableButton;
import com.draveto.home.UpdateBadgeCountService;
import com.draveto.home.jsonHomeWidgetDataParser;
import com.draveto.sdk.log.Dump;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService{

	/**
	 * Bundle keys for the payload; "i" wins over "big_image" when both hold text, and only
	 * "big_image" keeps the picture at full size.
	 */
	private final String imageKey = "i";
	private final String bigImageKey = "big_image";
	private final String headlineKey = "headline";
	private final String text1Key = "text1";
	private final String text2Key = "text2";
	/**
	 * Set in onHandleIntent before any helper runs; sendNotification and the image loading read
	 * it, so they must not be called before that.
	 */
	private Context context;

	private NotificationManager notificationManager;
	
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent mIntent) {

		Bundle extras = mIntent.getExtras();
		context = getApplicationContext();

		// The match ignores case, so "PING" or "Ping" also counts as a silent message; this branch
		// posts nothing and releases the wake lock itself because sendNotification is never
		// reached.
		if (extras.containsKey("t") && extras.getString("t") != null && extras.getString("t").equalsIgnoreCase("ping")) {
			DataSyncUtility.sendSilentNotificationReceived(context);
			NotificationReciever.completeWakefulIntent(mIntent);
		}else {
			// The wake lock for this path is released inside sendNotification, which may run later
			// from an image loader callback.
			loadBitmapAndStartNotification(extras, mIntent);
		}
		// Runs for both branches, and may run before an asynchronously loaded notification has
		// been posted.
		DataSyncUtility.sendNewNotificationReceived(this);
	}

	final void sendNotification(Bitmap bitmap,Bundle bundle,Intent mIntent) {
		String title = "", content = "";

		Dump.i("IntentService", "::IntentService" + bundle.toString());

		if (bundle.containsKey("ti") && bundle.getString("ti") != null)
			title = bundle.getString("ti");

		if (bundle.containsKey("me") && bundle.getString("me") != null)
			content = bundle.getString("me");
		
		Intent intent = Utils.prepareIntentForActivity(context, bundle, null, "notification");
		intent.putExtra("is_notification", true);

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);

		// Lollipop and later get the notification icon with the pink accent; older versions fall
		// back to the app icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setSmallIcon(R.drawable.notification_icon);
			mBuilder.setColor(getResources().getColor(R.color.pink));
		}else{
			mBuilder.setSmallIcon(R.drawable.app_icon);
		}
		mBuilder.setWhen(System.currentTimeMillis()).setShowWhen(true);
		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);

		// The random number is both the notification id and the request code of the tap intent;
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same code and an equal
		// intent.
		int notificationId = Utils.getUniqueRandomNumber();
		mBuilder.setContentIntent(PendingIntent.getActivity(context,
				notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT));

		mBuilder.setContentTitle(title);
		mBuilder.setContentText(content);

		String k = null;
		// "k" selects the layout: "bpct" is the custom picture view, "bt" the custom title view,
		// "bp" the big picture style, and anything else the big text style; "a" and "as" also add
		// buttons.
		if (bundle.containsKey("k") && bundle.get("k") != null) {
			k = bundle.getString("k");
		}
		Notification mNotification;
		// A "bpct" message without a bitmap or below Jelly Bean falls through to the last branch
		// and is shown as big text.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && bitmap != null && k != null && k.equalsIgnoreCase("bpct")){
			mNotification = mBuilder.build();
			RemoteViews mRemoteView = createCustomNotificationView(bitmap, bundle);
			if(mRemoteView != null){
				// If building the custom view failed, the notification keeps the builder's own
				// expanded layout.
				mNotification.bigContentView = mRemoteView;
			}
		}else if(k != null && k.equalsIgnoreCase("bt")){
			mNotification = mBuilder.build();
			RemoteViews mRemoteView = createCustomBigTextNotificationView(title);
			// Replaces the collapsed view, in which only the title and the current time are filled
			// in.
			mNotification.contentView = mRemoteView;
		}else{
			if (bitmap != null && k != null
					&& k.equalsIgnoreCase("bp")) {
				mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
				.bigPicture(bitmap).setSummaryText(content)
				.setBigContentTitle(title));
			} else {
				if (bitmap != null)
					mBuilder.setLargeIcon(bitmap);
				mBuilder.setStyle(new NotificationCompat.BigTextStyle()
				.setBigContentTitle(title).bigText(content));
			}
			// Buttons are added only in this branch, before build, because addAction works on the
			// builder and not on the built notification.
			if (k != null && ((k.equalsIgnoreCase("a") || k.equalsIgnoreCase("as"))) ) {
				addActionToNotifications(mBuilder, bundle, notificationId);
			}
			mNotification = mBuilder.build();
			
		}
		notificationManager.notify(notificationId,mNotification);
		// Released only after notify, so the device stays awake until the notification is posted.
		NotificationReciever.completeWakefulIntent(mIntent);
		// The notification is already posted here; a JSONException only skips the analytics calls.
		try {
			Analytics.setPeople(getApplicationContext(), StorageManager
					.getUserData().getId(),
					Utils.getPeopleDateProperty("last_notif_shown_date"),0);
			Analytics.sendEvent(getApplicationContext(),
					Utils.getNotificationShown(bundle),0,
					"notification_shown");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Errors are caught and printed, so the result may be null or only partly filled, and the
	 * caller assigns it directly.
	 */
	private RemoteViews createCustomBigTextNotificationView(String title) {
		RemoteViews mRemoteViews = null;
		try {
			mRemoteViews = new RemoteViews(getPackageName(), R.layout.big_text_notification_layout);
			// A 12-hour time with an AM/PM marker in the default locale, for example 3:07 in the
			// afternoon becomes "03:07 PM".
			SimpleDateFormat mFormat = new SimpleDateFormat("hh:mm aa");
			Calendar mCal = Calendar.getInstance();
			mRemoteViews.setTextViewText(R.id.time, mFormat.format(mCal.getTime()));
			mRemoteViews.setTextViewText(R.id.title, title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRemoteViews;
	}
	
	/**
	 * Returns a bitmap only on the cache-hit path; when the image is loaded asynchronously it
	 * returns null and the listener posts the notification.
	 */
	private Bitmap loadBitmapAndStartNotification(final Bundle bundle,final Intent intent){
		String imageUrl = null;
		boolean isBigImage = false;
		if (bundle.containsKey(imageKey) && !Utils.isNullOrWhiteSpace(bundle.getString(imageKey))) {
			imageUrl = bundle.getString(imageKey);
		}else if(bundle.containsKey(bigImageKey) && !Utils.isNullOrWhiteSpace(bundle.getString(bigImageKey))){
			imageUrl = bundle.getString(bigImageKey);
			isBigImage = true;
		}

		Bitmap bitmap = null;
		
		if (imageUrl != null) {
			Dump.i("ImageUrlNotifictaion", imageUrl);
			File cacheFile = DiskCacheUtils.findInCache(imageUrl, Utils.getImageLoader(context).getDiskCache());
			if(cacheFile == null){
				
				// A final copy so that the anonymous listener can read the flag.
				final boolean mIsBigImage = isBigImage;
				Utils.getImageLoader(context).loadImage(imageUrl, new ImageLoadingListener() {
			
			         @Override
			             public void onLoadingCancelled(String imageUri, View view) {
			            	 // A cancelled load still posts the notification without an image, so
			            	 // the wake lock is still released.
			            	 sendNotification(null, bundle, intent);
			             }
			
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
			         
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// A failed load also posts without an image.
						sendNotification(null, bundle, intent);
					}
			
					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						// Small images are scaled to 100 by 100 pixels without filtering for use
						// as the large icon, while big images are kept at full size.
						final Bitmap bitmap = mIsBigImage ? loadedImage : Bitmap.createScaledBitmap(loadedImage, 100, 100, false);
						sendNotification(bitmap, bundle, intent);
					}
				});
			}else{
				// decodeFile may return null, and the null check on the next line then leaves the
				// notification without an image.
				bitmap = BitmapFactoryInstrumentation.decodeFile(Uri.parse(cacheFile.getAbsolutePath()).getPath());
				bitmap = (isBigImage || bitmap == null) ? bitmap : Bitmap.createScaledBitmap(bitmap, 100, 100, false);
				sendNotification(bitmap, bundle, intent);
			}
		}else{
			sendNotification(null, bundle, intent);
		}
		return bitmap;
	}
	/**
	 * "as" makes the notification ongoing, so the user cannot swipe it away, while tapping it
	 * still cancels it because auto-cancel is set.
	 */
	private void addActionToNotifications(NotificationCompat.Builder mBuilder, Bundle bundle,int notificationId) {
		if(bundle.getString("k").equalsIgnoreCase("as"))
		{
			mBuilder.setOngoing(true);
		}

		try {
			// Actions are read by turning the whole bundle into JSON and parsing the button list
			// from it.
			String jsonString = Utils.convertBundleToJsonString(bundle);
			jsonHomeWidgetDataParser dataParser = new jsonHomeWidgetDataParser();

			ArrayList<ActionableButton> actionableArrayList = dataParser.parseAactionablesArrayList(jsonString);

			if (actionableArrayList != null && actionableArrayList.size() > 0) {
				// update badge count.
				if (Utils.isValidLogin(StorageManager.getUserData())) {
					Intent updateBadgeCountIntent = new Intent(GcmIntentService.this, UpdateBadgeCountService.class);
					startService(updateBadgeCountIntent);
				}

				for (int i = 0; i < actionableArrayList.size(); i++) {
					if (actionableArrayList.get(i) != null) {
						ActionableButton actionableButton = actionableArrayList.get(i);
						ActionableButton action = Utils.getAction(getApplicationContext(),actionableButton, true);
						// The notification id travels with the action, so the activity that
						// handles it can refer to this notification.
						action.getActionIntent().putExtra("notificationId",notificationId);
						action.getActionIntent().putExtra("is_notification", true);
						// Every PendingIntent here uses the notification id as its request code,
						// so each stays separate only when its intent differs, as the distinct
						// action strings do.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, action.getActionIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
						// An action string not listed below adds no button.
						switch (action.getActionIntent().getAction()) {
						case "com.action.accept":
							mBuilder.addAction(R.drawable.accept, action.getTitleText(), pendingIntent);
							break;
						case "com.action.reject":
							mBuilder.addAction(R.drawable.reject, action.getTitleText(), pendingIntent);
							break;
						case "com.action.startRide":
							mBuilder.addAction(R.drawable.startryde, action.getTitleText(), pendingIntent);
							break;
						case "com.action.stopRide":
							mBuilder.addAction(R.drawable.stopryde, action.getTitleText(), pendingIntent);
							break;
						case "com.action.payNow":
							mBuilder.addAction(R.drawable.paynow, action.getTitleText(), pendingIntent);
							break;

						case "com.action.boarded":
							mBuilder.addAction(R.drawable.boarded, action.getTitleText(), pendingIntent);
							break;

						case "com.action.deboarded":
							mBuilder.addAction(R.drawable.deboarded, action.getTitleText(), pendingIntent);
							break;
						default:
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
	 * Builds the expanded view for "bpct": the picture, the current time and an optional headline.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private RemoteViews createCustomNotificationView(Bitmap imageBitmap,Bundle bundle) {
		RemoteViews mRemoteViews = null;
		try {
			String packageName = getPackageName();
			mRemoteViews = new RemoteViews(packageName, R.layout.big_notification_layout);
			mRemoteViews.setImageViewBitmap(R.id.bigImage,imageBitmap);

			SimpleDateFormat mFormat = new SimpleDateFormat("hh:mm aa");
			Calendar mCal = Calendar.getInstance();
			mRemoteViews.setTextViewText(R.id.time, mFormat.format(mCal.getTime()));

			try{
				// The headline is a JSON string; isNull is true for both a missing key and a JSON
				// null, and either hides that text view.
				if (bundle.containsKey(headlineKey) && bundle.get(headlineKey) != null && !Utils.isNullOrWhiteSpace(bundle.getString(headlineKey))) {

					JSONObject headlineJsonObject = JSONObjectInstrumentation.init(bundle.getString(headlineKey));
					if(!headlineJsonObject.isNull(text1Key)){
						mRemoteViews.setTextViewText(R.id.titleText, headlineJsonObject.getString(text1Key));
					}else{
						mRemoteViews.setViewVisibility(R.id.titleText, View.GONE);
					}

					if(!headlineJsonObject.isNull(text2Key)){
						mRemoteViews.setTextViewText(R.id.subTitleText, headlineJsonObject.getString(text2Key));
					}else{
						mRemoteViews.setViewVisibility(R.id.subTitleText, View.GONE);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRemoteViews;
	}
}
