package com.tencent.wns.network;

/**
 * Events of a connection, called on its message thread.
 */
public interface IConnectionCallback {

    boolean onStart();

    boolean OnConnect(boolean result, int errCode);

    boolean OnDisconnect();

    boolean onError(int error);

    /**
     * reason: 530 the buffer was not sent in time, 527 nothing was received in time after it was
     * sent.
     */
    boolean OnTimeOut(int dwCookie, int reason);

    boolean OnRecv(byte[] recvBuffer);

    boolean onSendBegin(int dwCookie);

    boolean onSendEnd(int dwCookie);
}
