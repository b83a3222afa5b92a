/*
 * Null and the zero-length string both count as empty, but whitespace counts as text.
 */
package com.tencent.base.util;

public final class StrUtils {

	public static boolean isTextEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
