/*
 * Holds the uin with the B2 ticket, its GT key and the uid, and parcels them as the uin followed
 * by three arrays. The uin has a setter but no getter in this class.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The session ticket the access server issues at login: B2, its GT key and the device uid.
 */
public class B2Ticket implements Parcelable {

    private long uin;
    private byte[] b2;
    private byte[] b2Gt;
    private byte[] uid;

    public B2Ticket() {
    }

    public B2Ticket(long uin, byte[] b2, byte[] b2Gt, byte[] uid) {
        this.uin = uin;
        this.b2 = b2;
        this.b2Gt = b2Gt;
        this.uid = uid;
    }

    private B2Ticket(Parcel in) {
        // Java evaluates the arguments left to right, so the reads happen in the order uin, b2,
        // b2Gt, uid, matching writeToParcel.
        this(in.readLong(), in.createByteArray(), in.createByteArray(), in.createByteArray());
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public byte[] getB2() {
        return b2;
    }

    public void setB2(byte[] b2) {
        this.b2 = b2;
    }

    public byte[] getB2Gt() {
        return b2Gt;
    }

    public void setB2Gt(byte[] b2Gt) {
        this.b2Gt = b2Gt;
    }

    public byte[] getUid() {
        return uid;
    }

    public void setUid(byte[] uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be mirrored in the Parcel constructor.
        dest.writeLong(uin);
        dest.writeByteArray(b2);
        dest.writeByteArray(b2Gt);
        dest.writeByteArray(uid);
    }

    /**
     * Looked up by Android under this exact name to rebuild tickets.
     */
    public static final Parcelable.Creator<B2Ticket> CREATOR = new Parcelable.Creator<B2Ticket>() {

        @Override
        public B2Ticket createFromParcel(Parcel in) {
            return new B2Ticket(in);
        }

        @Override
        public B2Ticket[] newArray(int size) {
            return new B2Ticket[size];
        }
    };
}
