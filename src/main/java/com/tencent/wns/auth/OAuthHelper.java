package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.util.DataUtils;
import com.tencent.wns.data.protocol.GetUidByBusiIdRequest;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.session.SessionManager;

import java.nio.ByteBuffer;

/**
 * Base of the open-platform sign-ins (QQ openId and token, WeChat code): the uid request that
 * gives the platform's id its account on the server, and the answer to the client.
 */
public abstract class OAuthHelper extends AuthHelper {

    private static final String TAG = "OAuthHelper";

    protected void onFailed(IRemoteCallback callback, long uin, int code, String detail) {
        RemoteData.AuthResult result = new RemoteData.AuthResult();
        result.setResultCode(code);
        result.setUin(uin);
        result.setErrorMessage(detail);
        answer(callback, result);
        uploadFailLog(uin);
    }

    /**
     * cmd is the request's result code (0); the extras are the server's business answer to the
     * business data the sign-in sent.
     */
    protected void onSucc(IRemoteCallback callback, long uin, int cmd, Object extraBusiBuff, int extraBusiCode) {
        RemoteData.AuthResult result = new RemoteData.AuthResult();
        result.setResultCode(cmd);
        result.setUin(uin);
        result.setBusiBuff((byte[]) extraBusiBuff);
        result.setBusiCode(extraBusiCode);
        answer(callback, result);
    }

    private static void answer(IRemoteCallback callback, RemoteData.AuthResult result) {
        try {
            callback.onRemoteCallback(result.toBundle());
        } catch (RemoteException e) {
            WnsLog.e(TAG, "auth answer lost", e);
        }
    }

    /**
     * The number the sign-in goes by until the server names the account: the first 8 bytes of
     * the id's MD5, as a positive long, so the same id always gives the same number.
     */
    protected long generateCodeId(String id) {
        return ByteBuffer.wrap(DataUtils.strToMd5(id)).getLong() & Long.MAX_VALUE;
    }

    /**
     * A B2 channel is built by a WT sign-in (wns.login takes the A2 it gives), which an
     * open-platform id does not have: no channel is built, so this is false and listener is not
     * called. The uid request goes under the B2 ticket the id got at an earlier sign-in, else
     * unencrypted, and its answer brings the B2 ticket.
     */
    protected boolean buildSecretChannel(String id, long wid, OnDataSendListener listener) {
        return false;
    }

    /**
     * Asks the server for the account of id (type 0 a WeChat code, 1 a QQ openId), sent for wid;
     * listener gets a ConcreteOAuthClient.
     */
    protected void getUniqueId(int type, String id, long wid, OnDataSendListener listener, int loginType, byte[] busiBuff) {
        GetUidByBusiIdRequest request = new GetUidByBusiIdRequest(type, id, wid, loginType, busiBuff);
        request.setCallback(listener);
        SessionManager.Instance().sendRequest(request);
    }
}
