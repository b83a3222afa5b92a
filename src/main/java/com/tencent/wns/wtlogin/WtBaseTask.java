/*
 * Base unit of work for the login helper: a Runnable that carries an account name and an app id
 * and is stamped with its creation time. start hands the task to the executor from
 * WtHelper.getInstance(). run is empty here, so real work comes from overriding it and ending with
 * finish. finish delivers the result first to the single listener set by setListener, then to each
 * listener added through appendListener. appendListener and removeListener lock on the task
 * itself.
 */
package com.tencent.wns.wtlogin;

import java.util.ArrayList;
import java.util.List;

public class WtBaseTask implements Runnable {
    protected static final String TAG = "WtBaseTask";
    private String nameAccount;
    private long appId;
    private long beginTime;
    private WtBaseListener listener;
    private List<WtBaseListener> appendListeners;

    public WtBaseTask() {
        // The creation time is the default; setBeginTime can replace it.
        this.beginTime = System.currentTimeMillis();
    }

    public String getTaskId() {
        // Builds "#" + account + "#" + appId, e.g. account "alice" with app id 100 gives
        // "#alice#100"; a null account appears as "null".
        return new StringBuilder(String.valueOf('#')).append(getNameAccount()).append('#')
                .append(getAppId()).toString();
    }

    @Override
    public void run() {
    }

    public void start() {
        WtHelper.getInstance().execute(this);
    }

    public void finish(WtBaseResult result) {
        if (listener != null) {
            listener.onTaskComplete(this, result);
        }
        if (appendListeners != null) {
            for (WtBaseListener appendListener : appendListeners) {
                appendListener.onTaskComplete(this, result);
            }
            return;
        }
    }

    public String getNameAccount() {
        return nameAccount;
    }

    public void setNameAccount(String nameAccount) {
        this.nameAccount = nameAccount;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public WtBaseListener getListener() {
        return listener;
    }

    public void setListener(WtBaseListener listener) {
        this.listener = listener;
    }

    /**
     * The list is created on first use, and a listener added twice is notified twice.
     */
    public void appendListener(WtBaseListener listener) {
        synchronized (this) {
            if (appendListeners == null) {
                appendListeners = new ArrayList<WtBaseListener>();
            }
            appendListeners.add(listener);
            return;
        }
    }

    public void removeListener(WtBaseListener callback) {
        synchronized (this) {
            if (appendListeners != null) {
                // Removes only the first matching entry and never touches the primary listener set
                // by setListener.
                appendListeners.remove(callback);
            }
            return;
        }
    }
}
