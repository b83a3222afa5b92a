package com.tencent.wns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.tencent.safemode.SafeModeListener;
import com.tencent.safemode.SafeModeManagerClient;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.PushData;
import com.tencent.wns.data.push.BusinessPush;
import com.tencent.wns.data.push.BusinessPushListener;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.PUSHAPI.STMsg;

import java.util.ArrayList;

/**
 * The networking service, in the app's ":service" process. The client starts it, then binds it
 * and talks to its WnsBinder. Its start is the start safe mode judges, and it hears safe mode and
 * the business pushes, which it hands to the app.
 */
public class WnsMain extends Service implements SafeModeListener, BusinessPushListener {

	static final String TAG = Const.Tag.Main;

	@Override
	public void onCreate() {
		super.onCreate();
		WnsLog.i(TAG, "service created, pid=" + Process.myPid());
		WnsBinder.Instance.onServiceCreated();
		SafeModeManagerClient.getInstance().addListener(this);
		SafeModeManagerClient.getInstance().autoClearCache();
		BusinessPush.Instance().setListener(this);
	}

	/**
	 * The messages go to the app's push receiver; the push is then acknowledged.
	 */
	@Override
	public boolean notifyListener(long uin, ArrayList<STMsg> msgs) {
		PushData[] pushes = new PushData[msgs.size()];
		for (int i = 0; i < pushes.length; i++) {
			pushes[i] = new PushData(msgs.get(i).AddTime, msgs.get(i).Data);
		}
		WnsNotify.sendPush(pushes);
		return true;
	}

	/**
	 * The service has none of the features safe mode forbids.
	 */
	@Override
	public void notifyRestrict(int bit) {
	}

	/**
	 * A safe-mode report goes out with the access records: its key as the command, its value as
	 * the detail.
	 */
	@Override
	public void reportToMM(String key, String value) {
		Statistic statistic = AccessCollector.getInstance().create();
		statistic.setValue(10, key);
		statistic.setValue(17, value);
		AccessCollector.getInstance().collect(statistic);
		AccessCollector.getInstance().forceDeliver();
	}

	@Override
	public void exit() {
		stopSelf();
		Process.killProcess(Process.myPid());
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
