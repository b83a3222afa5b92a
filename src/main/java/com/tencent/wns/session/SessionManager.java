package com.tencent.wns.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.config.Operator;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.Error;
import com.tencent.wns.data.protocol.COMMAND;
import com.tencent.wns.data.protocol.GetTestSpeedIpListRequest;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.data.protocol.PushResponseAck;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.data.protocol.SpeedTestReportRequest;
import com.tencent.wns.data.push.BusinessPush;
import com.tencent.wns.data.push.GroupPushHandler;
import com.tencent.wns.data.push.LogUploadPush;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsReportTestIpInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsSpeedTestIpInfo;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.service.WnsNotify;
import com.tencent.wns.speedtest.ScoreTest;
import com.tencent.wns.speedtest.SpeedTest;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the service's session to the access server (the master) and hands requests on to it.
 * A round opens sessions at once to every server the server manager gives (the debug server's
 * when the client set one); the first whose handshake succeeds becomes the master and the others
 * are closed, and one that fails is followed by the manager's next servers. A master that breaks
 * is opened again. Requests wait while no session is open. Sessions call in on their
 * connections' threads; the timers run on the manager's own thread.
 */
public class SessionManager implements Handler.Callback {

	private static final String TAG = "SessionManager";

	private static final int MSG_CHECK_TIMEOUT = 1;
	// SessionStatstic's check of a round that takes too long
	private static final int MSG_OPEN_SESSION_TIMEOUT = 11;
	private static final long CHECK_TIMEOUT_INTERVAL = 5000;

	private static SessionManager sInstance = null;

	private final Handler mHandler;
	private IServerManager mServerMgr = null;
	private final List<Session> mTrySessions = new ArrayList<Session>();
	private Session mMaster = null;
	private final List<Request> mWaiting = new ArrayList<Request>();
	private long mUin = 0;
	private volatile int mState = Const.ServerState.NotConnected;

	public static synchronized SessionManager Instance() {
		if (sInstance == null) {
			sInstance = new SessionManager();
		}
		return sInstance;
	}

	private SessionManager() {
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		mHandler = new Handler(thread.getLooper(), this);
	}

	/**
	 * Const.ServerState: whether a session is open (Connected), being opened, or not.
	 */
	public int getServerState() {
		return mState;
	}

	/**
	 * Hands the request on to the master session. Without one it waits, and a round is opened for
	 * the request's uin unless one is under way.
	 */
	public synchronized boolean sendRequest(Request request) {
		armTimeoutCheck();
		if (mMaster != null) {
			return mMaster.handleRequest(request);
		}
		mWaiting.add(request);
		if (mState == Const.ServerState.NotConnected) {
			mUin = request.getUIN();
			startRound();
			String debugServer = WnsGlobal.getDebugServer();
			mServerMgr = debugServer != null ? new TestServerManager(debugServer) : MutiServerManager.Instance();
			tryOpen(mServerMgr.reset(!WnsGlobal.isForeground()), null, 1);
		}
		return true;
	}

	public synchronized void onOpenSessionSuccess(Session session, int redirect) {
		if (!mTrySessions.remove(session)) {
			session.close();
			return;
		}
		WnsLog.i(TAG, "session open " + session.getServerProfile());
		mMaster = session;
		for (Session other : mTrySessions) {
			other.close();
		}
		mTrySessions.clear();
		mServerMgr.save(session.getServerProfile());
		SessionStatstic.Instance().stopOpenSessionStatisic(session.getServerProfile(), 0, mUin, mHandler, WnsGlobal.getRuntimeState(), null);
		setState(Const.ServerState.Connected);
		for (Request request : mWaiting) {
			session.handleRequest(request);
		}
		mWaiting.clear();
		new ScoreTest().start(mUin);
		final long uin = mUin;
		// SpeedTest is first made on a thread with a Looper (its PhoneStateListener needs one)
		mHandler.post(new Runnable() {
			public void run() {
				SpeedTest.getInstance().start(uin, apn());
			}
		});
	}

	public synchronized void onOpenSessionFail(Session session, int reason) {
		if (!mTrySessions.remove(session)) {
			return;
		}
		WnsLog.w(TAG, "session open failed, reason = " + reason + ", " + session.getServerProfile());
		SessionStatstic.Instance().updateOpenSessionStatistic(session, reason);
		session.close();
		tryOpen(mServerMgr.getNext(session.getServerProfile(), reason), session.getServerProfile(), reason);
	}

	/**
	 * A session being opened whose connection did not start counts as failed to connect; the
	 * master is opened again to its server.
	 */
	public synchronized void onSessionError(Session session, int reason) {
		if (mTrySessions.contains(session)) {
			onOpenSessionFail(session, 1);
		} else if (session == mMaster) {
			WnsLog.w(TAG, "master session error " + reason + ", opening it again");
			mMaster = null;
			startRound();
			mTrySessions.add(session);
			session.openSession(mUin, session.getServerProfile(), true);
		}
	}

	public void onIdle() {
		WnsLog.d(TAG, "all sent");
	}

	/**
	 * Hands a push on by its command: business push, the server's request for the logs, group
	 * pushes.
	 */
	public void onPush(Session session, QmfDownstream push) {
		if (COMMAND.WNS_PUSH.equals(push.ServiceCmd)) {
			BusinessPush.Instance().handlePush(push);
		} else if (COMMAND.WNS_LOGCTRL.equals(push.ServiceCmd)) {
			LogUploadPush.Instance().handlePush(push);
		} else if (push.ServiceCmd != null && push.ServiceCmd.startsWith(COMMAND.GROUP_PUSH_PREFIX)) {
			GroupPushHandler.getInstance().handlePushAsync(push, null);
		} else {
			WnsLog.i(TAG, "push " + push.ServiceCmd + " not handled");
		}
	}

	public void rspPush(long uin, PushResponseAck.PushRspData data) {
		sendRequest(new PushResponseAck(uin, data, null, WnsGlobal.getRuntimeState() == WnsGlobal.RuntimeState.PowerSaving));
	}

	public void rspLogCtrl(long uin) {
		WnsLog.i(TAG, "rspLogCtrl " + uin + " not answered");
	}

	/**
	 * Asks the server which addresses to test; SpeedTest tests them.
	 */
	public void getTestSpeedIpList(long uin, byte apn) {
		GetTestSpeedIpListRequest request = new GetTestSpeedIpListRequest(uin, apn);
		request.setCallback(new SpeedTestListener(apn, false));
		sendRequest(request);
	}

	public void reportSpeedTest(long uin, ArrayList<WnsReportTestIpInfo> list) {
		SpeedTestReportRequest request = new SpeedTestReportRequest(uin, list);
		request.setCallback(new SpeedTestListener((byte) 0, true));
		sendRequest(request);
	}

	/**
	 * The round's timeout statistic, and the timeout check of the sessions' requests, repeated
	 * while any is waiting.
	 */
	public synchronized boolean handleMessage(Message msg) {
		if (msg.what == MSG_OPEN_SESSION_TIMEOUT) {
			SessionStatstic.Instance().openSessionTimeoutStatisic(mHandler, mTrySessions);
			return true;
		}
		List<Session> sessions = new ArrayList<Session>(mTrySessions);
		if (mMaster != null) {
			sessions.add(mMaster);
		}
		boolean busy = false;
		for (Session session : sessions) {
			session.checkRequestsTimeout();
			busy |= !session.isNoRequest();
		}
		if (busy) {
			armTimeoutCheck();
		}
		return true;
	}

	private void armTimeoutCheck() {
		if (!mHandler.hasMessages(MSG_CHECK_TIMEOUT)) {
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, CHECK_TIMEOUT_INTERVAL);
		}
	}

	private void startRound() {
		setState(Const.ServerState.Connecting);
		SessionStatstic.Instance().startOpenSessionStatistic(mHandler);
		armTimeoutCheck();
	}

	/**
	 * Opens a session to each profile. When none is left being opened, the round failed: the
	 * waiting requests end with 519.
	 */
	private void tryOpen(ServerProfile[] profiles, final ServerProfile failed, final int reason) {
		for (int i = 0; profiles != null && i < profiles.length; i++) {
			if (profiles[i] != null) {
				Session session = new Session();
				mTrySessions.add(session);
				if (!session.openSession(mUin, profiles[i], true)) {
					mTrySessions.remove(session);
				}
			}
		}
		if (!mTrySessions.isEmpty() || mMaster != null || mState == Const.ServerState.NotConnected) {
			return;
		}
		setState(Const.ServerState.NotConnected);
		List<Request> waiting = new ArrayList<Request>(mWaiting);
		mWaiting.clear();
		for (Request request : waiting) {
			request.notifyError(519, Error.getErrorMessage(519));
		}
		final long uin = mUin;
		final WnsGlobal.RuntimeState state = WnsGlobal.getRuntimeState();
		// the statistic probes the network: not on a connection's thread
		mHandler.post(new Runnable() {
			public void run() {
				SessionStatstic.Instance().stopOpenSessionStatisic(failed, reason, uin, mHandler, state, null);
			}
		});
	}

	/**
	 * The client's operator code, as the handshake gives it.
	 */
	private static byte apn() {
		return NetworkDash.isWifi() ? Operator.WIFI.operatorCode() : Operator.getProviderCode(NetworkDash.getProvider().getName());
	}

	private void setState(int state) {
		int old = mState;
		mState = state;
		if (old != state) {
			WnsNotify.sendEvent(Const.Event.SERVER_STATE_UPDATED, old, state);
		}
	}

	/**
	 * The test list goes to SpeedTest to be tested; the report's outcome ends the test.
	 */
	private static class SpeedTestListener implements OnDataSendListener {

		private final byte mApn;
		private final boolean mReport;

		SpeedTestListener(byte apn, boolean report) {
			mApn = apn;
			mReport = report;
		}

		@SuppressWarnings("unchecked")
		public void onDataSendSuccess(long uin, int cmd, Object data, boolean hasTlv) {
			if (!mReport) {
				SpeedTest.getInstance().test(uin, mApn, (ArrayList<WnsSpeedTestIpInfo>) data);
			} else {
				SpeedTest.getInstance().updateSpeedTestState(SpeedTest.TaskState.Done);
			}
		}

		public void onDataSendFailed(long uin, int errCode, String msg) {
			SpeedTest.getInstance().updateSpeedTestState(SpeedTest.TaskState.NotDone);
		}

		public void onDataSendProgress(long uin, boolean isOver, byte[] data) {
		}
	}
}
