// Stand-in for Mobile QQ's request message com.tencent.qphone.base.remote.ToServiceMsg; not Mobile QQ.
package com.tencent.qphone.base.remote;

import android.os.Bundle;

import com.tencent.qphone.base.util.BaseActionListener;

/**
 * Holds identifying strings, an extras Bundle and a listener; setters only store values.
 */
public class ToServiceMsg {
    public final String serviceId;
    public final String uin;
    public final String serviceCmd;
    public Bundle extraData = new Bundle();
    public BaseActionListener actionListener;
    private int appId;
    private int requestSsoSeq;
    private long timeout;

    public ToServiceMsg(String serviceId, String uin, String serviceCmd) {
        this.serviceId = serviceId;
        this.uin = uin;
        this.serviceCmd = serviceCmd;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setRequestSsoSeq(int requestSsoSeq) {
        this.requestSsoSeq = requestSsoSeq;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
