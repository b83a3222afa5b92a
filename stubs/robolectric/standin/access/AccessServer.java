package standin.access;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.data.Convert;
import com.tencent.wns.data.WnsCmdMap;
import com.tencent.wns.data.protocol.COMMAND;
import com.tencent.wns.data.protocol.UpStream;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTestSpeedIpListRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdHandShakeRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetAnonymousUidBusiReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetAnonymousUidBusiRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetUidByBusiIdReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetUidByBusiIdRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdPushRegisterReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdPushRegisterRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdSpeed4TestReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsIpInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsReportTestIpInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsSpeedTestIpInfo;
import com.tencent.wns.session.WupBuffer;
import com.tencent.wns.session.WupBufferSink;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.NoneCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

import QMF_PROTOCAL.mobile_get_config_rsp;
import QMF_SERVICE.WnsCmdGetAnonyUidExtraRsp;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.cryptor;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.KeyAgreement;

/**
 * Stand-in for the access server the sessions talk to, on loopback; not the real server. It reads
 * the client's packets with the project's own classes (WupBuffer cuts the stream into packets,
 * WupTool decodes their QmfUpstream) and answers a command through the handler kept for it
 * ({@link #handle}) with a QmfDownstream packed by UpStream, as the client packs its packets; a
 * command without a handler is answered with result code 2103. It answers wns.handshake (no
 * redirect, clientinfo {@code clientIP/clientPort/operator}), wns.echo (the request's data),
 * wns.gettestip (one address to test: its own) and wns.speed4test (the report is kept), wns.login
 * (a new B2 ticket and its key), wns.logoff, wns.push.register and wns.anony.register,
 * wns.getconfig (the config it is given, {@link #setConfig}), wns.getuid (an account number for
 * the openId or code, the same each time, a new B2 ticket, and the request's business data back)
 * and wns.getanonymousuid (a new anonymous id and B2 ticket, encrypted with the key agreed by
 * ECDH with the client's public key, whose own public key goes in Extra); wns.pushrsp, the push ack, gets no answer. A handler may
 * refuse with a code ({@link Refusal}). A packet without a body
 * (the speed test's ping) gets a bare header with the client's IP where the uin goes. A packet
 * signed with a B2 ticket (cryptor type 1) is opened with the key given with it at login; one
 * signed with an A2 ticket (type 3) with the key sealed in its ST, which it opens with the key the
 * sign-in service (its stand-in) shares with it; the answer is sealed the same way. It can be told
 * to answer a command with a result code ({@link #setCode}), to refuse connections (closing them
 * at once), to stay silent, and to drop the connections it has, and it sends a push down the
 * connection a uin last used ({@link #push}); it keeps what it received for tests. It listens on
 * a free loopback port below 32768, since the protocol carries ports as signed 16-bit numbers.
 * {@link #pointApp()} points the app here.
 */
public final class AccessServer {

	/** Answers one command. */
	public interface Handler {
		/** The BusiBuff of the answer, or null for no answer. */
		byte[] answer(Socket from, QmfUpstream request) throws Exception;

		/** Fills the answer; by default its BusiBuff, from answer(from, request). */
		default void answer(Socket from, QmfUpstream request, QmfDownstream answer) throws Exception {
			answer.BusiBuff = answer(from, request);
		}
	}

	/** Thrown by a handler: the request is answered with this result code. */
	public static final class Refusal extends Exception {
		private final int code;

		public Refusal(int code) {
			this.code = code;
		}
	}

	public enum Mode {
		ANSWER, REFUSE, SILENT
	}

	private final ServerSocket mSocket = new ServerSocket();
	private final Map<String, Handler> mHandlers = new ConcurrentHashMap<>();
	private final Map<String, Integer> mCodes = new ConcurrentHashMap<>();
	private final Map<ByteBuffer, byte[]> mB2Keys = new ConcurrentHashMap<>();
	private final Map<String, Long> mUids = new ConcurrentHashMap<>();
	private final AtomicLong mLastUid = new AtomicLong(100000000L);
	private final Map<Long, Socket> mUinConnections = new ConcurrentHashMap<>();
	private volatile Map<String, Map<String, String>> mConfig = null;
	private final List<Socket> mConnections = new CopyOnWriteArrayList<>();
	private final List<QmfUpstream> mReceived = new CopyOnWriteArrayList<>();
	private final List<WnsReportTestIpInfo> mReports = new CopyOnWriteArrayList<>();
	private volatile Mode mMode = Mode.ANSWER;
	private volatile int mOperator = 0;

	public AccessServer() throws IOException {
		for (int port = 20000 + (int) (Math.random() * 10000); !mSocket.isBound(); port++) {
			try {
				mSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
			} catch (IOException e) {
				// taken: the next one
			}
		}
		handle(COMMAND.WNS_HANDSHAKE, (from, up) -> WupTool.encodeWup(new WnsCmdHandShakeRsp(0, new ArrayList<WnsIpInfo>(),
				(byte) 0, from.getInetAddress().getHostAddress() + "/" + from.getPort() + "/" + mOperator, (byte) 0)));
		handle(COMMAND.WNS_ECHO, (from, up) -> up.BusiBuff);
		handle(COMMAND.WNS_GET_TEST_IP, (from, up) -> {
			WnsSpeedTestIpInfo self = new WnsSpeedTestIpInfo();
			self.ip = Convert.bytesToInt(mSocket.getInetAddress().getAddress());
			self.port = (short) mSocket.getLocalPort();
			WnsCmdGetTestSpeedIpListRsp rsp = new WnsCmdGetTestSpeedIpListRsp();
			rsp.test_ip_info = new ArrayList<>(List.of(self));
			return WupTool.encodeWup(rsp);
		});
		handle(COMMAND.WNS_SPEEDTEST, (from, up) -> {
			mReports.addAll(WupTool.decodeWup(WnsCmdSpeed4TestReq.class, up.BusiBuff).test_ip_info);
			return new byte[0];
		});
		handle(COMMAND.WNS_B2LOGIN, (from, up) -> WupTool.encodeWup(newB2()));
		handle(COMMAND.WNS_B2LOGOFF, (from, up) -> new byte[0]);
		handle(COMMAND.WNS_PUSH_REGISTER, (from, up) -> {
			WnsCmdPushRegisterRsp rsp = new WnsCmdPushRegisterRsp();
			rsp.UID = WupTool.decodeWup(WnsCmdPushRegisterReq.class, up.BusiBuff).UID;
			return WupTool.encodeWup(rsp);
		});
		handle(COMMAND.WNS_PUSH_ANONY, mHandlers.get(COMMAND.WNS_PUSH_REGISTER));
		handle(COMMAND.WNS_PUSH_RSP, (from, up) -> null);
		handle(COMMAND.WNS_GETCONFIG, (from, up) -> {
			mobile_get_config_rsp rsp = new mobile_get_config_rsp();
			rsp.config = mConfig;
			return WupTool.encodeWup(rsp);
		});
		handle(COMMAND.WNS_GET_UID, (from, up) -> {
			WnsCmdGetUidByBusiIdReq req = WupTool.decodeWup(WnsCmdGetUidByBusiIdReq.class, up.BusiBuff);
			WnsCmdGetUidByBusiIdRsp rsp = new WnsCmdGetUidByBusiIdRsp();
			rsp.isRegister = 1;
			rsp.openid = req.code;
			rsp.uid = String.valueOf(mUids.computeIfAbsent(req.code, code -> mLastUid.incrementAndGet()));
			rsp.secret_key = newB2();
			rsp.extra = req.extra;
			return WupTool.encodeWup(rsp);
		});
		handle(COMMAND.WNS_GET_UID_ANONY, new Handler() {
			public byte[] answer(Socket from, QmfUpstream up) {
				return null;
			}

			public void answer(Socket from, QmfUpstream up, QmfDownstream down) throws Exception {
				anonymousUid(up, down);
			}
		});
		Thread accept = new Thread(this::accept, "AccessServer");
		accept.setDaemon(true);
		accept.start();
	}

	/** Answers command with handler from now on. */
	public void handle(String command, Handler handler) {
		mHandlers.put(command, handler);
	}

	/** Answers command with the result code (a WNS error code such as 1907) from now on; 0 answers as before. */
	public void setCode(String command, int code) {
		mCodes.put(command, code);
	}

	/** The config wns.getconfig answers: settings by section. */
	public void setConfig(Map<String, Map<String, String>> config) {
		mConfig = config;
	}

	/** Sends a push (its command and BusiBuff, unsealed) down the connection uin last used. */
	public void push(long uin, String command, byte[] busiBuff) throws IOException {
		QmfDownstream down = new QmfDownstream();
		down.Uin = uin;
		down.ServiceCmd = command;
		down.BusiBuff = busiBuff;
		mUinConnections.get(uin).getOutputStream().write(pack(0, uin, (byte) 0, WupTool.encodeWup(down), 0));
	}

	/** "127.0.0.1:port" */
	public String address() {
		return mSocket.getInetAddress().getHostAddress() + ":" + mSocket.getLocalPort();
	}

	/**
	 * Points the app here: the game's test-server flag (game.env.kWnhsxcherckyue) on, wns.debug.ip
	 * this address, and wns.cdn.url (the CDN probed when no session opens) on loopback too.
	 */
	public void pointApp() {
		System.setProperty("game.env.kWnhsxcherckyue", "true");
		System.setProperty("wns.debug.ip", address());
		System.setProperty("wns.cdn.url", "http://" + address() + "/");
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/** The operator code the handshake tells the client. */
	public void setOperator(int operator) {
		mOperator = operator;
	}

	/** Closes every connection it has. */
	public void dropConnections() throws IOException {
		for (Socket s : mConnections) {
			s.close();
		}
	}

	/** The requests received with this command, once there are count of them or ms have passed. */
	public List<QmfUpstream> await(String command, int count, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			List<QmfUpstream> found = new ArrayList<>();
			for (QmfUpstream up : mReceived) {
				if (command.equals(up.ServiceCmd)) {
					found.add(up);
				}
			}
			if (found.size() >= count || System.currentTimeMillis() >= end) {
				return found;
			}
			Thread.sleep(10);
		}
	}

	/** The speed test results reported so far. */
	public List<WnsReportTestIpInfo> reports() {
		return new ArrayList<>(mReports);
	}

	private void accept() {
		while (true) {
			try {
				Socket s = mSocket.accept();
				Thread serve = new Thread(() -> serve(s), "AccessServer " + s.getPort());
				serve.setDaemon(true);
				serve.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		mConnections.add(s);
		try (s) {
			if (mMode == Mode.REFUSE) {
				return;
			}
			WupBuffer buffer = new WupBuffer(new WupBufferSink() {
				public boolean OnRecvDownStream(byte[] packet) {
					return answer(s, packet);
				}

				public boolean OnRecvTlv(boolean compressed, boolean hasNext, int length, byte[] packet) {
					return false;
				}

				public boolean OnAddTimeOut(int seqNo) {
					return false;
				}
			}, 65536);
			InputStream in = s.getInputStream();
			byte[] chunk = new byte[65536];
			for (int n; (n = in.read(chunk)) > 0; ) {
				buffer.append(Arrays.copyOf(chunk, n));
			}
		} catch (Exception e) {
			// the connection closed, or a packet was not one
		} finally {
			mConnections.remove(s);
		}
	}

	private boolean answer(Socket s, byte[] packet) {
		if (mMode == Mode.SILENT) {
			return true;
		}
		try {
			int ticket = 28 + Convert.bytesToShort(Arrays.copyOfRange(packet, 26, 28));
			int body = ticket + (packet[8] == 2 ? 4 : 8);
			if (body >= packet.length) {
				s.getOutputStream().write(pack(0, (long) Convert.bytesToInt(s.getInetAddress().getAddress()) << 32, packet[9], new byte[0], 0));
				return true;
			}
			Cryptor cipher = cipher(packet[9], Arrays.copyOfRange(packet, 28, ticket));
			QmfUpstream up = WupTool.decodeWup(QmfUpstream.class, cipher.decrypt(Arrays.copyOfRange(packet, body, packet.length)));
			mUinConnections.put(up.Uin, s);
			up.ServiceCmd = WnsCmdMap.instance().getLongCommand(up.ServiceCmd);
			if (up.BusiControl != null && up.BusiControl.compFlag == 1) {
				up.BusiBuff = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP).decompress(up.BusiBuff);
			}
			mReceived.add(up);
			int code = mCodes.getOrDefault(up.ServiceCmd, 0);
			Handler handler = code != 0 ? null : mHandlers.get(up.ServiceCmd);
			QmfDownstream down = new QmfDownstream();
			down.Seq = up.Seq;
			down.Uin = up.Uin;
			down.ServiceCmd = up.ServiceCmd;
			code = code != 0 ? code : handler == null ? 2103 : 0;
			try {
				if (handler != null) {
					handler.answer(s, up, down);
				}
			} catch (Refusal r) {
				code = r.code;
			}
			if (code != 0 || down.BusiBuff != null) {
				s.getOutputStream().write(pack(up.Seq, up.Uin, packet[9], cipher.encrypt(WupTool.encodeWup(down)), code));
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Type 1: the key given with the B2 ticket; type 3: the key sealed in the ST; else none. */
	private Cryptor cipher(byte type, byte[] ticket) {
		if (type == 1 || type == 3) {
			return new WNSCryptor(type, type == 1 ? mB2Keys.get(ByteBuffer.wrap(ticket))
					: cryptor.decrypt(ticket, 0, ticket.length, WtloginHelper.ACCESS_SERVER_KEY));
		}
		return new NoneCryptor();
	}

	/** A new B2 ticket, whose GT key it keeps to read the requests sent under it. */
	private WnsCmdLoginRsp newB2() {
		WnsCmdLoginRsp rsp = new WnsCmdLoginRsp();
		rsp.B2 = random();
		rsp.GTKEY_B2 = random();
		rsp.UID = random();
		mB2Keys.put(ByteBuffer.wrap(rsp.B2), rsp.GTKEY_B2);
		return rsp;
	}

	/** Unless the client's key failed (then in the clear), the answer is encrypted with the ECDH key. */
	private void anonymousUid(QmfUpstream up, QmfDownstream down) throws Exception {
		WnsCmdGetAnonymousUidBusiReq req = WupTool.decodeWup(WnsCmdGetAnonymousUidBusiReq.class, up.BusiBuff);
		byte[] rsp = WupTool.encodeWup(new WnsCmdGetAnonymousUidBusiRsp(String.valueOf(mLastUid.incrementAndGet()), newB2(), req.extra));
		UniAttribute extra = new UniAttribute();
		if (req.keyfail == 0) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			generator.initialize(new ECGenParameterSpec("secp256r1"));
			KeyPair pair = generator.generateKeyPair();
			KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
			agreement.init(pair.getPrivate());
			agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(req.public_clientkey)), true);
			rsp = cryptor.encrypt(rsp, 0, rsp.length, agreement.generateSecret());
			WnsCmdGetAnonyUidExtraRsp key = new WnsCmdGetAnonyUidExtraRsp();
			key.public_serverkey = pair.getPublic().getEncoded();
			extra.put(up.ServiceCmd, key);
		}
		down.BusiBuff = rsp;
		down.Extra = extra.encode();
	}

	private static byte[] random() {
		byte[] b = new byte[16];
		new SecureRandom().nextBytes(b);
		return b;
	}

	/** A packet as UpStream packs one, with the result code after the (empty) ticket. */
	private static byte[] pack(int seqNo, long uin, byte cryptor, byte[] body, int code) {
		UpStream stream = new UpStream();
		ReflectionHelpers.setField(stream, "seqNo", seqNo);
		ReflectionHelpers.setField(stream, "uin", uin);
		ReflectionHelpers.setField(stream, "cryptor", cryptor);
		ReflectionHelpers.setField(stream, "stream", body);
		byte[] packet = ReflectionHelpers.callInstanceMethod(stream, "toByteArray");
		System.arraycopy(Convert.intToBytes(code), 0, packet, 28, 4);
		return packet;
	}
}
