/*
 * Asks the server for configuration with wns.getconfig, sending the app id and the cookies held by
 * ConfigManager. The decoded mobile_get_config_rsp goes to the callback whole.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.mobile_get_config_req;
import QMF_PROTOCAL.mobile_get_config_rsp;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.util.WupTool;

public class GetConfigRequest extends Request {
    private static final String TAG = "GetConfigRequest";

    public GetConfigRequest(long uin) {
        super(uin);
        setCommand(COMMAND.WNS_GETCONFIG);
    }

    @Override
    void requestSuccess(QmfDownstream qmfDown) {
        // A null downstream or an empty buffer ends here silently, with neither a success nor a
        // failure callback.
        if ((qmfDown != null) && (qmfDown.BusiBuff != null) && (qmfDown.BusiBuff.length > 0)) {
            WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + "GetConfigRequest success");
			
            mobile_get_config_rsp rsp = WupTool.decodeWup(mobile_get_config_rsp.class, qmfDown.BusiBuff);

            if (rsp == null) {
                WnsLog.e(TAG, "mobile_get_config_rsp null");
                return;
            }

            if (mCallback != null) {
                // The whole response object is passed, with false where other requests pass
                // mHasTlv.
                mCallback.onDataSendSuccess(
                        this.getResponseUin(),
                        0,
                        rsp,
                        false
                );
            }
        }
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + "GetConfigRequest Failed errCode = " + errCode
        );

        if (mCallback != null) {
            mCallback.onDataSendFailed(this.getResponseUin(), errCode, errMsg);
        }
    }

    @Override
    byte[] getBusiData() {
        // The middle field is always 0. The cookies are read from ConfigManager when the body is
        // encoded, so they reflect its state at that moment.
        mobile_get_config_req req = new mobile_get_config_req(getAppID(), 0, ConfigManager.getInstance().getConfigCookies());
        return WupTool.encodeWup(req);
    }
}
