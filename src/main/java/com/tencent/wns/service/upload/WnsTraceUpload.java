/*
 * Uploads the trace log for a time window on a pool thread. The static send methods build an
 * instance whose constructor normalizes the window through checkTimespan, then start hands it to
 * WnsThreadPool. run asks WnsTracer for a report file covering the window and passes it to
 * WnsUploader.uploadFile. It then reports the result to the optional UploadCallback. Setters
 * called after construction bypass checkTimespan.
 */
package com.tencent.wns.service.upload;

import com.tencent.base.os.WnsThreadPool;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsTracer;

import java.io.File;

/**
 * Trace日志上报类
 * 
 */
public class WnsTraceUpload implements Runnable {

	private static final String TAG = "TraceSender";

	/**
	 * Fire-and-forget: no callback, title, content or category is passed, so the outcome is only
	 * visible in the log.
	 */
	public static void send(long uin, String serverUrl,
			String backupServerUrl, long startTime, long endTime, int level) {
		new WnsTraceUpload(uin, serverUrl, backupServerUrl, startTime, endTime,
				level).start();
	}

	/**
	 * sendSize is accepted but the constructor does not store it.
	 */
	public static void send(long uin, String serverUrl,
			String backupServerUrl, long startTime, long endTime, int level,
			String title, String content, int sendSize,String category,UploadCallback listener) {
		new WnsTraceUpload(uin, serverUrl, backupServerUrl, startTime, endTime,
				level, title, content, sendSize,category, listener).start();
	}

	/**
	 * Both constructors overwrite this anonymous default.
	 */
	private long uin = Const.Login.AnonymousUin;

	/**
	 * trace日志信息的服务器上报url
	 */
	private String serverUrl;

	/**
	 * 备份serverUrl
	 */
	private String backupServerUrl;

	/**
	 * trace日志范围时间
	 */
	private long startTime = -1;
	private long endTime = -1;

	/**
	 * trace日志级别
	 */
	private int level = -1;
	private String title;
	private String content;
	private UploadCallback listener;
	private String category;

	public WnsTraceUpload(long uin, String serverUrl, String backupServerUrl,
			long startTime, long endTime, int level) {
		this.uin = uin;
		this.serverUrl = serverUrl;
		this.backupServerUrl = backupServerUrl;
		this.startTime = startTime;
		this.endTime = endTime;
		this.level = level;
		checkTimespan();
	}

	public WnsTraceUpload(long uin, String serverUrl, String backupServerUrl,
			long startTime, long endTime, int level, String title,
			String content, int sendSize,String category, UploadCallback listener) {
		this.uin = uin;
		this.serverUrl = serverUrl;
		this.backupServerUrl = backupServerUrl;
		this.startTime = startTime;
		this.endTime = endTime;
		this.level = level;
		this.title = title;
		this.content = content;
		this.listener = listener;
		this.category=category;
		checkTimespan();
	}

	/**
	 * 检查时间范围的有效性
	 */
	private void checkTimespan() {
		// Swaps the bounds so start is not after end; start=500, end=100 becomes start=100,
		// end=500.
		if (startTime > endTime) {
			long temp = startTime;
			startTime = endTime;
			endTime = temp;
		}
		long now = System.currentTimeMillis();
		// The swap runs before the defaults. So start=-1, end=-1 becomes end=now and
		// start=now-86400000 (one day). start=5, end=-1 first swaps to start=-1, end=5, then start
		// becomes 5-86400000.
		if (endTime <= 0) {
			endTime = System.currentTimeMillis();
		}
		if (startTime <= 0) {
			// 默认取一天的日志
			startTime = endTime - 86400000L;
		}
	}

	/**
	 * 启动后台线程，执行上行处理
	 */
	public void start() {
		// Returns at once; the upload and the listener call happen later on a pool thread.
		WnsThreadPool.getInstance().execute(this);
	}

	@Override
	public void run() {

		WnsLog.i(
				TAG,
				"BEGIN TraceUpload of " + getUin() + " with SERVER = "
						+ serverUrl);
		File file = null;
		boolean resu = false;

		// The file ends at endTime and spans the window length. Math.abs keeps that length
		// non-negative if setters placed start after end.
		file = WnsTracer.prepareReportLogFileByTime(getEndTime(),
				Math.abs(getEndTime() - getStartTime()));
		WnsLog.i(TAG, String.format("Upload LogTime from [%s] to [%s]",
				WnsTracer.printTimeStr(getEndTime()),
				WnsTracer.printTimeStr(getStartTime())));
		// A null, missing or empty file counts as failure. The listener is still notified with
		// false, so both branches give it one callback.
		if (null != file && file.exists() && file.length() != 0) {
			resu = WnsUploader.uploadFile(uin, getServerUrl(), file, title,
					content,category, getBackupServerUrl());
			if (listener != null) {
				listener.onComplete(resu);
			}
		} else {
			WnsLog.e(TAG, "END TraceUpload of " + getUin()
					+ " With File Error : " + file);
			if (listener != null) {
				listener.onComplete(resu);
			}
		}
	}

	public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getBackupServerUrl() {
		return backupServerUrl;
	}

	public void setBackupServerUrl(String backupServerUrl) {
		this.backupServerUrl = backupServerUrl;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
