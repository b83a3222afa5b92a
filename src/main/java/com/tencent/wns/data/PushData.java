package com.tencent.wns.data;

import android.content.Intent;

/**
 * One business push: the time it was added and its payload. A batch travels in an Intent as
 * "push.count" entries under "push.time<i>" and "push.data<i>".
 */
public class PushData {

    private final long time;
    private final byte[] data;

    public PushData(long time, byte[] data) {
        this.time = time;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public static void toIntent(Intent intent, PushData data) {
        toIntent(intent, new PushData[] { data });
    }

    /**
     * Also marks the Intent as a business push ("push.type" = 1).
     */
    public static void toIntent(Intent intent, PushData[] dataArr) {
        intent.putExtra(Const.Push.TypeField, Const.Push.TYPE_BIZ_PUSH);
        intent.putExtra(Const.Push.CountField, dataArr.length);
        for (int i = 0; i < dataArr.length; i++) {
            if (dataArr[i] != null) {
                intent.putExtra(Const.Push.TimeField + i, dataArr[i].time);
                intent.putExtra(Const.Push.DataField + i, dataArr[i].data);
            }
        }
    }

    /**
     * Entries that were null when sent come back as null.
     */
    public static PushData[] fromIntent(Intent intent) {
        PushData[] dataArr = new PushData[intent.getIntExtra(Const.Push.CountField, 0)];
        for (int i = 0; i < dataArr.length; i++) {
            if (intent.hasExtra(Const.Push.TimeField + i)) {
                dataArr[i] = new PushData(intent.getLongExtra(Const.Push.TimeField + i, 0),
                        intent.getByteArrayExtra(Const.Push.DataField + i));
            }
        }
        return dataArr;
    }
}
