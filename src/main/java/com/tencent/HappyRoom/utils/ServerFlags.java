/*
 * Static switches that ServerUrls reads when it loads, to choose test endpoints.
 */
package com.tencent.HappyRoom.utils;

public class ServerFlags
{
    public static boolean testUpdateServer = false;
    public static boolean testNoticeServer = false;

    public static boolean testServerFlag = false;
}
