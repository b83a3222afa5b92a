// Stand-in for the JCE serialisation library's helpers; not the library itself.
package com.qq.taf.jce;

import java.util.Arrays;

public final class JceUtil {
    private JceUtil() {
    }

    /**
     * Field equality for generated equals methods: byte arrays by content, anything else by its
     * own equals, two nulls equal.
     */
    public static boolean equals(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a == null ? b == null : a.equals(b);
    }
}
