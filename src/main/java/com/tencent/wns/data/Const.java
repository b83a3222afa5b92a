/*
 * Holds the constants of the wns data layer, grouped into nested interfaces so callers write
 * Const.Group.NAME. Several groups pair a string setting key, such as "access.samplerate", with a
 * Def-prefixed default of the same topic. The only runtime code is in BusinessType, which converts
 * to and from an int ordinal for Parcel transport, and in Debug, whose initializers read a system
 * property and File.separator. No state is shared and no call order is needed.
 */
package com.tencent.wns.data;

import android.os.Parcel;

import java.io.File;

public final class Const {

	/**
	 * Parcels by ordinal, not by name, so the declaration order (SIMPLE=0, IM=1) is part of the
	 * format: reordering or inserting constants changes what earlier written parcels decode to.
	 */
	public enum BusinessType {
		SIMPLE("SIMPLE"), IM("IM");
		
		private String type;
		BusinessType(String type) {
			this.type = type;
		}
		
		public String getType() {
			return type;
	    }
		
        /**
         * Returns the type string, e.g. IM gives "IM", which matches name() for both constants.
         */
        @Override
        public String toString() {
            return getType();
        }
		
        public void writeToParcel(Parcel p) {
            p.writeInt(ordinal());
        }
		
        /**
         * Must read at the position where writeToParcel wrote its int; an unknown ordinal yields
         * null rather than an exception.
         */
        public static BusinessType fromParcel(Parcel p) {
            return fromOrdinal(p.readInt());
        }


        public static BusinessType fromOrdinal(int i) {
            BusinessType[] values = BusinessType.values();
            // With two constants, i = 2 or i = -1 returns null, so callers of fromParcel must
            // handle null.
            if (i < 0 || i >= values.length) {
                return null;
            }
            return values[i];
        }
	}
	
	public interface AppidSource {
		int FROM_WNS = 0;
		int FROM_WTLOGIN = 1;
	}

    /**
     * The values run from -1 to 6 with each used once, but not in declaration order: OAUTH_WECHAT
     * is 1 and declared last, so a new type must avoid all of them.
     */
    public interface LoginType {
        int NONE = -1;
        int WNS =  0;
        int ANONYMOUS = 2;
        int OAUTH_QQ = 3;
        int AUTH_QQ_DIRECT = 4;
        int NONE_ACCOUNT = 5;
        int WNS_GUEST = 6;

        int OAUTH_WECHAT = 1;
    }


    public interface Build {
        String Version = "2.0";
        byte Platform = 0x02;
    }

    public interface Debug {
        boolean Enabled = true;

        String FileExt = ".wns.log";

        String FileTracerName = "Wns.File.Tracer";

        String ClientFileTracerName = "Wns.Client.File.Tracer";

        /**
         * Evaluated once when the interface is initialized; the system property wins if set, and
         * later changes to the property are not seen.
         */
        String REPORT_DEFAULT_SVR = System.getProperty("wns.report.server", "203.0.113.10");
        
        /**
         * Relative path joined with the platform separator, e.g. "Tencent/wns/Logs" where the
         * separator is "/".
         */
        String FileRoot = "Tencent" + File.separator + "wns" + File.separator + "Logs";

        boolean ShowErrorCode = false;

        int FileBlockSize = 256 * 1024;

        // file trace level
        String FileTraceLevel = "debug.file.tracelevel";
        int DefFileTraceLevel = 0x3F;

        // file block count
        String FileBlockCount = "debug.file.blockcount";
        int DefFileBlockCount = 24;

        // file keep period
        String FileKeepPeriod = "debug.file.keepperiod";
        /**
         * The product is computed in int and then widened to long: 7*24*60*60*1000 = 604,800,000,
         * seven days in milliseconds, fits under Integer.MAX_VALUE, but a day count above 24 would
         * overflow unless one factor is made long.
         */
        long DefFileKeepPeriod = 7 * 24 * 60 * 60 * 1000;

        // min space required
        long MinSpaceRequired = 8 * 1024 * 1024;

        boolean FileTracerEnabled = true;

        boolean LogcatTracerEnabled = true;

        boolean NeedAttached = false;

        String ClientFileExt = ".app.log";

        boolean InfiniteTraceFile = false;

        int DataThreshold = 8 * 1024;

        int TimeThreshold = 10 * 1000;
    }

    public interface Database {
        int VERSION_A2_ENCRYPT = 17;
        /**
         * Aliases VERSION_A2_ENCRYPT, so Version is 17.
         */
        int Version = VERSION_A2_ENCRYPT;
    }

    public interface Tag {
        String Service = "WnsBinder";

        String Main = "WnsMain";

        String Client = "WnsClient";

        String Access = "Reporter";

        String Account = "Biz.";
        
        String Database = "Ticket/Account";
        
        String Alarm = "WnsAlarm";
        
        String WtLogin = "WtLogin";

    }

    public interface Access {
    	String Connect = "wns.internal.connect";
    	String HandShake = "wns.internal.handshake";
    	String OpenSession = "wns.internal.opensession";
    	String DnsResolve = "wns.internal.dnsresolve";
    	String Heartbeat = "wns.internal.heartbeat";
    	String NetMatchInfo = "wns.internal.netmatchinfo";
    	
    	String B2Login = "wns.internal.login.b2";
    	String WtLogin = "wns.internal.login.wt";

        String BackupIP = "access.server.backup";

        /**
         * There is no default backup address, so readers of BackupIP get null when the setting is
         * absent.
         */
        String DefBackupIP = null;

        String TimeThreshold = "access.time.interval";
        long DefTimeThreshold = 10 * 60 * 1000;

        String SampleRate = "access.samplerate";
        int DefSampleRate = 10;
        
        String DataThreshold = "access.data.count";
        int DefDataThreshold = 50;

        String GuestPostfix = ".qq";

    }

    public interface Extra {
        String SuicideEnabled = "suicide.enabled";
        boolean DefSuicideEnabled = true;

        String SuicideTimespan = "suicide.time.startup";
        /**
         * 12*60*60*1000 = 43,200,000, twelve hours in milliseconds; it is int arithmetic that fits
         * before widening.
         */
        long DefSuicideTimespan = 12 * 60 * 60 * 1000;

        String BackgroundMode = "idle.timespan";
        long DefBackgroundTimespan = 15 * 60 * 1000;

        String WtLoginTestIP = "wtlogin.debug.ip";

        String GuestPostfix = "guest.postfix";

        String WnsDebugIP = "wns.debug.ip";

        String CLEAR_LOGIN_DATA = "wtlogin.clear.login";
        
        String report_log_title = "report_log_title";
        String report_log_content = "report_log_content";
    }

    /**
     * Codes are not declared in numeric order (AUTH_FAIL 5 comes before SUICIDE_TIME 4), so check
     * every value before adding one.
     */
    public interface Event {
        int CONFIG_UPDATED = 1;

        int TICKET_UPDATED = 2;
        
        int AUTH_FAIL = 5;

        int SUICIDE_TIME = 4;
        
        int SERVER_STATE_UPDATED = 6;

        int SERVER_LOGIN_FAIL = 7;

        int WNS_HEARTBEAT = 8;

        int WNS_INTERNAL_ERROR = 9;

        int SERVICE_CONNECTED = 10;

        int EXP_VERSION_LIMIT = 11;
        
        int RUNTIME_CHANGED = 12;
        
        int SAFE_MODE_B2_SUCC = 13;
        
        int ON_MASTER_SESSION_UPDATE = 14;

        String Extra = "event.extra";
        String Extra2 = "event.extra2";
    }

    public interface OAuth {
        int REG_GID_CREATE = 0;
        int REG_GID_CHANGE = 1;
    }

    public interface IPC {
        String ServiceName = "com.tencent.wns.service.WnsMain";

        String ClientNotifier = "ipc.client.notifier";

        String ClientInfo = "ipc.client.info";

        /**
         * The command codes cover 0x01 to 0x0a with each used once, listed out of order; a new
         * command needs an unused value.
         */
        int Register = 0x02;

        int StatePass = 0x03;

        int RegGid = 0x07;

        int ReportLog = 0x08;

        int Login = 0x04;

        int Logout = 0x06;

        int Auth = 0x01;

        int Transfer = 0x05;
        
        int TransferAnony = 0x09;

        int UploadFile = 0x0a;

        int MaxRestartTimes = 3;

        long DefAsyncTimeout = 150000;

        long TransferAsyncTimeoutEx = 90000;

        long LogoutAsyncTimeout = 15000;

        long LogoutAsyncTellServerTimeout = 20000;
    }

    public interface Service {
        long DefHeartBeatInterval = 180000;
        
        int DefPingTime = 3;
        
        long DefPowerSaveHeartBeatInterval = 20 * 60 * 1000;
        
        long HEARTBEAT_INTERVAL_DEVIATION = 30 * 1000;//心跳偏差
        
        String ActionName = "wns.heartbeat";

    }

    /**
     * 内部登录使用的协议
     */
    public interface WtLogin {
    	
    	int REG_TYPE_QQ = 0;
        int REG_TYPE_MOBILE = 1;
        int REG_TYPE_EMAIL = 3;

    	int REG_SUBMIT_MOBILE = 210;
        int REG_CHECK_DOWN_MSG = 211;
        int REG_CHECK_UP_MSG = 212;
        int REG_CHECK_URL = 213;
        int REG_CHECK_PIC = 214;
        int REG_QUERY_ACCOUNT = 200;
        int REG_QUERY_UPMSG_STATUS = 230;
        int REG_RESEND_DOWN_MSG = 220;
        int REG_SUBMIT_CHECKMSG = 240;
        int REG_SUBMIT_PASSWORD = 250;

        int STATEPASS_VERIFY = 300;
        int STATEPASS_CLOSE = 301;
        long APPID_NONE = 0;
        long APPID_WNS = 100000001L;
        long APPID_OPEN_PLATFORM = 100000002L;
        /**
         * Written in hex, 0x10 = 16, unlike the decimal appids above it.
         */
        long APPID_MSF = 0x00000010;
        long VKeyExpiredTimespan = 0;

        int ACTION_PASSWORD = 100;
        int ACTION_PASSWORD_SIG = 101;
        int ACTION_A2 = 102;
        int ACTION_SYNC_FROM_MSF = 103;
        int ACTION_LOCAL = 104;
        int ACTION_VERIFY_CODE = 105;
        int ACTION_REFRESH_VERIFY_CODE = 106;
        int ACTION_OPEN_PLATFORM = 107;
        int ACTION_WTLOGIN_FASTLOGIN = 108;
        int ACTION_WT_FASTLOGIN_A1 = 109;
        int ACTION_WT_FASTLOGIN_ANONY = 110;

        long APPID_FASTLOGIN_DEFAULT_SUB = 1;
        int DefTimeout = 20 * 1000;
    }

    public interface Login {
        int Success = 0;
        int NeedPasswordSig = 1;
        int NeedPasswordOrSync = 2;

        int InvalidParams = -1;

        /**
         * The numeric and string forms hold the same value and must change together.
         */
        long AnonymousUin = 999;
        String AnonymousAccount = "999";
    }

    // 服务器的连接状态
    public interface ServerState {
        int NotConnected = 0;// 未连接
        int Connecting = 1;// 连接中
        int Connected = 2;// 已连接
    }


    public interface Protection {
        String Client = "protect.client";
        String Account = "protect.biz";
    }

    // Safe mode flags, combined as a bit mask
    public interface SafeMode {
        /**
         * Each flag is a distinct power of two, so they combine with | and are tested with &, e.g.
         * ENTER_SAFE_MODE | DELETE_TICKET = 3.
         */
        int FORBID_FEEDS = 4;
        int DELETE_TICKET = 2;
        int ENTER_SAFE_MODE = 1;

        int CLEAR_COVER_CACHE = 128;
        int CLEAR_PUSH_BANNER = 256;
        int CLEAR_AD_SPLASH = 1024;

        int ENABLE_FEEDS = 65536;
        int ENABLE_PIC = 131072;
        int ENABLE_AD_SPLASH = 1048576;

        int FORBID_PIC = 8;
        int FORBID_WATERMARK_CAMERA = 64;
        int FORBID_MINI_VIDEO = 32;
        int FORBID_AD_SPLASH = 512;
        int DELETE_FEEDS = 16;

        int ENABLE_WATERMARK_CAMERA = 0x00080000;
        int ENABLE_MINI_VIDEO = 0x00040000;

    }

    public interface PushRegScene {
        short UNKNOWN = 0;
        short AUTO_LOGIN = 3;
        short AFTER_AUTH = 1;
        short ARG_CHANGED = 2;

    }

    public interface Push {
        String TimeField = "push.time";
        String DataField = "push.data";
        String CountField = "push.count";
        /**
         * Used as a String.format pattern with one string argument, e.g. "x" gives
         * "wns.push.to.x".
         */
        String ActionFormat = "wns.push.to.%s";
        String ExpiredField = "push.expired";
        String TypeField = "push.type";

        int TYPE_NONE = 0;
        int TYPE_BIZ_PUSH = 1;
        int TYPE_REBORN = 2;
        int TYPE_TIMER = 3;
    }
}
