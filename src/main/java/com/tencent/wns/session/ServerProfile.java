package com.tencent.wns.session;

/**
 * One server to open a session to. protocol: 0 invalid, 1 TCP, 2 HTTP. serverType tells where the
 * address came from: 1 optimum, 2 handshake redirect, 3 recently successful, 4 domain, 5 backup,
 * 6 CDN, 7 debug server, 8 chosen by the IP score test.
 */
public class ServerProfile {

	private String mServerIP;
	private int mServerPort;
	private String mProxyIP;
	private int mProxyPort;
	private int mProtocol;
	private int mServerType;

	public ServerProfile(String serverIP, int serverPort, int protocol, int serverType) {
		this(serverIP, serverPort, null, 0, protocol, serverType);
	}

	public ServerProfile(String serverIP, int serverPort, String proxyIP, int proxyPort, int protocol, int serverType) {
		mServerIP = serverIP;
		mServerPort = serverPort;
		mProxyIP = proxyIP;
		mProxyPort = proxyPort;
		mProtocol = protocol;
		mServerType = serverType;
	}

	public String getServerIP() {
		return mServerIP;
	}

	public void setServerIP(String serverIP) {
		mServerIP = serverIP;
	}

	public int getServerPort() {
		return mServerPort;
	}

	public void setmServerPort(int serverPort) {
		mServerPort = serverPort;
	}

	public String getProxyIP() {
		return mProxyIP;
	}

	public void setProxyIP(String proxyIP) {
		mProxyIP = proxyIP;
	}

	public int getPorxyPort() {
		return mProxyPort;
	}

	public void setPorxyPort(int proxyPort) {
		mProxyPort = proxyPort;
	}

	public int getProtocol() {
		return mProtocol;
	}

	public int getServerType() {
		return mServerType;
	}

	public void setServerType(int serverType) {
		mServerType = serverType;
	}

	/**
	 * The same server is the same address, port and protocol, whatever list it came from and
	 * whichever proxy reaches it.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ServerProfile)) {
			return false;
		}
		ServerProfile sp = (ServerProfile) o;
		return mServerPort == sp.mServerPort && mProtocol == sp.mProtocol
				&& (mServerIP == null ? sp.mServerIP == null : mServerIP.equals(sp.mServerIP));
	}

	@Override
	public int hashCode() {
		return (mServerIP == null ? 0 : mServerIP.hashCode()) * 31 + mServerPort * 3 + mProtocol;
	}

	@Override
	public String toString() {
		return "ServerProfile [ip = " + mServerIP + ", port = " + mServerPort + ", proxyIP = " + mProxyIP
				+ ", proxyPort = " + mProxyPort + ", protocol = " + mProtocol + ", type = " + mServerType + "]";
	}
}
