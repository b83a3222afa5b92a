/*
 * Reports the end of a ShuoShuo upload to QZUploadSession.setUploadResult as an error code, with 0
 * meaning success. It removes the request from the shared sRequestMap under requestKey. State
 * changes are only logged and progress is ignored.
 */
package com.tencent.HappyRoom;

import android.util.Log;

import com.tencent.upload.uinterface.AbstractUploadTask;
import com.tencent.upload.uinterface.IUploadTaskCallback;
import com.tencent.upload.uinterface.IUploadTaskType;

class UploadShuoShuoCallback implements IUploadTaskCallback
{
    final String requestKey;
    final QZUploadSession session;

    UploadShuoShuoCallback(QZUploadSession session, String requestKey)
    {
        this.session = session;
        this.requestKey = requestKey;
    }

    @Override
    public void onUploadError(AbstractUploadTask abstractuploadtask, int errorCode, String errorMsg)
    {
        // The task type is read only for the log line.
        IUploadTaskType uploadTaskType = abstractuploadtask.getUploadTaskType();
        // The uploader's error code is passed on as it stands, so a failure differs from success
        // only when that code is non-zero.
        QZUploadSession.setUploadResult(errorCode);
        Log.e("upload", (new StringBuilder()).append("UploadShuoShuoRequest OnUploadCallback.onUploadError errorCode=").append(errorCode).append(" errorMsg=").append(errorMsg).append("type:").append(uploadTaskType).toString());
        QZUploadSession.sRequestMap.remove(requestKey);
    }

    @Override
    public void onUploadProgress(AbstractUploadTask abstractuploadtask, long l, long l1)
    {
    }

    @Override
    public void onUploadStateChange(AbstractUploadTask abstractuploadtask, int state)
    {
        Log.i("upload", (new StringBuilder()).append(" UploadShuoShuoRequest OnUploadCallback.onUploadStateChange. ").append(state).toString());
    }

    @Override
    public void onUploadSucceed(AbstractUploadTask abstractuploadtask, Object obj)
    {
        Log.e("upload", "UploadShuoShuoRequest OnUploadCallback.onUploadSucceed");
        QZUploadSession.setUploadResult(0);
        // The entry is removed after the result is set, on both the success and error paths.
        QZUploadSession.sRequestMap.remove(requestKey);
    }
}
