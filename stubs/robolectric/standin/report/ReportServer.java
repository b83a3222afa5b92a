package standin.report;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.base.data.Convert;
import com.tencent.wns.jce.QMF_LOG.LogInfo;
import com.tencent.wns.jce.QMF_LOG.WnsCmdReportLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.CompressionFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the report-log server, on loopback; not the real server. It takes what the service's
 * uploader posts: each body a packet of the project's own layout (see Stream; the report requests
 * are not encrypted) whose QmfUpstream carries a WnsCmdReportLog with one chunk of a file. It joins
 * the chunks of a file (a chunk shorter than 512 KiB is the last one) and keeps each file with its
 * uin, title, content and category for tests to read. It answers HTTP 200, or the status it is told
 * ({@link #setStatus}); a refused chunk is not kept. {@link #point()} sets the system property
 * {@code wns.report.server} the service reads the server's address from.
 */
public final class ReportServer {

	/** The chunk size of the uploader: a shorter chunk ends a file. */
	private static final int CHUNK = 512 * 1024;

	/** One file as received. */
	public static final class Report {
		public long uin;
		public String title;
		public String content;
		public String category;
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		boolean complete;

		public byte[] getData() {
			return data.toByteArray();
		}
	}

	private final HttpServer mServer;
	private final List<Report> mReports = new ArrayList<>();
	private volatile int mStatus = 200;

	/** Starts on a free loopback port. */
	public ReportServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::answer);
		mServer.start();
	}

	/** Points the service's report-log server here. */
	public void point() {
		System.setProperty("wns.report.server", mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort());
	}

	/** The HTTP status every chunk is answered with; 200 by default. */
	public void setStatus(int status) {
		mStatus = status;
	}

	/** The files received so far, oldest first; the last may still wait for chunks. */
	public synchronized List<Report> getReports() {
		return new ArrayList<>(mReports);
	}

	private void answer(HttpExchange exchange) throws IOException {
		byte[] packet = exchange.getRequestBody().readAllBytes();
		if (mStatus == 200) {
			keep(packet);
		}
		exchange.sendResponseHeaders(mStatus, -1);
		exchange.close();
	}

	/** Header (version 3, as the uploader sends): 28 bytes up to the ticket, the ticket, 8 bytes. */
	private synchronized void keep(byte[] packet) {
		int offset = 28 + Convert.bytesToShort(Arrays.copyOfRange(packet, 26, 28)) + 8;
		QmfUpstream up = WupTool.decodeWup(QmfUpstream.class, Arrays.copyOfRange(packet, offset, packet.length));
		byte[] busi = up.BusiControl != null && up.BusiControl.compFlag == 1
				? CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP).decompress(up.BusiBuff) : up.BusiBuff;
		WnsCmdReportLog log = WupTool.decodeWup(WnsCmdReportLog.class, busi);
		Report last = mReports.isEmpty() ? null : mReports.get(mReports.size() - 1);
		if (last == null || last.complete || last.uin != up.Uin || !Objects.equals(last.title, log.sFeedbackTitle)
				|| !Objects.equals(last.content, log.sFeedback) || !Objects.equals(last.category, log.category)) {
			last = new Report();
			last.uin = up.Uin;
			last.title = log.sFeedbackTitle;
			last.content = log.sFeedback;
			last.category = log.category;
			mReports.add(last);
		}
		for (LogInfo info : log.loglist) {
			last.data.writeBytes(info.log_binary_detail);
			last.complete = info.log_binary_detail.length < CHUNK;
		}
	}
}
