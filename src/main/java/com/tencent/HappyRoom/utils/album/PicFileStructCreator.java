/*
 * Parcel factory for PicFileStruct: createFromParcel calls the protected Parcel constructor,
 * reachable from this package, which reads via readFrom; newArray returns an array of the given
 * size with every slot null.
 */
package com.tencent.HappyRoom.utils.album;

import android.os.Parcel;
import android.os.Parcelable;

final class PicFileStructCreator implements Parcelable.Creator<PicFileStruct> {
    public PicFileStruct createFromParcel(Parcel in) {
        return parseFromParcel(in);
    }

    public PicFileStruct[] newArray(int size) {
        return newPicFileStructArray(size);
    }

    public PicFileStruct parseFromParcel(Parcel in) {
        return new PicFileStruct(in);
    }

    public PicFileStruct[] newPicFileStructArray(int size) {
        return new PicFileStruct[size];
    }
}
