package com.tencent.wns.wtlogin;

/**
 * Listener of a WtLoginTask: hands the finished task and its result on as their login types.
 */
public abstract class WtLoginListener implements WtBaseListener {

    @Override
    public void onTaskComplete(WtBaseTask task, WtBaseResult result) {
        onWtLoginComplete((WtLoginTask) task, (WtLoginResult) result);
    }

    public abstract void onWtLoginComplete(WtLoginTask task, WtLoginResult result);
}
