/*
 * Creator stored in SectionBottom.CREATOR: createFromParcel calls SectionBottom's protected Parcel
 * constructor, which is reachable because both classes share the package, and newArray returns an
 * array of nulls.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

final class RideDetailSection$SectionBottom$1 implements Parcelable.Creator<RideDetailSection.SectionBottom> {
    RideDetailSection$SectionBottom$1() {
    }

    @Override
    public RideDetailSection.SectionBottom createFromParcel(Parcel in) {
        return new RideDetailSection.SectionBottom(in);
    }

    @Override
    public RideDetailSection.SectionBottom[] newArray(int size) {
        return new RideDetailSection.SectionBottom[size];
    }
}
