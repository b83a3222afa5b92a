package com.tencent.wns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;

/**
 * The networking service, in the app's ":service" process. The client starts it, then binds it
 * and talks to its WnsBinder.
 */
public class WnsMain extends Service {

	static final String TAG = Const.Tag.Main;

	@Override
	public void onCreate() {
		super.onCreate();
		WnsLog.i(TAG, "service created, pid=" + Process.myPid());
		WnsBinder.Instance.onServiceCreated();
	}

	/**
	 * Returns what the client asks for under "onStartCommandReturn"; a restart by the system
	 * brings no intent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return intent == null ? START_STICKY_COMPATIBILITY
				: intent.getIntExtra("onStartCommandReturn", START_STICKY_COMPATIBILITY);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return WnsBinder.Instance;
	}
}
