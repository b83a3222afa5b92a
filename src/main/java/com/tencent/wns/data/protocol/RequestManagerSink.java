package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

/**
 * What a RequestManager needs from the session that owns it.
 */
public interface RequestManagerSink {

    boolean isSendDone(int seqNo);

    /**
     * Sends the request again on this session; used for the requests still unanswered when the
     * connection went (RequestManager.remainRequest).
     */
    boolean reSend(Request request);

    int getSessionNo();

    /**
     * A packet came that cannot be read as a packet at all.
     */
    void onSessionError(int reason);

    /**
     * A downstream that answers no request in flight: a push from the server (or a reply that came
     * after its request was given up).
     */
    void onPush(QmfDownstream push);
}
