/*
 * Logs a user in from a one-time authorization code, following the same two-step flow as the token
 * login in OAuthHelper. The code fills the open-id slot: it becomes the client's openId, the input
 * to generateCodeId and the AuthManager key. The optional secret-channel step runs first, then the
 * unique-id request, whose reply is stored and reported through onSucc or onFailed.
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

public class WeChatOAuthHelper extends OAuthHelper {

    public static final String TAG = "WeChatOAuthHelper";

    private static final AuthHelper instance = new WeChatOAuthHelper();

    public static AuthHelper getInstance() {
        return instance;
    }

    @Override
    public int auth(final RemoteData.AuthArgs authArgs, final IRemoteCallback callback) throws RemoteException {
        // Only a null args object or a null or empty code is rejected here. Unlike the token flow,
        // no token or expire time is checked.
        if (authArgs == null || authArgs.getCode() == null || authArgs.getCode().length() < 1) {
            onFailed(callback, 0, 522, "");
            return -1;
        }

        if (!NetworkDash.isAvailable()) {
            onFailed(callback, 0, 519, "");
            return -1;
        }

        final String code = authArgs.getCode();
        final int loginType = authArgs.getLoginType();
        // No refresh token is set on this client, and the success listener copies nothing from it
        // into the server record.
        final ConcreteOAuthClient client = new ConcreteOAuthClient();
        client.setOpenId(code);
        client.setLoginType(loginType);
        long wid = generateCodeId(code);
        client.setUserId(new UserId(code, wid));
        AuthManager.getInstance().addClient(code, client);

        final OnDataSendListener sendListener = new OnDataSendListener() {

            @Override
            public void onDataSendProgress(long uin, boolean isOver, byte[] data) {

            }

            @Override
            public void onDataSendSuccess(long uin, int cmd, Object data, boolean issuedBySvr) {
                try {
                    // Unlike token login, rec.openId is not overwritten from the local client. The
                    // server's value is what the uid and the AuthManager key below read.
                    ConcreteOAuthClient rec = (ConcreteOAuthClient) data;
                    WnsLog.v(TAG, "b2ticket present=" + (((B2Ticket) rec.getExtra("b2ticket")).getB2() != null));
                    TicketDB.saveB2Ticket(uin, (B2Ticket) rec.getExtra("b2ticket"), loginType);
                    if (rec.isRegister) {
                        // A registered account keeps the server's uin. Otherwise the uid is
                        // generated from the server's openId, so the ticket's second key and the
                        // final uin depend on that server value.
                        TicketDB.saveB2Ticket(rec.getUin(), (B2Ticket) rec.getExtra("b2ticket"), loginType);
                    } else {
                        rec.setUid(String.valueOf(generateCodeId(rec.openId)));
                        TicketDB.saveB2Ticket(Long.valueOf(rec.getUid()), (B2Ticket) rec.getExtra("b2ticket"), loginType);
                    }
                    rec.setUin(Long.valueOf(rec.getUid()));
                    rec.setLoginType(loginType);
                    AuthManager.getInstance().addClient(rec.openId, rec);
                    // extraBusiCode goes through toString and Integer.valueOf. A null or
                    // non-numeric value throws, and the catch reports 601 instead of success.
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
        boolean needWtlogin = buildSecretChannel(code, wid, new OnDataSendListener() {

            @Override
            public void onDataSendProgress(long uin, boolean isOver, byte[] data) {

            }

            @Override
            public void onDataSendSuccess(long uin, int cmd, Object data, boolean issuedBySvr) {

                B2Ticket b2Ticket = (B2Ticket) data;
                TicketDB.saveB2Ticket(uin, b2Ticket, true);
                // The first argument is 0 here and 1 in the token flow. As there, when needWtlogin
                // is true, this call runs only after the channel step has saved its ticket.
                getUniqueId(0, code, wid, sendListener, loginType, buff);
            }

            @Override
            public void onDataSendFailed(long uin, int cmd, String detail) {
                onFailed(callback, uin, cmd, detail);
            }
        });
        if (!needWtlogin) {
            getUniqueId(0, code, wid, sendListener, loginType, buff);
        }
        return 0;
    }

}
