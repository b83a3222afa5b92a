/*
 * Decodes a log-upload request from a push and acknowledges it through SessionManager.rspLogCtrl.
 * It then passes the request to the optional listener; the shared instance comes from Instance().
 * handlePush returns false in every case, and handlePushAsync does nothing.
 */
package com.tencent.wns.data.push;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.WupTool;

public class LogUploadPush implements IPush {
    private final static String TAG = LogUploadPush.class.getName();

    private static LogUploadPush push = new LogUploadPush();

    // Callback interface
    LogUploadPushListener mListener = null;

    private LogUploadPush() {
    }

    public static LogUploadPush Instance() {
        return push;
    }

    @Override
    public boolean handlePush(QmfDownstream stream) {
        if (stream != null) {
            WnsCmdLogUploadReq req = WupTool.decodeWup(
                    WnsCmdLogUploadReq.class, stream.BusiBuff);

            if (req == null) {
                WnsLog.e(TAG, "WnsCmdLogUploadReq == null");
            } else {
                // The acknowledgement goes out whenever decoding succeeds, before the listener and
                // whether or not one is set.
                SessionManager.Instance().rspLogCtrl(stream.Uin);

                if (mListener != null) {
                    mListener.notifyListener(stream.Uin, req);
                }
            }
        }

        return false;
    }

    @Override
    public void handlePushAsync(final QmfDownstream stream, HandlePushCallback callback) {
    }

    /**
     * @return the listener
     */
    public LogUploadPushListener getListener() {
        return mListener;
    }

    /**
     * @param listener the listener to set
     */
    public void setListener(LogUploadPushListener listener) {
        this.mListener = listener;
    }

}
