package com.tencent.wns.config;

import com.tencent.base.os.info.ServiceProvider;

/**
 * Operator codes sent to the server: 1 to 3 are the carriers, in the order the ISP statistic
 * numbers them.
 */
public enum Operator
{
    Unknown((byte) 0, null), CMCC((byte) 1, ServiceProvider.CHINA_MOBILE), Unicom((byte) 2, ServiceProvider.CHINA_UNICOM),
    CMCT((byte) 3, ServiceProvider.CHINA_TELECOM), WIFI((byte) 4, null);

    private final byte code;
    private final ServiceProvider provider;

    Operator(byte code, ServiceProvider provider)
    {
        this.code = code;
        this.provider = provider;
    }

    public byte operatorCode()
    {
        return code;
    }

    /**
     * The code of the carrier with this ServiceProvider name, else Unknown's.
     */
    public static byte getProviderCode(String providerName)
    {
        for (Operator op : values())
        {
            if (op.provider != null && op.provider.getName().equals(providerName))
            {
                return op.code;
            }
        }
        return Unknown.code;
    }
}
