/*
 * Runs one client session to a server over a TCP (protocol 1) or HTTP (protocol 2) connection, and
 * performs a handshake before the session counts as available. Work is posted with postMessage
 * into the connection's queue and carried out in OnMsgProc: connect, send a request, check
 * timeouts, disconnect. The connection reports back through the IConnectionCallback methods.
 * Received bytes pass through WupBuffer and mWBSink into RequestManager, which calls back through
 * mRMSink. mCurState goes NO_INIT to INITING in openSession, to INITED on handshake success, and
 * back to NO_INIT on failure or error, with SessionManager notified of results and errors.
 * mReadTimeoutCount is incremented by read timeouts, reset by any received downstream packet, and
 * forces a reconnect once it reaches TimeoutRetryThreshold.
 */
package com.tencent.wns.session;

import com.tencent.base.Global;
import com.tencent.base.os.info.AccessPoint;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.IpInfo;
import com.tencent.wns.config.IpInfoManager;
import com.tencent.wns.config.Operator;
import com.tencent.wns.data.protocol.HandShakeRequest;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.data.protocol.RequestManager;
import com.tencent.wns.data.protocol.RequestManagerSink;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdHandShakeRsp;
import com.tencent.wns.network.DomainManager;
import com.tencent.wns.network.HttpConnection;
import com.tencent.wns.network.IConnection;
import com.tencent.wns.network.IConnectionCallback;
import com.tencent.wns.network.TcpConnection;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WupTool;

import java.util.regex.PatternSyntaxException;

/**
 * Implements IConnectionCallback to receive connection events, and MsgProc so that messages posted
 * through postMessage come back to OnMsgProc on the connection's side.
 */
public class Session implements IConnectionCallback, MsgProc {
	
	private static final String TAG = "Session";
	
	 
	/**
	 * Message codes used with postMessage: MSG_CONNECT from openSession, MSG_HANDLE_REQUEST from
	 * handleRequest, MSG_CHECK_TIMEOUT from checkRequestsTimeout, MSG_DISCONNECT from disConnect.
	 */
	private static final int MSG_CONNECT = 1;			// 建立连接
	private static final int MSG_HANDLE_REQUEST = 2;	// 处理发送请求
	private static final int MSG_CHECK_TIMEOUT = 3;		// 通过回调检查业务请求是否超时
	private static final int MSG_DISCONNECT = 4;
	
	/**
	 * Values of mCurState. INITING is set by openSession, INITED by onOpenSessionSuccess, and
	 * NO_INIT by a failed handshake, a socket error after the handshake, or a 514 timeout.
	 */
	private static final int HANDSHAKE_NO_INIT_STATE = 0;
	private static final int HANDSHAKE_INITING_STATE = 1;
	private static final int HANDSHAKE_INITED_STATE = 2;

	private IConnection mConn = null;
	private ServerProfile mServerProfile  = null;
	/**
	 * Set only when a handshake response redirects to an IP other than the current one; nothing in
	 * this class clears it.
	 */
	private ServerProfile mRedictServerProfile  = null;
	/**
	 * Passed into every HandShakeRequest; openSession forces it to false for server types 7 and 8.
	 */
	private boolean misAllowRedict = true;
	private RequestManager mReqMgr = null;
	private WupBuffer mWupBuffer = null;
	private long mUin = 0;
	private int mReadTimeoutCount = 0;
	private long mConnectStartTime = 0;
	private int mCurState = HANDSHAKE_NO_INIT_STATE;
	/**
	 * Taken from SessionConst at construction, stamped on every request, used in log prefixes and
	 * returned through mRMSink.getSessionNo.
	 */
	private int mSessionNO = 0;
	private long mOpenSessionDoneTime = 0;
	private long mDnsWaitTime = 0;
	private boolean mCrossOpr = false;
	
	/**
	 * Updated on every handleRequest call, which includes handshakes and resends from mRMSink.
	 */
	private long lastReqTime;
	private boolean firstHBBack;
	
	public Session() {
		mConn = null;
		mServerProfile = null;
		mReadTimeoutCount = 0;
		mSessionNO = SessionConst.generateSessionNO();
		
		// mRMSink and mWBSink are declared at the end of the class, but instance field
		// initializers run before the constructor body, so both are already non-null here.
		mReqMgr = new RequestManager(mRMSink);
		mWupBuffer = new WupBuffer(mWBSink, 65536);
		mCurState = HANDSHAKE_NO_INIT_STATE;
	}
	
	/**
	 * build a session and connect to the server
	 * 
	 * @param profile
	 */
	public boolean openSession(long uin, ServerProfile profile, boolean isAllowRedict) {
		
		// 协议0为无效协议
		if(profile == null ||profile.getProtocol() == 0){
			// Protocol 0 is rejected before any field is changed.
			return false;
		}
		
		boolean bResult = false;
		mUin = uin;
		this.misAllowRedict = isAllowRedict;
		mReadTimeoutCount = 0;
		
		// First open: no profile has been stored yet, so a connection is built for the protocol
		// and started; a start failure is reported with code 562.
		if(mServerProfile == null){
			
			if(profile.getProtocol() == 1){
				
				mConn = new TcpConnection(this);
			}
			else if(profile.getProtocol() == 2){
				
				mConn = new HttpConnection(this);
			}

			mServerProfile = profile;
			
			try{
				
				bResult = mConn.start();
			}
			catch (Throwable e) {
				
				WnsLog.e(TAG, "connection start failed", e);
			}
			
			// Even after reporting the failure, the method goes on to set INITING and post
			// MSG_CONNECT, and it still returns true.
			if(!bResult){
				
				// 启动失败，通知上层
				SessionManager.Instance().onSessionError(this, 562);
			}
		}
		else{
			
			// On a reopen, the connection is replaced when the protocol changes, and made again
			// when close() dropped it. With the same protocol, an existing connection is reused.
			if(mConn == null || mServerProfile.getProtocol() != profile.getProtocol()) {
				
				// The old connection is stopped before being replaced so it stops its work before
				// the new one starts.
				if(mConn != null) {
					mConn.stop();
				}
				
				if(profile.getProtocol() == 1) {
					
					mConn = new TcpConnection(this);
				}
				else if(profile.getProtocol() == 2){
					
					mConn = new HttpConnection(this);
				}
				
				mServerProfile = profile;
				
				try{
					
					mConn.start();
				}
				catch (Throwable e) {
					
					WnsLog.e(TAG, "connection start failed", e);
				}
			}
		}
		
		// Stored again on every path, so the server-type check below also applies when an existing
		// connection is reused.
		mServerProfile = profile;
		// 类型7和8的服务不允许重定向
		if(mServerProfile.getServerType() == 7
				|| mServerProfile.getServerType() == 8){
			misAllowRedict = false;
		}
		
		// Set before MSG_CONNECT is posted, so isIdle and isWaiting report busy until the
		// handshake result arrives.
		mCurState = HANDSHAKE_INITING_STATE;
		
		// The connect itself runs later in OnMsgProc; the return value does not reflect whether
		// this post succeeded.
		postMessage(MSG_CONNECT, null, 0);
		return true;
	}
	
	public void forceAllTImeout() {
		
		// Unlike close, this keeps the connection: it drops the pending handshake and forces every
		// other request to time out with 515.
		if(mReqMgr != null) {
			
			mReqMgr.removeHandshakeRequest();
			mReqMgr.forceAllTimeout(515, "forceAllTImeout");
		}
	}
	
	/**
	 * close session
	 */
	public void close() {
		
		// After requests are timed out, the connection is stopped and set to null, so a later
		// openSession builds a new one.
		if(mReqMgr != null) {
			
			mReqMgr.removeHandshakeRequest();
			mReqMgr.forceAllTimeout(515, "close session");
		}
		
		if(mConn != null) {
			
			mConn.stop();
			mConn = null;
		}
	}
	
	public void close(int nReasson) {
		
		// Same as close() except that the caller's reason code is used for the forced timeouts.
		if(mReqMgr != null) {
			
			mReqMgr.removeHandshakeRequest();
			mReqMgr.forceAllTimeout(nReasson, "close session");
		}
		
		if(mConn != null) {
			
			mConn.stop();
			mConn = null;
		}
	}
	
	/**
	 * disconnect session
	 */
	public void disConnect() {
		
		// Only queues the request; the real disconnect runs in OnMsgProc. With no connection,
		// postMessage logs and nothing happens.
		postMessage(MSG_DISCONNECT, null, 0);
	}
	
	// return the server profile
	public ServerProfile getServerProfile() {
		
		return mServerProfile;
	}
	
	// 获取session中重定向的server profile
	public ServerProfile getRedictServerProfile() {
		
		return mRedictServerProfile;
	}
	
	
	/**
	 * 检查请求超时
	 * @return
	 */
	public boolean checkRequestsTimeout() {
		
		boolean bRet = true;
		// With no requests there is nothing to check, so it returns true without posting;
		// otherwise the result is whether the post succeeded.
		if(mReqMgr.isEmpty()) {
			
			// 空闲状态，不需要检查。返回成功
			bRet = true;
		}
		else{
			
			bRet = postMessage(MSG_CHECK_TIMEOUT, null, 0);
		}
		
		return bRet;
	}
	
	
	// send a handshake request to server
	private boolean sendHandShake() {
		
		WnsLog.d(TAG, String.format("[Session No:%d] ", mSessionNO) + "sendHandShake");
		// The operator code sent in the handshake is the mobile provider's code on mobile, WIFI on
		// Wi-Fi, and Unknown otherwise.
		int nHandShakeTimeout = (int)ConfigManager.getInstance().getSetting().getLong("HandshakeTimeout");
		
		byte opr = Operator.Unknown.operatorCode();
		if (NetworkDash.isMobile()) {
			AccessPoint apnInfo = NetworkDash.getAccessPoint();
			ServiceProvider provider = apnInfo.getProvider();
			opr = Operator.getProviderCode(provider.getName());
		} else if (NetworkDash.isWifi()) {
			opr = Operator.WIFI.operatorCode();
		}
		
		HandShakeRequest request = new HandShakeRequest(mUin, misAllowRedict, new HandShakeListener(), (byte)mServerProfile.getServerType(), opr, (byte)0);
		request.setReqeustTimeOut(nHandShakeTimeout);
		request.setPriority((byte)1);
		// The session id is reset to 0 before the handshake is queued.
		if(mReqMgr != null) {
			mReqMgr.setSessionId(0);
		}
		
		// The handshake is queued like any business request, so it shares the pending list and the
		// timeout handling.
		return handleRequest(request);
	}
	
	/**
	 * send a request to server
	 * 
	 * @param request
	 * @return boolean returns true if successful.
	 */
	public boolean handleRequest(Request request) {
		
		boolean bRet = false;
		
		// A null request is only logged; no error callback can be fired.
		if(request == null) {
			
			WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "handleRequest request == null");
			bRet = false;
		}
		else{

			WnsLog.d(TAG, String.format("[Session No:%d] ", mSessionNO)
					+ String.format("[S:%d] ", request.getSeqNo())
					+ String.format("[C:%s] ", request.getCommand())
					+ "handleRequest");
			lastReqTime = System.currentTimeMillis();
			// Added to the pending list before posting; MSG_HANDLE_REQUEST removes it again and
			// skips requests that are no longer pending.
			mReqMgr.addPendingRequest(request);
			request.setSessionNo(mSessionNO);
			
			bRet = postMessage(MSG_HANDLE_REQUEST, request, 0);
			// If the message queue rejects the post, the request's own listener gets error 520.
			if(!bRet) {
				request.notifyError(520, "wns not ready");
			}
			
			if(mConn != null) {
				
				// Wakes the connection so it picks up the newly posted message.
				mConn.wakeUp();
			}
		}
		return bRet;
	}
	
	public boolean isNoRequest() {
		
		return mReqMgr.isEmpty();
	}
	
	public int getWeight() {
		
		return mReqMgr.getWeight();
	}
	
	public boolean isIdle() {
		
		boolean bRet = false;
		
		// INITING is never idle; INITED is idle only when the request weight is 0; NO_INIT counts
		// as idle because nothing is in flight.
		switch (mCurState) {
		
			case HANDSHAKE_INITING_STATE: {
				
				bRet = false;
				break;
			}
			
			case HANDSHAKE_INITED_STATE: {
				
				if(mReqMgr.getWeight() == 0) { 
					
					bRet = true;
				}
				else{
					
					bRet = false;
				}
				break;
			}
			
			default : {
				
				bRet = true;
				break;
			}
		}
		
		return bRet;
	}
	
	public boolean isWaiting() {
		
		boolean bRet = false;
		
		// Same state rules as isIdle, except that INITED counts as waiting once every request has
		// been fully sent, even if replies are still outstanding.
		switch (mCurState) {
		
			case HANDSHAKE_INITING_STATE: {
				
				bRet = false;
				break;
			}
			
			case HANDSHAKE_INITED_STATE: {
				
				if(mReqMgr.isAllSendDone()) { 
					
					bRet = true;
				}
				else{
					
					bRet = false;
				}
				break;
			}
			
			default : {
				
				bRet = true;
				break;
			}
		}
		
		return bRet;
	}

	
	public boolean isAvailable() {
		
		boolean bRet = false;
		// Only a completed handshake makes the session usable for requests.
		switch (mCurState) {
			case HANDSHAKE_INITED_STATE: {
				bRet = true;
				break;
			}
			
			default : {
				bRet = false;
				break;
			}
		}
		
		return bRet;
	}
	
	public boolean isCrossOpr() {
		
		return mCrossOpr;
	}
	
	public long getOpenSessionTimecost() {
		
		// Covers connect plus handshake and excludes DNS time, which is measured before
		// mConnectStartTime. Example: connect starts at 1000 and the handshake finishes at 1350,
		// giving 350 ms.
		return mOpenSessionDoneTime - mConnectStartTime;
	}
	
	public long getDnsWaitTime() {
		
		return mDnsWaitTime;
	}
	
	public void onOpenSessionSuccess(int redict) {
		
		// redict is 1 when mRedictServerProfile was just set by a redirect, and 0 otherwise.
		mOpenSessionDoneTime = System.currentTimeMillis();
		
		mCurState = HANDSHAKE_INITED_STATE;
		SessionManager.Instance().onOpenSessionSuccess(this, redict);
	}
	
	public void onOpenSessionFail(int reason) {
		
		mOpenSessionDoneTime = System.currentTimeMillis();
		
		// Setting NO_INIT makes isIdle and isWaiting return true again.
		mCurState = HANDSHAKE_NO_INIT_STATE;
		SessionManager.Instance().onOpenSessionFail(this, reason);
	}
	
	private class HandShakeListener implements OnDataSendListener {

		@Override
		public void onDataSendSuccess(long uin, int cmd, Object data, boolean hasnext) {
			
			int reason = 0;
			
			// A null response body leads to neither success nor failure.
			if(data != null) {
				
				QmfDownstream qmf = (QmfDownstream)data;
				// An empty business buffer counts as a plain success with no redirect.
				if(qmf.BusiBuff == null || qmf.BusiBuff.length == 0) {
					
					onOpenSessionSuccess(reason);
				}
				else {
					
					WnsCmdHandShakeRsp rsp = WupTool.decodeWup(WnsCmdHandShakeRsp.class, qmf.BusiBuff);
					if(rsp == null) {
						
						// Reason 2 is also used for send failures and for socket errors during the
						// handshake.
						reason = 2;
						onOpenSessionFail(reason);
					}
					else{
						
						// A non-empty client info string updates the client IP and operator
						// through setWifiOperator.
						if(rsp.clientinfo != null && rsp.clientinfo.length() >= 1) {
							
							setWifiOperator(rsp.clientinfo);
						}
						
						mCrossOpr = (rsp.cross_opr == 1);
						
						WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", qmf.Seq)
								+ "HandShake success [clientinfo = " + rsp.clientinfo
									+ ",uprinciple = " + rsp.uprinciple
									+ ",cross_opr = " + rsp.cross_opr + "]");
						
						// Only the first redirect entry is used, and the list is cleared after
						// reading it.
						if(rsp.redirect.size() > 0) {
							
							IpInfo ipinfo = IpInfoManager.toIpInfo(rsp.redirect.get(0), 0);
							rsp.redirect.clear();
							
							// A redirect to the IP already in use is treated as a plain success.
							if(mServerProfile.getServerIP().equals(ipinfo.ip)) {
								
								onOpenSessionSuccess(reason);
							}
							else{
								
								WnsLog.w(TAG, "HandShake need redirect ip = " + ipinfo.ip + ", port = " + ipinfo.port);
								reason = 1;
								// The redirect profile keeps the current proxy and protocol and
								// uses server type 2; the session still reports success, with
								// reason 1.
								mRedictServerProfile = new ServerProfile(ipinfo.ip, ipinfo.port, mServerProfile.getProxyIP(),
										mServerProfile.getPorxyPort(), mServerProfile.getProtocol(), 2);
								onOpenSessionSuccess(reason);
							}
						}
						else
						{
							onOpenSessionSuccess(reason);
						}
					}
				}
			}
		}

		@Override
		public void onDataSendFailed(long uin, int errCode, String msg) {
			
			int reason = 2;
			onOpenSessionFail(reason);
		}

		@Override
		public void onDataSendProgress(long uin, boolean sending, byte[] data) {
		}
	}
	
	// on start
	public boolean onStart() {
		
		// Renames the thread this is called on according to the protocol, which makes logs and
		// thread dumps easier to read.
		if(mServerProfile != null && mServerProfile.getProtocol() == 1) {
			
			Thread.currentThread().setName("TcpSession");
		}
		else if(mServerProfile != null && mServerProfile.getProtocol() == 2){
			
			Thread.currentThread().setName("HttpSession");
		}
		return true;
	}
	
	// on connect to server
	public boolean OnConnect(boolean bSuccess, int reason) {
		
		if(bSuccess) {
			
			// The connect statistic is recorded before the outcome is handled, on both success and
			// failure.
			connectStatistic(reason);
			sendHandShake();
		}
		else{
			
			connectStatistic(reason);
			// Reason 1 matches the code used for a failed DNS lookup in MSG_CONNECT.
			onOpenSessionFail(1);
		}
		return true;
	}

	// on disconnect to server
	public boolean OnDisconnect() {

		WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + "OnDisconnect");
		// Clears the receive buffer so bytes of a partly received packet are not joined with data
		// from a later connection.
		mWupBuffer.reset();
		if(mReqMgr != null) {
			
			mReqMgr.removeHandshakeRequest();
			// The handshake request is dropped, and the remaining requests are passed to
			// remainRequest.
			mReqMgr.remainRequest();
		}
		return true;
	}

	// socket error
	public boolean onError(int socketStatus) {

		WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "onError socketStatus " + socketStatus);
		
		switch (mCurState) {
		
			case HANDSHAKE_INITING_STATE: {
				
				// During the handshake, a socket error ends the open: status 526 maps to reason 3
				// and any other status to reason 2.
				mReqMgr.removeHandshakeRequest();
				//服务器拒绝
				if(526 == socketStatus){
					onOpenSessionFail(3);
				}else{
					onOpenSessionFail(2);
				}
				break;
			}
			
			case HANDSHAKE_INITED_STATE: {
				
				// After the handshake, the session drops to NO_INIT, passes its requests to
				// remainRequest and reports the raw socket status.
				mCurState = HANDSHAKE_NO_INIT_STATE;
				mReqMgr.remainRequest();
				SessionManager.Instance().onSessionError(this, socketStatus);
				break;
			}
			
			default : {
				
				// In NO_INIT the error is only logged.
				WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "onError wrong state = " + mCurState);
				break;
			}
		}
		return true;
	}

	// timeout
	public boolean OnTimeOut(int dwSeqNo, int nReason) {

		WnsLog.d(TAG, String.format("[Session No:%d] ", mSessionNO) + "OnTimeOut seqNo = " + dwSeqNo + ",reason = " + nReason);
		
		// 514 resets the state, posts a disconnect and reports the error; other codes not listed
		// here are ignored.
		if(nReason == 514) {
			
			mCurState = HANDSHAKE_NO_INIT_STATE;
			disConnect();	// 强制关闭connection,重新连接
			
			SessionManager.Instance().onSessionError(this, nReason);
		}
		else if(nReason == 527 || nReason == 515){
			
			// 527 and 515 count as read timeouts. Each one raises the counter and may trigger a
			// forced reconnect.
			mReqMgr.notifyReadTimeout(dwSeqNo);
			mReadTimeoutCount++;
			checkIsReadTimeOutTooMany();
		}
		else if(nReason == 530){
			
			// 改请求还未发送出去就超时。把改请求置为read timeout，抛出给上层
			mReqMgr.addReadTimeout(dwSeqNo);
		}
		return true;
	}

	// recv data from server
	public boolean OnRecv(byte[] pcBuf) {

		if(mWupBuffer != null) {
			int seq=-1;
			try{
				// A wake lock is taken only in the background; its lifetime comes from
				// WakeLockOnRecvLife, with a default of 1000. seq stays -1 when no lock is taken,
				// and release is still called with it in finally.
				if(!WnsGlobal.isForeground()){
					seq=WakeLockManager.getInstance().acquire(Global.getContext(), ConfigManager.getInstance().getSetting().getLong("WakeLockOnRecvLife", 1000l));
				}
				mWupBuffer.append(pcBuf);
			}
			catch (WnsSocketExecption e) {
			
				WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "OnRecv", e);
				disConnect();
				onError(e.errCode);
				return false;
			} catch (Exception e) {
				WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "OnRecv", e);
				return false;
			}finally{
				WakeLockManager.getInstance().release(seq);
			}
		}
		
		return true;
	}


	public boolean onSendBegin(int dwSeqNo) {
		
		return mReqMgr.onSendBegin(dwSeqNo);
	}

	public boolean onSendEnd(int dwSeqNo) {
		
		boolean bRet = mReqMgr.onSendEnd(dwSeqNo);
		
		// When every request has been sent, SessionManager is told the session is idle.
		if(isWaiting()) {
			SessionManager.Instance().onIdle();
		}
		
		return bRet;
	}

	public void OnMsgProc(int uMsg, Object lParam, int wParam) {

		switch (uMsg) {
		
			case MSG_CONNECT: {
				
				// Without a profile the open fails with reason 1 before any connect is attempted.
				if(mServerProfile == null){
					
					WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "OnMsgProc mServerProfile == null!!!");
					onOpenSessionFail(1);
					break;
				}
				
				long ndsStartTime = System.currentTimeMillis();
				String strServerIP = null;
				
				// These two host names are resolved through DomainManager, and a failed lookup
				// fails the open. Any other value is used as the address directly.
				if("wns.qq.com".equals(mServerProfile.getServerIP()) || "wns.wnsqzonebk.com".equals(mServerProfile.getServerIP())) {
					
					strServerIP = DomainManager.Instance().getDomainIP(mServerProfile.getServerIP());
					if(strServerIP == null) {
						
						onOpenSessionFail(1);
						break;
					}
				}
				else{
					
					strServerIP = mServerProfile.getServerIP();
				}

				WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + "connect " + mServerProfile);
				mConnectStartTime = System.currentTimeMillis();
				// Time spent resolving. Example: resolution starts at 5000 and ends at 5040,
				// giving 40 ms; a literal address gives about 0.
				mDnsWaitTime = mConnectStartTime - ndsStartTime;
				int connTimeout = (int)ConfigManager.getInstance().getSetting().getLong("ConnectTimeout");

				if(mConn != null) {
					mConn.connect(strServerIP, mServerProfile.getServerPort(), mServerProfile.getProxyIP(), mServerProfile.getPorxyPort(), connTimeout, 0);
				}
				
				break;
			}
			
			case MSG_DISCONNECT: {
				
				if(mConn != null){
					
					mConn.disconnect();
				}
				break;
			}
			
			case MSG_HANDLE_REQUEST: {
				
				Request request = (Request)lParam;
				// Skips requests that are no longer pending, so each queued request is sent at
				// most once per handleRequest call.
				if(request == null || mReqMgr.removePendingRequest(request) == null) {
					
					break;
				}
				if(mServerProfile != null && mServerProfile.getProtocol() == 2){
					
					//http通道不发送sessionid
					mReqMgr.setSessionIdSupported(false);
				}
				byte[] pbBuf = mReqMgr.handleRequest(request);
				
				// A null buffer means packing failed. Business requests fail with 526, and a
				// handshake is rebuilt once with session id 0 before giving up.
				if(pbBuf == null) {

					if(!"wns.handshake".equals(request.getCommand())) {
					
						request.notifyError(526, "wns package error");
						break;
					}
					else{
						
						int nHandShakeTimeout = (int)ConfigManager.getInstance().getSetting().getLong("HandshakeTimeout");
						
						byte opr = Operator.Unknown.operatorCode();
						if (NetworkDash.isMobile()) {
							AccessPoint apnInfo = NetworkDash.getAccessPoint();
							ServiceProvider provider = apnInfo.getProvider();
							opr = Operator.getProviderCode(provider.getName());
						} else if (NetworkDash.isWifi()) {
							opr = Operator.WIFI.operatorCode();
						}
						
						HandShakeRequest handShakeRequest = new HandShakeRequest(mUin, misAllowRedict, new HandShakeListener(), (byte)mServerProfile.getServerType(), opr, (byte)0);
						handShakeRequest.setReqeustTimeOut(nHandShakeTimeout);
						
						if(mReqMgr != null) {
							
							mReqMgr.setSessionId(0);
						}
						
						pbBuf = mReqMgr.handleRequest(handShakeRequest);
						if(pbBuf == null){
							
							request.notifyError(526, "wns package error");
							break;
						}
					}
				}
				
				// The request is stamped with the connection's address, port, queue time and type
				// before being handed to SendData.
				request.setServerIP(mConn.getServerIP());
				request.setServerPort(mConn.getServerPort());
				request.setPushQueueTime(System.currentTimeMillis());
				request.setProtocol(mConn.getConnectionType());
				mConn.SendData(pbBuf, request.getSeqNo(), request.getSendTimeout(), request.getRecvTimeout());
				break;
			}
			
			case MSG_CHECK_TIMEOUT: {
				
				// checkRequestsTimeout returns a count of read timeouts, which is added to the
				// counter before the threshold check.
				mReadTimeoutCount += mReqMgr.checkRequestsTimeout();
				checkIsReadTimeOutTooMany();
				break;
			}
			
			default : {
				
				WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "OnMsgProc unknow uMsgID = " + uMsg);
				break;
			}
		}
	}
	
	private boolean postMessage(int uMsg, Object lParam, int wParam) {
		
		boolean bRet = false;
		
		// Returns false with no connection; callers such as handleRequest turn that into an error.
		if(mConn == null){
			
			WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "postMessage " + uMsg + " mConn == null!!!!");
		}
		else{
			try{
				// A NullPointerException inside PostMessage is swallowed and treated as a failed
				// post.
				bRet = mConn.PostMessage(uMsg, lParam, wParam, this);
			}catch(NullPointerException e){
				
				return bRet;
			}
			if(!bRet) {
				
				WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "mMessage must be full!!!!uMsg = " + uMsg);
			}
		}
		
		return bRet;
	}
	
	// 检查是否读超时太多
	private void checkIsReadTimeOutTooMany() {
		
		long retryThreadHold = ConfigManager.getInstance().getSetting().getLong("TimeoutRetryThreshold");
		// Example: with a threshold of 3, three read timeouts with no downstream data in between
		// trigger the reconnect; a threshold of 0 triggers on every check.
		if(mReadTimeoutCount >= retryThreadHold) {
			
			/*
			 * 接收超时太多,介入session重建
			 */
			WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "checkIsReadTimeOutTooMany mReadTimeoutCount = " + mReadTimeoutCount + ",force reconnect");
			disConnect();
			// Requests are passed to remainRequest and the counter is reset before SessionManager
			// gets error 515.
			mReqMgr.remainRequest();
			mReadTimeoutCount = 0;
			SessionManager.Instance().onSessionError(this, 515);
		}
	}
	
	// connect stat
	private void connectStatistic(int reason) {
		
		// 网络可用时统计；http通道只统计连接成功的情况
		if(NetworkDash.isAvailable() && 
			(mServerProfile == null || mServerProfile.getProtocol() != 2 ||
			(reason == 0))) {
			
			String detail = "";

			// The profile is added to the text through string concatenation, so a null profile
			// appears as "null".
			detail = "connect result:[" + mServerProfile;
			if(NetworkDash.isMobile()){
				detail += ", signalStrength = " + NetworkDash.getCellLevel();
			}else{
				detail += ", signalStrength = " + WifiDash.getSignalLevel();
			}
			
			// Measured from mConnectStartTime, which is set just before connect in MSG_CONNECT.
			long cost = System.currentTimeMillis() - mConnectStartTime;
			
			if(reason == 0) {
				
				// 按服务类型区分成功的结果码
				switch (mServerProfile.getServerType()) {
					
					case 1: {
					
						reason = 541;
						break;
					}
					
					case 2: {

						reason = 542;
						break;
					}
					
					case 3: {

						reason = 543;
						break;
					}
					
					case 4: {

						reason = 544;
						break;
					}
					
					case 5: {

						reason = 545;
						break;
					}
					
					case 6: {

						reason = 546;
						break;
					}
					
					case 8: {

						reason = 572;
						break;
					}
					
					default : {
						reason = 0;
						break;
					}
				}
			}
			else{
				
				// Failures are recorded as 564, 565 or 566 according to the runtime state; any
				// other state keeps the caller's reason.
				if(WnsGlobal.getRuntimeState() == WnsGlobal.RuntimeState.Foreground) {
					
					reason = 564;
				}
				else if(WnsGlobal.getRuntimeState() == WnsGlobal.RuntimeState.Background){
					
					reason = 565;
				}
				else if(WnsGlobal.getRuntimeState() == WnsGlobal.RuntimeState.PowerSaving){
					
					reason = 566;
				}
			}

			String serverIP = "";
			if(mConn != null){
				
				serverIP = mConn.getServerIP();
			}
			
			int serverPort = 0;
			if(mConn != null){
				
				serverPort = mConn.getServerPort();
			}
			
			// session connect
			Statistic statistic = AccessCollector.getInstance().create();
			statistic.setValue(10, "wns.internal.connect");
			statistic.setValue(15, serverIP);
			statistic.setValue(16, serverPort);
			statistic.setValue(9, mUin);
			statistic.setValue(12, cost);
			statistic.setValue(11, reason);
			statistic.setValue(17, detail);
			AccessCollector.getInstance().collect(statistic);

			// When SessionConst reports a new APN, the same data is recorded a second time under a
			// separate key.
			if(SessionConst.isNewApn()){
				
				Statistic statisticFirst = AccessCollector.getInstance().create();
				statisticFirst.setValue(10, "wns.internal.connect.first");	//第一次创建session耗时统计
				statisticFirst.setValue(15, serverIP);
				statisticFirst.setValue(16, serverPort);
				statisticFirst.setValue(9, mUin);
				statisticFirst.setValue(12, cost);
				statisticFirst.setValue(11, reason);
				statisticFirst.setValue(17, detail);
				AccessCollector.getInstance().collect(statisticFirst);
			}
			
			WnsLog.w(TAG, String.format("[Session No:%d] ", mSessionNO) + detail + ",timecost = " + cost + "ms,errorCode = " + reason + "]");
		}
	}
	
	private void setWifiOperator(String strClientInfo) {
		
		IpInfoManager ipInfoManager = ConfigManager.getInstance().getIpInfoManager();
		if(ipInfoManager != null) {
			
			String[] strList = null;
			try {
				// Splits on "/": the first part becomes the client IP and the last part is parsed
				// as the operator. Example: "x/y/5" gives client IP "x" and operator 5; with one
				// part, that part is used for both.
				strList = strClientInfo.split("/");
			} catch (PatternSyntaxException e) {
				return;
			}
			
			if(strList == null || strList.length < 1) {
				
				return;
			}
			
			AccessCollector.getInstance().setClientIP(strList[0]);
			// 获取最后一个数字作为运营商标识
			String strOperatorString = strList[strList.length - 1];
			
			int iOperator = 0;
			try {
				iOperator = Integer.parseInt(strOperatorString);
			} catch (NumberFormatException e) {
				
				// A non-numeric last part stops here, after the client IP is set but before the
				// operator is changed.
				return;
			}

			// set the operator of the wifi
			ipInfoManager.setOperator(iOperator);
			
			doNetMatchStatistic(iOperator);
		}
	}
	
	
	/**
	 * 此函数进行运营商网络匹配度统计，只对移动网络进行统计
	 * @param iOperator 后台返回的运营商类型代码
	 */
	private void doNetMatchStatistic(int iOperator) {
		// Recorded only off Wi-Fi. Server codes 3, 5 and 8 map to operators, and any other code
		// gives 0.
		if (!NetworkDash.isWifi()) {
			int wnsType = 0;
			if (iOperator == 3) {
				wnsType = Operator.CMCT.operatorCode();
			} else if (iOperator == 5) {
				wnsType = Operator.Unicom.operatorCode();
			} else if (iOperator == 8) {
				wnsType = Operator.CMCC.operatorCode();
			}
			
			int apnType = convertToIsp(NetworkDash.getProvider());
			int imsiType = convertToIsp(NetworkDash.getProvider(true));
			
			// 各来源运营商不一致的标志位
			int bisFail = 0;
			// Bit 0 flags an APN vs IMSI mismatch, bit 1 server vs IMSI, and bit 2 server vs APN.
			// Example: server matches APN but IMSI differs, giving 2|1 = 3.
			bisFail |= ((wnsType == imsiType) ? 0 : 1) << 1;
			bisFail |= ((wnsType == apnType) ? 0 : 1) << 2;
			bisFail |= (apnType == imsiType) ? 0 : 1;
			String imsi = NetworkDash.getIMSI();
			
			Statistic statistic = AccessCollector.getInstance().create();
			statistic.setValue(10, "wns.internal.netmatchinfo");
			statistic.setValue(11, bisFail);
			statistic.setValue(17, wnsType + "|" + NetworkDash.getApnName() + "|" + imsi);
			statistic.setValue(9, mUin);
			AccessCollector.getInstance().collect(statistic);
		}
	}
	
	/**
	 * 
	 * @return 返回将运营商类枚举转成专门用于网络匹配度统计的运营商isp代码
	 */
	private int convertToIsp(ServiceProvider provider) {
		// Maps mobile, unicom and telecom to 1, 2 and 3; null or any other provider gives 0.
		int ispCode = 0;
		if (provider != null) {
			if (provider == ServiceProvider.CHINA_MOBILE) {
				ispCode = 1;
			} else if (provider == ServiceProvider.CHINA_UNICOM) {
				ispCode = 2;
			} else if (provider == ServiceProvider.CHINA_TELECOM) {
				ispCode = 3;
			}
		}
		return ispCode;
	}
	
	public int getSessionNO(){
		return this.mSessionNO;
	}
	
	public void setSessionNO(int sessionNO){
		this.mSessionNO = sessionNO;
	}
	
	
	public boolean isFirstHBBack() {
		return firstHBBack;
	}

	public void setFirstHBBack(boolean firstHBBack) {
		this.firstHBBack = firstHBBack;
	}


	/**
	 * @return the lastReqTime
	 */
	public long getLastReqTime() {
		return lastReqTime;
	}

	/**
	 * Receives the packets decoded by WupBuffer and forwards them to RequestManager.
	 */
	private WupBufferSink mWBSink = new WupBufferSink() {
	
		public boolean OnRecvDownStream(byte[] pcBuf) {
			
			// Any received packet resets the read-timeout counter, so the threshold counts only
			// timeouts that happen with no data arriving in between.
			mReadTimeoutCount = 0;
			return mReqMgr.OnRecv(pcBuf);
		}
		
		@Override
		public boolean OnRecvTlv(boolean bCompressFlag,
				boolean bhasnext, int uncompresslen, byte[] pcBuf) {
			mReadTimeoutCount = 0;
			return mReqMgr.onTlvRecv(bCompressFlag, bhasnext, uncompresslen, pcBuf);
		}
		
		public boolean OnAddTimeOut(int seqNo) {
			
			// Passed on as reason 530, which only marks that request as read-timed-out.
			return OnTimeOut(seqNo, 530);
		}
	};
	
	private RequestManagerSink mRMSink = new RequestManagerSink() {
		
		// 是否发送结束
		public boolean isSendDone(int seqNo){
			
			// Reports not done when there is no connection.
			return mConn != null ? mConn.isSendDone(seqNo) : false;
		}
		
		// 重发
		public boolean reSend(Request request){
			
			// Resends go through handleRequest again, so they are re-queued, re-stamped and update
			// lastReqTime.
			return handleRequest(request);
		}
		
		// 获取session no
		public int getSessionNo(){
			
			return mSessionNO;
		}
		
		public void onSessionError(int reason){
			
			// Errors from RequestManager go through the same state-based handling as socket
			// errors.
			Session.this.onError(reason);
		}
		
		public void onPush(QmfDownstream push){
			
			SessionManager.Instance().onPush(Session.this, push);
		}
	};
}
