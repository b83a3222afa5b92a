/*
 * Reads the current Wi-Fi connection from the system Wi-Fi service through one private helper,
 * whose failures turn into null, so each public getter answers null or -1 instead of throwing.
 */
package com.tencent.base.os.info;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.base.Global;

/**
 * The state of the Wi-Fi connection.
 */
public final class WifiDash {

	/**
	 * Any failure here, such as a missing context or Wi-Fi service, gives null, which every caller
	 * turns into its empty answer.
	 */
	private static WifiInfo connectionInfo() {
		try {
			WifiManager wm = (WifiManager) Global.getContext().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getBSSID() {
		WifiInfo info = connectionInfo();
		return (info == null) ? null : info.getBSSID();
	}

	/**
	 * The signal level, 0 (none) to 4 (great), or -1 when unknown.
	 */
	public static int getSignalLevel() {
		WifiInfo info = connectionInfo();
		return (info == null) ? -1 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
	}

	public static String getWifiInfo() {
		WifiInfo info = connectionInfo();
		if (info == null) {
			return null;
		}
		return "[ssid = " + info.getSSID() + ", bssid = " + info.getBSSID() + ", level = "
				+ WifiManager.calculateSignalLevel(info.getRssi(), 5) + ", speed = " + info.getLinkSpeed() + "Mbps]";
	}
}
