package com.tencent.safemode;

/**
 * The display bits are distinct powers of two so they can be OR-ed together. ALL_OP is 1 | 2 | 4 =
 * 7. Enum constants have no explicit codes, so reordering them changes ordinal().
 */
public final class SafeModeConst {
    /** 安全模式界面展示的操作位 */
    public static final class DisplayBit {
        /** 自动修复 */
        public static final int AUTO_REPAIR = 1;
        /** 一键修复 */
        public static final int ONE_KEY_RECOVERY = 1 << 1;
        /** 更新url */
        public static final int UPDATE_URL = 1 << 2;
        /** 所有操作 */
        public static final int ALL_OP = AUTO_REPAIR | ONE_KEY_RECOVERY | UPDATE_URL;
    }

    /** crash 类型 */
    public enum CrashType {
        /** java 层crash */
        JAVA_CRASH,
        /** native crash */
        NATIVE_CRASH
    }

    /** 安全模式进入场景 */
    public enum SafeModeScene {
        /** java 崩溃 */
        START_CRASH_JAVA,
        /** Native 崩溃 */
        START_CRASH_NATIVE,
        /** 登录失败 */
        LOGIN_FAIL,
        /** uid数据不匹配 */
        UID_NOT_MATCH,
        /** 普通崩溃 */
        NORMAL_CRASH,
        /** DB损坏 */
        DB_FAIL,
        /** 未知 */
        UNKNOWN,
    }
}
