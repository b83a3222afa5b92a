/*
 * Singleton bridge between native game code and the payment SDK: startPay posts a launch task to
 * the UI thread, and the SDK callback reports one success flag back to native code through
 * setPayResult. The instance is built eagerly when the class loads, so by then the Cocos2dx
 * context must already be a Cocos2dxActivity. loadUrl is a separate static helper that opens a URL
 * in a viewer app.
 */
package com.tencent.HappyRoom;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.pay.AndroidPay;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayOpenServiceCallBack;

import org.cocos2dx.lib.Cocos2dxActivity;

public class HRPayManager implements IAPPayOpenServiceCallBack {
  private static final String TAG = HRPayManager.class.getSimpleName();
  
  /**
   * Created at class load; the constructor casts the Cocos2dx context and reads the uin and skey
   * from WnsManager, so both must be available before first use.
   */
  private static HRPayManager sInstance = new HRPayManager();
  
  private final String pfKey = "pfKey";
  
  final String[] pf = new String[] { "desktop_m_qq-2001-android-2011-an_xiaowohz", "desktop_m_qq-2001-android-2011-an_xiaowozx", "desktop_m_qq-2001-android-2011-an_xiaowoxf" };
  
  private final String sessionId = "uin";
  
  private final String sessionType = "skey";
  
  String userId = null;
  
  String userKey = null;
  
  private HRPayManager() {
    AndroidPay.Initialize((Cocos2dxActivity)Cocos2dxActivity.getContext());
    AndroidPay.setOfferId("YOUR_OFFER_ID");
    AndroidPay.setEnv("release");
    AndroidPay.setLogEnable(false);
    this.userId = WnsManager.getInstance().getUinName();
    // The skey bytes are decoded with the platform default charset.
    this.userKey = new String(WnsManager.getInstance().getSkey());
  }
  
  public static HRPayManager getInstance() {
    return sInstance;
  }
  
  static native void setPayResult(boolean success);
  
  public static void loadUrl(String url) {
    Log.d(TAG, "loadUrl url = " + url);
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
    try {
      Cocos2dxActivity.getContext().startActivity(intent);
      return;
    } catch (ActivityNotFoundException activityNotFoundException) {
      // Shown when no activity handles the VIEW intent; any other exception is only printed.
      Toast.makeText(Cocos2dxActivity.getContext(), "没有安装浏览器，请安装后重试", Toast.LENGTH_LONG).show();
      return;
    } catch (Exception exception) {
      exception.printStackTrace();
      return;
    } 
  }
  
  @Override
  public void PayOpenServiceCallBack(APPayResponseInfo info) {
    boolean success;
    // Success needs both codes to be 0; for example resultCode 0 with payState 1 reports false.
    if (info.resultCode == 0 && info.payState == 0) {
      success = true;
    } else {
      success = false;
    } 
    setPayResult(success);
    Log.e(TAG, "PayOpenServiceCallBack");
  }
  
  @Override
  public void PayOpenServiceNeedLogin() {
    Log.e(TAG, "PayOpenServiceNeedLogin");
  }
  
  /**
   * Hands the type and value to a PayLaunchTask run on the UI thread, so this call returns before
   * the payment starts.
   */
  public void startPay(int payType, int payValue) {
    ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new PayLaunchTask(this, payType, payValue));
  }
}
