/*
 * Delivers local events and push notices to the app over two channels. The sendEvent overloads all
 * funnel into the four-argument form, which packs its arguments into an android Message and sends
 * it through the Messenger held in a static field. The push, reborn and timer methods instead
 * broadcast Intents carrying the action PUSH_ACTION through Global.sendBroadcast, so they do not
 * depend on the messenger. setMessenger must run before events can be delivered; until then
 * sendEvent only logs and returns false.
 */
package com.tencent.wns.service;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.base.Global;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.PushData;
import com.tencent.wns.debug.WnsLog;

import java.io.Serializable;

/**
 * 用于通知APP本地发生了一些事件
 * 
 */
public class WnsNotify {
	static final String TAG = "WnsNotify";
	
    /**
     * Built once at class load from the package name, so receivers must register for exactly
     * "wns.push.to." followed by that package name.
     */
    public static final String PUSH_ACTION = String.format("wns.push.to.%s", Global.getPackageName());
    
	/**
	 * Shared by every sendEvent call and null until setMessenger stores a value.
	 */
	private static Messenger CLIENT_MESSENGER = null;
	
	public static final boolean sendEvent(int what) {
		return sendEvent(what, 0, null);
	}
	
	public static final boolean sendEvent(int what, int failureCode) {
		return sendEvent(what, failureCode, null);
	}
	
	public static final boolean sendEvent(int what, int failureCode, Object extra) {
		return sendEvent(what, failureCode, extra, null);
	}
	
    /**
     * Returns true only when Messenger.send completes without a RemoteException; a null messenger
     * or a failed send both give false.
     */
    public static boolean sendEvent(int what, int failureCode, Object extra, String extra2) {
		boolean send = false;
		Messenger msger = getMessenger();
	    if (msger != null) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = failureCode;
			// The type of extra picks its slot: String goes to the "event.extra" string, Integer
			// to arg2, Long to the "event.extra" long, any other Serializable to the bundle. Any
			// other type is dropped. String, Integer and Long are themselves Serializable, so
			// their checks must stay ahead of the Serializable branch.
			if (extra != null) {
				if (extra instanceof String)
					msg.getData().putString("event.extra", extra.toString());
				else if (extra instanceof Integer)
					msg.arg2 = (Integer) extra;
				else if (extra instanceof Long)
					msg.getData().putLong("event.extra", ((Long)extra).longValue());
				else if (extra instanceof Serializable)
					msg.getData().putSerializable("event.extra", (Serializable) extra);
			}
			if (extra2 != null) {
				msg.getData().putString("event.extra2", extra2);
			}
	    	try {
	    		msger.send(msg);
	    		send = true;
			} catch (RemoteException e) {
				WnsLog.e(TAG, "sendEvent failed", e);
			}
		} else {
		    WnsLog.i(TAG, "sendEvent messenger is null" 
	    		    + " , event=" + what 
	    		    + ",arg1=" + failureCode 
	    		    + "obj=" + extra
	    		    + ",ext=" + extra2);
		}
	    return send;
	}
	
	/**
	 * Both push overloads rely on PushData.toIntent to fill the Intent, one for a single item and
	 * one for an array.
	 */
	public static void sendPush(PushData data) {
	    Intent intent = new Intent(PUSH_ACTION);
	    PushData.toIntent(intent, data);
	    Global.sendBroadcast(intent);
	}
	
    public static void sendPush(PushData[] dataArr) {
        Intent intent = new Intent(PUSH_ACTION);
        PushData.toIntent(intent, dataArr);
        Global.sendBroadcast(intent);
    }
	
    public static void sendReborn() {
        Intent intent = new Intent(PUSH_ACTION);
        intent.putExtra("push.type", Const.Push.TYPE_REBORN);
        Global.sendBroadcast(intent);
    }
 
    /**
     * Receivers read the timer id from "push.data" and the expiry flag from "push.expired".
     */
    public static void sendTimer(String timerId, boolean expired) {
        Intent intent = new Intent(PUSH_ACTION);
        intent.putExtra("push.type", Const.Push.TYPE_TIMER);
        intent.putExtra("push.data", timerId);
        intent.putExtra("push.expired", expired);
        Global.sendBroadcast(intent);
    }
    
	static void setMessenger(Messenger messenger) {
		CLIENT_MESSENGER = messenger;
	}
	
	public static Messenger getMessenger() {
		return CLIENT_MESSENGER;
	}
}
