/*
 * Keeps safe-mode state in a private SharedPreferences file named by TAG, so each process gets its
 * own file, and discards that state when the app's channel id ("qua") changes. The static
 * initializer opens the file and checks the stored qua before any accessor can run. Reads go
 * straight to preferences and see only committed values. Every put, remove and clear goes to one
 * shared editor and takes effect only when commit() is called, so callers write and then commit.
 */
package com.tencent.safemode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.base.debug.LogcatTracer;
import com.tencent.base.util.ProcessUtils;

import java.util.Map;

/**
 * 安全模式相关的本地存储类，属于安全模式信息的数据，统一存放在安全模式专用的SP中
 */
public class SafeModePre {
    /**
     * Static initializers run in textual order, so TAG is set before the static block uses it as
     * the preference file name.
     */
    private static final String TAG = "safe_mode_" + ProcessUtils.myProcessName(SafeModeManagerClient.getContext());
    private static SharedPreferences preferences;
    /**
     * Single editor shared by all writers; pending changes from separate callers are written
     * together by whichever caller commits first.
     */
    private static SharedPreferences.Editor editor;

    /**
     * 清除所有数据，只保留qua字段
     */
    public static void removeAllExceptTag() {
        // clear() on the editor leaves stored values alone until commit, so the getString fallback
        // below still reads the old qua. At commit Android applies a pending clear before pending
        // puts, so qua survives.
        clear();
        String qua = SafeModeManagerClient.getChannelId(SafeModeManagerClient.getContext());
        putString("qua", qua != null ? qua : getString("qua", ""));
        commit(); // 直接提交
    }

    static {
        // 上一次app的qua保留下来
        // 如果没有，就直接写入一个
        // qua发生变化，则清空数据
        preferences = SafeModeManagerClient.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        editor = preferences.edit();
        String qua = SafeModeManagerClient.getChannelId(SafeModeManagerClient.getContext());
        String hisQua = getString("qua", "");
        // An empty stored qua, as on first launch, wipes whatever the file holds.
        if (TextUtils.isEmpty(hisQua)) {
            SafeModeLog.trace(LogcatTracer.WARN, TAG, "no qua , clear prefs", null);
            clear().commit();
        } else if (qua != null && !qua.equals(hisQua)) {
            SafeModeLog.trace(LogcatTracer.WARN, TAG, " qua not match, clear prefs", null);
            clear().commit();
        }
        SafeModeLog.trace(LogcatTracer.WARN, TAG, "valid prefs loaded", null);
        // The current qua is written back, so the next launch compares against this one; a null one
        // keeps the stored qua.
        putString("qua", qua != null ? qua : hisQua).commit();
    }

    /**
     * @return
     * @see android.content.SharedPreferences#getAll()
     */
    public static Map<String, ?> getAll() {
        return preferences.getAll();
    }

    /**
     * @return
     * @see android.content.SharedPreferences#getString(java.lang.String, java.lang.String)
     */
    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * @return
     * @see android.content.SharedPreferences#getInt(java.lang.String, int)
     */
    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * @return
     * @see android.content.SharedPreferences#getLong(java.lang.String, long)
     */
    public static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * @return
     * @see android.content.SharedPreferences#getFloat(java.lang.String, float)
     */
    public static float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    /**
     * @return
     * @see android.content.SharedPreferences#getBoolean(java.lang.String, boolean)
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * @param key
     * @return
     * @see android.content.SharedPreferences#contains(java.lang.String)
     */
    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * @param listener
     * @see android.content.SharedPreferences#registerOnSharedPreferenceChangeListener(android.content.SharedPreferences.OnSharedPreferenceChangeListener)
     */
    public static void startListen(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Listeners are called only after a commit changes a value.
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * @param listener
     * @see android.content.SharedPreferences#unregisterOnSharedPreferenceChangeListener(android.content.SharedPreferences.OnSharedPreferenceChangeListener)
     */
    public static void stopListen(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * @param key
     * @param value
     * @return
     * @see android.content.SharedPreferences.Editor#putString(java.lang.String, java.lang.String)
     */
    public static SharedPreferences.Editor putString(String key, String value) {
        return editor.putString(key, value);
    }

    /**
     * @param key
     * @param value
     * @return
     * @see android.content.SharedPreferences.Editor#putInt(java.lang.String, int)
     */
    public static SharedPreferences.Editor putInt(String key, int value) {
        return editor.putInt(key, value);
    }

    /**
     * @param key
     * @param value
     * @return
     * @see android.content.SharedPreferences.Editor#putLong(java.lang.String, long)
     */
    public static SharedPreferences.Editor putLong(String key, long value) {
        return editor.putLong(key, value);
    }

    /**
     * @param key
     * @param value
     * @return
     * @see android.content.SharedPreferences.Editor#putFloat(java.lang.String, float)
     */
    public static SharedPreferences.Editor putFloat(String key, float value) {
        return editor.putFloat(key, value);
    }

    /**
     * @param key
     * @param value
     * @return
     * @see android.content.SharedPreferences.Editor#putBoolean(java.lang.String, boolean)
     */
    public static SharedPreferences.Editor putBoolean(String key, boolean value) {
        return editor.putBoolean(key, value);
    }

    /**
     * @param key
     * @return
     * @see android.content.SharedPreferences.Editor#remove(java.lang.String)
     */
    public static SharedPreferences.Editor remove(String key) {
        return editor.remove(key);
    }

    /**
     * @return
     * @see android.content.SharedPreferences.Editor#clear()
     */
    public static SharedPreferences.Editor clear() {
        return editor.clear();
    }

    /**
     * 同步提交
     * 
     * @return
     */
    public static boolean commit() {
        // Writes pending editor changes to disk synchronously and returns false if the write
        // failed; only after this do getters see them.
        return editor.commit();
    }

    @Deprecated
    public static boolean isMainProcess(Context context) {
        // Delegates to ProcessUtils; new code can call that class directly.
        return ProcessUtils.isMainProcess(context);
    }

    @Deprecated
    public static String myProcessName(Context context) {
        return ProcessUtils.myProcessName(context);
    }
}
