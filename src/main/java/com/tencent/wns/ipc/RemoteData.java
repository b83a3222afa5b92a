/*
 * Holds each command's arguments and results as typed values in one Bundle per object, with each
 * Bundle-backed getter and setter reading or writing a single string key. The no-arg constructors
 * start an empty Bundle for building a request or result. The Bundle constructors adopt a received
 * one and set its class loader before anything reads it. Key constants on the outer class are
 * shared, so one field such as the account name sits under the same key in every class that has
 * it. Results extending Result add a result code, while TransferResult instead carries a wns code
 * and a business code, and TransferArgs' extra is the only value kept outside the Bundle.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;

/**
 * Arguments and results of the service commands. Each value lives in a Bundle under a plain key,
 * so toBundle() is what crosses the process boundary and the (Bundle) constructor rebuilds the
 * object on the other side.
 */
public abstract class RemoteData {

    /**
     * Account name key used by AuthArgs, LoginArgs, LogoutArgs, RegArgs, RegGidArgs and
     * StatePassArgs.
     */
    static final String NAME_ACCOUNT = "nameAccount";
    /**
     * Action key for AuthArgs, RegArgs, RegGidArgs and StatePassArgs; a missing action reads as 0.
     */
    static final String ACTION = "action";
    /**
     * Login type key for AuthArgs, LoginArgs and RegGidArgs.
     */
    static final String LOGIN_TYPE = "loginType";
    /**
     * App id key, stored as a long by AuthArgs, RegArgs and StatePassArgs.
     */
    static final String APP_ID = "appId";
    /**
     * String code key for AuthArgs and StatePassArgs.
     */
    static final String CODE = "code";
    /**
     * Account number key, a long, shared by AuthResult, TransferArgs and ReportLogArgs; LogoutArgs
     * uses its own key instead.
     */
    static final String ACCOUNT_UIN = "accountUin";
    /**
     * Business payload key for RegGidArgs and TransferArgs.
     */
    static final String BUSI_DATA = "busiData";
    /**
     * Command string key for RegGidArgs and TransferArgs.
     */
    static final String COMMAND = "command";
    /**
     * String uid key for AuthResult, LoginArgs and ReportLogArgs.
     */
    static final String UID = "uid";
    /**
     * Read and written only through Result, so TransferResult never carries it.
     */
    static final String RESULT_CODE = "resultCode";
    /**
     * Only AuthResult reads or writes this key.
     */
    static final String ERROR_MESSAGE = "errorMessage";

    /**
     * The one store for every value, kept as the same instance for the object's whole life.
     */
    protected final Bundle data;

    /**
     * Sending side: starts empty, so any field never set reads as 0, false or null.
     */
    protected RemoteData() {
        data = new Bundle();
    }

    /**
     * The loader is set before any value is read, so Parcelables sent by the other process
     * (tickets, account info) can be rebuilt.
     */
    protected RemoteData(Bundle bundle) {
        // A null argument becomes an empty Bundle, so every getter returns its default instead of
        // throwing a NullPointerException.
        data = bundle == null ? new Bundle() : bundle;
        data.setClassLoader(RemoteData.class.getClassLoader());
    }

    /**
     * Hands out the live Bundle itself rather than a copy, so setter calls made afterwards on this
     * object show up in it too.
     */
    public Bundle toBundle() {
        return data;
    }

    /**
     * Common part of the results: the result code, which is also what a timeout reports.
     */
    static abstract class Result extends RemoteData {

        /**
         * Package-private, so only classes in this package can extend Result.
         */
        Result() {
        }

        /**
         * Goes through the loader-setting constructor, so results rebuilt from a reply can read
         * their Parcelables.
         */
        Result(Bundle bundle) {
            super(bundle);
        }

        public int getResultCode() {
            // 0 when the key is absent, for example in a reply that never set it.
            return data.getInt(RESULT_CODE);
        }

        public void setResultCode(int resultCode) {
            data.putInt(RESULT_CODE, resultCode);
        }
    }

    /**
     * The constructors write account, action, payload, the three app ids and login type in one go;
     * the other fields are set one at a time afterwards.
     */
    public static class AuthArgs extends RemoteData {
        /**
         * Key for the byte payload; the string matches the field name data but the value lives
         * inside the Bundle.
         */
        static final String DATA = "data";
        static final String SRC_APP_ID = "srcAppId";
        static final String SUB_APP_ID = "subAppId";
        static final String BUSI_BUFF = "busiBuff";
        static final String OPEN_ID = "openId";
        static final String EXPIRE_TIME = "expireTime";
        static final String TOKEN = "token";
        static final String AUTH_TYPE = "authType";

        public AuthArgs() {
        }

        public AuthArgs(Bundle bundle) {
            super(bundle);
        }

        public AuthArgs(String nameAccount, int action, byte[] data, long srcAppId, long appId, long subAppId) {
            // Delegates with loginType 0.
            this(nameAccount, action, data, srcAppId, appId, subAppId, 0);
        }

        public AuthArgs(String nameAccount, int action, byte[] data, long srcAppId, long appId, long subAppId,
                int loginType) {
            setNameAccount(nameAccount);
            setAction(action);
            // this.data is the Bundle, and the parameter data is the byte array stored under DATA.
            this.data.putByteArray(DATA, data);
            this.data.putLong(SRC_APP_ID, srcAppId);
            this.data.putLong(APP_ID, appId);
            this.data.putLong(SUB_APP_ID, subAppId);
            // The constructor always writes loginType, so the key is present in the Bundle even
            // when it is 0.
            setLoginType(loginType);
        }

        public String getNameAccount() {
            return data.getString(NAME_ACCOUNT);
        }

        public void setNameAccount(String nameAccount) {
            data.putString(NAME_ACCOUNT, nameAccount);
        }

        public int getAction() {
            return data.getInt(ACTION);
        }

        public void setAction(int action) {
            data.putInt(ACTION, action);
        }

        public byte[] getData() {
            return data.getByteArray(DATA);
        }

        public long getSrcAppId() {
            return data.getLong(SRC_APP_ID);
        }

        public long getAppId() {
            return data.getLong(APP_ID);
        }

        public long getSubAppId() {
            return data.getLong(SUB_APP_ID);
        }

        /**
         * Reads 0 for an instance built with the no-arg constructor and never given a type.
         */
        public int getLoginType() {
            return data.getInt(LOGIN_TYPE);
        }

        public void setLoginType(int loginType) {
            data.putInt(LOGIN_TYPE, loginType);
        }

        public String getCode() {
            return data.getString(CODE);
        }

        public void setCode(String code) {
            data.putString(CODE, code);
        }

        public byte[] getBusiBuff() {
            return data.getByteArray(BUSI_BUFF);
        }

        public void setBusiBuff(byte[] busiBuff) {
            data.putByteArray(BUSI_BUFF, busiBuff);
        }

        public String getOpenId() {
            return data.getString(OPEN_ID);
        }

        public void setOpenId(String openId) {
            data.putString(OPEN_ID, openId);
        }

        public long getExpireTime() {
            return data.getLong(EXPIRE_TIME);
        }

        public void setExpireTime(long expireTime) {
            data.putLong(EXPIRE_TIME, expireTime);
        }

        public String getToken() {
            return data.getString(TOKEN);
        }

        public void setToken(String token) {
            data.putString(TOKEN, token);
        }

        /**
         * Write-only here: no getter in this class reads AUTH_TYPE.
         */
        public void setAuthType(int authType) {
            data.putInt(AUTH_TYPE, authType);
        }
    }

    /**
     * Reply to an auth call. Its ticket can be set but has no getter in this class, while the
     * other fields read back what their setters stored.
     */
    public static class AuthResult extends Result {
        static final String TICKET = "ticket";
        static final String ACCOUNT_INFO = "accountInfo";
        static final String VERIFY_CODE = "verifyCode";
        static final String BUSI_CODE = "busiCode";

        public AuthResult() {
        }

        public AuthResult(Bundle bundle) {
            super(bundle);
        }

        public void setTicket(A2Ticket ticket) {
            // Stored as a Parcelable, so rebuilding it in the other process relies on the class
            // loader set by the Bundle constructor.
            data.putParcelable(TICKET, ticket);
        }

        public AccountInfo getAccountInfo() {
            // getParcelable takes the target type from the return; it is null when the reply had
            // no account info.
            return data.getParcelable(ACCOUNT_INFO);
        }

        public void setAccountInfo(AccountInfo accountInfo) {
            data.putParcelable(ACCOUNT_INFO, accountInfo);
        }

        public byte[] getVerifyCode() {
            return data.getByteArray(VERIFY_CODE);
        }

        public void setVerifyCode(byte[] verifyCode) {
            data.putByteArray(VERIFY_CODE, verifyCode);
        }

        public String getErrorMessage() {
            return data.getString(ERROR_MESSAGE);
        }

        public void setErrorMessage(String errorMessage) {
            data.putString(ERROR_MESSAGE, errorMessage);
        }

        /**
         * The account's number after an open-platform or anonymous sign-in.
         */
        public long getUin() {
            // Reads 0 when the reply carries no number.
            return data.getLong(ACCOUNT_UIN);
        }

        public void setUin(long uin) {
            data.putLong(ACCOUNT_UIN, uin);
        }

        /**
         * The anonymous account's id.
         */
        public String getUid() {
            return data.getString(UID);
        }

        public void setUid(String uid) {
            data.putString(UID, uid);
        }

        /**
         * The server's business answer to the business data the sign-in sent, and its code.
         */
        public byte[] getBusiBuff() {
            // Reuses AuthArgs.BUSI_BUFF, so request and reply keep the business buffer under the
            // same key.
            return data.getByteArray(AuthArgs.BUSI_BUFF);
        }

        public void setBusiBuff(byte[] busiBuff) {
            data.putByteArray(AuthArgs.BUSI_BUFF, busiBuff);
        }

        public int getBusiCode() {
            // 0 when absent, which reads the same as an explicit 0.
            return data.getInt(BUSI_CODE);
        }

        public void setBusiCode(int busiCode) {
            data.putInt(BUSI_CODE, busiCode);
        }
    }

    /**
     * Uid, guest and needAcc are write-only in this class; the other fields have getter and setter
     * pairs.
     */
    public static class LoginArgs extends RemoteData {
        static final String GUEST = "guest";
        static final String PUSH_ENABLED = "pushEnabled";
        static final String PUSH_FLAG = "pushFlag";
        static final String NEED_ACC = "needAcc";

        public LoginArgs() {
        }

        public LoginArgs(Bundle bundle) {
            super(bundle);
        }

        public String getNameAccount() {
            return data.getString(NAME_ACCOUNT);
        }

        public void setNameAccount(String nameAccount) {
            data.putString(NAME_ACCOUNT, nameAccount);
        }

        public void setUid(String uid) {
            data.putString(UID, uid);
        }

        public void setGuest(boolean guest) {
            data.putBoolean(GUEST, guest);
        }

        public boolean isPushEnabled() {
            // false unless setPushEnabled(true) was called on the sending side.
            return data.getBoolean(PUSH_ENABLED);
        }

        public void setPushEnabled(boolean pushEnabled) {
            data.putBoolean(PUSH_ENABLED, pushEnabled);
        }

        public int getPushFlag() {
            return data.getInt(PUSH_FLAG);
        }

        public void setPushFlag(int pushFlag) {
            data.putInt(PUSH_FLAG, pushFlag);
        }

        public int getLoginType() {
            return data.getInt(LOGIN_TYPE);
        }

        public void setLoginType(int loginType) {
            data.putInt(LOGIN_TYPE, loginType);
        }

        public void setNeedAcc(boolean needAcc) {
            data.putBoolean(NEED_ACC, needAcc);
        }
    }

    /**
     * No fields beyond the result code.
     */
    public static class LoginResult extends Result {

        public LoginResult() {
        }

        public LoginResult(Bundle bundle) {
            super(bundle);
        }
    }

    public static class LogoutArgs extends RemoteData {
        /**
         * Its own key, not the shared ACCOUNT_UIN.
         */
        static final String UIN = "uin";
        static final String TELL_SERVER = "tellServer";
        static final String EXCEPT_MODE = "exceptMode";

        public LogoutArgs() {
        }

        /**
         * Takes the received Bundle as is; each value is read only when its getter is called.
         */
        public LogoutArgs(Bundle bundle) {
            super(bundle);
        }

        /**
         * uin -1 selects the account by name.
         */
        public LogoutArgs(long uin, String nameAccount, boolean tellServer, boolean exceptMode) {
            // All four values are written, so the flags are present in the Bundle even when false.
            setUin(uin);
            setNameAccount(nameAccount);
            setTellServer(tellServer);
            setExceptMode(exceptMode);
        }

        public long getUin() {
            // A Bundle without this key reads 0, not the -1 that selects by name.
            return data.getLong(UIN);
        }

        public void setUin(long uin) {
            data.putLong(UIN, uin);
        }

        public String getNameAccount() {
            return data.getString(NAME_ACCOUNT);
        }

        public void setNameAccount(String nameAccount) {
            data.putString(NAME_ACCOUNT, nameAccount);
        }

        public boolean isTellServer() {
            return data.getBoolean(TELL_SERVER);
        }

        public void setTellServer(boolean tellServer) {
            data.putBoolean(TELL_SERVER, tellServer);
        }

        public boolean isExceptMode() {
            return data.getBoolean(EXCEPT_MODE);
        }

        public void setExceptMode(boolean exceptMode) {
            data.putBoolean(EXCEPT_MODE, exceptMode);
        }
    }

    public static class LogoutResult extends Result {

        public LogoutResult() {
        }

        public LogoutResult(Bundle bundle) {
            super(bundle);
        }
    }

    /**
     * Registration arguments; each field is one typed key, with country, language and sig pic type
     * as ints and app id as a long.
     */
    public static class RegArgs extends RemoteData {
        static final String TYPE = "type";
        static final String MOBILE = "mobile";
        static final String APP_NAME = "appName";
        static final String APP_VERSION = "appVersion";
        static final String COUNTRY = "country";
        static final String LANGUAGE = "language";
        static final String SIG_PIC_TYPE = "sigPicType";
        static final String CHECK_MSG = "checkMsg";
        static final String CGI_MSG = "cgiMsg";
        static final String PASSWORD = "password";

        public RegArgs() {
        }

        public RegArgs(Bundle bundle) {
            super(bundle);
        }

        public int getAction() {
            return data.getInt(ACTION);
        }

        public void setAction(int action) {
            data.putInt(ACTION, action);
        }

        public String getNameAccount() {
            return data.getString(NAME_ACCOUNT);
        }

        public void setNameAccount(String nameAccount) {
            data.putString(NAME_ACCOUNT, nameAccount);
        }

        public int getType() {
            return data.getInt(TYPE);
        }

        public void setType(int type) {
            data.putInt(TYPE, type);
        }

        public long getAppId() {
            return data.getLong(APP_ID);
        }

        public void setAppId(long appId) {
            data.putLong(APP_ID, appId);
        }

        public String getMobile() {
            return data.getString(MOBILE);
        }

        public void setMobile(String mobile) {
            data.putString(MOBILE, mobile);
        }

        public String getAppName() {
            return data.getString(APP_NAME);
        }

        public void setAppName(String appName) {
            data.putString(APP_NAME, appName);
        }

        public String getAppVersion() {
            return data.getString(APP_VERSION);
        }

        public void setAppVersion(String appVersion) {
            data.putString(APP_VERSION, appVersion);
        }

        public int getCountry() {
            return data.getInt(COUNTRY);
        }

        public void setCountry(int country) {
            data.putInt(COUNTRY, country);
        }

        public int getLanguage() {
            return data.getInt(LANGUAGE);
        }

        public void setLanguage(int language) {
            data.putInt(LANGUAGE, language);
        }

        public int getSigPicType() {
            return data.getInt(SIG_PIC_TYPE);
        }

        public void setSigPicType(int sigPicType) {
            data.putInt(SIG_PIC_TYPE, sigPicType);
        }

        public String getCheckMsg() {
            return data.getString(CHECK_MSG);
        }

        public void setCheckMsg(String checkMsg) {
            data.putString(CHECK_MSG, checkMsg);
        }

        public String getCgiMsg() {
            return data.getString(CGI_MSG);
        }

        public void setCgiMsg(String cgiMsg) {
            data.putString(CGI_MSG, cgiMsg);
        }

        public String getPassword() {
            return data.getString(PASSWORD);
        }

        public void setPassword(String password) {
            data.putString(PASSWORD, password);
        }
    }

    /**
     * Carries only the result code.
     */
    public static class RegResult extends Result {

        public RegResult() {
        }

        public RegResult(Bundle bundle) {
            super(bundle);
        }
    }

    /**
     * Command, account and login type can be read back; busi data and action are write-only in
     * this class.
     */
    public static class RegGidArgs extends RemoteData {

        public RegGidArgs() {
        }

        public RegGidArgs(Bundle bundle) {
            super(bundle);
        }

        public String getCommand() {
            return data.getString(COMMAND);
        }

        public void setCommand(String command) {
            data.putString(COMMAND, command);
        }

        public String getNameAccount() {
            return data.getString(NAME_ACCOUNT);
        }

        public void setNameAccount(String nameAccount) {
            data.putString(NAME_ACCOUNT, nameAccount);
        }

        public void setBusiData(byte[] busiData) {
            data.putByteArray(BUSI_DATA, busiData);
        }

        public void setAction(int action) {
            data.putInt(ACTION, action);
        }

        public int getLoginType() {
            return data.getInt(LOGIN_TYPE);
        }

        public void setLoginType(int loginType) {
            data.putInt(LOGIN_TYPE, loginType);
        }
    }

    public static class RegGidResult extends Result {
        static final String GID = "gid";

        public RegGidResult() {
        }

        public RegGidResult(Bundle bundle) {
            super(bundle);
        }

        /**
         * Null after a timeout, because the result is then built empty.
         */
        public String getGid() {
            return data.getString(GID);
        }

        public void setGid(String gid) {
            data.putString(GID, gid);
        }
    }

    /**
     * When absent, close reads false and version reads 0.
     */
    public static class StatePassArgs extends RemoteData {
        static final String CLOSE = "close";
        static final String VERSION = "version";

        public StatePassArgs() {
        }

        public StatePassArgs(Bundle bundle) {
            super(bundle);
        }

        public int getAction() {
            return data.getInt(ACTION);
        }

        public void setAction(int action) {
            data.putInt(ACTION, action);
        }

        public String getNameAccount() {
            return data.getString(NAME_ACCOUNT);
        }

        public void setNameAccount(String nameAccount) {
            data.putString(NAME_ACCOUNT, nameAccount);
        }

        public long getAppId() {
            return data.getLong(APP_ID);
        }

        public void setAppId(long appId) {
            data.putLong(APP_ID, appId);
        }

        public boolean isClose() {
            return data.getBoolean(CLOSE);
        }

        public void setClose(boolean close) {
            data.putBoolean(CLOSE, close);
        }

        public String getCode() {
            return data.getString(CODE);
        }

        public void setCode(String code) {
            data.putString(CODE, code);
        }

        public int getVersion() {
            return data.getInt(VERSION);
        }

        public void setVersion(int version) {
            data.putInt(VERSION, version);
        }
    }

    /**
     * Carries only the result code.
     */
    public static class StatePassResult extends Result {

        public StatePassResult() {
        }

        public StatePassResult(Bundle bundle) {
            super(bundle);
        }
    }

    /**
     * Everything except extra goes through the Bundle, so only those values reach the service.
     */
    public static class TransferArgs extends RemoteData {
        static final String NEED_COMPRESS = "needCompress";
        static final String TIMEOUT = "timeout";

        /**
         * Stays in this process: the caller's callback gets these same args back.
         */
        private Object extra;

        public TransferArgs() {
        }

        public TransferArgs(Bundle bundle) {
            // extra starts null here; it is never put into the Bundle, so a TransferArgs rebuilt
            // from one has none.
            super(bundle);
        }

        public long getAccountUin() {
            return data.getLong(ACCOUNT_UIN);
        }

        public void setAccountUin(long accountUin) {
            data.putLong(ACCOUNT_UIN, accountUin);
        }

        public byte[] getBusiData() {
            return data.getByteArray(BUSI_DATA);
        }

        public void setBusiData(byte[] busiData) {
            data.putByteArray(BUSI_DATA, busiData);
        }

        public String getCommand() {
            return data.getString(COMMAND);
        }

        public void setCommand(String command) {
            data.putString(COMMAND, command);
        }

        public boolean isNeedCompress() {
            // Reads false unless set.
            return data.getBoolean(NEED_COMPRESS);
        }

        public void setNeedCompress(boolean needCompress) {
            data.putBoolean(NEED_COMPRESS, needCompress);
        }

        public int getTimeout() {
            // Reads 0 when never set.
            return data.getInt(TIMEOUT);
        }

        public void setTimeout(int timeout) {
            data.putInt(TIMEOUT, timeout);
        }

        public Object getExtra() {
            return extra;
        }

        /**
         * Accepts any object and keeps it only in this instance, without copying it into the
         * Bundle.
         */
        public void setExtra(Object extra) {
            this.extra = extra;
        }
    }

    /**
     * Extends RemoteData directly, so it has no result code: wnsCode holds the code a timeout
     * writes, and bizCode with bizBuffer hold the business reply.
     */
    public static class TransferResult extends RemoteData {
        static final String WNS_CODE = "wnsCode";
        static final String BIZ_CODE = "bizCode";
        static final String BIZ_BUFFER = "bizBuffer";

        public TransferResult() {
        }

        public TransferResult(Bundle bundle) {
            super(bundle);
        }

        public int getWnsCode() {
            // 0 both when unset and after a timeout with errCode 0.
            return data.getInt(WNS_CODE);
        }

        public void setWnsCode(int wnsCode) {
            data.putInt(WNS_CODE, wnsCode);
        }

        public int getBizCode() {
            return data.getInt(BIZ_CODE);
        }

        public void setBizCode(int bizCode) {
            data.putInt(BIZ_CODE, bizCode);
        }

        public byte[] getBizBuffer() {
            // Null when the reply had no business buffer, and always null after a timeout.
            return data.getByteArray(BIZ_BUFFER);
        }

        public void setBizBuffer(byte[] bizBuffer) {
            data.putByteArray(BIZ_BUFFER, bizBuffer);
        }
    }

    /**
     * Account uin and uid use the shared keys; title, content, info and category are strings, and
     * the two times are longs.
     */
    public static class ReportLogArgs extends RemoteData {
        static final String TITLE = "title";
        static final String CONTENT = "content";
        static final String START_TIME = "startTime";
        static final String END_TIME = "endTime";
        static final String INFO = "info";
        static final String CATEGORY = "category";

        public ReportLogArgs() {
        }

        /**
         * Fields come only from the received Bundle; getters for keys it lacks read 0 or null.
         */
        public ReportLogArgs(Bundle bundle) {
            super(bundle);
        }

        public long getAccountUin() {
            return data.getLong(ACCOUNT_UIN);
        }

        public void setAccountUin(long accountUin) {
            data.putLong(ACCOUNT_UIN, accountUin);
        }

        public String getUid() {
            return data.getString(UID);
        }

        public void setUid(String uid) {
            data.putString(UID, uid);
        }

        public String getTitle() {
            return data.getString(TITLE);
        }

        public void setTitle(String title) {
            data.putString(TITLE, title);
        }

        public String getContent() {
            return data.getString(CONTENT);
        }

        public void setContent(String content) {
            data.putString(CONTENT, content);
        }

        public long getStartTime() {
            // Stored as given; this class does not compare start with end.
            return data.getLong(START_TIME);
        }

        public void setStartTime(long startTime) {
            data.putLong(START_TIME, startTime);
        }

        public long getEndTime() {
            return data.getLong(END_TIME);
        }

        public void setEndTime(long endTime) {
            data.putLong(END_TIME, endTime);
        }

        public String getInfo() {
            return data.getString(INFO);
        }

        public void setInfo(String info) {
            data.putString(INFO, info);
        }

        public String getCategory() {
            return data.getString(CATEGORY);
        }

        public void setCategory(String category) {
            data.putString(CATEGORY, category);
        }
    }

    /**
     * Carries only the result code; for an upload refused at once it is -1, set through
     * ReportLogCallback.onTimeout.
     */
    public static class ReportLogResult extends Result {

        public ReportLogResult() {
        }

        public ReportLogResult(Bundle bundle) {
            super(bundle);
        }
    }
}
