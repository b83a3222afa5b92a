/*
 * Receives the WNS service start result; the branch for Success has an empty body, so neither
 * outcome triggers any action here.
 */
package com.tencent.HappyRoom;

import com.tencent.wns.client.WnsServiceHost;

class ServiceStartListener implements WnsServiceHost.OnServiceStartListener {
    final HRActivity activity;

    ServiceStartListener(HRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceStarted(WnsServiceHost.ServiceStartResult err) {
        if (err == WnsServiceHost.ServiceStartResult.Success) {
        }
    }
}
