package com.tencent.wns.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.tencent.wns.account.AccountDB;
import com.tencent.wns.auth.AuthHelper;
import com.tencent.wns.auth.QQOAuthHelper;
import com.tencent.wns.auth.WeChatOAuthHelper;
import com.tencent.wns.auth.WnsAuthHelper;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Settings;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.protocol.GetUidAnonyRequest;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.ipc.RemoteData.AuthArgs;
import com.tencent.wns.ipc.RemoteData.AuthResult;
import com.tencent.wns.ipc.RemoteData.LoginArgs;
import com.tencent.wns.ipc.RemoteData.LoginResult;
import com.tencent.wns.ipc.RemoteData.LogoutArgs;
import com.tencent.wns.ipc.RemoteData.LogoutResult;
import com.tencent.wns.ipc.RemoteData.RegArgs;
import com.tencent.wns.ipc.RemoteData.RegGidArgs;
import com.tencent.wns.ipc.RemoteData.RegGidResult;
import com.tencent.wns.ipc.RemoteData.ReportLogArgs;
import com.tencent.wns.ipc.RemoteData.ReportLogResult;
import com.tencent.wns.ipc.RemoteData.StatePassArgs;
import com.tencent.wns.ipc.RemoteData.TransferArgs;
import com.tencent.wns.ipc.RemoteData.TransferResult;
import com.tencent.wns.service.upload.UploadCallback;
import com.tencent.wns.service.upload.WnsTraceUpload;
import com.tencent.wns.service.upload.WnsUploader;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.wtlogin.WtRegTask;
import com.tencent.wns.wtlogin.WtStatePassTask;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The service's side of IWnsService. A command (invoke) is answered through its IRemoteCallback;
 * the other calls answer at once.
 */
public class WnsBinder extends IWnsService.Stub {

	static final String TAG = Const.Tag.Service;

	/**
	 * "Service not ready": the answer of the commands whose part (session, sign-in) is not in the
	 * service yet.
	 */
	private static final int NOT_READY = 520;

	/**
	 * A log or file upload that did not reach the report-log server or was refused by it.
	 */
	private static final int UPLOAD_FAILED = 1;

	public static final WnsBinder Instance = new WnsBinder();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private volatile long startTime = SystemClock.uptimeMillis();

	private volatile boolean suicideEnabled = Const.Extra.DefSuicideEnabled;

	private volatile long suicideTimespan = Const.Extra.DefSuicideTimespan;

	/**
	 * A name account that ends in one of these is a guest's.
	 */
	private volatile String[] guestPostfix = { Const.Access.GuestPostfix };

	private final Map<String, Integer> authRecords = new ConcurrentHashMap<String, Integer>();

	private final Set<Long> guestUins = Collections.synchronizedSet(new HashSet<Long>());

	/**
	 * Tells the client, then ends the service process; the client binds a new one.
	 */
	private final Runnable suicide = new Runnable() {
		public void run() {
			WnsLog.w(TAG, "suicide time, pid=" + Process.myPid());
			WnsNotify.sendEvent(Const.Event.SUICIDE_TIME, Process.myPid());
			Process.killProcess(Process.myPid());
		}
	};

	/**
	 * The suicide time span counts from here.
	 */
	void onServiceCreated() {
		startTime = SystemClock.uptimeMillis();
		scheduleSuicide();
	}

	private void scheduleSuicide() {
		handler.removeCallbacks(suicide);
		if (suicideEnabled) {
			handler.postAtTime(suicide, startTime + suicideTimespan);
		}
	}

	@Override
	public boolean ping() {
		return true;
	}

	/**
	 * Keeps the client and the Messenger its events go to. A bundle without a client is rejected.
	 */
	@Override
	public int setClientInfo(Bundle info) {
		Client client = info.getParcelable(Const.IPC.ClientInfo);
		if (client == null) {
			return Integer.MIN_VALUE;
		}
		WnsGlobal.setClient(client);
		WnsNotify.setMessenger((Messenger) info.getParcelable(Const.IPC.ClientNotifier));
		return Process.myPid();
	}

	@Override
	public void setExtraParams(String key, String value) {
		WnsLog.i(TAG, "setExtraParams " + key + " = " + value);
		if (Const.Extra.BackgroundMode.equals(key)) {
			WnsGlobal.setBackground(Boolean.parseBoolean(value));
		} else if (Const.Extra.SuicideEnabled.equals(key)) {
			suicideEnabled = Boolean.parseBoolean(value);
			scheduleSuicide();
		} else if (Const.Extra.SuicideTimespan.equals(key)) {
			try {
				suicideTimespan = Long.parseLong(value);
				scheduleSuicide();
			} catch (NumberFormatException e) {
				WnsLog.e(TAG, "bad suicide time span " + value, e);
			}
		} else if (Const.Extra.WnsDebugIP.equals(key)) {
			WnsGlobal.setDebugServer(value);
		} else if (Const.Extra.GuestPostfix.equals(key)) {
			guestPostfix = value.split(";");
		} else if (Const.Extra.CLEAR_LOGIN_DATA.equals(key)) {
			AccountDB.deleteLocalTicket(value);
		}
	}

	/**
	 * The commands of Const.IPC; callback is null when no answer is wanted.
	 */
	@Override
	public void invoke(int cmd, Bundle args, IRemoteCallback callback) {
		WnsLog.i(TAG, "invoke cmd=" + cmd);
		switch (cmd) {
		case Const.IPC.Auth:
			auth(new AuthArgs(args), callback);
			break;
		case Const.IPC.Register:
			register(new RegArgs(args), callback);
			break;
		case Const.IPC.StatePass:
			statePass(new StatePassArgs(args), callback);
			break;
		case Const.IPC.Login:
			login(new LoginArgs(args), callback);
			break;
		case Const.IPC.Transfer:
		case Const.IPC.TransferAnony:
			transfer(new TransferArgs(args), cmd == Const.IPC.TransferAnony, callback);
			break;
		case Const.IPC.Logout:
			logout(new LogoutArgs(args), callback);
			break;
		case Const.IPC.RegGid:
			regGid(new RegGidArgs(args), callback);
			break;
		case Const.IPC.ReportLog:
			reportLog(new ReportLogArgs(args), callback);
			break;
		case Const.IPC.UploadFile:
			uploadFile(new ReportLogArgs(args), callback);
			break;
		default:
			WnsLog.e(TAG, "unknown cmd=" + cmd);
			break;
		}
	}

	private void answer(IRemoteCallback callback, RemoteData result) {
		if (callback != null) {
			try {
				callback.onRemoteCallback(result.toBundle());
			} catch (RemoteException e) {
				WnsLog.e(TAG, "answer lost", e);
			}
		}
	}

	// The sign-in commands: auth (WT, open platforms, anonymous), register, statePass.

	private void auth(AuthArgs args, IRemoteCallback callback) {
		int loginType = args.getLoginType();
		if (loginType == Const.LoginType.ANONYMOUS) {
			registerAnonymous(args, callback);
			return;
		}
		AuthHelper helper = loginType == Const.LoginType.OAUTH_QQ ? QQOAuthHelper.getInstance()
				: loginType == Const.LoginType.OAUTH_WECHAT ? WeChatOAuthHelper.getInstance()
				: loginType == Const.LoginType.WNS || loginType == Const.LoginType.AUTH_QQ_DIRECT ? WnsAuthHelper.getInstance() : null;
		if (helper != null) {
			try {
				helper.auth(args, callback);
			} catch (RemoteException e) {
				WnsLog.e(TAG, "auth answer lost", e);
			}
			return;
		}
		AuthResult result = new AuthResult();
		result.setResultCode(NOT_READY);
		answer(callback, result);
	}

	/**
	 * The anonymous account (action 110, named by its uin): the server gives it an id and a B2
	 * ticket, over a key agreed by ECDH; the ticket is kept for the uin.
	 */
	private void registerAnonymous(AuthArgs args, final IRemoteCallback callback) {
		GetUidAnonyRequest request = new GetUidAnonyRequest(Long.parseLong(args.getNameAccount()), args.getBusiBuff());
		request.setCallback(new OnDataSendListener() {
			public void onDataSendSuccess(long uin, int cmd, Object data, boolean hasNext) {
				Object[] reply = (Object[]) data;
				TicketDB.saveB2Ticket(uin, (B2Ticket) reply[2], Const.LoginType.ANONYMOUS);
				AuthResult result = new AuthResult();
				result.setResultCode(cmd);
				result.setUin(uin);
				result.setUid((String) reply[1]);
				result.setBusiBuff((byte[]) reply[0]);
				answer(callback, result);
			}

			public void onDataSendFailed(long uin, int errCode, String msg) {
				AuthResult result = new AuthResult();
				result.setResultCode(errCode);
				result.setErrorMessage(msg);
				answer(callback, result);
			}

			public void onDataSendProgress(long uin, boolean isOver, byte[] data) {
			}
		});
		SessionManager.Instance().sendRequest(request);
	}

	private void register(RegArgs args, IRemoteCallback callback) {
		new WtRegTask(args, callback).start();
	}

	private void statePass(StatePassArgs args, IRemoteCallback callback) {
		new WtStatePassTask(args, callback).start();
	}

	/**
	 * The account name and login type of every finished auth, the last one winning.
	 */
	public void addAuthRecord(String nameAccount, int loginType) {
		authRecords.put(nameAccount, loginType);
	}

	// The session's commands: login, transfer, regGid.

	private void login(LoginArgs args, IRemoteCallback callback) {
		LoginResult result = new LoginResult();
		result.setResultCode(NOT_READY);
		answer(callback, result);
	}

	private void transfer(TransferArgs args, boolean anonymous, IRemoteCallback callback) {
		TransferResult result = new TransferResult();
		result.setWnsCode(NOT_READY);
		answer(callback, result);
	}

	private void regGid(RegGidArgs args, IRemoteCallback callback) {
		RegGidResult result = new RegGidResult();
		result.setResultCode(NOT_READY);
		answer(callback, result);
	}

	// The log uploads: reportLog (the log files of the period), uploadFile (the file at info).

	private void reportLog(ReportLogArgs args, IRemoteCallback callback) {
		WnsTraceUpload.send(args.getAccountUin(), reportServer(), null, args.getStartTime(), args.getEndTime(), -1,
				args.getTitle(), args.getContent(), 0, args.getCategory(), uploaded(callback));
	}

	private void uploadFile(ReportLogArgs args, IRemoteCallback callback) {
		WnsUploader.uploadFileAsync(args.getAccountUin(), reportServer(), new File(args.getInfo()), args.getTitle(),
				args.getContent(), args.getCategory(), null, uploaded(callback));
	}

	/**
	 * The report-log server of the settings is an address (host or ip, with a port or not); the
	 * uploader posts to it over HTTP.
	 */
	private static String reportServer() {
		return "http://" + ConfigManager.getInstance().getSetting().getObject(Settings.REPORT_LOG_SERVER, Const.Debug.REPORT_DEFAULT_SVR);
	}

	private UploadCallback uploaded(final IRemoteCallback callback) {
		return new UploadCallback() {
			public void onComplete(boolean success) {
				ReportLogResult result = new ReportLogResult();
				result.setResultCode(success ? 0 : UPLOAD_FAILED);
				answer(callback, result);
			}
		};
	}

	/**
	 * The local part: the selected accounts lose their tickets and their entries; in except mode,
	 * every other account does. uin -1 selects by name; with no name either, except mode logs out
	 * every account. Telling the server needs a session.
	 */
	private void logout(LogoutArgs args, IRemoteCallback callback) {
		long uin = args.getUin() != -1 ? args.getUin() : AccountDB.toUin(args.getNameAccount());
		for (AccountInfo info : AccountDB.getAccountList()) {
			if ((info.getUin() == uin) != args.isExceptMode()) {
				WnsLog.i(TAG, "logout " + info.getUin());
				AccountDB.deleteLocalTicket(info.getNameAccount());
				AccountDB.clearAccountInfo(info.getNameAccount());
			}
		}
		LogoutResult result = new LogoutResult();
		result.setResultCode(0);
		answer(callback, result);
	}

	/**
	 * uin to name account of the accounts signed in, guests left out.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Map getLoginedAccounts() {
		HashMap<Long, String> accounts = new HashMap<Long, String>();
		for (AccountInfo info : AccountDB.getAccountList()) {
			if (!isGuest(info)) {
				accounts.put(info.getUin(), info.getNameAccount());
			}
		}
		return accounts;
	}

	private boolean isGuest(AccountInfo info) {
		if (guestUins.contains(info.getUin())) {
			return true;
		}
		for (String postfix : guestPostfix) {
			if (postfix.length() > 0 && info.getNameAccount().endsWith(postfix)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public A2Ticket getA2Ticket(String nameAccount) {
		return TicketDB.getLocalA2Ticket(AccountDB.toUin(nameAccount));
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Map getA2TicketList(String[] nameAccounts) {
		HashMap<AccountInfo, A2Ticket> tickets = new HashMap<AccountInfo, A2Ticket>();
		List<String> wanted = Arrays.asList(nameAccounts);
		for (AccountInfo info : AccountDB.getAccountList()) {
			A2Ticket ticket = TicketDB.getLocalA2Ticket(info.getUin());
			if (ticket != null && wanted.contains(info.getNameAccount())) {
				tickets.put(info, ticket);
			}
		}
		return tickets;
	}

	@Override
	public B2Ticket getB2Ticket(long uin) {
		return TicketDB.getLocalB2Ticket(uin);
	}

	/**
	 * Registering for pushes needs a session.
	 */
	@Override
	public void setPushState(long uin, boolean open, int qua) {
		WnsLog.i(TAG, "setPushState uin=" + uin + ", open=" + open + ": no session");
	}

	@Override
	public void setGuestMode(long uin, boolean guest) {
		if (guest) {
			guestUins.add(uin);
		} else {
			guestUins.remove(uin);
		}
	}

	@Override
	public int getServerState() {
		return SessionManager.Instance().getServerState();
	}

	/**
	 * Empty until the service fetches the server's configuration (a session's work).
	 */
	@Override
	public Map<String, Map<String, Object>> getConfig() {
		return new HashMap<String, Map<String, Object>>();
	}

	@Override
	public int setTimer(String id, long beginDaily, long endDaily, boolean needWifi) {
		return WnsAlarm.setTimer(id, beginDaily, endDaily, needWifi);
	}

	@Override
	public int removeTimer(String id) {
		return WnsAlarm.removeTimer(id);
	}

	@Override
	public boolean checkTimer(String id) {
		return WnsAlarm.checkTimer(id);
	}
}
