/*
 * Each URL is fixed once at class load: a system property wins, otherwise the matching ServerFlags
 * switch picks the test or live endpoint, so later flag changes have no effect.
 */
package com.tencent.HappyRoom.utils;

public final class ServerUrls
{
	public final static String updateInfoUrl = System.getProperty("update.url", ServerFlags.testUpdateServer
            ? "http://test.server.example/cgi/getUpdateInfo.php"
            : "http://server.example/cgi/getUpdateInfo.php");
	
	public final static String noticeInfoUrl = System.getProperty("notice.url", ServerFlags.testNoticeServer
			? "http://test.server.example/cgi/getNoticeInfo.php" 
			: "http://server.example/cgi/getNoticeInfo.php");
}
