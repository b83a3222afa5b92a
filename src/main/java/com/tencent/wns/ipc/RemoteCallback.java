/*
 * Adapts the generic LocalCallback contract into one typed callback per service command. Each
 * subclass casts the RemoteData args to its own args class. On a reply, onRemoteCallback wraps the
 * reply Bundle in the matching result and reports the call finished. On a timeout, onTimeout
 * builds an empty result holding the error code. Both paths therefore end in the same single typed
 * finished method, so a caller handles success and failure in one place and reads the outcome from
 * the result's code.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

import com.tencent.wns.ipc.RemoteData.AuthArgs;
import com.tencent.wns.ipc.RemoteData.AuthResult;
import com.tencent.wns.ipc.RemoteData.LoginArgs;
import com.tencent.wns.ipc.RemoteData.LoginResult;
import com.tencent.wns.ipc.RemoteData.LogoutArgs;
import com.tencent.wns.ipc.RemoteData.LogoutResult;
import com.tencent.wns.ipc.RemoteData.RegArgs;
import com.tencent.wns.ipc.RemoteData.RegGidArgs;
import com.tencent.wns.ipc.RemoteData.RegGidResult;
import com.tencent.wns.ipc.RemoteData.RegResult;
import com.tencent.wns.ipc.RemoteData.ReportLogArgs;
import com.tencent.wns.ipc.RemoteData.ReportLogResult;
import com.tencent.wns.ipc.RemoteData.StatePassArgs;
import com.tencent.wns.ipc.RemoteData.StatePassResult;
import com.tencent.wns.ipc.RemoteData.TransferArgs;
import com.tencent.wns.ipc.RemoteData.TransferResult;

/**
 * Callbacks of the service commands, run in the client process. Each typed callback rebuilds its
 * result from the reply Bundle and hands it on with the caller's own args; a timeout (or a call
 * cleared by the client) arrives as a result carrying that error code.
 */
public class RemoteCallback {

    /**
     * Base contract for one pending call: onRemoteCallback gets the reply Bundle for the caller's
     * args, and onTimeout gets only an error code. Every typed subclass below implements both by
     * casting args to its own args class.
     */
    public static abstract class LocalCallback {

        /**
         * Returns true when the call is finished.
         */
        public abstract boolean onRemoteCallback(RemoteData args, Bundle result);

        /**
         * Each subclass writes errCode into a fresh result, so the finished hook sees it through
         * the result's code getter (getWnsCode for transfers).
         */
        public abstract void onTimeout(RemoteData args, int errCode);
    }

    public static abstract class AuthCallback extends LocalCallback {

        @Override
        public boolean onRemoteCallback(RemoteData args, Bundle result) {
            // The cast requires args to be an AuthArgs or null; any other RemoteData subclass
            // throws ClassCastException here.
            onAuthFinished((AuthArgs) args, new AuthResult(result));
            // Always true, so a single reply completes an auth call.
            return true;
        }

        @Override
        public void onTimeout(RemoteData args, int errCode) {
            // Built with the no-arg constructor, so apart from the code every getter reads its
            // default: null account info, uin 0, null buffers.
            AuthResult result = new AuthResult();
            result.setResultCode(errCode);
            onAuthFinished((AuthArgs) args, result);
        }

        public abstract void onAuthFinished(AuthArgs args, AuthResult result);
    }

    /**
     * Open-platform authentication (QQ openid/token or WeChat code); same command and result as
     * auth.
     */
    public static abstract class OAuthLocalCallback extends LocalCallback {

        @Override
        public boolean onRemoteCallback(RemoteData args, Bundle result) {
            // Same cast and result type as AuthCallback; only the hook it calls differs.
            onOAuthFinished((AuthArgs) args, new AuthResult(result));
            return true;
        }

        @Override
        public void onTimeout(RemoteData args, int errCode) {
            AuthResult result = new AuthResult();
            result.setResultCode(errCode);
            onOAuthFinished((AuthArgs) args, result);
        }

        public abstract void onOAuthFinished(AuthArgs args, AuthResult result);
    }

    public static abstract class LoginCallback extends LocalCallback {

        @Override
        public boolean onRemoteCallback(RemoteData args, Bundle result) {
            // LoginResult holds nothing but the code, so the reply and timeout paths differ only
            // in where that code comes from.
            onLoginFinished((LoginArgs) args, new LoginResult(result));
            return true;
        }

        @Override
        public void onTimeout(RemoteData args, int errCode) {
            LoginResult result = new LoginResult();
            result.setResultCode(errCode);
            onLoginFinished((LoginArgs) args, result);
        }

        public abstract void onLoginFinished(LoginArgs args, LoginResult result);
    }

    public static abstract class LogoutCallback extends LocalCallback {

        @Override
        public boolean onRemoteCallback(RemoteData args, Bundle result) {
            onLogoutFinished((LogoutArgs) args, new LogoutResult(result));
            return true;
        }

        @Override
        public void onTimeout(RemoteData args, int errCode) {
            LogoutResult result = new LogoutResult();
            result.setResultCode(errCode);
            onLogoutFinished((LogoutArgs) args, result);
        }

        public abstract void onLogoutFinished(LogoutArgs args, LogoutResult result);
    }

    public static abstract class TransferCallback extends LocalCallback {

        @Override
        public boolean onRemoteCallback(RemoteData args, Bundle result) {
            // Given the caller's own args, getExtra in the hook still returns what was set before
            // the call.
            onTransferFinished((TransferArgs) args, new TransferResult(result));
            return true;
        }

        @Override
        public void onTimeout(RemoteData args, int errCode) {
            // TransferResult has no result code of its own, so the error goes into the wns code;
            // getBizCode then reads 0 and getBizBuffer null.
            TransferResult result = new TransferResult();
            result.setWnsCode(errCode);
            onTransferFinished((TransferArgs) args, result);
        }

        public abstract void onTransferFinished(TransferArgs args, TransferResult result);
    }

    public static abstract class RegCallback extends LocalCallback {

        @Override
        public boolean onRemoteCallback(RemoteData args, Bundle result) {
            // RegResult, like LoginResult, carries only the code, so this pattern mirrors login.
            onRegFinished((RegArgs) args, new RegResult(result));
            return true;
        }

        @Override
        public void onTimeout(RemoteData args, int errCode) {
            RegResult result = new RegResult();
            result.setResultCode(errCode);
            onRegFinished((RegArgs) args, result);
        }

        public abstract void onRegFinished(RegArgs args, RegResult result);
    }

    public static abstract class RegGidCallback extends LocalCallback {

        @Override
        public boolean onRemoteCallback(RemoteData args, Bundle result) {
            // On success the gid is read from the reply Bundle; after a timeout getGid reads null
            // because the result starts empty.
            onRegGidFinished((RegGidArgs) args, new RegGidResult(result));
            return true;
        }

        @Override
        public void onTimeout(RemoteData args, int errCode) {
            RegGidResult result = new RegGidResult();
            result.setResultCode(errCode);
            onRegGidFinished((RegGidArgs) args, result);
        }

        public abstract void onRegGidFinished(RegGidArgs args, RegGidResult result);
    }

    public static abstract class StatePassCallback extends LocalCallback {

        @Override
        public boolean onRemoteCallback(RemoteData args, Bundle result) {
            // StatePassResult carries only the code as well.
            onStatePassFinished((StatePassArgs) args, new StatePassResult(result));
            return true;
        }

        @Override
        public void onTimeout(RemoteData args, int errCode) {
            StatePassResult result = new StatePassResult();
            result.setResultCode(errCode);
            onStatePassFinished((StatePassArgs) args, result);
        }

        public abstract void onStatePassFinished(StatePassArgs args, StatePassResult result);
    }

    /**
     * Used by reportLog and uploadFile. An invalid upload is refused at once with
     * onTimeout(null, -1), so args may be null.
     */
    public static abstract class ReportLogCallback extends LocalCallback {

        @Override
        public boolean onRemoteCallback(RemoteData args, Bundle result) {
            onReportLogFinished((ReportLogArgs) args, new ReportLogResult(result));
            return true;
        }

        @Override
        public void onTimeout(RemoteData args, int errCode) {
            ReportLogResult result = new ReportLogResult();
            result.setResultCode(errCode);
            // Casting null to ReportLogArgs yields null, so the refused upload reaches
            // onReportLogFinished with null args and result code -1.
            onReportLogFinished((ReportLogArgs) args, result);
        }

        public abstract void onReportLogFinished(ReportLogArgs args, ReportLogResult result);
    }
}
