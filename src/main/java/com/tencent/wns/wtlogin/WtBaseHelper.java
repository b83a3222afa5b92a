/*
 * Wraps the WtLogin SDK helper so each login, sign-in sync, registration and two-dimensional-code
 * request returns a converted error code, and its asynchronous result reaches one HelperCallback.
 * Request methods start an SDK call, usually with a fresh WUserSigInfo, and pass its immediate
 * return through convertErrorCode. The SDK later invokes the overridden On* hooks. These funnel
 * into onLoginResult, onRegisterResult or onStatePassResult, which read the shared m_callback and
 * forward to it. Negative codes are converted on the login and state-pass paths only.
 * getImagePrompt is a static parser for a key/value blob and stands apart from the rest.
 */
package com.tencent.wns.wtlogin;

import android.content.Context;

import com.tencent.base.util.StrUtils;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import oicq.wlogin_sdk.request.WFastLoginInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class WtBaseHelper extends WtloginHelper implements Const.WtLogin {

    public static final int ASYNC = 0; // 异步

    /**
     * Receiver of every result routed out of this helper; one instance is held at a time, set by
     * the constructor or by setCallback.
     */
    public interface HelperCallback {
        void onLoginError(int error);// WtLogin异步线程发生异常的回调

        void onRegError(int errCode);// 注册时发生了错误

        void onRegisterResult(int step, int subStep, int errCode, String msg, int nextChkTime,
                int totalTime, long setUin, byte[] superkey, String mobile, String sUrl,
                byte[] rand);

        void onLoginResult(String name, long dwAppid, long dwSubAppid, WUserSigInfo userSigInfo,
                WFastLoginInfo fastLoginInfo,
                byte[] bmpData, int errCode, boolean flag, String msg);

        void onStatePassResult(int step, String name, byte[] siginfo, byte[] msg,
                long lParam,
                int errCode, byte data[][]);

    }

    /**
     * May be null; each dispatch path checks it first and silently drops the result when it is
     * absent.
     */
    private HelperCallback m_callback;

    /**
     * Picks one mode from the first non-null of pass, passMd5 and fastLoginBuf; with all three
     * null it still calls GetStWithPasswd with a null password. The int returned is only the SDK's
     * immediate code after conversion; the final outcome arrives later through OnGetStWithPasswd
     * and onLoginResult.
     */
    public int login(String name, long dwAppid, long dwSubDstAppid, String pass,
            byte[] passMd5, byte[] fastLoginBuf) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        // This starting value is returned only if the MD5 branch throws before assigning.
        int nErrCode = 512;
        if (pass != null) { // 密码登录
            nErrCode = convertErrorCode(GetStWithPasswd(name, dwAppid, 209650, dwSubDstAppid,
                    null, false, pass, userSigInfo, null));
        } else if (passMd5 != null) {
            try {
                // ISO-8859-1 maps each byte to exactly one char, so the digest bytes pass through
                // the String unchanged.
                nErrCode = convertErrorCode(GetStWithPasswd(name, dwAppid, 209650,
                        dwSubDstAppid, null, true, new String(passMd5, "ISO-8859-1"), userSigInfo,
                        null));
            } catch (UnsupportedEncodingException e) {
            }
        } else if (fastLoginBuf != null) { // 快速登录
            // The buffer travels inside userSigInfo, and this overload receives an empty string in
            // place of a password.
            userSigInfo._fastLoginBuf = fastLoginBuf;
            nErrCode = convertErrorCode(GetStWithPasswd(name, dwAppid, dwSubDstAppid, 209650,
                    "", userSigInfo));
        } else {
            nErrCode = convertErrorCode(GetStWithPasswd(name, dwAppid, 209650,
                    dwSubDstAppid, null, false, null, userSigInfo, null));
        }
        return nErrCode;
    }

    // 免密登录
    public int login(String name, long dwSrcAppid, long dwSubAppid, long dwAppid) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        // The outcome comes back through an OnGetStWithoutPasswd override, where a source app id
        // equal to APPID_MSF sets the fast-login flag.
        return convertErrorCode(GetStWithoutPasswd(name, dwSrcAppid, dwAppid, -1L,
                209650, dwSubAppid, null, userSigInfo, null, null));
    }

    // 图片登录
    public int login(String name, byte[] inputPasswd) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        // The outcome arrives through OnCheckPictureAndGetSt, which reports appId 0 and subAppId
        // -1.
        return convertErrorCode(CheckPictureAndGetSt(name, inputPasswd, userSigInfo));
    }

    // 同步
    public int sync(String uin, long dstAppid, long subDstAppid, byte[] a2, byte[] d2, byte[] key) {
        // With any of the three signatures missing, no request is sent and the failure goes
        // straight to the callback with raw code 528, which conversion leaves at 528 because it is
        // non-negative.
        if (a2 == null || d2 == null || key == null) {
            OnGetStWithoutPasswd(uin, APPID_MSF, dstAppid, 209650, subDstAppid, null,
                    null, null, 528, null);
        } else {
            // Signature list for the SDK: element 0 is the single byte 1, followed by a2, d2 and
            // key in that order.
            byte[][] dst_pic_sigb_list_tmp = new byte[4][];
            dst_pic_sigb_list_tmp[0] = new byte[1];
            dst_pic_sigb_list_tmp[0][0] = 1;
            dst_pic_sigb_list_tmp[1] = a2;
            dst_pic_sigb_list_tmp[2] = d2;
            dst_pic_sigb_list_tmp[3] = key;
            int nRet = GetStWithoutPasswd(uin, APPID_MSF, dstAppid, -1L,
                    209650, subDstAppid, null, new WUserSigInfo(), null,
                    dst_pic_sigb_list_tmp);
            // Any immediate return other than -1001 is pushed to the callback at once as a login
            // result, so callers see every outcome through the same route.
            if (nRet != -1001) {
                OnGetStWithoutPasswd(uin, APPID_MSF, dstAppid, 209650, subDstAppid,
                        null,
                        null, null, nRet, null);
            }
        }
        // Always returns the conversion of -1001, whatever nRet was: -744 - (-1001) = 257.
        return convertErrorCode(-1001);
    }

    // 获取开放服务的sig
    public int open(String name, long srcAppid, long subDstAppid) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        // Uses a fixed destination app id and signature map, unlike the other paths; the result
        // arrives through an OnGetStWithoutPasswd override.
        return convertErrorCode(GetStWithoutPasswd(name, srcAppid, 715019303L,
                -1L, 16576, subDstAppid, null, userSigInfo, null,
                null));
    }

    public int fastLogin(Context context, String uin, long appId,
            long subAppId, long dstAppId, long dstSubAppId, byte[] pgkNmae) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        WFastLoginInfo fastLoginInfo = new WFastLoginInfo();
        // The package-name bytes serve as the destination app name and also, decoded with the
        // platform charset, as the name used to look up the APK signature. The outcome arrives
        // through onGetA1WithA1 together with fastLoginInfo.
        return convertErrorCode(GetA1WithA1(uin, appId, subAppId,
                pgkNmae, 1L, dstAppId, dstSubAppId, "1".getBytes(),
                util.getPkgSigFromApkName(context, new String(pgkNmae)), userSigInfo,
                fastLoginInfo));
    }

    public int refresh(String name) {
        // The refreshed picture arrives through OnRefreshPictureData, reported with subAppId -2.
        return convertErrorCode(RefreshPictureData(name, null));
    }

    /**
     * Returns 0 for a null or empty name. A name under 11 characters is first parsed as a number,
     * so "12345" yields 12345 directly. A shorter non-numeric name such as "alice", or any name of
     * 11 or more characters even if it is all digits, is resolved through GetBasicUserInfo,
     * yielding whatever _uin it fills in.
     */
    public long getUinByNameAccount(String name) {
        if (StrUtils.isTextEmpty(name)) {
            return 0;
        }
        long uin = 0;
        if (name.length() < 11) {
            try {
                // uid本身
                uin = Long.parseLong(name);
            } catch (NumberFormatException e) {
                WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
                GetBasicUserInfo(name, simpleInfo);
                uin = simpleInfo._uin;
            }
        } else {
            WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
            GetBasicUserInfo(name, simpleInfo);
            uin = simpleInfo._uin;
        }
        return uin;
    }

    // /////////////////// 注册相关逻辑 ///////////////////////
    public int queryAccount(String mobile, int visitType, long submitFlag) {
        // mobile is encoded with the platform default charset, and a null mobile throws
        // NullPointerException. Registration replies come back through the OnReg hooks with their
        // codes unconverted.
        return convertErrorCode(RegQueryAccount(visitType,
                mobile.getBytes(), submitFlag, new WUserSigInfo()));
    }

    public int submitMobile(String strMobile, String strAppName, long appid,
            String strAppVersion, int country, int language, int nSigPicType) {
        // The replies reported under step REG_SUBMIT_MOBILE (download message, upload message,
        // picture check and URL check) each carry their own subStep.
        return convertErrorCode(RegSubmitMobile(strMobile.getBytes(),
                strAppName.getBytes(), strAppVersion.getBytes(), country,
                language, nSigPicType, appid, new WUserSigInfo()));
    }

    public int submitCheckMsg(String strMsg) {
        return convertErrorCode(RegSubmitMsgChk(strMsg.getBytes(), new WUserSigInfo()));
    }

    public int resendDownloadMsg() {
        return convertErrorCode(RegRequestServerResendMsg(new WUserSigInfo()));
    }

    public int queryUploadMsgStatus() {
        return convertErrorCode(RegQueryClientSendedMsgStatus(new WUserSigInfo()));
    }

    // 提供用户设置的密码，向后台注册用户
    public int submitPassword(String strMsg, String token, String strDeviceId, int alertFlag) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        // The new uin and the returned password bytes reach onRegisterResult through
        // OnRegGetAccount, as setUin and superkey.
        return convertErrorCode(RegGetAccount(strMsg.getBytes(), token.getBytes(),
                strDeviceId.getBytes(), null, alertFlag, userSigInfo));
    }

    // ///////////////////////// 登录态同步的相关逻辑
    public int verify2DCode(String uin, long appId, boolean isAck, byte[] ticket, int[] arrTags,
            int alertFlag) {
        return convertErrorCode(VerifyCode(uin, appId, isAck, ticket, arrTags, alertFlag,
                new WUserSigInfo()));
    }

    public int close2DCode(String uin, long appId, byte[] tag, int sigPriority, byte[][] devInfo) {
        WUserSigInfo userSigInfo = new WUserSigInfo();
        List<byte[]> p_devInfo = null;
        if (devInfo != null) {
            // Arrays.asList gives a fixed-size list backed by devInfo rather than a copy.
            p_devInfo = Arrays.asList(devInfo);
        }
        return convertErrorCode(CloseCode(uin, appId, tag, sigPriority, p_devInfo, userSigInfo));
    }

    /**
     * Overload for SDK results that carry no fast-login data; it passes null as fastLoginInfo.
     */
    public void onLoginResult(String name, long appId, long subAppId, WUserSigInfo userSigInfo,
            byte[] bmpData, int errCode,
            boolean bFastLogin, ErrMsg errmsg) {
        this.onLoginResult(name, appId, subAppId, userSigInfo, null, bmpData, errCode,
                bFastLogin, errmsg);
    }

    public void onLoginResult(String name, long appId, long subAppId, WUserSigInfo userSigInfo,
            WFastLoginInfo fastLoginInfo,
            byte[] bmpData, int errCode,
            boolean bFastLogin, ErrMsg errmsg) {
        // Read once, so a concurrent setCallback(null) after the null check cannot cause a
        // NullPointerException.
        HelperCallback cb = m_callback;
        if (cb != null) {
            errCode = convertErrorCode(errCode);
            // The SDK's own message wins when present; otherwise the text is looked up for the
            // converted code, e.g. raw -1 becomes -743 before the lookup.
            String msg = errmsg == null ? com.tencent.wns.data.Error.getErrorMessage(errCode)
                    : errmsg.getMessage();
            cb.onLoginResult(name, appId, subAppId, userSigInfo, fastLoginInfo, bmpData, errCode,
                    bFastLogin, msg);
        }
    }

    public void onRegisterResult(int step, int subStep, int errCode, String msg, int nextChkTime,
            int totalTime, long setUin, byte[] superkey, String mobile, String sUrl,
            byte[] rand) {

        // Unlike the login and state-pass paths, errCode is forwarded here without conversion.
        HelperCallback cb = m_callback;
        if (cb != null) {
            cb.onRegisterResult(step, subStep, errCode, msg, nextChkTime, totalTime, setUin,
                    superkey, mobile,
                    sUrl, rand);
        }
    }

    public void onStatePassResult(
            int step,
            String name,
            byte[] siginfo,
            byte[] message,
            long lParam,
            int errCode,
            byte[][] dst_pic_sigb_list) {
        HelperCallback cb = m_callback;
        if (cb != null) {
            errCode = convertErrorCode(errCode);
            cb.onStatePassResult(step, name, siginfo, message, lParam, errCode,
                    dst_pic_sigb_list);
        }
    }

    /**
     * Non-negative codes pass through unchanged; negative ones become -744 - errCode, so -1 gives
     * -743 and -1001 gives 257.
     */
    public int convertErrorCode(int errCode) {
        if (errCode < 0) {
            errCode = -744 - errCode;
        }
        return errCode;
    }

    /**
     * Expects a 4-byte entry count followed by entries of a 1-byte key length, the key bytes, a
     * 4-byte value length and the value bytes. Returns the value of the first "pic_reason" key, or
     * null.
     */
    public static String getImagePrompt(String userAccount, byte[] data) {
        String value = null;
        // Fewer than four bytes cannot hold the count, so null is returned.
        if (data == null || data.length <= 3) {
            return value;
        }

        int curr_pos = 0;
        int dwCnt = util.buf_to_int32(data, curr_pos);
        curr_pos += 4;
        for (int i = 0; i < dwCnt; i++) {
            // Each field is bounds-checked before it is read; a truncated entry ends the scan, and
            // null is returned because pic_reason was not found before it.
            if (data.length < (curr_pos + 1)) {
                break;
            }
            int key_len = util.buf_to_int8(data, curr_pos);
            curr_pos += 1;
            if (data.length < (curr_pos + key_len)) {
                break;
            }
            // Key and value text are decoded with the platform default charset.
            String key_data = new String(data, curr_pos, key_len);
            curr_pos += key_len;
            if (data.length < (curr_pos + 4)) {
                break;
            }
            int value_len = util.buf_to_int32(data, curr_pos);
            curr_pos += 4;
            if (data.length < (curr_pos + value_len)) {
                break;
            }
            String value_data = new String(data, curr_pos, value_len);
            curr_pos += value_len;
            // Every entry scanned is logged, including those before pic_reason.
            WnsLog.w("WtLogin", "key_data:" + key_data + " value:" + value_data);
            if (key_data.equals("pic_reason")) {
                return value_data;
            }
        }
        return value;
    }

    /**
     * cb may be null, in which case results are dropped until setCallback installs one.
     */
    public WtBaseHelper(Context context, HelperCallback cb) {
        super(context);
        setCallback(cb);
        SetTimeOut(DefTimeout);

    }

    public void setCallback(HelperCallback callback) {
        this.m_callback = callback;
    }

    public HelperCallback getCallback() {
        return this.m_callback;
    }

    @Override
    public void OnException(ErrMsg e, int nCmd, WUserSigInfo userSigInfo) {
        // Only the command number reaches onLoginError; the ErrMsg goes to the log alone.
        WnsLog.w("WtLogin", "WtLogin 异步线程出现异常 :" + e.toString());
        if (getCallback() != null) {
            getCallback().onLoginError(nCmd);
        }
    }

    @Override
    public void OnRegError(WUserSigInfo userSigInfo, int nRet, byte[] message) {
        // onRegError receives nRet unconverted.
        WnsLog.e("WtLogin", "WtLogin 注册发生错误 => ret=" + nRet + "  ,msg="
                + new String(message));
        if (getCallback() != null) {
            getCallback().onRegError(nRet);
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // / 密码登录
    @Override
    public void OnGetStWithPasswd(String strMobile, long appid,
            int nMainSigMap,
            long dstAppid,
            String psw, WUserSigInfo userSigInfo, int ret, ErrMsg errmsg) {
        // Both password overloads report bFastLogin as false; the extra arguments of the longer
        // form are not forwarded.
        onLoginResult(strMobile, appid, dstAppid, userSigInfo, null, ret, false, errmsg);
    }

    @Override
    public void OnGetStWithPasswd(
            String name,
            long dwAppid,
            int dwMainSigMap,
            long dwSubDstAppid,
            long dwSubAppid[],
            String psw,
            WUserSigInfo userSigInfo,
            byte dst_pic_sigb_list[][],
            int ret,
            ErrMsg errmsg) {
        onLoginResult(name, dwAppid, dwSubDstAppid, userSigInfo, null, ret, false, errmsg);
    }

    @Override
    public void OnGetStWithoutPasswd(
            String uin,
            long appid,
            long dstAppid,
            int nMainSigMap,
            long dstSubAppid,
            WUserSigInfo userSigInfo,
            int ret,
            ErrMsg errmsg) {
        // The fast-login flag is true only when the source app id is APPID_MSF, as it is for
        // requests from sync.
        onLoginResult(uin, dstAppid, dstSubAppid, userSigInfo, null, ret, appid == APPID_MSF,
                errmsg);
    }

    @Override
    public void OnGetStWithoutPasswd(
            String name,
            long srcAppid,
            long dwAppid,
            int nMainSigMap,
            long dstSubAppid,
            long dstSubAppids[],
            WUserSigInfo userSigInfo,
            byte dst_pic_sigb_list[][],
            int ret, ErrMsg errmsg) {
        onLoginResult(name, dwAppid, dstSubAppid, userSigInfo, null, ret, srcAppid == APPID_MSF,
                errmsg);
    }

    // 图片登录
    @Override
    public void OnCheckPictureAndGetSt(String uin, byte[] bmpData, WUserSigInfo userSigInfo,
            int nRet, ErrMsg errmsg) {
        // Picture-check results report appId 0 and subAppId -1, while refresh uses -2, so the two
        // differ only in that slot.
        onLoginResult(uin, 0L, -1L, userSigInfo, null, nRet, false, errmsg);
    }

    @Override
    public void OnCheckPictureAndGetSt(String uin, byte[] bmpData, WUserSigInfo userSigInfo,
            byte dst_pic_sigb_list[][],
            int nRet, ErrMsg errmsg) {
        onLoginResult(uin, 0L, -1L, userSigInfo, null, nRet, false, errmsg);
    }

    // 刷新验证码
    @Override
    public void OnRefreshPictureData(String uin, WUserSigInfo userSigInfo, byte[] bmpData,
            int nRet,
            ErrMsg errmsg) {
        // userSigInfo is dropped here, and the new picture travels in bmpData.
        onLoginResult(uin, 0L, -2L, null, bmpData, nRet, false,
                errmsg);
    }

    @Override
    public void onGetA1WithA1(String name, long dwSrcAppid, int nMainSigMap, long dwSubSrcAppid,
            byte[] dstAppName, long dwDstSsoVer,
            long dwDstAppid, long dwSubDstAppid, byte[] dstAppVer, byte[] dstAppSign,
            WUserSigInfo userSigInfo, WFastLoginInfo fastLoginInfo, int ret, ErrMsg errmsg) {
        onLoginResult(name, dwDstAppid, dwSubDstAppid, userSigInfo, fastLoginInfo, null, ret,
                false,
                errmsg);
    }

    // /////////////////// 注册相关逻辑 ///////////////////////
    @Override
    public void OnRegSubmitMsgChk(WUserSigInfo userSigInfo, int ret, byte[] msg) {
        // Each registration hook fills only the slots its step uses and leaves the rest as 0 or
        // null.
        onRegisterResult(REG_SUBMIT_CHECKMSG, 0, ret, null, 0, 0, 0, null, null,
                null,
                null);
    }

    @Override
    public void OnRegRequestServerResendMsg(WUserSigInfo userSigInfo, int ret, int next_chk_time,
            int total_time_over) {
        onRegisterResult(REG_RESEND_DOWN_MSG, 0, ret, null, next_chk_time,
                total_time_over, 0, null, null, null, null);
    }

    @Override
    public void OnRegGetAccount(WUserSigInfo userSigInfo, int ret, long uin, byte[] bPassword,
            byte[] ac, byte[] message) {
        // bPassword is passed in the superkey slot.
        onRegisterResult(REG_SUBMIT_PASSWORD, 0, ret, null, 0, 0, uin, bPassword,
                null, null,
                null);
    }

    @Override
    public void OnRegQueryClientSendedMsgStatus(WUserSigInfo userSigInfo, int ret,
            int next_chk_time,
            int total_time_over) {
        onRegisterResult(REG_QUERY_UPMSG_STATUS, 0, ret, null, next_chk_time,
        total_time_over, 0, null, null, null, null);
    }

    @Override
    public void OnRegQueryAccount(WUserSigInfo userSigInfo, int ret, byte[] mobile) {
        onRegisterResult(REG_QUERY_ACCOUNT, 0, ret, mobile == null ? null
                : new String(mobile), 0, 0, 0, null, null, null, null);
    }

    @Override
    public void OnRegCheckDownloadMsg(WUserSigInfo userSigInfo, int ret, byte[] message) {
        onRegisterResult(REG_SUBMIT_MOBILE, REG_CHECK_DOWN_MSG, ret, new String(
                message), 0,
                0, 0, null, null, null, null);
    }

    @Override
    public void OnRegCheckUploadMsg(WUserSigInfo userSigInfo, byte[] SendMobile, byte[] ServerNum) {
        // ServerNum travels as msg and SendMobile as mobile; errCode is fixed at 0 because this
        // hook carries no return code.
        onRegisterResult(REG_SUBMIT_MOBILE, REG_CHECK_UP_MSG, 0, new String(
                ServerNum), 0, 0, 0, null, new String(SendMobile), null, null);
    }

    @Override
    public void OnRegCheckValidImg(WUserSigInfo userSigInfo, byte[] picData, byte[] sig) {
        // The picture bytes go in the rand slot and sig goes in superkey.
        onRegisterResult(REG_SUBMIT_MOBILE, REG_CHECK_PIC, 0, null, 0, 0, 0, sig,
                null, null, picData);
    }

    @Override
    public void OnRegCheckValidUrl(WUserSigInfo userSigInfo, byte[] sUrl) {
        onRegisterResult(REG_SUBMIT_MOBILE, REG_CHECK_URL, 0, null, 0, 0, 0, null,
                null, new String(sUrl), null);
    }

    @Override
    public void OnVerifyCode(String uin, byte[] tag, long appId, List<byte[]> listDevInfo,
            WUserSigInfo userSigInfo,
            byte[] strMessage, int nRet) {
        // The device list is copied back into a byte[][]; tag goes in the siginfo slot and appId
        // in lParam.
        onStatePassResult(STATEPASS_VERIFY, uin, tag, strMessage, appId, nRet,
                listDevInfo == null ? null : listDevInfo.toArray(new byte[listDevInfo.size()][]));
    }

    @Override
    public void OnCloseCode(String uin, byte[] tag, long appId, WUserSigInfo userSigInfo,
            byte[] strMessage, int nRet) {
        // Close results carry no device list.
        onStatePassResult(STATEPASS_CLOSE, uin, tag, strMessage, appId, nRet, null);
    }
}
