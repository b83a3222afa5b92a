/*
 * Asks the server for a gid that identifies the user's device. The constructors record the login
 * type and may also take a code and an openId. getBusiData sends a default WnsCmdRegisterGidReq.
 * requestSuccess decodes the gid and gives it to the callback with mHasTlv, then records
 * statistics and makes AccessCollector deliver and flush. requestFailed reports to the callback
 * and records the error code. getCryptor chooses encryption from locally stored tickets according
 * to the login type.
 */
package com.tencent.wns.data.protocol;

import QMF_SERVICE.WnsCmdRegisterGidReq;
import QMF_SERVICE.WnsCmdRegisterGidRsp;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

/**
 * 获取一个唯一标识用户的设备信息id
 */

public class RegisterGidRequest extends Request {
    private static final String TAG = "RegisterGidRequest";

    private String code;

    public RegisterGidRequest(long uin, int loginType) {
        super(uin);
        setLoginType(loginType);
    }

    public RegisterGidRequest(String code, long uin, int loginType, String openId) {
        super(uin);
        this.code = code;
        setOpenId(openId);
        setLoginType(loginType);
    }

    @Override
    void requestSuccess(QmfDownstream rsp) {

        if (rsp != null) {
            // An empty BusiBuff skips decoding and the callback, but the statistics and collector
            // flush below still run.
            if (rsp.BusiBuff != null && rsp.BusiBuff.length > 0) {

                WnsLog.i(TAG, String.format("[S:%d] ", getSeqNo()) + "RegisterGidRequest" + " success");
                WnsCmdRegisterGidRsp queryRsp = WupTool.decodeWup(WnsCmdRegisterGidRsp.class, rsp.BusiBuff);
                // A body that fails to decode returns early, so no callback fires and no
                // statistics are recorded.
                if (queryRsp == null) {
                    WnsLog.e(TAG, "WnsCmdGetGidByBusiIdRsp null");
                    return;
                }
                if (mCallback != null)
                    mCallback.onDataSendSuccess(getResponseUin(), 0, queryRsp.gid,
                            mHasTlv);
            }
            // This runs for any non-null reply, with or without a body: the statistic is recorded
            // first, then the collector is forced to deliver and flush.
            statistic(getCommand(), rsp, "protocol = " + getProtocol());
            AccessCollector.getInstance().forceDeliver();
            AccessCollector.getInstance().flush();

        }
    }

    @Override
    void requestFailed(int retCode, String msg) {

        WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo()) + "RegisterGidRequest" + " failed errCode = " + retCode);
        if (mCallback != null)
            mCallback.onDataSendFailed(getResponseUin(), retCode, msg);

        // Failure statistics are keyed by the return code rather than by a reply object.
        statistic(getCommand(), retCode, "protocol = " + getProtocol());
    }

    @Override
    byte[] getBusiData() {
        // No fields are set on the request body; it is sent default-constructed.
        WnsCmdRegisterGidReq registerGidReq = new WnsCmdRegisterGidReq();
        return WupTool.encodeWup(registerGidReq);
    }

    @Override
    protected Cryptor getCryptor() {
        // WNS or AUTH_QQ_DIRECT with a stored A2 ticket that has an st key gives a type-3
        // WNSCryptor keyed by that st key. WeChat, anonymous or QQ OAuth with a B2 gt gives a
        // type-1 WNSCryptor keyed by the gt. Any other login type, or a missing ticket or key,
        // ends in EmptyCryptor.
        switch (getLoginType()) {
            case Const.LoginType.WNS:
            case Const.LoginType.AUTH_QQ_DIRECT:
                // The lookup is stored in the a2ticket field rather than in a local variable, so
                // it stays on the request after this call.
                a2ticket = TicketDB.getLocalA2Ticket(getUIN());
                if (a2ticket != null) {//到资格数据里找有没有一键登录的票据，没有就直接二进制传输
                    if (a2ticket.getStKey() != null) {
                        return new WNSCryptor((byte) 3, a2ticket.getStKey());
                    }
                }
                break;
            case Const.LoginType.OAUTH_WECHAT:
            case Const.LoginType.ANONYMOUS:
            case Const.LoginType.OAUTH_QQ:
                b2ticket = TicketDB.getLocalB2Ticket(getUIN());

                if (b2ticket != null) {
                    if (b2ticket.getB2Gt() != null) {
                        return new WNSCryptor((byte) 1, b2ticket.getB2Gt());
                    }
                }
                break;
            default:
                break;
        }
        return new EmptyCryptor();
    }
}
