package com.tencent.wns.network;

import com.tencent.wns.session.MsgProc;

/**
 * One connection to a server with its own message thread. Events come back through the
 * IConnectionCallback given to setCallback, and posted messages through the MsgProc, both on
 * that thread.
 */
public interface IConnection {

    boolean PostMessage(int message, Object param, int timeout, MsgProc msgProc);

    void setCallback(IConnectionCallback listener);

    String getServerIP();

    int getServerPort();

    int getConnectionType();

    boolean connect(String serverIP, int serverPort, String proxyIP, int proxyPort, int timeout, int flag);

    boolean disconnect();

    boolean isRunning();

    /**
     * Callers pass the request's seqNo as dwCookie; it comes back as the cookie of onSendBegin,
     * onSendEnd, OnTimeOut and isSendDone.
     */
    boolean SendData(byte[] bufTosend, int dwCookie, int nSendTimeOut, int nRecvTimeOut);

    boolean isSendDone(int dwCookie);

    void removeAllSendData();

    void removeSendData(int dwCookie);

    boolean start();

    boolean stop();

    void wakeUp();
}
