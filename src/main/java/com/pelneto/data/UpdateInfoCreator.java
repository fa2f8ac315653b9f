/*
 * Lets Android rebuild an UpdateInfo from a Parcel through its (Parcel, creator) constructor, and
 * makes typed arrays of it.
 */
package com.pelneto.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of UpdateInfo, which reads its fields back in the order they were written.
 */
class UpdateInfoCreator implements Parcelable.Creator {

    public UpdateInfo createFromParcel(Parcel parcel) {
        return new UpdateInfo(parcel, this);
    }

    public UpdateInfo[] newArray(int size) {
        return new UpdateInfo[size];
    }
}
