/*
 * Writes the address list under tag 0 only when it is non-null, and reads it back using a shared
 * one-element prototype list.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Addresses to speed-test. An absent tag 0 reads back as a null list.
 */
public final class WnsCmdGetTestSpeedIpListRsp extends JceStruct {

    public ArrayList<WnsSpeedTestIpInfo> test_ip_info = null;

    public WnsCmdGetTestSpeedIpListRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != test_ip_info) {
            _os.write(test_ip_info, 0);
        }
    }

    /**
     * The single element tells the reader which struct type to decode each list entry into.
     */
    static ArrayList<WnsSpeedTestIpInfo> cache_test_ip_info;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_test_ip_info == null) {
            cache_test_ip_info = new ArrayList<WnsSpeedTestIpInfo>();
            cache_test_ip_info.add(new WnsSpeedTestIpInfo());
        }
        test_ip_info = (ArrayList<WnsSpeedTestIpInfo>) _is.read(cache_test_ip_info, 0, false);
    }

    /**
     * Returns the list itself, not a copy. It is null when tag 0 was absent.
     */
    public ArrayList<WnsSpeedTestIpInfo> getTest_ip_info() {
        return test_ip_info;
    }
}
