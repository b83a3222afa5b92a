package com.tencent.wns.service;

import android.os.Handler;
import android.os.Looper;

import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.protocol.Stream;
import com.tencent.wns.debug.WnsLog;

/**
 * What the service process knows of its client and of the app's state.
 */
public class WnsGlobal {

	static final String TAG = "WnsGlobal";

	/**
	 * The ordinal is the run mode the client hears with Const.Event.RUNTIME_CHANGED.
	 */
	public enum RuntimeState {
		Foreground, Background, PowerSaving
	}

	private static volatile Client client = null;

	private static volatile RuntimeState runtimeState = RuntimeState.Foreground;

	private static volatile String debugServer = null;

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private static final Runnable powerSaving = new Runnable() {
		public void run() {
			setRuntimeState(RuntimeState.PowerSaving);
		}
	};

	/**
	 * The client that called setClientInfo last, or null before any.
	 */
	public static Client getClient() {
		return client;
	}

	/**
	 * Every packet carries the client's AppID and QUA.
	 */
	public static void setClient(Client c) {
		client = c;
		Stream.AppID = c.getAppId();
		Stream.QUA = c.getQUA();
	}

	public static boolean isForeground() {
		return runtimeState == RuntimeState.Foreground;
	}

	public static RuntimeState getRuntimeState() {
		return runtimeState;
	}

	/**
	 * The app's background mode ("idle.timespan"): in the background, the service saves power once
	 * Const.Extra.DefBackgroundTimespan has passed there.
	 */
	static void setBackground(boolean background) {
		if (background == !isForeground()) {
			return;
		}
		handler.removeCallbacks(powerSaving);
		if (background) {
			handler.postDelayed(powerSaving, Const.Extra.DefBackgroundTimespan);
		}
		setRuntimeState(background ? RuntimeState.Background : RuntimeState.Foreground);
	}

	private static void setRuntimeState(RuntimeState state) {
		WnsLog.i(TAG, "runtime state " + runtimeState + " -> " + state);
		runtimeState = state;
		WnsNotify.sendEvent(Const.Event.RUNTIME_CHANGED, state.ordinal());
	}

	/**
	 * The access server the client asked for ("wns.debug.ip"): "ip:port" or a JSON object, as the
	 * client sent it; null for the usual servers.
	 */
	public static String getDebugServer() {
		return debugServer;
	}

	static void setDebugServer(String server) {
		debugServer = server;
	}
}
