package com.tencent.safemode;

/**
 * What safe mode asks of the host.
 */
public interface SafeModeListener {

    /**
     * Applies the forbid bits and lifts the enable bits in bit (see Const.SafeMode).
     */
    void notifyRestrict(int bit);

    /**
     * Sends one safe-mode report: key "wns.internal.safemode.*", value "code|code|".
     */
    void reportToMM(String key, String value);

    /**
     * Ends this process, one that is neither the main nor the service's, as safe mode is entered.
     */
    void exit();
}
