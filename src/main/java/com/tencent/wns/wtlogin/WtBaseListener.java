package com.tencent.wns.wtlogin;

/**
 * Told when a WtBaseTask finishes, with the task and its result.
 */
public interface WtBaseListener {
    void onTaskComplete(WtBaseTask task, WtBaseResult result);
}
