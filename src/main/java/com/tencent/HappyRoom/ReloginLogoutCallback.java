package com.tencent.HappyRoom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.HappyRoom.utils.SharedPrefs;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

/**
 * After logout, clears the stored session key and account, then retries a fast login when a uin is
 * present.
 */
class ReloginLogoutCallback
    extends RemoteCallback.LogoutCallback
{
    final String accountName;
    final String wnsUin;
    final WnsManager manager;
    final String targetRoom;
    final byte a1[];

    ReloginLogoutCallback(WnsManager wnsmanager, String sessionKey, String wnsUin, byte a1[], String targetRoom)
    {
        manager = wnsmanager;
        accountName = sessionKey;
        this.wnsUin = wnsUin;
        this.a1 = a1;
        this.targetRoom = targetRoom;
    }

    @Override
    public void onLogoutFinished(RemoteData.LogoutArgs logoutargs, RemoteData.LogoutResult logoutresult)
    {
        SharedPrefs.putString("TENCENT_WNS_SESSION_KEY", null);
        AccountDB.clearAccountInfo(accountName);
        WnsManager.nativeLogout();
        // The answer may come on a thread without a Looper, so the fast login starts 500 ms later
        // on the main thread.
        if (!TextUtils.isEmpty(wnsUin))
        {
            (new Handler(Looper.getMainLooper())).postDelayed(new ReloginRunnable(this), 500L);
        }
    }
}
