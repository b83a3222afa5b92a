/*
 * Holds the nine ticket byte arrays of one account and carries them between processes as a
 * Parcelable. writeToParcel and the Parcel constructor use the same field order, and that order is
 * the only framing. A field that is added or moved must change in both places, or every later
 * field is read into the wrong slot. Setters store the array they are given and getters return the
 * stored reference.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The sign-in tickets of one account (A2 and the keys derived with it).
 */
public class A2Ticket implements Parcelable {

    private byte[] a2;
    private byte[] skey;
    private byte[] vkey;
    private byte[] stSig;
    private byte[] stKey;
    private byte[] openid;
    private byte[] openkey;
    private byte[] sid;
    private byte[] webKey;

    public A2Ticket() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. A null array written with
     * writeByteArray comes back as null from createByteArray, so unset tickets survive the round
     * trip as null.
     */
    private A2Ticket(Parcel in) {
        a2 = in.createByteArray();
        skey = in.createByteArray();
        vkey = in.createByteArray();
        stSig = in.createByteArray();
        stKey = in.createByteArray();
        openid = in.createByteArray();
        openkey = in.createByteArray();
        sid = in.createByteArray();
        webKey = in.createByteArray();
    }

    public byte[] getA2() {
        return a2;
    }

    public void setA2(byte[] a2) {
        this.a2 = a2;
    }

    public byte[] getSkey() {
        return skey;
    }

    public void setSkey(byte[] skey) {
        this.skey = skey;
    }

    public byte[] getVkey() {
        return vkey;
    }

    public void setVkey(byte[] vkey) {
        this.vkey = vkey;
    }

    public byte[] getStSig() {
        return stSig;
    }

    public void setStSig(byte[] stSig) {
        this.stSig = stSig;
    }

    public byte[] getStKey() {
        return stKey;
    }

    public void setStKey(byte[] stKey) {
        this.stKey = stKey;
    }

    public byte[] getOpenid() {
        return openid;
    }

    public void setOpenid(byte[] openid) {
        this.openid = openid;
    }

    public byte[] getOpenkey() {
        return openkey;
    }

    public void setOpenkey(byte[] openkey) {
        this.openkey = openkey;
    }

    public byte[] getSid() {
        return sid;
    }

    public void setSid(byte[] sid) {
        this.sid = sid;
    }

    public byte[] getWebKey() {
        return webKey;
    }

    public void setWebKey(byte[] webKey) {
        this.webKey = webKey;
    }

    @Override
    public int describeContents() {
        // Zero because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order a2, skey, vkey, stSig, stKey, openid, openkey, sid, webKey must match the
        // Parcel constructor.
        dest.writeByteArray(a2);
        dest.writeByteArray(skey);
        dest.writeByteArray(vkey);
        dest.writeByteArray(stSig);
        dest.writeByteArray(stKey);
        dest.writeByteArray(openid);
        dest.writeByteArray(openkey);
        dest.writeByteArray(sid);
        dest.writeByteArray(webKey);
    }

    /**
     * Android's Parcel looks up this static field, named exactly CREATOR, to rebuild instances on
     * the receiving side.
     */
    public static final Parcelable.Creator<A2Ticket> CREATOR = new Parcelable.Creator<A2Ticket>() {

        @Override
        public A2Ticket createFromParcel(Parcel in) {
            return new A2Ticket(in);
        }

        @Override
        public A2Ticket[] newArray(int size) {
            return new A2Ticket[size];
        }
    };
}
