/*
 * Rebuilds a PoiData from a Parcel by reading four doubles and passing them to the PoiData
 * constructor.
 */
package com.tencent.HappyRoom.utils.album;

import android.os.Parcel;
import android.os.Parcelable;

final class PoiDataCreator implements Parcelable.Creator<PoiData> {
    public PoiData createFromParcel(Parcel in) {
        return parseFromParcel(in);
    }

    public PoiData[] newArray(int size) {
        return newPoiDataArray(size);
    }

    public PoiData parseFromParcel(Parcel in) {
        // The order longitude, latitude, utmX, utmY must match the order PoiData writes its
        // values, or the coordinates swap.
        double lng = in.readDouble();
        double lat = in.readDouble();
        double utmX = in.readDouble();
        double utmY = in.readDouble();
        return new PoiData(lng, lat, utmX, utmY);
    }

    public PoiData[] newPoiDataArray(int size) {
        return null;
    }
}
