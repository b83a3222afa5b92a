/*
 * Startup entry point that only fills AppInfo's version and channel data from the given context.
 */
package com.tencent.HappyRoom;

import android.content.Context;

/**
 * 全局初始化类
 */
public class GlobalInitializer {

  private static byte[] lock = new byte[0];

  public static void init(Context context) {
    AppInfo.init(context);
  }
}
