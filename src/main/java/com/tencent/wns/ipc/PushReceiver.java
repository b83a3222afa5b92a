/*
 * Routes each incoming broadcast by its integer type extra. A business push is turned into a
 * PushData array and handed to onPushReceived, and a timer notice passes its string id and expired
 * flag to onWnsTimer. Every other value is ignored, and subclasses supply only the two hooks.
 */
package com.tencent.wns.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.wns.data.Const;
import com.tencent.wns.data.PushData;

/**
 * Receives what the service broadcasts to the app (WnsNotify): business pushes and timer
 * notices, told apart by "push.type".
 */
public abstract class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra(Const.Push.TypeField, Const.Push.TYPE_NONE)) {
        case Const.Push.TYPE_BIZ_PUSH:
            onPushReceived(PushData.fromIntent(intent));
            break;
        case Const.Push.TYPE_TIMER:
            onWnsTimer(intent.getStringExtra(Const.Push.DataField),
                    intent.getBooleanExtra(Const.Push.ExpiredField, false));
            break;
        default:
            break;
        }
    }

    /**
     * onReceive discards the boolean this returns.
     */
    public abstract boolean onPushReceived(PushData[] pushData);

    public abstract void onWnsTimer(String id, boolean expired);
}
