/*
 * Lazily creates one process-wide WnsClientHolder and one WnsClient, using double-checked locking
 * on the class. The client is configured from AppInfo, so AppInfo.init must run before the first
 * getClient call, and the client is registered with the single shared WnsLogObserver.
 */
package com.tencent.HappyRoom;

import com.tencent.HappyRoom.utils.ServerFlags;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.client.WnsObserver;
import com.tencent.wns.data.Client;

public class WnsClientHolder {
    private static volatile WnsClientHolder instance = null;
    private static final WnsObserver observer = new WnsLogObserver();
    private volatile WnsClient client;

    public static WnsClientHolder getInstance() {
        if (instance == null) {
            synchronized (WnsClientHolder.class) {
                if (instance == null) {
                    instance = new WnsClientHolder();
                }
            }
        }
        return instance;
    }

    public WnsClient getClient() {
        if (client == null) {
            synchronized (WnsClientHolder.class) {
                if (client == null) {
                    Client wnsClientInfo = new Client();
                    // The app id is fixed. The build, QUA, version and release are read from
                    // AppInfo at this moment, so later changes to AppInfo don't reach the client.
                    wnsClientInfo.setAppId(1000229);
                    wnsClientInfo.setBuild(AppInfo.versionName);
                    wnsClientInfo.setQUA(AppInfo.getQua());
                    wnsClientInfo.setVersion(AppInfo.getVersionString());
                    wnsClientInfo.setRelease(AppInfo.versionCode);
                    WnsClient built = new WnsClient(wnsClientInfo);
                    built.addObserver(observer);

                    // With the test flag set, the server address comes from the wns.debug.ip
                    // system property, or else from the default host and port given here.
                    if (ServerFlags.testServerFlag) {
                        built.setDebugIp(System.getProperty("wns.debug.ip", "203.0.113.10:80"));
                    }
                    // Published only once set up, as other threads read it without the lock.
                    client = built;
                }
            }
        }
        return client;
    }
}
