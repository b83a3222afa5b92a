/*
 * After a WNS logout with result code 0, clears the stored session key and the account's saved
 * info; a failed logout leaves both in place.
 */
package com.tencent.HappyRoom;

import com.tencent.HappyRoom.utils.SharedPrefs;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

class LogoutOnlyCallback extends RemoteCallback.LogoutCallback
{
    /**
     * The account whose AccountDB entry is cleared; the constructor receives it as the session
     * key.
     */
    final String accountName;
    final WnsManager manager;

    LogoutOnlyCallback(WnsManager wnsmanager, String sessionKey)
    {
        manager = wnsmanager;
        accountName = sessionKey;
    }

    @Override
    public void onLogoutFinished(RemoteData.LogoutArgs logoutargs, RemoteData.LogoutResult logoutresult)
    {
        if (logoutresult.getResultCode() == 0)
        {
            SharedPrefs.putString("TENCENT_WNS_SESSION_KEY", null);
            AccountDB.clearAccountInfo(accountName);
        }
    }
}
