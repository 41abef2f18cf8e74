/*
 * Forwards analytics calls to Mixpanel when the type is MIXPANEL, and ignores any other type.
 * sendEvent also reports each event to AppsFlyer, Facebook and Answers. It then either sends the
 * event at once through DataSyncUtility or queues it in AnalyticsDatabaseHelper for batch syncing.
 * The identity methods build a fallback distinct id from StorageManager's device id and per-user
 * UUID. Each Mixpanel call first fetches the instance from Utils and is skipped when that instance
 * is null.
 */
package com.draveto.analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.draveto.analytics.Database.AnalyticsDatabaseHelper;
import com.draveto.common.Constants;
import com.draveto.common.DataSyncUtility;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.sdk.log.Dump;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics {

    public static String appKey = "YOUR_APP_KEY";

    /**
     * Type code that every method here accepts; any other value falls to a default branch that
     * does nothing. AnalyticsDatabaseHelper also stores it in the analytics_type column of queued
     * events.
     */
    public static final int MIXPANEL = 0;

    /**
     * Registers properties that Mixpanel attaches to every event tracked afterwards; nothing
     * happens when no Mixpanel instance is available.
     */
    public static void setSuperProperty( final Context context, final JSONObject properties, int type ) {
        switch ( type ) {
            case MIXPANEL:
                MixpanelAPI mixpanel = Utils.getMiXPanelInstance(context);
                if (mixpanel != null) {
                    mixpanel.registerSuperProperties( properties );
                }
                break;
            default:
                break;
        }
    }

    /**
     * Steps run in this order: Mixpanel, AppsFlyer, Facebook, then direct send or local queue,
     * then Answers.
     */
    public static void sendEvent( final Context context, JSONObject properties, int type, final String eventName ) {

        try {
            // Mock mode drops the event entirely. A null properties object also skips every
            // tracker, including the local queue.
            if ( Constants.mockModeFlag  ) {
                // Do nothing
            } else if ( properties != null )
                switch ( type ) {
                    case MIXPANEL:

                        Dump.i("Analytics", "MIXPNNEL EVNET::" + eventName + "::::" + properties);
                        MixpanelAPI mixpanel = Utils.getMiXPanelInstance(context);
                        if (mixpanel != null) {
                            Dump.i("Analytics", "mix panel instance" + mixpanel);
                            mixpanel.track( eventName, properties );
                        }


                        // AppsFlyer and Facebook
                        AppsFlyerLib.sendTrackingWithEvent(context, eventName, "1");
                        if ( Utils.getFacebookEventLogger( context ) != null)
                            Utils.getFacebookEventLogger( context ).logEvent( eventName, Utils.convertJsonStringToBundle( properties ) );

                        // Send directly when batch syncing is disabled, otherwise store for batch syncing
                        if ( StorageManager.getConfigurationSetting() != null && StorageManager.getConfigurationSetting().getSyncBatch() != null && !StorageManager.getConfigurationSetting().getSyncBatch().isSyncEnabled() ) {

                            // When sync is disabled, the event is sent at once only from a
                            // RydeBaseActivity; from any other context it is neither sent nor
                            // queued.
                            if ( context instanceof RydeBaseActivity )
                                DataSyncUtility.sendEvent((RydeBaseActivity) context, context, eventName, properties );

                        } else {
                            // Reached when sync is enabled, and also when the configuration or its
                            // sync batch setting is missing, so queuing is the default. The insert
                            // may itself start EventSyncingService once the queue passes its
                            // threshold.
                            AnalyticsDatabaseHelper db = new AnalyticsDatabaseHelper( context );
                            db.insertEventIntoTable( properties, type, eventName, context );
                        }

                        // Fabric

                        CustomEvent event = new CustomEvent( eventName );

                        // Every property is copied as a string attribute. A JSONException from
                        // getString leaves the loop, skips logCustom and lands in the outer catch;
                        // by then the Mixpanel, AppsFlyer, Facebook and queue steps have already
                        // run.
                        Iterator<String> keys = properties.keys();
                        while ( keys.hasNext() ) {
                            String key = keys.next();

                            String value = properties.getString( key );

                            try {
                                // A failure on one attribute is printed, and the loop goes on with
                                // the next key.
                                event.putCustomAttribute( key, value );
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }

                        }
                        Answers.getInstance().logCustom( event );


                        break;
                    default:
                        break;
                }
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }

    /**
     * A blank identity identifies the user by deviceId_uuid, for example "d1_u9" for device id
     * value "d1" and UUID "u9". A non-blank identity is aliased to that same composite id. Nothing
     * happens while the device id is null.
     */
    public static void setUserIdentity( final Context context, final String identity, int type ) {
        switch ( type ) {
            case MIXPANEL:
                MixpanelAPI mixpanel = Utils.getMiXPanelInstance(context);
                if (mixpanel != null && StorageManager.getDeviceId() != null) {
                    if ( Utils.isNullOrWhiteSpace( identity ) ) {
                        mixpanel.identify(StorageManager.getDeviceId().getValue() + "_" + StorageManager.getUUIdForUser());
                    } else {
                        Dump.i("MIXPNNELIdentity", identity);
                        mixpanel.alias( identity, StorageManager.getDeviceId().getValue() + "_" + StorageManager.getUUIdForUser() );


                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Identifies the People profile by the stored user id, or by the advertisement id when there
     * is no user or the id is blank. It then registers the push registration id on that profile.
     */
    public static void initPushHandling( final Context context, String registrationId, int type ) {

        switch ( type ) {
            case MIXPANEL:
                MixpanelAPI mixpanel = Utils.getMiXPanelInstance(context);
                if (mixpanel != null) {
                    MixpanelAPI.People people = mixpanel.getPeople();

                    if ( people != null ) {

                        // Identify
                        if ( StorageManager.getUserData() == null || Utils.isNullOrWhiteSpace( StorageManager.getUserData().getId() )) {
                            people.identify( StorageManager.getAdvertisementId() );
                        } else {
                            people.identify( StorageManager.getUserData().getId() );
                        }

                        // Register push registration ID
                        people.setPushRegistrationId( registrationId );
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Records the charge amount on the People profile with no extra properties.
     */
    public static void trackCharge( final Context context, final double charge, int type ) {
        switch ( type ) {
            case MIXPANEL:
                MixpanelAPI mixpanel = Utils.getMiXPanelInstance(context);
                if (mixpanel != null) {
                    MixpanelAPI.People people = mixpanel.getPeople();
                    if ( people != null ) {
                        people.trackCharge( charge, null );
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null distinctId falls back to the deviceId_uuid composite, and identification is skipped
     * when the device id is null. Properties are set only when non-null.
     */
    public static void setPeople( Context context, String distinctId, JSONObject properties, int type ) {
        switch ( type ) {
            case MIXPANEL:
                Dump.i("Analytics", "StorageManager.getDeviceId() " + StorageManager.getDeviceId());
                Dump.i("Analytics", "StorageManager.getConfigurationSetting() " + StorageManager.getConfigurationSetting());
                MixpanelAPI mixpanel = Utils.getMiXPanelInstance(context);
                if (mixpanel != null) {
                    MixpanelAPI.People people = mixpanel.getPeople();
                    if ( people != null ) {
                        if ( distinctId != null ) {
                            people.identify( distinctId );
                        } else {
                            Dump.i("Analytics", "StorageManager.getDeviceId() " + StorageManager.getDeviceId());
                            if (StorageManager.getDeviceId() != null)
                                people.identify(StorageManager.getDeviceId().getValue() + "_" + StorageManager.getUUIdForUser());
                        }

                        if (properties != null) {
                            people.set(properties);
                            Dump.i("MIXPNNELPepople", distinctId + " property" + properties);
                        }
                    }
                    // Pushes queued Mixpanel data right away, whether or not a People profile was
                    // available.
                    mixpanel.flush();
                }

                break;
            default:
                break;
        }
    }
}
