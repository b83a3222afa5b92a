/*
 * Static access to the app's default SharedPreferences for string values. init must run before any
 * get or put, because the other methods use the field it sets. Writes use apply, so they are saved
 * asynchronously.
 */
package com.tencent.HappyRoom.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefs {
	private static SharedPreferences preferences;
	
	public static void init(Context applicationContext) {
		preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
	}
	
	public static String getString(String key) {
		return getStringOrDefault(key, null);
	}
	
	public static String getStringOrDefault(String key, String def) {
		return preferences.getString(key, def);
	}
	
	public static void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}
}
