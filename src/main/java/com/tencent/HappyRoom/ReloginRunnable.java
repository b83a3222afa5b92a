package com.tencent.HappyRoom;

class ReloginRunnable
    implements Runnable
{
    final ReloginLogoutCallback callback;

    ReloginRunnable(ReloginLogoutCallback reloginlogoutcallback)
    {
        callback = reloginlogoutcallback;
    }

    @Override
    public void run()
    {
        // The target room becomes the payload that HrLoginCallback later parses as a long.
        WnsClientHolder.getInstance().getClient().authFastLoginA1(callback.wnsUin, callback.a1, new HrAuthCallback(callback.targetRoom));
    }
}
