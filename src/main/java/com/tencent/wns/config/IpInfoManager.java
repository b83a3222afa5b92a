package com.tencent.wns.config;

import com.tencent.base.data.Convert;
import com.tencent.wns.jce.QMF_SERVICE.WnsIpInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Server addresses chosen by the server for this client. Nothing in the client fetches such a
 * list yet, so there is no optimum, backup or Wi-Fi address and the callers use the domain names.
 */
public class IpInfoManager
{
    private volatile int operator = Operator.Unknown.operatorCode();

    public IpInfo getDefaultIPInfo()
    {
        return null;
    }

    public IpInfo getBackupServerIP()
    {
        return null;
    }

    public IpInfo getWifiOptimalServer()
    {
        return null;
    }

    public List<IpInfo> getOptimumIPList()
    {
        return new ArrayList<IpInfo>();
    }

    /**
     * The operator the server saw this client's address belong to (handshake clientinfo).
     */
    public void setOperator(int operator)
    {
        this.operator = operator;
    }

    public static IpInfo toIpInfo(WnsIpInfo info, int operator)
    {
        return new IpInfo(Convert.IPv4ToStr(Convert.intToBytes(info.ip)), info.port & 0xffff, operator);
    }
}
