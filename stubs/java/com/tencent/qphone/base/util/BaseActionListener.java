// Stand-in for Mobile QQ's answer listener com.tencent.qphone.base.util.BaseActionListener; not Mobile QQ.
package com.tencent.qphone.base.util;

import android.os.RemoteException;

import com.tencent.qphone.base.remote.FromServiceMsg;

public abstract class BaseActionListener {
    public abstract void onActionResult(FromServiceMsg msg) throws RemoteException;
}
