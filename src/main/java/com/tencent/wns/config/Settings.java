/*
 * Holds the runtime tuning values of the networking layer in two concurrent maps: numbers in
 * settingMap and strings in settingObjMap, both filled with defaults by the constructor.
 * onConfigUpdate takes a configuration grouped into four named sections. It reads each known key
 * as a decimal string, converts it to the unit the map keeps, and replaces the stored value; some
 * keys are also pushed straight into WnsTracer, AccessCollector or WnsLog. Other code reads values
 * back through getLong and getObject, which fall back to a caller-supplied default when a key has
 * no entry. Each put is a separate map operation, so a reader running during an update may see a
 * mix of old and new values.
 */
package com.tencent.wns.config;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsTracer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Four constants (WNS_SETTINGS, TRACE_LOG, REPORT_SETTING, LOGIN_STATE) name sections of the
 * update map. The other constants are keys in settingMap or settingObjMap, and most are also
 * looked up inside a section with the same text.
 */
public class Settings
{
    /**
     * Section name for the largest group of keys read by onConfigUpdate; it is never used as a key
     * in settingMap.
     */
    public static final String              WNS_SETTINGS                    = "WNSSettting";
    /**
     * Has no constructor default, so getLong returns the caller's default until an update supplies
     * a value, which is stored unconverted.
     */
    public static final String              WIFI_AUTH_DETECT_SWITCH         = "WifiAuthDetectSwitch";
    public static final String              MAX_PACKET_SIZE                 = "MaxPacketSize";
    public static final String              HEARTBEAT_TIME_IDLE             = "HeartbeatTimeIdle";
    public static final String              HEARTBEAT_TIME                  = "HeartbeatTime";
    public static final String              ENABLE_WAKELOCK_DELAY           = "EnableWakeLockDelay";
    /**
     * This key and WAKE_LOCK_LIFE_HANDLE_PUSH have no defaults. The update gives them in seconds
     * and they are stored in milliseconds.
     */
    public static final String              WAKE_LOCK_LIFE_ORECV            = "WakeLockOnRecvLife";
    public static final String              WAKE_LOCK_LIFE_HANDLE_PUSH      = "WakeLockHandlePushLife";
    public static final String              REQUEST_TIMEOUT                 = "RequestTimeout";
    public static final String              CONNECT_TIMEOUT                 = "ConnectTimeout";
    public static final String              RECV_TIMEOUT                    = "RecvTimeout";
    public static final String              SEND_TIMEOUT                    = "SendTimeout";
    public static final String              CONNECTION_COUNT                = "ConnectionCount";
    /**
     * Stored exactly as parsed, with no unit conversion; the constructor default is 1.
     */
    public static final String              IP_NO_PMTU_DISC                 = "ip_no_pmtu_disc";
    
    /**
     * Section name; inside it, LOG_LEVEL is only read when ENABLE_LOG is present and equals 1.
     */
    public static final String              TRACE_LOG                       = "TraceLog";
    public static final String              LOG_CACHE_TIME                  = "LogCacheTime";
    public static final String              MAX_LOG_FILE_SIZE               = "MaxLogFileSize";
    public static final String              ENABLE_LOG                      = "EnableLog";
    public static final String              LOG_LEVEL                       = "LogLevel";
    public static final String              ACC_REPORT_INTERVAL             = "AccReportInterval";
    public static final String              ACC_REPORT_SAMPLES              = "AccReportSamples";
    public static final String              ACC_ERROR_REPORT_SAMPLES        = "AccErrorReportSamples";
    
    /**
     * Section name for the two speed-test intervals, which the update gives in seconds.
     */
    public static final String              REPORT_SETTING                  = "ReportSetting";
    public static final String              SPEED_TEST_SUCCESS_INTERVAL     = "TraceSucReportInterval";
    public static final String              SPEED_TEST_FAIL_INTERVAL        = "TraceFailReportInterval";
    
    public static final String              ACC_REPORT_COUNT                = "AccReportCount";
    public static final String              HANDSHAKE_TIMEOUT               = "HandshakeTimeout";
    public static final String              HEARTBEAT_TIMEOUT               = "HeartbeatTimeout";
    public static final String              DNS_TIMEOUT                     = "DNSTimeout";
    public static final String              WNS_DIAGNOSIS_SAMPLES           = "WnsDiagnosisSamples";
    public static final String              UPLOADER_DIAGNOSIS_SAMPLES      = "UploaderDiagnosisSamples";
    public static final String              CDN_PORT                        = "CdnPort";
    public static final String              TIMEOUT_RETRY_THRESHOLD         = "TimeoutRetryThreshold";
    /**
     * This key and HTTP_PARALLEL_CONN_COUNT get a default of 2 in the constructor, and
     * onConfigUpdate never changes either of them.
     */
    public static final String              TCP_PARALLEL_CONN_COUNT         = "TcpParallelConnCount";
    public static final String				HTTP_PARALLEL_CONN_COUNT		= "HttpParallelConnCount";
    public static final String              CLEAR_EXPIRE_OPERATOR           = "ClearExpireOperator";
    
    public static final String              SPEED_TEST_REQUEST_TIMEOUT      = "TestSpeedReqTimeOut";
    public static final String              SPEED_TEST_CONNECT_TIMEOUT      = "TestSpeedConnTime";
    public static final String              UPDATE_OPTIMUM_IP_INTERVAL      = "UpdateOptimumIpInterval";
    public static final String              NO_TCP_RETRY_INTERVAL           = "NoneTcpRetryInterval";
    public static final String              ENABLE_SESSION_ID               = "EnableSessionId";
    /**
     * Key into settingObjMap, not settingMap; its value is a comma-separated port list kept as a
     * single string.
     */
    public static final String              ACC_PORT                        = "accPort";
    
    //qq state timeout
    public static final String              LOGIN_STATE                     = "LoginState";
    /**
     * This key and STATE_EXPIRE_TIME_WECHAT have no defaults and sit in the LOGIN_STATE section.
     * The update gives them in seconds and they are stored in milliseconds.
     */
    public static final String              STATE_EXPIRE_TIME_QQ            = "StateExpireTimeQQ";
    public static final String              STATE_EXPIRE_TIME_WECHAT        = "StateExpireTimeWechat";
    
    /**
     * Key into settingObjMap for a text message; the constant on the next line is its starting
     * value.
     */
    public static final String              EXPIRE_TIME_MSG                 = "ExpireTimeMsg";
    public static final String              EXPIRE_TIME_MSG_DEFAULT         = "由于您长时间未登录，为保护账号安全请重新登录";
    
    public static final String              RELOGIN_MSG                     = "ReLoginMsg";
    public static final String              RELOGIN_MSG_DEFAULT             = "由于您密码已修改或存在盗号风险，为保护账号安全请重新登录";
    
    //ip score
    public static final String              IP_SCORE_ENABLE                 = "IPScoreEnable";
    /**
     * The numeric IP score keys live in settingMap, while IP_SCORE_ENABLE lives in settingObjMap
     * as an unparsed '|'-separated string.
     */
    public static final String              REQUEST_NUMBER_THRESHOLD        = "IPScoreRequstNumberThreshold";
    public static final String              UNQUALIFIED_REQUEST_RATIO       = "IPScoreUnqualifiedRequestRatio";
    public static final String              ECHO_REQUEST_SIZE               = "IPScoreEchoRequestSize";
    /**
     * This key and PING_REQUEST_INTERVAL are given in seconds by the update and stored in
     * milliseconds.
     */
    public static final String              PING_REQUEST_TIMEOUT            = "PingRequestTimeout";
    public static final String		        PING_REQUEST_INTERVAL			= "PingRequestInterval";
    /**
     * Key into settingObjMap; its value is a '|'-separated list kept as one string, not split
     * here.
     */
    public static final String				SOCKET_MAX_SEG					= "SocketMaxSeg";
    
    /**
     * Used only as the log tag for the two error messages written when an update fails.
     */
    private static String        TAG          = "Settings";
    /**
     * Read once when the class loads, from the system property wns.report.server with a built-in
     * fallback; setting the property later does not change it.
     */
    private static final String  DEFAULT_REPORT_LOG_SERVER = System.getProperty("wns.report.server", "203.0.113.10");					//日志上报服务器IP
    /**
     * Key into settingObjMap; the constructor seeds it with DEFAULT_REPORT_LOG_SERVER.
     */
    public static final  String REPORT_LOG_SERVER=	"ReportLogServer";
    /**
     * Only seeds settingObjMap. Updates write the map, not this field, so the field keeps its
     * initial text.
     */
    private String accPort= "80,443,8080,14000";
    private String socketMaxSeg = "1440|1200|700";
    /**
     * Numeric settings; the unit depends on the key, for example milliseconds for timeouts, days
     * for LOG_CACHE_TIME and seconds for ACC_REPORT_INTERVAL. ConcurrentHashMap refuses null keys
     * and values, and every put here passes a parsed long.
     */
    ConcurrentHashMap<String, Long> settingMap = new ConcurrentHashMap<String, Long>();
    /**
     * String settings returned by getObject; every value placed here by this class is a String.
     */
    ConcurrentHashMap<String, Object> settingObjMap = new ConcurrentHashMap<String, Object>();
    /**
     * Seeds every default in the unit settingMap stores, which often differs from the unit the
     * update sends. For example, HEARTBEAT_TIME is stored as 180000 ms, while an update sends
     * "180" in seconds.
     */
    public Settings()
    {
        // 20 * 60 * 1000 = 1200000 ms, or 20 minutes; the int product is small enough not to
        // overflow before the cast.
        settingMap.put(HEARTBEAT_TIME_IDLE, (long)(20 * 60 * 1000)); // in ms
        settingMap.put(HEARTBEAT_TIME, (long)(3 * 60 * 1000)); // in ms
        settingMap.put(CONNECTION_COUNT, (long)2);
        settingMap.put(RECV_TIMEOUT, (long)(20 * 1000));
        settingMap.put(SEND_TIMEOUT, (long)(20 * 1000));
        settingMap.put(REQUEST_TIMEOUT, (long)(60 * 1000)); // in ms
        // Stored in bytes, 2 * 1024 * 1024 = 2097152, while an update gives the size in megabytes.
        settingMap.put(MAX_PACKET_SIZE, (long)(2 * 1024 * 1024)); // byte
        settingMap.put(CONNECT_TIMEOUT, (long)(20 * 1000)); // in ms
        // Kept in days, unlike most durations here; the conversion to milliseconds only happens
        // when the value is handed to WnsTracer.
        settingMap.put(LOG_CACHE_TIME,  (long)7); //in day
        settingMap.put(MAX_LOG_FILE_SIZE,  (long)6); //in MB
        // Kept in seconds; onConfigUpdate converts to milliseconds only for AccessCollector, not
        // for this map.
        settingMap.put(ACC_REPORT_INTERVAL,  (long)600); // in s
        settingMap.put(ACC_REPORT_SAMPLES,  (long)(10)); //1/10
        settingMap.put(ACC_REPORT_COUNT,  (long)(50)); //50 records
        settingMap.put(HANDSHAKE_TIMEOUT,  (long)(30 * 1000)); //in ms
        settingMap.put(HEARTBEAT_TIMEOUT,  (long)(60 * 1000)); //in ms
        settingMap.put(DNS_TIMEOUT, (long)(20 * 1000)); // in ms
    	settingMap.put(WNS_DIAGNOSIS_SAMPLES, (long)100);
    	settingMap.put(UPLOADER_DIAGNOSIS_SAMPLES, (long)300);
    	settingMap.put(CDN_PORT, (long)80);
    	settingMap.put(TIMEOUT_RETRY_THRESHOLD, (long)5);
    	settingMap.put(TCP_PARALLEL_CONN_COUNT, (long)2);
    	settingMap.put(HTTP_PARALLEL_CONN_COUNT,(long)2);
        settingMap.put(ENABLE_LOG,  (long)1);
        // With level 3, the switch in onConfigUpdate produces the mask 0x3e.
        settingMap.put(LOG_LEVEL,  (long)3); //DEBUG LEVEL
        // 86400000 ms is 24 * 60 * 60 * 1000, one day; an update supplies this in seconds, so
        // "86400" gives the same value.
        settingMap.put(SPEED_TEST_SUCCESS_INTERVAL, (long)86400000);
        settingMap.put(SPEED_TEST_FAIL_INTERVAL, (long)3600000);
        settingMap.put(SPEED_TEST_REQUEST_TIMEOUT, (long)20000);
        settingMap.put(SPEED_TEST_CONNECT_TIMEOUT, (long)30000);
        // 604800000 ms is 168 hours; an update supplies hours, so "168" reproduces this default.
        settingMap.put(UPDATE_OPTIMUM_IP_INTERVAL, (long)604800000);
        // 21600000 ms is 6 hours; an update of "6" gives the same value.
        settingMap.put(NO_TCP_RETRY_INTERVAL, (long)21600000);
        settingMap.put(ENABLE_SESSION_ID, (long)1);
        settingMap.put(IP_NO_PMTU_DISC, (long)1);
        // 2592000000 is 30 days in ms and is larger than the int maximum 2147483647, so it needs
        // the L suffix instead of the (long) cast used on the other literals.
        settingMap.put(CLEAR_EXPIRE_OPERATOR, 2592000000L);
        settingMap.put(ACC_ERROR_REPORT_SAMPLES, (long)1);
        settingMap.put(ENABLE_WAKELOCK_DELAY, (long)0);
        settingMap.put(REQUEST_NUMBER_THRESHOLD, (long)100);
        settingMap.put(UNQUALIFIED_REQUEST_RATIO, (long)50);
        settingMap.put(ECHO_REQUEST_SIZE, (long)1000);
        settingMap.put(PING_REQUEST_TIMEOUT, (long)30000);
        settingMap.put(PING_REQUEST_INTERVAL, (long)60000);
        
        // String defaults go to the second map; getLong cannot read them because they are not in
        // settingMap.
        settingObjMap.put(ACC_PORT, accPort);
        settingObjMap.put(SOCKET_MAX_SEG, socketMaxSeg);
        settingObjMap.put(REPORT_LOG_SERVER,DEFAULT_REPORT_LOG_SERVER);
        settingObjMap.put(EXPIRE_TIME_MSG,  EXPIRE_TIME_MSG_DEFAULT);
        settingObjMap.put(RELOGIN_MSG,  RELOGIN_MSG_DEFAULT);
        // Stored unparsed; code that reads it must split the '|' fields itself.
        settingObjMap.put(IP_SCORE_ENABLE, "0|0|5000");
        
    }

    /**
     * Expects the outer key to be a section name and each inner value to be a decimal String. Keys
     * that are missing or null leave their stored value alone, and unknown keys are ignored.
     */
    @SuppressWarnings("unchecked")
    public void onConfigUpdate(Map<String, Map<String, Object>> config)
    {
        // A null or empty update changes nothing.
        if (config == null || config.isEmpty())
            return;
        // A single try covers all four sections. The first bad value ends the update, so entries
        // applied before it stay changed and everything after it, including later sections, keeps
        // its old value. For example, if HEARTBEAT_TIME is "abc", the new REQUEST_TIMEOUT and
        // MAX_PACKET_SIZE are kept, but HEARTBEAT_TIME_IDLE and every later key are not applied.
        try
        {
            // 根据config对信息进行更新
            String mainKey = null;
            String k = null;
            mainKey = WNS_SETTINGS;
            if (config.containsKey(mainKey))
            {
                Map<String, Object> body = null;
                body = (Map<String, Object>)config.get(mainKey);
                // An empty WNS_SETTINGS body skips the whole section; the later sections are still
                // read.
                if (body != null && !body.isEmpty())
                {
                    k = WIFI_AUTH_DETECT_SWITCH;
                    String strSwitchDetect = null;
                    // The cast requires String values; any other type throws ClassCastException,
                    // which the generic catch handles and which also stops the update.
                    strSwitchDetect = (String)(body.get(k));
                    // Stored as parsed, with no scaling and no range check.
                    if (strSwitchDetect != null)
                        settingMap.put(WIFI_AUTH_DETECT_SWITCH, Long.parseLong(strSwitchDetect));
                    
                    k = WAKE_LOCK_LIFE_ORECV;
                    String strLifeOnRecv = null;
                    strLifeOnRecv = (String)(body.get(k));
                    if (strLifeOnRecv != null)
                    {
                        long lifeOnRecv = Long.parseLong(strLifeOnRecv);
                        // Seconds to milliseconds: "30" is stored as 30000.
                        settingMap.put(WAKE_LOCK_LIFE_ORECV, lifeOnRecv * 1000);
                    }
                    
                    k = WAKE_LOCK_LIFE_HANDLE_PUSH;
                    String strLifeHandlePush = null;
                    strLifeHandlePush = (String)(body.get(k));
                    if (strLifeHandlePush != null)
                    {
                        long lifeHandlePush = Long.parseLong(strLifeHandlePush);
                        settingMap.put(WAKE_LOCK_LIFE_HANDLE_PUSH, lifeHandlePush * 1000);
                    }
                    
                    k = REQUEST_TIMEOUT;
                    String strRequestTimeout = null;
                    strRequestTimeout = (String)(body.get(k));
                    if (strRequestTimeout != null)
                    {
                        long request_timeout = Long.parseLong(strRequestTimeout);
                        // Seconds to milliseconds: "60" gives 60000, which matches the constructor
                        // default.
                        settingMap.put(REQUEST_TIMEOUT, request_timeout * 1000);
                    }
                    
                    k = MAX_PACKET_SIZE;
                    String strPackMaxSize = null;
                    strPackMaxSize = (String)(body.get(k));
                    if (strPackMaxSize != null)
                    {
                        long pack_max_size = Long.parseLong(strPackMaxSize);
                        // Megabytes to bytes: "4" is stored as 4 * 1024 * 1024 = 4194304.
                        settingMap.put(MAX_PACKET_SIZE, pack_max_size * 1024 * 1024);
                    }
                    
                    k = HEARTBEAT_TIME;
                    String strHbTime = null;
                    strHbTime = (String)(body.get(k));
                    if (strHbTime != null)
                    {
                        long time = Long.parseLong(strHbTime);
                        // "180" becomes 180000 ms, the same as the constructor default.
                        settingMap.put(HEARTBEAT_TIME, time * 1000);
                    }
                    k = HEARTBEAT_TIME_IDLE;
                    String strHbTimeIdle = null;
                    strHbTimeIdle = (String)(body.get(k));
                    if (strHbTimeIdle != null)
                    {
                        long time = Long.parseLong(strHbTimeIdle);
                        // "1200" seconds becomes 1200000 ms, the idle default.
                        settingMap.put(HEARTBEAT_TIME_IDLE, time * 1000);
                    }
                    k = CONNECT_TIMEOUT;
                    String strConnectTimeout = null;
                    strConnectTimeout = (String)(body.get(k));
                    if (strConnectTimeout != null)
                    {
                        long time = Long.parseLong(strConnectTimeout);
                        settingMap.put(CONNECT_TIMEOUT, time * 1000);
                    }
                    k = RECV_TIMEOUT;
                    String strRecvTimeout = null;
                    strRecvTimeout = (String)(body.get(k));
                    if (strRecvTimeout != null)
                    {
                        long time = Long.parseLong(strRecvTimeout);
                        settingMap.put(RECV_TIMEOUT, time * 1000);
                    }
                    k = CONNECTION_COUNT;
                    String strConnectionCount = null;
                    strConnectionCount = (String)(body.get(k));
                    if (strConnectionCount != null)
                    {
                        long time = Long.parseLong(strConnectionCount);
                        // A plain count, stored without scaling even though the local variable is
                        // named time.
                        settingMap.put(CONNECTION_COUNT, time);
                    }
                    k = SEND_TIMEOUT;
                    String strSendTimeout = null;
                    strSendTimeout = (String)(body.get(k));
                    if (strSendTimeout != null)
                    {
                        long time = Long.parseLong(strSendTimeout);
                        // Seconds to milliseconds, like the receive and connect timeouts above.
                        settingMap.put(SEND_TIMEOUT, time * 1000);
                    }
                    k = LOG_CACHE_TIME;
                    String strLogCacheTime = null;
                    strLogCacheTime = (String)(body.get(k));
                    if (strLogCacheTime != null)
                    {
                        long time = Long.parseLong(strLogCacheTime);
                        // The map keeps days, but the tracer receives milliseconds: "7" is stored
                        // as 7 and WnsTracer gets 7 * 86400000 = 604800000.
                        settingMap.put(LOG_CACHE_TIME, time);
                        
                        WnsTracer.setMaxKeepPeriod(time * 24 * 60 * 60 * 1000);
                    }
                    k = MAX_LOG_FILE_SIZE;
                    String strMaxLogFileSize = null;
                    strMaxLogFileSize = (String)(body.get(k));
                    if (strMaxLogFileSize != null)
                    {
                        long maxLogFileSize = Long.parseLong(strMaxLogFileSize);
                        // The map keeps megabytes and the tracer gets bytes: "6" gives 6 * 1024 *
                        // 1024 = 6291456.
                        settingMap.put(MAX_LOG_FILE_SIZE, maxLogFileSize);
                        
                        WnsTracer.setMaxFolderSize(maxLogFileSize * 1024 * 1024);
                    }
                    k = ACC_REPORT_INTERVAL;
                    String strAccReportInterval = null;
                    strAccReportInterval = (String)(body.get(k));
                    if (strAccReportInterval != null)
                    {
                        long val = Long.parseLong(strAccReportInterval);
                        // The map keeps seconds and AccessCollector gets milliseconds: "600"
                        // stores 600 and passes 600000.
                        settingMap.put(ACC_REPORT_INTERVAL, val);
                        
                        AccessCollector.setMaxInterval(val * 1000);
                    }
                    k = ACC_REPORT_SAMPLES;
                    String strAccReportSamples = null;
                    strAccReportSamples = (String)(body.get(k));
                    if (strAccReportSamples != null)
                    {
                        long val = Long.parseLong(strAccReportSamples);
                        settingMap.put(ACC_REPORT_SAMPLES, val);
                        
                        // The long is narrowed to int before it is handed to the collector.
                        AccessCollector.setSampleRate((int)val);
                    }
                    k = ACC_REPORT_COUNT;
                    String strAccReportCount = null;
                    strAccReportCount = (String)(body.get(k));
                    if (strAccReportCount != null)
                    {
                        long val = Long.parseLong(strAccReportCount);
                        settingMap.put(ACC_REPORT_COUNT, Long.parseLong(strAccReportCount));
                        // The collector's limit is updated at the same time as the stored count,
                        // so both agree after this step.
                        AccessCollector.setMaxCount((int)val);
                    }
                    k = ACC_ERROR_REPORT_SAMPLES;
                    String strAccErrorReportSamples = null;
                    strAccErrorReportSamples = (String)(body.get(k));
                    if (strAccErrorReportSamples != null)
                    {
                        long val = Long.parseLong(strAccErrorReportSamples);
                        // Only stored; unlike the other report keys, nothing is pushed to
                        // AccessCollector here.
                        settingMap.put(ACC_ERROR_REPORT_SAMPLES, val);
                    }
                    k = HANDSHAKE_TIMEOUT;
                    // handTime is reused for this key and the next four timeouts; each is given in
                    // seconds and multiplied by 1000.
                    String handTime = (String)(body.get(k));
                    if (handTime != null)
                    {
                        settingMap.put(HANDSHAKE_TIMEOUT, Long.parseLong(handTime) * 1000);
                    }
                    
                    k = HEARTBEAT_TIMEOUT;
                    handTime = (String)(body.get(k));
                    if (handTime != null)
                    {
                        settingMap.put(HEARTBEAT_TIMEOUT, Long.parseLong(handTime) * 1000);
                    }
                    
                    k = DNS_TIMEOUT;
                    handTime = (String)(body.get(k));
                    if (handTime != null)
                    {
                        settingMap.put(DNS_TIMEOUT, Long.parseLong(handTime) * 1000);
                    }
                    k = PING_REQUEST_TIMEOUT;
                    handTime = (String)(body.get(k));
                    if (handTime != null)
                    {
                        settingMap.put(PING_REQUEST_TIMEOUT, Long.parseLong(handTime) * 1000);
                    }
                    k = PING_REQUEST_INTERVAL;
                    handTime = (String)(body.get(k));
                    if (handTime != null)
                    {
                        settingMap.put(PING_REQUEST_INTERVAL, Long.parseLong(handTime) * 1000);
                    }
                    
                    k = ACC_PORT;
                    // Kept as the raw string, with no parsing or check of the port list format.
                    String accPortString = (String) (body.get(k));
                    if (accPortString != null){
                        settingObjMap.put(ACC_PORT, accPortString);
                    }

                    k = WNS_DIAGNOSIS_SAMPLES;
                    String strWnsDiagnosisSamples = (String) (body.get(k));
                    if (strWnsDiagnosisSamples != null){
                    	// The diagnosis sample counts, CDN_PORT and TIMEOUT_RETRY_THRESHOLD are
                    	// stored as parsed, with no unit conversion.
                    	long wnsDiagnosisSamples = Long.parseLong(strWnsDiagnosisSamples);
                    	settingMap.put(WNS_DIAGNOSIS_SAMPLES, wnsDiagnosisSamples);
                    }
                    
                    k = UPLOADER_DIAGNOSIS_SAMPLES;
                    String strUploaderDiagnosisSamples = (String) (body.get(k));
                    if (strUploaderDiagnosisSamples != null){
                    	long uploaderDiagnosisSamples = Long.parseLong(strUploaderDiagnosisSamples);
                    	settingMap.put(UPLOADER_DIAGNOSIS_SAMPLES, uploaderDiagnosisSamples);
                    }
                    
                    k = CDN_PORT;
                    String strCdnPort = (String) (body.get(k));
                    if (strCdnPort != null){
                    	long cdnPort = Long.parseLong(strCdnPort);
                    	settingMap.put(CDN_PORT, cdnPort);
                    }

                    k = TIMEOUT_RETRY_THRESHOLD;
                    String strTimeoutRetryThreshold = (String) (body.get(k));
                    if (strTimeoutRetryThreshold != null){
                    	long timeoutRetryThreshold = Long.parseLong(strTimeoutRetryThreshold);
                    	settingMap.put(TIMEOUT_RETRY_THRESHOLD, timeoutRetryThreshold);
                    }
                
                    
                    k = SPEED_TEST_REQUEST_TIMEOUT;
                    String strTestSpeedReqTimeOut = (String) (body.get(k));
                    if (strTestSpeedReqTimeOut != null){
                    	long speedTestReqTimeout = Long.parseLong(strTestSpeedReqTimeOut);
                    	// Both speed-test timeouts arrive in seconds: "20" becomes 20000 ms, the
                    	// request timeout default.
                    	settingMap.put(SPEED_TEST_REQUEST_TIMEOUT, speedTestReqTimeout * 1000);
                    }
                    
                    k = SPEED_TEST_CONNECT_TIMEOUT;
                    String strTestSpeedConnTime = (String) (body.get(k));
                    if (strTestSpeedConnTime != null){
                    	long speedTestConnTime = Long.parseLong(strTestSpeedConnTime);
                    	settingMap.put(SPEED_TEST_CONNECT_TIMEOUT, speedTestConnTime * 1000);
                    }
                    
                    k = UPDATE_OPTIMUM_IP_INTERVAL;
                    String strUpdateOptimumIpInterval = (String) (body.get(k));
                    if (strUpdateOptimumIpInterval != null){
                    	long updateOptimumIpInterval = Long.parseLong(strUpdateOptimumIpInterval);
                    	// Hours to milliseconds: "168" becomes 168 * 60 * 60 * 1000 = 604800000.
                    	settingMap.put(UPDATE_OPTIMUM_IP_INTERVAL, updateOptimumIpInterval * 60 * 60 * 1000);
                    }
                    
                    k = NO_TCP_RETRY_INTERVAL;
                    String strNoTcpRetryInterval = (String) (body.get(k));
                    if (strNoTcpRetryInterval != null){
                    	long noTcpRetryInterval = Long.parseLong(strNoTcpRetryInterval);
                    	// Hours to milliseconds: "6" becomes 21600000, the default.
                    	settingMap.put(NO_TCP_RETRY_INTERVAL, noTcpRetryInterval * 60 * 60 * 1000);
                    }
                    
                    k = ENABLE_SESSION_ID;
                    String strEnableSessionId = (String) (body.get(k));
                    if (strEnableSessionId != null){
                    	long enableSessionId = Long.parseLong(strEnableSessionId);
                    	// A flag stored as parsed; the constructor default is 1.
                    	settingMap.put(ENABLE_SESSION_ID, enableSessionId);
                    }
                    
                    k = IP_NO_PMTU_DISC;
                    String strIPNoPMTUDISC = (String) (body.get(k));
                    if (strIPNoPMTUDISC != null){
                    	long ipNoPmtuDisc = Long.parseLong(strIPNoPMTUDISC);
                    	settingMap.put(IP_NO_PMTU_DISC, ipNoPmtuDisc);
                    }
                    
                    k = CLEAR_EXPIRE_OPERATOR;
                    String strExpireTime = (String) (body.get(k));
                    if (strExpireTime != null){
                    	long expireTime = Long.parseLong(strExpireTime);
                    	// Days to milliseconds: "30" becomes 30 * 24 * 60 * 60 * 1000 =
                    	// 2592000000, the default.
                    	settingMap.put(CLEAR_EXPIRE_OPERATOR, expireTime * 24 * 60 * 60 * 1000);
                    }
                    
                    k = SOCKET_MAX_SEG;
                    String strSocketMaxSeg = (String) (body.get(k));
                    if (strSocketMaxSeg != null){
                        // Stored as the raw '|'-separated string, with no parsing.
                        settingObjMap.put(SOCKET_MAX_SEG, strSocketMaxSeg);
                    }
                    
                    k = ENABLE_WAKELOCK_DELAY;
                    String strEnableWakeLockDelay = (String) (body.get(k));
                    if (strEnableWakeLockDelay != null){
                    	long enableWakeLockDelay = Long.parseLong(strEnableWakeLockDelay);
                    	// A flag stored as parsed; the default is 0.
                    	settingMap.put(ENABLE_WAKELOCK_DELAY, enableWakeLockDelay);
                    }
                    
                    // Read without setting k; any non-null String replaces the server default.
                    String temp = (String) body.get(REPORT_LOG_SERVER);
                    if (temp != null)
                    	settingObjMap.put(REPORT_LOG_SERVER,temp);
                    
                    // Replaces the whole '|'-separated string; its fields are not checked here.
                    temp = (String) body.get(IP_SCORE_ENABLE);
                    if (temp != null)
                    	settingObjMap.put(IP_SCORE_ENABLE,temp);
                    
                    k = REQUEST_NUMBER_THRESHOLD;
                    String strRequestNumberThreshold= (String) (body.get(k));
                    if (strRequestNumberThreshold != null){
                    	long requestNumberThreshold= Long.parseLong(strRequestNumberThreshold);
                    	// The three IP score numbers are stored as parsed, with no conversion.
                    	settingMap.put(REQUEST_NUMBER_THRESHOLD, requestNumberThreshold);
                    }
                    
                    k = UNQUALIFIED_REQUEST_RATIO;
                    String strUnqualifiedRequestRatio= (String) (body.get(k));
                    if (strUnqualifiedRequestRatio != null){
                    	long unqualifiedRequestRatio= Long.parseLong(strUnqualifiedRequestRatio);
                    	settingMap.put(UNQUALIFIED_REQUEST_RATIO, unqualifiedRequestRatio);
                    }
                    
                    k = ECHO_REQUEST_SIZE;
                    String strEchoRequestThreshold= (String) (body.get(k));
                    if (strEchoRequestThreshold != null){
                    	long echoRequestThreshold= Long.parseLong(strEchoRequestThreshold);
                    	settingMap.put(ECHO_REQUEST_SIZE, echoRequestThreshold);
                    }
                    
                    

                }
            }

            mainKey = TRACE_LOG;
            // This section is applied whether or not WNS_SETTINGS was present, as long as no
            // earlier value failed.
            if (config != null && config.containsKey(mainKey))
            {
                Map<String, Object> body = null;
                body = (Map<String, Object>)config.get(mainKey);
                if (body != null && !body.isEmpty())
                {
                    k = ENABLE_LOG;
                    String strEnableLog = null;
                    strEnableLog = (String)(body.get(k));
                    if (strEnableLog != null)
                    {
                        // Kept as a boxed Long, so the comparison below goes through longValue()
                        // rather than comparing object references.
                        Long enableFileLog = Long.parseLong(strEnableLog);
                        settingMap.put(ENABLE_LOG, enableFileLog);
                        // Only the value 1 turns file logging on. Any other number, such as 0 or
                        // 2, is stored and turns it off.
                        if (enableFileLog.longValue() == 1)
                        {
                            // LOG_LEVEL is looked up only in this branch, so a level sent together
                            // with a disabled log is ignored.
                            k = LOG_LEVEL;
                            String strLogleLevel = null;
                            strLogleLevel = (String)(body.get(k));
                            // The raw level is stored even when it is outside 0 to 3. In that case
                            // the switch below leaves the mask at its starting value. Without a
                            // level, the one already stored is kept.
                            long iLogLevel = strLogleLevel != null ? Long.parseLong(strLogleLevel) : getLong(LOG_LEVEL, 3);
                            settingMap.put(LOG_LEVEL, iLogLevel);
                            
                            // With no WnsLog instance, the new values are still stored, but the
                            // tracer is not changed.
                            if (WnsLog.getInstance() != null)
                            {
                                WnsLog.getInstance().setFileTracerEnabled(true);
                                int level = 0x3f; // 111111 表示没有日志的开关
                                // The level is narrowed to int. Each step up clears one more bit
                                // of the mask, so 0 gives 0x30 and 3 gives 0x3e.
                                switch ((int)iLogLevel)
                                {
                                    case 0:
                                    {
                                        level = 0x30; // 110000 开启error日志
                                        break;
                                    }
                                    case 1:
                                    {
                                        level = 0x38; // 111000 开启error, warning日志
                                        break;
                                    }
                                    case 2:
                                    {
                                        level = 0x3c; // 111100 开启error, warning, info
                                        break;
                                    }
                                    case 3:
                                    {
                                        level = 0x3e; // 111110 开启error, warning, info, develop
                                        break;
                                    }
                                }
                                // The resulting mask is applied as a whole, replacing the previous
                                // file trace level.
                                WnsTracer.setFileTraceLevel(level);
                            }
                        }
                        else 
                        {
                            // Only file tracing is switched off; the stored LOG_LEVEL is left as
                            // it was.
                            if (WnsLog.getInstance() != null)
                            {
                                WnsLog.getInstance().setFileTracerEnabled(false);
                            }
                        }
                    }
                }
            }
            
            // Both values in this section arrive in seconds and are stored in milliseconds.
            mainKey = REPORT_SETTING;
            if (config != null && config.containsKey(mainKey))
            {
                Map<String, Object> body = null;
                body = (Map<String, Object>)config.get(mainKey);
                if (body != null && !body.isEmpty())
                {
                    k = SPEED_TEST_SUCCESS_INTERVAL;
                    String trace_sucInterval = null;
                    trace_sucInterval = (String)(body.get(k));
                    if (trace_sucInterval != null)
                    {
                        long time = Long.parseLong(trace_sucInterval);
                        // "86400" becomes 86400000 ms, one day, which is the default.
                        settingMap.put(SPEED_TEST_SUCCESS_INTERVAL, time * 1000);
                    }
                    
                    k = SPEED_TEST_FAIL_INTERVAL;
                    trace_sucInterval = null;
                    trace_sucInterval = (String)(body.get(k));
                    if (trace_sucInterval != null)
                    {
                        long time = Long.parseLong(trace_sucInterval);
                        // "3600" becomes 3600000 ms, one hour, which is the default.
                        settingMap.put(SPEED_TEST_FAIL_INTERVAL, time * 1000);
                    }
                    
                }
            }
            
            // Last section; it holds two expiry times and two message texts.
            mainKey = LOGIN_STATE;
            if (config != null && config.containsKey(mainKey))
            {
                Map<String, Object> body = null;
                body = (Map<String, Object>)config.get(mainKey);
                if (body != null && !body.isEmpty()) 
                {
                    k = STATE_EXPIRE_TIME_QQ;
                    String stateExpireTimeQQ = (String) (body.get(k));
                    if (stateExpireTimeQQ != null){
                        long time = Long.parseLong(stateExpireTimeQQ);
                        // Seconds to milliseconds. These keys have no default, so a reader sees
                        // its own default until this runs.
                        settingMap.put(STATE_EXPIRE_TIME_QQ, time * 1000);
                    }
                    
                    k = STATE_EXPIRE_TIME_WECHAT;
                    String stateExpireTimeWeChat = (String) (body.get(k));
                    if (stateExpireTimeWeChat != null){
                        long time = Long.parseLong(stateExpireTimeWeChat);
                        settingMap.put(STATE_EXPIRE_TIME_WECHAT, time * 1000);
                    }
                    
                    k = EXPIRE_TIME_MSG;
                    String expireMsg = (String) (body.get(k));
                    if (expireMsg != null){
                        // The message text replaces the default Chinese text as given; it is not
                        // checked.
                        settingObjMap.put((EXPIRE_TIME_MSG), expireMsg);
                    }
                    
                    k = RELOGIN_MSG;
                    String reLoginMsg = (String) (body.get(RELOGIN_MSG));
                    if (reLoginMsg != null){
                        settingObjMap.put((RELOGIN_MSG), reLoginMsg);
                    }
                }
            }
            
            
        }
        catch (NumberFormatException e)
        {
            // The message does not name the failing key, and the exception is swallowed, so the
            // caller cannot tell that the update stopped partway.
            WnsLog.e(TAG, "NumberFormatException fail!");
            
        }
        catch (Exception e)
        {
            // Catches ClassCastException from non-String values and any other runtime failure; the
            // result is the same partial update as above.
            WnsLog.e(TAG, "Exception fail!");
        }
    }
    
    /**
     * 获取long型配置值。
     * @param mainKey 关键字符串
     * @param defaultLong 未找到时的默认值
     * @return 返回long型值。
     */
    public long getLong(String mainKey, long defaultLong) {
        // Checked first because ConcurrentHashMap.get throws NullPointerException for a null key.
        if (mainKey == null || mainKey.length() == 0) {
            return defaultLong;
        }
        Long re = null;
        // The containsKey test plus the null check on re mean that a missing key always yields
        // defaultLong.
        if (settingMap != null && settingMap.containsKey(mainKey)) {
            re = settingMap.get(mainKey);
        }
        return re != null ? re.longValue() : defaultLong;
    }

    /**
     * Uses 0 as the fallback, so an absent key such as WIFI_AUTH_DETECT_SWITCH cannot be told
     * apart from a stored 0.
     */
    @Deprecated
    public long getLong(String mainKey) {
        return getLong(mainKey, 0l);
    }

    /**
     * Callers must cast the result; every value this class puts in settingObjMap is a String.
     */
    public Object getObject(String key, Object defaultOjb) {
        // A null or empty key returns the default before the map is touched, which also avoids
        // ConcurrentHashMap's NullPointerException on a null key.
        if (key == null || key.length() == 0 || settingObjMap == null) {
            return defaultOjb;
        }
        // The default is returned only when the key has never been put in the map.
        return settingObjMap.containsKey(key) ? settingObjMap.get(key) : defaultOjb;
    }

}
