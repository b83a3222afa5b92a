/*
 * Builds the request that switches push delivery on or off for one account. The constructor picks
 * the command by whether the uin is the anonymous one, resolves the device UID, and stores the
 * on/off switch, flag and scene. getBusiData packs these into a WnsCmdPushRegisterReq at send
 * time. requestSuccess decodes the reply and hands its UID to the callback; a body that cannot be
 * decoded is passed to requestFailed with code 601, which logs it and reports it to the callback.
 */
package com.tencent.wns.data.protocol;

import com.tencent.base.data.Convert;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdPushRegisterReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdPushRegisterRsp;
import com.tencent.wns.util.WupTool;

public class PushRegisterRequest extends Request {
    private static final String TAG = "PushRegisterRequest";

    public PushRegisterRequest(long uin, boolean onoff, int pFlag, byte[] uid, short scene) {
        super(uin);
        // The anonymous uin registers through "wns.anony.register"; every other uin uses
        // "wns.push.register".
        setCommand(uin == Const.Login.AnonymousUin ? "wns.anony.register" : "wns.push.register");
        // A null uid falls back to the device UID that TicketDB holds for this uin.
        this.UID = uid != null ? uid : TicketDB.getDeviceUID(uin);
        this.onoff = onoff;
        this.pushFlag = pFlag;
        this.scene = scene;
        WnsLog.i(TAG, "PUSH-REGISTER init, with ON-OFF = " + this.onoff + " & flag = " + pFlag + ",scene="
                + scene);
    }

    /**
     * These defaults only matter before the constructor runs, since it always assigns both fields.
     */
    public boolean onoff = true;
    public int pushFlag = 1;

    @Override
    void requestSuccess(QmfDownstream rsp) {
        if (rsp != null) {
            WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                    + "PushRegisterRequest Success");
            // A null response or an empty BusiBuff counts as success but never reaches the
            // callback; a body that does not decode fails with 601.
            if (rsp.BusiBuff != null && rsp.BusiBuff.length > 0) {
                WnsCmdPushRegisterRsp queryRsp = WupTool.decodeWup(WnsCmdPushRegisterRsp.class, rsp.BusiBuff);
                if (queryRsp == null) {
                    WnsLog.e(TAG, "WnsCmdPushRegisterRsp null");
                    requestFailed(601, com.tencent.wns.data.Error.getErrorMessage(601));
                } else if (mCallback != null) {
                    // Success is reported with result code 0 and the UID from the server's reply,
                    // and the last argument is always false here.
                    mCallback.onDataSendSuccess(getResponseUin(), 0, queryRsp.UID, false);
                }
            }
        }
    }

    @Override
    void requestFailed(int retCode, String msg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "PUSH-REGISTER Request Failed errCode = " + retCode);
        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), retCode, msg);
        }
    }

    @Override
    byte[] getBusiData() {
        WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "PUSH-REGISTER buildBusiData");
        // The UID goes in twice, once as raw bytes and once converted to an ASCII string. The
        // other arguments are fixed: null, false, two zero shorts and an empty string.
        WnsCmdPushRegisterReq pushReq = new WnsCmdPushRegisterReq(
                this.UID, null, this.onoff, false, (short) 0, (short) 0, Convert.bytesToASCIIString(this.UID),
                this.pushFlag, "", this.scene);
        byte[] buf = WupTool.encodeWup(pushReq);
        // If encoding yields zero bytes, a single space byte is sent in its place, so the body is
        // never empty.
        return buf.length == 0 ? new byte[] { ' ' } : buf;// 定制空包
    }

    byte[] UID = null;
    /**
     * The scene is read when getBusiData runs, so a setScene call made before sending changes what
     * goes on the wire.
     */
    private short scene = 0;

    public short getScene() {
        return scene;
    }

    public void setScene(short scene) {
        this.scene = scene;
    }
}
