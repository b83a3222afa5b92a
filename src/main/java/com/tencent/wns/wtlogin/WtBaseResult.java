package com.tencent.wns.wtlogin;

/**
 * Common part of the WT results: the error code, 0 on success.
 */
public class WtBaseResult {
    private int errCode;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
