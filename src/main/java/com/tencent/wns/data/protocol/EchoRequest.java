/*
 * Sends a wns.echo request whose body is a zero-filled buffer of the chosen size. Success and
 * failure are only logged, and no callback is called.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

public class EchoRequest extends Request {
    private static final String TAG = "EchoRequest";
    /**
     * The constructor always replaces this 128 default.
     */
    private int mBufSize = 128;

    public EchoRequest(long uin, int bufSize) {
        super(uin);
        setCommand(COMMAND.WNS_ECHO);

        this.mBufSize = bufSize;
    }

    @Override
    void requestSuccess(QmfDownstream qmfDown) {
        WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + "EchoRequest success");
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + "EchoRequest Failed errCode = " + errCode
        );
    }

    @Override
    byte[] getBusiData() {
        WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + "EchoRequest buildBusiData mBufSize = " + mBufSize);

        // Java zero-fills the array, and a negative bufSize throws NegativeArraySizeException
        // here.
        return new byte[mBufSize];
    }

}
