/*
 * Handles the result of a WNS authentication. On success the account is saved and a login starts
 * with HrLoginCallback, carrying the same payload. When a verification code is required, its image
 * goes to a cache file and that path to WnsManager.setVerity. Any other code is reported as a
 * failed login.
 */
package com.tencent.HappyRoom;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.wns.account.AccountDB;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

class HrAuthCallback extends RemoteCallback.AuthCallback {
    /**
     * Passed unchanged to HrLoginCallback, which reads a String payload as the target room number.
     */
    private Object payload = null;

    public HrAuthCallback() {
    }

    public HrAuthCallback(Object obj) {
        this.payload = obj;
    }

    @Override
    public void onAuthFinished(RemoteData.AuthArgs args, RemoteData.AuthResult result) {
        WnsLog.i(WnsManager.TAG, "[HrAuthCallBack] onAuthFinished");

        // 0 means success and 2 means a verification code is needed; every other code is treated
        // as a failure.
        int resultCode = result.getResultCode();
        if (resultCode == 0) {
            AccountDB.saveAccountInfo(args.getNameAccount(), result.getAccountInfo());
            WnsClientHolder.getInstance().getClient()
                    .login(args.getNameAccount(), false, true, 1, new HrLoginCallback(payload));
        } else if (resultCode == 2) {
            // verification code required
            byte[] verifyCode = result.getVerifyCode();
            String errorMsg = result.getErrorMessage();
            // The image is written to the shared cache file, and its path reaches setVerity even
            // when decoding fails; then an earlier image there is deleted, so it is not shown.
            Bitmap image = WnsManager.Bytes2Bitmap(verifyCode);
            String tmpFile = Cocos2dxActivity.getContext().getCacheDir() + File.separator + "verify_image_tmp.jpg";
            if (image != null) {
                WnsManager.saveBitmap(image, tmpFile);
            } else {
                new File(tmpFile).delete();
            }
            Log.w(WnsManager.TAG, "[HrAuthCallBack] login fail " + args.getAction() + ", error " + resultCode + ", errorMsg = " + errorMsg
                    + ", verifyCodeLen = " + verifyCode.length + ", verifyCode = uninitialized");

            WnsManager.setVerity(tmpFile, errorMsg);
        } else {
            // A uin of zero, an empty nickname and room 0 mark the failure, with the auth result
            // code as the result.
            WnsManager.notifyLoginEvent(0, "", 0, resultCode);
        }
    }
}
