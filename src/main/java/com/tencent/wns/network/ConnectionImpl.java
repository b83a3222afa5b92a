/*
 * Wraps a native networking library behind IConnection. The static initializer loads two native
 * libraries and records whether both loaded, and each instance registers a weak reference to
 * itself with native code through native_setup. Connection work such as connect, SendData and
 * start runs natively. Results come back through postEventFromNative, which unwraps the reference
 * and routes each event id to a forwarder that calls the single IConnectionCallback. PostMessage
 * pairs with OnMsgProc: an object is parked in a map under a reference number until native code
 * hands that number back. The constructor and the object overload of PostMessage skip native code
 * when isLibLoaded is false.
 */
package com.tencent.wns.network;

import android.util.SparseArray;

import com.tencent.base.os.Native;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.session.MsgProc;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionImpl implements IConnection {
	private static final String TAG = "ConnectionImpl";
	
    /**
     * Event ids that arrive as what in postEventFromNative; they must match the values the native
     * library sends, and msgMap names them for logging only.
     */
    private static final int MSG_ID_ON_START = 0;
    private static final int MSG_ID_ON_CONNECT = 1;
    private static final int MSG_ID_ON_DISCONNECT = 2;
    private static final int MSG_ID_ON_ERROR = 3;
    private static final int MSG_ID_ON_TIMEOUT = 4;
    private static final int MSG_ID_ON_RECV = 5;
    private static final int MSG_ID_ON_SENDBEGIN = 6;
    private static final int MSG_ID_ON_SENDEND = 7;
    private static final int MSG_ID_ON_MSGPROC = 8;

    // network-related fields
    private int mNativeContext; // accessed by native methods

    /**
     * Connection type given to the constructor; it stays 0 when the libraries failed to load,
     * since the constructor then skips setup.
     */
    private int mType = 0;

    /**
     * Handler used by OnMsgProc; each PostMessage call overwrites it, so replies go to the handler
     * passed with the latest post.
     */
    private MsgProc mMsgProc = null;

    /**
     * Receiver for every forwarded event; while it is null, each forwarder returns false and the
     * event is dropped.
     */
    private IConnectionCallback mCallback = null;

    /*
     * objects posted with messages, keyed by reference number
     */
    private ConcurrentHashMap<Integer, Object> mMsgObjectMap = new ConcurrentHashMap<Integer, Object>();

    /**
     * Source of reference numbers for mMsgObjectMap; starting at 1 leaves 0 free to mean that a
     * post carried no object.
     */
    private AtomicInteger mReferenceNo = new AtomicInteger(1);

    private static SparseArray<String> msgMap;

    private static volatile boolean mIsLoaded = false;

    static {
        
        try {
        		// Both libraries are required. If networkbase fails the first time but wnsnetwork
        		// then loads, networkbase is tried once more before the result is recorded.
        		boolean isFirstLoad = Native.loadLibrary("networkbase"); //首先load网络库依赖
        		boolean isSecondLoad = Native.loadLibrary("wnsnetwork");

            if (!isFirstLoad && isSecondLoad) {
                isFirstLoad = Native.loadLibrary("networkbase");
            }
            mIsLoaded = isFirstLoad && isSecondLoad;
            
            // native_init runs even when a load failed. If it cannot be linked, the
            // UnsatisfiedLinkError is caught below and mIsLoaded ends false, overriding an earlier
            // true result.
            native_init();
        } catch (UnsatisfiedLinkError e) {
        	WnsLog.e(TAG, "System.loadLibrary failed", e);
            mIsLoaded = false;
        } catch (Exception ex) {
        	WnsLog.e(TAG, "System.loadLibrary failed", ex);
            mIsLoaded = false;
        }

        WnsLog.i(TAG, "loadLibrary return " + mIsLoaded);

        msgMap = new SparseArray<String>();
        msgMap.put(MSG_ID_ON_START, "onStart");
        msgMap.put(MSG_ID_ON_CONNECT, "onConnect");
        msgMap.put(MSG_ID_ON_DISCONNECT, "onDisconnect");
        msgMap.put(MSG_ID_ON_ERROR, "onError");
        msgMap.put(MSG_ID_ON_TIMEOUT, "onTimeout");
        msgMap.put(MSG_ID_ON_RECV, "onRecv");
        msgMap.put(MSG_ID_ON_SENDBEGIN, "onSendBegin");
        msgMap.put(MSG_ID_ON_SENDEND, "onSendEnd");
        msgMap.put(MSG_ID_ON_MSGPROC, "onMsgProc");
    }

    private static final native void native_init();

    private final native void native_setup(Object connection_this, int type, int reuse);

    private final native void native_finalize();

    /**
     * Callers can test this before constructing; without the libraries, the native methods
     * declared here cannot be linked when they are called.
     */
    public static boolean isLibLoaded() {
        return mIsLoaded;
    }

    public ConnectionImpl(int connectionType) {
        if (mIsLoaded) {
            mType = connectionType;

            try {
                // Only a WeakReference reaches native code, so native state does not keep this
                // object alive, and postEventFromNative ignores events once the object has been
                // collected. Setup failures are logged and not rethrown.
                native_setup(new WeakReference<ConnectionImpl>(this), mType, 1);
            } catch (Throwable e) {
            	WnsLog.e(TAG, "native_setup failed", e);
            }
        }
    }

    @Override
    protected void finalize() {
        try {
            // Releases native state; the UnsatisfiedLinkError from an unloaded library is ignored
            // so finalization never throws.
            native_finalize();
        } catch (UnsatisfiedLinkError t) {
        }
    }

    public native boolean PostMessage(int message, int param, int timeout);

    @Override
    public boolean PostMessage(int message, Object param, int timeout, MsgProc msgProc) {
    	if (!mIsLoaded) {
        	WnsLog.e(TAG, "PostMessage failed:lib is unloaded");
            return false;
        }

        mMsgProc = msgProc;

        // A null param posts number 0 and stores nothing. Otherwise the object is stored under the
        // next number: the first two objects posted get 1 and 2. Native code later hands that
        // number back to OnMsgProc, which removes the entry.
        Integer paramNo = new Integer(0);
        if (param != null) {
            paramNo = mReferenceNo.getAndIncrement();

            mMsgObjectMap.put(paramNo, param);
        }

        try {
            // The Integer unboxes to the native int overload; an exception from native code is
            // logged and treated like a false result.
            if (PostMessage(message, paramNo, timeout)) {
                return true;
            }
        } catch (Throwable t) {
        	WnsLog.e(TAG, "postMessage failed", t);
        }

        // Not posted: the object is never handed back, so it is not kept.
        mMsgObjectMap.remove(paramNo);
        return false;
    }

    @Override
    public void setCallback(IConnectionCallback listener) {
        mCallback = listener;
    }

    @Override
    public String getServerIP() {
        return null; // TODO:implement it
    }

    @Override
    public int getServerPort() {
        return 0; // TODO:implement it
    }
    
    @Override
    public int getConnectionType() {
    	return mType;
    }

    @Override
    public native boolean connect(String serverIP, int serverPort, String proxyIP, int proxyPort,
            int timeout, int flag);

    @Override
    public native boolean disconnect();

    @Override
    public native boolean isRunning();

    @Override
    public native boolean SendData(byte[] bufTosend, int dwCookie, int nSendTimeOut, int nRecvTimeOut);

    @Override
    public native boolean isSendDone(int dwCookie);

    @Override
    public native void removeAllSendData();

    @Override
    public native void removeSendData(int dwCookie);

    @Override
    public native boolean start();

    @Override
    public native boolean stop();

    @Override
    public native void wakeUp();

    /*
     * native call out
     */

    @SuppressWarnings("unchecked")
	private static void postEventFromNative(Object connection_ref,
                                            int what, int arg1, int arg2, Object obj) {
        // Called from native code. What arg1, arg2 and obj mean depends on what. For CONNECT, a
        // nonzero arg1 means success and arg2 is the error code. For TIMEOUT they are cookie and
        // reason. For RECV, obj is a byte[]. For MSGPROC, arg1 is the message, obj the reference
        // number and arg2 the param. Exceptions are caught so none reach the native caller.
        try {
        	// The cast holds as long as native code passes back the reference given to
        	// native_setup. If the connection has been collected, get returns null and the event
        	// is ignored.
        	WeakReference<ConnectionImpl> connectionRef = (WeakReference<ConnectionImpl>)connection_ref;
        	ConnectionImpl connection = connectionRef.get();
        	
            if (connection == null) {
                return;
            }
            // The msgMap lookup only feeds the log; an unknown what logs null here and is then
            // reported by the default branch.
            WnsLog.v(TAG, "postEventFromNative msg:" + msgMap.get(what));
            
            switch (what) {
                case MSG_ID_ON_START:
                    connection.onStart();
                    break;
                case MSG_ID_ON_CONNECT:
                	connection.OnConnect(arg1 != 0, arg2);
                    break;
                case MSG_ID_ON_DISCONNECT:
                	connection.OnDisconnect();
                    break;
                case MSG_ID_ON_ERROR:
                	connection.onError(arg1);
                    break;
                case MSG_ID_ON_TIMEOUT:
                	connection.OnTimeOut(arg1, arg2);
                    break;
                case MSG_ID_ON_RECV:
                	connection.OnRecv((byte[])(obj));
                    break;
                case MSG_ID_ON_SENDBEGIN:
                	connection.onSendBegin(arg1);
                    break;
                case MSG_ID_ON_SENDEND:
                	connection.onSendEnd(arg1);
                    break;
                case MSG_ID_ON_MSGPROC:
                	connection.OnMsgProc(arg1, obj, arg2);
                    break;
                default:
                    WnsLog.e(TAG, "Unknown message type " + what);
                    break;
            }
        } catch (Exception e) {
        	WnsLog.e(TAG, "postEventFromNative Exception", e);
        }
    }

    /**
     * Log sink for native code: every line is written at debug level under the tag wnsnetwork,
     * whatever loglevel says.
     */
    public static void printLog(int loglevel, String szLog) {
    	 WnsLog.d("wnsnetwork", szLog);
    }

    /**
     * Each forwarder from here to onSendEnd passes its arguments unchanged to mCallback and
     * returns that result, or returns false when no callback is set.
     */
    public boolean onStart() {
        if (mCallback == null) {
            return false;
        } else {
            return mCallback.onStart();
        }
    }

    public boolean OnConnect(boolean result, int errCode) {
        if (mCallback == null) {
            return false;
        } else {
            return mCallback.OnConnect(result, errCode);
        }
    }

    public boolean OnDisconnect() {
        if (mCallback == null) {
            return false;
        } else {
            return mCallback.OnDisconnect();
        }
    }

    public boolean onError(int error) {
        if (mCallback == null) {
            return false;
        } else {
            return mCallback.onError(error);
        }
    }

    public boolean OnTimeOut(int dwCookie, int reason) {
        if (mCallback == null) {
            return false;
        } else {
            return mCallback.OnTimeOut(dwCookie, reason);
        }
    }

    public boolean OnRecv(byte[] recvBuffer) {
        if (mCallback == null) {
            return false;
        } else {
            return mCallback.OnRecv(recvBuffer);
        }
    }

    public boolean onSendBegin(int dwCookie) {
        if (mCallback == null) {
            return false;
        } else {
            return mCallback.onSendBegin(dwCookie);
        }
    }

    public boolean onSendEnd(int dwCookie) {
        if (mCallback == null) {
            return false;
        } else {
            return mCallback.onSendEnd(dwCookie);
        }
    }

    /**
     * m arrives as the reference number from PostMessage and is swapped for the stored object.
     * Removing the entry means each object is delivered at most once, and number 0 or an unknown
     * number yields null. The method returns true whenever a handler exists, whatever the handler
     * does.
     */
    public boolean OnMsgProc(int message, Object m, int param) {
    	if (mMsgProc == null) {
            return false;
        } else {
            m = mMsgObjectMap.remove(m);
            mMsgProc.OnMsgProc(message, m, param);
            return true;
        }
    }
}
