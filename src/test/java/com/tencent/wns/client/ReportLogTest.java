/*
 * Checks log reports and file uploads sent by the client, through the restarted service, to a
 * local report server that records each report and answers with a status the test sets. The server
 * is created once per class and kept in a static field because the settings read its address only
 * once. setUp resets the status to 200 and restarts the service and the activity. Callbacks record
 * args and results into synchronized lists, firstResult waits for the first one, and report checks
 * read the newest report the server recorded.
 */
package com.tencent.wns.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.HappyRoom.HRActivity;
import com.tencent.HappyRoom.WnsClientHolder;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ServiceProcess;
import standin.game.NativeGame;
import standin.report.ReportServer;

/**
 * The client's log report and file upload, through the bound service to the report-log server. The
 * settings read the server's address once in a sandbox, and test classes share sandboxes; an
 * instrumented package of its own gives this class its own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "standin.report")
public class ReportLogTest {

	/**
	 * Static, so every test of the class uses the server whose address was read first.
	 */
	private static ReportServer server;

	/**
	 * Written by the callback on another thread, which is why these are synchronized lists.
	 */
	private final List<RemoteData.ReportLogResult> results = Collections.synchronizedList(new ArrayList<RemoteData.ReportLogResult>());
	private final List<RemoteData.ReportLogArgs> args = Collections.synchronizedList(new ArrayList<RemoteData.ReportLogArgs>());
	private final RemoteCallback.ReportLogCallback callback = new RemoteCallback.ReportLogCallback() {
		@Override
		public void onReportLogFinished(RemoteData.ReportLogArgs a, RemoteData.ReportLogResult result) {
			args.add(a);
			results.add(result);
		}
	};
	private WnsClient client;

	@Before
	public void startAppWithService() throws Exception {
		if (server == null) {
			server = new ReportServer();
			// Runs only once, since the settings take the server address on first read.
			server.point();
		}
		// Reset for every test because refusedOrMissingUploadAnswersFailure switches it to 500.
		server.setStatus(200);
		client = WnsClientHolder.getInstance().getClient();
		ServiceProcess.restart();
		Robolectric.buildActivity(HRActivity.class).setup();
	}

	/** The result code of the first answer, waiting up to 10 s for it. */
	private int firstResult() {
		assertTrue(NativeGame.until(() -> !results.isEmpty(), 10000));
		return results.get(0).getResultCode();
	}

	private static ReportServer.Report lastReport() {
		List<ReportServer.Report> reports = server.getReports();
		// The server keeps the reports of every test in the class, so the last one belongs to the
		// current call.
		return reports.get(reports.size() - 1);
	}

	@Test
	public void reportLogSendsTheServiceLog() throws Exception {
		// The nanosecond stamp makes the line unique, so finding it in the upload proves this
		// report carried the fresh log.
		String line = "tap on room " + System.nanoTime();
		WnsLog.i("ReportLogTest", line);
		// The period ends a minute ahead: the log file of the hour is in it even if the hour turns.
		client.reportLog(10001L, "stuck", "after a tap", System.currentTimeMillis() + 60000L, 3600000L, callback);
		assertEquals(0, firstResult());

		ReportServer.Report report = lastReport();
		assertEquals(10001L, report.uin);
		assertEquals("stuck", report.title);
		assertEquals("after a tap", report.content);
		String logs = "";
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(report.getData()));
		// Joins every zip entry as UTF-8 text, so the line is found whichever log file holds it.
		while (zip.getNextEntry() != null) {
			logs += new String(zip.readAllBytes(), "UTF-8");
		}
		assertTrue(logs.contains(line));
	}

	@Test
	public void reportLogByUidArrivesUnderItsAccount() {
		WnsLog.i("ReportLogTest", "stuck at door");
		client.reportLog("73150", "stuck at door", "tapped twice", System.currentTimeMillis() + 60000L, 3600000L, "door", callback);
		assertEquals(0, firstResult());

		assertEquals(73150L, lastReport().uin);
		assertEquals("door", lastReport().category);
	}

	@Test
	public void uploadFileArrivesByteExact() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dump.zip");
		// 700 × 1024 = 716800 random bytes from seed 7: the same on every run, and barely
		// compressible.
		byte[] dump = new byte[700 * 1024];
		new Random(7).nextBytes(dump);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("dump.bin"));
			zip.write(dump);
		}
		client.uploadFile(10001L, "dump", "from the game", "dump.zip", file.getPath(), callback);
		assertEquals(0, firstResult());

		// The server gets the file's bytes unchanged, and the file name given as the fourth
		// argument is recorded as the category.
		assertArrayEquals(Files.readAllBytes(file.toPath()), lastReport().getData());
		assertEquals("dump.zip", lastReport().category);
	}

	@Test
	public void refusedOrMissingUploadAnswersFailure() {
		// A 500 status must turn into a nonzero result code.
		server.setStatus(500);
		WnsLog.i("ReportLogTest", "refused");
		client.reportLog(10001L, "stuck", "", System.currentTimeMillis(), 3600000L, callback);
		assertNotEquals(0, firstResult());

		// Cleared so that firstResult reads the answer to the second call, not the first.
		results.clear();
		server.setStatus(200);
		// A path that does not exist also fails, even though the server answers 200.
		client.uploadFile(10001L, "dump", "", "gone.zip", "/nowhere/gone.zip", callback);
		assertNotEquals(0, firstResult());
	}

	@Test
	public void invalidUploadIsRefusedAtOnce() {
		client.uploadFile(10001L, "dump", "", "dump.txt", "/sdcard/dump.txt", callback);
		client.uploadFile(10001L, "dump", "", "dump.zip", "", callback);
		// Both answers are already there without any waiting: a .txt name and an empty path are
		// each answered -1 at once, and the first answer comes with null args.
		assertEquals(2, results.size());
		assertEquals(-1, results.get(0).getResultCode());
		assertEquals(-1, results.get(1).getResultCode());
		assertNull(args.get(0));
	}
}
