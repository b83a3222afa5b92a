/*
 * Makes a new SecureRandom on each call, so no instance is shared between callers.
 */
package com.tencent.base.util;

import java.security.SecureRandom;

public final class SecureRandomUtils {

	public static SecureRandom createSecureRandom() {
		return new SecureRandom();
	}
}
