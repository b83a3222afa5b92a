/*
 * Opens the payment service screen for whichever account is signed in when the task runs. It
 * copies the current UIN and skey from WnsManager into the manager, registers the manager as the
 * payment delegate, then launches the view with the chosen platform string and amount. Any
 * exception along the way is reported to HRPayManager as a failed payment.
 */
package com.tencent.HappyRoom;

import com.pay.api.APPayOpenService;

class PayLaunchTask implements Runnable {
    final HRPayManager manager;
    final int pfIndex;
    final int amount;
    PayLaunchTask(HRPayManager manager, int pfIndex, int amount) {
        this.manager = manager;
        this.pfIndex = pfIndex;
        this.amount = amount;
    }
    @Override
    public void run()  {
        try
        {
            // The account signed in now, not the one of the manager's first use.
            manager.userId = WnsManager.getInstance().getUinName();
            manager.userKey = new String(WnsManager.getInstance().getSkey());
            APPayOpenService.SetDelegate(manager);
            // pfIndex is one-based, so pfIndex 1 selects manager.pf[0]; the amount is passed as
            // decimal text, so 600 becomes "600".
            APPayOpenService.LaunchOpenServiceView
            (
                    manager.userId,
                    manager.userKey,
                    "uin",
                    "skey",
                    "1",
                    manager.pf[pfIndex - 1],
                    "pfKey",
                    "xxjzgw",
                    "黄钻",
                    R.drawable.icon,
                    "" + amount,
                    false,
                    ""
            );

        }
        catch ( Exception err )
        {
            HRPayManager.setPayResult(false);
        }

    }
}
