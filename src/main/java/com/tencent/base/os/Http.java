package com.tencent.base.os;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Plain HTTP requests, directly or through an HTTP proxy.
 */
public final class Http {

	private static final String TAG = "Http";

	public enum HttpProxyMode {
		NeverTry, Direct, ViaProxy
	}

	public static class HttpProxy {
		/**
		 * The system's HTTP proxy (on a WAP access point, the carrier's gateway).
		 */
		public static final HttpProxy Default = new HttpProxy();

		public String getHost() {
			return System.getProperty("http.proxyHost");
		}

		public int getPort() {
			try {
				return Integer.parseInt(System.getProperty("http.proxyPort"));
			} catch (NumberFormatException e) {
				return 80;
			}
		}
	}

	/**
	 * Sends the request and returns the HTTP status code, or -1 when no answer came. A null proxy,
	 * or one without a host, connects directly. A non-null redirectHost is sent as the Host header.
	 */
	public static int doRequest(String url, String method, byte[] body, boolean followRedirects,
			HttpProxy proxy, int connectTimeout, int readTimeout, String redirectHost) {
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			if (proxy != null && proxy.getHost() != null) {
				conn = (HttpURLConnection) u.openConnection(new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(proxy.getHost(), proxy.getPort())));
			} else {
				conn = (HttpURLConnection) u.openConnection();
			}
			conn.setRequestMethod(method);
			conn.setInstanceFollowRedirects(followRedirects);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setUseCaches(false);
			if (redirectHost != null) {
				conn.setRequestProperty("Host", redirectHost);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			Log.i(TAG, method + " " + url + " -> " + code);
			return code;
		} catch (IOException e) {
			Log.w(TAG, method + " " + url + " failed", e);
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static boolean isSuccess(int code) {
		return code == HttpURLConnection.HTTP_OK;
	}
}
