package com.tencent.wns.session;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.config.ConfigManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class SessionConst {

	private static final AtomicInteger sSessionNO = new AtomicInteger(0);

	private static String sLastApn = null;

	/**
	 * Numbers the sessions of this process from 1.
	 */
	public static int generateSessionNO() {
		return sSessionNO.incrementAndGet();
	}

	/**
	 * True the first time it is asked on a network (access point, Wi-Fi or Ethernet) other than the
	 * one asked about last.
	 */
	public static synchronized boolean isNewApn() {
		String apn = NetworkDash.getApnNameOrWifiOrEthernet();
		boolean isNew = apn != null && !apn.equals(sLastApn);
		sLastApn = apn;
		return isNew;
	}

	/**
	 * Whether the CDN behind the access servers can be fetched from: 0 when it answers, 2 when the
	 * answer sends the client elsewhere (a Wi-Fi or Ethernet sign-in page), 1 otherwise.
	 */
	public static int canDownloadPic() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("wns.cdn.url", "http://wns.wnsqzonebk.com/")).openConnection();
		int timeout = (int) ConfigManager.getInstance().getSetting().getLong("ConnectTimeout");
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setInstanceFollowRedirects(false);
		try {
			int code = conn.getResponseCode();
			return code / 100 == 3 ? 2 : code / 100 == 2 ? 0 : 1;
		} finally {
			conn.disconnect();
		}
	}
}
