// Stand-in for the upload SDK's upload engine behind IUploadService; not the SDK.
// Each task is sent by HTTP POST to http://<host>:<port>/upload, trying the hosts the config names
// (getPhotoUrl1..3) on each of its ports (getUploadPort) until one connects. The body is the file's
// bytes; the query holds every public field of the task (byte arrays in Base64, transferData as
// "transferData.<key>"). HTTP 200 answers the stored file's URL as text; anything else is a failure.
package com.tencent.upload.uinterface;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.upload.config.UploadCode;
import com.tencent.upload.uinterface.data.UpsImageUploadResult;
import com.tencent.upload.uinterface.data.UpsImageUploadTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

class UploadService implements IUploadService {
	private static final String TAG = "UploadService";
	// States handed to onUploadStateChange.
	private static final int STATE_WAITING = 0;
	private static final int STATE_RUNNING = 1;
	// No upload server could be reached, or the connection broke.
	private static final int ERR_NETWORK = -2;

	private IUploadConfig mConfig;
	private IUploadLog mLog;
	private IUploadReport mReport;
	private ExecutorService mWorker;
	// Pending and running tasks; whoever removes a task first (the worker or cancel) decides whether it is reported.
	private final Map<AbstractUploadTask, FutureTask<Void>> mTasks = new ConcurrentHashMap<>();
	private final Map<AbstractUploadTask, HttpURLConnection> mConnections = new ConcurrentHashMap<>();

	@Override
	public synchronized void init(Context context, IUploadConfig config, IUploadLog log, IUploadReport report) {
		mConfig = config;
		mLog = log;
		mReport = report;
	}

	@Override
	public synchronized void prepare(IUploadTaskType taskType) {
		if (mWorker == null) {
			mWorker = Executors.newFixedThreadPool(Math.max(1, mConfig.getMaxConcurrentNum()), r -> {
				Thread thread = new Thread(r, "UploadWorker");
				thread.setDaemon(true);
				return thread;
			});
			mLog.i(TAG, "worker started for " + taskType);
		}
	}

	@Override
	public synchronized void close() {
		if (mWorker != null) {
			mWorker.shutdownNow();
			mWorker = null;
		}
		for (AbstractUploadTask task : mTasks.keySet()) {
			cancel(task);
		}
	}

	@Override
	public synchronized boolean upload(final AbstractUploadTask task) {
		if (mConfig == null) {
			return false;
		}
		prepare(task.getUploadTaskType());
		FutureTask<Void> job = new FutureTask<>(() -> send(task), null);
		mTasks.put(task, job);
		task.uploadTaskCallback.onUploadStateChange(task, STATE_WAITING);
		mWorker.execute(job);
		return true;
	}

	@Override
	public boolean cancel(AbstractUploadTask task) {
		FutureTask<Void> job = mTasks.remove(task);
		if (job == null) {
			return false;
		}
		job.cancel(false);
		HttpURLConnection connection = mConnections.remove(task);
		if (connection != null) {
			connection.disconnect();
		}
		return true;
	}

	private void send(AbstractUploadTask task) {
		task.uploadTaskCallback.onUploadStateChange(task, STATE_RUNNING);
		byte[] file;
		try {
			file = Files.readAllBytes(new File(task.uploadFilePath).toPath());
		} catch (IOException e) {
			mLog.e(TAG, "cannot read " + task.uploadFilePath, e);
			finish(task, UploadCode.ERR_FILE_NOT_EXIST, null);
			return;
		}
		String query = query(task);
		Set<String> hosts = new LinkedHashSet<>();
		for (String host : new String[] { mConfig.getPhotoUrl1(), mConfig.getPhotoUrl2(), mConfig.getPhotoUrl3() }) {
			if (!TextUtils.isEmpty(host)) {
				hosts.add(host);
			}
		}
		for (String host : hosts) {
			for (String port : mConfig.getUploadPort().split(",")) {
				if (!mTasks.containsKey(task)) {
					return; // cancelled
				}
				int portNumber = Integer.parseInt(port.trim());
				String ip = null;
				HttpURLConnection connection;
				try {
					ip = InetAddress.getByName(host).getHostAddress();
					connection = (HttpURLConnection) new URL("http", host, portNumber, "/upload?" + query).openConnection();
					connection.setConnectTimeout(mConfig.getConnectTimeout() * 1000);
					connection.setReadTimeout(mConfig.getDataTimeout() * 1000);
					connection.setDoOutput(true);
					connection.setFixedLengthStreamingMode(file.length);
					connection.connect();
					mConnections.put(task, connection);
					mReport.openSessionReport(0, host, ip, portNumber);
				} catch (IOException e) {
					mReport.openSessionReport(ERR_NETWORK, host, ip, portNumber);
					mLog.w(TAG, "cannot reach " + host + ":" + portNumber, e);
					continue;
				}
				try {
					OutputStream out = connection.getOutputStream();
					for (int sent = 0; sent < file.length; ) {
						int n = Math.min(8192, file.length - sent);
						out.write(file, sent, n);
						sent += n;
						task.uploadTaskCallback.onUploadProgress(task, file.length, sent);
					}
					out.close();
					int status = connection.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK) {
						mLog.e(TAG, "upload refused: HTTP " + status);
						finish(task, UploadCode.ERR_UPLOAD_RESULT_ILLEGAL, null);
						return;
					}
					String url = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
					Object result = url;
					if (task instanceof UpsImageUploadTask) {
						UpsImageUploadResult upsResult = new UpsImageUploadResult();
						upsResult.url = url;
						result = upsResult;
					}
					finish(task, UploadCode.SUCCESS, result);
				} catch (IOException e) {
					mLog.e(TAG, "upload broken off", e);
					finish(task, ERR_NETWORK, null);
				} finally {
					connection.disconnect();
					mConnections.remove(task);
				}
				return;
			}
		}
		finish(task, ERR_NETWORK, null);
	}

	/**
	 * Reports the end of a task, unless it was cancelled.
	 */
	private void finish(AbstractUploadTask task, int code, Object result) {
		if (mTasks.remove(task) == null) {
			return;
		}
		if (code == UploadCode.SUCCESS) {
			task.uploadTaskCallback.onUploadSucceed(task, result);
		} else {
			task.uploadTaskCallback.onUploadError(task, code, UploadCode.getMessage(code));
		}
	}

	private static String query(AbstractUploadTask task) {
		StringBuilder query = new StringBuilder();
		for (Field field : task.getClass().getFields()) {
			Object value;
			try {
				value = field.get(task);
			} catch (IllegalAccessException e) {
				continue;
			}
			if (value instanceof Map) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
					append(query, field.getName() + "." + entry.getKey(), String.valueOf(entry.getValue()));
				}
			} else if (value instanceof byte[]) {
				append(query, field.getName(), Base64.getEncoder().encodeToString((byte[]) value));
			} else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
				append(query, field.getName(), String.valueOf(value));
			}
		}
		return query.toString();
	}

	private static void append(StringBuilder query, String name, String value) {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}
}
