/*
 * Forwards push payloads to a separately bound service through a Messenger. handlePush binds
 * lazily through init, which waits up to 20 seconds for onServiceConnected to set the service
 * messenger and notify. It then sends the body, uid and command in the message Bundle. A failed
 * send unbinds, so the next push binds again. handlePushAsync runs handlePush on the WNS thread
 * pool and calls the callback only when the send succeeded.
 */
package com.tencent.wns.data.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.tencent.base.Global;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

public class GroupPushHandler implements IPush {
    private final static String TAG = "GroupPushHandler";

    /**
     * Volatile because the service callbacks write it on the main thread while pool threads read
     * it in handlePush and init.
     */
    volatile boolean mBound = false;

    /**
     * Handles no message types and passes everything to Handler's default. It runs on the main
     * Looper: the singleton is first made on whatever thread the first push arrives on, which
     * may have no Looper.
     */
    static class IncomingHandler extends Handler {
        IncomingHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    super.handleMessage(msg);
            }
        }
    }

    final Messenger mClientMessenger = new Messenger(new IncomingHandler());

    final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            WnsLog.d(TAG, "onServiceConnected");
            mServiceMessenger = new Messenger(service);
            mBound = true;
            // Notifies under the instance monitor. This can run even while handlePush holds that
            // monitor, because init's wait releases it.
            synchronized (GroupPushHandler.this) {
                GroupPushHandler.this.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            WnsLog.d(TAG, "onServiceDisconnected");
            mBound = false;
            mServiceMessenger = null;
        }
    };

    Messenger mServiceMessenger = null;

    Context mContext = Global.getContext();

    private static final class Container {
        private static final GroupPushHandler instance = new GroupPushHandler();
    }

    private GroupPushHandler() {
    }

    public static GroupPushHandler getInstance() {
        return Container.instance;
    }

    @Override
    public void handlePushAsync(final QmfDownstream stream, final HandlePushCallback callback) {
        WnsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean handled = handlePush(stream);
                if (handled && callback != null) {
                    callback.handledSucc();
                }
            }
        });
    }

    @Override
    public synchronized boolean handlePush(QmfDownstream stream) {
        boolean result = false;
        if (stream == null) {
            WnsLog.i(TAG, "stream == null");
            return result;
        }
        if (stream.BusiBuff == null) {
            WnsLog.i(TAG, "stream.BusiBuff == null");
            return result;
        }

        // Binding happens on the calling thread, a pool thread when reached through
        // handlePushAsync. While it waits, no other handlePush on this instance can proceed.
        if (!init()) {
            WnsLog.e(TAG, "!init()");
            return result;
        }

        // The payload, uid and command go in the message's data Bundle under the keys "data",
        // "uid" and "cmd".
        Message message = Message.obtain();
        message.getData().putByteArray("data", stream.BusiBuff);
        message.getData().putString("uid", stream.uid);
        message.getData().putString("cmd", stream.ServiceCmd);

        try {
            mServiceMessenger.send(message);
            result = true;
        } catch (Exception e) {
            WnsLog.e(TAG, "handlePush() send error. " + e.getMessage());
            // Unbinding clears mBound, so the next handlePush goes through init and binds again.
            release();
            WnsLog.i(TAG, "handlePush() ipc cmd=" + stream.ServiceCmd);
        }

        return result;
    }

    synchronized boolean init() {
        if (!mBound) {
            WnsLog.d(TAG, "start bindService");
            // A service intent must name its package: the group service is looked for in this app.
            mContext.bindService(new Intent("com.tencent.group.service.GroupPushService").setPackage(mContext.getPackageName()), mConnection,
                    Context.BIND_AUTO_CREATE);
            try {
                // Waits at most 20,000 ms and returns early on the notifyAll from
                // onServiceConnected. On a timeout or an interrupt, mBound is still false and init
                // reports failure.
                wait(20 * 1000);
            } catch (InterruptedException e) {
                WnsLog.e(TAG, "group handler bind failed", e);
            }
            WnsLog.d(TAG, "end bindService mBound = " + mBound);
        }
        return mBound;
    }

    public void release() {
        // Unbinds only when bound, so a second call in a row does nothing.
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
    }
}
