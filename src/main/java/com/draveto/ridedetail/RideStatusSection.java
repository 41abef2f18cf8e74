/*
 * Holds the tracked-ride state handed to a RideTrackingDataListener, filled one field at a time
 * through setters. Only latitude and longitude can be read back here; the other fields are written
 * and then appear in toString.
 */
package com.draveto.ridedetail;

import com.draveto.common.Constants;
import com.google.android.gms.maps.model.LatLng;

/**
 * State of a tracked ride as the ride-track endpoints return it: ride state, the driver's position,
 * start time, the next pick-up and whether the ride can still be cancelled.
 */
public class RideStatusSection {
    /**
     * Null until setRideStatus is called.
     */
    private Constants.RideState rideStatus;
    /**
     * The coordinates default to 0.0, so an unset position reads as 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * Set separately from latitude and longitude; nothing here keeps the two in step.
     */
    private LatLng latLng;
    private RideLeg.RideTime startTime;
    private String nextPickupMessage;
    private String nextPickupDistance;
    private String status;
    private boolean rideCancelable;

    public void setRideStatus(Constants.RideState rideStatus) {
        this.rideStatus = rideStatus;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setStartTime(RideLeg.RideTime startTime) {
        this.startTime = startTime;
    }

    public void setNextPickupMessage(String nextPickupMessage) {
        this.nextPickupMessage = nextPickupMessage;
    }

    public void setNextPickupDistance(String nextPickupDistance) {
        this.nextPickupDistance = nextPickupDistance;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRideCancelable(boolean rideCancelable) {
        this.rideCancelable = rideCancelable;
    }

    @Override
    public String toString() {
        // Prints latLng rather than the raw coordinates, so it shows null when latLng was never
        // set, even if latitude and longitude hold values.
        return "RideStatusSection{" +
                "rideStatus=" + rideStatus +
                ", latLng=" + latLng +
                ", startTime=" + startTime +
                ", nextPickupMessage='" + nextPickupMessage + '\'' +
                ", nextPickupDistance='" + nextPickupDistance + '\'' +
                ", status='" + status + '\'' +
                ", rideCancelable=" + rideCancelable +
                '}';
    }
}
