/*
 * Holds two GooglePlaceData values, a city and a point, and passes them between components as a
 * Parcelable. Only the city has accessors. writeToParcel and the Parcel constructor must keep the
 * same field order, city then point.
 */
package com.draveto.common;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationData implements Parcelable {
    private GooglePlaceData city;
    private GooglePlaceData point;

    public GooglePlaceData getCity() {
        return city;
    }

    public void setCity(GooglePlaceData city) {
        this.city = city;
    }


    @Override
    public String toString() {
        return "LocationData{" +
                "city=" + city +
                ", point=" + point +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LocationData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A field written as null reads back
     * as null.
     */
    public LocationData(Parcel parcel) {
        city = parcel.readParcelable(GooglePlaceData.class.getClassLoader());
        point = parcel.readParcelable(GooglePlaceData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(city, i);
        parcel.writeParcelable(point, i);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LocationData> CREATOR
            = new Parcelable.Creator<LocationData>() {
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };


}
