/*
 * Runs one state-pass step on the helper's thread and hands its error code to the remote callback
 * inside a StatePassResult. WtRemoteTask.run calls runStep; a return of 257 leaves the task open
 * for a later answer, and any other code ends it straight away.
 */
package com.tencent.wns.wtlogin;

import com.tencent.wns.data.Const;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;

/**
 * One state-pass step (StatePassArgs action 300 verify, 301 close), answered as a StatePassResult.
 * Steps are keyed by action only.
 */
public class WtStatePassTask extends WtRemoteTask implements Const.WtLogin {

    public static String getId(int action) {
        return "StatePass#" + action;
    }

    private final RemoteData.StatePassArgs args;

    public WtStatePassTask(RemoteData.StatePassArgs args, IRemoteCallback callback) {
        super(getId(args.getAction()), args.getNameAccount(), args.getAppId(), callback);
        this.args = args;
    }

    @Override
    int runStep() {
        WtBaseHelper helper = WtHelper.getHelper();
        // A null code stays null; otherwise its bytes use the platform's default charset.
        byte[] code = args.getCode() == null ? null : args.getCode().getBytes();
        switch (args.getAction()) {
        case STATEPASS_VERIFY:
            return helper.verify2DCode(args.getNameAccount(), args.getAppId(), args.isClose(), code, null,
                    args.getVersion());
        case STATEPASS_CLOSE:
            return helper.close2DCode(args.getNameAccount(), args.getAppId(), code, args.getVersion(), null);
        default:
            // An unknown action returns 522, which run then reports as the error code.
            return 522;
        }
    }

    @Override
    RemoteData answer(WtBaseResult result) {
        RemoteData.StatePassResult statePassResult = new RemoteData.StatePassResult();
        statePassResult.setResultCode(result.getErrCode());
        return statePassResult;
    }
}
