package com.tencent.wns.config;

/**
 * A server address and the operator (Operator code) whose network it serves.
 */
public class IpInfo
{
    public String ip;
    public int port;
    public int operator;

    public IpInfo(String ip, int port, int operator)
    {
        this.ip = ip;
        this.port = port;
        this.operator = operator;
    }

    public String getIp()
    {
        return ip;
    }

    public int getPort()
    {
        return port;
    }
}
