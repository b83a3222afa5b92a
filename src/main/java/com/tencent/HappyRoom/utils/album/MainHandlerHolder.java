/*
 * Holds one shared PhotoLoadHandler bound to the main looper, created at class load.
 */
package com.tencent.HappyRoom.utils.album;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerHolder {
    public static Handler mainHandler = new PhotoLoadHandler(Looper.getMainLooper());
}
