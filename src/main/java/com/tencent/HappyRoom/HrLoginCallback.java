/*
 * Handles the end of a WNS login. On success it tells safe mode, stores the account's nickname and
 * uin string in SharedPrefs, notifies WnsManager with the target room and tags crash reports with
 * the uin. Code 1 re-authenticates with the password signature through HrAuthCallback, keeping the
 * payload. Code 2 does nothing. Any other code counts a failure in safe mode and reports a failed
 * login.
 */
package com.tencent.HappyRoom;

import android.util.Log;

import com.tencent.HappyRoom.utils.CrashReporter;
import com.tencent.HappyRoom.utils.SharedPrefs;
import com.tencent.safemode.SafeModeManagerClient;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import org.cocos2dx.lib.Cocos2dxHelper;

class HrLoginCallback
    extends RemoteCallback.LoginCallback
{
    private Object payload;

    public HrLoginCallback()
    {
        payload = null;
    }

    public HrLoginCallback(Object obj)
    {
        payload = obj;
    }

    @Override
    public void onLoginFinished(RemoteData.LoginArgs loginargs, RemoteData.LoginResult loginresult)
    {
        int resultCode = loginresult.getResultCode();
        Log.w(WnsManager.TAG, (new StringBuilder()).append("[HrLoginCallback] onLoginFinished errCode ").append(resultCode).toString());
        String nameAccount = loginargs.getNameAccount();
        AccountInfo accountinfo = AccountDB.lastLoginAccount();
        if (resultCode == 0)
        {
            SafeModeManagerClient.getInstance().loginSucc();
            // With no account name or no stored account, a successful login sends no event at all.
            if (nameAccount != null && accountinfo != null)
            {
                long targetRoom;
                if (payload instanceof String)
                {
                    // The payload is the room number as text, so "1024" gives 1024. A non-numeric
                    // string throws NumberFormatException, and a payload that isn't a String means
                    // room 0.
                    targetRoom = Long.valueOf((String)payload).longValue();
                } else
                {
                    targetRoom = 0L;
                }
                SharedPrefs.putString("TENCENT_WNS_SESSION_NICKNAME", accountinfo.getNickName());
                // The session key stored here is the uin string; LogoutOnlyCallback clears it
                // after a successful logout.
                SharedPrefs.putString("TENCENT_WNS_SESSION_KEY", accountinfo.getUinStr());
                WnsManager.notifyLoginEvent(accountinfo.getUin(), accountinfo.getNickName(), targetRoom, resultCode);
                // Crash reporting needs the activity's application context, so it is skipped when
                // there is no activity.
                if (Cocos2dxHelper.getActivity() != null)
                {
                    CrashReporter.setUserId(Cocos2dxHelper.getActivity().getApplicationContext(), String.valueOf(accountinfo.getUin()));
                }
                Log.w(WnsManager.TAG, (new StringBuilder()).append("Login success! ").append(targetRoom).toString());
            }
        } else
        {
            switch (resultCode)
            {
            case 1:
                WnsClientHolder.getInstance().getClient().authPasswordSig(nameAccount, new HrAuthCallback(payload));
                break;
            case 2:
                break;
            default:
                SafeModeManagerClient.getInstance().loginFailInc();
                WnsManager.notifyLoginEvent(0, "", 0, resultCode);
                Log.w(WnsManager.TAG, "Login Failed");
                break;
            }
        }
    }
}
