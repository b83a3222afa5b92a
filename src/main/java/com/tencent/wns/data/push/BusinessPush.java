/*
 * Decodes business pushes and filters out messages no newer than the last saved push time. The
 * rest go to a single listener, and the push is acknowledged through SessionManager. The last push
 * time is kept in memory and in the "wns_data" SharedPreferences under "pushTime". That stored
 * value is the cut-off for the next push and the fallback for getPushTime. handlePush is
 * synchronized on the shared instance, and handlePushAsync does nothing.
 */
package com.tencent.wns.data.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;
import com.tencent.wns.data.protocol.PushResponseAck;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.PUSHAPI.Push;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.WupTool;

import java.util.ArrayList;

/**
 * Business push
 */
public class BusinessPush implements IPush {
    private final static String TAG = "BusinessPush";

    /**
     * Eagerly created instance returned by Instance().
     */
    private static BusinessPush push = new BusinessPush();

    // Callback interface
    BusinessPushListener mListener = null;

    private long pushTime = 0;

    BusinessPush() {
    }

    public static BusinessPush Instance() {
        return push;
    }

    @Override
    public synchronized boolean handlePush(QmfDownstream stream) {
        try {
            Push result = null;

            if (null == stream) {
                WnsLog.i(TAG, "Push's content is null");
            } else {
                if (null != stream.BusiBuff) {
                    result = WupTool.decodeWup(Push.class, stream.BusiBuff);
                    if (null == result) {
                        WnsLog.e(TAG, "Push null");
                    } else {
                        // The previous stored time is read before this push's ptime overwrites it,
                        // so the filter below compares against the prior push rather than this
                        // one.
                        pushTime = result.ptime;
                        SharedPreferences settingPreferences = Global.getContext().getSharedPreferences("wns_data", Context.MODE_PRIVATE);

                        long oldPushTime = settingPreferences.getLong("pushTime", 0);
                        SharedPreferences.Editor settingPreferencesEditor = settingPreferences.edit();
                        settingPreferencesEditor.putLong("pushTime", pushTime);
                        settingPreferencesEditor.commit();

                        if (mListener != null) {
                            ArrayList<STMsg> pushMsg = new ArrayList<>();

                            for (STMsg msg : result.vecMsg) {
                                // Only strictly newer messages pass. For example, with oldPushTime
                                // 1000, AddTime 1000 is dropped and 1001 is kept. The listener is
                                // called even when nothing passes.
                                if (oldPushTime < msg.AddTime) {
                                    WnsLog.i(TAG, "AddTime = " + msg.AddTime);
                                    pushMsg.add(msg);
                                }
                            }

                            // The ack goes out only when the listener accepts, and the push then
                            // counts as handled. With no listener, the time is still saved but no
                            // ack is sent.
                            boolean handled = mListener.notifyListener(stream.Uin, pushMsg);
                            if (handled) {
                                SessionManager.Instance().rspPush(stream.Uin,
                                        new PushResponseAck.PushRspData(result.ptime, result.Mark));
                            }
                            return handled;
                        }
                    }
                }
            }
        } catch (Exception e) {
            WnsLog.e(TAG, "handlePush fail", e);
            return false;
        }

        return false;
    }

    @Override
    public void handlePushAsync(final QmfDownstream stream, HandlePushCallback callback) {
    }


    /**
     * @return the listener
     */
    public BusinessPushListener getListener() {
        return mListener;
    }

    /**
     * @param listener the listener to set
     */
    public void setListener(BusinessPushListener listener) {
        this.mListener = listener;
    }

    /**
     * Get push time
     */
    public long getPushTime() {
        WnsLog.i(TAG, "getPushTime pushTime = " + pushTime);
        // Zero means the value has not been loaded yet, so it is read from storage. A stored 0 or
        // a missing key stays 0 and is read again on every call.
        if (0 == pushTime) {
            pushTime = Global.getContext().getSharedPreferences("wns_data", Context.MODE_PRIVATE).getLong("pushTime", 0);
        }

        return pushTime;
    }
}
