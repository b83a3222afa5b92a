/*
 * Encodes four timing values as longs under tags 0 to 3, always writing all of them, and decodes
 * them back with every tag optional. equals compares all four, and three of them have getters.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Milliseconds spent connecting, sending, receiving, and waiting for the first reply byte.
 */
public final class WnsSpeedLatencyInfo extends JceStruct {

    public long conect = 0;

    public long upstream = 0;

    public long downstram = 0;

    public long accepy = 0;

    public WnsSpeedLatencyInfo() {
    }

    /**
     * Takes the four values in tag order: conect, upstream, downstram, accepy.
     */
    public WnsSpeedLatencyInfo(long conect, long upstream, long downstram, long accepy) {
        this.conect = conect;
        this.upstream = upstream;
        this.downstram = downstram;
        this.accepy = accepy;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(conect, 0);
        _os.write(upstream, 1);
        _os.write(downstram, 2);
        _os.write(accepy, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // An absent tag leaves its field at the current value, so decoding into a reused instance
        // keeps old timings for any missing tag. For example, a stream holding only tag 0 with the
        // value 15 sets conect to 15 and leaves upstream as it was.
        conect = _is.read(conect, 0, false);
        upstream = _is.read(upstream, 1, false);
        downstram = _is.read(downstram, 2, false);
        accepy = _is.read(accepy, 3, false);
    }

    public long getConect() {
        return conect;
    }

    public long getUpstream() {
        return upstream;
    }

    public long getDownstram() {
        return downstram;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument gives false. Otherwise all four fields must match under JceUtil.equals.
        boolean ret = false;
        if (null != o) {
            WnsSpeedLatencyInfo t = (WnsSpeedLatencyInfo) o;
            ret = (JceUtil.equals(this.conect, t.conect)
                    && JceUtil.equals(this.upstream, t.upstream)
                    && JceUtil.equals(this.downstram, t.downstram)
                    && JceUtil.equals(this.accepy, t.accepy));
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
