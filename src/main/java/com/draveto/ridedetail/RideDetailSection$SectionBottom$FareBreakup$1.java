/*
 * Creator stored in FareBreakup.CREATOR: createFromParcel calls the public Parcel constructor,
 * which reads the title and then the fare lines in write order, and newArray returns a null-filled
 * array of the given size.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

final class RideDetailSection$SectionBottom$FareBreakup$1 implements Parcelable.Creator<RideDetailSection.SectionBottom.FareBreakup> {
    RideDetailSection$SectionBottom$FareBreakup$1() {
    }

    @Override
    public RideDetailSection.SectionBottom.FareBreakup createFromParcel(Parcel in) {
        return new RideDetailSection.SectionBottom.FareBreakup(in);
    }

    @Override
    public RideDetailSection.SectionBottom.FareBreakup[] newArray(int size) {
        return new RideDetailSection.SectionBottom.FareBreakup[size];
    }
}
