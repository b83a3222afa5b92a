/*
 * Sends requests over real loopback sockets and checks how framing, cryptors, compression and the
 * request manager bring the answer back to the request's listener. Link does the session's wiring:
 * it starts a connection, posts a connect message and then a send message, keeps the request
 * pending in a RequestManager and feeds received bytes to a WupBuffer. Server accepts one
 * connection and answers each packet through a function, framed over raw TCP or behind an HTTP
 * header. Listener results and pushes go into two queues that the tests poll for up to five
 * seconds.
 */
package com.tencent.wns.data.protocol;

import static org.junit.Assert.assertEquals;

import QMF_PROTOCAL.mobile_get_config_rsp;

import com.tencent.base.data.Convert;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.network.HttpConnection;
import com.tencent.wns.network.IConnection;
import com.tencent.wns.network.IConnectionCallback;
import com.tencent.wns.network.TcpConnection;
import com.tencent.wns.session.MsgProc;
import com.tencent.wns.session.WupBuffer;
import com.tencent.wns.session.WupBufferSink;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.NoneCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Requests of the project's request classes framed, sent over TcpConnection/HttpConnection (the
 * network library stand-in), answered by a loopback server, and read back through WupBuffer and
 * RequestManager to the request's listener, wired as Session wires them.
 */
@RunWith(RobolectricTestRunner.class)
public class WireTest {

	/**
	 * The session key of the WNSCryptor used in the encrypted test.
	 */
	private static final byte[] KEY = "session-key-0123".getBytes();

	/**
	 * Holds either the decoded answer object or an Integer error code from the request's listener.
	 */
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
	private final BlockingQueue<QmfDownstream> pushes = new LinkedBlockingQueue<>();

	@Test
	public void configAnsweredOverTcpAlongWithAPush() throws Exception {
		Server server = new Server(false, p -> {
			QmfUpstream up = upstream(p, new NoneCryptor());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A push with seq 0 is written ahead of the answer in the same reply; it must arrive
			// at onPush, not at the request.
			out.writeBytes(downstream(0, new NoneCryptor(), 0, down(0, "wns.push", new byte[] { 7 })));
			out.writeBytes(downstream(up.Seq, new NoneCryptor(), 0, down(up.Seq, up.ServiceCmd, config("240", "c1"))));
			return out.toByteArray();
		});
		Link link = new Link(new GetConfigRequest(42), false, server.port());

		// The test hands the answer to ConfigManager itself; "240" seconds becomes 240000 in the
		// HeartbeatTime setting.
		ConfigManager.getInstance().onConfigRsp((mobile_get_config_rsp) results.poll(5, TimeUnit.SECONDS));
		assertEquals("c1", ConfigManager.getInstance().getConfigCookies());
		assertEquals(240000, ConfigManager.getInstance().getSetting().getLong("HeartbeatTime"));
		assertEquals("wns.push", pushes.poll(5, TimeUnit.SECONDS).ServiceCmd);
		link.conn.stop();
	}

	@Test
	public void encryptedCompressedAnswerOverHttp() throws Exception {
		Cryptor cryptor = new WNSCryptor((byte) 3, KEY);
		Server server = new Server(true, p -> {
			// Byte 9 of the packet selects the cryptor: the body is decrypted with the WNSCryptor
			// only when that byte equals 3, the type the cryptor was built with.
			QmfUpstream up = upstream(p, p[9] == 3 ? cryptor : null);
			byte[] zipped = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP).compress(config("1", "c2"));
			// The body is zipped before it is encrypted and is flagged FLAG_COMPRESS, so the
			// reader must decrypt and then unzip to reach cookies "c2".
			return downstream(up.Seq, cryptor, Stream.FLAG_COMPRESS, down(up.Seq, up.ServiceCmd, zipped));
		});
		Request request = new GetConfigRequest(42) {
			@Override
			protected Cryptor getCryptor() {
				return cryptor;
			}
		};
		Link link = new Link(request, true, server.port());

		assertEquals("c2", ((mobile_get_config_rsp) results.poll(5, TimeUnit.SECONDS)).cookies);
		link.conn.stop();
	}

	@Test
	public void unansweredRequestTimesOut() throws Exception {
		// The server reads the request and never replies.
		Server server = new Server(false, p -> null);
		Request request = new GetConfigRequest(42) {
			@Override
			public int getRecvTimeout() {
				return 300;
			}
		};
		Link link = new Link(request, false, server.port());

		// With a 300 ms receive timeout, the listener's failure path delivers error code 527.
		assertEquals(527, results.poll(5, TimeUnit.SECONDS));
		link.conn.stop();
	}

	private static byte[] config(String heartbeatSeconds, String cookies) {
		mobile_get_config_rsp rsp = new mobile_get_config_rsp();
		// The config answer maps a section name to key/value strings; HeartbeatTime is given in
		// seconds, as text.
		rsp.config = Collections.singletonMap("WNSSettting", Collections.singletonMap("HeartbeatTime", heartbeatSeconds));
		rsp.cookies = cookies;
		return WupTool.encodeWup(rsp);
	}

	private static QmfDownstream down(int seq, String command, byte[] busiBuff) {
		QmfDownstream down = new QmfDownstream();
		down.Seq = seq;
		down.ServiceCmd = command;
		down.BusiBuff = busiBuff;
		return down;
	}

	/** The QmfUpstream of a version 3 packet. */
	private static QmfUpstream upstream(byte[] p, Cryptor cryptor) {
		// The encrypted body starts after a 28-byte header, a variable part whose length is the
		// short at bytes 26–27, and 8 more bytes; if that short is 10, the body starts at 46.
		int offset = 28 + Convert.bytesToShort(Arrays.copyOfRange(p, 26, 28)) + 8;
		return WupTool.decodeWup(QmfUpstream.class, cryptor.decrypt(Arrays.copyOfRange(p, offset, p.length)));
	}

	/** Downstreams have the layout of upstreams. */
	private static byte[] downstream(int seq, Cryptor cryptor, int flag, QmfDownstream down) {
		// Built with UpStream because the downstream frame has the same layout: seq, cryptor type
		// and flag go in the header, and the encrypted WUP bytes form the body.
		UpStream packet = new UpStream();
		packet.seqNo = seq;
		packet.cryptor = cryptor.getType();
		packet.flag = flag;
		packet.stream = cryptor.encrypt(WupTool.encodeWup(down));
		return packet.toByteArray();
	}

	/** Connects, sends the request and hands on what comes back, as Session does. */
	private final class Link implements IConnectionCallback, MsgProc, WupBufferSink, RequestManagerSink {
		/**
		 * The Link is the sink of both the request manager and the buffer.
		 */
		final RequestManager reqMgr = new RequestManager(this);
		final WupBuffer buffer = new WupBuffer(this, 65536);
		final IConnection conn;
		final int port;

		Link(Request request, boolean http, int port) {
			this.port = port;
			conn = http ? new HttpConnection(this) : new TcpConnection(this);
			request.setCallback(new OnDataSendListener() {
				public void onDataSendSuccess(long uin, int cmd, Object data, boolean hasNext) {
					results.add(data);
				}

				public void onDataSendFailed(long uin, int errCode, String msg) {
					results.add(errCode);
				}

				public void onDataSendProgress(long uin, boolean isOver, byte[] data) {
				}
			});
			conn.start();
			// Message 1 connects and message 2 sends; the request is marked pending between the
			// two posts, so the send finds it.
			conn.PostMessage(1, null, 0, this);
			reqMgr.addPendingRequest(request);
			conn.PostMessage(2, request, 0, this);
		}

		public void OnMsgProc(int uMsg, Object lParam, int wParam) {
			if (uMsg == 1) {
				conn.connect("127.0.0.1", port, null, 0, 5000, 0);
			} else if (reqMgr.removePendingRequest((Request) lParam) != null) {
				Request request = (Request) lParam;
				conn.SendData(reqMgr.handleRequest(request), request.getSeqNo(), request.getSendTimeout(), request.getRecvTimeout());
			}
		}

		public boolean OnRecv(byte[] recvBuffer) {
			try {
				// Received bytes are appended to the WupBuffer, and an exception from it is
				// reported by returning false.
				buffer.append(recvBuffer);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public boolean OnTimeOut(int seqNo, int reason) {
			// A receive timeout is passed to the request manager for the timed-out seq, which ends
			// in the listener's failure call.
			reqMgr.notifyReadTimeout(seqNo);
			return true;
		}

		public boolean OnRecvDownStream(byte[] packet) {
			return reqMgr.OnRecv(packet);
		}

		public void onPush(QmfDownstream push) {
			pushes.add(push);
		}

		public boolean onSendBegin(int seqNo) {
			return reqMgr.onSendBegin(seqNo);
		}

		public boolean onSendEnd(int seqNo) {
			return reqMgr.onSendEnd(seqNo);
		}

		public boolean isSendDone(int seqNo) {
			return conn.isSendDone(seqNo);
		}

		public boolean onStart() {
			return true;
		}

		public boolean OnConnect(boolean result, int errCode) {
			return true;
		}

		public boolean OnDisconnect() {
			return true;
		}

		public boolean onError(int error) {
			return true;
		}

		public boolean OnRecvTlv(boolean compressed, boolean hasNext, int length, byte[] packet) {
			return false;
		}

		public boolean OnAddTimeOut(int seqNo) {
			return false;
		}

		public boolean reSend(Request request) {
			return false;
		}

		public int getSessionNo() {
			// A fixed session number, 1, for the single link.
			return 1;
		}

		public void onSessionError(int reason) {
		}
	}

	/** Loopback server of one connection: answers each packet it reads (none when answer gives null). */
	private static final class Server extends Thread {
		/**
		 * Port 0 picks a free port; a backlog of one fits the single connection the Link makes.
		 */
		private final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		private final boolean http;
		private final Function<byte[], byte[]> answer;

		Server(boolean http, Function<byte[], byte[]> answer) throws Exception {
			this.http = http;
			this.answer = answer;
			setDaemon(true);
			start();
		}

		int port() {
			return socket.getLocalPort();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			try (Socket s = socket.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				OutputStream out = s.getOutputStream();
				// Loops until a read throws, which is how a closed connection ends the thread.
				while (true) {
					byte[] packet = new byte[8];
					if (http) {
						String line;
						// HTTP: header lines are read up to the blank line; Content-Length sets
						// the body buffer's size, which otherwise stays 8 bytes.
						while (!(line = in.readLine()).isEmpty()) {
							if (line.toLowerCase().startsWith("content-length:")) {
								packet = new byte[Integer.parseInt(line.substring(15).trim())];
							}
						}
						in.readFully(packet);
					} else {
						in.readFully(packet);
						// TCP: the int at bytes 4–7 is the whole packet's length; for 60, the
						// buffer grows to 60 bytes and the 52 bytes after the header are read.
						packet = Arrays.copyOf(packet, Convert.bytesToInt(packet, 4));
						in.readFully(packet, 8, packet.length - 8);
					}
					byte[] reply = answer.apply(packet);
					if (reply != null) {
						// TCP replies are already framed by downstream, so nothing is written
						// before them; HTTP replies get a status line and a Content-Length header.
						out.write(http ? ("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\n\r\n").getBytes() : new byte[0]);
						out.write(reply);
					}
				}
			} catch (Exception e) {
				// the connection closed
			} finally {
				try {
					// The listening socket is closed when the thread ends, so no second connection
					// is accepted.
					socket.close();
				} catch (Exception e) {
					// closed anyway
				}
			}
		}
	}
}
