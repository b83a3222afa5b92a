/*
 * Sends an already-encoded business payload under any command. The constructor records
 * compression, command, listener, encryption type, timeout and retry info, and can OR TLV bits
 * into flag. getBusiData returns the payload unchanged, and getCryptor builds an encryptor from
 * encType each time it is called. On success the listener gets the downstream and mHasTlv. On
 * failure the error is logged, and the code may be rewritten before it is forwarded.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.WnsCmdMap;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.NoneCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

/**
 * Transfer command request
 */
public class TransferRequest extends Request {
    // TLV mask
    private static final int TLV_MASK = 0x10;
    /**
     * OR-ed into flag together with TLV_MASK, so a TLV request always carries both bits.
     */
    private static final int TLV_NEW_MASK = (1 << 19); // 524288
    private static final String TAG = "TransferRequest";

    // transfer data
    byte[] transferData = null;

    /**
     * Chooses the cryptor: 0 gives none, 1 uses the B2 ticket, 2 gives empty, 3 uses the A2
     * ticket, and any other value is treated like 0.
     */
    int encType = 0;

    public TransferRequest(long uin, byte[] busiData, String command,
                           boolean setTlv, boolean compress, int encType, int timeout, RetryInfo ri,
                           OnDataSendListener listener) {
        super(uin);
        this.setNeedCompress(compress);
        this.setCommand(command);
        this.setCallback(listener);
        this.encType = encType;
        this.timeOut = timeout;
        this.transferData = busiData;
        retryinfo = ri;

        // OR-ing keeps whatever bits the base class already put in flag; with setTlv false, flag
        // is left untouched.
        if (setTlv) {
            flag |= TLV_MASK;
            flag |= TLV_NEW_MASK;
        }
    }

    @Override
    void requestSuccess(QmfDownstream stream) {
        try {
            WnsLog.i(TAG, String.format("[S:%d] ", this.getSeqNo())
                    + String.format("[C:%s] ", this.getCommand())
                    + "requestSuccess");

            if (mCallback != null) {
                mCallback.onDataSendSuccess(this.getResponseUin(), 0, stream, this.mHasTlv);
            }
        } catch (Exception e) {
            WnsLog.e(TAG, "Transfer request exception", e);
        }
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[S:%d] ", this.getSeqNo())
                + String.format("[C:%s] ", this.getCommand())
                + "requestFailed errCode = " + errCode
                + com.tencent.wns.data.Error.getErrorMessage(errCode));

        if (mCallback != null) {
            // A 2103 failure on a command beginning with "$" is rewritten to 563 when short
            // commands are disabled in WnsCmdMap, matching the logged message. The rewrite only
            // happens when a callback exists, since it sits inside that check.
            if (errCode == 2103 && getCommand().startsWith("$")) {
                if (!WnsCmdMap.instance().enableShortCommand()) {
                    errCode = 563;
                    WnsLog.e(TAG, "The server not support short command, pls uses long command!");
                }
            }
            mCallback.onDataSendFailed(this.getResponseUin(), errCode, errMsg);
        }
    }

    @Override
    byte[] getBusiData() {
        return transferData;
    }

    @Override
    protected Cryptor getCryptor() {
        Cryptor cryptor = null;
        switch (encType) {
            case 0: {
                cryptor = new NoneCryptor();
            }
            break;
            case 1: {
                // Looks up the B2 ticket by the stream's uin and keeps it in b2ticket. With no
                // ticket or no B2Gt key the result is EmptyCryptor; otherwise it is a type-1
                // WNSCryptor built on that key.
                b2ticket = TicketDB.getLocalB2Ticket(stream.getUin());
                if (null == b2ticket) {
                    cryptor = new EmptyCryptor();
                } else {
                    if (b2ticket.getB2Gt() != null) {
                        cryptor = new WNSCryptor((byte) 1,
                                b2ticket.getB2Gt());
                    } else {
                        cryptor = new EmptyCryptor();
                    }
                }
            }
            break;
            case 2: {
                cryptor = new EmptyCryptor();
            }
            break;
            case 3: {
                // Get A2 ticket
                a2ticket = TicketDB.getLocalA2Ticket(this.getUIN());
                if (null == a2ticket) {
                    cryptor = new EmptyCryptor();
                } else {
                    if (a2ticket.getStKey() != null) {
                        cryptor = new WNSCryptor((byte) 3,
                                a2ticket.getStKey());
                    } else {
                        cryptor = new EmptyCryptor();
                    }
                }
            }
            break;
            default:
                cryptor = new NoneCryptor();
        }
        return cryptor;
    }
}
