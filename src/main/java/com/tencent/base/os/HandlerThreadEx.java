package com.tencent.base.os;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Messenger;

/**
 * A started HandlerThread with a Handler that passes its messages to the given callback, and a
 * Messenger on that Handler for other processes.
 */
public class HandlerThreadEx {

	private final HandlerThread thread;
	private final Handler handler;
	private final Messenger messenger;

	public HandlerThreadEx(String name, boolean daemon, int priority, Handler.Callback callback) {
		thread = new HandlerThread(name, priority);
		thread.setDaemon(daemon);
		thread.start();
		handler = new Handler(thread.getLooper(), callback);
		messenger = new Messenger(handler);
	}

	public Handler getHandler() {
		return handler;
	}

	public Messenger getMessenger() {
		return messenger;
	}
}
