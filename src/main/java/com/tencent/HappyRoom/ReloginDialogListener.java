/*
 * Click handler for the relogin dialog that WnsLogObserver shows after a failed server login; any
 * button only dismisses the dialog.
 */
package com.tencent.HappyRoom;

import android.content.DialogInterface;

class ReloginDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final WnsLogObserver owner;

    ReloginDialogListener(WnsLogObserver wnslogobserver)
    {
        owner = wnslogobserver;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
