/*
 * Creator stored in PromoCode.CREATOR: createFromParcel calls the protected Parcel constructor,
 * reachable within the package, which reads title, subtitle, flag byte and id in order, and
 * newArray returns a null-filled array.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

final class RideDetailSection$SectionBottom$PromoCode$1 implements Parcelable.Creator<RideDetailSection.SectionBottom.PromoCode> {
    RideDetailSection$SectionBottom$PromoCode$1() {
    }

    @Override
    public RideDetailSection.SectionBottom.PromoCode createFromParcel(Parcel in) {
        return new RideDetailSection.SectionBottom.PromoCode(in);
    }

    @Override
    public RideDetailSection.SectionBottom.PromoCode[] newArray(int size) {
        return new RideDetailSection.SectionBottom.PromoCode[size];
    }
}
