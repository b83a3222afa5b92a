/*
 * Dialog button handler that dismisses the dialog whose button was pressed, whichever button it
 * was; the push receiver's forced-logout dialog uses it.
 */
package com.tencent.HappyRoom;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final WnsPushReceiver receiver;
    DismissClickListener(WnsPushReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dlg, int buttonId) {
        dlg.dismiss();
    }
}
