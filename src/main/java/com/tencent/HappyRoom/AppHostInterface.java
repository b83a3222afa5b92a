/*
 * Supplies the shared base library with the app's version name and code, both read through
 * DeviceUtils, and accepts a crash-report user ID without storing or forwarding it.
 */
package com.tencent.HappyRoom;

import com.tencent.HappyRoom.utils.DeviceUtils;
import com.tencent.base.Global;

class AppHostInterface implements Global.HostInterface {
    final HRApplication application;

    AppHostInterface(HRApplication application) {
        this.application = application;
    }

    @Override
    public String getVersionName() {
        return DeviceUtils.getAppVersionName(application.getApplicationContext());
    }

    @Override
    public int getVersionCode() {
        return DeviceUtils.getAppVersionCode();
    }

    @Override
    public void setCrashReportUserID(String userID) {
    }
}
