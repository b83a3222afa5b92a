/*
 * Wipes an Android app's private storage while sparing chosen entries, and defines string codes
 * for clear, forbid and enable operations (forbid and enable codes pair by their last two digits,
 * e.g. 103 and 203 for feeds). cleanApplicationData runs six directory cleaners in a fixed order:
 * internal cache, external cache, databases, shared preferences, files, external files. Each
 * cleaner finds its directory, catches its own exceptions and passes the directory to
 * deleteFilesByDirectory, which deletes each top-level child whose name contains none of the
 * ignore strings. No state is kept between calls.
 */
package com.tencent.safemode;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.base.util.FileUtils;

import java.io.File;

/** 提供安全模式中的相关操作 */
public final class SafeModeOp {

    /** 清除feed相关的缓存 */
    public static final String CLEAR_FEED_CACHE = "1";
    /** 清除ticket缓存 */
    public static final String CLEAR_TICKET = "2";
    /** 清除封面缓存 */
    public static final String CLEAR_COVER_CACHE = "3";
    /** 清除推送消息缓存 */
    public static final String CLEAR_PUSH_BANNER = "4";
    /** 清除开屏广告缓存 */
    public static final String CLEAR_AD_SPLASH = "5";

    /** 屏蔽feed */
    public static final String FORBID_FEEDS = "103";
    /** 屏蔽图片发送功能 */
    public static final String FORBID_PIC = "104";
    /** 屏蔽拍照水印功能 */
    public static final String FORBID_WATERMARK_CAMERA = "105";
    /** 屏蔽视频拍摄功能 */
    public static final String FORBID_MINI_VIDEO = "106";
    /** 屏蔽开屏广告 */
    public static final String FORBID_AD_SPLASH = "107";

    /** 恢复feed */
    public static final String ENABLE_FEEDS = "203";
    /** 恢复图片发送功能 */
    public static final String ENABLE_PIC = "204";
    /** 恢复拍照水印功能 */
    public static final String ENABLE_WATERMARK_CAMERA = "205";
    /** 恢复视频功能 */
    public static final String ENABLE_MINI_VIDEO = "206";
    /** 恢复开屏广告 */
    public static final String ENABLE_AD_SPLASH = "207";

    /**
     * 清理应用的所有数据，过滤的文件可以支持contains 匹配
     *
     * @param filepath 需要过滤的文件
     */
    public static void cleanApplicationData(Context context, String... filepath) {
        // A null context makes the whole call a no-op; each cleaner repeats the check because the
        // cleaners can also be called alone.
        if (context == null) {
            return;
        }
        // The same ignore list reaches every cleaner, so a pattern such as "safe_mode_" spares a
        // preferences file like "safe_mode_<process>.xml" and any matching name in the other
        // directories. Because each cleaner catches its own exceptions, one failing directory does
        // not stop the ones after it.
        cleanInternalCache(context, filepath);
        cleanExternalCache(context, filepath);
        cleanDatabases(context, filepath);
        cleanSharedPreference(context, filepath);
        cleanFiles(context, filepath);
        cleanExternalFiles(context, filepath);
    }

    /**
     * 清理{@link Context#getExternalFilesDir(String)}}，文件可以支持contains 匹配
     *
     * @param context 上下文
     * @param ingoreFile 需要过滤的文件
     */
    private static void cleanExternalFiles(Context context, String... ingoreFile) {
        if (context == null) {
            return;
        }
        try {
            // getExternalFilesDir(null) and getExternalCacheDir() can return null when external
            // storage is unavailable, which deleteFilesByDirectory treats as nothing to do.
            deleteFilesByDirectory(context.getExternalFilesDir(null), ingoreFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理{@link Context#getCacheDir()}}下的文件，文件可以支持contains 匹配
     *
     * @param context Context
     * @param ingoreFile 需要过滤的文件
     */
    public static void cleanInternalCache(Context context, String... ingoreFile) {
        if (context == null) {
            return;
        }
        try {
            deleteFilesByDirectory(context.getCacheDir(), ingoreFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理{@link Context#getDatabasePath(String)}}所在目录下的文件，文件可以支持contains 匹配
     *
     * @param context Context
     * @param ingoreFile 需要过滤的文件
     */
    public static void cleanDatabases(Context context, String... ingoreFile) {
        if (context == null) {
            return;
        }
        try {
            // The name "test" only locates the databases directory through its parent; that file
            // need not exist.
            File databasePath = context.getDatabasePath("test");
            File database = databasePath.getParentFile();
            deleteFilesByDirectory(database, ingoreFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除所有的userdefined sharedpreference，不固定值，存在contains 匹配<br>
     * 结构是这样的：/data/data/$packagename/shared_prefs/xx.xml，这里过滤的是shared_prefs这个根的文件。
     *
     * @param context
     * @param ingoreFile 需要过滤的文件
     */
    public static void cleanSharedPreference(Context context, String... ingoreFile) {
        if (context == null) {
            return;
        }
        try {
            // Preference XML files live in a shared_prefs directory beside files, so the path is
            // built from the parent of getFilesDir().
            File dir = context.getFilesDir().getParentFile();
            deleteFilesByDirectory(new File(dir, "shared_prefs"), ingoreFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理Application Data的files文件夹.  结构是这样的：/data/data/$packagename/files/，这里清理的是files下面的文件，例如/data/data/$packagename/files/xx.xx
     *
     * @param context
     * @param filepath 需要过滤的文件
     */
    public static void cleanFiles(Context context, String... filepath) {
        if (context == null) {
            return;
        }
        try {
            deleteFilesByDirectory(context.getFilesDir(), filepath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理{@link Context#getExternalCacheDir()}}下的文件，文件可以支持contains 匹配
     *
     * @param context Context
     * @param filepath 需要过滤的文件
     */
    @SuppressLint("NewApi")
    public static void cleanExternalCache(Context context, String... filepath) {
        if (context == null) {
            return;
        }
        try {
            deleteFilesByDirectory(context.getExternalCacheDir(), filepath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the direct children of a directory; a null, missing or non-directory path does
     * nothing. Matching is a case-sensitive substring test on the child's name, so ignore entry
     * "db" keeps both "app.db" and "dbcache". A null element in the list makes contains throw
     * NullPointerException, which the calling cleaner catches, leaving the rest of that directory
     * untouched.
     */
    private static void deleteFilesByDirectory(File file, String... ignoreFiles) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            if (file.isDirectory()) {
                // listFiles returns null on an I/O error, which is skipped like an empty
                // directory.
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        if (child != null) {
                            boolean deleteFile = true;
                            if (ignoreFiles != null) {
                                String name = child.getName();
                                for (String fileName : ignoreFiles) {
                                    if (name.contains(fileName)) {
                                        deleteFile = false;
                                        break;
                                    }
                                }
                            }
                            if (deleteFile) {
                                // The ignore test applies only to names at this top level;
                                // whatever FileUtils.deleteFile does inside a child directory is
                                // not filtered.
                                FileUtils.deleteFile(child);
                            }
                        }
                    }
                }
            }
        }
    }

}
