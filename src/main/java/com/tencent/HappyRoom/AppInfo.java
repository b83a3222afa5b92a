/*
 * Holds the app's version and channel identity as static strings, filled by init from the package
 * info and the channel.ini asset, and read by WnsClientHolder when it builds the WNS client. init
 * must run first; until then getQua returns an empty string and the version fields keep their
 * defaults.
 */
package com.tencent.HappyRoom;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class AppInfo {
  public static int versionCode = 0;

  /**
   * 版本号的最后一位
   */
  public static String versionName;

  /**
   * 版本协议号
   */
  private static String protocolVersion = "V1";

  /**
   * 运行平台
   */
  private static String platform = "AND";

  /**
   * 产品号
   */
  private static String appCode = "XW";

  /**
   * 版本号去掉最后一位的部分
   */
  private static String versionPrefix = "1.0.0.1";

  /**
   * 渠道号
   */
  public static String channel = "RDM_B";

  /**
   * QUA
   */
  public static String fullQua = "";

  /**
   * VERSION_STRING
   */
  private static String versionString = "";

  public static void init(Context appContext) {
    try {
      String fullVersionName =
          appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
      versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
      versionPrefix = fullVersionName.substring(0, fullVersionName.lastIndexOf('.'));
      versionName =
          fullVersionName.substring(fullVersionName.lastIndexOf('.') + 1, fullVersionName.length());
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("Global", e.getMessage(), e);
    }

    channel = readChannel(appContext).trim();

    fullQua =
        protocolVersion + "_" + platform + "_" + appCode + "_" + versionPrefix + "_" + versionName + "_"
            + channel;
    versionString = platform + "_" + appCode + "_" + versionPrefix;
    if (channel.startsWith("RDM"))
      versionString += "_RDM";
  }

  /**
   * Lines of one character or less are skipped. For a line containing CHANNEL=, the value is the
   * rest of the line after its first eight characters. The last value found is returned, or RDM_B
   * when there is none or the asset can't be read.
   */
  public static String readChannel(Context mContext) {
    // 读取 channel.ini 中的所有渠道号，返回最后一个
    DataInputStream dis = null;
    try {
      ArrayList<String> channels = new ArrayList<String>();
      if (null != (dis = new DataInputStream(mContext.getResources().getAssets().open("channel.ini")))) {
        String line;
        while (true) {
          line = dis.readLine();
          if (null == line) {
            break;
          }
          if (line.length() <= 1) {
            continue;
          }
          int in = line.indexOf("CHANNEL=");
          if (in >= 0) {
            channels.add(line.substring("CHANNEL=".length()));
          }
        }
        return (channels.size() > 0) ? channels.get(channels.size() - 1) : "RDM_B";
      }
    } catch (IOException e1) {
      e1.printStackTrace();
    } finally {
      WnsManager.closeSilently(dis);
    }
    return "RDM_B";
  }

  /************** GETTERS *****************/

  public static String getQua() {
    return fullQua;
  }

  public static String getVersionString() {
    return versionString;
  }
}
