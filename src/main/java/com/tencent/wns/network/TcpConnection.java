package com.tencent.wns.network;

/**
 * A connection that carries the packets over a plain TCP socket.
 */
public class TcpConnection extends ConnectionImpl {

    public TcpConnection(IConnectionCallback callback) {
        super(1);
        setCallback(callback);
    }
}
