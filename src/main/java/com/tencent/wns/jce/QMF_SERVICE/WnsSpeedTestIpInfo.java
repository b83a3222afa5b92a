/*
 * Writes ip and port under tags 0 and 1 every time, and domain under tag 2 when it is non-null.
 * readFrom throws if tag 0 is missing, keeps the current port if tag 1 is missing, and sets domain
 * to null if tag 2 is missing.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One address to speed-test. ip is required on read.
 */
public final class WnsSpeedTestIpInfo extends JceStruct {

    public int ip = 0;

    public short port = 0;

    public String domain = "";

    public WnsSpeedTestIpInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(ip, 0);
        _os.write(port, 1);
        if (null != domain) {
            _os.write(domain, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        ip = _is.read(ip, 0, true);
        port = _is.read(port, 1, false);
        domain = _is.readString(2, false);
    }

    public int getIp() {
        return ip;
    }

    public short getPort() {
        return port;
    }

    public String getDomain() {
        return domain;
    }
}
