package com.tencent.safemode;

/**
 * What the host asks of safe mode: counting crashes at start, telling what was cleaned, repaired or
 * updated, and the address of the update.
 */
public interface ISafeMode {

    /**
     * Counts a crash that came within the start duration of startTime; too many enter safe mode.
     */
    int crashInc(long startTime, long crashTime, SafeModeConst.CrashType crashType);

    /**
     * As above, from the time this process's safe mode was set up.
     */
    int crashInc(long crashTime, SafeModeConst.CrashType crashType);

    /**
     * The host cleaned what bit asks (the bits autoClearCache gave).
     */
    void autoClearNotify(int bit);

    /**
     * The host ran the one-key recovery with bit.
     */
    void oneKeyRecoveryNotify(int bit);

    /**
     * The host took the update.
     */
    void updateNotify();

    String getUpdateUrl();
}
