/*
 * Each setData call replaces the whole entry under a key with one JSON object holding "tcp",
 * "http" and "time", and getData rebuilds a RecentlyServerData from it. A profile that was null
 * when saved is left out of the object and so comes back null.
 */
package com.tencent.wns.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;
import com.tencent.wns.debug.WnsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a RecentlyServerData per network key (APN name, Wi-Fi BSSID or "ethernet") in
 * SharedPreferences, as JSON.
 */
public class RecentlyServerDataBase {

	private static final String TAG = "RecentlyServerDataBase";
	private static final String PREFS = "wns_recently_server";

	private final SharedPreferences mPrefs = Global.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);

	/**
	 * null when nothing was saved under key.
	 */
	public RecentlyServerData getData(String key) {
		String saved = mPrefs.getString(key, null);
		if (saved == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(saved);
			RecentlyServerData data = new RecentlyServerData();
			data.setRecentlyTcpServerProfile(toProfile(json.optJSONObject("tcp")));
			data.setRecentlyHttpServerProfile(toProfile(json.optJSONObject("http")));
			data.setTimeStamp(json.optLong("time"));
			return data;
		} catch (JSONException e) {
			WnsLog.e(TAG, "getData " + key, e);
			return null;
		}
	}

	public void setData(String key, RecentlyServerData data) {
		try {
			JSONObject json = new JSONObject();
			json.putOpt("tcp", toJson(data.getRecentlyTcpServerProfile()));
			json.putOpt("http", toJson(data.getRecentlyHttpServerProfile()));
			json.put("time", data.getTimeStamp());
			// commit writes the file before returning, on the caller's thread.
			mPrefs.edit().putString(key, json.toString()).commit();
		} catch (JSONException e) {
			WnsLog.e(TAG, "setData " + key, e);
		}
	}

	private static JSONObject toJson(ServerProfile sp) throws JSONException {
		if (sp == null) {
			return null;
		}
		// putOpt leaves out a null ip or proxyIP, and optString's null fallback turns the missing
		// key back into null; the numbers are always written.
		return new JSONObject().putOpt("ip", sp.getServerIP()).put("port", sp.getServerPort())
				.putOpt("proxyIP", sp.getProxyIP()).put("proxyPort", sp.getPorxyPort())
				.put("protocol", sp.getProtocol()).put("type", sp.getServerType());
	}

	private static ServerProfile toProfile(JSONObject json) {
		if (json == null) {
			return null;
		}
		// A number missing from the object reads back as 0, the same value a profile made without
		// a proxy has for proxyPort.
		return new ServerProfile(json.optString("ip", null), json.optInt("port"), json.optString("proxyIP", null),
				json.optInt("proxyPort"), json.optInt("protocol"), json.optInt("type"));
	}
}
