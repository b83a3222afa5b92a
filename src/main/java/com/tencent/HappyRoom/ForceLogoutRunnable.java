/*
 * Shows the forced-logout dialog when run; TransferResultCallback posts it to the UI thread after
 * WNS code 1907.
 */
package com.tencent.HappyRoom;

import com.tencent.HappyRoom.utils.DialogUtils;

class ForceLogoutRunnable
    implements Runnable
{
    final TransferResultCallback callback;

    ForceLogoutRunnable(TransferResultCallback transferresultcallback)
    {
        callback = transferresultcallback;
    }

    @Override
    public void run()
    {
        DialogUtils.createForceLogoutDialog(new ForceLogoutDialogListener(this)).show();
    }
}
