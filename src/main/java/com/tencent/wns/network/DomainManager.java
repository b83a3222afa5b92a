/*
 * Resolves two fixed service domains to IP addresses on background threads and caches the results
 * for the current network. startResolve acts when the network is available and its key, an APN
 * name or a Wi-Fi BSSID, has changed. It clears the cache and starts a ResolveThread per domain,
 * each tagged with that key. A thread stores its address only if it was not marked expired in the
 * meantime, and then reports a statistic. queryDomainIP reads the cache without waiting, while
 * getDomainIP starts or reuses a thread and polls the cache until it fills, the thread finishes or
 * the configured DNS timeout passes.
 */
package com.tencent.wns.network;

import com.tencent.base.os.info.AccessPoint;
import com.tencent.base.os.info.DnsDash;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.debug.WnsLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * DNS 解析管理模块
 */
public class DomainManager {
	/**
	 * One blocking lookup of one domain; its volatile flags are written or read by other threads
	 * while it runs.
	 */
	private class ResolveThread extends Thread {
		private String mDomain = null;

		/**
		 * Set by the pool scan once the network key has moved on, so a late result from the old
		 * network is not cached.
		 */
		private volatile boolean mIsExpired = false;

		/**
		 * Network key current when the thread was created; the pool scans compare it by reference.
		 */
		private volatile String mKey = null;

		/**
		 * Read by the polling loop in getDomainIP; it is set true after success and failure alike,
		 * so waiters stop early.
		 */
		private volatile boolean mIsCompleted = false;

		public ResolveThread(String domain, String key) {
			mDomain = domain;
			mKey = key;
		}

		public void setExpired(boolean isExprired) {
			mIsExpired = isExprired;
		}

		public String getKey() {
			return mKey;
		}

		public boolean isCompleted() {
			return mIsCompleted;
		}

		/*
		 * (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			String ip = null;
			mIsCompleted = false;
			int errCode = 0;
			long beginTime = System.currentTimeMillis();

			try {
				// Blocks until the system resolver answers or fails; a failure leaves ip null and
				// is only logged and recorded in errCode.
				InetAddress inetAddress = InetAddress.getByName(mDomain);
				ip = inetAddress.getHostAddress();

				// Expiry is checked only after the lookup returns, so a thread expired mid-lookup
				// still finishes but caches nothing.
				if (ip != null && !mIsExpired) {
					DomainManager.this.setDomainIP(mDomain, ip);
				}
			} catch (UnknownHostException e) {
				WnsLog.e(TAG, "Inet Address Analyze fail exception : ", e);
				errCode = 521; // DNS解析失败
			} catch (Exception e) {
				WnsLog.e(TAG, "Inet Address Analyze fail exception : ", e);
				errCode = 521;
			} catch (Error e) {
				WnsLog.e(TAG, "Inet Address Analyze fail exception : ", e);
				errCode = 521;
			}

			// Set before the statistic so getDomainIP waiters are released without waiting for the
			// report.
			mIsCompleted = true;
			// 上报统计
			DomainManager.this.statistic(beginTime, mDomain, ip, errCode);
		}
	}

	private static final String TAG = "DomainManager";

	private static DomainManager sDomainMgr = null;

	/**
	 * Polling step of getDomainIP, in milliseconds as passed to Thread.sleep.
	 */
	private static final int SLEEP_INTERVAL = 10;

	/**
	 * Slots per domain, with a separate array for each domain; a slot is refilled only when it is
	 * empty or its thread has finished, so at most five lookups per domain are alive at once.
	 */
	private static final int THREAD_MAX_COUNT = 5;

	/**
	 * Network key of the last resolve; while it is null, because the network type is unknown,
	 * every startResolve resolves again.
	 */
	private String mKey = AccessPoint.NONE.getName();

	/**
	 * Domain-to-IP cache shared by the resolver threads and callers; it is emptied on each network
	 * change.
	 */
	private ConcurrentHashMap<String, String> mDomainMap = new ConcurrentHashMap<String, String>();

	private ResolveThread[] mDefaultdnsThreads = null;

	private ResolveThread[] mCdndnsThreads = null;

	public static synchronized DomainManager Instance() {
		if (sDomainMgr == null) {
			sDomainMgr = new DomainManager();
		}

		return sDomainMgr;
	}

	private DomainManager() {
		mDefaultdnsThreads = new ResolveThread[THREAD_MAX_COUNT];
		mCdndnsThreads = new ResolveThread[THREAD_MAX_COUNT];
	}

	/**
	 * Scans slots in order, and the first empty or finished slot gets a new thread tagged with
	 * mKey, which is returned. A live thread with the current non-null key is returned instead, so
	 * an in-flight lookup is reused. A live thread with another key, or any live thread while mKey
	 * is null, is marked expired and the scan goes on. Example: with slot 0 live under an old key
	 * and slot 1 finished, slot 0 is expired and slot 1 gets a new thread. If all five slots hold
	 * live threads that were expired, null is returned.
	 */
	private synchronized ResolveThread startDefaultdnsThread() {
		int i = 0;
		for (i = 0; i < THREAD_MAX_COUNT; i++) {
			if (mDefaultdnsThreads[i] == null || !(mDefaultdnsThreads[i].isAlive())) {
				WnsLog.i(TAG, "startDefaultdnsThread");
				mDefaultdnsThreads[i] = new ResolveThread("primary.service.example", mKey);
				mDefaultdnsThreads[i].start();
				return mDefaultdnsThreads[i];
			} else {
				// != compares references; isNeedResolve stores a new string on each change, so
				// only threads started since that change match.
				if (mDefaultdnsThreads[i].getKey() != mKey) {
					mDefaultdnsThreads[i].setExpired(true);
				} else {
					if (mKey != null) {
						return mDefaultdnsThreads[i];
					} else {
						mDefaultdnsThreads[i].setExpired(true);
					}
				}
			}
		}
		if (i == THREAD_MAX_COUNT) {
			WnsLog.e(TAG, "startDefaultdnsThread running thread is more than "
					+ String.valueOf(THREAD_MAX_COUNT));
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Same scan as startDefaultdnsThread, over its own slot array, for the second domain.
	 */
	private synchronized ResolveThread startCdndnsThread() {
		int i = 0;
		for (i = 0; i < THREAD_MAX_COUNT; i++) {
			if (mCdndnsThreads[i] == null || !(mCdndnsThreads[i].isAlive())) {
				WnsLog.i(TAG, "startCdndnsThread");
				mCdndnsThreads[i] = new ResolveThread("backup.service.example", mKey);
				mCdndnsThreads[i].start();
				return mCdndnsThreads[i];
			} else {
				if (mCdndnsThreads[i].getKey() != mKey) {
					mCdndnsThreads[i].setExpired(true);
				} else {
					if (mKey != null) {
						return mCdndnsThreads[i];
					} else {
						mCdndnsThreads[i].setExpired(true);
					}
				}
			}
		}
		if (i == THREAD_MAX_COUNT) {
			WnsLog.e(TAG, "startCdndnsThread running thread is more than "
					+ String.valueOf(THREAD_MAX_COUNT));
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Any other domain has no pool and yields null, which getDomainIP returns at once without
	 * waiting.
	 */
	private ResolveThread startDnsThread(String domain) {
		if ("primary.service.example".equals(domain)) {
			return startDefaultdnsThread();
		} else if ("backup.service.example".equals(domain)) {
			return startCdndnsThread();
		} else {
			return null;
		}
	}

	/**
	 * Identifies the current network: the APN name on mobile, the BSSID on Wi-Fi, and null for
	 * other network types.
	 */
	private String getKey() {
		String key = null;
		if (NetworkDash.isMobile()) {
			key = NetworkDash.getApnName();
		} else if (NetworkDash.isWifi()) {
			key = WifiDash.getBSSID();
		} else {
			WnsLog.i(TAG, "getKey Network("
					+ NetworkDash.getType() +") is unkown");
		}
		// 此KEY用法只用于区分网络是否发生切换，因此对于此KEY，对值进行判定，若为空认为无效
		if ("00:00:00:00:00:00".equals(key)) {
			key = null;
		}
		return key;
	}

	/**
	 * Also updates mKey as a side effect. A null key always counts as a change; otherwise keys are
	 * compared ignoring case, so net-a against a stored NET-A needs no resolve.
	 */
	private boolean isNeedResolve() {
		boolean result = false;
		String key = getKey();
		if (key == null) {
			mKey = null;
			result = true;
		} else {
			if (!key.equalsIgnoreCase(mKey)) {
				mKey = key;
				result = true;
			}
		}
		return result;
	}

	/**
	 * @Description : 开始域名解析
	 */
	public void startResolve() {
		//TODO 放到当前线程里去执行而不是一个线程里
		if (NetworkDash.isAvailable()) {
			// Only a changed network clears the cache, so addresses from the previous network are
			// not served; the started threads are not awaited.
			if (isNeedResolve()) {
				mDomainMap.clear();
				startDefaultdnsThread();
				startCdndnsThread();
			}
		}
	}

	/**
	 * @Description : 返回指定域名ip，不会访问网络,如果无网络，或者域名解析错误，返回原域名.
	 * @param domain
	 * @return
	 */
	public String queryDomainIP(String domain) {
		// Never blocks or starts a lookup; an uncached domain comes back as itself, so for a
		// non-null domain the result is never null.
		String ip = null;
		ip = mDomainMap.get(domain);
		if (ip == null) {
			ip = domain;
		}
		return ip;
	}

	/**
	 * @Description : 返回指定域名ip，最多等待配置的DNS超时时间，可能会访问网络，需要在网络线程中调用,
	 *              如果无网络，或者域名解析错误，返回<code>null</code>.
	 * @param domain
	 * @return
	 */
	public String getDomainIP(String domain) {
		String ip = mDomainMap.get(domain);
		if (ip == null) {
			// get config
			long timeout = ConfigManager.getInstance().getSetting().getLong("DNSTimeout");
			// timeout is treated as milliseconds, matching timepassed, which counts sleeps rather
			// than wall time, so the real wait can run longer than timeout.
			long timepassed = 0;
			// get or start resolve thread
			ResolveThread thread = startDnsThread(domain);
			if (thread == null) {
				return ip;
			}

			// Each pass rereads the cache. The loop ends when the address appears, when the thread
			// completes (a last read catches a store made just before), or when timepassed exceeds
			// timeout. Example: a timeout of 100 gives eleven 10 ms sleeps and ends at timepassed
			// 110.
			while ((ip = mDomainMap.get(domain)) == null) {
				if (timepassed > timeout || thread.isCompleted()) {
					ip = mDomainMap.get(domain);
					break;
				} else {
					try {
						Thread.sleep(SLEEP_INTERVAL);
						timepassed += SLEEP_INTERVAL;
					} catch (InterruptedException e) {
						WnsLog.e(TAG, "getDomainIP InterruptedException",e);
						// ip is still null at this point, so an interrupt yields null.
						return ip;
					}
				}

			}
		}
		return ip;
	}

	/**
	 * 设置指定域名ip
	 * 
	 * @param domain
	 * @param ip
	 */
	private void setDomainIP(String domain, String ip) {
		mDomainMap.put(domain, ip);
	}

	/**
	 * @Description :通过http请求获取localDNS
	 *              ,先发一个http请求用于统计服务器的localDNS，等待3秒钟后再发一次http请求获取localDNS
	 *              ,注意在此方法调用的新起线程中调用，因为此方法要在网络线程中调用
	 * @return
	 */
	private String getLocalDnsFromServer() {
		// ts and a random number from 100 to 999 form a probe hostname unique to this call, and
		// the same name is sent as the key of the second request.
		final long ts = System.currentTimeMillis();
		final int random = new Random().nextInt(900) + 100;

		String str_http = new StringBuilder().append("http://").append(ts)
				.append(".").append(random).append(".probe.diag.example/s")
				.toString();
		String str_url = new StringBuilder()
				.append("http://diag-api.example/cgi-bin/getLocaldns.fcg?key=")
				.append(ts).append(".").append(random).append(".probe.diag.example")
				.toString();

		BufferedReader reader = null;
		HttpURLConnection conn = null;

		try {
			// 发送一次http请求用于统计
			URL url_http = new URL(str_http);
			conn = (HttpURLConnection) url_http.openConnection();
			conn.setReadTimeout(5000 /* milliseconds */);
			conn.setConnectTimeout(5000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			// getResponseCode waits for the response; the body of this first request is never
			// read.
			conn.getResponseCode();
			// 断开连接，不读取返回数据
			conn.disconnect();

			// Blocks this thread for three seconds between the two requests, so a successful call
			// takes at least that long.
			Thread.sleep(3000);

			// 再发送一次http请求获取localDNS
			URL url = new URL(str_url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5000 /* milliseconds */);
			conn.setConnectTimeout(5000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			conn.getResponseCode();
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			// Only the first line of the response body is returned.
			String line = reader.readLine();
			return line;
		} catch (Throwable t) {
			WnsLog.e(TAG, "getLocalDnsFromServer error:", t);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					WnsLog.e(TAG, "get localdns reader.close() error:", e);
				}
			}
			// conn holds the last connection opened, so this closes either the second one or a
			// first one that failed.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * @Description:解析返回的JSON数据
	 * @param result
	 * @return
	 */
	private String parseJson(String result) {
		// Expects a top-level object whose data object holds a localdns string; for example
		// {"data":{"localdns":"x"}} gives x. Null input, a missing field or a non-object top level
		// all give null, the last through the Throwable catch.
		String value = null;
		if (result != null) {
			try {
				JSONObject object = (JSONObject) new JSONTokener(result)
						.nextValue();
				object = object.getJSONObject("data");
				value = object.getString("localdns");
			} catch (JSONException e) {
				WnsLog.e(TAG, "parseJson error:", e);
			} catch (Throwable t) {
				WnsLog.e(TAG, "parseJson error:", t);
			}
		}
		return value;
	}

	/**
	 * 统计上报
	 * 
	 * @param beginTime
	 * @param errCode
	 */
	private void statistic(long beginTime, String domian, String ip,
			int errCode) {
		// Building the detail text also calls DnsDash.updateLocalDns. The text is left open, and
		// the closing bracket is added separately for the record and for the log line.
		String detailString = "domain [domain = " + domian + ",ip = " + ip + ","
				+ "client localDNS = " + DnsDash.updateLocalDns();
		// Milliseconds since the lookup began; for example, a begin time of 1000 and a current
		// time of 1250 give 250.
		long timecost = System.currentTimeMillis() - beginTime;
		Statistic statisticData = AccessCollector.getInstance().create();

		// Fields are set on the record by numeric key, and the record is handed to the collector
		// in one call once it is filled.
		statisticData.setValue(10, "wns.internal.dnsresolve");
		statisticData.setValue(15, ip);// service ip存入
		statisticData.setValue(17, detailString+"]");//extra 字段存domain[]
		statisticData.setValue(12, timecost); // 时间间隔
		statisticData.setValue(11, errCode);

		AccessCollector.getInstance().collect(statisticData);
		WnsLog.w(TAG, detailString + ",timecost = " + timecost +"ms]");
	}
}
