package com.tencent.base.os.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tencent.base.Global;

/**
 * The state of the active network, read from the system on each call.
 */
public final class NetworkDash {

	private static NetworkInfo activeInfo() {
		try {
			ConnectivityManager cm = (ConnectivityManager) Global.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static NetworkType getType() {
		NetworkInfo info = activeInfo();
		if (info == null || !info.isConnected()) {
			return NetworkType.NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NetworkType.WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return NetworkType.MOBILE;
		case ConnectivityManager.TYPE_ETHERNET:
			return NetworkType.ETHERNET;
		default:
			return NetworkType.OTHERS;
		}
	}

	public static boolean isAvailable() {
		return getType() != NetworkType.NONE;
	}

	public static boolean isMobile() {
		return getType() == NetworkType.MOBILE;
	}

	public static boolean isWifi() {
		return getType() == NetworkType.WIFI;
	}

	public static boolean isEthernet() {
		return getType() == NetworkType.ETHERNET;
	}

	/**
	 * A mobile connection through a WAP access point, which reaches the net only via its proxy.
	 */
	public static boolean isWap() {
		String apn = getApnName();
		return apn != null && apn.contains("wap");
	}

	/**
	 * The lower-case access point name of a mobile connection, else null.
	 */
	public static String getApnName() {
		AccessPoint ap = getAccessPoint();
		return (ap == AccessPoint.NONE) ? null : ap.getName();
	}

	public static String getApnNameOrWifiOrEthernet() {
		if (isWifi()) {
			return "wifi";
		} else if (isEthernet()) {
			return "ethernet";
		}
		return getAccessPoint().getName();
	}

	public static AccessPoint getAccessPoint() {
		NetworkInfo info = activeInfo();
		if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return AccessPoint.NONE;
		}
		return AccessPoint.forName(info.getExtraInfo());
	}

	public static ServiceProvider getProvider() {
		return getProvider(false);
	}

	/**
	 * The carrier, from the SIM's IMSI or else from the access point in use.
	 */
	public static ServiceProvider getProvider(boolean fromImsi) {
		return fromImsi ? ServiceProvider.fromIMSI(getIMSI()) : getAccessPoint().getProvider();
	}

	public static String getIMSI() {
		try {
			return telephony().getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The cell signal level, 0 (none) to 4 (great), or -1 when unknown.
	 */
	public static int getCellLevel() {
		try {
			SignalStrength strength = telephony().getSignalStrength();
			return (strength == null) ? -1 : strength.getLevel();
		} catch (Exception e) {
			return -1;
		}
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
}
