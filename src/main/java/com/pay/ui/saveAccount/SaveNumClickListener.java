/*
 * Click handler for the confirm button: it reports the trimmed number input, then starts payment
 * on the activity only if access$1900 returns true.
 */
package com.pay.ui.saveAccount;

import android.view.View;

import com.pay.tool.APDataReportManager;

final class SaveNumClickListener implements View.OnClickListener {
  private APSaveAccountInputNumActivity activity;
  
  SaveNumClickListener(APSaveAccountInputNumActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view) {
    String num = this.activity.numInput.getText().toString().trim();
    // The report is sent before the check, so it is recorded even when payment does not start; the
    // value is the input prefixed with "d", so " 50 " becomes "d50".
    APDataReportManager.getInstance().insertData("sdk.goods.sure", this.activity.saveType, null, "d" + num, null);
    if (APSaveAccountInputNumActivity.access$1900(this.activity))
      this.activity.doPay(); 
  }
}
