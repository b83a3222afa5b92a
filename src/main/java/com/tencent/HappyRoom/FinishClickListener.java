/*
 * Dialog button handler that finishes the activity it was built with, whichever button was
 * pressed, instead of only dismissing the dialog.
 */
package com.tencent.HappyRoom;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final HRActivity activity;
    FinishClickListener(HRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int buttonId) {
        activity.finish();
    }
}
