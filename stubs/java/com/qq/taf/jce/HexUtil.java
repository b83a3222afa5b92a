// Stand-in for the JCE serialisation library's hex helper; not the library itself.
package com.qq.taf.jce;

public final class HexUtil {
    private HexUtil() {
    }

    /**
     * Turns each pair of hex digits into one byte ("0aFF" gives 0x0A, 0xFF). A trailing odd digit
     * is ignored; a character that is not a hex digit throws NumberFormatException.
     */
    public static byte[] hexStr2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new NumberFormatException("not hex: " + hex.substring(2 * i, 2 * i + 2));
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
