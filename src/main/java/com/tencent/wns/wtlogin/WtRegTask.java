package com.tencent.wns.wtlogin;

import com.tencent.wns.data.Const;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;

/**
 * One register step (RegArgs action 200 to 250), answered as a RegResult. Steps are keyed by
 * action only, so one of each is pending at a time.
 */
public class WtRegTask extends WtRemoteTask implements Const.WtLogin {

    public static String getId(int action) {
        return "Reg#" + action;
    }

    private final RemoteData.RegArgs args;

    public WtRegTask(RemoteData.RegArgs args, IRemoteCallback callback) {
        super(getId(args.getAction()), args.getNameAccount(), args.getAppId(), callback);
        this.args = args;
    }

    @Override
    int runStep() {
        WtBaseHelper helper = WtHelper.getHelper();
        switch (args.getAction()) {
        case REG_QUERY_ACCOUNT:
            return helper.queryAccount(args.getNameAccount(), args.getType(), args.getAppId());
        case REG_SUBMIT_MOBILE:
            return helper.submitMobile(args.getMobile(), args.getAppName(), args.getAppId(), args.getAppVersion(),
                    args.getCountry(), args.getLanguage(), args.getSigPicType());
        case REG_RESEND_DOWN_MSG:
            return helper.resendDownloadMsg();
        case REG_QUERY_UPMSG_STATUS:
            return helper.queryUploadMsgStatus();
        case REG_SUBMIT_CHECKMSG:
            return helper.submitCheckMsg(args.getCheckMsg());
        case REG_SUBMIT_PASSWORD:
            return helper.submitPassword(args.getCheckMsg(), args.getCgiMsg(), args.getPassword(), args.getType());
        default:
            return 522;
        }
    }

    /**
     * A register error reports its code in hasError and leaves the error code 0.
     */
    @Override
    RemoteData answer(WtBaseResult result) {
        int hasError = result instanceof WtRegResult ? ((WtRegResult) result).getHasError() : 0;
        RemoteData.RegResult regResult = new RemoteData.RegResult();
        regResult.setResultCode(hasError != 0 ? hasError : result.getErrCode());
        return regResult;
    }
}
