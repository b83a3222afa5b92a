/*
 * Exchanges a code of a given type for a uid. The request body carries type, code and extra. The
 * decoded response becomes a ConcreteOAuthClient with the openid, user id, refresh token and
 * register flag, plus a B2Ticket, user info and extra data where present. getCryptor picks the
 * encryption by login type, and both outcomes call statistic under the command name.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.UserInfoObj;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.UserInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetUidByBusiIdReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetUidByBusiIdRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginRsp;
import com.tencent.wns.oauth.ConcreteOAuthClient;
import com.tencent.wns.oauth.OAuthToken;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

public class GetUidByBusiIdRequest extends Request {
    private static final String TAG = "GetUidByBusiIdRequest";
	public static final int TYPE_OAUTH_WECHAT = 0;
	public static final int TYPE_OAUTH_QQ = 1;
    private int type;
    private String code;
    private byte[] extra;


    /**
     * Builds a request with no code and no extra bytes.
     */
    public GetUidByBusiIdRequest(int type, long uin, int loginType) {
        this(type, null, uin, loginType, null);
    }

    public GetUidByBusiIdRequest(int type, String code, long uin, int loginType, byte[] extra) {
        super(uin);
        setCommand(COMMAND.WNS_GET_UID);
        this.type = type;
        this.code = code;
        setLoginType(loginType);
        this.extra = extra;
    }

    @Override
    void requestSuccess(QmfDownstream qmfDown) {
        // A null downstream returns before any statistic, deliver or flush call.
        if (qmfDown == null) return;

        if (qmfDown.BusiBuff != null && qmfDown.BusiBuff.length > 0) {
            WnsLog.i(TAG, String.format("[S:%d] ", getSeqNo()) + "GetUidByBusiIdRequest" + " success");

            WnsCmdGetUidByBusiIdRsp rsp = WupTool.decodeWup(WnsCmdGetUidByBusiIdRsp.class, qmfDown.BusiBuff);

            // A failed decode fails with 601 and returns, without the flush.
            if (rsp == null) {
                WnsLog.e(TAG, "WnsCmdGetGidByBusiIdRsp null");
                requestFailed(601, com.tencent.wns.data.Error.getErrorMessage(601));
                return;
            }

            if (mCallback != null) {
                WnsLog.i(TAG, "rsp.gid=" + rsp.uid
                        + ", rsp.openid=" + rsp.openid
                        + ", rsp.expire_time=" + rsp.expire_time
                        + ", rsp.isRegister=" + rsp.isRegister);

                // An empty uid gives user id 0; otherwise Long.valueOf parses it, so "12345" gives
                // 12345 and non-digits throw NumberFormatException. expire_time is multiplied by
                // 1000L in long arithmetic, so 7200 becomes 7200000.
                ConcreteOAuthClient oauthClient = new ConcreteOAuthClient(rsp.openid, new UserId(rsp.uid, rsp.uid.length() > 0 ? Long.valueOf(rsp.uid) : 0),
                        new OAuthToken(rsp.refreshtoken, rsp.expire_time * 1000L), rsp.isRegister != 0);

                WnsCmdLoginRsp loginRsp = rsp.secret_key;

                // Without secret_key the client is still passed on, just with no b2ticket extra.
                if (loginRsp != null) {
                    B2Ticket b2Ticket = new B2Ticket();
                    b2Ticket.setB2(loginRsp.getB2());
                    b2Ticket.setB2Gt(loginRsp.getGTKEY_B2());
                    b2Ticket.setUid(loginRsp.getUID());
                    // The ticket takes this request's response uin, not the downstream Uin that
                    // B2Request uses.
                    b2Ticket.setUin(this.getResponseUin());
                    // A ticket missing B2 or its GT key fails with 585 and returns, skipping the
                    // callback, statistic, deliver and flush.
                    if (b2Ticket.getB2() == null || b2Ticket.getB2Gt() == null) {
                        requestFailed(585, com.tencent.wns.data.Error.getErrorMessage(585));
                        return;
                    }

                    oauthClient.addExtra("b2ticket", b2Ticket);
                }

                UserInfo info = rsp.stUserInfo;

                if (info != null) {
                    UserInfoObj userInfoObj = new UserInfoObj();
                    userInfoObj.setCity(info.city);
                    // Only an isClosed value of exactly 1 counts as closed.
                    userInfoObj.setClosed(info.isClosed == 1);
                    userInfoObj.setCountry(info.country);
                    userInfoObj.setGender(info.sex);
                    userInfoObj.setLogo(info.logo);
                    userInfoObj.setNickName(info.nickname);
                    userInfoObj.setProvince(info.province);

                    oauthClient.userInfo = userInfoObj;
                }

                if (rsp.extra != null) {
                    oauthClient.addExtra("extraBusiBuff", rsp.extra);
                }
                // BizCode is always attached, unlike the optional extra buffer above.
                oauthClient.addExtra("extraBusiCode", qmfDown.BizCode);

                mCallback.onDataSendSuccess(this.getResponseUin(), 0, oauthClient, mHasTlv);
            }
        }
        // This is also reached for an empty buffer or when no callback is set, so statistic is
        // called without any callback in those cases.
        statistic(getCommand(), qmfDown, "protocol = " + getProtocol());
        AccessCollector.getInstance().forceDeliver();
        AccessCollector.getInstance().flush();
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo()) + "GetUidByBusiIdRequest" + " failed errCode = " + errCode + ", errMsg=" + errMsg
        );

        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }
        statistic(getCommand(), errCode, "protocol = " + getProtocol());
    }

    @Override
    byte[] getBusiData() {
        WnsLog.i(TAG, "GetUidByBusiIdRequest getBusiData, type=" + type);

        WnsCmdGetUidByBusiIdReq req = new WnsCmdGetUidByBusiIdReq(this.type, code, this.extra);

        return WupTool.encodeWup(req);
    }

    @Override
    protected Cryptor getCryptor() {
        // WNS and AUTH_QQ_DIRECT logins use the local A2 ticket's st key with mode 3. OAUTH_WECHAT
        // and OAUTH_QQ logins use the local B2 ticket's GT key with mode 1. A missing ticket or
        // key, or any other login type, gives EmptyCryptor.
        switch (getLoginType()) {
            case Const.LoginType.WNS:
            case Const.LoginType.AUTH_QQ_DIRECT:
                // The tickets looked up here are kept in the inherited a2ticket and b2ticket
                // fields.
                a2ticket = TicketDB.getLocalA2Ticket(getUIN());
                
                if (a2ticket != null) {
                    return a2ticket.getStKey() != null ? new WNSCryptor((byte) 3, a2ticket.getStKey()) : new EmptyCryptor();
                }
                break;
            case Const.LoginType.OAUTH_WECHAT:
            case Const.LoginType.OAUTH_QQ:
                b2ticket = TicketDB.getLocalB2Ticket(getUIN());
                if (b2ticket != null) {
                    return b2ticket.getB2Gt() != null ? new WNSCryptor((byte) 1, b2ticket.getB2Gt()) : new EmptyCryptor();
                }
                break;
            default:
                return new EmptyCryptor();
        }

        return new EmptyCryptor();
    }


}
