package com.tencent.base.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DataUtils {

	/**
	 * Closes the object if there is one, ignoring failures.
	 */
	public static void closeDataObject(Closeable obj) {
		if (obj != null) {
			try {
				obj.close();
			} catch (IOException e) {
				// nothing left to do with it
			}
		}
	}

	/**
	 * The 16-byte MD5 digest of the string's UTF-8 bytes.
	 */
	public static byte[] strToMd5(String str) {
		try {
			return MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
