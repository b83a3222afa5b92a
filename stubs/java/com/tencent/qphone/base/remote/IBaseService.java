// Stand-in for Mobile QQ's service interface com.tencent.qphone.base.remote.IBaseService; not Mobile QQ.
// No Mobile QQ runs here: asInterface only finds a service that lives in this process.
package com.tencent.qphone.base.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBaseService extends IInterface {

    void sendToServiceMsg(ToServiceMsg msg) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IBaseService {
        private static final String DESCRIPTOR = "com.tencent.qphone.base.remote.IBaseService";

        public static IBaseService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBaseService ? (IBaseService) local : null;
        }
    }
}
