/*
 * Keeps one shared WtBaseHelper, which is built on a dedicated HandlerThread, and runs queued
 * login, registration and state-pass tasks on that thread one at a time. Pending tasks are kept in
 * taskMap under their task id. A second task with the same id only adds its listener to the one
 * already pending. The helper's callbacks turn SDK output into result objects and hand each one to
 * the matching task through endTask. The static methods build A2Ticket and AccountInfo values from
 * locally stored WT signature data.
 */
package com.tencent.wns.wtlogin;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.base.debug.PerfLog;
import com.tencent.base.os.Native;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.WnsGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WFastLoginInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.LogCallBack;
import oicq.wlogin_sdk.tools.RSACrypt;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONObject;

/**
 * WT登录模块帮助类
 */
public class WtHelper implements WtBaseHelper.HelperCallback {
	
	
	/**
	 * Volatile so that double-checked locking publishes a fully constructed instance to other
	 * threads.
	 */
	private static volatile WtHelper instance = null;
	/**
	 * 获得一个单例对象
	 * @return
	 */
	
	public static WtHelper getInstance() {
		
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two racing threads from each building an instance.
		if (instance == null) {
			synchronized (WtHelper.class) {
				if (instance == null)
					instance = new WtHelper();
			}
		}
		return instance;
	}
	
	/**
	 * Never null after getInstance returns, because the constructor blocks until baseHelper has
	 * been set.
	 */
	public static WtBaseHelper getHelper() {
		return getInstance().getBaseHelper();
	}
	/**
	 * 创建一个票据对象
	 * @param nameAccount 账号
	 * @param appId 应用ID
	 * @return
	 */
	
	public static A2Ticket createA2Ticket(String nameAccount, long appId) {
		
		// Reads the signatures stored locally for the account and converts them with the
		// WUserSigInfo overload.
		WUserSigInfo userInfo = WtHelper.getHelper().GetLocalSig(nameAccount, appId);
		return createA2Ticket(userInfo);
	}
	public static A2Ticket createA2Ticket(WFastLoginInfo fastLoginInfo) {
		A2Ticket re;
		// A null fast-login info gives a null ticket. If the encryption throws, the error is
		// logged and the ticket is returned with no A2 set.
		if (fastLoginInfo == null) {
			re = null;
		} else {
			re = new A2Ticket();
			try {
				// Encrypts a copy, so the _outA1 array in the login info is not passed on to the
				// RSA call.
				byte[] a1 = fastLoginInfo._outA1.clone();
				byte[] pubkey = util.get_cp_pubkey(Global.getContext(),
						WnsGlobal.getClient().getAppId(), 1L);
				byte[] buff = new RSACrypt(Global.getContext()).EncryptData(
						pubkey, a1);
				re.setA2(buff);
			} catch (Exception e) {
				WnsLog.w("WtLogin",
						"createA2Ticket from WFastLoginInfo fail", e);
			}
		}
		return re;
	}

	public static A2Ticket createA2Ticket(WUserSigInfo userSig) {
		A2Ticket re = new A2Ticket();
		Ticket ticket = null;
		// Each lookup is by ticket mask. A mask with no ticket leaves that field unset, so the
		// method never returns null but may return an empty ticket.
		ticket = WtloginHelper.GetUserSigInfoTicket(userSig, 0x40);
		if (ticket != null) {
			re.setA2(ticket._sig);
		}
		ticket = WtloginHelper.GetUserSigInfoTicket(userSig, 0x1000);
		if (ticket != null) {
			re.setSkey(ticket._sig);
		}
		ticket = WtloginHelper.GetUserSigInfoTicket(userSig, 0x20000);
		if (ticket != null) {
			re.setVkey(ticket._sig);
		}
		ticket = WtloginHelper.GetUserSigInfoTicket(userSig, 0x80);
		if (ticket != null) {
			re.setStSig(ticket._sig);
			re.setStKey(ticket._sig_key);
		}
		ticket = WtloginHelper.GetUserSigInfoTicket(userSig, 0x4000);
		if (ticket != null) {
			// For this mask, _sig_key becomes the openid and _sig becomes the openkey, which is
			// the reverse of the order used for the St fields above.
			re.setOpenid(ticket._sig_key);
			re.setOpenkey(ticket._sig);
		}
		ticket = WtloginHelper.GetUserSigInfoTicket(userSig, 0x80000);
		if (ticket != null) {
			re.setSid(ticket._sig);
		}
		ticket = WtloginHelper.GetUserSigInfoTicket(userSig, 0x20);
		if (ticket != null) {
			re.setWebKey(ticket._sig);
		}
		return re;
	}
	/**
	 * 创建一个用户账号信息
	 * @param nameAccount 用户账号
	 * @param loginTime 用户登录时间
	 * @return
	 */
	public static AccountInfo createAccountInfo(String nameAccount, long loginTime) {
		AccountInfo accountInfo;
		// A null account gives null. Otherwise the name and time are always set, and the profile
		// fields are set only when GetBasicUserInfo succeeds.
		if (nameAccount == null) {
			accountInfo = null;
		} else {
			accountInfo = new AccountInfo();
			accountInfo.setNameAccount(nameAccount);
			accountInfo.setLoginTime(loginTime);
			WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
			boolean resu = WtHelper.getHelper().GetBasicUserInfo(nameAccount,
					simpleInfo);
			if (resu) {
				accountInfo.setUin(simpleInfo._uin);
				// Only the first byte of the age and gender arrays is used.
				accountInfo.setAge(simpleInfo._age[0]);
				accountInfo.setGender(simpleInfo._gander[0]);
				accountInfo.setFaceId(Convert
						.bytesToShort(simpleInfo._face));
				accountInfo.setNickName(Convert.bytesToStr(simpleInfo._nick));
			} else {
				WnsLog.e("WtLogin", "获取用户基础信息失败...");
			}
		}
		return accountInfo;
	}
	
	/**
	 * Written once on the handler thread and read from other threads, hence volatile. helperLock
	 * is the monitor the constructor waits on until this is set.
	 */
	private volatile WtBaseHelper baseHelper;
	private volatile Object helperLock = new Object();

	private HandlerThread thread;
	private Handler handler;
	
	/**
	 * Holds the most recent JSON that the SDK reported through logCallBack.
	 */
	private String jsonLog = "{}";
	
	private WtHelper() {
		this.init();
	}
	/**
	 * 根据账号获取本地票据信息 
	 * @param nameAccount 用户账号
	 * @param appId 应用ID
	 * @return
	 */
	public A2Ticket getLocalA2Ticket(String nameAccount, long appId) {
		return createA2Ticket(nameAccount, appId);
	}

	public String getJsonLog() {
		// Never returns null. An unset value reads as an empty JSON object.
		if (jsonLog == null)
			return "{}";
		return jsonLog;
	}
	/**
	 * 设置一个DEBUG IP地址
	 * @param address
	 */
	public static void setDebugIP(String address) {

		// A null address selects mode 0 with no host. Any other address selects mode 1 with that
		// host.
		if (address == null) {
			getHelper().SetTestHost(0, null);
		} else {
			getHelper().SetTestHost(1, address);
		}
	}
	/**
	 * Installed as the SDK log sink in init. Text messages go to WnsLog at warn level, and a JSON
	 * message replaces jsonLog, with null becoming "{}".
	 */
	private LogCallBack logCallBack = new LogCallBack() {
		public void OnLog(String msg) {
			WnsLog.w("WtLogin", msg);
		}
		public void OnLog(String tag, String msg) {
			WnsLog.w(tag, msg);
		}
		public void OnLog(JSONObject json) {
			if (json != null)
				jsonLog = json.toString();
			else
				jsonLog = "{}";
		}
	};

	
	/**
	 * Pending tasks keyed by task id and guarded by this. An entry leaves the map only through
	 * endTask.
	 */
	private HashMap<String, WtBaseTask> taskMap = new HashMap<String, WtBaseTask>();

	/**
	 * 获得WT的结果回调函数
	 */
	@Override
	public void onLoginResult(String nameAccount, long appId, long subAppId,
			WUserSigInfo userSigInfo, WFastLoginInfo fastLoginInfo,
			byte[] verifyCode, int ret_code, boolean hasError, String errMsg) {
		WtLoginResult result = new WtLoginResult();
		result.setErrCode(ret_code);
		result.setAccountInfo(createAccountInfo(nameAccount, System.currentTimeMillis()));
		// The fast-login info takes precedence when present. Otherwise the ticket is built from
		// the user signature info.
		result.setA2Ticket(fastLoginInfo == null ? createA2Ticket(userSigInfo) : createA2Ticket(fastLoginInfo));
		result.setErrMsg(errMsg);
		
		
		// For code 2, the verify-code image and prompt come from the helper. The prompt replaces
		// errMsg only when prompt data exists.
		if (ret_code == 2) {    // 需要输入验证码
			result.setVerifyCodeImage(getBaseHelper().GetPictureData(nameAccount));
			byte[] promptData = WtHelper.getHelper().GetPicturePrompt(nameAccount);
			if (promptData != null) {
				result.setErrMsg(WtBaseHelper.getImagePrompt(nameAccount, promptData));
			}
		} else {
			result.setVerifyCodeImage(verifyCode);
		}

		// Must rebuild the same id that the task produced. For example, account 12345 with appId
		// 100 and subAppId 0 gives "Login#12345#100#0". A verify-code submit gives
		// "Login#12345#0#-1".
		String taskId = WtLoginTask.getId(nameAccount, appId, subAppId);
		endTask(taskId, result);
	}

	@Override
	public void onRegisterResult(int action, int type, int ret_code,
			String message, int nextChkTime, int totalTime, long uin,
			byte[] superSig, String mobile, String url, byte[] pic) {
		WtRegResult result = new WtRegResult();
		
		result.setHasError(0);
		result.setErrCode(ret_code);
		result.setType(type);
		result.setAction(action);
		result.setMsg(message);
		result.setNextChkTime(nextChkTime);
		result.setTotalTime(totalTime);
		result.setUin(uin);
		result.setSuperSig(superSig);
		result.setMobile(mobile);
		result.setUrl(url);
		result.setPic(pic);
		
		// Registration tasks are keyed only by action, so at most one registration per action can
		// be pending.
		String taskId = WtRegTask.getId(action);
		endTask(taskId, result);
	}
	@Override
	public void onStatePassResult(int action, String nameAccount, byte[] appName,
			byte[] errMsg, long time, int ret, byte[][] data) {
		
		WtStatePassResult result = new WtStatePassResult();
		result.setErrCode(ret);
		result.setAction(action);
		result.setUserAccount(nameAccount);
		result.setAppName(appName);
		result.setErrMsg(errMsg);
		result.setTime(time);
		result.setData(data);
		
		String taskId = WtStatePassTask.getId(action);
		endTask(taskId, result);
	}
	@Override
	public void onLoginError(int ret_code) {
		// 清除全部属性为登录的任务
		synchronized (this) {
			// Ids are collected first and the tasks ended afterwards, because endTask removes
			// entries from taskMap and would break iteration over it. The monitor on this is
			// reentrant, so endTask can lock it again here.
			ArrayList<String> taskIdList = new ArrayList<String>();
			for (Map.Entry<String, WtBaseTask> task : taskMap.entrySet()) {
				if (task.getValue() instanceof WtLoginTask) {
					taskIdList.add(task.getKey());
				}
			}
			WtLoginResult result = new WtLoginResult();
			// Every pending login task receives the same result object, carrying the fixed code
			// 512.
			result.setErrCode(512);
			for (String taskId : taskIdList) {
				endTask(taskId, result);
			}
		}
	}
	@Override
	public void onRegError(int ret_code) {
		// 清除全部属性为注册的任务
		synchronized (this) {
			ArrayList<String> taskIdList = new ArrayList<String>();
			for (Map.Entry<String, WtBaseTask> task : taskMap.entrySet()) {
				if (task.getValue() instanceof WtRegTask) {
					taskIdList.add(task.getKey());
				}
			}
			WtRegResult result = new WtRegResult();
			// Here ret_code is stored as hasError, not as the error code.
			result.setHasError(ret_code);
			for (String taskId : taskIdList) {
				endTask(taskId, result);
			}
		}
	}

	
	

	
	private void init() {

		// The log level and callback are set before the helper is built, so SDK logging from
		// construction onward reaches logCallBack.
		util.LOG_LEVEL = 1;
		util.LCB = logCallBack;

		// The thread is created once and started only if it is not already running.
		if (thread == null) {
			thread = new HandlerThread("Wns.WtLogin.Helper");
		}
		if (!thread.isAlive()) {
			thread.start();
		}
		
		handler = new Handler(thread.getLooper());
		// The native library is prepared and the helper built on the handler thread, with the
		// helper registered as its own listener. notifyAll then wakes the waiting constructor.
		handler.post(new Runnable() {
			@Override
			public void run() {
				long begin = System.currentTimeMillis();
				synchronized (helperLock) {
					Native.prepareLibForBuild("wtecdh", "txlib");
					baseHelper = new WtBaseHelper(Global.getContext(), WtHelper.this);
					baseHelper.SetListener(baseHelper);
					synchronized (helperLock) {
						helperLock.notifyAll();
					}
				}
				long end = System.currentTimeMillis();
				PerfLog.w("helper init=" + (end - begin));
			}
		});
		// The loop covers a notify that fires before wait is reached, and spurious wakeups. init
		// returns only once baseHelper is non-null.
		synchronized (helperLock) {
			while (baseHelper == null) {
				try {
					helperLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	
	/**
	 * 排程任务
	 * @param task 任务
	 */
	public void execute(WtBaseTask task) {
		// Posting to the single handler thread makes tasks run one after another in submission
		// order.
		synchronized (this) {
			final String taskId = task.getTaskId();
			if (taskMap.containsKey(taskId)) {
				// 附加监听器
				WtBaseTask oldTask = taskMap.get(taskId);
				// The duplicate task itself is never run. Its listener is told the outcome of the
				// task already pending.
				oldTask.appendListener(task.getListener());
			} else {
				taskMap.put(taskId, task);
				handler.post(task);
			}
		}
	}
	/**
	 * 结束任务并回调结果
	 * @param taskId
	 * @param result
	 */
	void endTask(String taskId, final WtBaseResult result) {
		// The entry is removed under the lock but finished outside it, so listener code does not
		// run while holding the monitor. A later endTask for the same id finds nothing and does
		// nothing.
		WtBaseTask task = null;
		synchronized (this) {
			task = taskMap.remove(taskId);
		}
		if (task != null)
			task.finish(result);
	}
	public WtBaseHelper getBaseHelper() {
		return baseHelper;
	}
}
