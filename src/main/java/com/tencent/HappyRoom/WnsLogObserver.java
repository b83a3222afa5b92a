package com.tencent.HappyRoom;

import android.os.Message;

import com.tencent.HappyRoom.utils.DialogUtils;
import com.tencent.safemode.SafeModeManagerClient;
import com.tencent.wns.client.WnsClientLog;
import com.tencent.wns.client.WnsObserver;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.util.Map;

/**
 * Shared WNS observer. Of all its events, it acts only on failed server logins and on the server
 * config, whose safe-mode settings it hands to safe mode.
 */
final class WnsLogObserver extends WnsObserver {
    @Override
    public void onConfigUpdate(Map map) {
        SafeModeManagerClient.getInstance().updateCfg(map);
    }

    @Override
    public void onInternalError(int error, String errType) {
    }

    @Override
    public void onOtherEvent(Message message) {
    }

    @Override
    public void onServerLoginSucc(long uin, int result) {
    }

    @Override
    public void onServerLoginFailed(long uin, int errCode, String errMsg) {
        switch (errCode) {
        // Only the code logged as WNS_SSO_ERROR is handled: the account is logged in again with no
        // credentials and a force-logout dialog is shown. Other codes are ignored.
        case 3020:
            WnsClientLog.d("WnsClientInn", "login fail WNS_SSO_ERROR");
            WnsManager.getInstance().relogin(null, null, null);
            // Observers run on the event thread; the dialog is shown on the UI thread.
            final ReloginDialogListener listener = new ReloginDialogListener(this);
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.createForceLogoutDialog(listener).show();
                }
            });
            break;
        default:
            break;
        }
    }

    @Override
    public void onServerStateUpdate(int oldState, int newState) {
    }

    @Override
    public void onExpVersionLimit(int error, String cgiCmd, String defaultMsg) {
    }

    @Override
    public void onServiceConnected(long time) {
    }

    @Override
    public void onAuthFailed(String aid, int error) {
    }

    @Override
    public void onWnsHeartbeat(int heartbeatScore, long uin) {
    }

    @Override
    public void onSuicideTime(int servicePid) {
    }

    @Override
    public void onlineStateUpdate() {
    }
}
