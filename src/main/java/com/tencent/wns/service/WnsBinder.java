package com.tencent.wns.service;

import QMF_PROTOCAL.mobile_get_config_rsp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.tencent.wns.data.protocol.B2Request;
import com.tencent.wns.data.protocol.COMMAND;
import com.tencent.wns.data.protocol.GetConfigRequest;
import com.tencent.wns.data.protocol.GetUidAnonyRequest;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.data.protocol.PushRegisterRequest;
import com.tencent.wns.data.protocol.RegisterGidRequest;
import com.tencent.wns.data.protocol.TransferRequest;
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
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.service.upload.UploadCallback;
import com.tencent.wns.service.upload.WnsTraceUpload;
import com.tencent.wns.service.upload.WnsUploader;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.wtlogin.WtRegTask;
import com.tencent.wns.wtlogin.WtStatePassTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The service's side of IWnsService. A command (invoke) is answered through its IRemoteCallback;
 * the other calls answer at once.
 */
public class WnsBinder extends IWnsService.Stub {

	static final String TAG = Const.Tag.Service;

	/**
	 * "Service not ready": the answer of a sign-in of a login type no helper serves.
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
		WnsNotify.setMessenger(info.getParcelable(Const.IPC.ClientNotifier));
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
		request.setCallback(new Listener() {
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

	/**
	 * A request's outcome; its progress is not followed.
	 */
	private abstract static class Listener implements OnDataSendListener {
		public void onDataSendProgress(long uin, boolean isOver, byte[] data) {
		}
	}

	/**
	 * With the account's A2 ticket (the sign-in SDK's), wns.login gets the B2 ticket the later
	 * requests are signed with; the push registration and the server's config follow. Without
	 * one the account has to sign in again. The anonymous account logs in by its push registration
	 * (wns.anony.register), under the B2 ticket its registration got.
	 */
	private void login(final LoginArgs args, final IRemoteCallback callback) {
		final long uin = AccountDB.toUin(args.getNameAccount());
		final LoginResult result = new LoginResult();
		if (args.getLoginType() == Const.LoginType.ANONYMOUS && TicketDB.getLocalB2Ticket(uin) != null) {
			PushRegisterRequest register = new PushRegisterRequest(uin, args.isPushEnabled(), args.getPushFlag(), null,
					Const.PushRegScene.AFTER_AUTH);
			register.setCallback(new Listener() {
				public void onDataSendSuccess(long rspUin, int cmd, Object data, boolean hasNext) {
					result.setResultCode(Const.Login.Success);
					answer(callback, result);
				}

				public void onDataSendFailed(long rspUin, int errCode, String msg) {
					result.setResultCode(errCode);
					answer(callback, result);
				}
			});
			SessionManager.Instance().sendRequest(register);
			return;
		}
		if (TicketDB.getLocalA2Ticket(uin) == null) {
			result.setResultCode(Const.Login.NeedPasswordOrSync);
			answer(callback, result);
			return;
		}
		B2Request request = new B2Request(uin);
		request.setUID(TicketDB.getDeviceUID(uin));
		request.setCallback(new Listener() {
			public void onDataSendSuccess(long rspUin, int cmd, Object data, boolean hasNext) {
				TicketDB.saveB2Ticket(uin, (B2Ticket) data, Const.LoginType.WNS);
				SessionManager.Instance().sendRequest(new PushRegisterRequest(uin, args.isPushEnabled(), args.getPushFlag(),
						null, Const.PushRegScene.AFTER_AUTH));
				fetchConfig(uin);
				WnsNotify.sendEvent(Const.Event.SAFE_MODE_B2_SUCC, 0, Long.valueOf(uin));
				result.setResultCode(Const.Login.Success);
				answer(callback, result);
			}

			public void onDataSendFailed(long rspUin, int errCode, String msg) {
				WnsNotify.sendEvent(Const.Event.SERVER_LOGIN_FAIL, errCode, Long.valueOf(uin), msg);
				result.setResultCode(errCode);
				answer(callback, result);
			}
		});
		SessionManager.Instance().sendRequest(request);
	}

	/**
	 * The server's config goes to the settings, and whole to the client.
	 */
	private static void fetchConfig(long uin) {
		GetConfigRequest request = new GetConfigRequest(uin);
		request.setCallback(new Listener() {
			public void onDataSendSuccess(long rspUin, int cmd, Object data, boolean hasNext) {
				ConfigManager.getInstance().onConfigRsp((mobile_get_config_rsp) data);
				WnsNotify.sendEvent(Const.Event.CONFIG_UPDATED, 0, ConfigManager.getInstance().getConfig());
			}

			public void onDataSendFailed(long rspUin, int errCode, String msg) {
				WnsLog.w(TAG, "getconfig failed " + errCode);
			}
		});
		SessionManager.Instance().sendRequest(request);
	}

	/**
	 * Answers the server's business code and data, or the WNS code the request failed with. A
	 * transfer is signed with the account's B2 ticket; an anonymous one with none.
	 */
	private void transfer(TransferArgs args, boolean anonymous, final IRemoteCallback callback) {
		final TransferResult result = new TransferResult();
		SessionManager.Instance().sendRequest(new TransferRequest(args.getAccountUin(), args.getBusiData(), args.getCommand(),
				false, args.isNeedCompress(), anonymous ? 2 : 1, args.getTimeout(), null, new Listener() {
			public void onDataSendSuccess(long uin, int cmd, Object data, boolean hasNext) {
				result.setBizCode(((QmfDownstream) data).BizCode);
				result.setBizBuffer(((QmfDownstream) data).BusiBuff);
				answer(callback, result);
			}

			public void onDataSendFailed(long uin, int errCode, String msg) {
				result.setWnsCode(errCode);
				answer(callback, result);
			}
		}));
	}

	private void regGid(RegGidArgs args, final IRemoteCallback callback) {
		final RegGidResult result = new RegGidResult();
		RegisterGidRequest request = new RegisterGidRequest(AccountDB.toUin(args.getNameAccount()), args.getLoginType());
		request.setCommand(args.getCommand());
		request.setCallback(new Listener() {
			public void onDataSendSuccess(long uin, int cmd, Object data, boolean hasNext) {
				result.setGid((String) data);
				answer(callback, result);
			}

			public void onDataSendFailed(long uin, int errCode, String msg) {
				result.setResultCode(errCode);
				answer(callback, result);
			}
		});
		SessionManager.Instance().sendRequest(request);
	}

	// The log uploads: reportLog (the log files of the period), uploadFile (the file at info).

	private void reportLog(ReportLogArgs args, IRemoteCallback callback) {
		long uin = args.getAccountUin();
		if (uin == 0 && args.getUid() != null) {
			try {
				uin = Long.parseLong(args.getUid());
			} catch (NumberFormatException e) {
				WnsLog.e(TAG, "reportLog with invalid uid", e);
			}
		}
		WnsTraceUpload.send(uin, reportServer(), null, args.getStartTime(), args.getEndTime(), -1,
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
	 * The selected accounts lose their tickets and their entries; in except mode, every other
	 * account does. uin -1 selects by name; with no name either, except mode logs out every
	 * account. When the server is to be told, each account's wns.logoff (signed with its B2
	 * ticket) goes first, with the time the client gives it over a local logout.
	 */
	private void logout(LogoutArgs args, final IRemoteCallback callback) {
		long uin = args.getUin() != -1 ? args.getUin() : AccountDB.toUin(args.getNameAccount());
		final List<AccountInfo> accounts = new ArrayList<AccountInfo>();
		for (AccountInfo info : AccountDB.getAccountList()) {
			if ((info.getUin() == uin) != args.isExceptMode()) {
				accounts.add(info);
			}
		}
		final Runnable clear = new Runnable() {
			public void run() {
				for (AccountInfo info : accounts) {
					WnsLog.i(TAG, "logout " + info.getUin());
					AccountDB.deleteLocalTicket(info.getNameAccount());
					AccountDB.clearAccountInfo(info.getNameAccount());
				}
				LogoutResult result = new LogoutResult();
				result.setResultCode(0);
				answer(callback, result);
			}
		};
		final AtomicInteger left = new AtomicInteger(args.isTellServer() ? accounts.size() : 0);
		if (left.get() == 0) {
			clear.run();
			return;
		}
		Listener logoff = new Listener() {
			public void onDataSendSuccess(long uin, int cmd, Object data, boolean hasNext) {
				onDataSendFailed(uin, 0, null);
			}

			public void onDataSendFailed(long uin, int errCode, String msg) {
				if (left.decrementAndGet() == 0) {
					clear.run();
				}
			}
		};
		for (AccountInfo info : accounts) {
			SessionManager.Instance().sendRequest(new TransferRequest(info.getUin(), new byte[0], COMMAND.WNS_B2LOGOFF,
					false, false, 1, (int) (Const.IPC.LogoutAsyncTellServerTimeout - Const.IPC.LogoutAsyncTimeout), null, logoff));
		}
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
			A2Ticket ticket = wanted.contains(info.getNameAccount()) ? TicketDB.getLocalA2Ticket(info.getUin()) : null;
			if (ticket != null) {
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
	 * Registers the account for pushes again, on or off; qua is the push flag, as at login.
	 */
	@Override
	public void setPushState(long uin, boolean open, int qua) {
		SessionManager.Instance().sendRequest(new PushRegisterRequest(uin, open, qua, null, Const.PushRegScene.ARG_CHANGED));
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
	 * The server's config, empty until one came after a login.
	 */
	@Override
	public Map<String, Map<String, Object>> getConfig() {
		return ConfigManager.getInstance().getConfig();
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
