/*
 * Acknowledges a received push to the server. The constructor sets the no-response flag and the
 * "wns.pushrsp" command, resolves the device UID, and keeps the push's time and mark together with
 * the power-saving state. getBusiData encodes these into a PushRsp. The success and failure hooks
 * only log, and no callback is ever invoked.
 */
package com.tencent.wns.data.protocol;

import com.tencent.base.data.Convert;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.PUSHAPI.PushRsp;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.util.WupTool;

// 推送确认
public class PushResponseAck extends Request {
    private static final String TAG = "PushResponseAck";

    public PushResponseAck(long uin, PushRspData pushRspData, byte[] uid, boolean isInPowerSavingMode) {
        super(uin);
        this.setNeedResponse(false);
        setCommand("wns.pushrsp");
        // A null uid falls back to the device UID stored in TicketDB for this uin.
        UID = uid != null ? uid : TicketDB.getDeviceUID(uin);
        this.pushRspData = pushRspData;
        this.isInPowerSavingMode = isInPowerSavingMode;
    }

    @Override
    void requestSuccess(QmfDownstream rsp) {
        WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "requestSuccess");
    }

    @Override
    void requestFailed(int retCode, String msg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "requestFailed errCode = " + retCode);
    }

    @Override
    byte[] getBusiData() {
        // pushRspData must be non-null by the time this runs. Power-saving mode is sent as byte 1
        // and otherwise as 0, and the UID is sent both raw and as an ASCII string.
        PushRsp pushRsp = new PushRsp(UID, this.pushRspData.getPushTime(), this.pushRspData.getMark(),
                (byte) (this.isInPowerSavingMode ? 1 : 0), Convert.bytesToASCIIString(this.UID));
        // An empty encoding is returned as is, with no one-byte substitute.
        return WupTool.encodeWup(pushRsp);
    }

    byte[] UID = null;
    boolean isInPowerSavingMode = false;

    /**
     * Carries the time and mark of the push being acknowledged; getBusiData copies both unchanged
     * into the PushRsp.
     */
    public static class PushRspData {
        private long pushTime = 0L;
        private String Mark = "";

        public PushRspData(long pushTime_, String Mark_) {
            setPushTime(pushTime_);
            setMark(Mark_);
        }

        public long getPushTime() {
            return pushTime;
        }

        public void setPushTime(long pushTime) {
            this.pushTime = pushTime;
        }

        public String getMark() {
            return Mark;
        }

        public void setMark(String mark) {
            Mark = mark;
        }
    }

    PushRspData pushRspData = null;
}
