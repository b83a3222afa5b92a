/*
 * Writes UID, extra, type and sUID under tags 0 to 3 and reads them back in order. type is always
 * written; the others only when non-null. An absent UID, extra or sUID reads back as null.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Login request for a B2 ticket. Every tag is optional on read.
 */
public final class WnsCmdLoginReq extends JceStruct {

    public byte[] UID = null;

    public byte[] extra = null;

    public int type = 0;

    public String sUID = "";

    public WnsCmdLoginReq() {
    }

    /**
     * Stores the arrays by reference, so changes the caller makes to them before writeTo are
     * encoded.
     */
    public WnsCmdLoginReq(byte[] UID, byte[] extra, int type, String sUID) {
        this.UID = UID;
        this.extra = extra;
        this.type = type;
        this.sUID = sUID;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != UID) {
            _os.write(UID, 0);
        }
        if (null != extra) {
            _os.write(extra, 1);
        }
        _os.write(type, 2);
        if (null != sUID) {
            _os.write(sUID, 3);
        }
    }

    /**
     * Type prototypes for the byte-array reads, built once and shared by all instances.
     */
    static byte[] cache_UID;

    static byte[] cache_extra;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_UID == null) {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        UID = (byte[]) _is.read(cache_UID, 0, false);
        if (cache_extra == null) {
            cache_extra = new byte[1];
            cache_extra[0] = 0;
        }
        extra = (byte[]) _is.read(cache_extra, 1, false);
        type = _is.read(type, 2, false);
        sUID = _is.readString(3, false);
    }
}
