/*
 * Creator stored in PriceDetail.CREATOR: createFromParcel calls the public Parcel constructor,
 * which reads the five fields in the order writeToParcel wrote them, and newArray returns a
 * null-filled array of the given size.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

final class RideDetailSection$SectionBottom$PriceDetail$1 implements Parcelable.Creator<RideDetailSection.SectionBottom.PriceDetail> {
    RideDetailSection$SectionBottom$PriceDetail$1() {
    }

    @Override
    public RideDetailSection.SectionBottom.PriceDetail createFromParcel(Parcel in) {
        return new RideDetailSection.SectionBottom.PriceDetail(in);
    }

    @Override
    public RideDetailSection.SectionBottom.PriceDetail[] newArray(int size) {
        return new RideDetailSection.SectionBottom.PriceDetail[size];
    }
}
