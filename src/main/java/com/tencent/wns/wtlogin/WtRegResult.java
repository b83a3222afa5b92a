package com.tencent.wns.wtlogin;

/**
 * Result of a register step. A register error reports its code in hasError and leaves the error
 * code 0; a step result has hasError 0 and its code as the error code.
 */
public class WtRegResult extends WtBaseResult {
    private int hasError;
    private int type;
    private int action;
    private String msg;
    private int nextChkTime;
    private int totalTime;
    private long uin;
    private byte[] superSig;
    private String mobile;
    private String url;
    private byte[] pic;

    public int getHasError() {
        return hasError;
    }

    public void setHasError(int hasError) {
        this.hasError = hasError;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNextChkTime(int nextChkTime) {
        this.nextChkTime = nextChkTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public void setSuperSig(byte[] superSig) {
        this.superSig = superSig;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPic(byte[] pic) {
        this.pic = pic;
    }
}
