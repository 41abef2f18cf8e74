/*
 * Rebuilds SelectedSeatMeta from a Parcel through its protected constructor and allocates typed
 * arrays for unparcelling.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

final class SelectedSeatMetaCreator implements Parcelable.Creator<SelectedSeatMeta> {
    @Override
    public SelectedSeatMeta createFromParcel(Parcel source) {
        return new SelectedSeatMeta(source);
    }

    @Override
    public SelectedSeatMeta[] newArray(int size) {
        return new SelectedSeatMeta[size];
    }
}
