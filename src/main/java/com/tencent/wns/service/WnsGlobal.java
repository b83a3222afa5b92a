package com.tencent.wns.service;

import com.tencent.wns.data.Client;

/**
 * State of the service process: the client that bound it.
 */
public class WnsGlobal {

    private static volatile Client client;

    public static Client getClient() {
        return client;
    }

    public static void setClient(Client client) {
        WnsGlobal.client = client;
    }
}
