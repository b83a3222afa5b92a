/*
 * Tests SessionManager against a local AccessServer that each test starts, with the WnsBinder
 * debug-IP extra set to that server's address so sessions open to it. Requests go through the echo
 * helper, whose listener puts each answer's bytes or failure code into the shared results queue;
 * the test thread then waits on that queue with a timeout. Private singletons and fields are
 * cleared or read through ReflectionHelpers. The setAccPorts calls change a global setting, so
 * tests that change it put back "80,443,8080,14000" in a finally block.
 */
package com.tencent.wns.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.tencent.base.data.Convert;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.protocol.COMMAND;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.data.protocol.TransferRequest;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsReportTestIpInfo;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.speedtest.SpeedTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.access.AccessServer;
import standin.game.NativeGame;

/**
 * SessionManager opening sessions through the server manager (the debug server the client gave
 * the service) and Session to the access server stand-in, and handing requests on to them.
 * Each test starts as a new service process would: a new SessionManager and server.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

	/**
	 * Listener callbacks arrive off the test thread, so answers are handed over through this
	 * queue: a byte[] for a success, a boxed Integer error code for a failure.
	 */
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
	private AccessServer server;

	@Before
	public void newServiceAndServer() throws Exception {
		// With the singleton cleared, the next Instance() call builds a new SessionManager, so no
		// session from an earlier test is reused.
		ReflectionHelpers.setStaticField(SessionManager.class, "sInstance", null);
		server = new AccessServer();
		server.pointApp();
		WnsBinder.Instance.setExtraParams(Const.Extra.WnsDebugIP, server.address());
	}

	@Test
	public void sessionOpensWithHandshakeAndCarriesRequests() throws Exception {
		server.setOperator(8);
		// Cleared first so the check below sees a client IP written during this run rather than
		// one left by an earlier test.
		AccessCollector.getInstance().setClientIP(null);
		SessionManager.Instance().sendRequest(echo("hello", 60000));

		// poll gives null after five seconds without an answer, which makes this assertion fail
		// rather than hang.
		assertArrayEquals("hello".getBytes(), (byte[]) results.poll(5, TimeUnit.SECONDS));
		assertEquals(Const.ServerState.Connected, SessionManager.Instance().getServerState());
		assertEquals(1, server.await("wns.handshake", 1, 0).size());
		assertEquals("127.0.0.1", ReflectionHelpers.getField(AccessCollector.getInstance(), "clientIP"));
		assertEquals(8, (int) ReflectionHelpers.getField(ConfigManager.getInstance().getIpInfoManager(), "operator"));
	}

	@Test
	public void refusingServerIsFollowedByTheNextOne() throws Exception {
		AccessServer refusing = new AccessServer();
		refusing.setMode(AccessServer.Mode.REFUSE);
		String first = "\"" + refusing.address() + "\"";
		// JSON debug-IP setting naming the refusing server for wifi, default and every mobile
		// operator, with try_port on.
		WnsBinder.Instance.setExtraParams(Const.Extra.WnsDebugIP, "{\"wifi\":" + first + ",\"default\":" + first
				+ ",\"mobile\":{\"cmcc\":" + first + ",\"unicom\":" + first + ",\"telecom\":" + first + "},\"try_port\":true}");
		// The good server's port, taken from its "host:port" address.
		String next = server.address().split(":")[1];
		// Only this port is configured, so the port tried after the refusal is the good server's.
		setAccPorts(next);
		try {
			SessionManager.Instance().sendRequest(echo("hello", 60000));

			assertArrayEquals("hello".getBytes(), (byte[]) results.poll(5, TimeUnit.SECONDS));
			assertEquals(1, server.await("wns.handshake", 1, 0).size());
		} finally {
			setAccPorts("80,443,8080,14000");
		}
	}

	@Test
	public void unansweredRequestTimesOut() throws Exception {
		SessionManager.Instance().sendRequest(echo("hello", 60000));
		results.poll(5, TimeUnit.SECONDS);
		// The first request must succeed before the server goes silent, so the session is already
		// open when the next request is sent.
		server.setMode(AccessServer.Mode.SILENT);

		SessionManager.Instance().sendRequest(echo("lost", 1));
		// The short sleep lets the 1 ms request go out before the shadow clock is moved five
		// seconds past its timeout.
		Thread.sleep(10);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		// The failure callback adds the error code as a boxed Integer, compared here with 528.
		assertEquals(528, results.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void brokenConnectionIsOpenedAgain() throws Exception {
		SessionManager.Instance().sendRequest(echo("hello", 60000));
		results.poll(5, TimeUnit.SECONDS);

		server.dropConnections();
		// A second handshake within five seconds, with no new request sent, shows the session
		// reopened by itself after the drop.
		assertEquals(2, server.await("wns.handshake", 2, 5000).size());
		SessionManager.Instance().sendRequest(echo("again", 60000));
		assertArrayEquals("again".getBytes(), (byte[]) results.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void speedTestAndScoreTestRunAgainstTheServer() throws Exception {
		// Clearing the SpeedTest singleton lets this test build a fresh one.
		ReflectionHelpers.setStaticField(SpeedTest.class, "sTest", null);
		onCmnet();
		// A recent TCP server saved under "cmnet", the access point set just above, points at the
		// local server.
		RecentlyServerData recently = new RecentlyServerData();
		int port = Integer.parseInt(server.address().split(":")[1]);
		recently.setRecentlyTcpServerProfile(new ServerProfile("127.0.0.1", port, 1, 3));
		new RecentlyServerDataBase().setData("cmnet", recently);

		SessionManager.Instance().sendRequest(echo("hello", 60000));

		List<QmfUpstream> echoes = server.await("wns.echo", 2, 5000);
		// Among the echoes the server received, one carries a 1000-byte payload.
		assertTrue(echoes.stream().anyMatch(up -> up.BusiBuff.length == 1000));
		SharedPreferences speedTest = RuntimeEnvironment.getApplication().getSharedPreferences("speed_test", 0);
		// Polls up to five seconds for speed_test_date to be written, since the result is saved
		// after the echo completes.
		for (long end = System.currentTimeMillis() + 5000; speedTest.getLong("speed_test_date", 0) == 0 && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
		assertTrue(speedTest.getLong("speed_test_date", 0) > 0);
		WnsReportTestIpInfo report = server.reports().get(0);
		assertEquals(1, report.retCmd);
		assertEquals(port, report.port);
		// The reported client IP, an int, is turned back into dotted form.
		assertEquals("127.0.0.1", Convert.IPv4ToStr(Convert.intToBytes(report.clientip)));
	}

	@Test
	public void closedSessionConnectsAgainWhenReopened() throws Exception {
		AccessServer first = new AccessServer();
		// The first server's handshake handler returns null; the test only waits for the handshake
		// to arrive, then closes the session.
		first.handle(COMMAND.WNS_HANDSHAKE, (from, up) -> null);
		Session session = new Session();
		session.openSession(0, profile(first), false);
		first.await("wns.handshake", 1, 5000);
		session.close();

		// The same Session object is reopened, now to the shared server.
		session.openSession(0, profile(server), false);
		assertEquals(1, server.await("wns.handshake", 1, 5000).size());
	}

	@Test
	public void groupPushReachesTheGroupService() throws Exception {
		List<Bundle> received = new CopyOnWriteArrayList<>();
		Messenger groupService = new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				received.add(msg.getData());
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		// Binding an intent for this action and package now reaches the Messenger's binder, whose
		// handler records each message's data.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.tencent.group.service.GroupPushService").setPackage(app.getPackageName()),
				new ComponentName(app, "GroupPushService"), groupService.getBinder());
		SessionManager.Instance().sendRequest(echo("hello", 60000));
		results.poll(5, TimeUnit.SECONDS);

		server.push(0, "GroupPush.notify", "room".getBytes());
		// Waits up to five seconds for the handler to receive the push.
		assertTrue(NativeGame.until(() -> !received.isEmpty(), 5000));
		assertArrayEquals("room".getBytes(), received.get(0).getByteArray("data"));
	}

	@Test
	public void serverManagerWithOnePortGivesWhatItHas() {
		setAccPorts("80");
		ReflectionHelpers.setStaticField(MutiServerManager.class, "sServerMgr", null);
		try {
			// two TCP and two HTTP sessions asked for; one TCP server: the domain on the one port
			ServerProfile[] servers = MutiServerManager.Instance().reset(true);
			// Four profiles come back even though only one port is configured.
			assertEquals(4, servers.length);
			assertEquals("wns.qq.com", servers[0].getServerIP());
		} finally {
			setAccPorts("80,443,8080,14000");
		}
	}

	@Test
	public void savedServerIsKeptUntilItsInterval() {
		onCmnet();
		ReflectionHelpers.setStaticField(MutiServerManager.class, "sServerMgr", null);
		// After reset(false) and save of a server, isNeedReset reports false straight away.
		MutiServerManager.Instance().reset(false);
		MutiServerManager.Instance().save(new ServerProfile("127.0.0.1", 80, 1, 1));
		assertFalse(MutiServerManager.Instance().isNeedReset());
	}

	/** The server's address as the test server manager gives it: TCP, no redirect. */
	private static ServerProfile profile(AccessServer s) {
		return new ServerProfile("127.0.0.1", Integer.parseInt(s.address().split(":")[1]), 1, 7);
	}

	/** A mobile network through the access point cmnet. */
	private static void onCmnet() {
		// A connected mobile NetworkInfo; the extra info set next names the access point.
		NetworkInfo cmnet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cmnet).setExtraInfo("cmnet");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(cmnet);
	}

	private static void setAccPorts(String ports) {
		// The setting is keyed "WNSSettting" as written, with accPort as a comma-separated port
		// list.
		ConfigManager.getInstance().getSetting().onConfigUpdate(Map.of("WNSSettting", Map.<String, Object>of("accPort", ports)));
	}

	/** wns.echo with the text; its answer's data, or the error code, goes to results. */
	private TransferRequest echo(String text, int timeout) {
		// The timeout is passed in milliseconds: 60000 for normal requests, 1 to force a timeout.
		return new TransferRequest(0, text.getBytes(), "wns.echo", false, false, 0, timeout, null, new OnDataSendListener() {
			public void onDataSendSuccess(long uin, int cmd, Object data, boolean hasTlv) {
				// On success the data is a QmfDownstream; only its BusiBuff payload is queued.
				results.add(((QmfDownstream) data).BusiBuff);
			}

			public void onDataSendFailed(long uin, int errCode, String msg) {
				results.add(errCode);
			}

			public void onDataSendProgress(long uin, boolean isOver, byte[] data) {
			}
		});
	}
}
