package com.tencent.wns.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.base.debug.PerfLog;
import com.tencent.base.util.DataUtils;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.WtFastLoginAccInfo;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WNS SDK Client部分
 * 
 */
public final class WnsClient extends WnsServiceHost implements Const.WtLogin
{
    // 取消WNS服务主从进程的定时唤醒
    static {
        // Cancels any pending master and slave wake-up alarms once, when this class is first
        // loaded. AlarmManager matches on the intent's action, so these action strings must stay
        // equal to the ones used when the alarms were set.
        try {
            AlarmManager alarmManager = (AlarmManager) Global.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                Intent intentMaster = new Intent("com.tencent.wns.alarm.MASTER");
                Intent intentSlave = new Intent("com.tencent.wns.alarm.SLAVE");
                // Request code 0 and flags 0 return the existing PendingIntent if one matches, or
                // create an equivalent one, and either can be cancelled.
                PendingIntent pMasterIntent = PendingIntent.getBroadcast(Global.getContext(), 0, intentMaster, 0);
                PendingIntent pSlaveIntent = PendingIntent.getBroadcast(Global.getContext(), 0, intentSlave, 0);
                alarmManager.cancel(pMasterIntent);
                alarmManager.cancel(pSlaveIntent);
            }
        } catch (Exception e) {
           // Any failure here is only logged, so loading the class never fails because of the
           // alarm cleanup.
           WnsClientLog.w("WnsBinder", "There's Something Happened, Alex may Know ... ");
        }
    }

    /**
     * 根据指定的client转接器创建WnsClient实例
     */
    public WnsClient(Client client)
    {
        super(client);
        long t1 = System.currentTimeMillis();
        AccessCollector.getInstance().setClient(client);
        long t2 = System.currentTimeMillis();
        PerfLog.w("WnsClient init cost=" + (t2-t1));
    }
    /**
     * 以开放平台方式注册
     * 
     * @param nameAccount 帐号
     * @param busiBuff 业务自定义数据
     * @param command 命令字
     * @param callback 回调函数
     * @param loginType 登陆方式
     */
    public void oAuthRegister(String nameAccount, byte[] busiBuff, String command,
                                              RemoteCallback.RegGidCallback callback, int loginType) {
        RemoteData.RegGidArgs args = new RemoteData.RegGidArgs();
        args.setCommand(command);
        args.setNameAccount(nameAccount);
        args.setBusiData(busiBuff);
        // Registration through the open platform always uses action 0.
        args.setAction(Const.OAuth.REG_GID_CREATE);
        args.setLoginType(loginType);
        regGid(args, callback);
    }
    /**
     * 开放平台登陆
     *
     * @param code 开放平台提供
     * @param callback 回调函数
     * @param loginType 登陆方式
     */
    public void oAuthPassword(String code, RemoteCallback.OAuthLocalCallback callback, int loginType) {
        oAuthPassword(code,callback,loginType,null);
    }
    /**
     * 开放平台登陆
     *
     * @param code 开放平台提供
     * @param callback 回调函数
     * @param loginType 登陆方式
     * @param busiBuff  业务自定义参数，可缺省
     */
    public void oAuthPassword(String code, RemoteCallback.OAuthLocalCallback callback, int loginType, byte[] busiBuff)
    {
        RemoteData.AuthArgs args = new RemoteData.AuthArgs();
        args.setCode(code);
        args.setLoginType(loginType);
        args.setBusiBuff(busiBuff);
        oauth(args, callback);
    }
    /**
     * QQ开放平台登陆
     *
     * @param openid QQ开放平台提供
     * @param callback 回调函数
     */
    public void oAuthPasswordQQ(String openid, String openKey, long expires_time, RemoteCallback.OAuthLocalCallback callback){
        oAuthPasswordQQ(openid,openKey,expires_time,callback,null);
    }
    /**
     * QQ开放平台登陆
     *
     * @param openid QQ开放平台提供
     * @param callback 回调函数
     * @param busiBuff  业务自定义参数，可缺省
     */

    public void oAuthPasswordQQ(String openid, String openKey, long expires_time, RemoteCallback.OAuthLocalCallback callback, byte[] busiBuff)
    {
        RemoteData.AuthArgs args = new RemoteData.AuthArgs();
        args.setOpenId(openid);
        args.setExpireTime(expires_time);
        args.setToken(openKey);
        // QQ open-platform login always uses login type 3, and the open key travels as the token.
        args.setLoginType(Const.LoginType.OAUTH_QQ);
        args.setBusiBuff(busiBuff);
        oauth(args, callback);
    }
    /**
     * 静默认证
     * 
     * @param nameAccount 帐号
     * @param passwordMd5 密码用下面代码产生字节数组DataUtils.strToMd5(String psw)
     * @param callback 回调函数
     */
    public void authPassword(String nameAccount, byte[] passwordMd5, RemoteCallback.AuthCallback callback)
    {

        // The timings below use wall-clock currentTimeMillis around the call itself. They cover
        // only the time spent inside the call, not the time until the callback runs.
        PerfLog.w("authPassword begin from client");
        long t1 = System.currentTimeMillis();
        // The argument order is positional. The password hash goes in the third slot and the
        // client's app id fills the sixth.
        RemoteData.AuthArgs args = new RemoteData.AuthArgs(nameAccount, ACTION_PASSWORD, passwordMd5, 0, 549000910,
                getClient().getAppId(),0);
        args.setAuthType(0);
        auth(args, callback);

        long t2 = System.currentTimeMillis();
        PerfLog.w("authPassword cost=" + (t2 - t1));
    }
    
    /**
     * 静默认证
     * 
     * @param nameAccount 帐号
     * @param password 密码，内部用DataUtils.strToMd5(String psw)转换
     * @param callback 回调函数
     */
    @Deprecated
    public void authPassword(String nameAccount, String password, RemoteCallback.AuthCallback callback)
    {
        // The string is hashed here before delegating, so passing an already hashed value hashes
        // it twice.
        authPassword(nameAccount,DataUtils.strToMd5(password),callback);
    }
    
    /**
     * 静默认证
     * 
     * @param nameAccount 帐号
     * @param callback 回调函数
     */
    public void authPasswordSig(String nameAccount, RemoteCallback.AuthCallback callback)
    {
        long t1 = System.currentTimeMillis();
        // No credential bytes are passed. The fixed constant fills both the fourth and fifth
        // slots.
        RemoteData.AuthArgs args = new RemoteData.AuthArgs(nameAccount, ACTION_PASSWORD_SIG, null, 549000910, 549000910,
                getClient().getAppId(),0);
        auth(args, callback);
        long t2 = System.currentTimeMillis();
        PerfLog.w("authPasswordSig cost=" + (t2-t1));
    }

    /**
     * 同步登入SDK和手Q登陆
     * 
     * @param nameAccount 帐号 QQ号
     * @param callback 回调函数
     */
    public void authSyncWithMsf(String nameAccount, RemoteCallback.AuthCallback callback)
    {
        long t1 = System.currentTimeMillis();
        // The fourth slot uses the client's sync app id instead of the fixed constant.
        RemoteData.AuthArgs args = new RemoteData.AuthArgs(nameAccount, ACTION_SYNC_FROM_MSF, null, getClient().getSyncAppId(), 549000910,
                getClient().getAppId(),0);
        auth(args, callback);
        long t2 = System.currentTimeMillis();
        PerfLog.w("authSyncWithMsf cost=" + (t2-t1));
    }

    /**
     * 为二次登陆准备,设置验证码字符串
     * 
     * @param nameAccount 帐号
     * @param verifyCode 用户输入的验证码
     * @param callback 回调函数
     */
    public void authSubmitCode(String nameAccount, byte[] verifyCode, RemoteCallback.AuthCallback callback)
    {
        long t1 = System.currentTimeMillis();
        // Every app-id slot is zero. Only the account and the entered code are carried.
        RemoteData.AuthArgs args = new RemoteData.AuthArgs(nameAccount, ACTION_VERIFY_CODE, verifyCode, 0, 0, 0, 0);
        auth(args, callback);
        long t2 = System.currentTimeMillis();
        PerfLog.w("authSubmitCode cost=" + (t2-t1));
    }
    
    /**
     * 为二次登陆准备,更新图像验证码
     * 
     * @param nameAccount 帐号
     * @param callback 回调函数
     */
    public void authRefreshCode(String nameAccount, RemoteCallback.AuthCallback callback)
    {
        long t1 = System.currentTimeMillis();
        RemoteData.AuthArgs args = new RemoteData.AuthArgs(nameAccount, ACTION_REFRESH_VERIFY_CODE, null, 0, 0, 0, 0);
        auth(args, callback);
        long t2 = System.currentTimeMillis();
        PerfLog.w("authRefreshCode cost=" + (t2-t1));
    }

    /**
     * 开放平台认证
     * 
     * @param nameAccount 帐号
     * @param subAppId 开放平台定义的应用ID
     * @param callback 回调函数
     */
    public void authOpenPlatform(String nameAccount, long subAppId, RemoteCallback.AuthCallback callback)
    {
        long t1 = System.currentTimeMillis();
        // The caller's subAppId takes the slot that the other auth calls fill with the client's
        // app id.
        RemoteData.AuthArgs args = new RemoteData.AuthArgs(nameAccount, ACTION_OPEN_PLATFORM, null, 549000910, 715019303, subAppId, 0);
        auth(args, callback);
        long t2 = System.currentTimeMillis();
        PerfLog.w("authOpenPlatform cost=" + (t2-t1));
    }
    
    /** 
    *刷新票据
    *
    * @param nameAccount 帐号
    * @param callback 回调函数
    */
   public void authRefreshTickets(final String nameAccount, RemoteCallback.AuthCallback callback) {
       long t1 = System.currentTimeMillis();
       RemoteData.AuthArgs args = new RemoteData.AuthArgs(nameAccount, ACTION_A2, null, 549000910, 549000910,
               getClient().getAppId(),0);
       auth(args, callback);
       
       long t2 = System.currentTimeMillis();
       PerfLog.w("authRefreshTickets cost=" + (t2-t1));
   }
   
   /**
    * 使用已登录表示重新刷新票据
    * 
    * @param nameAccount 帐号
    * @param callback 回调函数
    */
   public void authWithLogined(final String nameAccount,RemoteCallback.AuthCallback callback){
       // This builds exactly the same request as authRefreshTickets.
       authRefreshTickets(nameAccount,callback);
   }

    /**
     * 验证帐号是否存在
     * 
     * @param nameAccount 帐号
     * @param type 帐号类型
     * @param callback 异步回调函数
     */
    public void regQueryAccount(String nameAccount, int type, RemoteCallback.RegCallback callback)
    {
        long t1 = System.currentTimeMillis();
        RemoteData.RegArgs args = new RemoteData.RegArgs();
        args.setAction(REG_QUERY_ACCOUNT);
        args.setNameAccount(nameAccount);
        args.setType(type);
        args.setAppId(getClient().getAppId());
        register(args, callback);
        long t2 = System.currentTimeMillis();
        PerfLog.w("regQueryAccount cost=" + (t2-t1));
    }

    /**
     * 提交手机号进行注册
     * 
     * @param mobile 手机号
     * @param appName 应用名称
     * @param appVersion 应用版本
     * @param country 国家
     * @param language 语言
     * @param sigPicType 签名图片类型
     * @param callback 异步回调函数
     */
    public void regSubmitMobile(String mobile, String appName, String appVersion, int country, int language,
            int sigPicType, RemoteCallback.RegCallback callback)
    {
        long t1 = System.currentTimeMillis();
        RemoteData.RegArgs args = new RemoteData.RegArgs();
        args.setAction(REG_SUBMIT_MOBILE);
        args.setMobile(mobile);
        args.setAppId(getClient().getAppId());
        args.setAppName(appName);
        args.setAppVersion(appVersion);
        args.setCountry(country);
        args.setLanguage(language);
        args.setSigPicType(sigPicType);
        register(args, callback);
        long t2 = System.currentTimeMillis();
        PerfLog.w("regSubmitMobile cost=" + (t2-t1));
    }

    /**
     * 发短信
     * 
     * @param callback 异步回调函数
     */
    public void regResendDownloadMsg(RemoteCallback.RegCallback callback)
    {
        long t1 = System.currentTimeMillis();
        RemoteData.RegArgs args = new RemoteData.RegArgs();
        args.setAction(REG_RESEND_DOWN_MSG);
        register(args, callback);
        long t2 = System.currentTimeMillis();
        PerfLog.w("regResendDownloadMsg cost=" + (t2-t1));
    }

    /**
     * 请求短信校验信息
     * 
     * @param callback 异步回调函数
     */
    public void regQueryUploadMsgStatus(RemoteCallback.RegCallback callback)
    {
        RemoteData.RegArgs args = new RemoteData.RegArgs();
        args.setAction(REG_QUERY_UPMSG_STATUS);
        register(args, callback);
    }

    /**
     * 提交短信校验信息
     * 
     * @param checkMsg 短信验证码
     * @param callback 异步回调函数
     */
    public void regSubmitCheckMsg(String checkMsg, RemoteCallback.RegCallback callback)
    {
        RemoteData.RegArgs args = new RemoteData.RegArgs();
        args.setAction(REG_SUBMIT_CHECKMSG);
        args.setCheckMsg(checkMsg);
        register(args, callback);
    }

    /**
     * 产生密码，并完成注册
     * 
     * @param checkMsg 短信验证码
     * @param cgiMsg 图像验证码信息
     * @param password 产生的密码
     * @param passwordType 密码类型
     * @param callback 异步回调函数
     */
    public void regSubmitPassword(String checkMsg, String cgiMsg, String password, int passwordType,
            RemoteCallback.RegCallback callback)
    {
        RemoteData.RegArgs args = new RemoteData.RegArgs();
        args.setAction(REG_SUBMIT_PASSWORD);
        args.setCheckMsg(checkMsg);
        args.setCgiMsg(cgiMsg);
        args.setPassword(password);
        // The password type goes into the same type field that regQueryAccount uses for the
        // account type.
        args.setType(passwordType);
        register(args, callback);
    }

    /**
     * 密码保护验证
     * 
     * @param nameAccount 帐号
     * @param isVC 是否关闭
     * @param password 验证码
     * @param passwordType 版本号
     * @param callback 异步回调函数
     */
    public void statepassVerify(String nameAccount, boolean isVC, String password, int passwordType,
            RemoteCallback.StatePassCallback callback)
    {
        RemoteData.StatePassArgs args = new RemoteData.StatePassArgs();
        args.setAction(STATEPASS_VERIFY);
        args.setNameAccount(nameAccount);
        // Verification and closing both use the same fixed app id.
        args.setAppId(549000910L);
        args.setClose(isVC);
        args.setCode(password);
        args.setVersion(passwordType);
        statePass(args, callback);
    }

    /**
     * 关闭密码保护
     * 
     * @param nameAccount 帐号
     * @param password 验证码
     * @param passwordType 版本号
     * @param callback 异步回调函数
     */
    public void statepassClose(String nameAccount, String password, int passwordType, RemoteCallback.StatePassCallback callback)
    {
        RemoteData.StatePassArgs args = new RemoteData.StatePassArgs();
        args.setAction(STATEPASS_CLOSE);
        args.setNameAccount(nameAccount);
        args.setAppId(549000910L);
        args.setCode(password);
        args.setVersion(passwordType);
        statePass(args, callback);
    }

    /**
     * 登陆命令
     * 
     * @param nameAccount 帐号
     * @param isGuest 是否是游客模式
     * @param pushEnabled 是否需要推送服务
     * @param pushFlag 推送选择
     * @param callback 登陆回调信息
     */
    public void login(String nameAccount, boolean isGuest, boolean pushEnabled, int pushFlag, RemoteCallback.LoginCallback callback)
    {

        PerfLog.w("login begin from client");
        long t1 = System.currentTimeMillis();
        // Defaults to login type 0 without account info. The trace line below is written after the
        // request has been handed on.
        login(nameAccount, isGuest, pushEnabled, pushFlag, callback, Const.LoginType.WNS, false);
        
        WnsClientLog.w("starttime", "Login--WnsClient login()-Start(TO WNS) >>");
        long t2 = System.currentTimeMillis();
        PerfLog.w("login cost=" + (t2-t1));
    }
    
    /**
     * 登陆命令
     * 
     * @param nameAccount 帐号
     * @param isGuest 是否是游客模式
     * @param pushEnabled 是否需要推送服务
     * @param pushFlag 推送选择
     * @param callback 登陆回调信息
     * @param loginType 登陆方式
     * @param needAccountInfo 是否需要帐号信息
     */
    public void login(String nameAccount, boolean isGuest, boolean pushEnabled, int pushFlag,
            RemoteCallback.LoginCallback callback, int loginType, boolean needAccountInfo)
    {
        RemoteData.LoginArgs args = new RemoteData.LoginArgs();
        args.setNameAccount(nameAccount);
        args.setGuest(isGuest);
        args.setPushEnabled(pushEnabled);
        args.setPushFlag(pushFlag);
        args.setLoginType(loginType);
        args.setNeedAcc(needAccountInfo);
        this.login(args, callback);
    }

    /**
     * 统一验证登陆
     * 
     * @param nameAccount 帐号名
     * @param loginData 用户uid
     * @param isGuest 是否是游客模式
     * @param pushEnabled 是否需要推送服务
     * @param pushFlag 推送选择
     * @param callback 登陆回调信息
     * @param loginType 登陆方式
     */
    public void oAuthLogin(String nameAccount, String loginData, boolean isGuest, boolean pushEnabled, int pushFlag,
            RemoteCallback.LoginCallback callback, int loginType)
    {
        RemoteData.LoginArgs args = new RemoteData.LoginArgs();
        args.setNameAccount(nameAccount);
        args.setUid(loginData);
        args.setGuest(isGuest);
        args.setPushEnabled(pushEnabled);
        args.setPushFlag(pushFlag);
        args.setLoginType(loginType);
        this.login(args, callback);
    }
    /**
     * 匿名用户sid获取
     * @param callback 登陆回调信息
     */
    public void loginAnonymous(RemoteCallback.LoginCallback callback)
    {
        RemoteData.LoginArgs args = new RemoteData.LoginArgs();
        // The anonymous account name "999" and login type 2 match registerAnonymous, so both calls
        // address the same name.
        args.setNameAccount(Const.Login.AnonymousAccount);
        args.setGuest(false);
        args.setPushEnabled(true);
        args.setPushFlag(0);
        args.setLoginType(Const.LoginType.ANONYMOUS);

        this.login(args, callback);
    }
    /**
     * 匿名用户注册
     * @param callback 认证回调信息
     * @param busiData 业务自定义数据
     */
    public void registerAnonymous(RemoteCallback.AuthCallback callback,byte[] busiData)
    {
        RemoteData.AuthArgs args = new RemoteData.AuthArgs();
        // Uses action 110 with the same "999" account and type 2 as loginAnonymous.
        args.setAction(ACTION_WT_FASTLOGIN_ANONY);
        args.setNameAccount(Const.Login.AnonymousAccount);
        args.setLoginType(Const.LoginType.ANONYMOUS);
        args.setBusiBuff(busiData);
        auth(args,callback);
    }

    /**
     * 注销
     * 
     * @param uin qq号
     * @param tellServer 是否需要通知server下线
     * @param callback 异步回调函数
     */
    public void logout(long uin, boolean tellServer, RemoteCallback.LogoutCallback callback)
    {
        // Uses the uin with no name, and only that account is logged out.
        logout(uin, null, tellServer, false, callback);
    }

    /**
     * 注销
     * 
     * @param nameAccount 帐号名
     * @param tellServer 是否需要通知server下线
     * @param callback 异步回调函数
     */
    public void logout(String nameAccount, boolean tellServer, RemoteCallback.LogoutCallback callback)
    {
        logout(-1, nameAccount, tellServer, false, callback);
    }
    
    /**
     * 注销所有qq
     * @param callback 异步回调函数
     */
    public void logoutAll(boolean tellServer, RemoteCallback.LogoutCallback callback)
    {
        // With uin -1 and no name, exceptMode true selects every account.
        logout(-1, null, tellServer, true, callback);
    }
    
    /**
     * 注销除了指定qq外的所有qq
     * @param uin qq号
     * @param tellServer 是否需要通知server下线
     * @param callback 异步回调函数
     */
    public void logoutExcept(long uin, boolean tellServer, RemoteCallback.LogoutCallback callback)
    {
        // Except mode keeps this uin and logs out every other account.
        logout(uin, null, tellServer, true, callback);
    }
    
    /**
     * 注销除了指定帐号外的所有帐号
     * @param nameAccount 帐号名
     * @param tellServer 是否需要通知server下线
     * @param callback 异步回调函数
     */
    public void logoutExcept(String nameAccount, boolean tellServer, RemoteCallback.LogoutCallback callback)
    {
        logout(-1, nameAccount, tellServer, true, callback);
    }
    
    /**
     * 注销命令
     * 
     * @param uin qq号
     * @param tellServer 是否需要通知server下线
     * @param exceptMode 是否除了当前帐号其它帐号注销
     * @param callback 异步回调函数
     */
    public void logout(long uin, boolean tellServer, boolean exceptMode, RemoteCallback.LogoutCallback callback)
    {
        logout(uin, null, tellServer, exceptMode, callback);
    }

    /**
     * 注销命令
     * 
     * @param nameAccount 帐号名
     * @param tellServer 是否需要通知server下线
     * @param exceptMode 是否除了当前帐号其它帐号注销
     * @param callback 异步回调函数
     */
    public void logout(String nameAccount, boolean tellServer, boolean exceptMode, RemoteCallback.LogoutCallback callback)
    {
        logout(-1, nameAccount, tellServer, exceptMode, callback);
    }
    
    /**
     * 注销命令
     * @param uin qq号
     * @param nameAccount       账号名
     * @param tellServer 是否需要通知server下线
     * @param exceptMode 是否除了当前帐号其它帐号注销
     * @param callback 异步回调函数
     */
    
    public void logout(long uin, String nameAccount, boolean tellServer, boolean exceptMode, RemoteCallback.LogoutCallback callback)
    {
        long t1 = System.currentTimeMillis();
        RemoteData.LogoutArgs args = new RemoteData.LogoutArgs();
        // Callers pass uin -1 when they select the account by name instead.
        args.setUin(uin);
        args.setNameAccount(nameAccount);
        args.setTellServer(tellServer);
        args.setExceptMode(exceptMode);
        this.logout(args, callback);
        long t2 = System.currentTimeMillis();
        PerfLog.w("logout cost=" + (t2-t1));
    }

    /**
     * 设置前台/后台模式
     * 
     * @param isBackground ,true：进入后台模式，false：回到前台模式
     */
    public void setBackgroundMode(boolean isBackground)
    {
        // Only the flag's text form ("true" or "false") is sent under this key. The local field is
        // updated after the service call.
        setExtraParams("idle.timespan", String.valueOf(isBackground));
        this.isBackground = isBackground;
    }

    /**
     * 设置wns服务进程启动后的自杀时间
     * 
     * @param time 时间范围
     */
    public void setSuicideTimespan(long time)
    {
        setExtraParams("suicide.time.startup", String.valueOf(time));
    }
    
    /**
     * 自杀开关：是否可以自动杀进程
     * @param enable true:可以自动杀进程
     */
    public void setSuicideEnabled(boolean enable)
    {
        setExtraParams("suicide.enabled", String.valueOf(enable));
    }
    
    /**
     * 设置调试用IP和端口
     * 
     * @param ip IP地址
     * @param port 端口
     * @deprecated
     */
    @Deprecated
    public void setDebugIp(byte[] ip, int port)
    {
        // The address bytes and port are joined with ':' into the string form.
        setDebugIp(Convert.IPv4ToStr(ip) + ':' + port);
    }

    /**
     * 设置调试用IP和端口
     * 
     * @param ipPort IP和端口
     */
    public void setDebugIp(String ipPort)
    {
        WnsClientLog.i("WnsClient", "Set Debug Server => " + ipPort);
        setDebugServer(ipPort);
        // The local debug server is always set. The service process only receives it when it is
        // reachable now.
        if (isServiceAvailable()) {
            setExtraParams("wns.debug.ip", ipPort);
        }
    }
    
    /**
     * 设置调试用IP和端口（新）
     * @param ipPort
     *            IP和端口，json格式：ipPort={"ip":"192.168.1.2","port":"8080"}
     * @param try_port
     *            是否重试，写入json的try_port字段
     */
    public void setDebugIp(String ipPort, boolean try_port){
        // Input must be a JSON object. try_port is added and the object is re-serialised with
        // 2-space indent before use. Malformed input is only logged, and the debug server is left
        // unchanged.
        try {
            JSONObject jsonObject = new JSONObject(ipPort);
            jsonObject.put("try_port", try_port);
            setDebugIp(jsonObject.toString(2));
        } catch (JSONException e) {
            WnsClientLog.e("WnsClient", "set debug ip fail", e);
        }
    }

    
    /**
     * 设置游客扩展,以;分割
     * 
     * @param postfix 游客帐号扩展字符串
     */
    public void setGuestPostfix(String[] postfix)
    {
        if (postfix == null) {
            return;
        }
        // Every entry is followed by ';', including the last. For example, {"a","b"} gives "a;b;",
        // an empty array gives "", and a null entry becomes "null". A null array changes nothing.
        StringBuilder builder = new StringBuilder();
        for (String p : postfix) {
            builder.append(p).append(';');
        }
        setExtraParams("guest.postfix", builder.toString());
    }

    /**
     * 设置游客模式
     * 
     * @param nameAccount 帐号
     * @param guestMode 是否是游客模式
     */
    public void setGuestMode(String nameAccount, boolean guestMode)
    {
        long uin = AccountDB.toUin(nameAccount);
        setGuestMode(uin, guestMode);
    }
    
    /**
     * 快速登陆
     * 
     * 使用手q设置sid快速登陆第三方应用，appName以字节数组传入
     * @param UIN qq号码
     * @param dstAppid 目标AppID
     * @param dstSubAppid 目标子AppID
     * @param appName 名字
     * @param callback 回调
     */
    private void wtFastLogin(String UIN, long dstAppid, long dstSubAppid, final String appName, RemoteCallback.AuthCallback callback)
    {
        // A null appName throws NullPointerException here. getBytes uses the platform default
        // charset.
        RemoteData.AuthArgs args = new RemoteData.AuthArgs(UIN, ACTION_WTLOGIN_FASTLOGIN,appName.getBytes(),
                0, dstAppid, dstSubAppid);
        auth(args, callback);
    }
    
    /**
     * 快速登陆
     * 
     * 使用手q设置sid快速登陆第三方应用，appName以字节数组传入
     * @param UIN qq号码
     * @param dstAppid 第三方应用的AppID
     * @param appName app名字
     * @param callback 回调
     * @param fastLoginType 0或1，决定dstAppid的传递方式，其他值不做处理
     */
    public void wtFastLogin(String UIN, long dstAppid,final String appName, RemoteCallback.AuthCallback callback, int fastLoginType) {
    	// Only 0 and 1 are handled. Any other type sends nothing and never calls the callback.
    	if (fastLoginType == 0) {
    		// With type 0, the target app id is passed in the sub-app-id slot, behind the fixed
    		// first id.
    		wtFastLogin(UIN, 549000910L, dstAppid, appName, callback);
    	} else if (fastLoginType == 1) {
    		wtFastLogin(UIN, dstAppid, APPID_FASTLOGIN_DEFAULT_SUB, appName, callback);
    	}
    }
    
    
    /**
     * 使用A1快速登陆
     * @param UIN qq号码
     * @param A1 A1数据
     * @param callback 回调
     */
    public void authFastLoginA1(String UIN, byte[] A1, RemoteCallback.AuthCallback callback)
    {
        RemoteData.AuthArgs args = new RemoteData.AuthArgs(UIN,ACTION_WT_FASTLOGIN_A1,A1,
                    0, 549000910L, getClient().getAppId());
        auth(args, callback);
    }
    
    /**
     * 获取快速登录账号数据
     * @param packageName 包名
     * @return 包名为空时返回null
     */
     public WtFastLoginAccInfo getWtFastLoginAccInfo(String packageName)
     {
         // A null or empty package name returns null. Any other value always returns a filled
         // object, with no network access.
         if(TextUtils.isEmpty(packageName))
             return null;
         WtFastLoginAccInfo accinfo = null;
         StringBuilder urlSb = new StringBuilder("http://imgcache.qq.com/wtlogin");
         urlSb.append("/app/").append(packageName.replaceAll("\\.", "/"));
                
         accinfo = new WtFastLoginAccInfo();
         accinfo.iconUrl = urlSb + "/icon.png";
         accinfo.adUrl = urlSb + "/ad_img.png";
         accinfo.profileUrl = urlSb + "/profile.js";
         return accinfo;
     }

    /**
     * 上报日志
     * @param uin QQ号码
     * @param title 日志标题
     * @param content 日志内容
     * @param startPointMs 日志开始点(毫秒)
     * @param callback 回调
     * @deprecated
     */
    @Deprecated
    public void reportLog(long uin, String title, String content, long startPointMs, ReportLogCallbackHolder.Type callback)
    {
        // Forwards with an empty file path, which then takes the default 24-hour offset.
        reportLog(uin, title, content, startPointMs,"", callback);
    }

    /**
     * 上报日志
     * @param uin QQ号码
     * @param title 日志标题
     * @param content 日志内容
     * @param startPointMs 日志开始点(毫秒)
     * @param offset 时间偏移(毫秒)
     * @param callback 回调
     */
    public void reportLog(long uin, String title, String content, long startPointMs, long offset,
            RemoteCallback.ReportLogCallback callback)
    {
        reportLog(uin, title, content, startPointMs, offset, "", callback);
    }

    /**
     * 上报日志 <br>
     * 默认时间偏移为一天
     * @param uin QQ号码
     * @param title 日志标题
     * @param content 日志内容
     * @param logFilePath 附加信息
     * @param startPointMs 日志开始点(毫秒)
     * @param callback 回调
     */
    public void reportLog(long uin, String title, String content, long startPointMs, String logFilePath,
            RemoteCallback.ReportLogCallback callback)
    {
        // 86,400,000 ms is 24 hours.
        reportLog(uin, title, content, startPointMs, 86400000L,logFilePath, callback);
    }

    /**
     * 上报日志
     * @param uin QQ号码
     * @param title 日志标题
     * @param content 日志内容
     * @param startPointMs 日志开始点(毫秒)
     * @param offset 时间偏移(毫秒)
     * @param logFilePath 附加信息
     * @param callback 回调
     */
    public void reportLog(long uin, String title, String content, long startPointMs, long offset, String logFilePath,
            RemoteCallback.ReportLogCallback callback)
    {
        RemoteData.ReportLogArgs args = new RemoteData.ReportLogArgs();
        args.setAccountUin(uin);
        args.setTitle(title);
        args.setContent(content);
        args.setStartTime(startPointMs);
        args.setInfo(logFilePath);
        // The end time is the start minus the offset. For example, a start of 1,000,000,000 and
        // the default offset of 86,400,000 give 913,600,000.
        args.setEndTime(startPointMs - offset);
        reportLog(args, callback);
    }

    /**
     * 上报日志
     * @param uid 用户uid
     * @param title 日志标题
     * @param content 日志内容
     * @param startPointMs 日志开始点(毫秒)
     * @param offset 时间偏移(毫秒)
     * @param callback 回调
     */
    public void reportLog(String uid, String title, String content, long startPointMs, long offset,
            RemoteCallback.ReportLogCallback callback)
    {
        RemoteData.ReportLogArgs args = new RemoteData.ReportLogArgs();
        args.setUid(uid);
        args.setTitle(title);
        args.setContent(content);
        args.setStartTime(startPointMs);
        args.setEndTime(startPointMs - offset);
        reportLog(args, callback);
    }
    
    /**
     * 上报日志
     * @param uid 用户uid
     * @param title 日志标题
     * @param content 日志内容
     * @param startPointMs 日志开始点(毫秒)
     * @param offset 时间偏移(毫秒)
     * @param category 类别
     * @param callback 回调
     */
    public void reportLog(String uid, String title, String content, long startPointMs, long offset, String category, 
    		RemoteCallback.ReportLogCallback callback) {
    	RemoteData.ReportLogArgs args = new RemoteData.ReportLogArgs();
    	args.setUid(uid);
    	args.setTitle(title);
    	args.setContent(content);
    	args.setStartTime(startPointMs);
    	args.setEndTime(startPointMs - offset);
    	// In this uid overload the trailing string goes into category, while the uin overloads put
    	// it into info.
    	args.setCategory(category);
    	reportLog(args, callback);
    }
    
    /**
     * 上传文件接口，请以.zip类型格式命名文件,否则上传失败
     * @param uin QQ号码
     * @param title 文件标题
     * @param content 文件内容描述
     * @param logFilePath 文件路径
     * @param filename 文件名
     * @param callback 回调
     */
    public void uploadFile(long uin, String title, String content, String filename, String logFilePath,
            RemoteCallback.ReportLogCallback callback)
    {
        // The file name must end in ".zip" (case-sensitive), and both names must be non-empty.
        // Otherwise the callback gets onTimeout(null, -1) at once, on the caller's thread, and
        // nothing is sent.
        if (TextUtils.isEmpty(filename) || !filename.endsWith(".zip") || TextUtils.isEmpty(logFilePath)) {
            if (callback != null) {
                callback.onTimeout(null, -1);
            }
            return;
        }
        RemoteData.ReportLogArgs args = new RemoteData.ReportLogArgs();
        args.setAccountUin(uin);
        args.setTitle(title);
        args.setContent(content);
        args.setCategory(filename);
        args.setInfo(logFilePath);
        uploadFile(args, callback);
    }
    
    /**
     * 利用前缀id删除timer
     * @param idPrefix id前缀
     */
    public void removeTimerByPrefix(final String idPrefix)
    {
        // A "*" is appended to form the pattern. For example, "push" becomes "push*", and a prefix
        // that already ends in "*" gets a second one.
        removeTimer(idPrefix + "*");
    }
    
    /**
     * 利用前缀id检查timer
     * @param idPrefix id前缀
     * @return boolean 是否存在
     */
    public boolean checkTimerByPrefix(final String idPrefix)
    {
       // Uses the same "*" pattern as removeTimerByPrefix.
       return checkTimer(idPrefix + "*");
    }
    
    /**
     * 清除登陆数据
     *
     * @param nameAccount 帐号名
     */
    public void clearLoginData(String nameAccount)
    {
        // The account name travels as the value of an extra parameter, not as a separate request.
        setExtraParams("wtlogin.clear.login",nameAccount);
    }
    
}
