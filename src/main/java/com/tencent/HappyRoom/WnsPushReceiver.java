/*
 * Handles WNS pushes by decoding each non-null push as a UTF-8 UniAttribute. A forcelogout push
 * starts a relogin with no credentials and shows a forced-logout dialog whose button only
 * dismisses it. A pushtype of "1" while the game activity is not visible posts a status-bar
 * notification that reopens HRActivity. One push can match both checks, and each batch returns
 * true.
 */
package com.tencent.HappyRoom;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qq.jce.wup.UniAttribute;
import com.tencent.HappyRoom.utils.DialogUtils;
import com.tencent.base.Global;
import com.tencent.wns.data.PushData;
import com.tencent.wns.ipc.PushReceiver;

import org.cocos2dx.lib.Cocos2dxHelper;

public class WnsPushReceiver extends PushReceiver {

    @Override
    public void onWnsTimer(String key, boolean success) {
    }

    @Override
    public boolean onPushReceived(PushData[] pushData) {

        // A null array would make this loop throw; null entries inside it are skipped.
        for (PushData push : pushData) {
            if (push == null) {
                continue;
            }
            UniAttribute ua = new UniAttribute();
            ua.setEncodeName("utf-8");
            ua.decode(push.getData());
            String wnsPushType = (String) ua.get("wns_pushtype");
            String apolloPushType = (String) ua.get("pushtype");

            if ("forcelogout".equals(wnsPushType)) {
                String msg = (String) ua.get("msg");
                Log.i("WnsPushReceiver", "receive wns push = " + msg);

                // relogin logs out the stored session first; the null UIN, A1 and room are passed
                // on to its logout callback.
                WnsManager.getInstance().relogin(null, null, null);

                final Dialog alertDialog = DialogUtils.createForceLogoutDialog(new DismissClickListener(this));
                alertDialog.show();
            }

            if ("1".equals(apolloPushType) && !Cocos2dxHelper.isActivityVisible()) {
                String title = (String) ua.get("title");
                String content = (String) ua.get("content");



                Notification notification = new Notification();

                notification.icon = R.drawable.icon;
                notification.tickerText = content;

                notification.flags |= Notification.FLAG_AUTO_CANCEL;


                Intent intent = new Intent(Global.getContext(), HRActivity.class);
                // NEW_TASK is required when starting an activity from a non-activity context;
                // CLEAR_TOP brings an existing HRActivity forward instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pending = PendingIntent.getActivity(Global.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                notification.setLatestEventInfo(Global.getContext(), title, content, pending);


                NotificationManager manager = (NotificationManager) Global.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // With a fixed ID of 100, each new notification replaces the previous one instead
                // of adding another.
                int id = 100;
                manager.notify(id, notification);
            }
        }
        return true;
    }

}
