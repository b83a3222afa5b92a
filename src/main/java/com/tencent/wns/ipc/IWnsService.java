/*
 * Binder contract between the client and the WNS service process. Proxy writes the interface token
 * and the arguments into a Parcel, transacts with the method's code and reads back the exception
 * header and the result. Stub.onTransact reads the arguments in the same order, calls the
 * service's implementation and writes the result. Proxy and onTransact must use the same argument
 * order and encoding for every code, and the codes must lie in the range that onTransact checks.
 * Tickets travel as a presence int followed by the Parcelable's fields; maps go through writeMap
 * and readHashMap.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;

import java.util.Map;

/**
 * What the client asks of the WNS service process. invoke carries the asynchronous commands
 * (Const.IPC codes), whose results come back through the IRemoteCallback; the rest answer at once.
 */
public interface IWnsService extends IInterface {

    /**
     * A round trip whose reply int is read back as a boolean; if the service process has died, the
     * transaction fails with a RemoteException instead.
     */
    boolean ping() throws RemoteException;

    /**
     * Bundle with the Client under "ipc.client.info" and the event Messenger under
     * "ipc.client.notifier". Returns the service pid, or Integer.MIN_VALUE to reject the client.
     */
    int setClientInfo(Bundle info) throws RemoteException;

    void setExtraParams(String key, String value) throws RemoteException;

    /**
     * callback may be null when no answer is wanted.
     */
    void invoke(int cmd, Bundle args, IRemoteCallback callback) throws RemoteException;

    /**
     * uin (Long) to name account (String).
     */
    @SuppressWarnings("rawtypes")
    Map getLoginedAccounts() throws RemoteException;

    /**
     * A null ticket crosses as a leading 0 (see writeParcelable), which the Proxy turns back into
     * null.
     */
    A2Ticket getA2Ticket(String nameAccount) throws RemoteException;

    /**
     * AccountInfo to A2Ticket.
     */
    @SuppressWarnings("rawtypes")
    Map getA2TicketList(String[] nameAccounts) throws RemoteException;

    B2Ticket getB2Ticket(long uin) throws RemoteException;

    void setPushState(long uin, boolean open, int qua) throws RemoteException;

    void setGuestMode(long uin, boolean guest) throws RemoteException;

    int getServerState() throws RemoteException;

    Map<String, Map<String, Object>> getConfig() throws RemoteException;

    int setTimer(String id, long beginDaily, long endDaily, boolean needWifi) throws RemoteException;

    /**
     * An id ending in "*" matches every timer with that prefix.
     */
    int removeTimer(String id) throws RemoteException;

    boolean checkTimer(String id) throws RemoteException;

    public static abstract class Stub extends Binder implements IWnsService {

        private static final String DESCRIPTOR = "com.tencent.wns.ipc.IWnsService";

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION. onTransact handles only codes from
         * TRANSACTION_ping to TRANSACTION_checkTimer as methods, so every method code must lie in
         * that range.
         */
        static final int TRANSACTION_ping = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setClientInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setExtraParams = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_invoke = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getLoginedAccounts = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getA2Ticket = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getA2TicketList = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getB2Ticket = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setPushState = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setGuestMode = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getServerState = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getConfig = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setTimer = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_removeTimer = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_checkTimer = IBinder.FIRST_CALL_TRANSACTION + 14;

        /**
         * Reads the Parcelables (Client, tickets, AccountInfo) that cross this interface.
         */
        private static final ClassLoader LOADER = IWnsService.class.getClassLoader();

        /**
         * attachInterface registers this object under DESCRIPTOR, so asInterface in the same
         * process finds it and uses no Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * null gives null; a binder of this process gives the object itself.
         */
        public static IWnsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWnsService) {
                return (IWnsService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered before the range check, since its code lies
            // outside the method codes.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the method range go to Binder's own handling, which returns false for
            // codes it does not know, without checking the token.
            if (code < TRANSACTION_ping || code > TRANSACTION_checkTimer) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checking the token once here covers every case below; a caller that wrote another
            // descriptor gets a SecurityException.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
            case TRANSACTION_ping: {
                boolean result = ping();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case TRANSACTION_setClientInfo: {
                // The loader lets the Bundle's Client be rebuilt in this process; a null Bundle
                // written by the Proxy reads back as null.
                int result = setClientInfo(data.readBundle(LOADER));
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case TRANSACTION_setExtraParams: {
                // Key then value, in the order the Proxy wrote them; either string may come
                // through as null.
                setExtraParams(data.readString(), data.readString());
                reply.writeNoException();
                break;
            }
            case TRANSACTION_invoke: {
                int cmd = data.readInt();
                Bundle args = data.readBundle(LOADER);
                invoke(cmd, args, IRemoteCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            }
            case TRANSACTION_getLoginedAccounts: {
                Map<?, ?> result = getLoginedAccounts();
                reply.writeNoException();
                // writeMap writes every key and value with writeValue, so each must be a type
                // Parcel can write, such as the Long and String of the account map.
                reply.writeMap(result);
                break;
            }
            case TRANSACTION_getA2Ticket: {
                // A null account name from the Proxy reaches the implementation as null.
                A2Ticket result = getA2Ticket(data.readString());
                reply.writeNoException();
                writeParcelable(reply, result);
                break;
            }
            case TRANSACTION_getA2TicketList: {
                // Reads back the array exactly as writeStringArray wrote it.
                Map<?, ?> result = getA2TicketList(data.createStringArray());
                reply.writeNoException();
                reply.writeMap(result);
                break;
            }
            case TRANSACTION_getB2Ticket: {
                B2Ticket result = getB2Ticket(data.readLong());
                reply.writeNoException();
                writeParcelable(reply, result);
                break;
            }
            case TRANSACTION_setPushState: {
                long uin = data.readLong();
                // Booleans cross as ints, and any nonzero int is true; the reads follow the
                // Proxy's write order: uin, open, qua.
                boolean open = data.readInt() != 0;
                setPushState(uin, open, data.readInt());
                reply.writeNoException();
                break;
            }
            case TRANSACTION_setGuestMode: {
                long uin = data.readLong();
                setGuestMode(uin, data.readInt() != 0);
                reply.writeNoException();
                break;
            }
            case TRANSACTION_getServerState: {
                int result = getServerState();
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case TRANSACTION_getConfig: {
                Map<String, Map<String, Object>> result = getConfig();
                reply.writeNoException();
                reply.writeMap(result);
                break;
            }
            case TRANSACTION_setTimer: {
                String id = data.readString();
                long beginDaily = data.readLong();
                long endDaily = data.readLong();
                // The arguments are read into locals in the Proxy's write order, with the int for
                // needWifi last.
                int result = setTimer(id, beginDaily, endDaily, data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case TRANSACTION_removeTimer: {
                int result = removeTimer(data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case TRANSACTION_checkTimer: {
                boolean result = checkTimer(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            }
            // Every method code ends here with true, which tells Binder the reply is filled in.
            return true;
        }

        /**
         * A leading 0 stands for null, 1 for a following object.
         */
        private static void writeParcelable(Parcel reply, android.os.Parcelable value) {
            // The Proxy reads this int before it calls the ticket's CREATOR, so both sides must
            // keep this framing.
            if (value == null) {
                reply.writeInt(0);
            } else {
                reply.writeInt(1);
                value.writeToParcel(reply, 0);
            }
        }

        /**
         * Client side: each method writes its arguments in the order onTransact reads them, and
         * reads the result in the order onTransact writes it.
         */
        private static class Proxy implements IWnsService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Every request starts with the interface token that the Stub checks with
             * enforceInterface.
             */
            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Sends data (recycled here) and returns the reply past its exception header; the
             * caller recycles the reply.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // readException throws any exception the remote side reported; after it, the
                    // reply's read position is at the result.
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    // On failure the caller never gets the reply, so it is recycled here before
                    // rethrowing.
                    reply.recycle();
                    throw e;
                } finally {
                    // data is recycled on every path, so callers must not touch it after call.
                    data.recycle();
                }
                return reply;
            }

            @Override
            public boolean ping() throws RemoteException {
                Parcel reply = call(TRANSACTION_ping, obtain());
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int setClientInfo(Bundle info) throws RemoteException {
                Parcel data = obtain();
                data.writeBundle(info);
                Parcel reply = call(TRANSACTION_setClientInfo, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setExtraParams(String key, String value) throws RemoteException {
                Parcel data = obtain();
                data.writeString(key);
                data.writeString(value);
                // With no result to read, the reply is recycled at once; its exception header was
                // already read in call.
                call(TRANSACTION_setExtraParams, data).recycle();
            }

            @Override
            public void invoke(int cmd, Bundle args, IRemoteCallback callback) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(cmd);
                data.writeBundle(args);
                // A null callback crosses as a null binder, which the Stub's asInterface turns
                // back into a null callback.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_invoke, data).recycle();
            }

            @Override
            @SuppressWarnings("rawtypes")
            public Map getLoginedAccounts() throws RemoteException {
                Parcel reply = call(TRANSACTION_getLoginedAccounts, obtain());
                try {
                    // readHashMap builds a HashMap with LOADER, so Parcelable keys and values such
                    // as account info and tickets can be rebuilt here.
                    return reply.readHashMap(LOADER);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public A2Ticket getA2Ticket(String nameAccount) throws RemoteException {
                Parcel data = obtain();
                data.writeString(nameAccount);
                Parcel reply = call(TRANSACTION_getA2Ticket, data);
                try {
                    // Reads the presence int that writeParcelable wrote, then the ticket's fields
                    // through its CREATOR.
                    return reply.readInt() != 0 ? A2Ticket.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            @SuppressWarnings("rawtypes")
            public Map getA2TicketList(String[] nameAccounts) throws RemoteException {
                Parcel data = obtain();
                // A null array is written as length -1, which the Stub's createStringArray reads
                // back as null.
                data.writeStringArray(nameAccounts);
                Parcel reply = call(TRANSACTION_getA2TicketList, data);
                try {
                    return reply.readHashMap(LOADER);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public B2Ticket getB2Ticket(long uin) throws RemoteException {
                Parcel data = obtain();
                // The uin goes as a long; the ticket comes back with the same presence framing as
                // getA2Ticket.
                data.writeLong(uin);
                Parcel reply = call(TRANSACTION_getB2Ticket, data);
                try {
                    return reply.readInt() != 0 ? B2Ticket.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setPushState(long uin, boolean open, int qua) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(uin);
                // Written in the order onTransact reads them: uin, open as 1 or 0, then qua.
                data.writeInt(open ? 1 : 0);
                data.writeInt(qua);
                call(TRANSACTION_setPushState, data).recycle();
            }

            @Override
            public void setGuestMode(long uin, boolean guest) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(uin);
                // guest goes as 1 or 0 after the uin, the order onTransact reads.
                data.writeInt(guest ? 1 : 0);
                call(TRANSACTION_setGuestMode, data).recycle();
            }

            @Override
            public int getServerState() throws RemoteException {
                Parcel reply = call(TRANSACTION_getServerState, obtain());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public Map<String, Map<String, Object>> getConfig() throws RemoteException {
                Parcel reply = call(TRANSACTION_getConfig, obtain());
                try {
                    // readHashMap yields a raw HashMap; it is assigned to the generic type without
                    // checking its entries.
                    return reply.readHashMap(LOADER);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int setTimer(String id, long beginDaily, long endDaily, boolean needWifi) throws RemoteException {
                Parcel data = obtain();
                data.writeString(id);
                data.writeLong(beginDaily);
                data.writeLong(endDaily);
                // needWifi goes last as 1 or 0, matching the read order in onTransact.
                data.writeInt(needWifi ? 1 : 0);
                Parcel reply = call(TRANSACTION_setTimer, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int removeTimer(String id) throws RemoteException {
                Parcel data = obtain();
                data.writeString(id);
                Parcel reply = call(TRANSACTION_removeTimer, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean checkTimer(String id) throws RemoteException {
                Parcel data = obtain();
                data.writeString(id);
                Parcel reply = call(TRANSACTION_checkTimer, data);
                try {
                    // Any nonzero reply int counts as true, matching the 1 or 0 that onTransact
                    // writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
