/*
 * Builds the handshake command from the redirect flag, server type, operator and flag, and
 * WUP-encodes it as the business data. On success it logs the session and sequence numbers, then
 * hands the listener the whole downstream.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdHandShakeReq;
import com.tencent.wns.util.WupTool;

/**
 * The first request of a session. The whole reply (its BusiBuff a WnsCmdHandShakeRsp, or empty)
 * goes to the listener.
 */
public class HandShakeRequest extends Request {
    private static final String TAG = "HandShakeRequest";

    private final WnsCmdHandShakeReq req;

    public HandShakeRequest(long uin, boolean allowRedirect, OnDataSendListener listener, byte serverType,
                            byte operator, byte flag) {
        super(uin);
        setCommand(COMMAND.WNS_HANDSHAKE);
        setCallback(listener);
        // Built once here; getBusiData encodes it again each time the request is packed.
        req = new WnsCmdHandShakeReq(allowRedirect, serverType, operator, flag);
    }

    @Override
    void requestSuccess(QmfDownstream qmfDown) {
        WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + "HandShake success");
        if (mCallback != null) {
            // The cmd argument is always 0 here, and the listener receives the raw QmfDownstream
            // rather than a decoded reply, together with mHasTlv.
            mCallback.onDataSendSuccess(getResponseUin(), 0, qmfDown, mHasTlv);
        }
    }

    @Override
    byte[] getBusiData() {
        return WupTool.encodeWup(req);
    }
}
