/*
 * Measures TCP round-trip latency to a few candidate WNS servers and, when one is clearly faster,
 * stores it as the recent server for the current network. start picks at most one address per
 * operator index, plus the stored recent server. A pooled thread then runs testServer on each
 * entry in turn with a fresh echo packet; testServer writes connect, write and read times and a
 * result code into that entry. The run compares the totals, updates the RecentlyServerDataBase
 * record keyed by getKey, and reports the outcome through statistic. start writes mUin,
 * mRecentlyIP and mRencentlyPort, and the worker thread reads them later.
 */
package com.tencent.wns.speedtest;

import com.tencent.base.data.Convert;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.IpInfo;
import com.tencent.wns.data.protocol.EchoRequest;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_SERVICE.WnsReportTestIpInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsSpeedLatencyInfo;
import com.tencent.wns.session.RecentlyServerData;
import com.tencent.wns.session.RecentlyServerDataBase;
import com.tencent.wns.session.ServerProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过客户端的测速获取并存储一个当前最优的服务器ip用于缺省情况下的链接
 */
public class ScoreTest {

    private final static String TAG = "ScoreTest";

    private long mUin = 0;
    /**
     * Connect timeout in milliseconds. Added to the read timeout, it also seeds the minimum in
     * start at 50000 ms, so any successful entry beats that starting value.
     */
    private long testSpeedConnTime = 30 * 1000;
    /**
     * Read timeout in ms, set as SO_TIMEOUT after connecting; a stalled read ends in
     * SocketTimeoutException.
     */
    private long testSpeedReqTimeOut = 20 * 1000;
    /**
     * Cap on the packet length advertised in a reply header (10 MiB). A larger value ends the test
     * with HSCode_ErrContentLen before any buffer is allocated.
     */
    private long maxPacketSize = 10 * 1024 * 1024;
    /**
     * The reply header is 8 bytes: a 4-byte tag checked by isWNSHead, then a 4-byte length read
     * from offset WNS_HEAD_LENGTH.
     */
    private int HEADER_LENGTH = 8;
    private int WNS_HEAD_LENGTH = 4;
    /**
     * Limit on read calls in testServer. The counter is checked before it is incremented and
     * carries over from the header loop into the body loop, so at most four reads are accepted for
     * header and body together.
     */
    private int SOCKET_REWRITE_TIMES = 3;

    private int SOCKET_RECV_BUFFER = 100 * 1024;
    private int SOCKET_SEND_BUFFER = 100 * 1024;

    /**
     * Result codes stored in each entry's retCmd; only HSCode_TCP_SUCC lets an entry be chosen in
     * start.
     */
    private final static short HSCode_WriteError = -1001;
    private final static short HSCode_ReadError = -1002;
    private final static short HSCode_ConnTimeout = -1003;
    private final static short HSCode_NotHttp = -1004;
    private final static short HSCode_ErrContentLen = -1005;
    private final static short HSCode_HandleStreamErr = -1006;
    private final static short HSCode_UrlError = -1007;
    private final static short HSCode_TCP_SUCC = 1;

    private final static short HSCode_HTTP_SUCC = 2;
    private final static short HSCode_UNKNOWN = 0;

    /**
     * Address and port of the stored recent server, filled by start and used as the fallback
     * choice and in the report; the port stays 80 when no profile is stored.
     */
    private String mRecentlyIP = "";
    private short mRencentlyPort = 80;

    /**
     * Picks the storage key for the current network: the APN name on mobile, the Wi-Fi BSSID, or a
     * fixed string on Ethernet. Any other network type gives null, and an all-zero BSSID is also
     * turned into null, so callers neither read nor save.
     */
    private String getKey() {
        String key = null;
        if (NetworkDash.isMobile()) {
            key = NetworkDash.getApnName();
        } else if (NetworkDash.isWifi()) {
            key = WifiDash.getBSSID();
        } else if (NetworkDash.isEthernet()) {
            key = "ethernet";
        } else {
            WnsLog.i(TAG, "Network(" + NetworkDash.getType() + ") is unkown,so donot save recently IP");
        }

        if ("00:00:00:00:00:00".equals(key)) {
            key = null;
        }

        return key;
    }

    public void start(long uin) {
        mUin = uin;
        final ArrayList<WnsReportTestIpInfo> listReportTestIpInfo = new ArrayList<>();

        // hasOperator has one flag per operator index 0 to 3, so only the first IP seen for each
        // of those operators is tested; entries with a larger operator value are skipped.
        List<IpInfo> ipList = ConfigManager.getInstance().getIpInfoManager().getOptimumIPList();
        boolean[] hasOperator = new boolean[4];
        for (IpInfo ipInfo : ipList) {
            if (ipInfo.operator < hasOperator.length && !hasOperator[ipInfo.operator]) {
                hasOperator[ipInfo.operator] = true;

                WnsReportTestIpInfo testIpInfo = new WnsReportTestIpInfo();
                // Each entry starts as HSCode_UNKNOWN with zero latencies, so an entry that fails
                // early never counts as a success.
                testIpInfo.setRetCmd(HSCode_UNKNOWN);

                byte[] ip = Convert.strToIPv4(ipInfo.getIp());
                testIpInfo.setIp(Convert.bytesToInt(ip));
                testIpInfo.setPort((short) ipInfo.getPort());
                testIpInfo.latencyInfo = new WnsSpeedLatencyInfo(0l, 0l, 0l, 0l);
                listReportTestIpInfo.add(testIpInfo);
            }
        }

        // Without a key nothing is tested or reported, because the worker is only started in the
        // else branch.
        String key = getKey();
        if (key == null) {
            WnsLog.e(TAG, "get RecentlyServerProfile key == null!!!");
        } else {
            WnsLog.i(TAG, "get RecentlyServerProfile key = " + key);
            RecentlyServerDataBase recentlyServerDB = new RecentlyServerDataBase();
            RecentlyServerData data = recentlyServerDB.getData(key);

            ServerProfile recentlyTcpServerProfile = null;
            if (data != null) {
                recentlyTcpServerProfile = data.getRecentlyTcpServerProfile();
            }

            // The stored server is appended only when its address is not already among the
            // operator picks, so it is tested once and its time can be compared with the others.
            if (recentlyTcpServerProfile != null) {
                mRecentlyIP = recentlyTcpServerProfile.getServerIP();
                int recentlyIP = Convert.bytesToInt(Convert.strToIPv4(mRecentlyIP));
                mRencentlyPort = (short) recentlyTcpServerProfile.getServerPort();
                boolean bFind = false;
                for (WnsReportTestIpInfo ipinfo : listReportTestIpInfo) {
                    if (null == ipinfo) {
                        continue;
                    }

                    if (ipinfo.ip == recentlyIP) {
                        bFind = true;
                        break;
                    }
                }

                if (!bFind) {
                    WnsReportTestIpInfo testIpInfo = new WnsReportTestIpInfo();
                    testIpInfo.setRetCmd(HSCode_UNKNOWN);
                    testIpInfo.setIp(recentlyIP);
                    testIpInfo.setPort(mRencentlyPort);
                    testIpInfo.latencyInfo = new WnsSpeedLatencyInfo(0l, 0l, 0l, 0l);
                    listReportTestIpInfo.add(testIpInfo);
                }
            }

            // Probing runs on a pool thread because each test can block for up to the connect plus
            // read timeouts; entries are tested one after another.
            WnsThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    WnsLog.w(TAG, "ScoreTest begin size = " + listReportTestIpInfo.size());
                    for (WnsReportTestIpInfo info : listReportTestIpInfo) {
                        try {
                            testServer(info, buildEchoPackage());
                        } catch (Exception e) {
                            WnsLog.w(TAG, "speed test fail");
                        }
                    }

                    String detail = "scrore test result : ";
                    int i = 0;
                    // If no entry succeeds, minTimecost stays at 50000 and the stored server
                    // remains the nominal choice.
                    long minTimecost = testSpeedConnTime + testSpeedReqTimeOut;
                    String minTimecostIP = mRecentlyIP;
                    short minTimecostPort = mRencentlyPort;
                    long rencentlyTimecost = 0l;
                    for (WnsReportTestIpInfo info : listReportTestIpInfo) {
                        ++i;
                        // Downstream is measured from the start of reading, so it already includes
                        // the header wait recorded in accepy; the sum is connect + write + full
                        // read.
                        long timecost = info.getLatencyInfo().getConect() + info.getLatencyInfo().getUpstream() + info.getLatencyInfo().getDownstram();
                        detail += "NO." + i + ": ip = " + Convert.intToIPv4_Reverse(info.ip) + ",port = " + info.port + ",timecost = " + timecost + "ms;";
                        // Only successful entries compete. rencentlyTimecost stays 0 when the
                        // stored server failed or was not tested, which makes cost negative below
                        // and prevents any change.
                        if (info.getRetCmd() == HSCode_TCP_SUCC) {
                            if (timecost < minTimecost) {
                                minTimecost = timecost;
                                minTimecostIP = Convert.intToIPv4_Reverse(info.ip);
                                minTimecostPort = info.port;
                            }
                            String testIP = Convert.intToIPv4_Reverse(info.ip);
                            if (mRecentlyIP.equals(testIP)) {
                                rencentlyTimecost = timecost;
                            }
                        }
                    }

                    // A switch is saved only when the stored server is more than 100 ms slower
                    // than the best. For example, 350 ms against 200 ms gives 150 and saves the
                    // faster address, while 280 against 200 gives 80 and keeps the old one.
                    long cost = rencentlyTimecost - minTimecost;
                    boolean isChange = false;
                    if (cost > 100l) {
                        // The key is read again here; if it is null, the run returns without
                        // reporting.
                        String key = getKey();
                        if (key == null) {
                            WnsLog.e(TAG, "save RecentlyServerProfile key == null!!!");
                            return;
                        } else {
                            WnsLog.i(TAG, "save RecentlyServerProfile key = " + key);
                        }
                        RecentlyServerDataBase recentlyServerDB = new RecentlyServerDataBase();
                        RecentlyServerData data = recentlyServerDB.getData(key);

                        // Only an existing record that has a TCP profile is updated; nothing new
                        // is created, so otherwise isChange stays false.
                        if (data != null) {
                            ServerProfile recentlyTcpServerProfile = data.getRecentlyTcpServerProfile();
                            if (recentlyTcpServerProfile != null) {
                                recentlyTcpServerProfile.setServerIP(minTimecostIP);
                                recentlyTcpServerProfile.setmServerPort(minTimecostPort);
                                recentlyTcpServerProfile.setServerType(8);
                                data.setRecentlyTcpServerProfile(recentlyTcpServerProfile);
                                recentlyServerDB.setData(key, data);
                                isChange = true;
                            }
                        }
                    }

                    statistic(isChange, detail);
                    WnsLog.w(TAG, "ScoreTest end and report " + detail);
                }
            });
        }
    }

    /**
     * Connects to one server, sends the echo packet and reads one complete reply, storing timings
     * and a result code in info; it returns true only when the whole reply arrives. currentState
     * tracks the stage reached, so handleError can tell from a generic socket or I/O exception
     * whether connect, write or read failed.
     */
    private boolean testServer(WnsReportTestIpInfo info, byte[] ping) {
        SpeedTest.TestState currentState = SpeedTest.TestState.UNKNOW;
        Socket socket = new Socket();

        try {
            if (ping == null)
                return false;

            InetSocketAddress socketAddress;
            String ip = Convert.IPv4ToStr(Convert.intToBytes(info.ip));
            WnsLog.i(TAG, "score test IP = " + ip + " port = " + info.port);
            long connectBegin = System.currentTimeMillis();
            // A nonzero ip is used directly once its dotted form passes isIpFormat. A zero ip
            // resolves info.domain instead, and a failed lookup gives HSCode_UrlError.
            if (info.ip != 0) {
                if(!isIpFormat(ip)){
                    return false;
                }
                socketAddress = new InetSocketAddress(InetAddress.getByAddress(Convert.intToBytes(info.ip)), info.port);
            } else {
                socketAddress = new InetSocketAddress(InetAddress.getByName(info.domain), info.port);
            }

            currentState = SpeedTest.TestState.CONNECT;
            socket.connect(socketAddress, (int) testSpeedConnTime);
            long connect = System.currentTimeMillis();
            // Timed from before the address was built, so for a domain this also includes the
            // lookup.
            info.latencyInfo.conect = connect - connectBegin;

            socket.setSoTimeout((int) testSpeedReqTimeOut);

            OutputStream os = socket.getOutputStream();
            currentState = SpeedTest.TestState.WRITE;
            long writeBegin = System.currentTimeMillis();
            os.write(ping);
            os.flush();
            
            long upStream = System.currentTimeMillis();
            info.latencyInfo.upstream = upStream - writeBegin;

            byte[] headerBuffer = new byte[HEADER_LENGTH];
            InputStream is = socket.getInputStream();
            int ret = 0;
            int i = 0;
            int headLength = 0;
            long readBegin = System.currentTimeMillis();
            // read may return fewer bytes than requested, so the loop keeps filling from
            // headLength until all 8 header bytes are in; a negative return means the peer closed
            // the stream.
            do {
                currentState = SpeedTest.TestState.READ;
                ret = is.read(headerBuffer, headLength, HEADER_LENGTH - headLength);
                long accepy = System.currentTimeMillis();
                info.latencyInfo.accepy = accepy - readBegin;
                if (ret < 0 || i > SOCKET_REWRITE_TIMES) {
                    WnsLog.e(TAG, "handleRead read package length = " + ret);
                    info.setRetCmd(HSCode_ReadError);
                    return false;
                }
                i++;
                headLength += ret;

            } while (headLength < HEADER_LENGTH);
            if (!isWNSHead(headerBuffer)) {
                info.setRetCmd(HSCode_ReadError);
                return false;
            }

            // The length counts the whole packet, header included. The header is copied to the
            // front of totalBuffer and reading resumes at headLength until bodySize bytes are
            // held; for example, 108 means 100 more bytes after the header.
            int bodySize = Convert.bytesToInt(headerBuffer, WNS_HEAD_LENGTH);
            if (bodySize > maxPacketSize) {
                info.setRetCmd(HSCode_ErrContentLen);
                return false;
            }

            byte[] totalBuffer = new byte[bodySize];

            System.arraycopy(headerBuffer, 0, totalBuffer, 0, headLength);
            do {
                ret = is.read(totalBuffer, headLength, bodySize - headLength);
                if (ret < 0 || i > SOCKET_REWRITE_TIMES) {
                    WnsLog.e(TAG, "handleRead read package length = " + ret);
                    info.setRetCmd(HSCode_ReadError);
                    return false;
                }
                i++;
                headLength += ret;

            } while (headLength < bodySize);

            long downStream = System.currentTimeMillis();
            info.latencyInfo.downstram = downStream - readBegin;

            // Setting socket to null after closing keeps the finally block from closing it a
            // second time.
            info.setRetCmd(HSCode_TCP_SUCC);

            socket.close();
            socket = null;

        } catch (UnknownHostException e) {
            info.setRetCmd(HSCode_UrlError);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
            return false;
        } catch (SocketTimeoutException e) {
            info.setRetCmd(HSCode_ConnTimeout);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
            return false;
        } catch (SocketException e) {
            handleError(info, currentState);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
            return false;
        } catch (IOException e) {
            handleError(info, currentState);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
            return false;
        } catch (Exception e) {
            info.setRetCmd(HSCode_UNKNOWN);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
            return false;
        } catch (OutOfMemoryError e) {
            info.setRetCmd(HSCode_ReadError);
            WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + info.port, e);
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    WnsLog.e(TAG, "close socket fail", e);
                }
            }
        }

        return true;
    }

    /**
     * Builds the echo request for the current uin; its size comes from the IPScoreEchoRequestSize
     * setting, 1000 by default.
     */
    private byte[] buildEchoPackage() {
        int bufSize = (int) ConfigManager.getInstance().getSetting().getLong("IPScoreEchoRequestSize", 1000l);
        EchoRequest request = new EchoRequest(mUin, bufSize);
        return request.executeRequest(0l, true);
    }

    public  boolean isIpFormat(String param){
        String reg = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        return param.matches(reg);
    }

    /**
     * Compares the first four header bytes, upper-cased, with W, N, S and a zero byte, so a
     * lowercase tag is also accepted.
     */
    private boolean isWNSHead(final byte[] head) {
        String temp = new String(head);
        temp = temp.substring(0, 4);
        String UpperCase = temp.toUpperCase();
        return head != null && UpperCase.charAt(0) == 'W' && UpperCase.charAt(1) == 'N' && UpperCase.charAt(2) == 'S' && UpperCase.charAt(3) == '\0';
    }

    /**
     * Maps the stage reached in testServer to a result code for exceptions that carry no further
     * detail; a failure while connecting counts as a connect timeout.
     */
    private void handleError(WnsReportTestIpInfo info, SpeedTest.TestState currentState) {
        switch (currentState) {
            case CONNECT:
                info.setRetCmd(HSCode_ConnTimeout);
                break;
            case WRITE:
                info.setRetCmd(HSCode_WriteError);
                break;
            case READ:
                info.setRetCmd(HSCode_ReadError);
                break;
            default:
                info.setRetCmd(HSCode_UNKNOWN);
                break;
        }
    }

    /**
     * Sends one report per completed run with the stored server, the uin, the per-server detail
     * text, and an error code that is nonzero only when a faster server was saved. forceDeliver
     * and flush push the report out immediately.
     */
    private void statistic(boolean isChange, String detail) {
        int errCode = 0;
        if (isChange) {
            errCode = 571;
        }
        Statistic statisticData = AccessCollector.getInstance().create();
        statisticData.setValue(10, "wns.internal.iptest");
        statisticData.setValue(15, mRecentlyIP);
        statisticData.setValue(16, mRencentlyPort);
        statisticData.setValue(9, mUin);
        statisticData.setValue(11, errCode);
        statisticData.setValue(17, detail);
        AccessCollector.getInstance().collect(statisticData);
        AccessCollector.getInstance().forceDeliver();
        AccessCollector.getInstance().flush();
    }
}
