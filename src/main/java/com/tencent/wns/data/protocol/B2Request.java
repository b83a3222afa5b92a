/*
 * Performs the B2 login exchange. getBusiData encodes a login request from the UID bytes, and
 * getCryptor chooses encryption from the A2 ticket stored locally for this uin. requestSuccess
 * decodes the login response into a B2Ticket for the callback. Failures go through requestFailed,
 * which notifies the callback and calls statistic with the same key as the success path.
 */
package com.tencent.wns.data.protocol;

import com.tencent.base.data.Convert;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginRsp;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

public class B2Request extends Request {
    private static final String TAG = "B2Request";
    /**
     * getBusiData reads this, so setUID must be called before the request is encoded.
     */
    byte[] UID = null;

    public B2Request(long uin) {
        super(uin);
        setCommand(COMMAND.WNS_B2LOGIN);
        WnsLog.i(TAG, "B2Request init");
    }

    public byte[] getUID() {
        return UID;
    }

    public void setUID(byte[] UID) {
        this.UID = UID;
    }

    @Override
    void requestSuccess(QmfDownstream qmfDown) {
        if (qmfDown != null) {
            // A missing or empty business buffer is handled as error 601, not as success.
            if (qmfDown.BusiBuff != null && qmfDown.BusiBuff.length > 0) {
                WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + "B2Request success");
				
                WnsCmdLoginRsp rsp = WupTool.decodeWup(WnsCmdLoginRsp.class, qmfDown.BusiBuff);

                // A failed decode only logs and returns, so no callback fires and the statistic,
                // deliver and flush calls below are skipped.
                if (rsp == null) {
                    WnsLog.e(TAG, "WnsCmdLoginRsp null");
                    return;
                }

                if (mCallback != null) {
                    mCallback.onDataSendSuccess(this.getResponseUin(), 0, new B2Ticket(qmfDown.Uin, rsp.B2, rsp.GTKEY_B2, rsp.UID), mHasTlv);
                }
            } else {
                requestFailed(601, com.tencent.wns.data.Error.getErrorMessage(601));
            }
            //统计逻辑
            statistic("wns.internal.login.b2", qmfDown, "protocol = " + getProtocol());
            // Delivery is forced and flushed right after the login statistic call.
            AccessCollector.getInstance().forceDeliver();
            AccessCollector.getInstance().flush();
            //统计逻辑
        }
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + "B2Request failed errCode = " + errCode
        );

        if (mCallback != null) {
            mCallback.onDataSendFailed(this.getResponseUin(), errCode, errMsg);
        }

        //统计逻辑
        statistic("wns.internal.login.b2", errCode, "protocol = " + getProtocol());
        //统计逻辑
    }

    @Override
    byte[] getBusiData() {
        WnsLog.i(TAG, "B2Request getBusiData");

        // The UID bytes are sent twice: once raw and once converted to an ASCII string.
        WnsCmdLoginReq loginReq = new WnsCmdLoginReq(UID, null, 0, Convert.bytesToASCIIString(UID));

        return WupTool.encodeWup(loginReq);
    }

    @Override
    protected Cryptor getCryptor() {
        // The ticket is also stored in the inherited a2ticket field. Mode 3 is used with its st
        // key, and a missing ticket or key falls back to EmptyCryptor.
        a2ticket = TicketDB.getLocalA2Ticket(getUIN());

        if (a2ticket != null) {
            return a2ticket.getStKey() != null ? new WNSCryptor((byte) 3, a2ticket.getStKey()) : new EmptyCryptor();
        }

        return new EmptyCryptor();
    }

}
