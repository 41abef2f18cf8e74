/*
 * Fetches one device location through the fused location provider. init stores the listener,
 * builds a GoogleApiClient and connects. onConnected then starts high-accuracy updates and
 * schedules findAndReturnCurrentLocation after delayMillis; that method reads the last known
 * location, reports it or its absence, then removes the updates and disconnects. Every reporting
 * path checks and sets the shared delivered flag, so each instance's listener hears at most one of
 * gotLocation or locationNotAvailable, even across a failed or repeated connection.
 */
package com.draveto.sdk.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.draveto.sdk.log.Dump;

/**
 * this implements all the call back listeners those are needed to listen the
 * google api location services.
 *
 */

public class MyLocation implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * delay before the last known location is looked up after connecting
     */
    private int delayMillis;
    /**
     * this is the listener which is told about the location of the user, or
     * that no location is available.
     */
    MyLocationDataListener listener;
    /**
     * set once the listener has received its single response
     */
    private boolean delivered;

    /**
     * The main client class to access google api location services
     */
    private GoogleApiClient client;
    /**
     * tag used for logging
     */
    private String logTag;

    public MyLocation(Context context) {
        logTag = MyLocation.class.getSimpleName();
        // A fixed 2000 ms wait between connecting and reading the last location; nothing else
        // assigns it.
        delayMillis = 2000;
    }

    /**
     * Connects to the location services; the listener gets one answer once the lookup has run.
     */
    public void init(Context context, MyLocationDataListener listener) {
        // Stored before connecting, so callbacks that fire during the connection already see it.
        this.listener = listener;
        client = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        // connect returns at once; the outcome arrives later through onConnected or
        // onConnectionFailed.
        client.connect();
    }

    /**
     * Updates start before the delayed lookup so the fused provider can obtain a fix that
     * getLastLocation then returns.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        startLocationUpdates();

        // new Handler() binds to the calling thread's Looper, so the lookup runs on that thread
        // after delayMillis.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs on the thread that called onConnected. The client may have lost its
                // connection by then, and findAndReturnCurrentLocation checks for that.
                findAndReturnCurrentLocation();
            }
        }, delayMillis);
    }

    /**
     * Requesting location updates
     */
    protected void startLocationUpdates() {

        LocationRequest mLocationRequest = new LocationRequest();
        // High accuracy asks the provider for its most precise fix, typically GPS, during the
        // delay window.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // This instance is passed as the listener, so each fix lands in onLocationChanged. The
        // same instance must be passed again when the updates are removed.
        LocationServices.FusedLocationApi.requestLocationUpdates(client, mLocationRequest, this);
    }

    /**
     * Stop calling callBack functions
     */

    protected void stopLocationUpdates() {
        // Takes the same client and listener instance that requestLocationUpdates was given.
        LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
    }

    /**
     * Only logs; fixes reach the listener solely through getLastLocation in
     * findAndReturnCurrentLocation.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location != null)
            Dump.i(logTag, "onLocationChanged : " + location.toString());
        else
            Dump.i(logTag, "onLocationChanged : Null");

    }

    /**
     * Passes the location to the listener, at most once.
     *
     * @param location
     */
    private void locationFound(Location location) {
        // The delivered flag, shared by every path, keeps the listener to a single callback.
        if (listener != null && !delivered) {
            delivered = true;
            listener.gotLocation(location);
        }
    }

    /**
     * Reports the last known location to the listener, or that none is
     * available, then stops the updates and disconnects the client.
     */
    final void findAndReturnCurrentLocation() {

        // When not connected, the listener is only told no location exists; updates are not
        // removed and the client is not disconnected.
        if (client.isConnected()) {

            Location location = null;
            // getLastLocation returns null when the provider has no fix yet, for example when the
            // delay ends before the first update.
            if ((location = LocationServices.FusedLocationApi.getLastLocation(client)) != null) {

                Dump.i(logTag, "last location from google api is found " + location.toString());

                locationFound(location);
            } else {

                Dump.i(logTag, "Last location not found");
                if (listener != null && !delivered) {
                    delivered = true;
                    listener.locationNotAvailable();
                }
            }
            // removeLocationUpdates requires a connected client, so it must precede disconnect.
            stopLocationUpdates();

            // After this the instance is finished. Calling init again would build a new client,
            // but delivered stays true, so that listener would hear nothing.
            client.disconnect();

        } else {
            // Reached when the connection was suspended or lost before the delay ended.
            Dump.i(logTag, "Connection break : Last location not found");
            if (listener != null && !delivered) {
                delivered = true;
                listener.locationNotAvailable();
            }
        }
    }

    /**
     * Reports no location unless the listener has already had its one response.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // On a failure onConnected never runs and no delayed lookup is scheduled, so this is the
        // only answer the listener gets.
        Dump.i(logTag, "onConnectionFailed");
        if (listener != null && !delivered) {
            listener.locationNotAvailable();
            delivered = true;
        }

    }

    /**
     * Only logs; if still disconnected when the delayed lookup runs, the listener gets
     * locationNotAvailable.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Dump.i(logTag, "onConnectionSuspended");
    }

    /**
     * to notify about location event to others
     *
     *
     */
    public interface MyLocationDataListener {
        /**
         * this is a response from location service listener to denote that some
         * location is found.
         *
         * @param location
         */
        void gotLocation(Location location);

        /**
         * this is the final notification when no location could be found
         *
         *
         */
        void locationNotAvailable();
    }
}
