package org.cocos2dx.cpp;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game project's activity on top of the engine's Cocos2dxActivity.
 */
public class AppActivity extends Cocos2dxActivity {

  /**
   * Called by the native game once its surface view is set up. The base has nothing to do;
   * subclasses may override it.
   */
  public void SurfaceViewInitFinish() {
    Log.d("AppActivity", "SurfaceViewInitFinish");
  }
}
