/*
 * Sends log data that is already encoded, unchanged; the force flag only chooses between the two
 * command names. On success it only logs, and nothing is passed to a listener.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

/**
 * Carries an encoded WnsCmdReportLog; "wns.forceReportLog" when forced, else "wns.reportlog".
 */
public class LogReportRequest extends Request {
    private static final String TAG = "LogReportRequest";

    private final byte[] wupData;

    public LogReportRequest(long uin, byte[] wupData, boolean needCompress, boolean force) {
        super(uin);
        setCommand(force ? COMMAND.WNS_REPORTLOG_FORCE : COMMAND.WNS_REPORTLOG);
        setNeedCompress(needCompress);
        this.wupData = wupData;
    }

    @Override
    void requestSuccess(QmfDownstream qmfDown) {
        WnsLog.i(TAG, String.format("[S:%d] ", getSeqNo()) + "LogReportRequest success");
    }

    @Override
    byte[] getBusiData() {
        // Returned as given; compression, if requested, is applied when Request packs the data
        // using mNeedCompress.
        return wupData;
    }
}
