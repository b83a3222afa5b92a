/*
 * Click handler for the forced-logout dialog that ForceLogoutRunnable builds; any button just
 * dismisses the dialog.
 */
package com.tencent.HappyRoom;

import android.content.DialogInterface;

class ForceLogoutDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final ForceLogoutRunnable owner;

    ForceLogoutDialogListener(ForceLogoutRunnable forcelogoutrunnable)
    {
        owner = forcelogoutrunnable;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
