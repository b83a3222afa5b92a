/*
 * Packs ints, shorts and longs into big-endian byte arrays and back. It also converts dotted IPv4
 * text to and from four bytes, and decodes bytes as ASCII or UTF-8 text. The IPv4 helpers build on
 * the integer ones: intToIPv4_Reverse is intToBytes followed by IPv4ToStr.
 */
package com.tencent.base.data;

import java.io.UnsupportedEncodingException;

/**
 * Byte, number and address conversions. Numbers are big-endian (network order).
 */
public final class Convert {

	public static byte[] intToBytes(int value) {
		// Example: 0x0A000001 gives {10, 0, 0, 1}.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static byte[] shortToBytes(short value) {
		return new byte[] { (byte) (value >>> 8), (byte) value };
	}

	public static byte[] longToBytes(long value) {
		byte[] result = new byte[8];
		// Fills from the last index backward, shifting 8 bits each step, so the most significant
		// byte ends up at index 0.
		for (int i = 7; i >= 0; i--) {
			result[i] = (byte) value;
			value >>>= 8;
		}
		return result;
	}

	public static int bytesToInt(byte[] bytes) {
		return bytesToInt(bytes, 0);
	}

	public static int bytesToInt(byte[] bytes, int offset) {
		// Each byte is masked with 0xFF so a negative byte such as (byte) 0xC0 adds 192 rather
		// than sign-extending. The array needs four bytes from offset, or this throws
		// ArrayIndexOutOfBoundsException.
		return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
				| ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
	}

	public static short bytesToShort(byte[] bytes) {
		return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
	}

	/**
	 * "a.b.c.d" to 4 bytes; null if the text is not a dotted IPv4 address.
	 */
	public static byte[] strToIPv4(String ip) {
		if (ip == null) {
			return null;
		}
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			return null;
		}
		byte[] result = new byte[4];
		for (int i = 0; i < 4; i++) {
			int value = strToInt(parts[i], -1);
			if (value < 0 || value > 255) {
				return null;
			}
			result[i] = (byte) value;
		}
		return result;
	}

	public static String IPv4ToStr(byte[] ip) {
		if (ip == null || ip.length < 4) {
			return null;
		}
		return (ip[0] & 0xFF) + "." + (ip[1] & 0xFF) + "." + (ip[2] & 0xFF) + "." + (ip[3] & 0xFF);
	}

	/**
	 * The reverse of bytesToInt(strToIPv4(ip)): the int back to its dotted text.
	 */
	public static String intToIPv4_Reverse(int ip) {
		return IPv4ToStr(intToBytes(ip));
	}

	public static int strToInt(String str, int defValue) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static String bytesToASCIIString(byte[] bytes) {
		return (bytes == null) ? null : bytesToASCIIString(bytes, bytes.length);
	}

	public static String bytesToASCIIString(byte[] bytes, int length) {
		if (bytes == null) {
			return null;
		}
		try {
			// A length past the end of the array is capped by Math.min.
			return new String(bytes, 0, Math.min(length, bytes.length), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String bytesToStr(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
