package standin.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * Stand-in for the app's web endpoints (update check, announcement, feedback), on loopback; not the
 * real server. It stores each posted form, decoded, for tests to read, and answers plain JSON built
 * from its settings: the update check gets {@code ret, cmd, message, upgradeUrl, errmsg}, the
 * announcement {@code status, message}, the feedback {@code ret} 0. It can be told to answer every
 * request with another HTTP status ({@link #setStatus}) or with a raw body ({@link #setBody}).
 * {@link #pointApp()} sets the system properties the app reads the addresses from:
 * {@code update.url}, {@code notice.url} and {@code feedback.url}.
 */
public final class WebServer {

	public static final String UPDATE = "/cgi/getUpdateInfo.php";
	public static final String NOTICE = "/cgi/getNoticeInfo.php";
	public static final String FEEDBACK = "/custFeedback/feedback.php";

	private final HttpServer mServer;
	private final Map<String, List<Map<String, String>>> mForms = new LinkedHashMap<>();
	private volatile String mUpdate;
	private volatile String mNotice;
	private volatile int mStatus = 200;
	private volatile String mBody;

	/** Starts on a free loopback port, answering ret 0, cmd 0 and status false until told otherwise. */
	public WebServer() throws IOException {
		setUpdate(0, 0, "", "", "");
		setAnnouncement(false, "");
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		for (String path : new String[] {UPDATE, NOTICE, FEEDBACK}) {
			mForms.put(path, Collections.synchronizedList(new ArrayList<Map<String, String>>()));
			mServer.createContext(path, this::answer);
		}
		mServer.start();
	}

	/** Points the app's update-check, announcement and feedback addresses here. */
	public void pointApp() {
		String base = "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
		System.setProperty("update.url", base + UPDATE);
		System.setProperty("notice.url", base + NOTICE);
		System.setProperty("feedback.url", base + FEEDBACK);
	}

	/** The forms posted to this path so far, oldest first. */
	public List<Map<String, String>> getForms(String path) {
		synchronized (mForms.get(path)) {
			return new ArrayList<>(mForms.get(path));
		}
	}

	public void setUpdate(int ret, int cmd, String message, String upgradeUrl, String errmsg) {
		mUpdate = new JSONObject(Map.of("ret", ret, "cmd", cmd, "message", message, "upgradeUrl", upgradeUrl, "errmsg", errmsg)).toString();
	}

	public void setAnnouncement(boolean status, String message) {
		mNotice = new JSONObject(Map.of("status", status, "message", message)).toString();
	}

	/** The HTTP status every request is answered with; 200 by default. */
	public void setStatus(int status) {
		mStatus = status;
	}

	/** A raw body every request is answered with instead of the JSON, or null for the JSON. */
	public void setBody(String body) {
		mBody = body;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getHttpContext().getPath();
		Map<String, String> form = new LinkedHashMap<>();
		String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (NameValuePair pair : URLEncodedUtils.parse(posted, StandardCharsets.UTF_8)) {
			form.put(pair.getName(), pair.getValue());
		}
		mForms.get(path).add(Collections.unmodifiableMap(form));
		String body = mBody != null ? mBody
				: path.equals(UPDATE) ? mUpdate : path.equals(NOTICE) ? mNotice : "{\"ret\":0}";
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(mStatus, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
