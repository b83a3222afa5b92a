/*
 * Main game activity that starts the network and upload services on create, reads login results
 * from incoming intents, reports foreground time on each pause and asks before exiting on back
 * press. handleIntent runs from both onCreate and onNewIntent and depends on the paused flag,
 * which onPause sets and onResume clears. onPause and onResume also post and cancel messages on
 * the shared application handler, and onDestroy shuts down what onCreate started.
 */
package com.tencent.HappyRoom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.HappyRoom.utils.DeviceUtils;
import com.tencent.HappyRoom.utils.IntentUtils;
import com.tencent.HappyRoom.utils.ServerFlags;
import com.tencent.HappyRoom.utils.SystemUtils;
import com.tencent.upload.uinterface.IUploadService;
import com.tencent.upload.uinterface.protocol.UpsUploadTaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class HRActivity extends AppActivity {
  private final String envKeyOne = "kFohrceupdrated";
  
  private final String envKeyThree = "kWnhsxcherckyue";
  
  private final String envKeyTwo = "kAnnounchrement";
  
  private Dialog exitDialog = null;
  
  private boolean paused = false;
  
  /**
   * Where the current session came from, as set by handleIntent: 3 with intent extras, 2 without
   * extras while paused, 1 otherwise; it is sent as "refer" in the pause report.
   */
  private int referSource = 0;
  
  /**
   * Wall-clock time of the last onResume, used to work out how long the activity stayed in the
   * foreground.
   */
  private long resumeTime;
  
  private void handleIntent() {
    if (!IntentUtils.hasExtras(getIntent())) {
      // From onCreate paused is still false, so a plain launch gives 1; an intent with no extras
      // arriving after onPause gives 2.
      if (this.paused) {
        this.referSource = 2;
      } else {
        this.referSource = 1;
      } 
    } else {
      this.referSource = 3;
    } 
    if (IntentUtils.hasExtras(getIntent())) {
      QZFastLogin.checkResult(getIntent());
      // Clearing the intent keeps a later getIntent() call from seeing the same extras and
      // checking the login result twice.
      setIntent(null);
    } 
  }
  
  public static boolean gotoQzone(long uin) {
    Intent intent = new Intent();
    // Opens another app through a custom URI scheme with the uin and a fixed nick; returns false
    // when no installed activity handles the URI.
    intent.setData(Uri.parse("mqzonev2://arouse/openSpaceFromXiaowo?version=1&uin=" + uin + "&nick=Flow"));
    try {
      Cocos2dxActivity.getContext().startActivity(intent);
      return true;
    } catch (ActivityNotFoundException activityNotFoundException) {
      return false;
    } 
  }
  
  public static final native void setPhotoResult(boolean success, ArrayList photos);
  
  public static final native void setAlbumResult(boolean success, ArrayList albums);
  
  public static final native void setPhotoLoadedResult(boolean success, boolean thumbnail, String path, long photoId, byte[] data, int width, int height, boolean highQuality);
  
  @Override
  public void SurfaceViewInitFinish() {
    super.SurfaceViewInitFinish();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The server flags are read from native code before the services below are started.
    ServerFlags.testUpdateServer = getEnv("kFohrceupdrated");
    ServerFlags.testNoticeServer = getEnv("kAnnounchrement");
    ServerFlags.testServerFlag = getEnv("kWnhsxcherckyue");
    WnsClientHolder.getInstance().getClient().startService(true, new ServiceStartListener(this));
    QZUploadSession.initUploadService(this);
    IUploadService.UploadServiceCreator.getInstance().prepare(new UpsUploadTaskType());
    handleIntent();
    try {
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }
  
  @Override
  protected void onDestroy() {
    // The dialog is only non-null once the back button has been pressed at least once.
    if (this.exitDialog != null)
      this.exitDialog.dismiss(); 
    IUploadService.UploadServiceCreator.getInstance().close();
    if (ServerFlags.testServerFlag != getEnv("kWnhsxcherckyue"))
      WnsClientHolder.getInstance().getClient().stopService(true); 
    downloadReportSave();
    super.onDestroy();
    SystemUtils.killProcess();
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    handleIntent();
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    this.paused = true;
    Map report = new HashMap<>();
    // Whole seconds in the foreground, truncated: resumed at 1,000,000 ms and paused at 1,065,500
    // ms gives 65.
    report.put("param", String.valueOf((System.currentTimeMillis() - this.resumeTime) / 1000L));
    report.put("refer", String.valueOf(this.referSource));
    report.put("platform", "1");
    report.put("ver", String.valueOf(DeviceUtils.getAppVersionCode()));
    report.put("opl1", "AA");
    report.put("opl2", "1");
    WnsManager.getInstance().sendDataReport(report);
    // Message 1 is delayed 10 seconds; onResume removes it, so coming back within that window
    // keeps it from being handled.
    HRApplication.sHandler.sendEmptyMessageDelayed(1, 10000L);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    this.paused = false;
    this.resumeTime = System.currentTimeMillis();
    // Cancels any message 1 still pending from onPause before sending message 2 right away.
    HRApplication.sHandler.removeMessages(1);
    HRApplication.sHandler.sendEmptyMessage(2);
  }
  
  @Override
  public void onBackPressed() {
    // A new dialog is built on every back press and kept in exitDialog so onDestroy can dismiss
    // it; both buttons get listeners bound to this activity.
    this.exitDialog = (new AlertDialog.Builder(this)).setCancelable(true).setMessage(R.string.exit_string).setNegativeButton(R.string.exit_cancel, new NoOpClickListener(this)).setPositiveButton(R.string.exit_confirm, new FinishClickListener(this)).create();
    try {
      // The superclass back handling is never called, so back alone does not close the activity;
      // an exception from show() is only printed.
      this.exitDialog.show();
      return;
    } catch (Exception exception) {
      exception.printStackTrace();
      return;
    } 
  }
  
  private static final native boolean getEnv(String key);
  
  public static native void downloadReportSave();
}
