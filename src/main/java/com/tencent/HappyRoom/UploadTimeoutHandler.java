/*
 * Handles the delayed timeout messages posted by QZUploadSession, whose object is a request ID
 * looked up in the shared request map. If the request is still reachable it is cancelled, and a
 * failure is reported to native code: -1 for a mood upload, or false with the local path for an
 * image upload.
 */
package com.tencent.HappyRoom;

import android.os.Handler;
import android.os.Message;

import com.tencent.upload.request.UploadRequest;
import com.tencent.upload.request.UploadShuoShuoRequest;
import com.tencent.upload.request.UploadUpsInfoRequest;

import java.lang.ref.SoftReference;

final class UploadTimeoutHandler extends Handler
{
    @Override
    public void handleMessage(Message msg)
    {
        if ( msg != null && msg.obj != null )
        {
            if ( msg.obj instanceof String )
            {
                try
                {
                    String key = (String) msg.obj;
                    SoftReference ref = (SoftReference) QZUploadSession.sRequestMap.get(key);
                    // A missing entry or a cleared soft reference leaves nothing to cancel;
                    // non-String message objects were already skipped above.
                    if ( ref != null && ref.get() != null )
                    {
                        UploadRequest uploadRequest = (UploadRequest) ref.get();
                        String localFile = uploadRequest.getUploadPath();
                        uploadRequest.cancel();
                        if ( uploadRequest instanceof UploadShuoShuoRequest )
                        {
                            QZUploadSession.setUploadResult(-1);
                        }
                        else if ( uploadRequest instanceof UploadUpsInfoRequest )
                        {
                            QZUploadSession.setUpsResult(false, localFile, "");
                        }
                    }
                }
                catch (Exception err)
                {
                    err.printStackTrace();
                }
            }
        }
    }
}
