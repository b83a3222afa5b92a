package com.tencent.HappyRoom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.HappyRoom.utils.SharedPrefs;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

/**
 * After logout, clears the stored session key and account, then retries a fast login when a key is
 * present.
 */
class ReloginLogoutCallback
    extends RemoteCallback.LogoutCallback
{
    final String accountName;
    final String fastLoginKey;
    final WnsManager manager;
    final String password;
    final byte ticket[];

    ReloginLogoutCallback(WnsManager wnsmanager, String s, String s1, byte abyte0[], String s2)
    {
        manager = wnsmanager;
        accountName = s;
        fastLoginKey = s1;
        ticket = abyte0;
        password = s2;
    }

    @Override
    public void onLogoutFinished(RemoteData.LogoutArgs logoutargs, RemoteData.LogoutResult logoutresult)
    {
        SharedPrefs.putString("TENCENT_WNS_SESSION_KEY", null);
        AccountDB.clearAccountInfo(accountName);
        WnsManager.nativeLogout();
        // The answer may come on a thread without a Looper, so the fast login starts 500 ms later
        // on the main thread.
        if (!TextUtils.isEmpty(fastLoginKey))
        {
            (new Handler(Looper.getMainLooper())).postDelayed(new ReloginRunnable(this), 500L);
        }
    }
}
