/*
 * Runs an account-name login as a WtLoginTask through one shared singleton. auth validates the
 * account name and the network, then builds the task, attaches a completion listener and starts
 * it, returning before the login ends. On completion the listener turns the WtLoginResult into an
 * AuthResult bundle for the callback. It records the account with WnsBinder, uploads a failure log
 * on a non-zero code, and finally passes the task's timing to reportWtLogin, which emits one
 * statistics record for the recognized actions.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.debug.PerfLog;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.wtlogin.WtHelper;
import com.tencent.wns.wtlogin.WtLoginListener;
import com.tencent.wns.wtlogin.WtLoginResult;
import com.tencent.wns.wtlogin.WtLoginTask;

public class WnsAuthHelper extends AuthHelper {

    public static final String TAG = "WnsAuthHelper";
    private static final AuthHelper instance = new WnsAuthHelper();

    public static AuthHelper getInstance() {
        return instance;
    }

    @Override
    public int auth(final RemoteData.AuthArgs authArgs, final IRemoteCallback callback) throws RemoteException {
        // ret stays -1 for the two early rejections and becomes 0 only once the task is about to
        // be built.
        int ret = -1;

        PerfLog.w("auth arrived service server");

        // Unlike the OAuth helpers, a rejection builds its AuthResult directly. A null callback is
        // allowed, and then the failure shows only in the -1 return.
        if (authArgs == null || authArgs.getNameAccount() == null || authArgs.getNameAccount().length() < 1) {
            RemoteData.AuthResult authResult = new RemoteData.AuthResult();
            authResult.setResultCode(522);
            if (callback != null) {
                callback.onRemoteCallback(authResult.toBundle());
            }

            return ret;
        }

        if (!NetworkDash.isAvailable()) {
            RemoteData.AuthResult authResult = new RemoteData.AuthResult();
            authResult.setResultCode(519);
            if (callback != null) {
                callback.onRemoteCallback(authResult.toBundle());
            }

            return ret;
        }

        ret = 0;

        try {
            // Any exception while building, wiring or starting the task is rethrown as an Error,
            // so auth does not return normally after a setup failure.
            WtLoginTask task = new WtLoginTask(authArgs.getNameAccount(), authArgs.getAction(), authArgs.getData(), authArgs.getSrcAppId(), authArgs.getAppId(), authArgs.getSubAppId());

            task.setBeginTime(System.currentTimeMillis());

            WnsLog.i(TAG, "BEGIN Auth => " + task);

            task.setListener(new WtLoginListener() {

                @Override
                public void onWtLoginComplete(WtLoginTask task, WtLoginResult result) {
                    long beginTime = task.getBeginTime();
                    long endTime = System.currentTimeMillis();

                    WnsLog.i(TAG, "END Auth => " + task.getTaskId() + " => " + result + ", timeCost = " + (endTime - beginTime));

                    if (callback != null) {
                        try {
                            RemoteData.AuthResult authResult = new RemoteData.AuthResult();
                            if (result != null) {
                                authResult.setResultCode(result.getErrCode());
                                authResult.setTicket(result.getA2Ticket());
                                authResult.setAccountInfo(result.getAccountInfo());
                                authResult.setVerifyCode(result.getVerifyCodeImage());
                                authResult.setErrorMessage(result.getErrMsg());
                            } else {
                                // A null result is sent as 525, with no ticket, account, verify
                                // code or message set.
                                authResult.setResultCode(525);
                            }

                            // The auth record is added before the callback fires, and only when
                            // the result carries account info.
                            if (result != null && result.getAccountInfo() != null)
                                WnsBinder.Instance.addAuthRecord(result.getAccountInfo().getNameAccount(), result.getAccountInfo().getLocalLoginType());
                            PerfLog.w("auth callback from server now");
                            callback.onRemoteCallback(authResult.toBundle());
                            // A non-zero code triggers uploadFailLog after the callback, using uin
                            // 0 when no account info came back.
                            if (result != null && result.getErrCode() != 0) {
                                uploadFailLog(result.getAccountInfo() == null ? 0 : result.getAccountInfo().getUin());
                            }
                        } catch (RemoteException e) {
                            WnsLog.e(TAG, "auth callback failed", e);
                        }
                    }

                    reportWtLogin(task, result, beginTime, endTime);
                }
            });

            task.start();
        } catch (Exception e) {
            throw new Error(e);
        }

        return ret;
    }

    private void reportWtLogin(WtLoginTask task, WtLoginResult result, long beginTime, long endTime) {
        String interfaceName = null;
        String jsonLog = null;

        // A missing result and results with code 519 are never reported.
        if (result == null || result.getErrCode() == 519) {
            return;
        }

        // Only the password, password-signature and verify-code actions and the sync action
        // produce a report. Any other action returns without one.
        switch (task.getAction()) {
        case Const.WtLogin.ACTION_PASSWORD:
        case Const.WtLogin.ACTION_PASSWORD_SIG:
        case Const.WtLogin.ACTION_VERIFY_CODE:
            interfaceName = "wns.internal.login.wt";
            jsonLog = WtHelper.getInstance().getJsonLog();

            break;

        case Const.WtLogin.ACTION_SYNC_FROM_MSF:
            interfaceName = "wns.internal.login.wt.qq";
            // The sync action puts the task's extra, wrapped in braces, in front of the shared
            // JSON log.
            jsonLog = "{" + task.getExtra() + "}, " + WtHelper.getInstance().getJsonLog();

            break;

        default:

            return;
        }

        WnsLog.v(TAG, "WTLOGIN-DETAIL: " + jsonLog);

        long timeCost = endTime - beginTime;

        // Durations under 1 ms or over one hour (3600000 ms) are replaced by the fixed value
        // 1234567. For example, a 0 ms run is reported as 1234567.
        if (timeCost < 1 || timeCost > 60 * 60 * 1000) {
            timeCost = 1234567;
        }

        Statistic statistic = AccessCollector.getInstance().create();

        // Fields are set by index: account, interface name, duration, result code and log, with
        // the remaining ones given fixed zero or N/A values.
        statistic.setValue(9, task.getNameAccount());
        statistic.setValue(10, interfaceName);
        statistic.setValue(12, timeCost);
        statistic.setValue(11, result.getErrCode());
        statistic.setValue(17, jsonLog);
        statistic.setValue(13, 0);

        statistic.setValue(14, 0);
        statistic.setValue(15, "N/A");
        statistic.setValue(16, "0");
        statistic.setValue(18, 0);

        // The record is collected first, then forceDeliver and flush are called in that order on
        // every report.
        AccessCollector.getInstance().collect(statistic);
        AccessCollector.getInstance().forceDeliver();
        AccessCollector.getInstance().flush();
    }
}
