package com.tencent.wns.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.base.Global;

/**
 * Wake-up alarms of the service process.
 */
public class WnsAlarm {

    static final String ACTION_MASTER = "com.tencent.wns.alarm.MASTER";
    static final String ACTION_SLAVE = "com.tencent.wns.alarm.SLAVE";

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
}
