package com.tencent.wns.wtlogin;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;

/**
 * Result of a login task: the account, its tickets, the verification-code image when one is asked
 * for (error code 2), and the message.
 */
public class WtLoginResult extends WtBaseResult {
    private AccountInfo accountInfo;
    private A2Ticket a2Ticket;
    private byte[] verifyCodeImage;
    private String errMsg;

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public A2Ticket getA2Ticket() {
        return a2Ticket;
    }

    public void setA2Ticket(A2Ticket a2Ticket) {
        this.a2Ticket = a2Ticket;
    }

    public byte[] getVerifyCodeImage() {
        return verifyCodeImage;
    }

    public void setVerifyCodeImage(byte[] verifyCodeImage) {
        this.verifyCodeImage = verifyCodeImage;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
