/*
 * Writes the address fields under tags 0 to 3 and reads them back in that order. The three numeric
 * fields are always written, and ClientIpv6 only when it is non-null.
 */
package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Client address sent in every upstream packet. All tags are optional on read.
 */
public final class QmfClientIpInfo extends JceStruct {

    public byte IpType = 0;

    public short ClientPort = 0;

    public int ClientIpv4 = 0;

    public byte[] ClientIpv6 = null;

    public QmfClientIpInfo() {
    }

    public QmfClientIpInfo(byte IpType, short ClientPort, int ClientIpv4, byte[] ClientIpv6) {
        this.IpType = IpType;
        this.ClientPort = ClientPort;
        this.ClientIpv4 = ClientIpv4;
        this.ClientIpv6 = ClientIpv6;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(IpType, 0);
        _os.write(ClientPort, 1);
        _os.write(ClientIpv4, 2);
        if (null != ClientIpv6) {
            _os.write(ClientIpv6, 3);
        }
    }

    static byte[] cache_ClientIpv6;

    @Override
    public void readFrom(JceInputStream _is) {
        // Each primitive read passes the field's current value as its default, so a missing tag
        // leaves that field unchanged instead of zeroing it. A missing tag 3 sets ClientIpv6 to
        // null.
        IpType = _is.read(IpType, 0, false);
        ClientPort = _is.read(ClientPort, 1, false);
        ClientIpv4 = _is.read(ClientIpv4, 2, false);
        if (cache_ClientIpv6 == null) {
            cache_ClientIpv6 = new byte[1];
            cache_ClientIpv6[0] = 0;
        }
        ClientIpv6 = (byte[]) _is.read(cache_ClientIpv6, 3, false);
    }
}
