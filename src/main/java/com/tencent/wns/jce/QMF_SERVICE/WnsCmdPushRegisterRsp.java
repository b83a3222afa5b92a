/*
 * Writes UID under tag 0 only when it is non-null. readFrom decodes it with a shared byte-array
 * prototype and leaves null when the tag is absent.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Push registration reply carrying the device UID.
 */
public final class WnsCmdPushRegisterRsp extends JceStruct {

    public byte[] UID = null;

    public WnsCmdPushRegisterRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != UID) {
            _os.write(UID, 0);
        }
    }

    /**
     * Used only for its type, to select the byte-array read.
     */
    static byte[] cache_UID;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_UID == null) {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        UID = (byte[]) _is.read(cache_UID, 0, false);
    }
}
