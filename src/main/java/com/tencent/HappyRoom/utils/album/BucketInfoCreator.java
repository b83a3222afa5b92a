/*
 * Parcel factory for BucketInfo: createFromParcel hands the Parcel to BucketInfo's package-private
 * constructor, and newArray returns an array of the requested size with every slot null.
 */
package com.tencent.HappyRoom.utils.album;

import android.os.Parcel;
import android.os.Parcelable;

final class BucketInfoCreator implements Parcelable.Creator<BucketInfo> {
    public BucketInfo createFromParcel(Parcel in) {
        return parseFromParcel(in);
    }

    public BucketInfo[] newArray(int size) {
        return newBucketInfoArray(size);
    }

    public BucketInfo parseFromParcel(Parcel in) {
        return new BucketInfo(in);
    }

    public BucketInfo[] newBucketInfoArray(int size) {
        return new BucketInfo[size];
    }

}
