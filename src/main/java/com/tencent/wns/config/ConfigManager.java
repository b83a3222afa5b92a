package com.tencent.wns.config;

import QMF_PROTOCAL.mobile_get_config_rsp;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the one Settings of the process and what is known of the server addresses, and takes in
 * the config the server sends (wns.getconfig).
 */
public class ConfigManager
{
    private static final ConfigManager instance = new ConfigManager();

    private final Settings setting = new Settings();

    private final IpInfoManager ipInfoManager = new IpInfoManager();

    private volatile String configCookies = "";

    private volatile HashMap<String, Map<String, Object>> config = new HashMap<String, Map<String, Object>>();

    public static ConfigManager getInstance()
    {
        return instance;
    }

    public Settings getSetting()
    {
        return setting;
    }

    public IpInfoManager getIpInfoManager()
    {
        return ipInfoManager;
    }

    /**
     * What the last config reply asked to be sent back with the next config request.
     */
    public String getConfigCookies()
    {
        return configCookies;
    }

    /**
     * The config of the last reply that had one, section by section.
     */
    public HashMap<String, Map<String, Object>> getConfig()
    {
        return config;
    }

    /**
     * Applies a config reply to the settings and keeps it and its cookies.
     */
    public void onConfigRsp(mobile_get_config_rsp rsp)
    {
        if (rsp.config != null)
        {
            HashMap<String, Map<String, Object>> config = new HashMap<String, Map<String, Object>>();
            for (Map.Entry<String, Map<String, String>> section : rsp.config.entrySet())
            {
                config.put(section.getKey(), new HashMap<String, Object>(section.getValue()));
            }
            setting.onConfigUpdate(config);
            this.config = config;
        }
        if (rsp.cookies != null)
        {
            configCookies = rsp.cookies;
        }
    }
}
