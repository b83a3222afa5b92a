/*
 * Collects and reports timing and outcome statistics for opening a network session.
 * startOpenSessionStatistic resets the shared counters and detail text and schedules message 11 on
 * the caller's handler 30000 ms later. The two update methods then append one numbered line per
 * failed or successful attempt, and record the first success cost and the first DNS wait. A stop
 * method or the timeout method turns this into "wns.internal.opensession" and
 * "wns.internal.opensession.time" records for AccessCollector. The crossopr and exit-power-saving
 * methods build one record each and do not touch the shared state.
 */
package com.tencent.wns.session;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.network.DomainManager;
import com.tencent.wns.service.WnsGlobal;

import java.io.IOException;
import java.util.List;

public class SessionStatstic {
    /**
     * Milliseconds; the same value delays the timeout message and bounds which successful openings
     * also get a ".time" record.
     */
    private static final int CHECK_OPEN_SESSION_TIMEOUT = 30000;
    private static SessionStatstic sSessionStatstic = null;
    /**
     * Attempt counter since the last start; it numbers the "No.N" entries and is shared by both
     * update methods.
     */
    private int nRetryTimes = 0;
    /**
     * Wall-clock start from System.currentTimeMillis, so durations built from it can shift if the
     * device clock changes.
     */
    private long mOpenSessionTime = 0;
    private String mOpenSessionDetail = null;
    /**
     * Cost of the first successful attempt; it is kept once nonzero, and the three-argument stop
     * method reports it as the total time.
     */
    private long mFirstOpenSessionSucTimecost = 0;
    /**
     * DNS wait of the first attempt that qualifies; it is written only while still zero.
     */
    private long mFirstDnsTImecost = 0;
    private static final String TAG = "SessionStatstic";
    /**
     * Indexed by the failure reason, so reason 1 gives "handshake fail".
     */
    private static final String[] mReasonMsgList = {"connect fail", "handshake fail", "wrong package"};

    /**
     * Creates the single shared instance on first call.
     */
    public static synchronized SessionStatstic Instance() {
        if (sSessionStatstic == null) {
            sSessionStatstic = new SessionStatstic();
        }
        return sSessionStatstic;
    }

    /**
     * Reports a switch from one server to another with result 0; the recorded IP and port are
     * those of the old server.
     */
    public void crossoprStatistic(ServerProfile curSp, ServerProfile nextSp, long loginUin) {
        if (curSp == null || nextSp == null) {
            return;
        }
        String detail = "old server is " + curSp + ",new server is" + nextSp;
        Statistic statistic = AccessCollector.getInstance().create();
        statistic.setValue(10, "wns.internal.crossopr");
        statistic.setValue(15, DomainManager.Instance().queryDomainIP(curSp.getServerIP()));
        statistic.setValue(16, curSp.getServerPort());
        statistic.setValue(9, loginUin);
        statistic.setValue(11, 0);
        statistic.setValue(17, detail);
        AccessCollector.getInstance().collect(statistic);
        // Unlike the other reports, which only collect, this one asks the collector to deliver and
        // flush at once.
        AccessCollector.getInstance().forceDeliver();
        AccessCollector.getInstance().flush();
    }

    /**
     * timeStamp must come from SystemClock.elapsedRealtime, because the cost is computed on that
     * clock; a null session reports an empty IP and port 0.
     */
    public void exitPowerSavingStatistic(int errorCode, Session session, long loginUIN, long timeStamp) {
        String serverIp = "";
        int serverPort = 0;
        if (session != null) {
            ServerProfile serverProfile = session.getServerProfile();
            if (serverProfile != null) {
                serverIp = serverProfile.getServerIP();
                serverPort = serverProfile.getServerPort();
            }
        }
        long timeCost = SystemClock.elapsedRealtime() - timeStamp;
        String detail = "wrong error code";
        // Only 551, 552 and 553 get a description; any other code keeps "wrong error code" but is
        // still reported as given.
        switch (errorCode) {
            case 551:
                detail = "old session is available";
                break;
            case 552:
                detail = "new session is available";
                break;
            case 553:
                detail = "old session is unavailable";
                break;
        }
        Statistic statistic = AccessCollector.getInstance().create();
        statistic.setValue(10, "wns.internal.exitpowersaving");
        statistic.setValue(15, DomainManager.Instance().queryDomainIP(serverIp));
        statistic.setValue(16, serverPort);
        statistic.setValue(9, loginUIN);
        statistic.setValue(12, timeCost);
        statistic.setValue(11, errorCode);
        statistic.setValue(17, detail);
        AccessCollector.getInstance().collect(statistic);
        WnsLog.w(TAG, "exitPowerSavingStatistic:" + detail + ",timeCost = " + timeCost + "ms");
    }

    /**
     * Must run before the update and stop methods, because it zeroes the counters they accumulate
     * into and sets the start time.
     */
    public void startOpenSessionStatistic(Handler timeoutCheckHandler) {
        this.nRetryTimes = 0;
        this.mOpenSessionTime = System.currentTimeMillis();
        this.mOpenSessionDetail = "";
        this.mFirstOpenSessionSucTimecost = 0L;
        this.mFirstDnsTImecost = 0L;
        // Clearing first leaves exactly one timeout message pending, even when a new opening
        // starts before the previous one ends.
        timeoutCheckHandler.removeMessages(11);
        timeoutCheckHandler.sendEmptyMessageDelayed(11, CHECK_OPEN_SESSION_TIMEOUT);
    }

    /**
     * Records a failed attempt; the reason picks the message from mReasonMsgList.
     */
    public void updateOpenSessionStatistic(Session session, int nReason) {
        // Reasons above 2 would overrun the three-entry message list, so they are dropped without
        // counting an attempt.
        if (session == null || nReason > 2) {
            return;
        }
        ServerProfile serverProfile = session.getServerProfile();
        long openSessionTimecost = session.getOpenSessionTimecost();
        // Only a server of type 4 supplies the DNS time here; a zero reading leaves the field open
        // for a later attempt.
        if (serverProfile != null && serverProfile.getServerType() == 4 && this.mFirstDnsTImecost == 0) {
            this.mFirstDnsTImecost = session.getDnsWaitTime();
        }
        this.nRetryTimes++;
        if (this.mOpenSessionDetail == null) {
            this.mOpenSessionDetail = "";
        }
        // Each entry ends with "|\n", so several attempts build up as separate lines, for example
        // "No.2:...;succ = 0,msg = connect fail;...".
        this.mOpenSessionDetail += "No." + this.nRetryTimes + ":" + serverProfile + ",apn = " + NetworkDash.getApnNameOrWifiOrEthernet() + ";timecost:" + openSessionTimecost + "ms;succ = 0,msg = " + mReasonMsgList[nReason] + ";Network available = " + NetworkDash.isAvailable() + "|\n";
    }

    /**
     * Records a successful attempt; unlike the failure variant, it takes the DNS time only when
     * the server IP is one of the two named hosts.
     */
    public void updateOpenSessionStatstic(Session session) {
        if (session == null) {
            return;
        }
        this.nRetryTimes++;
        long timecost = session.getOpenSessionTimecost();
        // Only the earliest success is kept, so a second success after 900 ms does not replace a
        // first one of 400 ms.
        if (this.mFirstOpenSessionSucTimecost == 0) {
            this.mFirstOpenSessionSucTimecost = timecost;
        }
        ServerProfile sp = session.getServerProfile();
        if (sp != null && ("wns.qq.com".equals(sp.getServerIP()) || "wns.wnsqzonebk.com".equals(sp.getServerIP())) && this.mFirstDnsTImecost == 0) {
            this.mFirstDnsTImecost = session.getDnsWaitTime();
        }
        if (this.mOpenSessionDetail == null) {
            this.mOpenSessionDetail = "";
        }
        this.mOpenSessionDetail += "No." + this.nRetryTimes + ":" + sp + ",APN = " + NetworkDash.getApnNameOrWifiOrEthernet() + "; timecost:" + timecost + "ms;succ = 1;Network available = " + NetworkDash.isAvailable() + "|\n";
    }

    /**
     * Reports an opening that went past the limit with result -1; the detail holds whatever
     * attempts were recorded so far.
     */
    public void openSessionTimeoutStatisic(Handler timeoutCheckHandler, List<Session> trySessionList) {
        // Measured from the start time, so this is the real elapsed time rather than the first
        // success cost.
        long timeCost = System.currentTimeMillis() - this.mOpenSessionTime;
        // Removes any pending timeout message.
        timeoutCheckHandler.removeMessages(11);
        Statistic statistic = AccessCollector.getInstance().create();
        statistic.setValue(10, "wns.internal.opensession.time");
        String ip = "";
        int port = 0;
        // Only the first tried session gives the IP and port; an empty or null list reports an
        // empty IP and port 0.
        if (trySessionList != null && trySessionList.size() > 0) {
            Session session = trySessionList.get(0);
            ServerProfile sp = session.getServerProfile();
            if (sp != null) {
                ip = sp.getServerIP();
                port = sp.getServerPort();
            }
        }
        statistic.setValue(15, DomainManager.Instance().queryDomainIP(ip));
        statistic.setValue(16, port);
        statistic.setValue(12, timeCost);
        statistic.setValue(11, -1);
        statistic.setValue(17, this.mOpenSessionDetail);
        AccessCollector.getInstance().collect(statistic);
        WnsLog.w(TAG, "open Session timecost(" + timeCost + "ms) is more than 30000ms," + this.mOpenSessionDetail);
    }

    /**
     * Final report after success when no result code is passed; it always sends
     * "wns.internal.opensession".
     */
    public void stopOpenSessionStatisic(ServerProfile sp, long loginUIN, Handler timeoutCheckHandler) {
        if (this.mOpenSessionDetail == null) {
            this.mOpenSessionDetail = "";
        }
        // The total time is the first success cost, not the time since start; with no recorded
        // success it is 0, which still counts as under the limit below.
        long timeCost = this.mFirstOpenSessionSucTimecost;
        String ip = "";
        int port = 0;
        if (sp != null) {
            ip = sp.getServerIP();
            port = sp.getServerPort();
        }
        // Prefixes the report with the DNS time and the current link: signal level on mobile,
        // Wi-Fi info on Wi-Fi, or a plain ethernet tag.
        String baseInfo = "dnstime:" + this.mFirstDnsTImecost + "ms";
        if (NetworkDash.isMobile()) {
            baseInfo += "|signalStrength = " + NetworkDash.getCellLevel();
        } else if (NetworkDash.isWifi()) {
            baseInfo += "|wifi = " + WifiDash.getWifiInfo();
        } else if (NetworkDash.isEthernet()) {
            baseInfo += "|ethernet";
        }
        String detail = baseInfo + "|cdn_test=1;" + this.mOpenSessionDetail;
        int errCode = 0;
        // Server types 1 to 6 map to 541 to 546, so type 4 reports 544; any other type, or a null
        // profile, reports 0.
        if (sp != null) {
            switch (sp.getServerType()) {
                case 1:
                    errCode = 541;
                    break;
                case 2:
                    errCode = 542;
                    break;
                case 3:
                    errCode = 543;
                    break;
                case 4:
                    errCode = 544;
                    break;
                case 5:
                    errCode = 545;
                    break;
                case 6:
                    errCode = 546;
                    break;
            }
        }
        Statistic statistic = AccessCollector.getInstance().create();
        statistic.setValue(10, "wns.internal.opensession");
        statistic.setValue(15, DomainManager.Instance().queryDomainIP(ip));
        statistic.setValue(16, port);
        statistic.setValue(9, loginUIN);
        statistic.setValue(12, timeCost);
        statistic.setValue(11, errCode);
        statistic.setValue(17, detail);
        AccessCollector.getInstance().collect(statistic);
        // A cost under 30000 ms cancels the timeout message and adds a ".time" record with the
        // same values; at or above the limit only the main record is sent.
        if (timeCost < CHECK_OPEN_SESSION_TIMEOUT) {
            timeoutCheckHandler.removeMessages(11);
            Statistic timeStat = AccessCollector.getInstance().create();
            timeStat.setValue(10, "wns.internal.opensession.time");
            timeStat.setValue(15, DomainManager.Instance().queryDomainIP(ip));
            timeStat.setValue(16, port);
            timeStat.setValue(9, loginUIN);
            timeStat.setValue(12, timeCost);
            timeStat.setValue(11, errCode);
            timeStat.setValue(17, detail);
            AccessCollector.getInstance().collect(timeStat);
        }
        WnsLog.w(TAG, detail + ";total time cost = " + timeCost + "ms");
    }

    /**
     * Final report that classifies the outcome from resultCode: 0 means success and is turned into
     * a server-type code; any other value means failure and is reclassified by network, CDN probe
     * and runtime state.
     */
    public void stopOpenSessionStatisic(ServerProfile sp, int resultCode, long loginUIN, Handler timeoutCheckHandler, WnsGlobal.RuntimeState cur, ISessionManagerListener smListener) {
        String errMsg;
        int canDownloadPic;
        if (this.mOpenSessionDetail == null) {
            this.mOpenSessionDetail = "";
        }
        // Unlike the other overload, the total time here is the time since start.
        long timeCost = System.currentTimeMillis() - this.mOpenSessionTime;
        String ip = "";
        int port = 0;
        if (sp != null) {
            ip = sp.getServerIP();
            port = sp.getServerPort();
        }
        String baseInfo = "dnstime:" + this.mFirstDnsTImecost + "ms";
        if (NetworkDash.isMobile()) {
            baseInfo += "|signalStrength = " + NetworkDash.getCellLevel();
        } else if (NetworkDash.isWifi()) {
            baseInfo += "|wifi = " + WifiDash.getWifiInfo();
        } else if (NetworkDash.isEthernet()) {
            baseInfo += "|ethernet";
        }
        boolean bSuc = false;
        // Captured before the success entry is appended; a success reports the detail with its
        // entry, a failure the earlier attempts.
        String openSessionDetail = this.mOpenSessionDetail;
        if (resultCode == 0) {
            bSuc = true;
            // The success entry takes the next number but does not increment nRetryTimes; after
            // two recorded failures it is "No.3".
            int times = this.nRetryTimes + 1;
            this.mOpenSessionDetail += "No." + times + ":" + sp + ",APN = " + NetworkDash.getApnNameOrWifiOrEthernet() + "; timecost:" + timeCost + "ms;succ = 1;Network available = " + NetworkDash.isAvailable() + "|";
            // Same mapping as the other overload: type 5 becomes 545, and any other type or a null
            // profile stays 0.
            if (sp != null) {
                switch (sp.getServerType()) {
                    case 1:
                        resultCode = 541;
                        break;
                    case 2:
                        resultCode = 542;
                        break;
                    case 3:
                        resultCode = 543;
                        break;
                    case 4:
                        resultCode = 544;
                        break;
                    case 5:
                        resultCode = 545;
                        break;
                    case 6:
                        resultCode = 546;
                        break;
                    default:
                        resultCode = 0;
                        break;
                }
            } else {
                resultCode = 0;
            }
            baseInfo += "|cdn_test=1;";
            errMsg = this.mOpenSessionDetail;
        } else {
            // The failure detail is the attempt lines captured before this call, followed by a
            // fixed failure note.
            errMsg = openSessionDetail + "Open Session failed!";
            try {
                // Runs the CDN picture probe; an IOException is treated as result 1, which falls
                // into the "other" branch below.
                canDownloadPic = SessionConst.canDownloadPic();
            } catch (IOException e) {
                WnsLog.e(TAG, "Unable to retrieve cdn pic", e);
                canDownloadPic = 1;
            }
            WnsLog.e(TAG, "retrieve cdn pic result is " + canDownloadPic);
            // Classify the failure by network availability, CDN probe result and runtime state
            if (NetworkDash.isAvailable()) {
                // A probe result of 0 goes to the 559 to 561 group with cdn_test=1.
                if (canDownloadPic != 0) {
                    // Any nonzero result other than 2 gives 564, 565 or 566 for foreground,
                    // background or power saving, with cdn_test=0.
                    if (canDownloadPic != 2) {
                        // If the state is none of the three listed, the failure code passed in by
                        // the caller is kept.
                        if (cur == WnsGlobal.RuntimeState.Foreground) {
                            resultCode = 564;
                        } else if (cur == WnsGlobal.RuntimeState.Background) {
                            resultCode = 565;
                        } else if (cur == WnsGlobal.RuntimeState.PowerSaving) {
                            resultCode = 566;
                        }
                        baseInfo += "|cdn_test=0;";
                    } else {
                        // Probe result 2 splits by link: Wi-Fi or ethernet gives 567 to 569,
                        // mobile falls back to 564 to 566.
                        if (NetworkDash.isWifi() || NetworkDash.isEthernet()) {
                            if (cur == WnsGlobal.RuntimeState.Foreground) {
                                resultCode = 567;
                            } else if (cur == WnsGlobal.RuntimeState.Background) {
                                resultCode = 568;
                            } else if (cur == WnsGlobal.RuntimeState.PowerSaving) {
                                resultCode = 569;
                            }
                        } else if (cur == WnsGlobal.RuntimeState.Foreground) {
                            resultCode = 564;
                        } else if (cur == WnsGlobal.RuntimeState.Background) {
                            resultCode = 565;
                        } else if (cur == WnsGlobal.RuntimeState.PowerSaving) {
                            resultCode = 566;
                        }
                        baseInfo += "|cdn_test=0;";
                    }
                } else {
                    if (cur == WnsGlobal.RuntimeState.Foreground) {
                        resultCode = 559;
                    } else if (cur == WnsGlobal.RuntimeState.Background) {
                        resultCode = 560;
                    } else if (cur == WnsGlobal.RuntimeState.PowerSaving) {
                        resultCode = 561;
                    }
                    baseInfo += "|cdn_test=1;";
                }
            } else {
                // No network at all gives 570 whatever the probe returned.
                resultCode = 570;
                baseInfo += "|cdn_test=1;";
            }
        }
        String reportDetail = baseInfo + errMsg;
        Statistic statistic = AccessCollector.getInstance().create();
        statistic.setValue(10, "wns.internal.opensession");
        statistic.setValue(15, DomainManager.Instance().queryDomainIP(ip));
        statistic.setValue(16, port);
        statistic.setValue(9, loginUIN);
        statistic.setValue(12, timeCost);
        statistic.setValue(11, resultCode);
        statistic.setValue(17, reportDetail);
        AccessCollector.getInstance().collect(statistic);
        // The ".time" record and the cancelling of the timeout message happen only on success
        // under 30000 ms; after a failure the timeout message stays pending.
        if (timeCost < CHECK_OPEN_SESSION_TIMEOUT && bSuc) {
            timeoutCheckHandler.removeMessages(11);
            Statistic timeStat = AccessCollector.getInstance().create();
            timeStat.setValue(10, "wns.internal.opensession.time");
            timeStat.setValue(15, DomainManager.Instance().queryDomainIP(ip));
            timeStat.setValue(16, port);
            timeStat.setValue(9, loginUIN);
            timeStat.setValue(12, timeCost);
            timeStat.setValue(11, resultCode);
            timeStat.setValue(17, reportDetail);
            AccessCollector.getInstance().collect(timeStat);
        }
        WnsLog.w(TAG, reportDetail + ";total time cost = " + timeCost + "ms");
    }
}
