/*
 * Switches the shared WNS client into or out of background mode as messages arrive on the given
 * looper: what 1 turns background mode on, what 2 turns it off, and any other code is ignored.
 */
package com.tencent.HappyRoom;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BackgroundModeHandler extends  Handler {
    final HRApplication application;

    BackgroundModeHandler(HRApplication application, Looper looper) {
        super(looper);
        this.application = application;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                WnsClientHolder.getInstance().getClient().setBackgroundMode(true);
                break;
            case 2:
                WnsClientHolder.getInstance().getClient().setBackgroundMode(false);
                break;
        }
    }
}
