/*
 * Counts startup crashes, scene failures, login failures and database failures, and once a
 * configured limit is passed it writes an enter tag to a map file and kills the app's processes,
 * so the next start runs in safe mode. The constructor of the singleton loads a config map file
 * and may wipe app data when the device API level crosses a configured level. It also checks any
 * saved tag against the device id, the version string and its age, and applies a pending
 * clear-app-data flag. At start the host calls autoClearCache for a bitmask of clear, forbid and
 * enable operations, then reports what it did through autoClearNotify or oneKeyRecoveryNotify;
 * these save the lasting forbid/enable state as a pipe-joined string and queue one report record.
 * A clock started from beginStartCheck resets the crash counter if the process survives the start
 * window, and updateCfg feeds server settings into the config file while listeners receive
 * restrict bits, exit requests and reports.
 */
package com.tencent.safemode;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.base.debug.LogcatTracer;
import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.OnClockListener;
import com.tencent.base.os.clock.SimpleClock;
import com.tencent.base.util.FileUtils;
import com.tencent.base.util.ProcessUtils;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.account.storage.DBHelper;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsTracer;
import com.tencent.wns.service.WnsProtect;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("UnusedDeclaration")
public class SafeModeManagerClient implements ISafeMode
{

    /**
     * Report keys; each report is stored in REPORT_RECORD as key, '#', value, and reportNow splits
     * on '#' to hand the parts to listeners.
     */
    private static final String AUTO_CLEAR_REPORT = "wns.internal.safemode.autoclear";
    private static final String AUTO_REPAIR_REPORT = "wns.internal.safemode.repair";
    /**
     * Keys inside the SafeModeSetting server block; updateCfg parses them and updateSetting writes
     * them into configFile under the same names.
     */
    public static final String CONFIG_API_LEVEL_DELETE = "ApiLevelDelete";
    public static final String CONFIG_CRASH_CLEAR_ITEMS = "CrashClearItems";
    public static final String CONFIG_CRASH_MAX = "CrashMax";
    public static final String CONFIG_DOWNLOAD_URL = "DownloadURL";
    public static final String CONFIG_LOGIN_FAIL_CLEAR_ITEMS = "LoginFailClearItems";
    public static final String CONFIG_LOGIN_FAIL_MAX = "LoginFailMax";
    public static final String CONFIG_NORMAL_CRASH_MAX = "NormalCrashMax";
    public static final String CONFIG_PUSH_ITEMS = "PushItems";
    public static final String CONFIG_REPAIR_ITEMS = "RepairItems";
    public static final String CONFIG_RESTART_DURATION_THRESHOLD = "RestartDurationThreShold";
    public static final String CONFIG_RESTART_MAX_TIMES = "RestartMaxTimes";
    public static final String CONFIG_SAFE_MODE_SETTING = "SafeModeSetting";
    public static final String CONFIG_START_DURATION = "StartDuration";
    public static final String CONFIG_TAG_FILE_EXPIRE_TIME = "TagFileExpireTime";
    /**
     * Preference key for the startup crash counter that crashInc raises and the start-check clock
     * removes.
     */
    private static final String CRASH_COUNT = "CRASH_COUNT";
    public static final int DEFAULT_API_LEVEL_NON_EXIST = -1;
    /**
     * ORed into the autoClearCache result when the configured crash items give an empty mask, and
     * whenever ENTER_SAFE_MODE is set.
     */
    private static final int DEFAULT_CLEAR_TAG = 16;
    public static final int DEFAULT_CONFIG_API_LEVEL_DELETE = 20;
    public static final int DEFAULT_CONFIG_CRASH_MAX = 3;
    /**
     * Used by loginFailClear as the mask when the login items parse to zero, and as the bit that
     * makes it delete the login data.
     */
    private static final int DEFAULT_LOGIN_CLEAR_TAG = 2;
    public static final String DEFAULT_PERSIST_TYPE_BUNDLE = "bundle";
    public static final String DEFAULT_PERSIST_TYPE_MAP = "map";
    /**
     * Zero, so comparing a mask against it tests whether the mask is empty.
     */
    private static final int DEFAULT_REPAIR_TAG = 0;
    private static final String ENABLE = "ENABLE";
    public static final String ENTER_NOW = "ENTER_NOW";
    public static final String ENTER_NOW_BIT = "ENTER_NOW_BIT";
    private static final String GHOST_REPORT = "wns.internal.safemode.reset";
    public static final String KEY_API_LEVEL = "api-level";
    public static final String KEY_CLEAR_APP_DATA = "clear-app-data";
    public static final String KEY_DEVICEID = "deviceID";
    public static final String KEY_DISPLAY_TAG = "displayTag";
    public static final String KEY_ENTER_TAG = "enterTag";
    public static final String KEY_PERSIST_TYPE = "persist-type";
    public static final String KEY_PROCESS = "processName";
    public static final String KEY_QUA = "qua";
    public static final String KEY_RECORD_TIME = "recordTime";
    public static final String KEY_SCENE = "scene";
    public static final String LAST_REPAIR_ITEMS = "LastRepairItems";
    private static final String LOGIN_FAIL_CLEAR_REPORT = "wns.internal.safemode.autoClearLogin";
    /**
     * Preference key for the login failure counter shared by loginFailInc, needLoginFailClear and
     * loginSucc.
     */
    private static final String LOGIN_FAIL_COUNT = "B2_FAIL_COUNT";
    /**
     * Holds one pending report; each new write replaces the previous one until reportNow removes
     * it.
     */
    private static final String REPORT_RECORD = "REPORT_RECORD";
    /**
     * File names resolved inside the app files directory, or external files directory for the tag,
     * by getInternalFile and getFilePath.
     */
    private static final String SAFE_MODE_CONFIG = "SAFE_MODE_CONFIG.safe";
    private static final String SAFE_MODE_TAG = "SAFE_MODE_TAG_NEW.safe";
    /**
     * Set by triggerSafeMode to false when the WNS process triggers and to true otherwise; read
     * back by shouldStartWns.
     */
    private static final String SHOULD_START_WNS = "SHOULD_START_WNS";
    /**
     * Default tag lifetime in milliseconds: 43,200,000 / 3,600,000 = 12 hours, used when the
     * config holds no TagFileExpireTime.
     */
    private static final long TAG_FILE_EXPIRE_TIME = 43200000L;
    private static final String UPDATE_REPORT = "wns.internal.safemode.reinstall";
    /**
     * Any process whose name contains this suffix counts as the WNS process in isWnsProcess and
     * enterNextTime.
     */
    private static final String WNS_SERVICE = ":service";
    private static final String WT_LOGIN_TICKET_DB_NAME = "tk_file";
    /**
     * Fallback that getChannelId returns when no context is set or the package cannot be looked
     * up; it is never cached in QUA.
     */
    private static final String default_channelId = "RDM_T";

    /**
     * Cached database path of the ticket file, resolved on first use in clearLoginData.
     */
    private static String WT_LOGIN_TICKET_PATH = null;
    /**
     * Process-wide cache of the secure setting read by getAndroidId; stays null until a lookup
     * returns a value.
     */
    public static String androidId = null;
    /**
     * Cache for getChannelId; empty means the version name has not been read yet.
     */
    private static String QUA = "";

    /**
     * Names kept when cleanApplicationData wipes app data, so the ticket database and the account
     * database survive a wipe.
     */
    private static final String[] IGNORE_ON_CLEAR_APP = { WT_LOGIN_TICKET_DB_NAME, DBHelper.DATABASE_NAME };

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SafeModeManagerClient instance;

    /**
     * In-memory enter tag; replaced from disk by readEnterSafeModeTag, and an empty map when no
     * files directory is usable.
     */
    private SafeModeMapFile tagFile;
    /**
     * Config map read by almost every threshold check; starts empty and is reopened from disk by
     * loadConfig.
     */
    private SafeModeMapFile configFile;
    /**
     * The most recent start-check clock; onClockArrived ignores any older clock, and crashInc and
     * runtimeFailInc cancel it.
     */
    private SimpleClock clock;
    /**
     * Taken from Global when the class loads; while it is null assertMe returns true, so every
     * guarded entry point does nothing.
     */
    private static Context mContext = Global.getContext();

    /**
     * Synchronized list so addListener can be called from any thread while the singleton is in
     * use.
     */
    private List<SafeModeListener> listeners;

    /**
     * Cached result of isDebugVersion; null until assertMe first runs with enable off.
     */
    private Boolean assertMeOpt;
    /**
     * Time of the last safeModeSuccCheck, or -1 before it; crashInc treats it as a second start of
     * the crash window.
     */
    private long opTime;

    private boolean isInSafeMode = false;
    /**
     * Construction time, used as the start of the crash window by the two-argument crashInc.
     */
    private long startTime;
    /**
     * Loaded from the persisted ENABLE flag; when true, assertMe lets safe mode work even in a
     * debuggable build.
     */
    private boolean enable = false;

    /**
     * Held only in memory, so it starts at 0 in each new process.
     */
    public int dbFailCount = 0;

    public static final int DB_FAIL_THRESHOLD = 5;

    /**
     * Counts one failure for the scene in a preference keyed by the scene's name and triggers
     * NORMAL_CRASH safe mode once the count reaches NormalCrashMax + 1. With the default max of 3,
     * the fourth call stores 4, writes 3 back and triggers. It always returns 0.
     */
    public int runtimeFailInc(SafeModeConst.SafeModeScene scene) {
        if (assertMe()) {
            return 0;
        }

        // A failure means this start did not succeed, so the pending clock must not later reset
        // the crash counter and the tag.
        if (clock != null) {
            SimpleClock.cancel(clock);

        }
        String event = scene.name();
        SafeModeLog.trace(LogcatTracer.INFO, TAG, event + " event happen ", null);
        int crashCount = SafeModePre.getInt(event, 0);
        int max = configFile.getInt(CONFIG_NORMAL_CRASH_MAX, DEFAULT_CONFIG_CRASH_MAX);
        SafeModeLog.trace(LogcatTracer.INFO, TAG, "event inc,eventCount=" + crashCount + ",config_max=" + max, null);
        SafeModePre.putInt(event, ++crashCount).commit();
        // Reads the value back after the commit, so the check uses the stored count.
        crashCount = SafeModePre.getInt(event, 0);
        if (crashCount >= (max + 1)) {
            // Storing max instead of zero leaves the counter one step below the trigger, so a
            // single further failure after restart triggers again.
            SafeModePre.putInt(event, max).commit();
            triggerSafeMode(SafeModeConst.DisplayBit.ALL_OP, SafeModeConst.SafeModeScene.NORMAL_CRASH);
        }

        return 0;
    }

    /**
     *
     * 清零指定场景的计数
     */
    public void clearRuntimeFailCount(SafeModeConst.SafeModeScene scene) {
        // Removing the key makes the next runtimeFailInc for this scene count from 0 again.
        if (assertMe()) {
            return;
        }

        String event = scene.name();
        SafeModePre.remove(event).commit();
        SafeModeLog.trace(LogcatTracer.INFO, TAG, event + "  count removed ", null);
    }

    private SafeModeManagerClient() {

        // Fields get defaults before any disk access, so if init throws, the instance still has
        // empty maps and getEnterTag simply returns false.
        listeners = Collections.synchronizedList(new ArrayList<SafeModeListener>());
        assertMeOpt = null;
        startTime = System.currentTimeMillis();
        opTime = -1;
        tagFile = new SafeModeMapFile();
        configFile = new SafeModeMapFile();
        autoClear = null;

        try {
            // ENABLE is only read with a context; without one assertMe is true and init is
            // skipped.
            if (mContext != null)
                enable = SafeModePre.getBoolean(ENABLE, false);
            if (!assertMe()) {
                init();
            }
        }
        catch (Throwable e) {
            // 在初始化的过程中出异常，在所有的方法中弄个assert不值当，忽略
            SafeModeLog.trace(LogcatTracer.ERROR, TAG, "", e);
        }

    }

    /**
     * Lazily builds the single instance; the lock is taken only while the instance is still null.
     */
    public static SafeModeManagerClient getInstance() {

        if (instance == null) {
            synchronized (SafeModeManagerClient.class) {
                if (instance == null)
                    instance = new SafeModeManagerClient();

            }
        }
        return instance;
    }

    private void init() {
        // Config loads first because readEnterSafeModeTag reads the tag expiry time from
        // configFile.
        loadConfig();
        readEnterSafeModeTag();
        clearAppDataIfNeed();
    }

    /**
     * Reopens the config map from the files directory, or a map without a path when that directory
     * is unusable. When an earlier run stored an API level, or the file still carries the bundle
     * persist type, and the stored level is below ApiLevelDelete while the device meets it, all
     * app data except IGNORE_ON_CLEAR_APP is wiped. Example: saved 19, cfgApi 20, SDK 21 gives 19
     * < 20 <= 21, so it wipes. The current level is then saved, so each crossing wipes only once.
     */
    private void loadConfig() {

        File f = getInternalFile(SAFE_MODE_CONFIG);
        configFile = new SafeModeMapFile(f == null ? null : f.getPath());
        int savedApi = configFile.getInt(KEY_API_LEVEL, DEFAULT_API_LEVEL_NON_EXIST);
        String cfgType = configFile.getString(KEY_PERSIST_TYPE, DEFAULT_PERSIST_TYPE_MAP);
        // A first run has no saved level and the map type, so it never wipes.
        if (savedApi != DEFAULT_API_LEVEL_NON_EXIST || cfgType.equals(DEFAULT_PERSIST_TYPE_BUNDLE)) {
            int cfgApi = configFile.getInt(CONFIG_API_LEVEL_DELETE, DEFAULT_CONFIG_API_LEVEL_DELETE);
            if (savedApi < cfgApi && cfgApi <= Build.VERSION.SDK_INT) {
                //clean app data
                SafeModeLog.trace(LogcatTracer.INFO, TAG,
                        "cleaning all app data cfgApi=" + cfgApi + " savedApi=" + savedApi + ", cfgType=" + cfgType, null);
                SafeModeOp.cleanApplicationData(mContext, IGNORE_ON_CLEAR_APP);
            }
        }
        // Writes the level after the check, so the next start compares against this SDK.
        configFile.putInt(KEY_API_LEVEL, Build.VERSION.SDK_INT);
        configFile.putString(KEY_PERSIST_TYPE, DEFAULT_PERSIST_TYPE_MAP);
        configFile.commit();
    }

    /**
     * Adds c to the in-memory count and triggers DB_FAIL safe mode when the sum reaches
     * DB_FAIL_THRESHOLD. Nothing happens while the enter tag is set or once the count has already
     * reached the threshold. Example: count 3 plus c 2 gives 5, so it collects info and triggers
     * without storing 5. The thresh argument only appears in the log.
     */
    public void dbFailInc(int c, int thresh) {
        if (assertMe()) {
            return;
        }

        boolean inSafeMode = getEnterTag();
        SafeModeLog.trace(LogcatTracer.INFO, TAG, "db fail inc=" + c + ",thresh=" + thresh + ",count="
                + dbFailCount + ",is in safe=" + inSafeMode, null);
        int count = dbFailCount;
        if (inSafeMode || count >= DB_FAIL_THRESHOLD) {
            return;
        }
        count += c;
        if (count >= DB_FAIL_THRESHOLD) {
            //the count has arrived the threhold
            dbFailCollectInfo();
            triggerSafeMode(SafeModeConst.DisplayBit.ALL_OP, SafeModeConst.SafeModeScene.DB_FAIL);
        } else {
            // The sum is kept only below the threshold; on reaching it the trigger kills the
            // process.
            dbFailCount = count;
        }
    }

    /**
     * Resets the in-memory database failure count so counting starts over from 0.
     */
    public void clearDbFailCount() {
        dbFailCount = 0;
    }

    /**
     * Deletes both the internal and external copies, since getFilePath may have used either. The
     * loaded tagFile map is left as it is, so getEnterTag keeps its value until the process
     * restarts.
     */
    private void deleteTagFile() {
        try {
            File f = getInternalFile(SAFE_MODE_TAG);
            FileUtils.deleteFile(f);
            f = getExternalFile(SAFE_MODE_TAG);
            FileUtils.deleteFile(f);
            SafeModeLog.trace(LogcatTracer.INFO, TAG, SAFE_MODE_TAG + "  deleted ", null);
        }
        catch (Exception e) {
            SafeModeLog.trace(LogcatTracer.ERROR, TAG, SAFE_MODE_TAG + "  delete failed ", e);
        }
    }

    /**
     * Loads the tag from the files directory, or the external one when internal is unusable, and
     * keeps it only when device id, version string and age all pass. Each failed check clears the
     * map and commits the empty file. A null current device id or version counts as a match.
     * Example: a tag recorded at T with the 12-hour default is cleared by a start at T+13h.
     */
    private void readEnterSafeModeTag()
    {

        File file = getFilePath(SAFE_MODE_TAG);
        if (file != null) {
            tagFile = new SafeModeMapFile(file.getPath());

            if (!tagFile.isEmpty()) {
                SafeModeLog.trace(LogcatTracer.VERBOSE, TAG, "tag: " + printAllTag(), null);
                String hisDeviceId = tagFile.getString(KEY_DEVICEID, "");
                if (TextUtils.isEmpty(hisDeviceId)) {
                    SafeModeLog.trace(LogcatTracer.WARN, TAG, "no device id , clear tag file", null);
                    tagFile.clear().commit();
                } else {

                    String deviceId = getAndroidId();
                    if (deviceId == null || deviceId.equals(hisDeviceId)) {

                        String hisQua = tagFile.getString(KEY_QUA, "");
                        if (TextUtils.isEmpty(hisQua)) {
                            SafeModeLog.trace(LogcatTracer.WARN, TAG, "no qua , clear tag file", null);
                            tagFile.clear().commit();
                        } else {
                            String qua = getChannelId(mContext);


                            if (qua == null || qua.equals(hisQua)) {
                                long time = tagFile.getLong(KEY_RECORD_TIME, 0);
                                long expireTime = configFile.getLong(CONFIG_TAG_FILE_EXPIRE_TIME, TAG_FILE_EXPIRE_TIME);
                                // A missing record time of 0 is treated as expired.
                                if (time == 0 || (System.currentTimeMillis() - time >= expireTime)) {
                                    SafeModeLog.trace(LogcatTracer.WARN, TAG, "tag file expired, clear tag file", null);
                                    tagFile.clear().commit();
                                } else {
                                    // The logger is set up only when the loaded tag says safe mode
                                    // should be entered.
                                    if (getEnterTag()) {
                                        SafeModeLog.initLogger(mContext);
                                    }
                                    SafeModeLog.trace(LogcatTracer.WARN, TAG, "valid tag file loaded", null);
                                    if (getEnterTag()) {
                                        String processName = tagFile.getString(KEY_PROCESS, "");

                                        // When the tag was written by a different process than
                                        // this one, the stored counters are dropped through
                                        // removeAllCounter.
                                        if (!processName.equals(ProcessUtils.myProcessName(mContext))) {
                                            removeAllCounter();
                                        }
                                    }

                                }
                            } else {
                                SafeModeLog.trace(LogcatTracer.WARN, TAG, "qua not match , clear tag file", null);
                                tagFile.clear().commit();
                            }
                        }
                    } else {
                        SafeModeLog.trace(LogcatTracer.WARN, TAG, " device id not match, clear tag file", null);
                        tagFile.clear().commit();
                    }
                }
            }
        } else {
            // No usable path means an empty in-memory tag, so getEnterTag returns false for this
            // process.
            tagFile = new SafeModeMapFile();
        }
    }

    /**
     * Delegates to SafeModePre.removeAllExceptTag to drop stored counters.
     */
    private void removeAllCounter() {
        SafeModePre.removeAllExceptTag();

    }

    /**
     * Runs only when SafeModeLog.enable is set; it logs the install and update times and the data
     * directory's modified time. Any exception is logged and swallowed, so the trigger that
     * follows still runs.
     */
    private void dbFailCollectInfo() {
        if (SafeModeLog.enable) { //only used in debug
            try {
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0); // 基本信息
                long firstInstallTime = 0;
                long lastModifiedTime = 0;
                // The install-time fields are read from Gingerbread on; older systems use the APK
                // file's modified time instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    firstInstallTime = pi.firstInstallTime;
                    lastModifiedTime = pi.lastUpdateTime;
                } else {
                    lastModifiedTime = apkUpdateTime(mContext.getPackageManager(), mContext.getPackageName());
                }
                SafeModeLog.trace(LogcatTracer.INFO, TAG, "application firstInstallTime=" + firstInstallTime
                        + ", lastUpdateTime=" + lastModifiedTime + ", now ="
                        + System.currentTimeMillis(), null);

                String dirName = "/data/data";
                File dataDir = new File(dirName + File.separator + mContext.getPackageName());
                // File.lastModified returns 0 when the directory cannot be read or does not exist.
                long lastModified = dataDir.lastModified();
                SafeModeLog.trace(LogcatTracer.INFO, TAG, dirName + File.separator + mContext.getPackageName()
                        + "   lastModified Time=" + lastModified, null);
            }
            catch (Exception e) {
                SafeModeLog.trace(LogcatTracer.ERROR, TAG, "collect info failed", e);
            }
        }
    }

    /**
     * Returns the APK file's modified time, or 0 when the package is not found or the file is
     * missing.
     */
    private long apkUpdateTime(PackageManager packageManager, String packageName) {
        long lastModifiedTime = 0;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            File path = new File(info.sourceDir);
            if (path.exists()) {
                lastModifiedTime = path.lastModified();
            }
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        return lastModifiedTime;
    }

    /**
     * Reads the secure ANDROID_ID once and caches it; a null result is not cached, so the next
     * call asks again.
     */
    private String getAndroidId() {
        String androidId = null;
        if (SafeModeManagerClient.androidId != null) {
            androidId = SafeModeManagerClient.androidId;
        } else {
            SafeModeManagerClient.androidId = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            androidId = SafeModeManagerClient.androidId;
        }
        return androidId;
    }

    /**
     * 中间某个时机点，如果enter_safe_mode ==true;就不再推进计数
     *
     */
    public void beginStartCheck()
    {
        // While the enter tag is set the start check is skipped, so a start in safe mode neither
        // clears the counter nor resets the tag.
        if (assertMe() || getEnterTag()) {
            return;
        }
        // The current crash count is the baseline; the clock clears it only if no further crash
        // raised it during the window.
        int crashCount = SafeModePre.getInt(CRASH_COUNT, 0);
        safeModeSuccCheck("", crashCount, 0);

    }

    /**
     * Listeners stay registered for the life of the singleton.
     */
    public void addListener(SafeModeListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Tests FLAG_DEBUGGABLE on the app info; any exception counts as a non-debug build.
     */
    private boolean isDebugVersion() {

        try {
            ApplicationInfo appInfo = mContext.getApplicationInfo();
            return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        catch (Exception e) {
            // do nothing
        }
        return false;
    }

    /**
     * Returns true to turn public entry points into no-ops. It is always true without a context
     * and false when enable is set; otherwise it is the cached debuggable flag. Example: a
     * debuggable build with enable off returns true, so crashes are never counted.
     */
    private boolean assertMe() {
        if (mContext == null) {
            return true;
        }
        if (enable) {
            SafeModeLog.trace(LogcatTracer.DEBUG, TAG, "assertMe,safe mode opened", null);
            return false;
        }
        if (assertMeOpt == null) {

            boolean re = isDebugVersion();
            SafeModeLog.trace(LogcatTracer.INFO, TAG, "assertMe=" + re, null);
            assertMeOpt = re;

            SafeModeLog.trace(LogcatTracer.DEBUG, TAG, "assertMe,is rdm or debug =" + assertMeOpt, null);

        }
        return assertMeOpt;
    }

    /**
     * Returns the cached version string, else reads versionName from package info and caches it.
     * Without a context, or when the package is not found, it returns default_channelId uncached.
     * A null versionName is returned as null, and since isEmpty treats null as empty, the next
     * call looks it up again.
     */
    public static String getChannelId(Context c)
    {
        if (!TextUtils.isEmpty(QUA)) {
            return QUA;
        }

        if (c != null) {

            try
            {
                PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0); // 基本信息
                QUA = packageInfo.versionName;
                return QUA;
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }
        }
        return default_channelId;
    }

    /**
     *
     * 用于loginFail相关场景判定目标数字是否已达临界值
     */
    private boolean needLoginFailClear(){
        // Checks for equality with LoginFailMax: loginFailInc stores max back when it triggers, so
        // with max 3 the fifth failure leaves 3 here, and a third plain failure also gives 3.
        int count = SafeModePre.getInt(LOGIN_FAIL_COUNT, 0);
        int max = configFile.getInt(CONFIG_LOGIN_FAIL_MAX, DEFAULT_CONFIG_CRASH_MAX);
        return count == max;
    }

    /**
     * 登入失败清除操作
     */
    public void loginFailClear() {
        // Runs only when the login counter equals the limit. It parses LoginFailClearItems into a
        // mask, using DEFAULT_LOGIN_CLEAR_TAG when that mask is empty, and deletes login data when
        // that bit is present. The named items are then queued as a login-fail report. Example: an
        // empty config gives mask 2, so login data is cleared.
        if (assertMe()) {
            return;
        }

        if (!needLoginFailClear()) {
            return;
        }
        SafeModeLog.trace(LogcatTracer.INFO, TAG, "loginFailClear now", null);
        int clearTag = loginClearCacheItems();
        if (clearTag == DEFAULT_REPAIR_TAG) {
            clearTag = DEFAULT_LOGIN_CLEAR_TAG;
        }
        if (((clearTag & DEFAULT_LOGIN_CLEAR_TAG) == DEFAULT_LOGIN_CLEAR_TAG)) {
            clearLoginData();
        }
        String value = formatReportString(clearTag);
        // Only named operation bits produce text, so a mask of just 2 may queue nothing and leave
        // the earlier record in place.
        if (value.length() != 0) {
            SafeModePre.putString(REPORT_RECORD, LOGIN_FAIL_CLEAR_REPORT + '#' + value).commit();
        }
    }

    /**
     * For each stored account it deletes the local ticket, then the ticket database file and its
     * journal; a null or empty list deletes nothing. Any exception is logged and ends the loop.
     */
    private void clearLoginData() {
        try
        {
            //clear login ticket
            List<AccountInfo> accList = AccountDB.getAccountList();
            if (accList != null) {
                for (AccountInfo info : accList) {
                    AccountDB.deleteLocalTicket(info.getNameAccount());
                    if (WT_LOGIN_TICKET_PATH == null) {
                        WT_LOGIN_TICKET_PATH = mContext.getDatabasePath(WT_LOGIN_TICKET_DB_NAME).getPath();
                    }
                    File f = new File(WT_LOGIN_TICKET_PATH);
                    FileUtils.deleteFile(f);
                    File f1 = new File(WT_LOGIN_TICKET_PATH + "-journal");
                    FileUtils.deleteFile(f1);
                }
            }

        }
        catch (Exception e)
        {
            SafeModeLog.trace(LogcatTracer.ERROR, TAG, "clear login data failed", e);
        }
    }

    // 在一定时间内闪退的次数如果过多，那么触发安全模式，执行清理操作
    @Override
    public int crashInc(long startTime, long crashTime, SafeModeConst.CrashType crashType) {
        // Counts a crash only if it happened within StartDuration (15 s by default) of the start
        // time or of the last start check. Once the count reaches CrashMax + 1 it clamps it to max
        // and triggers safe mode with a scene taken from the crash type. It always returns 0.
        if (assertMe()) {
            return 0;
        }

        // The crash ends this start, so the pending success clock must not clear the counter
        // afterwards.
        if (clock != null) {
            SimpleClock.cancel(clock);

        }
        long interval = configFile.getLong(CONFIG_START_DURATION, 15 * 1000);
        long crashInterval = crashTime - startTime;
        SafeModeLog.trace(LogcatTracer.INFO, TAG, "event happen time  from start =" + crashInterval, null);
        int crashCount = SafeModePre.getInt(CRASH_COUNT, 0);
        int max = configFile.getInt(CONFIG_CRASH_MAX, DEFAULT_CONFIG_CRASH_MAX);
        SafeModeLog.trace(LogcatTracer.INFO, TAG, "event inc,eventCount=" + crashCount + ",config_max=" + max, null);
        // Example with interval 15000: start 1000 and crash 14000 gives 13000 <= 15000, so it
        // counts. A crash 20000 ms after start still counts if opTime was within 15000 ms before
        // it.
        if (crashTime - startTime <= interval) {
            SafeModeLog.trace(LogcatTracer.INFO, TAG, "event time is in " + interval
                    + " ms since start  by startTime, so count inc", null);
            SafeModePre.putInt(CRASH_COUNT, ++crashCount).commit();
        } else if (opTime != -1 && crashTime - opTime <= interval) {
            SafeModeLog.trace(LogcatTracer.INFO, TAG, "event time is in " + interval
                    + " ms since start  by opTime, so count inc", null);
            SafeModePre.putInt(CRASH_COUNT, ++crashCount).commit();
        }
        //if duration is long, then we should not increase the crashCount.
        crashCount = SafeModePre.getInt(CRASH_COUNT, 0);
        // With the default max 3 the fourth quick crash triggers; crashes outside both windows
        // leave the count unchanged.
        if (crashCount >= (max + 1)) {
            SafeModeConst.SafeModeScene scene;
            switch (crashType) {
            case JAVA_CRASH:
                scene = SafeModeConst.SafeModeScene.START_CRASH_JAVA;
                break;
            case NATIVE_CRASH:
                scene = SafeModeConst.SafeModeScene.START_CRASH_NATIVE;
                break;
            default:
                scene = SafeModeConst.SafeModeScene.UNKNOWN;
                break;
            }
            //reset the begin count.
            SafeModePre.putInt(CRASH_COUNT, max).commit();
            triggerSafeMode(SafeModeConst.DisplayBit.ALL_OP, scene);
        }

        return 0;
    }

    @Override
    public int crashInc(long crashTime, SafeModeConst.CrashType crashType) {
        // Uses the construction time as the start of the crash window.
        return assertMe()? 0 : crashInc(this.startTime, crashTime, crashType);
    }

    /**
     * True when enterNextTime asked for safe mode on the next start and doClear has not reset it.
     */
    private boolean enterNow() {
        return SafeModePre.getBoolean(ENTER_NOW, false);
    }

    /**
     * Returns ENTER_NOW_BIT when an immediate entry was requested, else the tag's display bits,
     * else -1. The display default 0xffffffffL cast to int is also -1, so a tag without bits reads
     * as all bits set. It returns 0 when assertMe blocks.
     */
    public int getDisplayBit() {
        if (assertMe()) {
            return 0;
        }

        if (enterNow()) {
            return SafeModePre.getInt(ENTER_NOW_BIT, -1);
        } else if (getEnterTag()) {
            return (int) tagFile.getLong(KEY_DISPLAY_TAG, 0xffffffffL);
        } else {
            return -1;
        }
    }

    /**
     * Saves a request to enter safe mode with the given display bits on the next start; a bit of 0
     * is ignored. Calls from the WNS process, or when the process name is unknown, do nothing, and
     * any throwable is only printed.
     */
    public void enterNextTime(int bit) {
        if (bit == 0) {
            return;
        }

        try
        {
            String name = ProcessUtils.myProcessName(mContext);
            if (name == null || name.contains(WNS_SERVICE)) {
                return;
            }

            SafeModePre.putBoolean(ENTER_NOW, true).commit();
            SafeModePre.putInt(ENTER_NOW_BIT, bit).commit();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resets the next-start request; called from the start-check clock after a start succeeds.
     */
    public void doClear() {

        SafeModePre.putBoolean(ENTER_NOW, false).commit();
        SafeModePre.putInt(ENTER_NOW_BIT, 0).commit();
    }

    /**
     * Cached result of autoClearCache; null until the first call, so later calls in the same
     * process return the same mask.
     */
    private Integer autoClear;

    /**
     * Computes once per process the operations the host should run at start. It starts from the
     * saved forbid/enable items. An ENTER_NOW request replaces them with ENTER_SAFE_MODE, and a
     * valid enter tag adds them through enteringSafeMode. Otherwise the main process adds the
     * crash clear items when the crash count equals CrashMax.
     */
    public int autoClearCache() {

        if (assertMe()) {
            return 0;
        }

        if (autoClear != null) {
            return autoClear;
        }

        int re = 0;

        // 首先取上次保存的需要清理的项
        re |= latestItems();
        SafeModeLog.trace(LogcatTracer.INFO, TAG, "safe mode last operation =" + Integer.toBinaryString(re), null);

        // 判断是否某种情况导致下次进入安全模式，在之上增加
        boolean enterNow = enterNow();
        boolean enterTag = getEnterTag();
        SafeModeLog.trace(LogcatTracer.INFO, TAG, "enterTag=" + enterTag + ", enterNow=" + enterNow, null);

        if (enterNow || enterTag) {
            if (enterNow) {
                // Assigning rather than ORing drops the saved items; the clear bit is added below.
                re = Const.SafeMode.ENTER_SAFE_MODE;
            } else if (enterTag) {
                re = enteringSafeMode(re);
            }

        } else if (ProcessUtils.isMainProcess(mContext)) {
            // 累计闪退情况，增加上这次需要清理的
            int count = SafeModePre.getInt(CRASH_COUNT, 0);
            int max = configFile.getInt(CONFIG_CRASH_MAX, DEFAULT_CONFIG_CRASH_MAX);
            // With max 3, three quick crashes leave 3 here, so the cache is cleared before a
            // fourth would trigger safe mode; an empty config mask becomes DEFAULT_CLEAR_TAG.
            if (count == max) {
                //闪退
                SafeModeLog.trace(LogcatTracer.INFO, TAG, "crash event count==max,need auto clear ", null);
                re |= autoClearCacheItems();
                re = (re == DEFAULT_REPAIR_TAG) ? DEFAULT_CLEAR_TAG : re;

            }

        }

        // Entering safe mode always includes the clear bit, so the host clears at least something.
        if ((re & Const.SafeMode.ENTER_SAFE_MODE) == Const.SafeMode.ENTER_SAFE_MODE) {
            re |= DEFAULT_CLEAR_TAG;
            re |= DEFAULT_REPAIR_TAG;
        }

        SafeModeLog.trace(LogcatTracer.INFO, TAG, "autoClearCache return =" + Integer.toBinaryString(re), null);
        autoClear = re;
        // The start check begins only when safe mode is not entered, so a safe-mode start never
        // resets the crash counter.
        if ((re & Const.SafeMode.ENTER_SAFE_MODE) == 0) {
            // 只有确定不进入安全模式的时候才begin闪退计数
            beginStartCheck();
        }
        return re;
    }

    /**
     * Turns each of the listed flags into its operation name followed by '|', so a mask of
     * DELETE_FEEDS and FORBID_PIC gives the two names each with a trailing pipe. Flags without a
     * name here add nothing, and a mask of 0 gives an empty string.
     */
    private String deParseOp(int bit)
    {
        String re = "";

        if (bit == 0) {
            return re;
        }
        if (hasBit(bit, Const.SafeMode.DELETE_FEEDS)) {
            re += SafeModeOp.CLEAR_FEED_CACHE + "|";
        }
        if (hasBit(bit, Const.SafeMode.DELETE_TICKET)) {
            re += SafeModeOp.CLEAR_TICKET + "|";
        }
        if (hasBit(bit, Const.SafeMode.CLEAR_COVER_CACHE)) {
            re += SafeModeOp.CLEAR_COVER_CACHE + "|";
        }
        if (hasBit(bit, Const.SafeMode.CLEAR_PUSH_BANNER)) {
            re += SafeModeOp.CLEAR_PUSH_BANNER + "|";
        }
        if (hasBit(bit, Const.SafeMode.FORBID_FEEDS)) {
            re += SafeModeOp.FORBID_FEEDS + "|";
        }
        if (hasBit(bit, Const.SafeMode.FORBID_MINI_VIDEO)) {
            re += SafeModeOp.FORBID_MINI_VIDEO + "|";
        }
        if (hasBit(bit, Const.SafeMode.FORBID_PIC)) {
            re += SafeModeOp.FORBID_PIC + "|";
        }
        if (hasBit(bit, Const.SafeMode.FORBID_WATERMARK_CAMERA)) {
            re += SafeModeOp.FORBID_WATERMARK_CAMERA + "|";
        }
        if (hasBit(bit, Const.SafeMode.ENABLE_FEEDS)) {
            re += SafeModeOp.ENABLE_FEEDS + "|";
        }
        if (hasBit(bit, Const.SafeMode.ENABLE_MINI_VIDEO)) {
            re += SafeModeOp.ENABLE_MINI_VIDEO + "|";
        }
        if (hasBit(bit, Const.SafeMode.ENABLE_PIC)) {
            re += SafeModeOp.ENABLE_PIC + "|";
        }
        if (hasBit(bit, Const.SafeMode.ENABLE_WATERMARK_CAMERA)) {
            re += SafeModeOp.ENABLE_WATERMARK_CAMERA + "|";
        }
        if (hasBit(bit, Const.SafeMode.FORBID_AD_SPLASH)) {
            re += SafeModeOp.FORBID_AD_SPLASH + "|";
        }
        if (hasBit(bit, Const.SafeMode.CLEAR_AD_SPLASH)) {
            re += SafeModeOp.CLEAR_AD_SPLASH + "|";
        }
        if (hasBit(bit, Const.SafeMode.ENABLE_AD_SPLASH)) {
            re += SafeModeOp.ENABLE_AD_SPLASH + "|";
        }

        return re;
    }

    /**
     * True when any bit of b is set in value.
     */
    private boolean hasBit(int value, int b)
    {
        return (value & b) != 0;
    }

    /**
     * The inverse of deParseOp: each known operation name ORs in its flag, and unknown names are
     * ignored. String.split drops the trailing empty piece left by deParseOp's final pipe. A null
     * or empty array gives 0.
     */
    private int parseOp(String[] arr)
    {
        int re = 0;
        if (arr == null || arr.length == 0) {
            return 0;
        }

        for (String op : arr)
        {
            if (SafeModeOp.CLEAR_FEED_CACHE.equals(op)) {
                re |= Const.SafeMode.DELETE_FEEDS;
            } else if (SafeModeOp.CLEAR_TICKET.equals(op)) {
                re |= Const.SafeMode.DELETE_TICKET;
            } else if (SafeModeOp.CLEAR_COVER_CACHE.equals(op)) {
                re |= Const.SafeMode.CLEAR_COVER_CACHE;
            } else if (SafeModeOp.CLEAR_PUSH_BANNER.equals(op)) {
                re |= Const.SafeMode.CLEAR_PUSH_BANNER;
            }

            else if (SafeModeOp.ENABLE_FEEDS.equals(op)) {
                re |= Const.SafeMode.ENABLE_FEEDS;
            } else if (SafeModeOp.ENABLE_MINI_VIDEO.equals(op)) {
                re |= Const.SafeMode.ENABLE_MINI_VIDEO;
            } else if (SafeModeOp.ENABLE_PIC.equals(op)) {
                re |= Const.SafeMode.ENABLE_PIC;
            } else if (SafeModeOp.ENABLE_WATERMARK_CAMERA.equals(op)) {
                re |= Const.SafeMode.ENABLE_WATERMARK_CAMERA;
            } else if (SafeModeOp.FORBID_MINI_VIDEO.equals(op)) {
                re |= Const.SafeMode.FORBID_MINI_VIDEO;
            } else if (SafeModeOp.FORBID_WATERMARK_CAMERA.equals(op)) {
                re |= Const.SafeMode.FORBID_WATERMARK_CAMERA;
            }

            else if (SafeModeOp.FORBID_FEEDS.equals(op)) {
                re |= Const.SafeMode.FORBID_FEEDS;
            } else if (SafeModeOp.FORBID_PIC.equals(op)) {
                re |= Const.SafeMode.FORBID_PIC;
            }

            else if (SafeModeOp.FORBID_AD_SPLASH.equals(op)) {
                re |= Const.SafeMode.FORBID_AD_SPLASH;
            } else if (SafeModeOp.CLEAR_AD_SPLASH.equals(op)) {
                re |= Const.SafeMode.CLEAR_AD_SPLASH;
            } else if (SafeModeOp.ENABLE_AD_SPLASH.equals(op)) {
                re |= Const.SafeMode.ENABLE_AD_SPLASH;
            }

        }
        return re;
    }

    /**
     * Parses the CrashClearItems config into a mask; an empty setting, or a blocked assertMe,
     * gives 0.
     */
    private int autoClearCacheItems() {
        if (assertMe()) {
            return 0;
        }
        int re = 0;
        String cfg = configFile.getString(CONFIG_CRASH_CLEAR_ITEMS, "");
        if (cfg == null || cfg.length() <= 0) {
            return re;
        }

        String[] arr = cfg.split("\\|");
        re = parseOp(arr);
        return re;
    }

    /**
     * Parses LoginFailClearItems the same way; used by loginFailClear.
     */
    public int loginClearCacheItems() {
        if (assertMe()) {
            return 0;
        }
        int re = 0;
        String cfg = configFile.getString(CONFIG_LOGIN_FAIL_CLEAR_ITEMS, "");
        if (cfg == null || cfg.length() <= 0) {
            return re;
        }

        String[] arr = cfg.split("\\|");
        re = parseOp(arr);
        return re;
    }

    /**
     * Parses RepairItems into a mask; unlike the other parsers it does not check assertMe, since
     * enteringSafeMode is its caller.
     */
    private int autoRepairItems() {
        int re = 0;
        String cfg = configFile.getString(CONFIG_REPAIR_ITEMS, "");
        if (cfg == null || cfg.length() <= 0) {
            return re;
        }

        String[] arr = cfg.split("\\|");
        re = parseOp(arr);
        return re;
    }

    /**
     * Parses the forbid/enable items saved by saveLastItems; an empty preference gives 0.
     */
    private int latestItems()
    {
        int re = 0;
        String cfg = SafeModePre.getString(LAST_REPAIR_ITEMS, "");
        if (cfg == null || cfg.length() <= 0) {
            return re;
        }

        String[] arr = cfg.split("\\|");
        re = parseOp(arr);
        return re;
    }

    @Override
    public void autoClearNotify(int bit) {
        if (assertMe()) {
            return;
        }

        SafeModeLog.trace(LogcatTracer.INFO, TAG, "autoClearNotify received", null);

        saveLastItems(bit);

        if ((bit & Const.SafeMode.ENTER_SAFE_MODE) != 0) {
            afterSafeMode();
        }

        autoClearReport(bit);
    }

    /**
     * With no saved items, bit is used as it stands, enable bits included. Otherwise it starts
     * from the saved mask: a saved FORBID is dropped when bit has the matching ENABLE, and a
     * FORBID in bit replaces a saved ENABLE. One-shot clear and delete flags are stripped before
     * saving. Example: saved FORBID_PIC and bit ENABLE_PIC save an empty string. Synchronized so
     * concurrent notifies do not interleave the read and the write.
     */
    private synchronized void saveLastItems(int bit)
    {

        String lastItems = SafeModePre.getString(LAST_REPAIR_ITEMS, "");
        int lastBit = bit;
        if (lastItems.length() > 0) {
            String[] arr = lastItems.split("\\|");
            lastBit = parseOp(arr);

            if (hasBit(lastBit, Const.SafeMode.FORBID_AD_SPLASH) && hasBit(bit, Const.SafeMode.ENABLE_AD_SPLASH)) {
                lastBit &= ~Const.SafeMode.FORBID_AD_SPLASH;
            }

            if (hasBit(lastBit, Const.SafeMode.FORBID_FEEDS) && hasBit(bit, Const.SafeMode.ENABLE_FEEDS)) {
                lastBit &= ~Const.SafeMode.FORBID_FEEDS;
            }

            if (hasBit(lastBit, Const.SafeMode.FORBID_MINI_VIDEO) && hasBit(bit, Const.SafeMode.ENABLE_MINI_VIDEO)) {
                lastBit &= ~Const.SafeMode.FORBID_MINI_VIDEO;
            }

            if (hasBit(lastBit, Const.SafeMode.FORBID_PIC) && hasBit(bit, Const.SafeMode.ENABLE_PIC)) {
                lastBit &= ~Const.SafeMode.FORBID_PIC;
            }

            if (hasBit(lastBit, Const.SafeMode.FORBID_WATERMARK_CAMERA) && hasBit(bit, Const.SafeMode.ENABLE_WATERMARK_CAMERA)) {
                lastBit &= ~Const.SafeMode.FORBID_WATERMARK_CAMERA;
            }

            if (hasBit(bit, Const.SafeMode.FORBID_AD_SPLASH)) {
                lastBit &= ~Const.SafeMode.ENABLE_AD_SPLASH;
                lastBit |= Const.SafeMode.FORBID_AD_SPLASH;
            }

            if (hasBit(bit, Const.SafeMode.FORBID_FEEDS)) {
                lastBit &= ~Const.SafeMode.ENABLE_FEEDS;
                lastBit |= Const.SafeMode.FORBID_FEEDS;
            }

            if (hasBit(bit, Const.SafeMode.FORBID_MINI_VIDEO)) {
                lastBit &= ~Const.SafeMode.ENABLE_MINI_VIDEO;
                lastBit |= Const.SafeMode.FORBID_MINI_VIDEO;
            }

            if (hasBit(bit, Const.SafeMode.FORBID_PIC)) {
                lastBit &= ~Const.SafeMode.ENABLE_PIC;
                lastBit |= Const.SafeMode.FORBID_PIC;
            }

            if (hasBit(bit, Const.SafeMode.FORBID_WATERMARK_CAMERA)) {
                lastBit &= ~Const.SafeMode.ENABLE_WATERMARK_CAMERA;
                lastBit |= Const.SafeMode.FORBID_WATERMARK_CAMERA;
            }

        }
        // Only the lasting forbid/enable state is saved; clear and delete operations apply once
        // and are not repeated on later starts.
        lastBit = lastBit & ~Const.SafeMode.CLEAR_AD_SPLASH & ~Const.SafeMode.CLEAR_COVER_CACHE & ~Const.SafeMode.CLEAR_PUSH_BANNER & ~Const.SafeMode.DELETE_FEEDS & ~Const.SafeMode.DELETE_TICKET;

        String items = deParseOp(lastBit);

        SafeModePre.putString(LAST_REPAIR_ITEMS, items).commit();
    }

    /**
     *
     * 在这个地方去干掉一些东西，清理一些东西
     */
    private void afterSafeMode() {

        // Deletes the tag files so the next start no longer enters safe mode, then calls
        // WnsProtect.clear.
        SafeModeLog.trace(LogcatTracer.DEBUG, TAG, "afterSafeMode...", null);
        deleteTagFile();

        WnsProtect.clear();

    }

    /**
     * The key marks whether safe mode was entered; the value names the operations. When no named
     * bit is set nothing is written, so an older record stays queued.
     */
    private void autoClearReport(int bit) {
        SafeModeLog.trace(LogcatTracer.DEBUG, TAG, "autoClearReport ,bit=" + Integer.toBinaryString(bit), null);
        String key;
        if ((bit & Const.SafeMode.ENTER_SAFE_MODE) != 0) {
            key = AUTO_REPAIR_REPORT;
        } else {
            key = AUTO_CLEAR_REPORT;
        }
        String value = formatReportString(bit);
        if (value.length() != 0) {
            SafeModePre.putString(REPORT_RECORD, key + '#' + value).commit();
        }

    }

    private final static String TAG = "SafeModeManager";

    /**
     * Report values use the same pipe-joined names as the saved items.
     */
    private String formatReportString(int bit) {
        return deParseOp(bit);
    }

    @Override
    public void oneKeyRecoveryNotify(int bit) {
        if (assertMe()) {
            return;
        }

        SafeModeLog.trace(LogcatTracer.DEBUG, TAG, "oneKeyRecoveryNotify received", null);

        saveLastItems(bit);

        afterSafeMode();

        oneKeyRecoveryReport();
    }

    /**
     * Overwrites any queued report with the recovery key.
     */
    private void oneKeyRecoveryReport() {
        String key = GHOST_REPORT;
        String value = "";
        SafeModePre.putString(REPORT_RECORD, key + '#' + value).commit();
    }

    /**
     * True when the saved items parse to a nonzero mask.
     */
    public boolean hasForbidden() {
        int re = latestItems();

        SafeModeLog.trace(LogcatTracer.INFO, TAG, "forbidden bit=" + re, null);

        return re != 0;
    }

    /**
     * Turns each saved FORBID into its ENABLE counterpart and sends that mask through
     * notifyRestrict to listeners. It then rewrites the saved items with saveLastItems(0), which
     * strips clear and delete flags. It returns whether nothing is saved afterwards.
     */
    public boolean clearForbidden() {
        int lastBit = latestItems();
        int bit = 0;
        if (hasBit(lastBit, Const.SafeMode.FORBID_AD_SPLASH)) {
            bit |= Const.SafeMode.ENABLE_AD_SPLASH;
        }

        if (hasBit(lastBit, Const.SafeMode.FORBID_FEEDS)) {
            bit |= Const.SafeMode.ENABLE_FEEDS;
        }

        if (hasBit(lastBit, Const.SafeMode.FORBID_MINI_VIDEO)) {
            bit |= Const.SafeMode.ENABLE_MINI_VIDEO;
        }

        if (hasBit(lastBit, Const.SafeMode.FORBID_PIC)) {
            bit |= Const.SafeMode.ENABLE_PIC;
        }

        if (hasBit(lastBit, Const.SafeMode.FORBID_WATERMARK_CAMERA)) {
            bit |= Const.SafeMode.ENABLE_WATERMARK_CAMERA;
        }

        notifyRestrict(bit);

        saveLastItems(0);

        return !hasForbidden();
    }

    @Override
    public void updateNotify() {
        if (assertMe()) {
            return;
        }

        SafeModeLog.trace(LogcatTracer.DEBUG, TAG, "updateNotify received", null);
        afterSafeMode();
        updateReport();
    }

    /**
     * Overwrites any queued report with the update key.
     */
    private void updateReport() {
        String key = UPDATE_REPORT;
        String value = "";
        SafeModePre.putString(REPORT_RECORD, key + '#' + value).commit();
    }

    /**
     * The op and bit arguments are not used; it only flushes the queued report when assertMe
     * allows.
     */
    private void appStartedReport(String op, int bit) {
        if (assertMe()) {
            return;
        }

        reportNow();
    }

    /**
     *
     * @param op
     * @param lastCount
     *            起始时候闪退的记录次数
     * @param bit
     *            DisplayBit
     */
    private void safeModeSuccCheck(final String op, final int lastCount, final int bit)
    {

        // opTime opens a second crash window for crashInc from this moment on.
        opTime = System.currentTimeMillis();
        long interval = configFile.getLong(CONFIG_START_DURATION, 1000 * 15);
        OnClockListener listener = new OnClockListener() {
            @Override
            public boolean onClockArrived(Clock sender) {
                // Each call replaces the clock field, so only the newest clock acts and an older
                // one that still fires is ignored.
                if (sender != clock) {
                    SafeModeLog.trace(LogcatTracer.INFO, TAG, "clock arrived but it is expired", null);
                } else {
                    int count = SafeModePre.getInt(CRASH_COUNT, 0);
                    // It succeeds only with a baseline above 0 that did not grow. Example:
                    // baseline 2 and no crash in the window gives 2 <= 2, so the counter, the tag
                    // files and the next-start request are cleared. A baseline of 0 clears
                    // nothing.
                    if (lastCount > 0 && count <= lastCount) {
                        SafeModeLog.trace(LogcatTracer.INFO, TAG, "safeModeSuccCheck success", null);
                        SafeModePre.remove(CRASH_COUNT).commit();
                        deleteTagFile();
                        doClear();
                    }
                    // The queued report is flushed whether or not the check succeeded.
                    appStartedReport(op, 0);
                }
                return false;
            }
        };
        clock = SimpleClock.set(0, interval, listener);
        SafeModeLog.trace(LogcatTracer.INFO, TAG, "clock begin", null);
    }

    /**
     * Drops every ENABLE bit whose matching FORBID is not in the saved items, so listeners are
     * only told to enable what was forbidden; all other bits pass through unchanged. Example:
     * saved FORBID_FEEDS and bit ENABLE_FEEDS|ENABLE_PIC give ENABLE_FEEDS.
     */
    private void notifyRestrict(int bit) {
        SafeModeLog.trace(LogcatTracer.INFO, TAG, "config changed ,now do some restrict,bit=" + Integer.toBinaryString(bit), null);

        String lastItems = SafeModePre.getString(LAST_REPAIR_ITEMS, "");

        String[] arr = lastItems.split("\\|");
        int lastBit = parseOp(arr);

        if (!hasBit(lastBit, Const.SafeMode.FORBID_AD_SPLASH) && hasBit(bit, Const.SafeMode.ENABLE_AD_SPLASH)) {
            bit &= ~Const.SafeMode.ENABLE_AD_SPLASH;
        }

        if (!hasBit(lastBit, Const.SafeMode.FORBID_FEEDS) && hasBit(bit, Const.SafeMode.ENABLE_FEEDS)) {
            bit &= ~Const.SafeMode.ENABLE_FEEDS;
        }

        if (!hasBit(lastBit, Const.SafeMode.FORBID_MINI_VIDEO) && hasBit(bit, Const.SafeMode.ENABLE_MINI_VIDEO)) {
            bit &= ~Const.SafeMode.ENABLE_MINI_VIDEO;
        }

        if (!hasBit(lastBit, Const.SafeMode.FORBID_PIC) && hasBit(bit, Const.SafeMode.ENABLE_PIC)) {
            bit &= ~Const.SafeMode.ENABLE_PIC;
        }

        if (!hasBit(lastBit, Const.SafeMode.FORBID_WATERMARK_CAMERA) && hasBit(bit, Const.SafeMode.ENABLE_WATERMARK_CAMERA)) {
            bit &= ~Const.SafeMode.ENABLE_WATERMARK_CAMERA;
        }

        SafeModeLog.trace(LogcatTracer.INFO, TAG,
                "config changed ,now do some restrict,real bit=" + Integer.toBinaryString(bit), null);
        for (SafeModeListener listener : listeners) {
            listener.notifyRestrict(bit);
        }
    }

    /**
     * 更新 SafeModeSetting
     */
    private void updateSetting(Map<String, Long> longMap, Map<String, String> objMap) {
        // Writes every numeric setting, using its default when the key is missing, so a missing
        // key resets it: no CrashMax gives 3, no StartDuration gives 15000 ms, no RestartMaxTimes
        // gives 100. Any exception is swallowed, and one thrown before the final commit skips the
        // commit.
        try {
            if (assertMe()) {
                return;
            }

            SafeModeLog.trace(LogcatTracer.INFO, TAG, "config updating", null);

            Long crashCount = longMap.get(CONFIG_CRASH_MAX);
            // Long values are narrowed with intValue for the int settings.
            crashCount = crashCount == null ?  DEFAULT_CONFIG_CRASH_MAX : crashCount;
            configFile.putInt(CONFIG_CRASH_MAX, crashCount.intValue());

            Long startDuration = longMap.get(CONFIG_START_DURATION);
            startDuration = startDuration == null ? 1000 * 15 : startDuration;
            configFile.putLong(CONFIG_START_DURATION, startDuration);

            Long restartThreShold = longMap.get(CONFIG_RESTART_DURATION_THRESHOLD);
            restartThreShold = restartThreShold == null ? 0 : restartThreShold;
            configFile.putLong(CONFIG_RESTART_DURATION_THRESHOLD, restartThreShold);

            Long restartMaxTimes = longMap.get(CONFIG_RESTART_MAX_TIMES);
            restartMaxTimes = restartMaxTimes == null ? 100 : restartMaxTimes;
            configFile.putLong(CONFIG_RESTART_MAX_TIMES, restartMaxTimes);

            Long normalCrashMax = longMap.get(CONFIG_NORMAL_CRASH_MAX);
            normalCrashMax = normalCrashMax == null ? DEFAULT_CONFIG_CRASH_MAX : normalCrashMax;
            configFile.putInt(CONFIG_NORMAL_CRASH_MAX, normalCrashMax.intValue());

            Long loginFailMax = longMap.get(CONFIG_LOGIN_FAIL_MAX);
            loginFailMax = loginFailMax == null ? DEFAULT_CONFIG_CRASH_MAX : loginFailMax;
            configFile.putInt(CONFIG_LOGIN_FAIL_MAX, loginFailMax.intValue());

            Long cfgApi = longMap.get(CONFIG_API_LEVEL_DELETE);
            cfgApi = cfgApi == null ? DEFAULT_CONFIG_API_LEVEL_DELETE : cfgApi;
            configFile.putInt(CONFIG_API_LEVEL_DELETE, cfgApi.intValue());

            Long expireTime = longMap.get(CONFIG_TAG_FILE_EXPIRE_TIME);
            expireTime = expireTime == null ? TAG_FILE_EXPIRE_TIME : expireTime;
            configFile.putLong(CONFIG_TAG_FILE_EXPIRE_TIME, expireTime);

            String str = objMap.get(CONFIG_CRASH_CLEAR_ITEMS);

            // A missing CrashClearItems or RepairItems keeps the stored value, unlike
            // LoginFailClearItems, which is reset to an empty string when missing.
            if (str != null) {
                String srcStr = configFile.getString(CONFIG_CRASH_CLEAR_ITEMS, "");
                if (!str.equals(srcStr)) {
                    SafeModeLog.trace(LogcatTracer.INFO, TAG, "crash_clear_items change from " + srcStr + " to " + str, null);
                    configFile.putString(CONFIG_CRASH_CLEAR_ITEMS, str);
                }
            }

            str = objMap.get(CONFIG_REPAIR_ITEMS);
            if (str != null) {
                String srcStr = configFile.getString(CONFIG_REPAIR_ITEMS, "");
                if (!str.equals(srcStr)) {
                    SafeModeLog.trace(LogcatTracer.INFO, TAG, "repair_items change from " + srcStr + " to " + str, null);
                    configFile.putString(CONFIG_REPAIR_ITEMS, str);
                }
            }

            str = objMap.get(CONFIG_DOWNLOAD_URL);
            configFile.putString(CONFIG_DOWNLOAD_URL, str);

            str = objMap.get(CONFIG_LOGIN_FAIL_CLEAR_ITEMS);
            configFile.putString(CONFIG_LOGIN_FAIL_CLEAR_ITEMS, str == null? "" : str);

            str = objMap.get(CONFIG_PUSH_ITEMS);
            // Push items are handled only in the main process; their parsed mask goes to
            // notifyRestrict, which passes on only ENABLE bits for saved FORBIDs.
            if (str != null && ProcessUtils.isMainProcess(mContext)) {
                String srcStr = SafeModePre.getString(CONFIG_PUSH_ITEMS, "");
                SafeModeLog.trace(LogcatTracer.INFO, TAG, "PUSH_ITEMS change from " + srcStr + " to " + str, null);
                configFile.putString(CONFIG_PUSH_ITEMS, str);
                String[] arr = str.split("\\|");
                int re = parseOp(arr);
                notifyRestrict(re);

            }
            // One commit writes all settings at once, after every put.
            configFile.commit();

        }
        catch (Exception e) {
            // 忽略
        }
    }

    private static final String DEFAULT_UPDATE_URL = "http://m.qzone.com/l?g=115&g_f=2000000104";

    @Override
    public String getUpdateUrl() {
        // Returns the configured download URL, or the built-in default when none is set; it
        // returns an empty string when assertMe blocks.
        if (assertMe()) {
            return "";
        }

        String url = configFile.getString(CONFIG_DOWNLOAD_URL, "");
        if (url == null || url.length() == 0) {
            url = DEFAULT_UPDATE_URL;
        }
        return url;
    }

    /**
     * Runs only in the main process. The record is removed before listeners are called, so each
     * record is reported at most once. A record that splits into fewer than two parts is dropped
     * without a call. Synchronized so two flushes cannot both read the same record.
     */
    private synchronized void reportNow() {

        // 只在主进程执行
        if (ProcessUtils.isMainProcess(mContext)) {
            String report = SafeModePre.getString(REPORT_RECORD, "");

            if (report.length() > 0) {

                SafeModeLog.trace(LogcatTracer.DEBUG, TAG, "report to mm ,record=" + report, null);
                SafeModePre.remove(REPORT_RECORD).commit();
                String[] arr = report.split("#");
                if (arr.length >= 2) {
                    for (SafeModeListener listener : listeners) {
                        listener.reportToMM(arr[0], arr[1]);
                    }
                }

            }
        }

    }

    /**
     * Adds ENTER_SAFE_MODE plus the crash clear and repair items. If nothing besides
     * ENTER_SAFE_MODE is set it adds DEFAULT_CLEAR_TAG. Example: empty configs give
     * ENTER_SAFE_MODE | 16.
     */
    private int enteringSafeMode(int bit)
    {
        bit |= Const.SafeMode.ENTER_SAFE_MODE;
        bit |= autoClearCacheItems();
        bit |= autoRepairItems();
        if ((bit & ~Const.SafeMode.ENTER_SAFE_MODE) == 0) {
            bit |= DEFAULT_CLEAR_TAG;
            bit |= DEFAULT_REPAIR_TAG;
        }
        return bit;
    }

    // ---------------以下登录失败相关的操作，对于不同的平台可能有所影响-----------------
    public void loginFailInc() {
        if (assertMe()) {
            return;
        }
        // 增加登录失败的计数，如果达成阈值，触发安全模式
        int count = SafeModePre.getInt(LOGIN_FAIL_COUNT, 0);

        // With max 3: failures one to three only count, the fourth (max + 1) kills all processes,
        // and the fifth stores 3 back and triggers LOGIN_FAIL safe mode.
        count++;
        SafeModePre.putInt(LOGIN_FAIL_COUNT, count).commit();
        int max = configFile.getInt(CONFIG_LOGIN_FAIL_MAX, DEFAULT_CONFIG_CRASH_MAX);
        // 此处分两种情况：超过阈值加一时触发安全模式，等于阈值加一时自杀进程
        if (count > max + 1) {
            WnsTracer.autoTrace(LogcatTracer.INFO, TAG, "login fail limited count=" + count + ", entering safemode", null);
            SafeModePre.putInt(LOGIN_FAIL_COUNT, max).commit();
            triggerSafeMode(SafeModeConst.DisplayBit.ALL_OP, SafeModeConst.SafeModeScene.LOGIN_FAIL);

        } else if (count == max + 1) {

            SafeModeLog.trace(LogcatTracer.INFO, TAG, "login fail limited count=" + count + ", suicide now", null);
            killAll();
        }
    }

    // ---------------以上登录失败相关的操作，对于不同的平台可能有所影响-----------------

    public void loginSucc() {
        // Clears the login failure counter and the tag files after a successful login. If the
        // counter had reached the limit, the queued report is flushed first.
        if (assertMe()) {
            return;
        }
        // 清计数
        SafeModeLog.trace(LogcatTracer.INFO, TAG, "login success, clear fail count", null);
        int count = SafeModePre.getInt(LOGIN_FAIL_COUNT, 0);
        int max = configFile.getInt(CONFIG_LOGIN_FAIL_MAX, DEFAULT_CONFIG_CRASH_MAX);
        // 上次在安全模式中登录成功，具有特殊意义 ，触发上报
        if (count >= max) {
            loginSuccReport();
        }
        SafeModePre.remove(LOGIN_FAIL_COUNT).commit();
        deleteTagFile();

    }

    private void loginSuccReport() {

        // Flushes whichever report is queued; nothing specific to login is written.
        reportNow();
    }

    /**
     *
     * 后台下发配置时，更新安全模式的设置
     *
     */
    public void updateCfg(Map<String, Map<String, Object>> config)
    {
        if (assertMe()) {
            return;
        }

        try {
            // Only the SafeModeSetting block is read, and its values are cast to String, so a
            // non-string value throws and is caught below. Any parse failure ends the method
            // before updateSetting, so no setting changes.
            if (config == null || !config.containsKey(CONFIG_SAFE_MODE_SETTING)) {
                return;
            }
            Map<String, Object> innerConfig = config.get(CONFIG_SAFE_MODE_SETTING);
            if (innerConfig == null) {
                return;
            }
            Map<String, Long> longMap = new HashMap<String, Long>(config.size());
            Map<String, String> objMap = new HashMap<String, String>(config.size());

            String value = ((String) innerConfig.get(CONFIG_CRASH_MAX));
            if (value != null) {
                longMap.put(CONFIG_CRASH_MAX, Long.parseLong(value));
            }

            value = ((String) innerConfig.get(CONFIG_START_DURATION));
            if (value != null) {
                // StartDuration and TagFileExpireTime arrive in seconds and are stored in
                // milliseconds: "15" becomes 15000. The other numbers are stored as parsed.
                longMap.put(CONFIG_START_DURATION, Long.parseLong(value) * 1000);
            }
            value = ((String) innerConfig.get(CONFIG_TAG_FILE_EXPIRE_TIME));
            if (value != null) {
                longMap.put(CONFIG_TAG_FILE_EXPIRE_TIME, Long.parseLong(value) * 1000);
            }
            value = ((String) innerConfig.get(CONFIG_CRASH_CLEAR_ITEMS));
            if (value != null) {
                objMap.put(CONFIG_CRASH_CLEAR_ITEMS, value);
            }

            value = ((String) innerConfig.get(CONFIG_REPAIR_ITEMS));
            if (value != null) {
                objMap.put(CONFIG_REPAIR_ITEMS, value);
            }

            value = ((String) innerConfig.get(CONFIG_DOWNLOAD_URL));
            if (value != null) {
                objMap.put(CONFIG_DOWNLOAD_URL, value);
            }

            value = ((String) innerConfig.get(CONFIG_LOGIN_FAIL_CLEAR_ITEMS));
            if (value != null) {
                objMap.put(CONFIG_LOGIN_FAIL_CLEAR_ITEMS, value);
            }
            value = ((String) innerConfig.get(CONFIG_PUSH_ITEMS));
            if (value != null) {
                objMap.put(CONFIG_PUSH_ITEMS, value);
            }
            value = ((String) innerConfig.get(CONFIG_LOGIN_FAIL_MAX));
            if (value != null) {
                longMap.put(CONFIG_LOGIN_FAIL_MAX, Long.parseLong(value));
            }

            value = ((String) innerConfig.get(CONFIG_RESTART_DURATION_THRESHOLD));
            if (value != null) {
                longMap.put(CONFIG_RESTART_DURATION_THRESHOLD, Long.parseLong(value));
            }

            value = ((String) innerConfig.get(CONFIG_RESTART_MAX_TIMES));
            if (value != null) {
                longMap.put(CONFIG_RESTART_MAX_TIMES, Long.parseLong(value));
            }

            value = ((String) innerConfig.get(CONFIG_NORMAL_CRASH_MAX));
            if (value != null) {
                longMap.put(CONFIG_NORMAL_CRASH_MAX, Long.parseLong(value));
            }

            value = ((String) innerConfig.get(CONFIG_API_LEVEL_DELETE));
            if (value != null) {
                longMap.put(CONFIG_API_LEVEL_DELETE, Long.parseLong(value));
            }

            updateSetting(longMap, objMap);
        }
        catch (NumberFormatException e) {
            SafeModeLog.trace(LogcatTracer.ERROR, TAG, "updateCfg", e);
        }
        catch (Exception e) {
            SafeModeLog.trace(LogcatTracer.ERROR, TAG, "updateCfg", e);
        }
    }

    /**
     *
     * 在主进程或WNS进程中写入进入安全模式的标记并杀掉所有进程；
     * 在其它进程中通知监听者退出。
     */
    public void triggerSafeMode(int action, SafeModeConst.SafeModeScene scene) {

        // Does nothing when assertMe blocks or isInSafeMode is set. Any throwable is logged and
        // swallowed.
        try {
            if (assertMe()) {
                return;
            }

            if (isInSafeMode) {
                SafeModeLog.trace(LogcatTracer.WARN, TAG, "is in safe mode, can not enter safemode again", null);
                return;
            }
            SafeModeLog.trace(LogcatTracer.WARN, TAG,
                    ProcessUtils.myProcessName(mContext) + " begins write enter tag" + ",DisplayBit="
                            + Integer.toBinaryString(action) + ",scene=" + scene, null);
            // The main or WNS process writes the tag: display bits, scene, process name, device
            // id, version string and the current time. It commits before killAll, so the tag is on
            // disk before the processes die.
            if (ProcessUtils.isMainProcess(mContext) || isWnsProcess()) {

                tagFile.putBoolean(KEY_ENTER_TAG, true);
                tagFile.putLong(KEY_DISPLAY_TAG, action);
                tagFile.putString(KEY_SCENE, scene.name());
                tagFile.putString(KEY_PROCESS, ProcessUtils.myProcessName(mContext));
                String androidId = getAndroidId();
                if (androidId != null) {
                    tagFile.putString(KEY_DEVICEID, androidId);
                }
                String qua = getChannelId(mContext);
                if (qua != null) {
                    tagFile.putString(KEY_QUA, qua);
                }
                tagFile.putLong(KEY_RECORD_TIME, System.currentTimeMillis());
                tagFile.commit();

                // When the WNS process triggers, SHOULD_START_WNS is false so it is not restarted;
                // a trigger from the main process sets it to true.
                if (isWnsProcess()) {
                    SafeModePre.putBoolean(SHOULD_START_WNS, false).commit();
                } else {
                    SafeModePre.putBoolean(SHOULD_START_WNS, true).commit();
                }
                // kill 进程
                killAll();
            } else {
                SafeModeLog.trace(LogcatTracer.WARN, TAG,
                        "trigger tag , process=" + ProcessUtils.myProcessName(mContext), null);
                // Other processes cannot write the tag; they ask each listener to exit instead.
                for (SafeModeListener listener : listeners) {
                    if (listener != null) {
                        listener.exit();
                    }
                }
            }
        }
        catch (Throwable e) {
            SafeModeLog.trace(LogcatTracer.ERROR, TAG, "", e);
        }

    }

    /**
     * Kills every other process with this app's uid first and itself last, since killing itself
     * ends execution. If the process list is null, only this process is killed.
     */
    private void killAll() {

        SafeModeLog.trace(LogcatTracer.INFO, TAG, "killing all process", null);

        int selfPid = Process.myPid();

        Collection<RunningAppProcessInfo> all = collectRunningProcessInfo();
        if (all != null) {
            for (RunningAppProcessInfo info : all) {
                if (selfPid == info.pid)
                    continue;
                Process.killProcess(info.pid);
            }
        }

        Process.killProcess(selfPid);
    }

    /**
     * collect all app's RunningProcessInfo
     */
    private Collection<RunningAppProcessInfo> collectRunningProcessInfo()
    {
        // Filters the running process list in place, keeping only non-null entries with this app's
        // uid. It returns null when the activity manager or the list is unavailable.
        Collection<RunningAppProcessInfo> processInfo = null;
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            processInfo = mActivityManager.getRunningAppProcesses();
            if (processInfo != null) {
                int myUid = Process.myUid();
                // collect all running processes which are belong to current app.
                for (Iterator<RunningAppProcessInfo> iterator = processInfo.iterator(); iterator.hasNext();) {
                    RunningAppProcessInfo info = iterator.next();
                    if (null == info || info.uid != myUid) {
                        iterator.remove();
                    }
                }
            }
        }
        return processInfo;
    }

    // ------<BEGIN> 以下为辅助方法

    public boolean isWnsProcess()
    {
        // A null process name counts as not the WNS process.
        String myProcessName = ProcessUtils.myProcessName(mContext);
        return myProcessName != null ? myProcessName.contains(WNS_SERVICE) : false;
    }

    private File getFilePath(String fileName)
    {
        File path = null;
        if (!TextUtils.isEmpty(fileName)) {
            path = getInternalFile(fileName);
            SafeModeLog.trace(LogcatTracer.INFO, TAG, "internal path=" + (path == null ? null : path.getAbsolutePath()), null);
            if (path == null) {
                path = getExternalFile(fileName);
                SafeModeLog.trace(LogcatTracer.INFO, TAG, "external path=" + (path == null ? null : path.getAbsolutePath()), null);
            }
        }
        return path;
    }

    /**
     * Returns a File in the files directory only when that directory exists and can be read and
     * written; otherwise it returns null.
     */
    private File getInternalFile(String fileName)
    {
        File file = null;
        if (!TextUtils.isEmpty(fileName)) {
            File path = mContext.getFilesDir();
            if (path != null && path.exists() && path.canWrite() && path.canRead()) {
                file = new File(path, fileName);
            }
        }
        return file;
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, which gives null here.
     */
    private File getExternalFile(String fileName)
    {
        File file = null;
        if (!TextUtils.isEmpty(fileName)) {
            File path = mContext.getExternalFilesDir(null);
            if (path != null && path.exists()) {
                file = new File(path, fileName);
            }
        }
        return file;
    }

    /**
     * Builds a text dump of the tag fields only when SafeModeLog.enable is set; otherwise it
     * returns an empty string.
     */
    private String printAllTag()
    {


        String re = "";
        if (tagFile != null && SafeModeLog.enable) {   //只在debug tag中打印
            re += "enterTag=" + tagFile.getBoolean(KEY_ENTER_TAG, false) + "  ,";
            re += "displayTag=" + tagFile.getLong(KEY_DISPLAY_TAG, 0l) + "  ,";
            re += "scene=" + tagFile.getString(KEY_SCENE, "") + "  ,";
            re += "processName=" + tagFile.getString(KEY_PROCESS, "") + "  ,";
            re += "deviceID=" + tagFile.getString(KEY_DEVICEID, "") + "  ,";
            re += "qua=" + tagFile.getString(KEY_QUA, "") + "  ,";
            re += "recordTime=" + tagFile.getLong(KEY_RECORD_TIME, 0) + "  ,";
        }
        return re;
    }

    /**
     * init runs only in the constructor, so a context set after the first getInstance leaves the
     * config and tag unloaded for this process, though assertMe then stops blocking.
     */
    public static void setContext(Context ctx)
    {
        mContext = ctx;
    }

    public static Context getContext()
    {
        return mContext;
    }

    /**
     * Defaults to true when no trigger has stored a value.
     */
    public boolean shouldStartWns() {
        return SafeModePre.getBoolean(SHOULD_START_WNS, true);
    }

    /**
     * Returns the configured restart threshold, or 0 when blocked or unset.
     */
    public long getRestartDurationThreshold() {
        return assertMe()? 0 : configFile.getLong(CONFIG_RESTART_DURATION_THRESHOLD, 0);
    }
    /**
     * Returns the configured maximum restarts, or 100 when unset; it returns 0 when blocked.
     */
    public long getRestartMaxTimes() {
        return assertMe()? 0 :  configFile.getLong(CONFIG_RESTART_MAX_TIMES, 100);
    }

    // ------<END> 以上为辅助方法

    public boolean isEnable() {

        return enable;
    }

    /**
     * Persists the flag and updates the field; assertMe checks enable before its cached debug
     * flag, so the change takes effect at once.
     */
    public void setEnable(boolean enable) {
        SafeModePre.putBoolean(ENABLE, enable).commit();
        this.enable = enable;
    }

    private boolean getEnterTag()
    {
        return tagFile.getBoolean(KEY_ENTER_TAG, false);
    }

    /**
     * Wipes app data except IGNORE_ON_CLEAR_APP when setClearAppDataNextStart(true) was called
     * earlier, then resets the flag so the wipe happens once.
     */
    private void clearAppDataIfNeed() {
        boolean next = SafeModePre.getBoolean(KEY_CLEAR_APP_DATA, false);

        if (next) {
            SafeModeOp.cleanApplicationData(mContext, IGNORE_ON_CLEAR_APP);
            setClearAppDataNextStart(false); //clear it
        }
    }

    /**
     * The flag is read at the next construction by clearAppDataIfNeed.
     */
    public void setClearAppDataNextStart(boolean val) {
        SafeModePre.putBoolean(KEY_CLEAR_APP_DATA, val).commit();
    }
}
