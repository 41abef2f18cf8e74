/*
 * Parcelable creator for ShareMessages; it rebuilds instances through the Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareMessagesCreator implements Parcelable.Creator<ShareMessages> {
    @Override
    public ShareMessages createFromParcel(Parcel source) {
        return new ShareMessages(source);
    }

    @Override
    public ShareMessages[] newArray(int size) {
        return new ShareMessages[size];
    }
}
