/*
 * Carries what a state-pass step reports: the action it answered, the user account, a time, and
 * the app name, message and further data as raw bytes.
 */
package com.tencent.wns.wtlogin;

/**
 * Result of a state-pass step (300 verify, 301 close).
 */
public class WtStatePassResult extends WtBaseResult {
    private int action;
    private String userAccount;
    private byte[] appName;
    private byte[] errMsg;
    private long time;
    /**
     * Each setter stores the array reference it is given, so the arrays stay shared with the
     * caller.
     */
    private byte[][] data;

    public void setAction(int action) {
        this.action = action;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setAppName(byte[] appName) {
        this.appName = appName;
    }

    public void setErrMsg(byte[] errMsg) {
        this.errMsg = errMsg;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setData(byte[][] data) {
        this.data = data;
    }
}
