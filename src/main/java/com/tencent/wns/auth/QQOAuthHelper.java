/*
 * Logs a user in from an open id plus an access token with its expiry, as one shared singleton
 * built on OAuthHelper. auth checks the input and the network, then registers a local client keyed
 * by the open id. It then calls buildSecretChannel, whose result decides whether the unique-id
 * request waits for a channel ticket or is sent at once. The reply is merged with the local
 * client, its ticket is stored, and the callback hears through onSucc, while a failure in either
 * step goes to onFailed.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.oauth.ConcreteOAuthClient;
import com.tencent.wns.oauth.OAuthToken;

public class QQOAuthHelper extends OAuthHelper {
    
    public static final String TAG = "QQOAuthHelper";
    /**
     * Per-call state is kept in the final locals captured by the two listeners, not in fields,
     * because every caller shares this one object.
     */
    private static final AuthHelper instance = new QQOAuthHelper();

    public static AuthHelper getInstance() {
        return instance;
    }

    @Override
    public int auth(final RemoteData.AuthArgs authArgs, final IRemoteCallback callback) throws RemoteException {

        // Rejected before anything is registered or sent: a null args object, a null or empty
        // token, or an expire time of zero or less all report 522 with uin 0 and return -1.
        if (authArgs == null ||
                authArgs.getToken() == null || authArgs.getToken().length() < 1 ||
                authArgs.getExpireTime() <= 0) {

            onFailed(callback, 0, 522, "");
            return -1;
        }

        if (!NetworkDash.isAvailable()) {
            onFailed(callback, 0, 519, "");
            return -1;
        }

        final String openId = authArgs.getOpenId();
        final int loginType = authArgs.getLoginType();
        final ConcreteOAuthClient client = new ConcreteOAuthClient();
        client.setOpenId(openId);
        client.setLoginType(loginType);
        long wid = generateCodeId(openId);
        client.setUserId(new UserId(openId, wid));
        // The expire time is multiplied by 1000 before it goes into the token, so 7200 is stored
        // as 7200000.
        client.setRefToken(new OAuthToken(authArgs.getToken(), authArgs.getExpireTime() * 1000));
        // This client is registered under openId before any request. It is replaced below by the
        // server's record under the same key.
        AuthManager.getInstance().addClient(openId, client);

        final OnDataSendListener sendListener = new OnDataSendListener() {

            @Override
            public void onDataSendProgress(long uin, boolean isOver, byte[] data) {

            }

            @Override
            public void onDataSendSuccess(long uin, int cmd, Object data, boolean issuedBySvr) {

                try {
                    ConcreteOAuthClient rec = (ConcreteOAuthClient) data;
                    // The server record gets the local openId and refresh token before it replaces
                    // the registered client. The uid and the AuthManager key below read rec.openId.
                    rec.openId = client.openId;
                    rec.refToken = client.getRefToken();
                    // Reading getB2() throws if the b2ticket extra is missing. That, like a failed
                    // cast or a non-numeric uid or code below, lands in the catch and reports 601.
                    WnsLog.v(TAG, "b2ticket present=" + (((B2Ticket) rec.getExtra("b2ticket")).getB2() != null));
                    TicketDB.saveB2Ticket(uin, (B2Ticket) rec.getExtra("b2ticket"), loginType);
                    if (rec.isRegister) {
                        TicketDB.saveB2Ticket(rec.getUin(), (B2Ticket) rec.getExtra("b2ticket"), loginType);
                    } else {
                        // Without registration the uid is rebuilt from openId by generateCodeId,
                        // the same call that produced wid. With registration the server's own uin
                        // and uid are kept.
                        rec.setUid(String.valueOf(generateCodeId(rec.openId)));
                        TicketDB.saveB2Ticket(Long.valueOf(rec.getUid()), (B2Ticket) rec.getExtra("b2ticket"), loginType);
                    }
                    rec.setUin(Long.valueOf(rec.getUid()));
                    rec.setLoginType(loginType);
                    AuthManager.getInstance().addClient(rec.openId, rec);
                    onSucc(callback, rec.getUin(), cmd, rec.getExtra("extraBusiBuff"), Integer.valueOf(rec.getExtra("extraBusiCode").toString()));
                } catch (Exception e) {
                    WnsLog.e(TAG, "auth failed", e);
                    onFailed(callback, uin, 601, "");
                }
            }

            @Override
            public void onDataSendFailed(long uin, int cmd, String detail) {
                onFailed(callback, uin, cmd, detail);
            }
        };
        final byte[] buff = authArgs.getBusiBuff();

        // When needWtlogin is true, the unique-id request is sent only from this listener's
        // success path, after the channel's B2 ticket is saved under the channel's uin. When it is
        // false, the request is sent directly below. If the channel fails, the callback is told
        // and no request follows from here.
        boolean needWtlogin = buildSecretChannel(openId, wid, new OnDataSendListener() {

            @Override
            public void onDataSendProgress(long uin, boolean isOver, byte[] data) {

            }

            @Override
            public void onDataSendSuccess(long uin, int cmd, Object data, boolean issuedBySvr) {

                B2Ticket b2Ticket = (B2Ticket) data;
                TicketDB.saveB2Ticket(uin, b2Ticket, true);
                getUniqueId(1, openId, wid, sendListener, loginType, buff);
            }

            @Override
            public void onDataSendFailed(long uin, int cmd, String detail) {
                onFailed(callback, uin, cmd, detail);
            }
        });
        if (!needWtlogin) {
            getUniqueId(1, openId, wid, sendListener, loginType, buff);
        }
        // 0 only means the flow has started, and the outcome reaches the callback later.
        return 0;
    }

}
