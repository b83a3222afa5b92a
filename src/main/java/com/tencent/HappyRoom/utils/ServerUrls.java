package com.tencent.HappyRoom.utils;

/**
 * Both URLs are fixed at class load, so changing ServerFlags afterwards has no effect here.
 */
public final class ServerUrls
{
	public final static String updateInfoUrl = ServerFlags.testUpdateServer
            ? "http://test.server.example/cgi/getUpdateInfo.php"
            : "http://server.example/cgi/getUpdateInfo.php";
	
	public final static String noticeInfoUrl = ServerFlags.testNoticeServer 
			? "http://test.server.example/cgi/getNoticeInfo.php" 
			: "http://server.example/cgi/getNoticeInfo.php";
}
