package standin.network;

import com.tencent.wns.network.ConnectionImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the network library behind ConnectionImpl's natives ("networkbase", "wnsnetwork");
 * not the library. Each connection has its own thread that runs a selector over one non-blocking
 * socket and hands every event to ConnectionImpl.postEventFromNative, as the library does: ON_START
 * first; ON_MSGPROC for each PostMessage (obj the Integer param); ON_CONNECT(1, 0) or (0, 514) within
 * the connect timeout; ON_SENDBEGIN and ON_SENDEND around each buffer written (the cookie is the
 * SendData argument the caller passes the seqNo in); ON_RECV with the bytes read; ON_ERROR(514) then
 * ON_DISCONNECT when the peer closes or the socket fails; ON_DISCONNECT after disconnect();
 * ON_TIMEOUT(cookie, 530) when a buffer could not start within its send timeout, ON_TIMEOUT(cookie,
 * 527) when nothing was received within its receive timeout after it was sent. Type 2 (HTTP) sends
 * each buffer as the body of {@code POST /upload} (to the proxy with x-online-host when one is given)
 * and hands on the body of each reply. connect() and disconnect() are called on the connection's
 * thread.
 */
@Implements(className = "com.tencent.wns.network.ConnectionImpl", isInAndroidSdk = false)
public class ShadowConnectionImpl {

	private static final int ON_START = 0, ON_CONNECT = 1, ON_DISCONNECT = 2, ON_ERROR = 3, ON_TIMEOUT = 4,
			ON_RECV = 5, ON_SENDBEGIN = 6, ON_SENDEND = 7, ON_MSGPROC = 8;
	private static final int LOST = 514;
	private static final Pattern CONTENT_LENGTH = Pattern.compile("(?i)content-length:\\s*(\\d+)");

	private static final class Send {
		final int cookie;
		final byte[] raw;
		final long deadline;
		final int recvTimeout;
		volatile ByteBuffer data;

		Send(int cookie, byte[] raw, int sendTimeout, int recvTimeout) {
			this.cookie = cookie;
			this.raw = raw;
			this.deadline = System.currentTimeMillis() + sendTimeout;
			this.recvTimeout = recvTimeout;
		}
	}

	private Object ref;
	private int type;
	private volatile boolean running;
	private Thread thread;
	private Selector selector;
	private final Queue<int[]> messages = new ConcurrentLinkedQueue<>();
	private final Queue<int[]> events = new ConcurrentLinkedQueue<>();
	private final Queue<Send> sends = new ConcurrentLinkedQueue<>();
	private final Set<Integer> done = ConcurrentHashMap.newKeySet();
	private final Map<Integer, Long> recvDeadlines = new HashMap<>();
	private final ByteArrayOutputStream httpIn = new ByteArrayOutputStream();
	private final ByteBuffer readBuf = ByteBuffer.allocate(64 * 1024);
	private SocketChannel channel;
	private long connectDeadline;
	private String host;
	private int port;
	private String proxyHost;

	@Implementation
	protected void native_setup(Object connectionThis, int type, int reuse) {
		this.ref = connectionThis;
		this.type = type;
	}

	@Implementation
	protected void native_finalize() {
		stop();
	}

	@Implementation
	protected boolean start() {
		try {
			selector = Selector.open();
		} catch (IOException e) {
			return false;
		}
		running = true;
		thread = new Thread(this::loop, "ConnectionImpl");
		thread.setDaemon(true);
		thread.start();
		return true;
	}

	@Implementation
	protected boolean stop() {
		running = false;
		sends.clear();
		wakeUp();
		return true;
	}

	@Implementation
	protected boolean isRunning() {
		return running && thread.isAlive();
	}

	@Implementation
	protected void wakeUp() {
		if (selector != null) {
			selector.wakeup();
		}
	}

	@Implementation
	protected boolean PostMessage(int message, int param, int timeout) {
		if (!running) {
			return false;
		}
		messages.add(new int[] { message, param, timeout });
		wakeUp();
		return true;
	}

	@Implementation
	protected boolean connect(String serverIP, int serverPort, String proxyIP, int proxyPort, int timeout, int flag) {
		close();
		host = serverIP;
		port = serverPort;
		proxyHost = proxyIP == null || proxyIP.isEmpty() ? null : proxyIP;
		try {
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			channel.register(selector, SelectionKey.OP_CONNECT);
			connectDeadline = System.currentTimeMillis() + timeout;
			channel.connect(proxyHost == null ? new InetSocketAddress(host, port) : new InetSocketAddress(proxyHost, proxyPort));
		} catch (Exception e) {
			close();
			events.add(new int[] { ON_CONNECT, 0, LOST });
		}
		return true;
	}

	@Implementation
	protected boolean disconnect() {
		close();
		events.add(new int[] { ON_DISCONNECT, 0, 0 });
		return true;
	}

	@Implementation
	protected boolean SendData(byte[] buf, int cookie, int sendTimeout, int recvTimeout) {
		if (!running) {
			return false;
		}
		done.remove(cookie);
		sends.add(new Send(cookie, buf, sendTimeout, recvTimeout));
		wakeUp();
		return true;
	}

	@Implementation
	protected boolean isSendDone(int cookie) {
		return done.contains(cookie);
	}

	@Implementation
	protected void removeAllSendData() {
		sends.removeIf(s -> s.data == null);
	}

	@Implementation
	protected void removeSendData(int cookie) {
		sends.removeIf(s -> s.cookie == cookie && s.data == null);
	}

	private void loop() {
		post(ON_START, 0, 0, null);
		while (running) {
			int[] m;
			while (running && (m = messages.poll()) != null) {
				post(ON_MSGPROC, m[0], m[2], Integer.valueOf(m[1]));
			}
			while (running && (m = events.poll()) != null) {
				post(m[0], m[1], m[2], null);
			}
			try {
				if (running) {
					step();
					selector.select(100);
					selector.selectedKeys().clear();
				}
			} catch (IOException e) {
				lost();
			}
		}
		close();
		try {
			selector.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private void step() throws IOException {
		long now = System.currentTimeMillis();
		if (channel != null && channel.isConnectionPending()) {
			boolean connected;
			try {
				connected = channel.finishConnect();
			} catch (IOException e) {
				connected = false;
				connectDeadline = 0;
			}
			if (connected) {
				post(ON_CONNECT, 1, 0, null);
			} else if (now > connectDeadline) {
				close();
				post(ON_CONNECT, 0, LOST, null);
			}
		}
		if (channel != null && channel.isConnected()) {
			write();
		}
		if (channel != null && channel.isConnected()) {
			read();
		}
		if (channel != null && channel.isConnected()) {
			channel.keyFor(selector).interestOps(SelectionKey.OP_READ | (sends.isEmpty() ? 0 : SelectionKey.OP_WRITE));
		}
		for (Send s : sends) {
			if (s.data == null && now > s.deadline && sends.remove(s)) {
				post(ON_TIMEOUT, s.cookie, 530, null);
			}
		}
		List<Integer> expired = new ArrayList<>();
		recvDeadlines.entrySet().removeIf(e -> e.getValue() < now && expired.add(e.getKey()));
		for (int cookie : expired) {
			post(ON_TIMEOUT, cookie, 527, null);
		}
	}

	private void write() throws IOException {
		Send s;
		while ((s = sends.peek()) != null) {
			if (s.data == null) {
				s.data = ByteBuffer.wrap(type == 2 ? httpPack(s.raw) : s.raw);
				post(ON_SENDBEGIN, s.cookie, 0, null);
			}
			channel.write(s.data);
			if (s.data.hasRemaining()) {
				return;
			}
			sends.poll();
			done.add(s.cookie);
			if (s.recvTimeout > 0) {
				recvDeadlines.put(s.cookie, System.currentTimeMillis() + s.recvTimeout);
			}
			post(ON_SENDEND, s.cookie, 0, null);
			if (channel == null) {
				return;
			}
		}
	}

	private void read() throws IOException {
		int n;
		while (channel != null && (n = channel.read(readBuf)) != 0) {
			if (n < 0) {
				lost();
				return;
			}
			byte[] chunk = Arrays.copyOf(readBuf.array(), n);
			readBuf.clear();
			recvDeadlines.clear();
			if (type == 2) {
				httpIn.write(chunk);
				httpBodies();
			} else {
				post(ON_RECV, 0, 0, chunk);
			}
		}
	}

	private byte[] httpPack(byte[] body) {
		String head = "POST /upload HTTP/1.1\r\nUser-Agent: Mozilla/4.0\r\nConnection:keep-alive\r\nHost:"
				+ (proxyHost == null ? host : proxyHost + "\r\nx-online-host:" + host + ":" + port)
				+ "\r\nContent-Length:" + body.length + "\r\n\r\n";
		ByteBuffer packet = ByteBuffer.allocate(head.length() + body.length);
		return packet.put(head.getBytes(StandardCharsets.ISO_8859_1)).put(body).array();
	}

	/** Hands on the body of each complete reply in httpIn. */
	private void httpBodies() {
		while (true) {
			byte[] all = httpIn.toByteArray();
			String text = new String(all, StandardCharsets.ISO_8859_1);
			int end = text.indexOf("\r\n\r\n");
			if (end < 0) {
				return;
			}
			Matcher length = CONTENT_LENGTH.matcher(text.substring(0, end));
			int bodyEnd = end + 4 + (length.find() ? Integer.parseInt(length.group(1)) : 0);
			if (all.length < bodyEnd) {
				return;
			}
			httpIn.reset();
			httpIn.write(all, bodyEnd, all.length - bodyEnd);
			post(ON_RECV, 0, 0, Arrays.copyOfRange(all, end + 4, bodyEnd));
		}
	}

	private void lost() {
		close();
		post(ON_ERROR, LOST, 0, null);
		post(ON_DISCONNECT, 0, 0, null);
	}

	private void close() {
		if (channel != null) {
			try {
				channel.close();
			} catch (IOException e) {
				// closed anyway
			}
			channel = null;
		}
		recvDeadlines.clear();
		httpIn.reset();
	}

	private void post(int what, int arg1, int arg2, Object obj) {
		ReflectionHelpers.callStaticMethod(ConnectionImpl.class, "postEventFromNative",
				ClassParameter.from(Object.class, ref), ClassParameter.from(int.class, what),
				ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2),
				ClassParameter.from(Object.class, obj));
	}
}
