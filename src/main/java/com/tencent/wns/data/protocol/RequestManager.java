package com.tencent.wns.data.protocol;

import com.tencent.base.data.Convert;
import com.tencent.wns.data.Error;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.NoneCryptor;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The requests of one session: pending ones (queued, not packed yet) and those packed and handed
 * to the connection, which wait for the reply with the same seqNo. Every request ends exactly
 * once: with its reply, a server error, a timeout, or a forced end.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";

    private final RequestManagerSink mSink;
    private final Map<Integer, Request> mPending = new ConcurrentHashMap<Integer, Request>();
    private final Map<Integer, Request> mSent = new ConcurrentHashMap<Integer, Request>();

    private volatile long mSessionId = 0;
    /**
     * The session id was set since the last packet: that packet carries the client's QUA and SDK
     * version again.
     */
    private volatile boolean mSessionChanged = true;
    private volatile boolean mSessionIdSupported = true;

    public RequestManager(RequestManagerSink sink) {
        mSink = sink;
    }

    public void addPendingRequest(Request request) {
        mPending.put(request.getSeqNo(), request);
    }

    /**
     * The request if it was pending, else null.
     */
    public Request removePendingRequest(Request request) {
        return mPending.remove(request.getSeqNo());
    }

    public void setSessionId(long sessionId) {
        mSessionId = sessionId;
        mSessionChanged = true;
    }

    public void setSessionIdSupported(boolean supported) {
        mSessionIdSupported = supported;
    }

    /**
     * Packs the request and keeps it waiting for its reply; null when it cannot be packed.
     */
    public byte[] handleRequest(Request request) {
        boolean withSessionId = mSessionIdSupported && request.requestSessionIdSupported();
        byte[] packet = request.executeRequest(withSessionId ? mSessionId : 0, mSessionChanged || !withSessionId);
        if (packet != null) {
            mSessionChanged = false;
            mSent.put(request.getSeqNo(), request);
        }
        return packet;
    }

    public boolean isEmpty() {
        return mPending.isEmpty() && mSent.isEmpty();
    }

    public int getWeight() {
        return mPending.size() + mSent.size();
    }

    public boolean isAllSendDone() {
        for (Integer seqNo : mSent.keySet()) {
            if (!mSink.isSendDone(seqNo)) {
                return false;
            }
        }
        return mPending.isEmpty();
    }

    public boolean onSendBegin(int seqNo) {
        return mSent.containsKey(seqNo);
    }

    /**
     * A request that needs no response is done here.
     */
    public boolean onSendEnd(int seqNo) {
        Request request = mSent.get(seqNo);
        if (request != null && !request.mNeedResponse && mSent.remove(seqNo) != null) {
            request.requestSuccess(null);
        }
        return request != null;
    }

    /**
     * Drops the handshake without telling its listener.
     */
    public void removeHandshakeRequest() {
        for (Map<Integer, Request> requests : Arrays.asList(mPending, mSent)) {
            for (Iterator<Request> it = requests.values().iterator(); it.hasNext(); ) {
                if (COMMAND.WNS_HANDSHAKE.equals(it.next().getCommand())) {
                    it.remove();
                }
            }
        }
    }

    public void forceAllTimeout(int errCode, String errMsg) {
        for (Map<Integer, Request> requests : Arrays.asList(mPending, mSent)) {
            for (Integer seqNo : requests.keySet()) {
                fail(requests, seqNo, errCode, errMsg);
            }
        }
    }

    /**
     * The connection went: the requests still waiting for a reply are sent again.
     */
    public void remainRequest() {
        for (Integer seqNo : mSent.keySet()) {
            Request request = mSent.remove(seqNo);
            if (request != null) {
                mSink.reSend(request);
            }
        }
    }

    /**
     * Nothing came back in time after the request was sent.
     */
    public void notifyReadTimeout(int seqNo) {
        fail(mSent, seqNo, 527, Error.getErrorMessage(527));
    }

    /**
     * The request could not be sent in time.
     */
    public void addReadTimeout(int seqNo) {
        fail(mSent, seqNo, 530, Error.getErrorMessage(530));
    }

    /**
     * Gives up the requests older than their timeout; returns how many.
     */
    public int checkRequestsTimeout() {
        int count = 0;
        long now = System.currentTimeMillis();
        for (Request request : mSent.values()) {
            if (now - request.mCreateTime > request.timeOut
                    && fail(mSent, request.getSeqNo(), 528, Error.getErrorMessage(528))) {
                count++;
            }
        }
        return count;
    }

    public boolean OnRecv(byte[] packet) {
        return deliver(packet, (Convert.bytesToInt(packet, 10) & Stream.FLAG_COMPRESS) != 0, false);
    }

    /**
     * One part of a reply: its request stays waiting while hasNext.
     */
    public boolean onTlvRecv(boolean compressFlag, boolean hasNext, int uncompressLen, byte[] packet) {
        return deliver(packet, compressFlag, hasNext);
    }

    private boolean fail(Map<Integer, Request> requests, int seqNo, int errCode, String errMsg) {
        Request request = requests.remove(seqNo);
        if (request != null) {
            request.notifyError(errCode, errMsg);
        }
        return request != null;
    }

    /**
     * Reads a downstream packet (see Stream): a nonzero result code fails its request; otherwise
     * the body is decrypted (with the request's cryptor unless the type is 0 or 2), decoded and,
     * when compressed, its BusiBuff inflated.
     */
    private boolean deliver(byte[] packet, boolean compressed, boolean hasNext) {
        int offset = 28 + (((packet[26] & 0xff) << 8) | (packet[27] & 0xff));
        int extra = packet[8] == 3 || packet[8] == 4 ? 8 : packet[8] == 2 ? 4 : 0;
        if (offset + extra > packet.length) {
            WnsLog.e(TAG, String.format("[Session No:%d] ", mSink.getSessionNo()) + "bad packet header");
            mSink.onSessionError(526);
            return false;
        }
        int code = extra == 8 ? Convert.bytesToInt(packet, offset) : 0;
        int seqNo = extra == 8 ? Convert.bytesToInt(packet, offset + 4) : 0;
        offset += extra;
        Request request = mSent.get(seqNo);
        if (request != null && code != 0) {
            return fail(mSent, seqNo, code, Error.getErrorMessage(code));
        }
        Cryptor cryptor = packet[9] == 0 || packet[9] == 2 ? new NoneCryptor() : request == null ? null : request.mCryptor;
        byte[] body = cryptor == null ? null : cryptor.decrypt(Arrays.copyOfRange(packet, offset, packet.length));
        QmfDownstream down = body == null ? null : WupTool.decodeWup(QmfDownstream.class, body);
        if (down != null && compressed && down.BusiBuff != null && (down.BusiBuff
                = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP).decompress(down.BusiBuff)) == null) {
            down = null;
        }
        if (down == null) {
            WnsLog.e(TAG, String.format("[Session No:%d] ", mSink.getSessionNo()) + String.format("[S:%d] ", seqNo)
                    + "undecodable downstream");
            return fail(mSent, seqNo, 601, Error.getErrorMessage(601));
        }
        if (request == null) {
            mSink.onPush(down);
            return true;
        }
        if (!hasNext && mSent.remove(seqNo) == null) {
            // ended meanwhile (timeout or close)
            return false;
        }
        request.setResponseUin(down.Uin);
        request.mHasTlv = hasNext;
        request.requestSuccess(down);
        return true;
    }
}
