package com.tencent.base.os;

import android.util.Log;

/**
 * Loads native libraries, reporting failure instead of throwing.
 */
public final class Native {

	private static final String TAG = "Native";

	public static class NativeException extends Exception {
	}

	public static boolean loadLibrary(String libName) {
		try {
			System.loadLibrary(libName);
			return true;
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "loadLibrary(" + libName + ") failed", e);
			return false;
		}
	}

	/**
	 * Loads, in order, the libraries a component needs before it is built.
	 */
	public static void prepareLibForBuild(String... libNames) {
		for (String libName : libNames) {
			loadLibrary(libName);
		}
	}
}
