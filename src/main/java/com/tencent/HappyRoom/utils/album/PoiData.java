package com.tencent.HappyRoom.utils.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A GPS point of a photo. It is parcelled as four doubles in the order longitude, latitude, utmX,
 * utmY, which is the order PoiDataCreator reads.
 */
public class PoiData implements Parcelable {
    protected double mLng;
    protected double mLat;
    protected double mUtmX;
    protected double mUtmY;

    public PoiData(double lng, double lat, double utmX, double utmY) {
        mLng = lng;
        mLat = lat;
        mUtmX = utmX;
        mUtmY = utmY;
    }

    PoiData(Parcel in) {
        this(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(mLng);
        out.writeDouble(mLat);
        out.writeDouble(mUtmX);
        out.writeDouble(mUtmY);
    }

    public final static Parcelable.Creator<PoiData> CREATOR = new PoiDataCreator();
}
