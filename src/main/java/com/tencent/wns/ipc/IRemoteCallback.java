/*
 * Binder glue for a one-method reply channel. The side holding the binder gets a Proxy that
 * marshals the Bundle into a transaction; the receiver's Stub subclass unpacks it in onTransact
 * and calls onRemoteCallback. asInterface returns the local object when the binder lives in this
 * process, so such calls skip marshalling.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reply channel of one service call: the service answers through onRemoteCallback with the
 * result's Bundle.
 */
public interface IRemoteCallback extends IInterface {

    void onRemoteCallback(Bundle result) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteCallback {

        private static final String DESCRIPTOR = "com.tencent.wns.ipc.IRemoteCallback";

        /**
         * Proxy and Stub both use this code, so the two sides must agree on it.
         */
        static final int TRANSACTION_onRemoteCallback = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * null gives null; a binder of this process gives the object itself.
         */
        public static IRemoteCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Only a binder of this process holds the object that the Stub constructor registered
            // with attachInterface under DESCRIPTOR.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteCallback) {
                return (IRemoteCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onRemoteCallback:
                // Rejects a transaction whose leading token is not this DESCRIPTOR, the token that
                // Proxy writes first.
                data.enforceInterface(DESCRIPTOR);
                // The loader lets the result's Parcelables (tickets, account info) be read back.
                onRemoteCallback(data.readBundle(IRemoteCallback.class.getClassLoader()));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRemoteCallback(Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(result);
                    // Flags 0 make the call two-way: it blocks until the receiver's
                    // onRemoteCallback returns, and readException rethrows an exception the
                    // receiver reported.
                    remote.transact(TRANSACTION_onRemoteCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool whether or not the call threw.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
