/*
 * Binds the client process to a separate background service over IPC, starting, rebinding and
 * restarting it as needed, and turns each request into a tracked remote call with a timeout.
 * Public request methods wrap their arguments in a RemoteCode, which registers with the timeout
 * thread and posts the actual invoke to the request thread. The service answers through the
 * RemoteCode binder callback, and whichever of the final reply or the timeout comes first finishes
 * the call. Connection state is guarded by the instance monitor, and threads needing the binder
 * block on SERVICE_LOCK until onServiceConnected wakes them. Service events arrive on the event
 * thread and, unless consumed locally, go to Observable observers.
 */
package com.tencent.wns.client;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.tencent.base.Global;
import com.tencent.base.debug.PerfLog;
import com.tencent.base.os.HandlerThreadEx;
import com.tencent.base.os.Native;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.RemoteCallback.AuthCallback;
import com.tencent.wns.ipc.RemoteCallback.LocalCallback;
import com.tencent.wns.ipc.RemoteCallback.LoginCallback;
import com.tencent.wns.ipc.RemoteCallback.LogoutCallback;
import com.tencent.wns.ipc.RemoteCallback.OAuthLocalCallback;
import com.tencent.wns.ipc.RemoteCallback.RegCallback;
import com.tencent.wns.ipc.RemoteCallback.RegGidCallback;
import com.tencent.wns.ipc.RemoteCallback.ReportLogCallback;
import com.tencent.wns.ipc.RemoteCallback.StatePassCallback;
import com.tencent.wns.ipc.RemoteCallback.TransferCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.ipc.RemoteData.AuthArgs;
import com.tencent.wns.ipc.RemoteData.LoginArgs;
import com.tencent.wns.ipc.RemoteData.LogoutArgs;
import com.tencent.wns.ipc.RemoteData.RegArgs;
import com.tencent.wns.ipc.RemoteData.RegGidArgs;
import com.tencent.wns.ipc.RemoteData.ReportLogArgs;
import com.tencent.wns.ipc.RemoteData.StatePassArgs;
import com.tencent.wns.ipc.RemoteData.TransferArgs;
import com.tencent.wns.service.WnsAlarm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * Observable so that callers receive service events as Message objects; ServiceConnection so that
 * the host itself is the callback passed to bindService.
 */
public class WnsServiceHost extends Observable implements ServiceConnection {

	public static final String TAG = "WnsClient";

	/**
	 * Used in two ways: as the millisecond cost above which clearing stale service records is
	 * reported, and as the maximum number of start attempts in remoteService().
	 */
	private static final int SERVICE_START_THRESHOLD = 100;

	private Client client;

	/**
	 * Process id returned by setClientInfo on connection; getServicePid reports -1 instead while
	 * no binder is held.
	 */
	private volatile int servicePid = Integer.MIN_VALUE;

	/**
	 * 从调用startService到onServiceConnected被调用的时间段&此时remoteService==null
	 */
	private volatile boolean serviceConnecting = false;
	/**
	 * Binder proxy to the service, null whenever not connected; set in onServiceConnected and
	 * cleared by stopService(Reason) and checkAndStopServiceRecord.
	 */
	private volatile IWnsService remoteService;

	/**
	 * 即使Service死了,只要调用startService,SERVICE_LOCK就会被新的Service notifyAll唤醒
	 */
	private volatile Object SERVICE_LOCK = new Object();

	/**
	 * True after a user start and false after a user stop; onServiceDisconnected schedules an
	 * automatic restart only while it is true.
	 */
	private volatile boolean userStartService = false;

	private HandlerThreadEx eventCenter;
	private HandlerThreadEx requestCenter;
	private HandlerThreadEx timeoutMonitor;

	/**
	 * Sent to the service as the onStartCommandReturn extra; only the three-argument startService
	 * overload sets it, so it keeps its last value (0 by default) for later starts.
	 */
	private int onStartCommandReturn;

	/**
	 * Runs on the event thread for each message the service sends to the Messenger handed over in
	 * onServiceConnected; messages that onServiceEvent does not consume are forwarded to
	 * observers.
	 */
	private Callback eventCallback = new Callback() {

		public boolean handleMessage(Message msg) {
			if (!onServiceEvent(msg)) {
				setChanged();
				notifyObservers(msg);
			}
			return false;
		}
	};

	private Callback requestCallback = new Callback() {

		public boolean handleMessage(Message msg) {
			return false;
		}
	};

	private Callback timeoutCallback = new Callback() {

		public boolean handleMessage(Message msg) {
			return false;
		}
	};

	/**
	 * Every RemoteCode with a callback that has not yet finished; guarded by its own monitor and
	 * drained by logout and by the restart after a disconnect.
	 */
	private HashSet<RemoteCode> remoteCodeSet;

	/**
	 * Counts disconnects since the last executed request; execute() resets it to 0, and automatic
	 * restarts stop once it reaches Const.IPC.MaxRestartTimes.
	 */
	private volatile int restartTimes = 0;

	/**
	 * Applied to each new connection in onServiceConnected when non-null.
	 */
	private String mDebugServer = null;

	/**
	 * Null means never set; otherwise it is forwarded as the idle.timespan parameter on each new
	 * connection.
	 */
	protected Boolean isBackground = null;

	/**
	 * Creates the three handler threads once; every later request, event and timeout runs on one
	 * of them.
	 */
	public WnsServiceHost(Client client) {
		long begin = System.currentTimeMillis();
		this.setClient(client);

		eventCenter = new HandlerThreadEx("Wns.Event.Notifier", true, Process.THREAD_PRIORITY_BACKGROUND, eventCallback);
		requestCenter = new HandlerThreadEx("Wns.Service.Invoker", true, Process.THREAD_PRIORITY_DEFAULT, requestCallback);
		timeoutMonitor = new HandlerThreadEx("Wns.Timeout.Monitor", true, Process.THREAD_PRIORITY_DEFAULT,
				timeoutCallback);

		remoteCodeSet = new HashSet<RemoteCode>();

		long end = System.currentTimeMillis();
		PerfLog.w("WnsServiceHost init cost=" + (end - begin));
	}

	/**
	 * Returns true when the message is consumed here, which keeps it from observers; only
	 * RUNTIME_CHANGED is consumed, passing arg1 as the run mode to the access collector.
	 */
	protected boolean onServiceEvent(Message msg) {
		boolean resu = false;
		if (msg.what == Const.Event.RUNTIME_CHANGED) {
			AccessCollector.getInstance().setRunMode(msg.arg1);
			resu = true;
		}
		return resu;
	}

	/**
	 * Starts the service in addition to binding it, so it stays a started service after unbinding
	 * until stopService is called.
	 */
	private void initService() {
		Intent intent = new Intent();
		WnsClientLog.v(TAG, "Service Prepared Flag = " + intent.getFlags());
		intent.putExtra("onStartCommandReturn", onStartCommandReturn);
		intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));

		ComponentName cn = Global.startService(intent);

		WnsClientLog.v(TAG, "Service Prepared as <" + cn + "> with flag = " + intent.getFlags());
		WnsClientLog.i(TAG, "Service prepared by startService(), and componentName is " + cn);
	}

	/**
	 * The listener here only logs, so the caller sees just the returned boolean.
	 */
	public boolean startService() throws Native.NativeException {
		return startService(false, new OnServiceStartListener() {

			public void onServiceStarted(ServiceStartResult ssresu) {
				WnsClientLog.v(TAG, "THE startService(void) is NOT supported from Now");
			}
		});
	}

	public boolean startService(OnServiceStartListener listener) {
		return startService(true, listener);
	}

	public boolean startService(boolean needNativeLibs, OnServiceStartListener needListener, int onStartCommandReturn) {
		this.onStartCommandReturn = onStartCommandReturn;
		return startService(needNativeLibs, needListener);
	}

	/**
	 * Exceptions from the start are logged and count as failure; the listener is called on the
	 * calling thread with Success or SystemError only.
	 */
	public boolean startService(boolean needNativeLibs, OnServiceStartListener needListener) {
		long begin = System.currentTimeMillis();
		boolean resu = false;
		try {
			resu = startService(Reason.UserCall);
		} catch (Exception e) {
			WnsClientLog.e(TAG, "startService(Reason.Restart) exception  :" + e.getMessage());
		}

		if (needListener != null) {
			needListener.onServiceStarted(resu ? ServiceStartResult.Success : ServiceStartResult.SystemError);
		}
		long end = System.currentTimeMillis();
		PerfLog.w("startService  cost=" + (end - begin));
		return resu;
	}

	public void stopService() {
		stopService(true);
	}

	public void stopService(boolean needKillProcess) {
		stopService(true, needKillProcess);
	}

	public void stopService(boolean needLogoutAll, boolean needKillProcess) {

		WnsClientLog.d(TAG, "Stop Service By User [ Logout = " + needLogoutAll + ", Kill = " + needKillProcess + " ]");

		// The logout is sent only if the binder answers a ping and has no callback; a
		// RemoteException is ignored so the stop still happens.
		if (needLogoutAll) {
			LogoutArgs args = new LogoutArgs(-1, null, true, true);
			if (isServiceAlive()) {
				try {
					remoteService.invoke(Const.IPC.Logout, args.toBundle(), null);
				} catch (RemoteException e) {
					;
				}
			}
		}

		stopService(Reason.UserCall);

		// Runs after the unbind, using the pid learned at the last connection.
		if (needKillProcess) {
			killService();
		}
	}

	/**
	 * Synchronized with onServiceConnected and stopService(Reason), so only one bind is in flight:
	 * while serviceConnecting is true a second call returns true without binding again. Stale
	 * records are cleared, the service is started, then bound; a failed bind is retried once after
	 * 100 ms.
	 */
	private boolean startService(Reason reason) {
		boolean resu = true;
		synchronized (this) {
			WnsClientLog.w(TAG, "Service START for " + reason);
			if (Reason.UserCall.equals(reason)) {
				userStartService = true;
			}
			if (serviceConnecting) {
				WnsClientLog.w(TAG, "I'm Connecting now, Take it Easy, Man?");
			} else {
				checkAndStopServiceRecord();
				initService();
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
				resu = Global.bindService(intent, this, Context.BIND_AUTO_CREATE);
				if (!resu) {
					WnsClientLog.i(TAG, "bindService() first time failed!!");
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
					}
					resu = Global.bindService(intent, this, Context.BIND_AUTO_CREATE);
					if (!resu) {
						WnsClientLog.i(TAG, "bindService() second time failed too!!");
						// After two failed binds the state is reset and onServiceConnected is
						// called with a null binder 200 ms later on the main thread; that call
						// fails, resets again and wakes threads waiting on SERVICE_LOCK.
						stopService(Reason.SystemFatal);
						new Handler(Global.getMainLooper()).postDelayed(new Runnable() {

							public void run() {
								WnsClientLog.i(TAG,
										"bindService() twice failed , then inform the client by called onServiceConnected()");
								onServiceConnected(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"),
										null);
							}
						}, 200);
						return false;
					}
				}
				WnsClientLog.i(TAG, "bindService() success!!");
				// Marks the window until onServiceConnected, which clears it, as does
				// stopService(Reason).
				if (resu) {
					serviceConnecting = true;
				}
			}
		}
		return resu;
	}

	/**
	 * Stops the alarm before killing; Process.killProcess only affects processes the caller is
	 * allowed to kill, such as ones sharing its uid.
	 */
	public void killService() {
		WnsClientLog.e(TAG, "Service[" + servicePid + "] will be Terminated");
		WnsAlarm.stop();
		android.os.Process.killProcess(servicePid);
	}

	public int getServicePid() {
		return remoteService != null ? servicePid : -1;
	}

	/**
	 * Called by the system after a bind, or directly with a null binder after a double bind
	 * failure. It pings the binder, registers the client and the event Messenger through
	 * setClientInfo, whose return is the service pid, then reapplies the debug server and
	 * background flag. Any exception resets state via stopService(ClientError).
	 */
	public void onServiceConnected(ComponentName className, IBinder iservice) {
		synchronized (this) {
			try {
				WnsClientLog.e(TAG, "onServiceConnected");
				if (serviceConnecting) {
					serviceConnecting = false;
				} else {
					WnsClientLog.e(TAG, "Ghost's Call? Nobody binds service but Callback here. WTF!!!");
				}
				remoteService = IWnsService.Stub.asInterface(iservice);
				boolean ready = remoteService.ping();
				if (!ready) {
					stopService(Reason.ClientError);
				}
				Bundle info = new Bundle();
				info.putParcelable("ipc.client.info", getClient());
				// This Messenger is how later service events reach eventCallback on the event
				// thread.
				info.putParcelable("ipc.client.notifier", eventCenter.getMessenger());
				servicePid = remoteService.setClientInfo(info);
				// Integer.MIN_VALUE from setClientInfo is treated as a refused registration.
				if (servicePid == Integer.MIN_VALUE) {
					stopService(Reason.ClientError);
				} else {
					if (mDebugServer != null) {
						WnsClientLog.i(TAG, "Set Debug Server => " + mDebugServer);
						remoteService.setExtraParams("wns.debug.ip", mDebugServer);
					}
					if (isBackground != null) {
						WnsClientLog.i(TAG, "Set background => " + isBackground);
						// Goes through the request thread like any other setter, so it is applied
						// after this connection completes.
						setExtraParams("idle.timespan", String.valueOf(isBackground));
					}
				}
			} catch (Exception e) {
				stopService(Reason.ClientError);
			}
			if (remoteService != null) {
				WnsClientLog.e(TAG, "onServiceConnected got a binder");
			}
			// Wakes every thread blocked in remoteService(), whether connecting succeeded or not;
			// each rechecks remoteService itself.
			synchronized (SERVICE_LOCK) {
				SERVICE_LOCK.notifyAll();
			}
		}
	}

	/**
	 * Only UserCall unbinds, stops the service and clears userStartService; every other reason
	 * just drops the binder and the connecting flag, leaving the binding in place.
	 */
	private void stopService(Reason reason) {
		synchronized (this) {
			try {
				WnsClientLog.w(TAG, "Service STOP for " + reason);
				serviceConnecting = false;
				if (Reason.UserCall.equals(reason)) {
					userStartService = false;
					Global.unbindService(this);
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
					Global.stopService(intent);
				}
			} catch (Exception ignor) {
			}
			remoteService = null;
		}
	}

	/**
	 * 检查并停掉服务的记录
	 */
	private void checkAndStopServiceRecord() {
		long begin = System.currentTimeMillis();
		ActivityManager mActivityManager = (ActivityManager) Global.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		// An entry in this package's ":service" process with pid 0 has no running process, so the
		// binding is dropped and the service stopped before a new start; only the first such entry
		// is handled.
		List<RunningServiceInfo> serviceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);

		if (serviceList != null) {
			for (RunningServiceInfo info : serviceList) {
				if (info.process.equals(Global.getContext().getPackageName() + ":service")) {

					if (info.pid == 0) {
						synchronized (this) {
							try {
								WnsClientLog.w(TAG, "Service STOP for stopServiceRecord");
								serviceConnecting = false;
								Global.unbindService(this);
								Intent intent = new Intent();
								intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
								WnsClientLog.w(TAG, "Service STOP for stopServiceRecord2");
								Global.stopService(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							remoteService = null;
						}
						break;
					}
				}
			}
			long cost = System.currentTimeMillis() - begin;
			WnsClientLog.w(TAG, "checkAndStopServiceRecord cost=" + cost);
			// Only scans costing more than SERVICE_START_THRESHOLD (100) ms are reported, and the
			// cost includes any stop done above.
			if (cost > SERVICE_START_THRESHOLD) {
				Statistic stat = Statistic.obtain();
				stat.setValue(9, 10000);
				stat.setValue(10, "wns.bind.clear.cost");
				stat.setValue(12, cost);
				AccessCollector.getInstance().collect(stat);
			}
		}
	}

	/**
	 * Each disconnect increments restartTimes and drops the binder. If the user had started the
	 * service, a task goes to the front of the timeout thread's queue: it fails calls already sent
	 * to the service with error 528, waits 500 ms, then restarts while restartTimes is below
	 * Const.IPC.MaxRestartTimes. Calls not yet sent stay pending for the next binder.
	 */
	public void onServiceDisconnected(ComponentName arg0) {
		synchronized (this) {
			restartTimes++;
			stopService(Reason.Disconnect);
			if (userStartService) {
				timeoutMonitor.getHandler().postAtFrontOfQueue(new Runnable() {

					public void run() {
						clearTimeoutMonitorExcept(528);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
						if (restartTimes < Const.IPC.MaxRestartTimes) {
							try {
								startService(Reason.Restart);
							} catch (Exception e) {
								WnsClientLog.e(TAG, "startService(Reason.Restart) exception  :" + e.getMessage());
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Checks only that a binder is held; isServiceAlive also pings it and treats any exception as
	 * dead.
	 */
	public boolean isServiceAvailable() {
		return remoteService != null;
	}

	public boolean isServiceAlive() {
		boolean alive = false;
		try {
			if (isServiceAvailable() && remoteService.ping()) {
				alive = true;
			}
		} catch (Exception ignor) {
			WnsClientLog.e(TAG, "Remote Service is Dead");
		}
		return alive;
	}

	/**
	 * Called from request-thread tasks. While no binder is held it calls startService(Restart) up
	 * to SERVICE_START_THRESHOLD (100) times, waiting up to 20 s on SERVICE_LOCK after a
	 * successful bind request, 1 s after a failed one and 5 s after an exception. Returns null if
	 * every attempt ends without a binder.
	 */
	public IWnsService remoteService() {
		if (remoteService == null) {
			int count = 0;
			while (remoteService == null && count++ < SERVICE_START_THRESHOLD) {
				try {
					boolean resu = startService(Reason.Restart);
					if (resu) {
						synchronized (SERVICE_LOCK) {
							try {
								SERVICE_LOCK.wait(1000 * 20);
							} catch (InterruptedException e) {
							}
						}
					} else {
						SystemClock.sleep(1000);
					}
				} catch (Exception e) {
					WnsClientLog.e(TAG, "startService(Reason.Restart) exception  :" + e.getMessage());
					SystemClock.sleep(5000);

				}
			}
			if (remoteService == null) {
				WnsClientLog.w(TAG, "wns service start failed , start count=" + count);
			}
		}
		return remoteService;
	}

	/**
	 * All remote invocations go through this one request thread, so they run in posting order, one
	 * at a time, off the caller's thread.
	 */
	protected void ASYNC(Runnable runnable) {
		requestCenter.getHandler().post(runnable);
	}

	protected void ASYNC(Runnable runnable, long millis) {
		requestCenter.getHandler().postDelayed(runnable, millis);
	}

	/**
	 * A timeout of 1 ms or less means no timer, though the call is still tracked. The call is both
	 * Runnable and token, so finishRemoteCall cancels exactly its timer. Example: timeout 30000
	 * posted at uptime 1000 runs RemoteCode.run() at uptime 31000 unless finished first.
	 */
	private void monitorRemoteCall(RemoteCode remoteCall) {
		if (remoteCall.getTimeout() > 1) {
			timeoutMonitor.getHandler().postAtTime(remoteCall, remoteCall,
					SystemClock.uptimeMillis() + remoteCall.getTimeout());
		}
		synchronized (remoteCodeSet) {
			remoteCodeSet.add(remoteCall);
		}
	}

	/**
	 * Reached from setFinished once per call; removes the timer and the set entry together under
	 * the set's monitor.
	 */
	private void finishRemoteCall(RemoteCode remoteCall) {
		synchronized (remoteCodeSet) {
			timeoutMonitor.getHandler().removeCallbacks(remoteCall, remoteCall);
			remoteCodeSet.remove(remoteCall);
		}
	}

	/**
	 * Copies and empties the set under its lock, then runs each call's timeout path outside it
	 * with the forced error code; calls that already finished skip their callback because run()
	 * checks isFinished.
	 */
	private void clearTimeoutMonitor(int forcedErrorCode) {
		Set<RemoteCode> temp = null;
		synchronized (remoteCodeSet) {
			temp = new HashSet<RemoteCode>(remoteCodeSet);
			remoteCodeSet.clear();
		}
		if (temp != null) {
			for (RemoteCode remoteCall : temp) {
				timeoutMonitor.getHandler().removeCallbacks(remoteCall, remoteCall);
				remoteCall.errorCode = forcedErrorCode;
				remoteCall.run();
			}
		}
	}

	/**
	 * Same as clearTimeoutMonitor but only for calls whose invoke has returned and which now wait
	 * for the reply; calls still queued or mid-invoke stay tracked.
	 */
	private void clearTimeoutMonitorExcept(int forcedErrorCode) {
		Set<RemoteCode> temp = null;
		synchronized (remoteCodeSet) {
			temp = new HashSet<RemoteCode>();
			Iterator<RemoteCode> itr = remoteCodeSet.iterator();
			while (itr.hasNext()) {
				RemoteCode rc = itr.next();
				if (rc.isWaitingRemote()) {
					temp.add(rc);
					itr.remove();
				}
			}
		}
		if (temp != null) {
			for (RemoteCode remoteCall : temp) {
				timeoutMonitor.getHandler().removeCallbacks(remoteCall, remoteCall);
				remoteCall.errorCode = forcedErrorCode;
				remoteCall.run();
			}
		}
	}

	/**
	 * Each request method wraps its args and callback in a RemoteCode with the default timeout
	 * unless stated otherwise and executes it.
	 */
	public void auth(AuthArgs args, AuthCallback callback) {
		new RemoteCode(Const.IPC.Auth, args, callback).execute();
	}

	/**
	 * Same command as auth; only the callback type differs.
	 */
	public void oauth(AuthArgs args, OAuthLocalCallback callback) {
		new RemoteCode(Const.IPC.Auth, args, callback).execute();
	}

	public void register(RegArgs args, RegCallback callback) {
		new RemoteCode(Const.IPC.Register, args, callback).execute();
	}

	public void statePass(StatePassArgs args, StatePassCallback callback) {
		new RemoteCode(Const.IPC.StatePass, args, callback).execute();
	}

	public void login(LoginArgs args, LoginCallback callback) {
		new RemoteCode(Const.IPC.Login, args, callback).execute();
	}

	public void transfer(TransferArgs args, TransferCallback callback) {
		// The local timer gets the request's own timeout plus Const.IPC.TransferAsyncTimeoutEx.
		new RemoteCode(Const.IPC.Transfer, args, callback, args.getTimeout() + Const.IPC.TransferAsyncTimeoutEx).execute();
	}
	
	public void transferAnonymous(TransferArgs args, TransferCallback callback) {
		new RemoteCode(Const.IPC.TransferAnony, args, callback, args.getTimeout() + Const.IPC.TransferAsyncTimeoutEx).execute();
	}

	public void regGid(RegGidArgs args, RegGidCallback callback) {
		new RemoteCode(Const.IPC.RegGid, args, callback).execute();
	}

	public void reportLog(ReportLogArgs args, ReportLogCallback callback) {
		new RemoteCode(Const.IPC.ReportLog, args, callback).execute();
	}
	
	/**
	 * Reuses the report-log argument and callback types under the upload command.
	 */
	public void uploadFile(ReportLogArgs args, ReportLogCallback callback) {
		new RemoteCode(Const.IPC.UploadFile, args, callback).execute();
	}

	/**
	 * Every pending call is failed with error 583 before the logout is queued, so any later reply
	 * to those calls is ignored; the logout then gets a longer timeout when the server is to be
	 * told.
	 */
	public void logout(LogoutArgs args, LogoutCallback callback) {
		WnsClientLog.w(TAG, "Clear All Pendin' Request For LOGOUT");
		clearTimeoutMonitor(583);
		long timeout = Const.IPC.LogoutAsyncTimeout;
		if (args.isTellServer()) {
			timeout = Const.IPC.LogoutAsyncTellServerTimeout;
		}
		new RemoteCode(Const.IPC.Logout, args, callback, timeout).execute();
	}

	@SuppressWarnings("unchecked")
	public Map<Long, String> getLoginedAccounts() {
		// Returns null when not connected, on a RemoteException, or when the result is not a Map.
		if (isServiceAvailable()) {
			try {
				return (Map<Long, String>) remoteService.getLoginedAccounts();
			} catch (RemoteException ignor) {
			} catch (ClassCastException e) {
				WnsClientLog.e(TAG, "Cannot use the Map", e);
			}
		}
		return null;
	}

	/**
	 * 
	 * @param nameAccount 帳號
	 */
	public A2Ticket getA2Ticket(String nameAccount) {
		A2Ticket resu;
		if (isServiceAvailable()) {
			try {
				// Each successful remote read is written to the local cache; no binder or a
				// RemoteException falls back to that cache.
				resu = remoteService.getA2Ticket(nameAccount);
				AccountDB.cacheA2Ticket(nameAccount, resu);
				WnsClientLog.i(TAG, "getA2 from wns " + (resu == null));
				return resu;
			} catch (RemoteException e) {
			}
		}
		WnsClientLog.i(TAG, "getA2 from db cache");
		resu = AccountDB.getCachedA2Ticket(nameAccount);
		return resu;
	}



	/**
	 * When connected, asks the service for tickets of every locally listed account, returning null
	 * without asking if that list is empty; otherwise, or on failure, returns the cached list.
	 */
	public HashMap<AccountInfo, A2Ticket> getA2TicketList() {
		if (isServiceAvailable()) {
			List<AccountInfo> accounts = AccountDB.getAccountList();
			int len = accounts == null ? 0 : accounts.size();
			if (len < 1) {
				return null;
			}
			String nameAccounts[] = new String[len];
			for (int i = 0; i < len; i++) {
				nameAccounts[i] = accounts.get(i).getNameAccount();
			}
			try {
				return (HashMap<AccountInfo, A2Ticket>)remoteService.getA2TicketList(nameAccounts);
			} catch (RemoteException ignor) {
			} catch (ClassCastException e) {
			}
		}
		return AccountDB.getCachedA2TicketList();
	}

	/**
	 * Rejects Const.LoginType.NONE first; the remote lookup uses only uin, and loginType matters
	 * only for the cache fallback.
	 */
	public B2Ticket getB2Ticket(long uin, int loginType) {
		if( loginType == Const.LoginType.NONE ){
			throw new IllegalArgumentException("please use proper loginType , see Const.LoginType for more info");
		}
		
		B2Ticket resu;
		if (isServiceAvailable()) {
			try {
				resu = remoteService.getB2Ticket(uin);
				WnsClientLog.i(TAG, "getB2 from wns " + (resu == null));
				return resu;
			} catch (RemoteException ignor) {
			}
		}
		 WnsClientLog.i(TAG, "getB2 from db cache ");
		resu = AccountDB.getCachedB2Ticket(uin,loginType);
		return resu;
	}
	
	/**
	 * 
	 * @param uin
	 * @deprecated please use getB2Ticket(long uin, int loginType)
	 */
	@Deprecated
	public B2Ticket getB2Ticket(long uin) {
		return getB2Ticket(uin, Const.LoginType.WNS);
	}

	/**
	 * A uid that does not parse as a long is logged and yields null; a numeric uid with loginType
	 * NONE still throws.
	 */
	public B2Ticket getB2Ticket(String uid, int loginType) {
		B2Ticket resu = null;
		try {
			resu = getB2Ticket(Long.parseLong(uid), loginType);
		} catch (NumberFormatException e) {
			WnsClientLog.e(TAG, "getB2Ticket with invalid uid", e);
		}
		return resu;
	}

	/**
	 * Like the other setters, runs on the request thread and waits in remoteService() for a
	 * binder, dropping the call if none arrives.
	 */
	public void setPushState(final long uin, final boolean open, final int qua) {
		ASYNC(new Code() {

			public void code() throws RemoteException {
				IWnsService remote = remoteService();
				if (remote != null) {
					remote.setPushState(uin, open, qua);
				}
			}
		});
	}

	public void setExtraParams(final String command, final String params) {
		long begin = System.currentTimeMillis();
		ASYNC(new Code() {

			public void code() throws RemoteException {
				IWnsService remote = remoteService();
				if (remote != null) {
					remote.setExtraParams(command, params);
				}
			}
		});
		// The logged cost covers only posting the task, not the remote call.
		long end = System.currentTimeMillis();
		PerfLog.w("setExtraParams cost=" + (end - begin));
	}

	/**
	 * 免登模式
	 * 
	 * @param uin
	 * @param guest 免登
	 */
	public void setGuestMode(final long uin, final boolean guest) {
		ASYNC(new Code() {

			public void code() throws RemoteException {
				WnsClientLog.i(TAG, "setGuestMode: uin=" + uin + "  ,  guestMode: " + guest);
				IWnsService remote = remoteService();
				if (remote != null) {
					remote.setGuestMode(uin, guest);
				}
			}
		});
	}

	/**
	 * Reports NotConnected when there is no binder or the call fails.
	 */
	public int getServerState() {
		if (isServiceAvailable()) {
			try {
				return remoteService.getServerState();
			} catch (RemoteException ignor) {
			}
		}
		return Const.ServerState.NotConnected;
	}

	/**
	 * Null when there is no binder or the call fails.
	 */
	public Map<String, Map<String, Object>> getConfigMap() {
		if (isServiceAvailable()) {
			try {
				return remoteService.getConfig();
			} catch (RemoteException ignor) {
			}
		}
		return null;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public void setDebugServer(String server) {
		this.mDebugServer = server;
	}

	/**
	 * Base for request-thread tasks. A DeadObjectException drops the binder and reruns the whole
	 * task, whose next remoteService() call starts and rebinds the service; other RemoteExceptions
	 * are only logged.
	 */
	protected abstract class Code implements Runnable {

		public void run() {
			try {
				code();
			} catch (DeadObjectException e) {
				stopService(Reason.RemoteDead);
				run();
			} catch (RemoteException e) {
				WnsClientLog.e(TAG, "Remote Code Exception : ", e);
			}
		}

		public abstract void code() throws RemoteException;
	}

	/**
	 * One asynchronous request: a binder callback the service replies through and a Runnable the
	 * timeout runs. Both paths lock the instance and check finished, so the local callback gets
	 * replies until one is final or onTimeout fires once, and nothing after.
	 */
	protected class RemoteCode extends IRemoteCallback.Stub implements Runnable {
		private int cmd;
		private RemoteData args;
		private LocalCallback callback;
		private long timeout = Const.IPC.DefAsyncTimeout;
		protected volatile boolean finished = false;
		protected volatile boolean isWaitingRemote = false;

		/**
		 * Passed to onTimeout; stays 528 for a real timeout and is overwritten by the clear
		 * methods before they run the call.
		 */
		public int errorCode = 528;

		public RemoteCode(int cmd, RemoteData args, LocalCallback callback, long timeout) {
			this.setCmd(cmd);
			this.setArgs(args);
			this.setCallback(callback);
			this.setTimeout(timeout);
			this.setFinished(false);
		}

		public RemoteCode(int cmd, RemoteData args, LocalCallback callback) {
			this(cmd, args, callback, Const.IPC.DefAsyncTimeout);
		}

		/**
		 * Resetting restartTimes lets a new request re-enable automatic restarts; calls without a
		 * callback are neither tracked nor timed.
		 */
		public void execute() {
			restartTimes = 0;
			if (callback != null) {
				monitorRemoteCall(this);
			}
			ASYNC(new Code() {

				public void code() throws RemoteException {
					// Skipped if the call timed out or was force-finished while queued.
					if (!isFinished()) {
						IWnsService remote = remoteService();
						if (remote != null) {
							// isWaitingRemote turns true only after invoke returns, so a
							// disconnect during the invoke does not fail this call in
							// clearTimeoutMonitorExcept.
							setWaitingRemote(false);
							remote.invoke(cmd, getArgs().toBundle(), RemoteCode.this);
							setWaitingRemote(true);
						} else {
							timeoutMonitor.getHandler().removeCallbacks(this, this);
							// With no binder after all start attempts, the call fails at once
							// through its timeout path, which also cancels its timer via
							// setFinished.
							RemoteCode.this.run();
						}
					}
				}
			});
		}

		public void onRemoteCallback(Bundle callbackBundle) throws RemoteException {
			// The timeout thread may already have finished this call; exceptions from the callback are swallowed
			try {
				synchronized (RemoteCode.this) {
					if (callback != null && !isFinished()) {
						// The callback returns whether the reply is final; false leaves the call
						// open for more replies and keeps its timer.
						boolean finish = callback.onRemoteCallback(args, callbackBundle);
						setFinished(finish);
					}
				}
			} catch (Exception e) {
				WnsClientLog.e("Binder", "Remote Exception Protection : ", e);
			}

		}

		/**
		 * Timeout path, run by the timeout thread when the timer fires, or directly by the clear
		 * methods and execute.
		 */
		public void run() {
			synchronized (RemoteCode.this) {
				if (callback != null && !isFinished()) {
					setFinished(true);
					callback.onTimeout(args, errorCode);
				}
			}
		}

		public final RemoteData getArgs() {
			return args;
		}

		public final void setArgs(RemoteData args) {
			this.args = args;
		}

		public final LocalCallback getCallback() {
			return callback;
		}

		public final void setCallback(LocalCallback callback) {
			this.callback = callback;
		}

		public final int getCmd() {
			return cmd;
		}

		public final void setCmd(int cmd) {
			this.cmd = cmd;
		}

		public void setTimeout(long timeout) {
			this.timeout = timeout;
		}

		public long getTimeout() {
			return timeout;
		}

		public boolean isFinished() {
			synchronized (this) { // 强制获取从本地内存，而不是从CPU寄存器
				return finished;
			}
		}

		/**
		 * Only a change from false to true calls finishRemoteCall, so repeated finishes do nothing
		 * and the timer and set entry are removed once.
		 */
		public void setFinished(boolean finished) {
			boolean refresh = false;
			synchronized (this) {
				if (this.finished != finished) {
					this.finished = finished;
					refresh = finished;
				}
			}
			// Should Not in the Code-Block of SYNCHRONIZED, or DEADLOCK may occur.
			if (refresh) {
				finishRemoteCall(this);
			}
		}

		public boolean isWaitingRemote() {
			return isWaitingRemote;
		}

		public void setWaitingRemote(boolean isWaitingRemote) {
			this.isWaitingRemote = isWaitingRemote;
		}
	}

	/**
	 * UserCall is the only value that changes behavior; toString gives the description used in the
	 * start and stop log lines.
	 */
	private enum Reason {
		UserCall("用户调用"), Restart("断开后重连"), Disconnect("服务主动断开"), ClientError("发生错误断开"), RemoteDead("服务挂了"), SystemFatal("服务启动失败");

		private String reason;

		Reason(String reason) {
			this.reason = reason;
		}

		public String toString() {
			return reason;
		}
	}

	/**
	 * startService here produces only Success and SystemError.
	 */
	public enum ServiceStartResult {
		Success, SystemError, NativeDownloadFailed, NativeUnzipFailed, NativeLoadFailed;
	}

	public interface OnServiceStartListener {
		public void onServiceStarted(ServiceStartResult ssresu);
	}

	/**
	 * The service's integer result is only logged; nothing reaches the caller.
	 */
	public void setTimer(final String id,final long beginDaily,final long endDaily ,final boolean needWifi) {
		this.ASYNC(new Code() {

			@Override
			public void code() throws RemoteException {
				IWnsService remote = remoteService();
				if (remote != null) {
					int re = remote.setTimer(id, beginDaily, endDaily, needWifi);
					WnsClientLog.i(TAG, "set wns Timer=" + re + ", id=" + id + ",start="+beginDaily+",end="+endDaily+",now="+java.lang.System.currentTimeMillis());
				}
			}
		});
	}

	public void removeTimer( final String id) {
		this.ASYNC(new Code() {

			@Override
			public void code() throws RemoteException {
				IWnsService remote = remoteService();
				if (remote != null) {
					int re = remote.removeTimer(id);
					WnsClientLog.i(TAG, "remove wns Timer=" + re + ",id=" + id);
				}
			}
		});
	}

	/**
	 * Returns false when not connected or the call fails, the same as for a timer the service
	 * reports absent.
	 */
	public boolean checkTimer( String id) {
		if (isServiceAvailable()) {
			try {
				return remoteService.checkTimer(id);
			} catch (RemoteException e) {
			}
		}
		return false;
	}
}
