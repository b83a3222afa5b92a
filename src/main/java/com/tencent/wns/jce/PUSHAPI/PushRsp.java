/*
 * Encodes the push ack with the Jce tag scheme: writeTo emits fields under tags 0 to 4, and
 * readFrom reads them back in that order. The primitive fields are always written. UID, Mark and
 * sUID are left out when null, and a left-out one reads back as null.
 */
package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Ack of a push, echoing its ptime and Mark. ptime at tag 1 is required on read.
 */
public final class PushRsp extends JceStruct {

    public byte[] UID = null;

    public long ptime = 0;

    public String Mark = "";

    public byte powerSaving = 0;

    public String sUID = "";

    public PushRsp() {
    }

    public PushRsp(byte[] UID, long ptime, String Mark, byte powerSaving, String sUID) {
        this.UID = UID;
        this.ptime = ptime;
        this.Mark = Mark;
        this.powerSaving = powerSaving;
        this.sUID = sUID;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != UID) {
            _os.write(UID, 0);
        }
        _os.write(ptime, 1);
        if (null != Mark) {
            _os.write(Mark, 2);
        }
        _os.write(powerSaving, 3);
        if (null != sUID) {
            _os.write(sUID, 4);
        }
    }

    /**
     * Shared prototype for readFrom. Only its type is used, to choose the byte-array read.
     */
    static byte[] cache_UID;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_UID == null) {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        UID = (byte[]) _is.read(cache_UID, 0, false);
        ptime = _is.read(ptime, 1, true);
        Mark = _is.readString(2, false);
        // If tag 3 is absent, powerSaving keeps its current value, so a reused instance holds on
        // to its earlier setting.
        powerSaving = _is.read(powerSaving, 3, false);
        sUID = _is.readString(4, false);
    }
}
