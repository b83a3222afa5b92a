package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsTracer;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;

/**
 * Base of the service-side auth helpers: each takes an AuthArgs and answers the remote callback
 * with an AuthResult bundle.
 */
public abstract class AuthHelper {

    public abstract int auth(RemoteData.AuthArgs authArgs, IRemoteCallback callback) throws RemoteException;

    /**
     * Marks a failed auth in the log and writes the buffered trace to its file at once, so the log
     * that tells of the failure is on disk for a log report.
     */
    protected void uploadFailLog(long uin) {
        WnsLog.w("AuthHelper", "auth failed, uin = " + uin);
        WnsTracer.Instance.flush();
    }
}
