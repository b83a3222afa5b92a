package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Server address in a handshake redirect. ip is an IPv4 address as a big-endian int and is
 * required on read; port is unsigned 16 bits kept in a short.
 */
public final class WnsIpInfo extends JceStruct {

    public int ip = 0;

    public short port = 0;

    public WnsIpInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(ip, 0);
        _os.write(port, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        ip = _is.read(ip, 0, true);
        port = _is.read(port, 1, false);
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (null != o) {
            WnsIpInfo t = (WnsIpInfo) o;
            ret = (JceUtil.equals(this.ip, t.ip)
                    && JceUtil.equals(this.port, t.port));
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
