/*
 * Handles the answer to a WNS data transfer for one command. A clean answer with biz code 0 and a
 * body passes the bytes to WnsManager.setReceiveData under that command. A WNS error forces a
 * logout for code 1907, and any other code passes the flow id and code to
 * WnsManager.dispatchWithNumber.
 */
package com.tencent.HappyRoom;

import android.util.Log;

import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import org.cocos2dx.lib.Cocos2dxHelper;

class TransferResultCallback
    extends RemoteCallback.TransferCallback
{
    final String command;
    final WnsManager manager;

    TransferResultCallback(WnsManager wnsmanager, String command)
    {
        manager = wnsmanager;
        this.command = command;
    }

    @Override
    public void onTransferFinished(RemoteData.TransferArgs transferargs, RemoteData.TransferResult transferresult)
    {
        if (transferresult.getWnsCode() == 0)
        {
            // A non-zero biz code or a null body ends here with nothing reported.
            if (transferresult.getBizCode() == 0)
            {
                byte bizBuffer[] = transferresult.getBizBuffer();
                if (bizBuffer != null)
                {
                    try
                    {
                        Log.d(WnsManager.TAG, (new StringBuilder()).append("Java receive data command  = ").append(command).append(" resData len = ").append(bizBuffer.length).toString());
                        WnsManager.setReceiveData(command, bizBuffer);
                        return;
                    }
                    catch (Throwable throwable)
                    {
                        // A failure inside setReceiveData is logged and swallowed, so the caller
                        // gets no error signal.
                        Log.e(WnsManager.TAG, " decode failed!!!", throwable);
                    }
                    return;
                }
            }
        } else
        {
            // The transfer's extra must be the Integer flow id, or the cast throws.
            int flowId = ((Integer)transferargs.getExtra()).intValue();
            int wnsCode = transferresult.getWnsCode();
            if (wnsCode == 1907)
            {
                Log.i(WnsManager.TAG, "wns createForceLogout = ");
                manager.logout();
                // The dialog is built on the UI thread, and getActivity must return an activity
                // here.
                Cocos2dxHelper.getActivity().runOnUiThread(new ForceLogoutRunnable(this));
                return;
            } else
            {
                WnsManager.dispatchWithNumber(flowId, wnsCode);
                return;
            }
        }
    }
}
