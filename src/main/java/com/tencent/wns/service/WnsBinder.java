package com.tencent.wns.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The service's binder. Only the auth record that WnsAuthHelper keeps is here: the account name
 * and login type of every finished auth, the last one winning.
 */
public class WnsBinder {

    public static final WnsBinder Instance = new WnsBinder();

    private final Map<String, Integer> authRecords = new ConcurrentHashMap<String, Integer>();

    public void addAuthRecord(String nameAccount, int loginType) {
        authRecords.put(nameAccount, loginType);
    }
}
