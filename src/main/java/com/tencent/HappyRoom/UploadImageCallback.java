/*
 * Reports the end of one image upload to QZUploadSession.setUpsResult under its upload id, and
 * removes its entry, keyed by requestKey, from the shared sRequestMap. Progress and state changes
 * are ignored.
 */
package com.tencent.HappyRoom;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.upload.uinterface.AbstractUploadTask;
import com.tencent.upload.uinterface.IUploadTaskCallback;
import com.tencent.upload.uinterface.data.UpsImageUploadResult;

class UploadImageCallback implements IUploadTaskCallback
{
    final String requestKey;
    final QZUploadSession session;
    final String uploadId;

    UploadImageCallback(QZUploadSession session, String uploadId, String requestKey)
    {
        this.session = session;
        this.uploadId = uploadId;
        this.requestKey = requestKey;
    }

    @Override
    public void onUploadError(AbstractUploadTask abstractuploadtask, int errorCode, String errorMsg)
    {
        QZUploadSession.setUpsResult(false, uploadId, "");
        QZUploadSession.sRequestMap.remove(requestKey);
    }

    @Override
    public void onUploadProgress(AbstractUploadTask abstractuploadtask, long l, long l1)
    {
    }

    @Override
    public void onUploadStateChange(AbstractUploadTask abstractuploadtask, int i)
    {
    }

    @Override
    public void onUploadSucceed(AbstractUploadTask abstractuploadtask, Object obj)
    {
        // A result of any other type reports nothing but still drops the request entry.
        if (obj instanceof UpsImageUploadResult)
        {
            UpsImageUploadResult result = (UpsImageUploadResult)obj;
            Log.e("QZUpload", (new StringBuilder()).append("QZUpload onUploadSucceed url = ").append(result.url).toString());
            // An empty or null URL counts as a failure, so the caller never gets true with a blank
            // URL.
            if (TextUtils.isEmpty(result.url))
            {
                QZUploadSession.setUpsResult(false, uploadId, "");
                QZUploadSession.sRequestMap.remove(requestKey);
                return;
            }
            QZUploadSession.setUpsResult(true, uploadId, result.url);
        }
        // Removal runs on every path, so the map does not keep finished uploads.
        QZUploadSession.sRequestMap.remove(requestKey);
    }
}
