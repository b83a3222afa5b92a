/*
 * Dialog button handler whose click does nothing itself; any effect of the press comes only from
 * the dialog's own default handling.
 */
package com.tencent.HappyRoom;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final HRActivity activity;
    NoOpClickListener(HRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int buttonId) {
    }
}
