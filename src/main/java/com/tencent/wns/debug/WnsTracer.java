/*
 * Buffers formatted trace lines in memory and appends them to an hourly log file, prunes the log
 * folder when a new hourly file appears, and can zip the files covering a time window. trace
 * filters by the enabled flag and the level mask, then appends under the buffer lock and either
 * queues flushTask on the single writer thread at once or schedules it once. flush takes the
 * buffer under that lock and writes the file outside it. The keep period and folder cap are
 * static, shared by every instance.
 */
package com.tencent.wns.debug;

import android.content.Context;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.debug.LogcatTracer;
import com.tencent.base.util.DataUtils;
import com.tencent.wns.data.Const;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File tracer. Traces are buffered and appended to one file per hour, named
 * "yyyy-MM-dd-HH" plus the tracer's extension, in files/Tencent/wns/Logs. The buffer is written
 * once it holds Const.Debug.DataThreshold chars, or Const.Debug.TimeThreshold ms after its first
 * trace. Files older than the keep period are deleted, then the oldest ones while the folder is
 * over its maximum size.
 */
public class WnsTracer {

	private static final String TAG = "WnsTracer";

	private static final long HOUR = 60 * 60 * 1000L;

	private static final String FILE_TIME_FORMAT = "yyyy-MM-dd-HH";

	/**
	 * The service's file tracer, used by WnsLog and autoTrace.
	 */
	public static final WnsTracer Instance = new WnsTracer(Const.Debug.FileTracerName, Const.Debug.FileExt);

	private static volatile long maxKeepPeriod = Const.Debug.DefFileKeepPeriod;

	private static volatile long maxFolderSize = (long) Const.Debug.FileBlockSize * Const.Debug.DefFileBlockCount;

	private final String fileExt;

	private final ScheduledExecutorService writer;

	private final StringBuilder buffer = new StringBuilder();

	/**
	 * True while a delayed flush is queued; guarded by the buffer lock, it keeps a burst of small
	 * traces from queuing one delayed task each.
	 */
	private boolean flushScheduled;

	private volatile boolean enabled = Const.Debug.FileTracerEnabled;

	private volatile int traceLevel = Const.Debug.DefFileTraceLevel;

	private final Runnable flushTask = new Runnable() {
		@Override
		public void run() {
			flush();
		}
	};

	public WnsTracer(final String name, String fileExt) {
		this.fileExt = fileExt;
		writer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, name);
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTraceLevel(int traceLevel) {
		this.traceLevel = traceLevel;
	}

	public void trace(int level, String tag, String msg, Throwable tr) {
		// traceLevel is a bitmask: a trace passes only when its level's bit is set, so a mask
		// without the DEBUG bit drops every DEBUG trace.
		if (!enabled || (traceLevel & level) == 0) {
			return;
		}
		StringBuilder line = new StringBuilder(128);
		line.append(printTimeStr(System.currentTimeMillis())).append(' ').append(levelName(level)).append('/')
				.append(tag).append(" [").append(Thread.currentThread().getName()).append("] ").append(msg).append('\n');
		if (tr != null) {
			line.append(Log.getStackTraceString(tr)).append('\n');
		}
		synchronized (buffer) {
			buffer.append(line);
			// A full buffer is flushed right away; otherwise the first trace after a flush arms
			// one delayed flush, and later traces wait for that same task.
			if (buffer.length() >= Const.Debug.DataThreshold) {
				writer.execute(flushTask);
			} else if (!flushScheduled) {
				flushScheduled = true;
				writer.schedule(flushTask, Const.Debug.TimeThreshold, TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * Appends the buffered traces to the current hour's file now.
	 */
	public synchronized void flush() {
		String data;
		// Taking and clearing the buffer in one locked step lets trace keep appending while the
		// file is written; resetting flushScheduled lets the next trace arm a new delayed flush.
		synchronized (buffer) {
			data = buffer.toString();
			buffer.setLength(0);
			flushScheduled = false;
		}
		File dir = getLogDir();
		if (data.length() == 0 || dir == null) {
			return;
		}
		// The name comes from the time of writing, not of the traces, so lines buffered just
		// before the hour changes land in the new hour's file.
		File file = new File(dir, new SimpleDateFormat(FILE_TIME_FORMAT, Locale.US).format(new Date()) + fileExt);
		// Checked before opening, since opening in append mode creates the file; this way clean
		// runs once per new hourly file, not on every flush.
		boolean isNew = !file.exists();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file, true);
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.w(TAG, "write " + file + " failed", e);
		} finally {
			DataUtils.closeDataObject(out);
		}
		if (isNew) {
			clean(dir);
		}
	}

	/**
	 * Writes to logcat and to the service's log file.
	 */
	public static void autoTrace(int level, String tag, String msg, Throwable tr) {
		LogcatTracer.Instance.trace(level, tag, msg, tr);
		Instance.trace(level, tag, msg, tr);
	}

	public static void setFileTraceLevel(int traceLevel) {
		Instance.setTraceLevel(traceLevel);
	}

	public static void setMaxKeepPeriod(long period) {
		maxKeepPeriod = period;
	}

	public static void setMaxFolderSize(long size) {
		maxFolderSize = size;
	}

	public static String printTimeStr(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
	}

	/**
	 * Packs the log files (service and client) that cover the time from endTime - span to
	 * endTime into one zip file in the cache folder. Returns null when there are none.
	 */
	public static File prepareReportLogFileByTime(long endTime, long span) {
		Instance.flush();
		File dir = getLogDir();
		File[] files = (dir == null) ? null : dir.listFiles();
		if (files == null) {
			return null;
		}
		Arrays.sort(files);
		List<File> picked = new ArrayList<File>();
		for (File file : files) {
			long start = fileStartTime(file);
			// A file is picked when its hour starts no later than endTime and ends after endTime -
			// span; e.g. endTime 10:30 and span 1 h pick the 09:00 and 10:00 files, but not 11:00
			// (starts after 10:30) nor 08:00 (ends at 09:00, not after 09:30).
			if (start >= 0 && start <= endTime && start + HOUR > endTime - span) {
				picked.add(file);
			}
		}
		if (picked.isEmpty()) {
			return null;
		}
		File report = new File(Global.getContext().getCacheDir(), "wns_log_" + endTime + ".zip");
		ZipOutputStream zip = null;
		try {
			zip = new ZipOutputStream(new FileOutputStream(report));
			byte[] chunk = new byte[8192];
			for (File file : picked) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					int len;
					while ((len = in.read(chunk)) != -1) {
						zip.write(chunk, 0, len);
					}
				} finally {
					in.close();
				}
				zip.closeEntry();
			}
		} catch (IOException e) {
			Log.w(TAG, "prepare report log failed", e);
			// On failure the partial zip is closed and deleted, so the caller gets either a
			// complete file or null.
			DataUtils.closeDataObject(zip);
			report.delete();
			return null;
		}
		DataUtils.closeDataObject(zip);
		return report;
	}

	private static File getLogDir() {
		Context ctx = Global.getContext();
		if (ctx == null) {
			return null;
		}
		File dir = new File(ctx.getFilesDir(), Const.Debug.FileRoot);
		return (dir.isDirectory() || dir.mkdirs()) ? dir : null;
	}

	/**
	 * The start of the hour a log file covers, or -1 for any other file.
	 */
	private static long fileStartTime(File file) {
		String name = file.getName();
		if (!name.endsWith(Const.Debug.FileExt) && !name.endsWith(Const.Debug.ClientFileExt)) {
			return -1;
		}
		try {
			// parse reads only the leading "yyyy-MM-dd-HH" and ignores the extension after it; a
			// name that does not start with such a date gives -1.
			return new SimpleDateFormat(FILE_TIME_FORMAT, Locale.US).parse(name).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * Static and synchronized, so two tracers never clean the folder at once; files whose names
	 * are not log names are skipped and never counted or deleted.
	 */
	private static synchronized void clean(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		long oldest = System.currentTimeMillis() - maxKeepPeriod;
		long total = 0;
		List<File> kept = new ArrayList<File>();
		for (File file : files) {
			long start = fileStartTime(file);
			if (start < 0) {
				continue;
			}
			// A file goes once its whole hour ended before the keep period; e.g. with a 1-hour
			// period at 12:30, the 10:00 file (ended 11:00, before 11:30) is deleted and the 11:00
			// file (ends 12:00) stays.
			if (start + HOUR < oldest) {
				file.delete();
			} else {
				kept.add(file);
				total += file.length();
			}
		}
		// Deletes from the oldest on until the total fits the cap, but the newest file is always
		// kept, even when it alone is over the cap.
		for (int i = 0; i < kept.size() - 1 && total > maxFolderSize; i++) {
			total -= kept.get(i).length();
			kept.get(i).delete();
		}
	}

	private static String levelName(int level) {
		switch (level) {
		case LogcatTracer.VERBOSE:
			return "V";
		case LogcatTracer.DEBUG:
			return "D";
		case LogcatTracer.INFO:
			return "I";
		case LogcatTracer.WARN:
			return "W";
		case LogcatTracer.ERROR:
			return "E";
		default:
			return "A";
		}
	}
}
