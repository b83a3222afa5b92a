/*
 * Singleton facade over the shared WNS client for the native game. It starts password, A1 and
 * automatic logins, logout and relogin, forwards game packets through transfer, and hands results
 * back through the static native methods declared here. The signed-in UIN is read from shared
 * preferences under TENCENT_WNS_SESSION_KEY each time it is needed; only the password-login
 * account is kept in a field, for the verify-code calls that follow it. It also holds
 * bitmap-saving helpers and log helpers that set trace levels before they write.
 */
package com.tencent.HappyRoom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.HappyRoom.utils.SharedPrefs;
import com.tencent.base.debug.LogcatTracer;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.client.WnsClientLog;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.ipc.RemoteData;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class WnsManager {

    public static final String TAG = WnsManager.class.getSimpleName();

    private static final String LOG_TAG = "HappyRoom";
    private static final String VerityImageName = "verify_image_tmp.jpg";

    private static WnsManager instance = new WnsManager();
    /**
     * Account from the last password login that had a non-empty account and password;
     * refreshVerifyCode and commitVerifyCode send it, so they depend on loginWithAccount having
     * run first.
     */
    private String mAccount;

    private WnsManager() {
    }

    public static WnsManager getInstance() {
        return instance;
    }

    /**
     * Swallows anything thrown, Errors included, because it runs in finally blocks, where a close
     * failure must not replace the method's real result.
     */
    public static void closeSilently(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 95, creating parent directories and replacing any
     * existing file. Returns false on any exception or out-of-memory error; a path with no parent
     * directory throws inside the try and also gives false. A null bitmap still leaves an empty
     * file and returns true.
     */
    public static boolean saveBitmap(Bitmap bitmap, String savePath) {
        FileOutputStream filOut = null;
        try {
            File imgFile = new File(savePath);
            File path = imgFile.getParentFile();

            if (!path.exists()) {
                path.mkdirs();
            }

            if (imgFile.exists()) {
                imgFile.delete();
            }

            imgFile.createNewFile();

            filOut = new FileOutputStream(savePath);
            if (null != bitmap) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, filOut);
                filOut.flush();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            return false;
        } finally {
            closeSilently(filOut);
        }
        return true;
    }

    /**
     * An empty array gives null without decoding and a null array throws NullPointerException;
     * BitmapFactory itself returns null for data it cannot decode.
     */
    static Bitmap Bytes2Bitmap(byte[] bytes) {
        return bytes.length != 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length)
                : null;
    }

    /**
     * An empty account or password is ignored with no callback; otherwise the account is
     * remembered for the verify-code calls before login starts.
     */
    public void loginWithAccount(String account, String password) {
        Log.w(TAG, "Java loginWithAccount " + account);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            mAccount = account;
            WnsClientHolder.getInstance().getClient().authPassword(account, password, new HrAuthCallback());
        }
    }

    /**
     * Fast login with an existing A1 ticket; targetRoom goes to the auth callback so it is
     * available once login completes.
     */
    public void loginWithA1(String wnsUin, byte[] wnsA1, String targetRoom) {
        Log.w(TAG, "Java loginWithA1 " + wnsUin);
        WnsClientHolder.getInstance().getClient().authFastLoginA1(wnsUin, wnsA1, new HrAuthCallback(targetRoom));
    }

    /**
     * Returns true only when a UIN is stored and the account database has a last account, in which
     * case login with that account's name starts asynchronously; true means the login started, not
     * that it succeeded.
     */
    public boolean login() {
        Log.d(TAG, "Java auto login.");
        String sessionValue = SharedPrefs.getString("TENCENT_WNS_SESSION_KEY");
        if (!TextUtils.isEmpty(sessionValue)) {
            AccountInfo info = AccountDB.lastLoginAccount();
            if (info != null) {
                WnsClientHolder.getInstance().getClient().login(info.getNameAccount(), false, true, 1, new HrLoginCallback());
                return true;
            }
        }
        return false;
    }

    /**
     * Logs out the stored session first and hands the new login arguments to ReloginLogoutCallback
     * for use after the logout.
     */
    public void relogin(String wnsUin, byte[] a1, String targetRoom) {
        Log.d(TAG, "Java relogin.");

        final String sessionKey = SharedPrefs.getString("TENCENT_WNS_SESSION_KEY");
        WnsClientHolder.getInstance().getClient().logout(sessionKey, true, new ReloginLogoutCallback(this, sessionKey, wnsUin, a1, targetRoom));
    }

    /**
     * Same logout call as relogin, but with a callback that receives no login arguments.
     */
    public void logout() {
        final String sessionKey = SharedPrefs.getString("TENCENT_WNS_SESSION_KEY");
        WnsClientHolder.getInstance().getClient().logout(sessionKey, true, new LogoutOnlyCallback(this, sessionKey));
    }

    public String getUinName() {
        return SharedPrefs.getString("TENCENT_WNS_SESSION_KEY");
    }

    /**
     * Sends busiData under the given command for the stored UIN, compressed, with a 15000 ms (15
     * s) timeout and the flow ID carried as the request's extra; nothing is sent when no UIN is
     * stored.
     */
    public void sendData(byte[] busiData, String command, int un_flow_id) {
        RemoteData.TransferArgs args = new RemoteData.TransferArgs();
        String wnsUIN = SharedPrefs.getString("TENCENT_WNS_SESSION_KEY");
        if (!TextUtils.isEmpty(wnsUIN)) {
            long wnsUin = Long.parseLong(wnsUIN);
            Log.d(TAG, "Java send data command  = " + command);

            args.setAccountUin(wnsUin);
            args.setBusiData(busiData);
            args.setCommand(command);
            args.setNeedCompress(true);
            args.setTimeout(15000);
            args.setExtra(un_flow_id);
            WnsClientHolder.getInstance().getClient().transfer(args, new TransferResultCallback(this, command));
        }
    }

    /**
     * Skey from the A2 ticket of the stored UIN; PayLaunchTask turns it into a String for the
     * payment call.
     */
    public byte[] getSkey() {
        return WnsClientHolder.getInstance().getClient().getA2Ticket(getUinName()).getSkey();
    }

    private static native void setNativeSocketCallback();

    /**
     * Public wrapper so callers can register the native socket callback without reaching the
     * private native method.
     */
    public void registerSocketCallback() {
        setNativeSocketCallback();
    }

    static native void setReceiveData(String command, byte[] busiData);

    private static native void nativeDataReport(Map report);

    static native void nativeLogout();

    public void refreshVerifyCode() {
        Log.d(TAG, "UserAccount->refreshVerifyCode S");
        // Requests a new verification image for mAccount, with VerifyCodeAuthCallback handling the
        // reply.
        WnsClientHolder.getInstance().getClient().authRefreshCode(mAccount, new VerifyCodeAuthCallback(this));
    }

    public void commitVerifyCode(String code) {
        // The code is sent as bytes in the platform default charset; a null code throws before
        // anything is sent.
        WnsClientHolder.getInstance().getClient().authSubmitCode(mAccount, code.getBytes(), new HrAuthCallback());
    }

    public void sendDataReport(Map report) {
        nativeDataReport(report);
    }

    static native void setVerity(String filePath, String errorMessage);

    static native void notifyLoginEvent(long wnsUin, String nickName, long targetRoom, int resultCode);

    static native void dispatchWithNumber(int flowId, int wnsCode);

    /**
     * Each log helper resets the global logcat and file trace levels before writing (62 here, 56
     * for warnings, 16 for errors), so the level set by the last call stays in force until the
     * next one.
     */
    public void logD(String msg) {
        try {
            LogcatTracer.Instance.setTraceLevel(62);
            WnsClientLog.getInstance().setFileTracerLevel(62);
            WnsClientLog.d(LOG_TAG, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logW(String msg) {
        try {
            LogcatTracer.Instance.setTraceLevel(56);
            WnsClientLog.getInstance().setFileTracerLevel(56);
            WnsClientLog.w(LOG_TAG, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logE(String msg) {
        try {
            LogcatTracer.Instance.setTraceLevel(16);
            WnsClientLog.getInstance().setFileTracerLevel(16);
            WnsClientLog.e(LOG_TAG, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
