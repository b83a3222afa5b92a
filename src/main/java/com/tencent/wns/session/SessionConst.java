package com.tencent.wns.session;

import com.tencent.base.os.info.NetworkDash;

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
}
