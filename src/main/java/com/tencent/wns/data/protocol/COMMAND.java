/*
 * Holds the command-name strings that request subclasses pass to setCommand, such as wns.login for
 * B2 login and wns.echo for the echo request. The class is final and has only static constants.
 */
package com.tencent.wns.data.protocol;

public final class COMMAND {

	public static final String WNS_ECHO = "wns.echo";
	public static final String WNS_HANDSHAKE= "wns.handshake";
	public static final String WNS_PING = "wns.ping";
	public static final String WNS_HEARTBEAT = "wns.heartbeat";
	public static final String WNS_PUSH = "wns.push";
	public static final String WNS_PUSH_REGISTER = "wns.push.register";
	public static final String WNS_PUSH_RSP = "wns.pushrsp";	
	public static final String WNS_REPORTLOG = "wns.reportlog";
	public static final String WNS_REPORTLOG_FORCE = "wns.forceReportLog";
	/**
	 * The B2 login command uses the plain wns.login value.
	 */
	public static final String WNS_B2LOGIN = "wns.login";
	public static final String WNS_B2LOGOFF = "wns.logoff";
	public static final String WNS_GET_TEST_IP = "wns.gettestip";
	public static final String WNS_GET_SERVERLIST = "wns.serverlist";
	public static final String WNS_LOGCTRL = "wns.logcontrol";
	public static final String WNS_LOGUPLOAD = "wns.logupload";
	public static final String WNS_GETCONFIG = "wns.getconfig";

	public static final String WNS_LOGIN_NOUIN = "wns.loginnouin";
	
	// 测速通道
	public static final String WNS_SPEEDTEST = "wns.speed4test";

	// 取uid接口
	public static final String WNS_GET_UID = "wns.getuid";
	public static final String WNS_SETTING = "wns.setting";

	/**
	 * Unlike the other values, this one is named a prefix and has no wns. namespace.
	 */
	public static final String GROUP_PUSH_PREFIX = "GroupPush";

	/**
	 * This and the push-ack value below use a Service.Method form instead of the dotted wns.
	 * names.
	 */
	public static final String WNS_TRANSFER = "QmfService.Transfer";

	public static final String WNS_PUSH_ACK = "GroupService.PushAck";
	
	//Anonymous
	public static final String WNS_GET_UID_ANONY = "wns.getanonymousuid";
	/**
	 * These anonymous variants share the wns.anony. namespace, but the anonymous uid command above
	 * does not.
	 */
	public static final String WNS_HEARTBEAT_ANONY = "wns.anony.heartbeat";
	public static final String WNS_PUSH_ANONY = "wns.anony.register";
	public static final String WNS_LOGOFF_ANONY = "wns.anony.logoff";

	//免登陆相关接口
	public static final String MM_LOGIN_AUTO = "wns.login.auto";
	
	public static final String WNS_PUSH_LIVEAUDIOROOM = "wns.PushAudioChatSignal";
}
