package com.tencent.wns.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.base.Global;
import com.tencent.base.os.info.NetworkDash;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wake-up alarms of the service process, and the app's daily timers.
 */
public class WnsAlarm {

    static final String ACTION_MASTER = "com.tencent.wns.alarm.MASTER";
    static final String ACTION_SLAVE = "com.tencent.wns.alarm.SLAVE";

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * How often a due timer that waits for Wi-Fi looks again.
     */
    private static final long WIFI_RETRY = 60 * 1000L;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Map<String, Runnable> timers = new HashMap<String, Runnable>();

    /**
     * Cancels the alarms; safe in any process, as AlarmManager finds them by an equal Intent and
     * request code 0.
     */
    public static void stop() {
        AlarmManager alarmManager = (AlarmManager) Global.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(PendingIntent.getBroadcast(Global.getContext(), 0, new Intent(ACTION_MASTER),
                    PendingIntent.FLAG_IMMUTABLE));
            alarmManager.cancel(PendingIntent.getBroadcast(Global.getContext(), 0, new Intent(ACTION_SLAVE),
                    PendingIntent.FLAG_IMMUTABLE));
        }
    }

    /**
     * A timer that goes off once a day between beginDaily and endDaily (ms into the local day),
     * with Wi-Fi when needWifi: the app hears WnsNotify.sendTimer(id, false) then, or
     * sendTimer(id, true) when the day's window passed without it. An id set again is replaced.
     * Returns 0, or -1 for a window that is not within one day.
     */
    static synchronized int setTimer(final String id, final long beginDaily, final long endDaily,
            final boolean needWifi) {
        if (id == null || beginDaily < 0 || endDaily <= beginDaily || endDaily > DAY) {
            return -1;
        }
        removeTimer(id);
        Runnable timer = new Runnable() {
            private boolean done = false;

            public void run() {
                long now = System.currentTimeMillis() - startOfDay();
                long next;
                if (now < beginDaily) {
                    next = beginDaily - now;
                } else if (now >= endDaily) {
                    if (!done) {
                        WnsNotify.sendTimer(id, true);
                    }
                    done = false;
                    next = DAY - now + beginDaily;
                } else if (!done && (!needWifi || NetworkDash.isWifi())) {
                    WnsNotify.sendTimer(id, false);
                    done = true;
                    next = endDaily - now;
                } else {
                    next = done ? endDaily - now : Math.min(WIFI_RETRY, endDaily - now);
                }
                handler.postDelayed(this, next);
            }
        };
        timers.put(id, timer);
        handler.post(timer);
        return 0;
    }

    /**
     * An id ending in "*" removes every timer with that prefix. Returns how many were removed.
     */
    static synchronized int removeTimer(String id) {
        int removed = 0;
        for (Iterator<Map.Entry<String, Runnable>> it = timers.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Runnable> timer = it.next();
            if (matches(timer.getKey(), id)) {
                handler.removeCallbacks(timer.getValue());
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    static synchronized boolean checkTimer(String id) {
        for (String key : timers.keySet()) {
            if (matches(key, id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(String key, String id) {
        return id != null && (id.endsWith("*") ? key.startsWith(id.substring(0, id.length() - 1)) : key.equals(id));
    }

    private static long startOfDay() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
