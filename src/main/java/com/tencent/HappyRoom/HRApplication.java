/*
 * Application setup that initializes crash reporting, messaging, global and shared-preference
 * helpers, and turns on both logcat and file logging for the network client in every process. Only
 * the main process gets the background thread "BgT" and the shared handler sHandler, so sHandler
 * stays null in any other process.
 */
package com.tencent.HappyRoom;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.HappyRoom.utils.CrashReporter;
import com.tencent.HappyRoom.utils.SharedPrefs;
import com.tencent.HappyRoom.utils.SystemUtils;
import com.tencent.HappyRoom.utils.WXUtils;
import com.tencent.base.Global;
import com.tencent.safemode.SafeModeManagerClient;
import com.tencent.wns.client.WnsClientLog;

public class HRApplication extends Application {
  private static HandlerThread handlerThread = null;
  
  /**
   * Runs on the BgT thread's looper; the main activity posts messages 1 and 2 to it from onPause
   * and onResume.
   */
  public static Handler sHandler = null;
  
  private static String TAG = HRApplication.class.getSimpleName();
  
  @Override
  public void onCreate() {
    super.onCreate();
    CrashReporter.init(this);
    WXUtils.init(getApplicationContext());
    Global.init(this, new AppHostInterface(this));
    GlobalInitializer.init(this);
    SharedPrefs.init(this);
    WnsClientLog.getInstance().setLogcatTracerEnabled(true);
    WnsClientLog.getInstance().setFileTracerEnabled(true);
    if (SystemUtils.isMainProcess(this)) {
      handlerThread = new HandlerThread("BgT");
      handlerThread.start();
      sHandler = new BackgroundModeHandler(this, handlerThread.getLooper());
      SafeModeManagerClient.getInstance().autoClearCache();
    } 
  }
  
  @Override
  public void onTerminate() {
    super.onTerminate();
  }
}
