package com.tencent.base.os.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import com.tencent.base.Global;

/**
 * The DNS servers of the active network.
 */
public final class DnsDash {

	/**
	 * Reads the active network's DNS servers again and returns them, e.g. "[/192.0.2.1]"; null
	 * when unknown.
	 */
	public static String updateLocalDns() {
		try {
			ConnectivityManager cm = (ConnectivityManager) Global.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			LinkProperties lp = cm.getLinkProperties(cm.getActiveNetwork());
			return (lp == null) ? null : lp.getDnsServers().toString();
		} catch (Exception e) {
			return null;
		}
	}
}
