/*
 * Carries a ride leg's stations, distance, timing, status and identifiers across Android Parcels.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order with
 * matching types, because a Parcel holds no field names. CREATOR is what the platform uses to
 * rebuild instances from that stream.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ParcelableRideLeg implements Parcelable {

    private ArrayList<RideLeg.Station> stations;
    /**
     * Boxed so it can be null in memory, but the parcel carries only a primitive float.
     */
    private Float distance;
    private String journeyDate;
    private String totalJourneyTime;
    private String startTime;
    private boolean isDriver;
    private String userType;
    private String rideStatus;
    private String id;
    private String journeyDateTime;

    private String rideTrackId;

    /**
     * Labels the stations field as stationsList in the output.
     */
    @Override
    public String toString() {
        return "ParcelableRideLeg{" +
                "stationsList=" + stations +
                ", distance=" + distance +
                ", journeyDate='" + journeyDate + '\'' +
                ", totalJourneyTime='" + totalJourneyTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", isDriver=" + isDriver +
                ", userType='" + userType + '\'' +
                ", rideStatus='" + rideStatus + '\'' +
                ", id='" + id + '\'' +
                ", journeyDateTime='" + journeyDateTime + '\'' +
                ", rideTrackId='" + rideTrackId + '\'' +
                '}';
    }

    public ParcelableRideLeg() {

    }

    public ParcelableRideLeg(Parcel in) {
        // A fresh list is needed because readTypedList fills the list it is given, building each
        // entry with Station.CREATOR.
        stations = new ArrayList<RideLeg.Station>();
        in.readTypedList(stations, RideLeg.Station.CREATOR);
        distance = in.readFloat();
        journeyDate = in.readString();
        totalJourneyTime = in.readString();
        startTime = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isDriver = in.readByte() != 0;
        userType = in.readString();
        rideStatus = in.readString();
        id = in.readString();
        journeyDateTime = in.readString();
        rideTrackId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(stations);
        // A null distance is written as 0f, so after a round trip it comes back as 0.0 rather than
        // null.
        dest.writeFloat(distance != null ? distance : 0f);
        dest.writeString(journeyDate);
        dest.writeString(totalJourneyTime);
        dest.writeString(startTime);
        dest.writeByte((byte) (isDriver ? 1 : 0));
        dest.writeString(userType);
        dest.writeString(rideStatus);
        dest.writeString(id);
        dest.writeString(journeyDateTime);
        dest.writeString(rideTrackId);
    }

    public static final Creator<ParcelableRideLeg> CREATOR = new Creator<ParcelableRideLeg>() {
        @Override
        public ParcelableRideLeg createFromParcel(Parcel in) {
            return new ParcelableRideLeg(in);
        }

        @Override
        public ParcelableRideLeg[] newArray(int size) {
            return new ParcelableRideLeg[size];
        }
    };
}
