/*
 * Describes one WT login request: the action, account, app ids and a parameter such as a password
 * or A1 data. Its task id is built from the account, appId and subAppId, so WtHelper can match
 * callbacks to it and merge duplicates. run executes on WtHelper's handler thread and dispatches
 * on the action to a WtBaseHelper call. A return of 257 leaves the task pending for a callback,
 * and any other code ends the task at once with that code.
 */
package com.tencent.wns.wtlogin;

import com.tencent.base.Global;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.WnsGlobal;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.tools.RSACrypt;

/*
	登录任务信息包装器
*/
public class WtLoginTask extends WtBaseTask implements Const.WtLogin {

	
	/**
	 * AppId 0, paired with the negative sub ids below, gives verify-code tasks a fixed id per
	 * account whatever app ids the caller passed, for example "Login#12345#0#-1".
	 */
	public static final long SPECIAL_TASK = 0L;
	/**
	 * 提交验证码
	 */
	public static final long SUBMIT_VERIFY_CODE = -1L;      // 提交验证码
	/**
	 * 重新刷新验证码
	 */
	public static final long REFRESH_VERIFY_CODE = -2L;

	/**
	 * 获取任务ID
	 * @param nameAccount 用户账号
	 * @param appId 应用ID
	 * @param extraId 额外信息ID
	 * @return 任务ID
	 */
	public static String getId(String nameAccount, long appId, long extraId) {
		// For example, ("12345", 100, 0) gives "Login#12345#100#0". The same parts always give the
		// same id, which is what allows merging and callback matching.
		return "Login#" + nameAccount + "#" + appId + "#" + extraId;
	}

	private int action;       // 操作类型
	
	/**
	 * Default source app id. It is kept by the no-argument constructor and replaced by the full
	 * constructor.
	 */
	private long sourceAppId = 549000910L;

	private long subAppId;    // sub app id
	
	private byte[] param;    // 参数，可能是密码之类的

	private Object extra;   // 手Q同步返回的额外数据

	public WtLoginTask() {
		super();
	}

	/**
	 * 创建
	 * @param nameAccount 用户账号
	 * @param action 动作
	 * @param param 参数
	 * @param sourceAppId 源应用ID
	 * @param appId 目前应用ID
	 * @param subAppId 子应用ID
	 */
	public WtLoginTask(String nameAccount, int action, byte[] param, long sourceAppId, long appId, long subAppId) {
		super();
		
		this.setNameAccount(nameAccount);
		this.setAction(action);
		this.setSourceAppId(sourceAppId);
		this.setParam(param);

		// The verify-code actions drop the given app ids, so each account has at most one submit
		// and one refresh pending at a time.
		if (action == ACTION_REFRESH_VERIFY_CODE) {      // 刷新验证码
			setAppId(SPECIAL_TASK);
			setSubAppId(REFRESH_VERIFY_CODE);  // 特殊任务
		} else if (action == ACTION_VERIFY_CODE) {
			setAppId(SPECIAL_TASK);
			setSubAppId(SUBMIT_VERIFY_CODE);   // 特殊任务
		} else {  // 普通任务
			setAppId(appId);
			setSubAppId(subAppId);
		}
	}

	
	@Override
	public void run() {

		int resu = run(getAction());
		
		// 257 表示结果将由回调异步返回
		if (resu != 257) {
			WtLoginResult result = new WtLoginResult();
			result.setErrCode(resu);
			WtHelper.getInstance().endTask(getTaskId(), result);
		}
	}

	
	/**
	 * 获取任务ID
	 */
	@Override
	public String getTaskId() {
		// Computed from the current fields on each call. Changing appId or subAppId after execute
		// would stop endTask from finding the task; run(int) re-sets only the same values the
		// constructor chose.
		return WtLoginTask.getId(this.getNameAccount(), this.getAppId(), this.getSubAppId());
	}

	/**
	 * 真正的执行一个任务动作，不同的任务动作对应不同的WT过程
	 */
	public int run(int loginAction) {
		WtBaseHelper helper = WtHelper.getHelper();

		int resu = 257;
		switch (loginAction) {
		case ACTION_PASSWORD: // 用密码登录
		{
			resu = helper.login(getNameAccount(), getAppId(), getSubAppId(), null, getParam(), null);
		}
		break;
		case ACTION_PASSWORD_SIG: // 直接登录
		{
			resu = helper.login(getNameAccount(), getAppId(), getSubAppId(), null, null, null);
		}
		break;
		case ACTION_A2:   // 自动填充密码登录
		{
			// If the source app needs no password, this logs in with the stored signature under
			// sourceAppId, passing appId as the last argument. Otherwise it falls back to
			// ACTION_PASSWORD_SIG through one recursive call.
			if (!helper.IsNeedLoginWithPasswd(getNameAccount(), getSourceAppId())) {
				resu = helper.login(getNameAccount(), getSourceAppId(), getSubAppId(), getAppId());
			} else {
				resu = this.run(ACTION_PASSWORD_SIG);     // 不使用密码登录(WT)
			}
		}
		break;
		case ACTION_SYNC_FROM_MSF:  // 基于手Q的帐号同步
		{
			MobileQQSync.MobileQQSyncHelper syncHelper = new MobileQQSync.MobileQQSyncHelper();
			// Asynchronous. The listener stores the extra data and calls sync with the synced A2,
			// D2 and A2Key, or with nulls when no account came back.
			syncHelper.sync(Global.getContext(), (int) getSourceAppId(), getNameAccount(),
				new MobileQQSync.OnSyncAccountCompleteListener() {
					@Override
					public void onSyncAccountComplete(MobileQQSync.MobileQQAccount account, String extra) {
						setExtra(extra);
						if (account == null) {
							WtHelper.getHelper().sync(getNameAccount(), getAppId(), getSubAppId(), null, null, null);
						} else {
							WtHelper.getHelper().sync(getNameAccount(), getAppId(),
									getSubAppId(), account.A2, account.D2, account.A2Key);
						}
					}
			});
			
			resu = 257;
		}
		break;
		case ACTION_LOCAL:  // 获取本地登录信息
		{
			WUserSigInfo sigInfo = helper.GetLocalSig(getNameAccount(), getAppId());
			// Skips the network and feeds the local signature to the helper's onLoginResult with
			// code 0. Returning 257 keeps run from ending the task a second time.
			helper.onLoginResult(getNameAccount(), getAppId(), getSubAppId(),
					sigInfo, null, 0, false, null);
			resu = 257;
		}
		break;
		case ACTION_VERIFY_CODE:    // 回填验证码
		{
			setAppId(SPECIAL_TASK);
			setSubAppId(SUBMIT_VERIFY_CODE);   // 特殊任务
			resu = helper.login(getNameAccount(), getParam());
		}
		break;
		case ACTION_REFRESH_VERIFY_CODE:  // 刷新验证码
		{
			setAppId(SPECIAL_TASK);
			setSubAppId(REFRESH_VERIFY_CODE);  // 特殊任务
			resu = helper.refresh(getNameAccount());
		}
		break;
		case ACTION_OPEN_PLATFORM:  // 以源应用ID开放登录
		{
			resu = helper.open(getNameAccount(), getSourceAppId(), getSubAppId());
		}
		break;
		case ACTION_WTLOGIN_FASTLOGIN:  // FastLogin快速登录
		{
			
			resu = helper.fastLogin(Global.getContext(), getNameAccount(), 549000910L, WnsGlobal
					.getClient().getAppId(), getAppId(), getSubAppId(),
					getParam());
		}
		break;
		case ACTION_WT_FASTLOGIN_A1:  // 解密传入的A1后登录
		{
			byte[] a1 = getParam();
			// Only the lengths are logged, with 0 for null, never the bytes themselves.
			WnsLog.i("WtBaseTask", "input a1=" + (a1 == null ? 0 : a1.length));
			RSACrypt rsa = new RSACrypt(Global.getContext());
			a1 = rsa.DecryptData(null, a1);
			WnsLog.i("WtBaseTask", "input decrypt a1=" + (a1 == null ? 0 : a1.length));
			resu = helper.login(getNameAccount(), getAppId(), getSubAppId(), null, null, a1);
		}
		break;
		default: {
			// Any unknown action yields 522, which run reports at once.
			resu = 522;
		}
		break;
		}

		return resu;
	}
	
	
	/**
	 * Shows only whether param is set, never its bytes, because it may hold a password.
	 */
	public String toString() {
		return new StringBuilder()
				.append("WtLoginTask [")
				.append("action=").append(action)
				.append(", ")
				.append("sourceAppId=").append(sourceAppId)
				.append(",")
				.append("appId=").append(getAppId())
				.append(", ")
				.append("subAppId=").append(subAppId)
				.append(", ")
				.append("param=").append(param == null ? "<NULL>" : "<OK>")
				.append(", ")
				.append("extra=").append(extra)
				.append("]")
				.toString();
	}
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public long getSourceAppId() {
		return sourceAppId;
	}
	public void setSourceAppId(long sourceAppId) {
		this.sourceAppId = sourceAppId;
	}
	public long getSubAppId() {
		return subAppId;
	}
	public void setSubAppId(long subAppId) {
		this.subAppId = subAppId;
	}
	public byte[] getParam() {
		return param;
	}
	public void setParam(byte[] param) {
		this.param = param;
	}
	public Object getExtra() {
		return extra;
	}
	public void setExtra(Object extra) {
		this.extra = extra;
	}
}
