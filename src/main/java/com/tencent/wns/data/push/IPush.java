package com.tencent.wns.data.push;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

/**
 * Handles one kind of push from the server.
 */
public interface IPush {

    /**
     * Told once the push was handed on.
     */
    interface HandlePushCallback {
        void handledSucc();
    }

    boolean handlePush(QmfDownstream stream);

    void handlePushAsync(QmfDownstream stream, HandlePushCallback callback);
}
