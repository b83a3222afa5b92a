/*
 * Picks which access servers (host and port, over TCP or HTTP) a session should try, and in what
 * order. reset rebuilds one candidate list per protocol from the configured ports and hosts. It
 * then returns either the last server that worked on the current network or a batch of fresh TCP
 * and HTTP candidates. getNext draws further candidates after a failure by advancing a cursor into
 * those lists. save records a successful server under a per-network key in RecentlyServerDataBase,
 * and updateRecentlyServerProfile reloads that record when reset sees the network change. Lists,
 * cursors and recorded servers are shared state on one lazily created instance.
 */
package com.tencent.wns.session;

import com.tencent.base.os.Http;
import com.tencent.base.os.info.AccessPoint;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.IpInfo;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.network.DomainManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Holds the candidate lists and recorded servers that reset, getNext and save all read and modify;
 * none of these methods are synchronized.
 */
public class MutiServerManager extends IServerManager
{
	
	private static final String TAG = "MutiServerManager";
	/**
	 * Created on first call to Instance and kept for the life of the process.
	 */
	private static MutiServerManager sServerMgr = null;
	/**
	 * Ports tried for each host, in this order; filled by initPort from the accPort setting, or
	 * 80, 443, 8080, 14000 when that setting is missing or bad.
	 */
	private int[] mPort = null;
	/**
	 * BSSID seen by the last reset on Wi-Fi; a different non-null BSSID makes reset reload the
	 * recorded servers.
	 */
	private String mWifiBSSID = null;
	private int mCdnPort = 80;
	// 最近一次成功的TCP Server
	private ServerProfile mRecentlyTcpServerProfile = null;
	// 最近一次成功的HTTP Server
	private ServerProfile mRecentlyHttpServerProfile = null;
	/**
	 * Time of the last save, or of the record loaded for this network; isNeedReset measures
	 * elapsed time from it.
	 */
	private long mTimeStamp = 0;
	/**
	 * Starts as the name of AccessPoint.NONE, so the first reset on a named network counts as a
	 * change and loads that network's record.
	 */
	private String mApn = AccessPoint.NONE.getName();
	/**
	 * Number of TCP slots in each batch from reset and getNext; replaced from settings in the
	 * constructor.
	 */
	private int mTcpSessionNum = 2;
	private int mHttpSessionNum = 2;
	private String mDomainIP = null;
	private String mOptiIP = null;
	private String mBackupIP = null;
	private String mCdnIP = null;
	// 链接server时，可以尝试的IP:port顺序：
	// 1.默认服务器IP 2.域名服务器IP 3.备份服务器IP 4.CDN备份服务器
	private List<ServerProfile> mTcpServerList = null;
	private List<ServerProfile> mHttpServerList = null;
	/**
	 * Position of the next unused TCP candidate; getNextTcpProfile advances it, and a value equal
	 * to the list size means the list is used up.
	 */
	private int mTcpServerListIndex = 0;
	private int mHttpServerListIndex = 0;
	/**
	 * Set by each reset; in background, reset skips the recorded servers, and save writes even an
	 * unchanged server.
	 */
	private boolean mIsInBackGroud = false;

	/**
	 * Only reads settings and hosts here; both lists stay empty until the first reset, so getNext
	 * before reset finds nothing.
	 */
	private MutiServerManager()
	{
		initPort();

		// 初始化链接个数
		mTcpSessionNum = (int) ConfigManager.getInstance().getSetting()
				.getLong("TcpParallelConnCount");
		mHttpSessionNum = (int) ConfigManager.getInstance().getSetting()
				.getLong("HttpParallelConnCount");

		// 初始化server列表
		mTcpServerList = new ArrayList<ServerProfile>();
		mHttpServerList = new ArrayList<ServerProfile>();
		mTcpServerListIndex = 0;
		mHttpServerListIndex = 0;

		// 初始化域名服务器
		mDomainIP = "wns.qq.com";

		// 初始化优选服务器
		IpInfo defaultIP = ConfigManager.getInstance().getIpInfoManager().getDefaultIPInfo();
		// Without a default IP entry, the optimal host falls back to the same name as the domain
		// host.
		mOptiIP = defaultIP == null ? "wns.qq.com" : defaultIP.getIp();

		// 初始化备份服务器
		IpInfo backupIP = ConfigManager.getInstance().getIpInfoManager().getBackupServerIP();
		mBackupIP = backupIP == null ? "wns.qq.com" : backupIP.getIp();

		// 初始化CDN备份服务器
		mCdnIP = "wns.wnsqzonebk.com";

		mRecentlyTcpServerProfile = null;
		mRecentlyHttpServerProfile = null;

		mIsInBackGroud = false;
	}

	/**
	 * Lazy singleton; synchronized so two first calls cannot build two instances.
	 */
	public static synchronized IServerManager Instance()
	{
		if (sServerMgr == null)
		{
			sServerMgr = new MutiServerManager();
		}
		return sServerMgr;
	}

	/** 没有历史记录的时候，重新组织TCP server的list */
	private void initTcpServerList()
	{
		mTcpServerList.clear();

		mTcpServerListIndex = 0;

		// On the three listed carriers, one optimal-host entry per port goes first; other Wi-Fi
		// networks get at most one optimal entry, with its own port. With the 4 default ports and
		// a distinct backup host on a carrier network, the list holds 4 optimal, 4 domain and 4
		// backup entries, 12 in all.
		if (NetworkDash.getProvider().getName() == ServiceProvider.CHINA_MOBILE.getName()
				|| NetworkDash.getProvider().getName() == ServiceProvider.CHINA_UNICOM.getName()
				|| NetworkDash.getProvider().getName() == ServiceProvider.CHINA_TELECOM.getName())
		{
			// 三大电信运营商的网络，优选IP均为WNS的优选服务器 
			for (int i = 0; i < mPort.length; ++i)
			{
				ServerProfile serverProfile = new ServerProfile(mOptiIP, mPort[i],
						1,
						1);
				mTcpServerList.add(serverProfile);
			}
		}
		else if (NetworkDash.isWifi())
		{
			// Wifi优选IP
			IpInfo wifiIp = ConfigManager.getInstance().getIpInfoManager().getWifiOptimalServer();
			if (wifiIp != null)
			{
				ServerProfile serverProfile = new ServerProfile(wifiIp.ip, wifiIp.port,
						1,
						1);
				mTcpServerList.add(serverProfile);
			}
		}
		// Domain-host entries are added for every port on every network type.
		for (int i = 0; i < mPort.length; ++i)
		{
			ServerProfile serverProfile = new ServerProfile(mDomainIP, mPort[i],
					1,
					4);
			mTcpServerList.add(serverProfile);
		}
		// Backup entries are skipped when the backup host equals the optimal one, for example when
		// both fell back to the same default name.
		if (mBackupIP != null && !mBackupIP.equals(mOptiIP))
		{
			for (int i = 0; i < mPort.length; ++i)
			{

				ServerProfile serverProfile = new ServerProfile(mBackupIP, mPort[i],
						1,
						5);
				mTcpServerList.add(serverProfile);
			}
		}
	}

	/** 没有历史记录的时候，重新组织HTTP server的list */
	private void initHttpServerList()
	{
		mHttpServerList.clear();

		mHttpServerListIndex = 0;

		if (NetworkDash.getProvider().getName() == ServiceProvider.CHINA_MOBILE.getName()
				|| NetworkDash.getProvider().getName() == ServiceProvider.CHINA_UNICOM.getName()
				|| NetworkDash.getProvider().getName() == ServiceProvider.CHINA_TELECOM.getName())
		{
			// 三大电信运营商的网络，优选IP均为WNS的优选服务器 
			for (int i = 0; i < mPort.length; ++i)
			{
				ServerProfile serverProfile = new ServerProfile(mOptiIP, mPort[i],
						2,
						1);
				mHttpServerList.add(serverProfile);
			}
		}
		else if (NetworkDash.isWifi())
		{
			// Wifi优选IP
			IpInfo wifiIp = ConfigManager.getInstance().getIpInfoManager().getWifiOptimalServer();
			if (wifiIp != null)
			{
				ServerProfile serverProfile = new ServerProfile(wifiIp.ip, wifiIp.port,
						2,
						1);
				mHttpServerList.add(serverProfile);
			}
		}
		for (int i = 0; i < mPort.length; ++i)
		{
			ServerProfile serverProfile = new ServerProfile(mDomainIP, mPort[i],
					2,
					4);
			mHttpServerList.add(serverProfile);
		}
		if (mBackupIP != null && !mBackupIP.equals(mOptiIP))
		{
			for (int i = 0; i < mPort.length; ++i)
			{

				ServerProfile serverProfile = new ServerProfile(mBackupIP, mPort[i],
						2,
						5);
				mHttpServerList.add(serverProfile);
			}
		}

		// Only the HTTP list ends with the single CDN entry on mCdnPort, so it is one longer than
		// the TCP list built on the same network.
		ServerProfile serverProfile = new ServerProfile(mCdnIP, mCdnPort,
				2,
				6);
		mHttpServerList.add(serverProfile);
	}

	/**
	 * Drops from each list the first entry equal to the recorded server, so a later batch does not
	 * retry it; break stops after one removal, which also keeps the loop index valid after remove.
	 */
	private void removeRecentlyServer()
	{
		if (mRecentlyTcpServerProfile != null
				&& mRecentlyTcpServerProfile.getProtocol() == 1)
		{
			// 删除和最近成功的tcp server重复的server
			for (int i = 0; i < mTcpServerList.size(); ++i)
			{
				if (mRecentlyTcpServerProfile.equals(mTcpServerList.get(i)))
				{
					mTcpServerList.remove(i);
					break;
				}
			}
		}
		if (mRecentlyHttpServerProfile != null
				&& mRecentlyHttpServerProfile.getProtocol() == 2)
		{
			// 删除和最近成功的http server重复的server
			for (int i = 0; i < mHttpServerList.size(); ++i)
			{
				if (mRecentlyHttpServerProfile.equals(mHttpServerList.get(i)))
				{
					mHttpServerList.remove(i);
					break;
				}
			}
		}
	}

	@Override
	public ServerProfile[] reset(boolean isBackGroud)
	{
		// 更新历史记录
		String apn = NetworkDash.getApnNameOrWifiOrEthernet();
		// A case-insensitive change in the APN, Wi-Fi or ethernet name clears and reloads the
		// recorded servers and rereads the optimal and backup hosts for the new network.
		if (!mApn.equalsIgnoreCase(apn))
		{
			// APN变化,更新记录
			mApn = apn;
			updateRecentlyServerProfile();

			// 更新APN时，需要更新优选IP、备份服务器IP
			IpInfo defaultIP = ConfigManager.getInstance().getIpInfoManager().getDefaultIPInfo();
			mOptiIP = defaultIP == null ? "wns.qq.com" : defaultIP.getIp();
			IpInfo backupIP = ConfigManager.getInstance().getIpInfoManager().getBackupServerIP();
			mBackupIP = backupIP == null ? "wns.qq.com" : backupIP.getIp();
		}
		else if (NetworkDash.isWifi())
		{
			// APN未变,检测wifi bssid是否变化
			String bssid = WifiDash.getBSSID();
			// A null BSSID leaves the current record in place.
			if (bssid != null && !bssid.equals(mWifiBSSID))
			{
				// bssid变化,更新记录
				mWifiBSSID = WifiDash.getBSSID();
				updateRecentlyServerProfile();

				// 更新WIFI之后，需要重新更新优选IP、备份服务器IP
				IpInfo defaultIP = ConfigManager.getInstance().getIpInfoManager().getDefaultIPInfo();
				mOptiIP =  defaultIP == null ? "wns.qq.com" : defaultIP.getIp();
				IpInfo backupIP = ConfigManager.getInstance().getIpInfoManager().getBackupServerIP();
				mBackupIP = backupIP == null ? "wns.qq.com" : backupIP.getIp();
			}
		}

		// 重新取得端口列表，同时更新在setting中可以调整的内容
		initPort();

		// 重新组织server列表
		initTcpServerList();
		initHttpServerList();


		// 取得gudie列表
		ServerProfile serverList[] = null;

		// Stored so save can tell background writes from foreground ones.
		mIsInBackGroud = isBackGroud;
		if (!mIsInBackGroud)
		{
			// 去掉guide列表里和最近成功server重复的server
			removeRecentlyServer();

			// A recorded TCP server wins over a recorded HTTP one; either is returned alone as a
			// one-element batch.
			if (mRecentlyTcpServerProfile != null)
			{
				// 如果有最近成功的TCP记录，尝试最近一次
				serverList = new ServerProfile[1];
				serverList[0] = mRecentlyTcpServerProfile;
				WnsLog.i(TAG, "reset isBackGroud = " + isBackGroud + ",has recently tcp server"
						+ String.valueOf(mRecentlyTcpServerProfile));
				return serverList;
			}

			if (mRecentlyHttpServerProfile != null)
			{
				// 如果有最近成功的HTTP记录，尝试最近一次
				serverList = new ServerProfile[1];
				serverList[0] = mRecentlyHttpServerProfile;
				WnsLog.i(TAG, "reset isBackGroud = " + isBackGroud + ",has recently http server"
						+ String.valueOf(mRecentlyHttpServerProfile));
				return serverList;
			}
		}

		//没有历史记录，返回可以尝试的server列表(TCPServerNum+HTTPServerNum)
		// A slot stays null when its list has fewer servers than sessions.
		serverList = new ServerProfile[mTcpSessionNum + mHttpSessionNum];

		// 尝试TCP链接
		for (int i = 0; i < mTcpSessionNum; ++i)
		{
			serverList[i] = getNextTcpProfile();
		}

		// 尝试HTTP链接
		for (int i = 0; i < mHttpSessionNum; ++i)
		{
			serverList[i + mTcpSessionNum] = getNextHttpProfile();
		}

		for (int i = 0; i < serverList.length; ++i)
		{
			WnsLog.i(TAG, "reset isBackGroud = " + isBackGroud + ",has no recently server, so try "
					+ mTcpSessionNum + "+" + mHttpSessionNum + ","
					+ "server No." + i + ":" + String.valueOf(serverList[i]));
		}
		return serverList;
	}

	/**
	 * Returns false whenever nothing is recorded. Otherwise the time since mTimeStamp is compared
	 * with NoneTcpRetryInterval if only HTTP is recorded, or with UpdateOptimumIpInterval if TCP
	 * is recorded.
	 */
	@Override
	public boolean isNeedReset()
	{
		// wifi，gprs环境不够稳定，每隔一段时间，不管是否已经有历史记录，都需要重新选择一次链接
		boolean need = false;
		if (mRecentlyTcpServerProfile != null || mRecentlyHttpServerProfile != null)
		{
			long current = System.currentTimeMillis();
			if (mRecentlyTcpServerProfile == null)
			{
				// 没有TCP链接,超过间隔需要重新链接
				if ((current - mTimeStamp) >= ConfigManager.getInstance().getSetting()
						.getLong("NoneTcpRetryInterval"))
				{
					need = true;
				}
			}
			else
			{
				// 有TCP链接,超过间隔需要重新链接,寻找更优链接(例如优选)
				if ((current - mTimeStamp) >= ConfigManager.getInstance().getSetting()
						.getLong("UpdateOptimumIpInterval"))
				{
					need = true;
				}
			}
		}
		return need;
	}

	/**
	 * Returns the servers to try after serverProfile failed, or null when the network is down, a
	 * list is used up, or the protocol is neither 1 nor 2. Entries come from the lists built by
	 * the last reset.
	 */
	@Override
	public ServerProfile[] getNext(ServerProfile serverProfile, int failReason)
	{
		// TCP->TCP  ：依次取下一个TCP
		// 最近成功的TCP失败：尝试其他的TCP，另外尝试最近成功的HTTP，没有则尝试其他的HTTP
		// 最近成功的HTTP失败：尝试其他的HTTP

		//网络断开，直接返回null
		if (serverProfile == null)
		{
			WnsLog.e(TAG, "getNext serverProfile == null!!!");
			return null;
		}
		else if (!NetworkDash.isAvailable())
		{
			WnsLog.e(TAG, "getNext Network is not available!!!");
			return null;
		}

		WnsLog.i(TAG, "getNext failserver info:" + serverProfile + ",failReason = " + failReason);
		
		ServerProfile[] serverList = null;
		
		if (serverProfile.getProtocol() == 1)
		{
			// TCP失败
			if (serverProfile.getServerType() == 3 || 
					serverProfile.getServerType() == 8)
			{
				// 最近一次使用的server,提升优先级
				if (mRecentlyHttpServerProfile != null)
				{
					// Recorded HTTP server goes last, after mTcpSessionNum TCP entries; any TCP
					// slot may be null if the list runs out.
					serverList = new ServerProfile[mTcpSessionNum + 1];
					for (int i = 0; i < mTcpSessionNum; ++i)
					{
						serverList[i] = getNextTcpProfile();
					}
					
					serverList[mTcpSessionNum] = mRecentlyHttpServerProfile;
					for (int i = 0; i < serverList.length; ++i)
					{
						WnsLog.i(TAG, "getNext recently tcp failed,and has rencently http server,so try "
								+ mTcpSessionNum + "+1, server No." + i + ":" + String.valueOf(serverList[i]));
					}
					return serverList;
				}
				else
				{
					serverList = new ServerProfile[mTcpSessionNum + mHttpSessionNum];
					for (int i = 0; i < mTcpSessionNum; ++i)
					{
						serverList[i] = getNextTcpProfile();
					}
					
					for (int i = 0; i < mHttpSessionNum; ++i)
					{
						serverList[mTcpSessionNum + i] = getNextHttpProfile();
					}
					
					for (int i = 0; i < serverList.length; ++i)
					{
						WnsLog.i(TAG, "getNext recently tcp failed,and has no rencently http server,so try "
								+ mTcpSessionNum + "+" + mHttpSessionNum +
								", server No." + i + ":" + String.valueOf(serverList[i]));
					}
					return serverList;
				}
			}
			else
			{
				// server存在补充server里，直接尝试下一个
				if (mTcpServerListIndex == mTcpServerList.size())
				{
					WnsLog.i(TAG, "getNext no tcp server to try");
					return null;
				}
				serverList = new ServerProfile[1];
				serverList[0] = getNextTcpProfile();
				WnsLog.i(TAG, "getNext get tcp server," + String.valueOf(serverList[0]));
				return serverList;
			}
		}
		else if (serverProfile.getProtocol() == 2)
		{
			// HTTP失败
			if (serverProfile.getServerType() == 3 || 
					serverProfile.getServerType() == 8)
			{
				// 最近一次成功的HTTP链接失败,尝试mHttpSessionNum个HTTP server
				serverList = new ServerProfile[mHttpSessionNum];
				for (int i = 0; i < mHttpSessionNum; ++i)
				{
					serverList[i] = getNextHttpProfile();
				}
				for (int i = 0; i < serverList.length; ++i)
				{
					WnsLog.i(TAG, "getNext recently http failed,so try " 
							+ mHttpSessionNum
							+ " http server, server No."	+ i + ":" + String.valueOf(serverList[i]));
				}
				return serverList;
			}
			else
			{
				// 第一次使用HTTP server,
				// wap下,可以尝试用代理链接一次
				if (NetworkDash.isWap() && serverProfile.getProxyIP() == null)
				{
					serverProfile.setProxyIP(Http.HttpProxy.Default.getHost());
					serverProfile.setPorxyPort(Http.HttpProxy.Default.getPort());

					serverList = new ServerProfile[1];
					serverList[0] = serverProfile;
					WnsLog.i(TAG, "getNext http server failed,and is wap network,so try  :"
							+ serverProfile);
					return serverList;
				}
				// Same end-of-list check as for TCP.
				if (mHttpServerListIndex == mHttpServerList.size())
				{
					WnsLog.i(TAG, "getNext no http server to try");
					return null;
				}
				serverList = new ServerProfile[1];
				serverList[0] = getNextHttpProfile();
				WnsLog.i(TAG, "getNext get http server," + String.valueOf(serverList[0]));
				return serverList;
			}
		}
		return null;
	}

	/**
	 * Key for the per-network record: the APN name on mobile, the BSSID on Wi-Fi, a fixed string
	 * on ethernet, and null otherwise.
	 */
	private String getKey()
	{
		// 按照APN记录
		String key = null;
		if (NetworkDash.isMobile())
		{
			key = NetworkDash.getApnName();
		}
		else if (NetworkDash.isWifi())
		{
			key = WifiDash.getBSSID();
		}
		else if (NetworkDash.isEthernet())
		{
			key = "ethernet";
		}
		else
		{
			WnsLog.i(TAG, "Network(" + NetworkDash.getType() + ") is unkown,so donot save recently IP");
		}
		// This BSSID value gives no key, so nothing is saved or loaded for it.
		if ("00:00:00:00:00:00".equals(key))
		{
			key = null;
		}
		return key;
	}

	@Override
	public boolean save(ServerProfile serverProfile)
	{
		if (serverProfile == null)
		{
			return false;
		}
		//域名解析成IP
		String realip = DomainManager.Instance().queryDomainIP(serverProfile.getServerIP());
		serverProfile.setServerIP(realip);
		if (serverProfile.getProtocol() == 1)
		{
			// In foreground an identical record returns true without touching the database or
			// mTimeStamp, so isNeedReset still measures from the earlier save.
			if (!mIsInBackGroud && mRecentlyTcpServerProfile != null
					&& mRecentlyTcpServerProfile.equals(serverProfile))
			{
				//和历史记录相同，不用存储
				return true;
			}
			// Stored as a copy with type 3, which getNext later treats as a recorded server.
			mRecentlyTcpServerProfile = new ServerProfile(serverProfile.getServerIP(),
					serverProfile.getServerPort(),
					serverProfile.getProxyIP(),
					serverProfile.getPorxyPort(),
					serverProfile.getProtocol(),
					3);
		}
		else if (serverProfile.getProtocol() == 2)
		{
			if (!mIsInBackGroud && mRecentlyHttpServerProfile != null
					&& mRecentlyHttpServerProfile.equals(serverProfile))
			{
				//和历史记录相同，不用存储
				return true;
			}
			mRecentlyHttpServerProfile = new ServerProfile(serverProfile.getServerIP(),
					serverProfile.getServerPort(),
					serverProfile.getProxyIP(),
					serverProfile.getPorxyPort(),
					serverProfile.getProtocol(),
					3);
		}
		else
		{
			return false;
		}

		// The in-memory record is already updated, so a null key still changes later reset batches
		// even though false is returned.
		String key = getKey();
		if (key == null)
		{
			WnsLog.e(TAG, "save key == null!!!");
			return false;
		}
		WnsLog.i(TAG, "save key = " + key + ", server profile = " + serverProfile);
		// Both recorded servers are written together under the key, each save overwriting the
		// stored pair and its timestamp.
		RecentlyServerDataBase recentlyServerDB = new RecentlyServerDataBase();
		RecentlyServerData data = recentlyServerDB.getData(key);
		if (data == null)
			data = new RecentlyServerData();
		data.setRecentlyTcpServerProfile(mRecentlyTcpServerProfile);
		data.setRecentlyHttpServerProfile(mRecentlyHttpServerProfile);
		data.setTimeStamp(System.currentTimeMillis());
		// Keeps isNeedReset in step with the stored timestamp.
		mTimeStamp = data.getTimeStamp();
		recentlyServerDB.setData(key, data);
		return true;
	}

	/** 更新最近成功的server信息 */
	private void updateRecentlyServerProfile()
	{
		// Cleared first, so a network with no key or no stored data starts with nothing recorded.
		mRecentlyTcpServerProfile = null;
		mRecentlyHttpServerProfile = null;

		String key = getKey();
		if (key == null)
		{
			WnsLog.e(TAG, "updateRecentlyServerProfile key == null!!!");
			return;
		}
		WnsLog.i(TAG, "updateRecentlyServerProfile key = " + key);
		RecentlyServerDataBase recentlyServerDB = new RecentlyServerDataBase();
		RecentlyServerData data = recentlyServerDB.getData(key);
		if (data != null)
		{
			mRecentlyTcpServerProfile = data.getRecentlyTcpServerProfile();
			mRecentlyHttpServerProfile = data.getRecentlyHttpServerProfile();
			mTimeStamp = data.getTimeStamp();
		}
	}

	/** 用于接入的端口列表,尝试时,按顺序尝试 */
	private void initPort()
	{
		boolean bCorrect = true;
		// 获取端口列表
		String accport = (String) ConfigManager.getInstance().getSetting()
		.getObject("accPort", null);
		if (accport != null)
		{
			String[] ports = null;
			try
			{
				ports = accport.split(",");
			}
			catch (PatternSyntaxException e)
			{
				bCorrect = false;
			}
			if (ports != null)
			{
				mPort = new int[ports.length];
				int i = 0;
				for (String port : ports)
				{
					try
					{
						mPort[i++] = Integer.parseInt(port);
					}
					catch (NumberFormatException e)
					{
						bCorrect = false;
						break;
					}
				}
			}
		}

		// A partly filled array from a failed parse is replaced here, as is an empty or missing
		// one.
		if (mPort == null || mPort.length <= 0 || !bCorrect)
		{
			mPort = new int[4];
			mPort[0] = 80;
			mPort[1] = 443;
			mPort[2] = 8080;
			mPort[3] = 14000;
		}

		// cdn服务器端口列表
		mCdnPort = (int) ConfigManager.getInstance().getSetting().getLong("CdnPort");
	}

	/**
	 * Returns the entry at the cursor and advances it, or null once every entry has been handed
	 * out; only reset rewinds the cursor.
	 */
	private ServerProfile getNextTcpProfile()
	{
		if (mTcpServerListIndex == mTcpServerList.size()) return null;
		return mTcpServerList.get(mTcpServerListIndex++);
	}

	/**
	 * Same cursor rule for the HTTP list.
	 */
	private ServerProfile getNextHttpProfile()
	{
		if (mHttpServerListIndex == mHttpServerList.size()) return null;
		return mHttpServerList.get(mHttpServerListIndex++);
	}
}
