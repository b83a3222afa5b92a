/*
 * Uploads a log file to a report server in chunks of up to 512 KB. uploadFile reads the chunks and
 * hands each to sendPassiveData, which wraps it in a WnsCmdReportLog request. That request is
 * WUP-encoded, passed through LogReportRequest and POSTed by doSend, which tries the primary URL
 * and then the backup. doAutoWapSend chooses a direct or proxied HTTP request and caches the
 * working choice in the static proxyMode, which every upload shares. uploadFileAsync runs the same
 * upload on a pool thread.
 */
package com.tencent.wns.service.upload;

import com.tencent.base.data.Convert;
import com.tencent.base.debug.LogcatTracer;
import com.tencent.base.os.Device;
import com.tencent.base.os.Http;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkType;
import com.tencent.base.util.DataUtils;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.protocol.LogReportRequest;
import com.tencent.wns.debug.WnsTracer;
import com.tencent.wns.jce.QMF_LOG.LogInfo;
import com.tencent.wns.jce.QMF_LOG.WnsCmdReportLog;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WupTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class WnsUploader {

	private static final String TAG = "WnsUploader";

	/**
	 * For a null, missing or empty file it calls the callback synchronously with false and returns
	 * false. Otherwise it returns true as soon as the task is queued, and the real result arrives
	 * through the callback on the pool thread.
	 */
	public static boolean uploadFileAsync(final long uin, final String svr,
			final File file, final String title, final String content,
			final String category,final String backupSvr, final UploadCallback callback) {
		if (file == null || !file.exists() || file.length() == 0) {
			if (callback != null) {
				callback.onComplete(false);
			}
			return false;
		}
		WnsThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				boolean resu = uploadFile(uin, svr, file, title, content, category, backupSvr);
				if (callback != null) {
					callback.onComplete(resu);
				}
			}
		});
		return true;
	}

	/**
	 * 
	 * @param svr
	 *            服务地址主域名
	 * @param file
	 *            上传文件
	 * @param title
	 *            标题
	 * @param content
	 *            描述
	 * @param backupSvr
	 *            服务地址备份域名
	 */
	public static boolean uploadFile(long uin, String svr, File file,
			String title, String content, String category,String backupSvr) {
		// An empty file is rejected here, so the read loop below runs at least once.
		if (null == file || !file.exists() || file.length() == 0) {
			return false;
		}
		boolean resu = false;

		BufferedInputStream bf = null;
		try {
			// 每次发最大报文512K
			final int max = 512 * 1024;
			byte[] buffer = new byte[max];
			bf = new BufferedInputStream(new FileInputStream(file));
			int len = 0;
			NetworkType t = null;
			// The network type is captured once. If it changes mid-upload, the loop stops with
			// false, and chunks already sent are not recalled.
			NetworkType type = Device.Network.getType();
			t = type != null ? type : NetworkType.NONE;

			// Each pass sends one chunk, and the result is true only if every chunk succeeds; the
			// first failure stops the loop. A 1200 KB file read in full chunks gives 512, 512 and
			// 176 KB.
			while ((len = bf.read(buffer, 0, buffer.length)) != -1) {
				if (t != Device.Network.getType()) {
					resu = false;
					break;
				}
				resu = sendPassiveData(svr, backupSvr, uin, buffer, len, title,
						content,category);
				if (!resu) {
					break;
				}
			}

		} catch (IOException e) {
			// A read or open failure makes the whole upload fail; the finally block closes the
			// stream on every path.
			resu = false;
			WnsTracer.autoTrace(LogcatTracer.WARN, "WnsUploader", "", e);
		} finally {
			DataUtils.closeDataObject(bf);
		}
		return resu;

	}

	private static boolean sendPassiveData(String svr, String backupSvr,
			long uin, byte[] data, int len, String title, String content,
			String category) {
		boolean resu = false;
		try {
			WnsCmdReportLog req = new WnsCmdReportLog();

			req.loglist = new ArrayList<LogInfo>();

			LogInfo log = new LogInfo();
			log.time = 0;
			// The int cast keeps only the low 32 bits of uin, while the device UID lookup below
			// uses the full long.
			log.uin = (int) uin;
			log.hint1 = 0;
			log.hint2 = 0;
			log.loglevel = 0;
			log.log_detail = "";
			// Copying only len bytes keeps a short final chunk from carrying stale bytes left in
			// the reused buffer by the previous read.
			log.log_binary_detail = Arrays.copyOf(data, len);
			req.loglist.add(log);
			req.qua = WnsGlobal.getClient().getQUA();
			req.plat = Const.Build.Platform; // Android.
			req.version = (short) WnsGlobal.getClient().getRelease();
			// Always one entry, since each request carries exactly one chunk.
			req.size = req.loglist.size();

			req.UID = TicketDB.getDeviceUID(uin);
			req.sUID = Convert.bytesToASCIIString(req.UID);
			req.sFeedbackTitle = title;
			req.sFeedback = content;
			req.setCategory(category);
			byte[] wupData = WupTool.encodeWup(req);
			byte[] sendData = new LogReportRequest(uin, wupData, true, false)
					.executeRequest(0L, true);

			// Any exception while building or encoding the request is caught below, and the chunk
			// counts as failed.
			resu = doSend(svr, backupSvr, "POST", sendData);

		} catch (Exception e) {
			WnsTracer.autoTrace(LogcatTracer.WARN, "WnsUploader", "", e);
		}
		return resu;
	}

	private static boolean doSend(String url, String backupSvr, String method,
			byte[] reportData) {
		boolean resu = false;
		resu = doAutoWapSend(url, null, method, reportData);
		// The backup URL is tried only after the primary fails and only when it is non-null, with
		// the same encoded bytes.
		if (!resu && backupSvr != null) {
			resu = doAutoWapSend(backupSvr, null, method, reportData);
		}
		return resu;
	}

	/**
	 * 自适应模式进行包发送(NeverTry有限尝试方式，通过是否是wap来检测，之后会缓存此状态避免重复检测)
	 */
	private static boolean doAutoWapSend(String serverUrl, String redirectHost,
			String method, byte[] reportData) {
		boolean resu = false;
		// proxyMode is static and volatile, so its cached choice is shared across threads and
		// uploads. NeverTry tries a direct request first and caches Direct on success. On failure,
		// and only on a wap network, it retries through the default proxy and caches ViaProxy if
		// that works. Otherwise it stays NeverTry and probes again next time. Each request uses
		// 60000 ms timeouts.
		switch (proxyMode) {
		case NeverTry:
			resu = Http.isSuccess(Http.doRequest(serverUrl, method, reportData,
					false, null, 60000, 60000, redirectHost));
			if (resu) {
				proxyMode = Http.HttpProxyMode.Direct;
			} else {
				if (NetworkDash.isWap()) {
					resu = Http.isSuccess(Http.doRequest(serverUrl, method,
							reportData, false, Http.HttpProxy.Default, 60000,
							60000, redirectHost));
					if (resu) {
						proxyMode = Http.HttpProxyMode.ViaProxy;
					}
				}
			}
			break;
		case Direct:
			resu = Http.isSuccess(Http.doRequest(serverUrl, method, reportData,
					false, null, 60000, 60000, redirectHost));
			break;
		case ViaProxy:
			resu = Http.isSuccess(Http.doRequest(serverUrl, method, reportData,
					false, Http.HttpProxy.Default, 60000, 60000, redirectHost));
			break;
		}
		return resu;
	}

	/**
	 * 
	 * 代理方式
	 * 
	 */
	private static volatile Http.HttpProxyMode proxyMode = Http.HttpProxyMode.NeverTry;
}
