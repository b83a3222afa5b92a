/*
 * Starts a fast login in another app and handles the result intent passed to checkResult. login
 * names this package and HRActivity as the source, and HRActivity passes intents carrying extras
 * on to checkResult. Failures and cancels go to native code through setFastLoginResult with uin 0
 * and a negative code, while a success hands the uin, A1 bytes and target room to
 * WnsManager.relogin instead.
 */
package com.tencent.HappyRoom;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class QZFastLogin {
  private static final String EXTRA_APP_ID = "extra_app_id";
  
  private static final String EXTRA_APP_NAME = "extra_app_name";
  
  private static final String EXTRA_QUICKLOGIN_A1 = "extra_quicklogin_a1";
  
  private static final String EXTRA_QUICKLOGIN_RESULT = "extra_quicklogin_result";
  
  private static final String EXTRA_QUICKLOGIN_UIN = "extra_quicklogin_uin";
  
  private static final String EXTRA_SOURCE_CLASS = "extra_source_class";
  
  private static final String EXTRA_SOURCE_PACKAGE = "extra_source_package";
  
  private static final String EXTRA_TARGET_ROOM = "target_room";
  
  /**
   * Values of the extra_quicklogin_result extra; a missing extra reads as -1, which matches none
   * of them.
   */
  private static final int RESULT_AUTHORIZATION_CANCEL = 0;
  
  private static final int RESULT_AUTHORIZATION_FAIL = 2;
  
  private static final int RESULT_AUTHORIZATION_SUCCESS = 1;
  
  public static void login() {
    try {
      Intent intent = new Intent();
      intent.putExtra("extra_source_package", "com.tencent.HappyRoom");
      intent.putExtra("extra_source_class", "com.tencent.HappyRoom.HRActivity");
      intent.putExtra("extra_app_name", "com.tencent.HappyRoom");
      // Stored as a long extra, so the receiver has to read it with a long getter.
      intent.putExtra("extra_app_id", 1000229L);
      intent.setComponent(new ComponentName("com.qzone", "com.qzonex.module.login.ui.QZoneFastAuthorizationLoginActivity"));
      Cocos2dxActivity.getContext().startActivity(intent);
    } catch (Exception exception) {
      exception.printStackTrace();
      // -2 means the login activity could not be started, for example when no installed activity
      // matches the component.
      setFastLoginResult(0L, -2);
    } 
  }
  
  public static void checkResult(Intent intent) {
    if (intent == null) {
      // -1 is used alike for a null intent, a cancel and a failure.
      setFastLoginResult(0L, -1);
      Log.e("QZFastLogin", "intent is <null>");
    } else {
      String message;
      int resultCode = intent.getIntExtra("extra_quicklogin_result", -1);
      String targetRoom = intent.getStringExtra("target_room");
      if (resultCode == RESULT_AUTHORIZATION_CANCEL) {
        message = "RESULT_AUTHORIZATION_CANCEL";
        setFastLoginResult(0L, -1);
      } else if (resultCode == RESULT_AUTHORIZATION_SUCCESS) {
        String uin = intent.getStringExtra("extra_quicklogin_uin");
        byte[] a1 = intent.getByteArrayExtra("extra_quicklogin_a1");
        message = "RESULT_AUTHORIZATION_SUCCESS\nuin: " + uin + "\nA1: " + a1 + "\ntargetRoom: " + targetRoom;
        // Success does not call setFastLoginResult here; the outcome is left to relogin.
        WnsManager.getInstance().relogin(uin, a1, targetRoom);
      } else if (resultCode == RESULT_AUTHORIZATION_FAIL) {
        message = "RESULT_AUTHORIZATION_FAIL";
        setFastLoginResult(0L, -1);
      } else {
        // Unknown or missing codes, such as the default -1, log an empty message and send nothing
        // to native code.
        message = "";
      } 
      Log.e("QZFastLogin", message);
    } 
  }
  
  private static native void setFastLoginResult(long uin, int result);
}
