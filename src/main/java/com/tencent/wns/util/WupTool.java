package com.tencent.wns.util;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Turns a JCE struct into the bytes carried in a packet body, and back.
 */
public class WupTool {

    public static byte[] encodeWup(JceStruct struct) {
        JceOutputStream os = new JceOutputStream();
        struct.writeTo(os);
        return os.toByteArray();
    }

    /**
     * Returns null when data is null or does not decode as clazz, for example when a required tag
     * is missing.
     */
    public static <T extends JceStruct> T decodeWup(Class<T> clazz, byte[] data) {
        try {
            T struct = clazz.getDeclaredConstructor().newInstance();
            struct.readFrom(new JceInputStream(data));
            return struct;
        } catch (Exception e) {
            return null;
        }
    }
}
