package com.tencent.wns.network;

/**
 * A connection that carries each packet as the body of an HTTP POST and hands on only the body of
 * each reply.
 */
public class HttpConnection extends ConnectionImpl {

    public HttpConnection(IConnectionCallback callback) {
        super(2);
        setCallback(callback);
    }
}
