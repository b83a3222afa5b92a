/*
 * Forwards the fields of each PhotoLoadResult message to HRActivity.setPhotoLoadedResult on the
 * Looper it was built with, the main one via MainHandlerHolder; messages carrying other objects
 * are ignored.
 */
package com.tencent.HappyRoom.utils.album;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.HappyRoom.HRActivity;

final class PhotoLoadHandler extends Handler{

    PhotoLoadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg != null && msg.obj != null && msg.obj instanceof PhotoLoadResult) {
            PhotoLoadResult result = (PhotoLoadResult) msg.obj;
            HRActivity.setPhotoLoadedResult(result.success, result.thumbnail, result.path, result.mediaId, result.data, result.width, result.height, result
                    .highQuality);
        }
    }
}
