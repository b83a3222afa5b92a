/*
 * Encodes the report list under tag 0 when it is non-null and decodes it back. A null list
 * produces an empty encoding and reads back as null.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Speed-test report, one entry per tested address.
 */
public final class WnsCmdSpeed4TestReq extends JceStruct {

    public ArrayList<WnsReportTestIpInfo> test_ip_info = null;

    public WnsCmdSpeed4TestReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != test_ip_info) {
            _os.write(test_ip_info, 0);
        }
    }

    /**
     * One-element prototype whose entry gives the reader the struct type for each list item.
     */
    static ArrayList<WnsReportTestIpInfo> cache_test_ip_info;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_test_ip_info == null) {
            cache_test_ip_info = new ArrayList<WnsReportTestIpInfo>();
            cache_test_ip_info.add(new WnsReportTestIpInfo());
        }
        test_ip_info = (ArrayList<WnsReportTestIpInfo>) _is.read(cache_test_ip_info, 0, false);
    }
}
