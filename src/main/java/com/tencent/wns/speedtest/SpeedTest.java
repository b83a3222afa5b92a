/*
 * Probes a list of server addresses and reports how each one answered. start() checks whether the
 * retest interval has passed and, if so, asks SessionManager for the address list. test() takes
 * such a list, builds one report entry per address and runs testServer for each on a pool thread,
 * then hands every entry to SessionManager.reportSpeedTest. testServer tries a raw TCP exchange,
 * then a direct HTTP POST, then a proxied one, writing latencies and a result code into the entry.
 * updateSpeedTestState stores the last success time in SharedPreferences, and isTimeExpired and
 * the constructor read it back.
 */
package com.tencent.wns.speedtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Settings;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_SERVICE.WnsReportTestIpInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsSpeedLatencyInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsSpeedTestIpInfo;
import com.tencent.wns.session.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class SpeedTest
{
	/**
	 * Host and port built by getProxyInfo for the proxied HTTP attempt; the port can be -1 when
	 * none is configured.
	 */
	public class ProxyInfo
	{
		public String mIP;
		public int mPort;
		
		public ProxyInfo(String ip, int port)
		{
			this.mIP = ip;
			this.mPort = port;
		}
	}

	/**
	 * Fixed payload sent by every probe. buildPingPackage returns this same array, so any write to
	 * it changes all later probes.
	 */
	static byte[] sPingPackage = new byte[] { 119, 110, 115, 0, 0, 0, 0, 32, 2, 0, 0, 0, 1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Records which step a probe has reached, so handleError can turn a generic socket error into
	 * a step-specific code.
	 */
	public static enum TestState {
		UNKNOW, CONNECT, WRITE, READ;
	}

	public static enum TaskState {
		NotDone, InProgress, Done
	}

	/**
	 * InProgress makes start() refuse a second run. It is volatile because updateSpeedTestState
	 * writes it without the lock that start() holds.
	 */
	private volatile TaskState mState = TaskState.NotDone;
	/**
	 * Result codes written with setRetCmd; the last attempt in testServer decides the value that
	 * gets reported.
	 */
	private static final short HSCode_UNKNOWN = 0;
	private static final short HSCode_TCP_SUCC = 1;
	private static final short HSCode_HTTP_SUCC = 2;
	
	private static final short HSCode_WriteError = -1001;
	private static final short HSCode_ReadError = -1002;
	private static final short HSCode_ConnTimeout = -1003;
	
	private static final short HSCode_NotHttp = -1004;
	private static final short HSCode_ErrContentLen = -1005;
	private static final short HSCode_HandleStreamErr = -1006;
	private static final short HSCode_UrlError = -1007;
	
	private static SpeedTest sTest = null;
	String TAG = SpeedTest.class.getName();
	
	/**
	 * Defaults in milliseconds. test() replaces them from Settings, falling back to 2 MB rather
	 * than 10 MB for the size when a Settings object exists.
	 */
	private long testSpeedConnTime = 30000;
	private long testSpeedReqTimeOut = 20000;
	private long maxPacketSize = 10 * 1024 * 1024;
	/**
	 * The TCP probe reads 26 bytes first; the frame size is an int at offset 4 and the client
	 * address an int at offset 18 (bytes 18..21, inside the 26).
	 */
	private int HEADER_LENGTH = 26;
	private int WNS_HEAD_LENGTH = 4;
	private int WNS_HEAD_TO_UIN_LENGTH = 18;
	
	/**
	 * Caps read calls across both TCP read loops: the check runs before the increment, so the
	 * fifth read is rejected.
	 */
	private int SOCKET_REWRITE_TIMES = 3;
	
	private int SOCKET_RECV_BUFFER = 100 * 1024;
	private int SOCKET_SEND_BUFFER = 100 * 1024;
	
	/**
	 * handleRead first reads 8 bytes, then fills up to 224 (216 + 8) for an HTTP reply.
	 */
	private int TCP_PACKAGE_HEADER_LENGTH = 8;
	private int HTTP_PACKAGE_HEADER_LENGTH = 216;
	
	/**
	 * SharedPreferences file name and keys for the last success time and result.
	 */
	String speedTest = "speed_test";
	String speedTestDate = "speed_test_date";
	String speedTestResult = "speed_test_date_result";
	
	public final String TIME_FORMAT = "yyyy-MM-dd";
    /**
     * 86,400,000 ms and 3,600,000 ms, the defaults for the success and failure retest intervals.
     */
    private long ONE_DAY = 1000L * 60L * 60L * 24L;
    private long ONE_HOUR = 1000L * 60L * 60L;
	
	/**
	 * Field initializers run before this body, so mPhoneStateListener is already built when it is
	 * registered. A missing date of 0 with a result of true makes the first isTimeExpired call
	 * return true.
	 */
	public SpeedTest()
	{
		mTelephonyMgr = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
		SharedPreferences prefers = Global.getContext().getSharedPreferences(speedTest, 0);
		theOldDate = prefers.getLong(speedTestDate, 0);
		theTestResult = prefers.getBoolean(speedTestResult, true);
	}
	
	/**
	 * Last GSM strength from the listener callback; it stays 0 until the first callback arrives.
	 */
	private int currentASU = 0;
	private TelephonyManager mTelephonyMgr = null;
	
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener()
	{
		@SuppressLint("NewApi")
        @Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			currentASU = signalStrength.getGsmSignalStrength();
			super.onSignalStrengthsChanged(signalStrength);
		}
	};
	
	/**
	 * Creates the single instance lazily under the class lock.
	 */
	public static synchronized SpeedTest getInstance()
	{
		if (sTest == null)
		{
			sTest = new SpeedTest();
		}
		return sTest;
	}
	
	/**
	 * Three outcomes: log and do nothing while a run is in progress, mark Done when the interval
	 * has not passed, otherwise mark InProgress and request the address list.
	 */
	public synchronized void start(long uin, byte apn)
	{
		if (this.mState == TaskState.InProgress)
			WnsLog.i(TAG, "ip list is testing");
		else if (!isTimeExpired())
		{
			this.mState = TaskState.Done;
			WnsLog.i(TAG, "ip test no time expired");
		}
		else
		{
			this.mState = TaskState.InProgress;
			SessionManager.Instance().getTestSpeedIpList(uin, apn);
		}
	}
	
	/**
	 * Nonpositive settings fall back to defaults. For example, TestSpeedConnTime 0 gives 30000.
	 */
	public synchronized void test(long uin, byte apn, ArrayList<WnsSpeedTestIpInfo> theList)
	{
		ConfigManager manager = ConfigManager.getInstance();
		
		Settings setting = manager.getSetting();
		if (setting != null)
		{
			this.testSpeedConnTime = setting.getLong("TestSpeedConnTime", 30000);
			this.testSpeedConnTime = (this.testSpeedConnTime > 0 ? this.testSpeedConnTime : 30000);

			this.testSpeedReqTimeOut = setting.getLong("TestSpeedReqTimeOut", 20000);
			this.testSpeedReqTimeOut = (this.testSpeedReqTimeOut > 0 ? this.testSpeedReqTimeOut : 20000);
			
			this.maxPacketSize = setting.getLong("MaxPacketSize", 2 * 1024 * 1024);
			this.maxPacketSize = (this.maxPacketSize > 0 ? this.maxPacketSize : 2 * 1024 * 1024);
		}

		final ArrayList<WnsReportTestIpInfo> listReportTestIpInfo = new ArrayList<WnsReportTestIpInfo>();
		try
		{
			// If building an entry throws, the loop stops, but the entries already added are still
			// tested and reported.
			for (WnsSpeedTestIpInfo info : theList)
			{
				WnsReportTestIpInfo testIpInfo = new WnsReportTestIpInfo();
				testIpInfo.setRetCmd(HSCode_UNKNOWN);
				testIpInfo.setApn(apn);
				testIpInfo.setDomain(info.getDomain());
				testIpInfo.setIp(info.getIp());
				testIpInfo.setPort(info.getPort());
				// The signal text is captured now, when the entry is built, not when the address
				// is probed.
				testIpInfo.setSignal(this.getSignalInfo());
				
				WnsSpeedLatencyInfo latencyInfo = new WnsSpeedLatencyInfo(0L, 0L, 0L, 0L);
				
				testIpInfo.latencyInfo = latencyInfo;
				listReportTestIpInfo.add(testIpInfo);
			}
		}
		catch (Exception e)
		{
			WnsLog.e(TAG, "init WnsReportTestIpInfo fail", e);
		}

		// The caller's list is emptied here; the worker only uses the entries copied above.
		theList.clear();
		
		// run the tests in the background, then report the results
		WnsThreadPool.getInstance().execute(new Runnable()
		{
			public void run()
			{
				Log.i(TAG, "speed test begin size = " + listReportTestIpInfo.size());
				Iterator<WnsReportTestIpInfo> it = listReportTestIpInfo.iterator();
				// A failure on one entry is logged and the loop moves on, so every entry is
				// reported whatever its outcome.
				while (it.hasNext())
				{
					try
					{
						WnsReportTestIpInfo ipinfo = it.next();
						testServer(ipinfo);
					}
					catch (Exception e)
					{
						WnsLog.d(TAG, "speed test fail");
					}
				}

				Log.i(TAG, "speed test end and report speed test result ");

				// 上报
				SessionManager.Instance().reportSpeedTest(uin, listReportTestIpInfo);

				listReportTestIpInfo.clear();
			}
		});
	}
	
	/**
	 * Short-circuit order: direct HTTP runs only if TCP fails, and the third call only if both
	 * fail. Off WAP, getProxyInfo returns null, so the third call repeats the direct HTTP attempt.
	 * Each attempt overwrites the entry's code and latencies.
	 */
	private void testServer(WnsReportTestIpInfo ipinfo)
	{
		if (ipinfo != null &&
// 	测试 TCP
			!testServerForTcp(ipinfo, buildPingPackage()) &&
//	测试 无代理http
			!testServerForHttp(ipinfo, buildPingPackage(), null))
//	有代理，直接测试代理
			testServerForHttp(ipinfo, buildPingPackage(), getProxyInfo());
	}
	
	/**
	 * Returns true only after a full frame has been read. Every path, including early returns,
	 * closes the socket in finally.
	 */
	private boolean testServerForTcp(WnsReportTestIpInfo info, byte[] sendData)
	{
		TestState state = TestState.UNKNOW;
		boolean bResult = false;
		Socket sk = new Socket();
		
		// Without a payload, the new socket is closed and false is returned without touching the
		// entry.
		if (sendData == null)
		{
			if (sk != null)
			{
				try
				{
					sk.close();
					sk = null;
				}
				catch (IOException e)
				{
					WnsLog.e(TAG, "close socket fail", e);
				}
			}
			
			return false;
		}
		try
		{
			{
				String strIP = Convert.IPv4ToStr(Convert.intToBytes(info.ip));
				WnsLog.i(TAG, "speed test IP = " + strIP + " Domain = " + info.domain + " port = " + info.port);
				long conBegin = System.currentTimeMillis();
				
				// A nonzero ip is used as an address; 0 means the domain is resolved instead.
				if (info.ip != 0)
				{// ip || domain
					if (!isIpFormat(strIP))
					{
						// Leaves the code at HSCode_UNKNOWN, as set in test().
						return false;
					}

					InetAddress address = InetAddress.getByAddress(Convert.intToBytes(info.ip));
					
					state = TestState.CONNECT;
					sk.connect(new InetSocketAddress(address, info.port), (int) testSpeedConnTime);
				}
				else
				{
					InetAddress address = InetAddress.getByName(info.domain);
					
					state = TestState.CONNECT;
					sk.connect(new InetSocketAddress(address, info.port), (int) testSpeedConnTime);
				}
				
				// conBegin is taken before getByName, so on the domain path this time includes DNS
				// resolution.
				info.latencyInfo.conect = System.currentTimeMillis() - conBegin;
				
				// The timeout bounds each read; expiry is caught below as HSCode_ConnTimeout even
				// while reading.
				sk.setSoTimeout((int) testSpeedReqTimeOut);

				OutputStream out = sk.getOutputStream();
				state = TestState.WRITE;
				long upBegin = System.currentTimeMillis();
				out.write(sendData);
				out.flush();
				info.latencyInfo.upstream = System.currentTimeMillis() - upBegin;
				
				byte[] headBuf = new byte[HEADER_LENGTH];
		
				int iRetValue = 0;
				
				InputStream in = sk.getInputStream();
				int has_len = 0;
				int read_time = 0;
				
				long stateBegin = System.currentTimeMillis();
				while (true)
				{
					state = TestState.READ;
					iRetValue = in.read(headBuf, has_len, HEADER_LENGTH - has_len);
					// Updated after every header read, so it ends as the time until the last
					// header chunk arrived.
					info.latencyInfo.accepy = System.currentTimeMillis() - stateBegin;
					// A return of -1 means the peer closed the stream.
					if (iRetValue < 0 || read_time > SOCKET_REWRITE_TIMES)
					{
						WnsLog.e(TAG, "handleRead read package length = " + iRetValue);
						info.setRetCmd(HSCode_ReadError);
						return false;
					}
					
					read_time++;
					has_len = has_len + iRetValue;
					
					if (has_len >= HEADER_LENGTH)
					{
						// An HTTP reply fails the TCP probe; only a raw frame passes.
						if (isHttpHead(headBuf)){
							info.setRetCmd(HSCode_ReadError);
							return false;
						}
						if (!isWNSHead(headBuf)){
							info.setRetCmd(HSCode_ReadError);
							return false;
						}
						
						// The size counts the whole frame, header included: the 26 header bytes
						// are copied to the front and reading continues until has_len equals it.
						// For example, 40 means 14 more bytes; exactly 26 asks for 0 bytes and
						// succeeds at once. A size below 26 makes arraycopy throw, which is
						// recorded as HSCode_UNKNOWN.
						int bodySize = Convert.bytesToInt(headBuf, WNS_HEAD_LENGTH);
						if (bodySize > this.maxPacketSize) {
							info.setRetCmd(HSCode_ErrContentLen);
							return false;
						}
						info.clientip = Convert.bytesToInt(headBuf, WNS_HEAD_TO_UIN_LENGTH);
						byte[] totalBuffer = new byte[bodySize];
						System.arraycopy(headBuf, 0, totalBuffer, 0, has_len);
						while (true)
						{
							iRetValue = in.read(totalBuffer, has_len, bodySize - has_len);
							if (iRetValue < 0 || read_time > SOCKET_REWRITE_TIMES)
							{
								WnsLog.e(TAG, "handleRead read package length = " + iRetValue);
								info.setRetCmd(HSCode_ReadError);
								return false;
							}
							read_time++;
							has_len = has_len + iRetValue;
							if (has_len == bodySize)
							{
								// Measured from the first read to the end of the frame.
								info.latencyInfo.downstram = System.currentTimeMillis() - stateBegin;
								
								info.setRetCmd(HSCode_TCP_SUCC);
								break;
							}
						}
						break;
					}
				}
				
				bResult = true;
			}
		}
		catch (UnknownHostException e)
		{
			info.setRetCmd(HSCode_UrlError);
			WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = "+info.port, e);
			bResult = false;
		}
		catch (SocketTimeoutException e)
		{
			info.setRetCmd(HSCode_ConnTimeout);
			WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = "+info.port, e);
			bResult = false;
		}
		catch (SocketException e)
		{
			this.handleError(info, state);
			WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = "+info.port, e);
			bResult = false;
		}
		catch (IOException e)
		{
			this.handleError(info, state);
			WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = "+info.port, e);
			bResult = false;
		}
		catch (Exception e)
		{
			info.setRetCmd(HSCode_UNKNOWN);
			WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = "+info.port, e);
			bResult = false;
		}
		catch (OutOfMemoryError e)
		{
			WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = "+info.port, e);
			info.setRetCmd(HSCode_ReadError);
			bResult = false;
		}
		finally
		{
			if (sk != null)
			{
				try
				{
					sk.close();
					sk = null;
				}
				catch (IOException e)
				{
					WnsLog.e(TAG, "close socket fail", e);
				}
			}
		}

		return bResult;
	}
	
	/**
	 * CONNECT maps to HSCode_ConnTimeout even for failures that are not timeouts, such as a
	 * refused connection.
	 */
	private void handleError(WnsReportTestIpInfo info, TestState state)
	{
		if (state == TestState.CONNECT)
			info.setRetCmd(HSCode_ConnTimeout);
		else if (state == TestState.WRITE)
			info.setRetCmd(HSCode_WriteError);
		else if (state == TestState.READ)
			info.setRetCmd(HSCode_ReadError);
		else
			info.setRetCmd(HSCode_UNKNOWN);
	}
	
	/**
	 * Returns true when handleRead returns a positive header length. With a proxy, the target is
	 * resolved only to fill the x-online-host header, and the socket connects to the proxy
	 * instead.
	 */
	private boolean testServerForHttp(WnsReportTestIpInfo info, byte[] sendData, ProxyInfo proxy)
	{
		TestState state = TestState.UNKNOW;
		boolean bResult = false;
		Socket sk = new Socket();
		try
		{
			InetAddress address = null;
			String strIP = null;

			long conBegin = System.currentTimeMillis();
			if (proxy != null)//直接通过代理连接
			{
				WnsLog.i(TAG, "SendData open socket(HTTP) : mProxyIP = " + proxy.mIP + " Domain = " + info.domain + " mProxyPort =" + proxy.mPort);
				
				if (info.ip != 0)
				{
					address = InetAddress.getByAddress(Convert.intToBytes(info.ip));
					strIP = address.getHostAddress();
				}
				else
				{
					address = InetAddress.getByName(info.domain);
					strIP = address.getHostAddress();
				}
				
				state = TestState.CONNECT;
				// A proxy port of -1 makes InetSocketAddress throw IllegalArgumentException, which
				// is recorded as HSCode_UNKNOWN.
				sk.connect(new InetSocketAddress(InetAddress.getByName(proxy.mIP), proxy.mPort), (int) testSpeedConnTime);
			}
			else
			{
				strIP = Convert.IPv4ToStr(Convert.intToBytes(info.ip));
				WnsLog.i(TAG, "SendData open socket(HTTP) : mServerIP = " + strIP + " Domain = " + info.domain + " mServerPort =" + info.port);
				
				if (info.ip != 0)
				{// ip || domain
					if (!isIpFormat(strIP))
					{
						return false;
					}
					address = InetAddress.getByAddress(Convert.intToBytes(info.ip));
					strIP = address.getHostAddress();
				}
				else
				{
					address = InetAddress.getByName(info.domain);
					strIP = address.getHostAddress();
				}
				
				state = TestState.CONNECT;
				sk.connect(new InetSocketAddress(address, info.port), (int) testSpeedConnTime);
			}
			
			info.latencyInfo.conect = System.currentTimeMillis() - conBegin;
			
            sk.setSoTimeout((int) testSpeedReqTimeOut); 
            
            sk.setSendBufferSize(this.SOCKET_SEND_BUFFER);
            // Buffer sizes are set after connect, so they act only as hints for this open socket.
            sk.setReceiveBufferSize(this.SOCKET_RECV_BUFFER);
            
			OutputStream out = sk.getOutputStream();
			InputStream in = sk.getInputStream();
			
            ByteBuffer httpBuffer = httpPack(sendData, strIP, info.port, proxy);
            // The ByteBuffer was allocated to the exact request size, so its backing array is the
            // whole request.
            byte[] buf = new byte[httpBuffer.array().length];
            System.arraycopy(httpBuffer.array(), 0, buf, 0, httpBuffer.array().length);
            
            state = TestState.WRITE;
            long conbegin = System.currentTimeMillis();
            out.write(buf, 0, buf.length);
            out.flush();
           
    		info.latencyInfo.upstream = System.currentTimeMillis() - conbegin;
    		//收数据
    		state = TestState.READ;
            int headLength = this.handleRead(in, info);
            // handleRead has already set the failure code when it returns 0.
            if (headLength <= 0)//判断数据头是否完整性
            {
            	return false;
            }
            
            if (sk != null)
            {
				sk.close();
				sk = null;
            }
			
			WnsLog.i(TAG, "SendData close socket (HTTP)");
			info.setRetCmd(HSCode_HTTP_SUCC);
			bResult = true;
		}
		catch (UnknownHostException e)
		{
			info.setRetCmd(HSCode_UrlError);
			WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = "+info.port, e);
			bResult = false;
		}
		catch (SocketTimeoutException e)
		{
			info.setRetCmd(HSCode_ConnTimeout);
			WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = "+info.port, e);
			bResult = false;
		}
		catch (SocketException e)
		{
			this.handleError(info, state);
			WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = "+info.port, e);
			bResult = false;
		}
		catch (IOException e)
		{
			this.handleError(info, state);
			WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = "+info.port, e);
			bResult = false;
		}
		catch (Exception e)
		{
			info.setRetCmd(HSCode_UNKNOWN);
			WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = "+info.port, e);
			bResult = false;
		}
		catch (OutOfMemoryError e)
		{
			WnsLog.e(TAG, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = "+info.port, e);
			info.setRetCmd(HSCode_ReadError);
			bResult = false;
		}
		finally
		{
			if (sk != null)
			{
				try
				{
					sk.close();
					sk = null;
				}
				catch (IOException e)
				{
					WnsLog.e(TAG, "close socket fail", e);
				}
			}
		}
		
		return bResult;
	}
	
	/**
	 * Returns the shared array itself, not a copy.
	 */
	private byte[] buildPingPackage()
	{
		return sPingPackage;
	}
	
	/**
	 * Decodes the bytes with the default charset and compares the first four characters
	 * case-insensitively; the array needs at least four characters or substring throws.
	 */
	boolean isHttpHead(byte[] recvData)
	{
		boolean isHttp = false;
		String strHTTPHead = new String(recvData).substring(0, 4);
		strHTTPHead = strHTTPHead.toUpperCase();

		if (recvData != null && strHTTPHead.charAt(0) == 'H' && strHTTPHead.charAt(1) == 'T' && strHTTPHead.charAt(2) == 'T' && strHTTPHead.charAt(3) == 'P')
		{
			isHttp = true;
		}

		return isHttp;
	}
	
	/**
	 * Before Honeycomb the android.net.Proxy default is used, otherwise the JVM property; either
	 * may be null.
	 */
	public String getProxyIp()
	{
		String ip = null;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			ip = Proxy.getDefaultHost();
		}
		else
		{
			ip = System.getProperty("http.proxyHost");
		}
		return ip;
	}

	/**
	 * Returns -1 when the property is missing or not a number, since parseInt(null) also throws
	 * NumberFormatException.
	 */
	public int getProxyPort()
	{
		int port = -1;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			port = Proxy.getDefaultPort();
		}
		else
		{
			String portStr = System.getProperty("http.proxyPort");
			try
			{
				port = Integer.parseInt(portStr);
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}

		return port;
	}
	
	/**
	 * A proxy is returned only when NetworkDash reports a WAP connection.
	 */
	private ProxyInfo getProxyInfo()
	{
		if (NetworkDash.isWap())
		{
			return new ProxyInfo(getProxyIp(), getProxyPort());
		}
		else
		{
			return null;
		}
	}
	
	private ByteBuffer httpPack(byte[] wupBuffer, String strIP, int port, ProxyInfo proxy)
	{
		WnsLog.d(TAG, "httpPack address = " + strIP);
		StringBuilder sbHead = new StringBuilder();
		sbHead.append("POST /upload HTTP/1.1\r\n");
		sbHead.append("User-Agent: Mozilla/4.0\r\n");
		sbHead.append("Connection:keep-alive\r\n");
		sbHead.append("Host:");
		
        if(proxy != null)
        {//如果直接请求的代理，那么还是需要保留代理参数
            sbHead.append(proxy.mIP);
            sbHead.append("\r\n");
            sbHead.append("x-online-host:");
            sbHead.append(strIP);
            sbHead.append(":");
            sbHead.append(port);
        }
        else
        {
            sbHead.append(strIP);
        }
        sbHead.append("\r\n");

		sbHead.append("Content-Length:");
		sbHead.append(wupBuffer.length);
		sbHead.append("\r\n\r\n");
		
		byte[] bHead = sbHead.toString().getBytes();
        
		ByteBuffer sendBuffer = ByteBuffer.allocate(bHead.length + wupBuffer.length);
		sendBuffer.put(bHead);
		sendBuffer.put(wupBuffer);
		((Buffer) sendBuffer).flip();
		return sendBuffer;
	}
	
	/**
	 * Returns the byte count read (at least 216) on success, or 0 after setting a failure code.
	 */
	private int handleRead(InputStream in, WnsReportTestIpInfo info) throws IOException
	{
		int has_len = 0;
		int head_len = HTTP_PACKAGE_HEADER_LENGTH + TCP_PACKAGE_HEADER_LENGTH;
		byte[] headBuf = new byte[HTTP_PACKAGE_HEADER_LENGTH + TCP_PACKAGE_HEADER_LENGTH];
		int iRetValue;
		
		long stateBegin = System.currentTimeMillis();
		//收HTTP头的长度
		while (true)
		{
			// Reads until 8 bytes are in; if the first read returns 5, the next asks for 3.
			iRetValue = in.read(headBuf, has_len, TCP_PACKAGE_HEADER_LENGTH - has_len);
			// On -1 has_len drops, but the method returns straight after.
			has_len += iRetValue;

			info.latencyInfo.accepy = System.currentTimeMillis() - stateBegin;

            if (iRetValue < 0)
			{
                WnsLog.w(TAG, "handleRead read package length = " + iRetValue);
                info.setRetCmd(HSCode_ReadError);
                return 0;
			}
			if (has_len >= TCP_PACKAGE_HEADER_LENGTH) {
				break;
			}
		}
		//如果是HTTP协议
		if (this.isHttpHead(headBuf))
		{
			while (true)
			{
				// Keeps reading until at least 216 bytes are held, never past the 224-byte buffer.
				iRetValue = in.read(headBuf, has_len, head_len - has_len);
				has_len = has_len + iRetValue;
	            if (iRetValue < 0)
				{
	                WnsLog.w(TAG, "handleRead read package length = " + iRetValue);
	                info.setRetCmd(HSCode_ReadError);
	                return 0;
				}
				if (has_len >= HTTP_PACKAGE_HEADER_LENGTH) {
					break;
				}
			}
			//读取http body 的长度
			byte[] ContentLengthHead = new byte["Content-Length:".length()];
			copy(ContentLengthHead, 0, "Content-Length:".getBytes(), 0, "Content-Length:".length());
			// Matching is case-insensitive; the index returned points just past the colon.
			int formIndex = this.findFormByte(headBuf, ContentLengthHead);
			if (formIndex < 0)
			{
				info.setRetCmd(HSCode_ErrContentLen);
				WnsLog.i(TAG, "HTTP CONTENT : " + Convert.bytesToASCIIString(headBuf, (headBuf.length > 512 ? 512 : headBuf.length)));
				return 0;
			}

			// Non-digits, or no CR within the buffer, throw here; the caller's generic handler
			// records that as HSCode_UNKNOWN.
			int contentLength = readContentLength(headBuf, formIndex);//http body 的长度
			
			//获取wns head的位置信息
			byte[] WNSHead = { 119, 110, 115, 0 };
			// findFormByte returns the index after the 4-byte marker, so subtracting 4 gives the
			// frame start. For example, a marker at 180..183 returns 184, giving a start of 180
			// and a size int at 184.
			int iWnsHeadIndex = this.findFormByte(headBuf, WNSHead);
			iWnsHeadIndex -= WNS_HEAD_LENGTH;
			//判断wns head的位置是否正常
			if (iWnsHeadIndex <= -1 || head_len < iWnsHeadIndex)
			{
				info.setRetCmd(HSCode_ErrContentLen);
				return 0;
			}

			int tcpBodyLength = this.readHead(headBuf, iWnsHeadIndex);
			
			//如果http body 的长度与 wns的内容长度不相等，为错误数据
			if (contentLength != tcpBodyLength)
			{
				info.setRetCmd(HSCode_ErrContentLen);
				return 0;
			}
			//读取clientip
			if ( headBuf.length >= (WNS_HEAD_TO_UIN_LENGTH + iWnsHeadIndex + 4)){
				info.clientip = Convert.bytesToInt(headBuf, (WNS_HEAD_TO_UIN_LENGTH + iWnsHeadIndex));
			}
			
			info.latencyInfo.downstram = System.currentTimeMillis() - stateBegin;
			return has_len;
			
		}
		else//不是HTTP协议报文
		{
			WnsLog.w(TAG, "no http header");
			info.setRetCmd(HSCode_NotHttp);
			return 0;
		}
	}
	
	/**
	 * Scans with iOrgIndex as the end of each candidate window. A 4-byte match at 10..13 returns
	 * 14; no match returns -1. Comparison uses isEqualByte, so letters match regardless of case.
	 */
	private int findFormByte(byte[] bOrg, byte[] bSerach)
	{
		boolean bFound = false;
		WnsLog.d(TAG, "findFormByte recvData");
		int iPosInByteArray = -1;
		for (int iOrgIndex = bSerach.length - 1; iOrgIndex < bOrg.length; iOrgIndex++)
		{
			bFound = true;
			for (int iSerachIndex = 0, iLength = bSerach.length; iSerachIndex < iLength; iSerachIndex++)
			{
				if (!isEqualByte(bOrg[iOrgIndex - iLength + 1 + iSerachIndex], bSerach[iSerachIndex]))
				{
					bFound = false;
				}
			}
			if (bFound)
			{
				iPosInByteArray = iOrgIndex + 1;
				break;
			}
		}
		return iPosInByteArray;
	}
	
	/**
	 * Besides exact equality, two letters 32 apart count as equal, e.g. 'c' (99) and 'C' (67).
	 */
	boolean isEqualByte(byte src, byte dst)
	{
		if (src == dst)
		{
			return true;
		}
		else
		{
			if (Character.isLetter((char) src) && Character.isLetter((char) dst))
			{
				if (Math.abs(src - dst) == 32)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Collects characters up to CR (13), skipping spaces (32); ": 42\r" after the colon, read from
	 * the colon's next byte, yields " 42" → "42" → 42.
	 */
	public int readContentLength(byte[] recvData, int offset)
	{
		StringBuilder sb = new StringBuilder();
		int i = 0;

		while (13 != recvData[offset + i])
		{
			if (32 != recvData[offset + i])
			{
				sb.append((char) recvData[offset + i]);
			}
			i++;
		}
		return Integer.valueOf(sb.toString());
	}
	
	/**
	 * Element-by-element copy; out-of-range indices throw ArrayIndexOutOfBoundsException.
	 */
	private void copy(byte[] dst, int dstBegin, byte[] src, int srcBegin, int theLength)
	{
		for (int i = 0; i < theLength; i++)
		{
			dst[dstBegin++] = src[srcBegin + i];
		}
	}
	
	/**
	 * Returns the int 4 bytes past offset, or 0 when it is 0 or above maxPacketSize, or when the
	 * buffer is under 224 bytes.
	 */
	public int readHead(byte[] recvData, int offset)
	{
		WnsLog.d(TAG, "" + "readHead recvData");
		int result = 0;

		if (recvData.length < TCP_PACKAGE_HEADER_LENGTH + HTTP_PACKAGE_HEADER_LENGTH)
		{
			result = 0;
		}
		else
		{
			result = Convert.bytesToInt(recvData, WNS_HEAD_LENGTH + offset);
			if (result == 0 || result > this.maxPacketSize)
				result = 0;
		}
		return result;
	}
	
	/**
	 * Loaded in the constructor and changed by updateSpeedTestState; only a success is written to
	 * disk.
	 */
	private boolean theTestResult = true;
	private long theOldDate = 0;
	/**
	 * After a success, retest once the success interval (default one day) has passed. After a
	 * failure, retest once the failure interval (default one hour) has passed. Math.abs treats a
	 * clock set backwards like elapsed time.
	 */
	boolean isTimeExpired() {
		long TraceSucReportInterval = ONE_DAY;
		long TraceFailReportInterval = ONE_HOUR;
		
		ConfigManager manager = ConfigManager.getInstance();
		Settings setting = manager.getSetting();
		
		if (setting != null) {
			TraceSucReportInterval = setting.getLong("TraceSucReportInterval");
			TraceSucReportInterval = (TraceSucReportInterval > 0 ? TraceSucReportInterval : ONE_DAY);
			TraceFailReportInterval = setting.getLong("TraceFailReportInterval");
			TraceFailReportInterval = (TraceFailReportInterval > 0 ? TraceFailReportInterval : ONE_HOUR);
		}
		
		if (Math.abs(System.currentTimeMillis() - theOldDate) > TraceSucReportInterval)
		{
			WnsLog.i(TAG, "IP test [time expired]");
			return true;
		}
		else
		{
			WnsLog.i(TAG, "IP test [NO expired]");
			if (theTestResult)
				return false;

			if (Math.abs(System.currentTimeMillis() - theOldDate) > TraceFailReportInterval)
				return true;

			return false;
		}
	}
	
	/**
	 * Done stores the time and result with a synchronous commit. Any other state is kept in memory
	 * only, so after a restart the stored success time and result apply again.
	 */
	public void updateSpeedTestState(TaskState state){
		if (state ==  TaskState.Done)
		{
			SharedPreferences prefers = Global.getContext().getSharedPreferences(speedTest, 0);
			SharedPreferences.Editor edit = prefers.edit();
			
			theTestResult = true;
			theOldDate = System.currentTimeMillis();
			
			edit.putLong(speedTestDate, theOldDate);
			edit.putBoolean(speedTestResult, theTestResult);
			edit.commit();

			this.mState = TaskState.Done;

			WnsLog.i(TAG, "IP test success");
		}
		else
		{
		
			this.mState = state;
		
			theTestResult = false;
			theOldDate = System.currentTimeMillis();

			WnsLog.i(TAG, "IP test fail");
		}
	}
	
	/**
	 * On Wi-Fi this returns getWifiInfo text; otherwise it returns the ASU value last seen by the
	 * listener.
	 */
	String getSignalInfo()
	{
		if (NetworkDash.isWifi())
			return getWifiInfo();
		return "[ MOBILE SIGNAL = " + currentASU + "]";
	}
	
	public String getWifiInfo()
	{
		String info = "";
		WifiManager WifiMgr = (WifiManager) Global.getContext().getSystemService(Context.WIFI_SERVICE);
		if (WifiMgr == null)
			info = "[-]";
		else
		{
			WifiInfo wifiInfo = WifiMgr.getConnectionInfo();
			if (wifiInfo == null)
				info = "[-]";
			else
			{
				String ssid = wifiInfo.getSSID();
				// Maps RSSI to a level from 0 to 4; a result looks like "[3, ssid, 54 Mbps]".
				String strength = String.valueOf(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5));
				String linkspeed = String.valueOf(wifiInfo.getLinkSpeed());
				linkspeed += ' ' + WifiInfo.LINK_SPEED_UNITS;
				StringBuffer buf = new StringBuffer();
				buf.append('[').append(strength).append(", ").append(ssid).append(", ").append(linkspeed).append(']');
				info = buf.toString();
			}
		}
		return info;
	}
	
	public boolean isIpFormat(String strIP)
	{
		String reg = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
		return strIP.matches(reg);
	}
	
	/**
	 * Like isHttpHead, but the uppercased first characters must be W, N, S and then a NUL
	 * character.
	 */
	boolean isWNSHead(byte[] recvData)
	{
		boolean isWNS= false;
		String strHTTPHead = new String(recvData).substring(0, 4);
		strHTTPHead = strHTTPHead.toUpperCase();
		
		if (recvData != null && strHTTPHead.charAt(0) == 'W' && strHTTPHead.charAt(1) == 'N' && strHTTPHead.charAt(2) == 'S' && strHTTPHead.charAt(3) == 0)
		{
			isWNS = true;
		}
		
		return isWNS;
	}
}
