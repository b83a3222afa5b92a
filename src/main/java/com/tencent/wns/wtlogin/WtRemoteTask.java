package com.tencent.wns.wtlogin;

import android.os.RemoteException;

import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;

/**
 * A register or state-pass step run on WtHelper's thread, whose result is answered to the remote
 * callback as the RemoteData the subclass makes of it.
 */
abstract class WtRemoteTask extends WtBaseTask {

    private final String taskId;

    WtRemoteTask(String taskId, String nameAccount, long appId, final IRemoteCallback callback) {
        this.taskId = taskId;
        setNameAccount(nameAccount);
        setAppId(appId);
        setListener(new WtBaseListener() {
            @Override
            public void onTaskComplete(WtBaseTask task, WtBaseResult result) {
                if (callback != null) {
                    try {
                        callback.onRemoteCallback(answer(result).toBundle());
                    } catch (RemoteException e) {
                    }
                }
            }
        });
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    /**
     * 257 means the SDK answers later; any other code ends the step here as its error code.
     */
    @Override
    public void run() {
        int resu = runStep();
        if (resu != 257) {
            WtBaseResult result = new WtBaseResult();
            result.setErrCode(resu);
            WtHelper.getInstance().endTask(taskId, result);
        }
    }

    abstract int runStep();

    abstract RemoteData answer(WtBaseResult result);
}
