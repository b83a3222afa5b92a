package com.tencent.HappyRoom;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Refreshes the verification-code image after an auth request.
 */
class VerifyCodeAuthCallback extends RemoteCallback.AuthCallback
{
    final WnsManager manager;

    VerifyCodeAuthCallback(WnsManager wnsmanager)
    {
        manager = wnsmanager;
    }

    @Override
    public void onAuthFinished(RemoteData.AuthArgs authargs, RemoteData.AuthResult authresult)
    {
        int resultCode = authresult.getResultCode();
        Log.d(WnsManager.TAG, (new StringBuilder()).append("[refreshVerifyCode] onAuthFinished resultCode = ").append(resultCode).toString());
        // Only result 0 is handled. Other codes are logged and dropped.
        if (resultCode == 0)
        {
            byte verifyCode[] = authresult.getVerifyCode();
            String errorMessage = authresult.getErrorMessage();
            Bitmap bitmap = WnsManager.Bytes2Bitmap(verifyCode);
            // This is the same cache file HrAuthCallback uses, so each new image overwrites the
            // last. The path goes to setVerity even when decoding fails; then the last image is
            // deleted, so it is not shown.
            String imagePath = (new StringBuilder()).append(Cocos2dxActivity.getContext().getCacheDir()).append(File.separator).append("verify_image_tmp.jpg").toString();
            if (bitmap != null)
            {
                WnsManager.saveBitmap(bitmap, imagePath);
            }
            else
            {
                (new File(imagePath)).delete();
            }
            WnsManager.setVerity(imagePath, errorMessage);
        }
    }
}
