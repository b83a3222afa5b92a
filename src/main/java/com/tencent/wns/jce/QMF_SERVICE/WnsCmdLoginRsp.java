/*
 * Carries the three login byte arrays under tags 0 to 2. writeTo emits each one only when it is
 * non-null. readFrom decodes each with a shared byte-array prototype and leaves null for any
 * absent tag. The getters return the stored arrays themselves, and equals combines JceUtil.equals
 * results for all three fields.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Login reply: the B2 ticket, its GT key and the device UID. Every tag is optional on read.
 */
public final class WnsCmdLoginRsp extends JceStruct {

    public byte[] B2 = null;

    public byte[] GTKEY_B2 = null;

    public byte[] UID = null;

    public WnsCmdLoginRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != B2) {
            _os.write(B2, 0);
        }
        if (null != GTKEY_B2) {
            _os.write(GTKEY_B2, 1);
        }
        if (null != UID) {
            _os.write(UID, 2);
        }
    }

    /**
     * Byte-array prototypes for readFrom, created on first use and shared across instances.
     */
    static byte[] cache_B2;

    static byte[] cache_GTKEY_B2;

    static byte[] cache_UID;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_B2 == null) {
            cache_B2 = new byte[1];
            cache_B2[0] = 0;
        }
        B2 = (byte[]) _is.read(cache_B2, 0, false);
        if (cache_GTKEY_B2 == null) {
            cache_GTKEY_B2 = new byte[1];
            cache_GTKEY_B2[0] = 0;
        }
        GTKEY_B2 = (byte[]) _is.read(cache_GTKEY_B2, 1, false);
        if (cache_UID == null) {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        UID = (byte[]) _is.read(cache_UID, 2, false);
    }

    /**
     * Returns the stored array, not a copy, so a caller that modifies it changes this reply.
     */
    public byte[] getB2() {
        return B2;
    }

    public byte[] getGTKEY_B2() {
        return GTKEY_B2;
    }

    public byte[] getUID() {
        return UID;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument gives false. Otherwise the argument is cast to WnsCmdLoginRsp, and the
        // result is true only if B2, GTKEY_B2 and UID all match under JceUtil.equals.
        boolean ret = false;
        if (null != o) {
            WnsCmdLoginRsp t = (WnsCmdLoginRsp) o;
            ret = (JceUtil.equals(this.B2, t.B2)
                    && JceUtil.equals(this.GTKEY_B2, t.GTKEY_B2)
                    && JceUtil.equals(this.UID, t.UID));
        }
        return ret;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
