// Stand-in for Mobile QQ's answer message com.tencent.qphone.base.remote.FromServiceMsg; not Mobile QQ.
package com.tencent.qphone.base.remote;

import java.util.Map;

/**
 * Keeps a command name, success flag and attribute map for getters.
 */
public class FromServiceMsg {
    private final String serviceCmd;
    private final boolean success;
    private final Map<String, Object> attributes;

    public FromServiceMsg(String serviceCmd, boolean success, Map<String, Object> attributes) {
        this.serviceCmd = serviceCmd;
        this.success = success;
        this.attributes = attributes;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getServiceCmd() {
        return serviceCmd;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }
}
