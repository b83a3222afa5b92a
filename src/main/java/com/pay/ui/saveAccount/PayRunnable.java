/*
 * Runnable that, when run, calls the static access$1800 on the activity it was built with.
 */
package com.pay.ui.saveAccount;

final class PayRunnable implements Runnable {
  private APSaveAccountInputNumActivity activity;
  
  private PayRunnable(APSaveAccountInputNumActivity activity) {
    this.activity = activity;
  }
  
  /**
   * The byte argument is ignored; this package-visible constructor only delegates to the private
   * one.
   */
  PayRunnable(APSaveAccountInputNumActivity activity, byte marker) {
    this(activity);
  }
  
  @Override
  public final void run() {
    APSaveAccountInputNumActivity.access$1800(this.activity);
  }
}
