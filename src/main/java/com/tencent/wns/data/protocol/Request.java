package com.tencent.wns.data.protocol;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Settings;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.NoneCryptor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One command to the server. A subclass gives the command, the business data and the cryptor,
 * and turns the reply (or the failure) into a call of its OnDataSendListener.
 */
public abstract class Request {
    private static final String TAG = "Request";

    private static final AtomicInteger sSeqNo = new AtomicInteger(0);

    UpStream stream = new UpStream();

    OnDataSendListener mCallback = null;
    /**
     * More parts of the reply follow the one being handed on.
     */
    boolean mHasTlv = false;
    int mSessionNO = 0;
    /**
     * Header flag bits.
     */
    int flag = 0;
    /**
     * ms from creation after which RequestManager gives the request up.
     */
    int timeOut;
    RetryInfo retryinfo = null;
    A2Ticket a2ticket = null;
    B2Ticket b2ticket = null;

    /**
     * The cryptor the request was packed with; its reply is decrypted with it.
     */
    Cryptor mCryptor = null;
    boolean mNeedResponse = true;
    long mCreateTime = System.currentTimeMillis();
    private long mResponseUin;
    private boolean mNeedCompress = false;
    private int mLoginType = 0;
    private String mOpenId = "";
    private int mSendTimeout;
    private int mRecvTimeout;
    private String mServerIP = null;
    private int mServerPort = 0;
    private long mPushQueueTime = 0;
    private int mProtocol = 0;
    private byte mPriority = 0;

    public Request(long uin) {
        stream.uin = uin;
        stream.seqNo = sSeqNo.incrementAndGet();
        mResponseUin = uin;
        Settings settings = ConfigManager.getInstance().getSetting();
        timeOut = (int) settings.getLong(Settings.REQUEST_TIMEOUT);
        mSendTimeout = (int) settings.getLong(Settings.SEND_TIMEOUT);
        mRecvTimeout = (int) settings.getLong(Settings.RECV_TIMEOUT);
    }

    public static int getAppID() {
        return Stream.AppID;
    }

    public static String getQUA() {
        return Stream.QUA;
    }

    public void setCommand(String command) {
        stream.command = command;
    }

    public String getCommand() {
        return stream.command;
    }

    public int getSeqNo() {
        return stream.getSeqNo();
    }

    public long getUIN() {
        return stream.getUin();
    }

    /**
     * The uin of the reply once one came (the server may answer for another uin), else the
     * request's.
     */
    public long getResponseUin() {
        return mResponseUin;
    }

    void setResponseUin(long uin) {
        mResponseUin = uin;
    }

    public void setSessionNo(int sessionNo) {
        mSessionNO = sessionNo;
    }

    public void setCallback(OnDataSendListener callback) {
        mCallback = callback;
    }

    /**
     * Without a response, the request is done once it has been sent.
     */
    public void setNeedResponse(boolean needResponse) {
        mNeedResponse = needResponse;
    }

    public void setNeedCompress(boolean needCompress) {
        mNeedCompress = needCompress;
    }

    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    public int getLoginType() {
        return mLoginType;
    }

    /**
     * Sent as the uid of the upstream.
     */
    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public void setReqeustTimeOut(int timeout) {
        timeOut = timeout;
    }

    public int getSendTimeout() {
        return mSendTimeout;
    }

    public int getRecvTimeout() {
        return mRecvTimeout;
    }

    public void setPriority(byte priority) {
        mPriority = priority;
    }

    public void setServerIP(String serverIP) {
        mServerIP = serverIP;
    }

    public void setServerPort(int serverPort) {
        mServerPort = serverPort;
    }

    public void setPushQueueTime(long time) {
        mPushQueueTime = time;
    }

    public void setProtocol(int protocol) {
        mProtocol = protocol;
    }

    public int getProtocol() {
        return mProtocol;
    }

    public void notifyError(int errCode, String errMsg) {
        requestFailed(errCode, errMsg);
    }

    abstract void requestSuccess(QmfDownstream qmfDown);

    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo()) + String.format("[C:%s] ", getCommand())
                + "requestFailed errCode = " + errCode);
        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }
    }

    abstract byte[] getBusiData();

    protected Cryptor getCryptor() {
        return new NoneCryptor();
    }

    protected boolean requestSessionIdSupported() {
        return true;
    }

    /**
     * The whole packet (see Stream), or null when the request cannot be packed. The ticket of an
     * encrypted request tells the server its key: the B2 for type 1, the ST signature for type 3.
     */
    public byte[] executeRequest(long sessionId, boolean isSessionChanged) {
        try {
            byte[] busiData = getBusiData();
            Cryptor cryptor = getCryptor();
            byte[] upstream = stream.createUpStream(busiData, mNeedCompress, new UniAttribute(), retryinfo,
                    Const.Build.Version, sessionId, isSessionChanged, null, mOpenId, "");
            byte[] body = upstream == null ? null : cryptor.encrypt(upstream);
            if (body == null) {
                return null;
            }
            stream.cryptor = cryptor.getType();
            stream.flag = flag;
            stream.ticket = cryptor.getType() == 1 && b2ticket != null ? b2ticket.getB2()
                    : cryptor.getType() == 3 && a2ticket != null ? a2ticket.getStSig() : null;
            stream.stream = body;
            mCryptor = cryptor;
            return stream.toByteArray();
        } catch (Exception e) {
            WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo()) + "executeRequest failed", e);
            return null;
        }
    }

    void statistic(String command, QmfDownstream qmfDown, String detail) {
        statistic(command, qmfDown == null ? 0 : qmfDown.BizCode, detail);
    }

    /**
     * Records the command's result with the server it went to and the time since it was queued
     * for sending.
     */
    void statistic(String command, int code, String detail) {
        Statistic statistic = AccessCollector.getInstance().create();
        statistic.setValue(10, command);
        statistic.setValue(15, mServerIP);
        statistic.setValue(16, mServerPort);
        statistic.setValue(9, getUIN());
        statistic.setValue(12, System.currentTimeMillis() - mPushQueueTime);
        statistic.setValue(11, code);
        statistic.setValue(17, detail);
        AccessCollector.getInstance().collect(statistic);
    }
}
