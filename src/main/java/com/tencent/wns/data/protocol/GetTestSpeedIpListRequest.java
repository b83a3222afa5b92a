/*
 * Sends the operator code given at construction under wns.gettestip. Only the test_ip_info part of
 * the decoded response is passed to the callback, and failures are logged and forwarded to the
 * callback.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.config.Operator;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTestSpeedIpListReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTestSpeedIpListRsp;
import com.tencent.wns.util.WupTool;

/**
 * 获取测试网速的IP列表。
 */
public class GetTestSpeedIpListRequest extends Request {
    private static final String TAG = "GetTestSpeedIpListRequest";
    /**
     * This starts as the Unknown operator code, but the constructor always overwrites it with the
     * given byte.
     */
    byte mOperator = Operator.Unknown.operatorCode();

    public GetTestSpeedIpListRequest(long uin, byte operator) {
        super(uin);
        mOperator = operator;
        setCommand(COMMAND.WNS_GET_TEST_IP);
    }

    @Override
    void requestSuccess(QmfDownstream qmfDown) {
        // With no downstream or an empty buffer, nothing is reported, neither success nor failure.
        if ((qmfDown != null) && (qmfDown.BusiBuff != null)
                && (qmfDown.BusiBuff.length > 0)) {
            WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO)
                    + String.format("[S:%d] ", getSeqNo())
                    + "GetTestSpeedIpListRequest Success");

            WnsCmdGetTestSpeedIpListRsp rsp = WupTool.decodeWup(
                    WnsCmdGetTestSpeedIpListRsp.class, qmfDown.BusiBuff);

            // A failed decode is logged with the session and sequence numbers and then dropped
            // without calling the callback.
            if (rsp == null) {
                WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO)
                        + String.format("[S:%d] ", getSeqNo())
                        + "WnsCmdGetTestSpeedIpListRsp is null");
                return;
            }

            if (mCallback != null) {
                // Only the IP list from the response reaches the callback, with false as the last
                // flag instead of mHasTlv.
                mCallback.onDataSendSuccess(getResponseUin(),
                        0,
                        rsp.getTest_ip_info(), false);
            }
        }
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO)
                + String.format("[S:%d] ", getSeqNo())
                + "GetTestSpeedIpListRequest Failed errCode= " + errCode);

        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }
    }

    @Override
    byte[] getBusiData() {
        // The request body carries nothing but the operator code.
        WnsCmdGetTestSpeedIpListReq reqTest = new WnsCmdGetTestSpeedIpListReq(
                mOperator);
        return WupTool.encodeWup(reqTest);
    }

    /**
     * Returns false, marking this request as not supporting a session id.
     */
    protected boolean requestSessionIdSupported() {
        return false;
    }
}
