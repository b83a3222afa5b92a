/*
 * Builds a speed-test report request and finishes it. The constructor copies the non-null entries
 * of the given IP list and sets the command. getBusiData wraps that list in a WnsCmdSpeed4TestReq
 * and WUP-encodes it. Either completion path logs, clears and drops the list, then tells the
 * callback.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdSpeed4TestReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsReportTestIpInfo;
import com.tencent.wns.util.WupTool;

import java.util.ArrayList;

public class SpeedTestReportRequest extends Request {
    private static final String TAG = "SpeedTestReportRequest";

    /**
     * Holds only non-null entries; either completion method clears it and sets it to null.
     */
    ArrayList<WnsReportTestIpInfo> ipList = new ArrayList<>();

    public SpeedTestReportRequest(long uin, ArrayList<WnsReportTestIpInfo> iplist) {
        super(uin);
        this.setCommand("wns.speed4test");
        // A null iplist argument throws NullPointerException here, because the loop dereferences
        // it before anything is added.
        for( WnsReportTestIpInfo ipInfo : iplist){
            if(null!=ipInfo){
                this.ipList.add(ipInfo);
            }
        }
    }

    @Override
    void requestSuccess(QmfDownstream stream) {
        WnsLog.i(TAG, String.format("[Session No:%d] ", this.mSessionNO)
                + String.format("[S:%d] ", this.getSeqNo())
                + "Speed Test Report success");
        if (null != ipList) {
            ipList.clear();
            ipList = null;
        }
        if (mCallback != null) {
            // Success is reported with code 0, no downstream and false for TLV.
            mCallback.onDataSendSuccess(this.getResponseUin(), 0, null, false);
        }
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.i(TAG, String.format("[Session No:%d] ", this.mSessionNO)
                + String.format("[S:%d] ", this.getSeqNo())
                + "Speed Test Report Failed errCode = " + errCode);
        if (null != ipList) {
            ipList.clear();
            ipList = null;
        }
        if (mCallback != null) {
            mCallback.onDataSendFailed(this.getResponseUin(), errCode, errMsg);
        }
    }

    @Override
    byte[] getBusiData() {
        WnsCmdSpeed4TestReq body = new WnsCmdSpeed4TestReq();
        body.test_ip_info = this.ipList;
        return WupTool.encodeWup(body);
    }

    /**
     * Overrides the base Request hook so that this command reports no session-id support.
     */
    protected boolean requestSessionIdSupported() {
        return false;
    }

}
