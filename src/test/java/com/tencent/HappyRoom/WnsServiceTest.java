/*
 * Binds the networking service as the app's start does, in the test's own process. It checks how
 * calls, events, pushes and settings travel between WnsClient, WnsManager, the service and the
 * game. The AccessServer refuses, so no session opens and every effect comes from local state.
 * signedIn() writes an account, a B2 ticket and the session key straight into storage instead of
 * signing in. The game's side is read through NativeGame, and time moves with Robolectric's main
 * looper and system clock.
 */
package com.tencent.HappyRoom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.qq.jce.wup.UniAttribute;
import com.tencent.HappyRoom.utils.SharedPrefs;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.PushData;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.service.WnsNotify;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import standin.ServiceProcess;
import standin.access.AccessServer;
import standin.game.NativeGame;

/** The networking service bound from the app's start, and the calls, events and pushes between them. */
@RunWith(RobolectricTestRunner.class)
public class WnsServiceTest {

	/**
	 * Ticket bytes stored by signedIn() and expected back from getB2Ticket.
	 */
	private static final byte[] B2 = "b2".getBytes();

	private ActivityController<HRActivity> controller;
	private WnsClient client;

	@Before
	public void startAppWithService() throws Exception {
		NativeGame.clear();
		// No access server answers: the new service process's sessions do not open.
		AccessServer server = new AccessServer();
		server.setMode(AccessServer.Mode.REFUSE);
		server.pointApp();
		client = WnsClientHolder.getInstance().getClient();
		ServiceProcess.restart();
		controller = Robolectric.buildActivity(HRActivity.class).setup();
		client.setDebugIp(server.address());
	}

	/** Waits up to 5 s, running the main looper meanwhile. */
	static void until(BooleanSupplier condition) {
		// Package-visible so UploadTest can reuse it; fails the test if the condition stays false
		// for 5 s.
		assertTrue(NativeGame.until(condition, 5000));
	}

	private static void signedIn(String name, long uin) {
		// Writes account info, a B2 ticket for the WNS login type and the session key for this
		// name and uin directly, with no sign-in request; the uin doubles as the login time.
		AccountInfo info = new AccountInfo();
		info.setNameAccount(name);
		info.setUin(uin);
		info.setLoginTime(uin);
		AccountDB.saveAccountInfo(name, info);
		TicketDB.saveB2Ticket(uin, new B2Ticket(uin, B2, "gt".getBytes(), "uid".getBytes()), Const.LoginType.WNS);
		SharedPrefs.putString("TENCENT_WNS_SESSION_KEY", name);
	}

	private static PushData push(String... keysAndValues) {
		UniAttribute ua = new UniAttribute();
		ua.setEncodeName("utf-8");
		// Arguments are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			ua.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new PushData(1, ua.encode());
	}

	private static void assertLoggedOutWithDialog(long uin) {
		assertNotNull(NativeGame.await("nativeLogout", 5000));
		until(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog text must match the force_logout_string resource, and the account's B2 ticket
		// must be gone.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.force_logout_string), shadowOf(dialog).getMessage().toString());
		assertNull(TicketDB.getLocalB2Ticket(uin));
	}

	@Test
	public void startBindsServiceThatAnswersCallsUnlessTooLate() {
		// The service reports the test's own pid, so it runs in this process.
		assertEquals(Process.myPid(), client.getServicePid());
		assertEquals(1000229, WnsGlobal.getClient().getAppId());

		signedIn("10001", 10001);
		WnsManager.getInstance().sendData("hi".getBytes(), "hr.cmd", 7);
		NativeGame.Call answer = NativeGame.await("dispatchWithNumber", 5000);
		assertEquals(7, answer.arg(0));
		// The number 7 passed to sendData comes back as the first argument, with code 519.
		assertEquals(519, answer.arg(1));

		// A call made while the service is bound again gets no answer before its time is up.
		NativeGame.clear();
		client.stopService(false, false);
		WnsManager.getInstance().sendData("hi".getBytes(), "hr.cmd", 8);
		// Moves the system clock 106 s so that the call made while rebinding runs out of time; the
		// loop then waits up to 5 s of real time for the answer.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(106));
		long end = System.currentTimeMillis() + 5000;
		while (NativeGame.calls("dispatchWithNumber").isEmpty() && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		List<NativeGame.Call> calls = NativeGame.calls("dispatchWithNumber");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, calls.get(0).arg(0));
		// The timed-out call answers 528 instead of the 519 seen above.
		assertEquals(528, calls.get(0).arg(1));
	}

	@Test
	public void serverLoginFailure3020LogsOutAndShowsDialog() {
		signedIn("20001", 20001);
		// Code 3020 on a server login failure for uin 20001 forces the logout.
		WnsNotify.sendEvent(Const.Event.SERVER_LOGIN_FAIL, 3020, Long.valueOf(20001), "sso");
		assertLoggedOutWithDialog(20001);
	}

	@Test
	public void pushesLogOutAndNotifyWhileGameHidden() {
		signedIn("30001", 30001);
		// A push whose wns_pushtype is forcelogout has the same effect as the 3020 event.
		WnsNotify.sendPush(new PushData[] { push("wns_pushtype", "forcelogout", "msg", "bye") });
		assertLoggedOutWithDialog(30001);

		controller.pause();
		// With the activity paused, a push of pushtype 1 becomes notification 100 with the app
		// icon.
		WnsNotify.sendPush(new PushData[] { push("pushtype", "1", "title", "Room", "content", "open") });
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.drawable.icon, shadowOf(manager).getNotification(100).icon);
	}

	@Test
	public void settingsReachServiceAndChangeWhatItDoes() {
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The application's handler has its own looper, which is idled apart from the main one.
		shadowOf(HRApplication.sHandler.getLooper()).idle();
		until(() -> WnsGlobal.getRuntimeState() == WnsGlobal.RuntimeState.Background);
		// After Background, 15 more minutes on the main looper move the service into PowerSaving.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		assertEquals(WnsGlobal.RuntimeState.PowerSaving, WnsGlobal.getRuntimeState());

		signedIn("alice", 40001);
		signedIn("bob.guest", 40002);
		signedIn("carol", 40003);
		client.setSuicideEnabled(false);
		client.setSuicideTimespan(60 * 1000);
		client.setGuestPostfix(new String[] { ".guest" });
		// bob.guest is hidden by the guest postfix and carol by guest mode, so only alice is
		// listed below. clearLoginData removes alice's B2 ticket but leaves carol's.
		client.setGuestMode("carol", true);
		client.clearLoginData("alice");
		client.setDebugIp("127.0.0.1:9");
		// Waits until the last setting sent shows in the service before the checks.
		until(() -> "127.0.0.1:9".equals(WnsGlobal.getDebugServer()));
		Map accounts = client.getLoginedAccounts();
		assertEquals("alice", accounts.get(40001L));
		assertFalse(accounts.containsKey(40002L) || accounts.containsKey(40003L));
		assertNull(client.getB2Ticket(40001, 0));
		assertNotNull(client.getB2Ticket(40003, 0));

		// Two minutes pass, longer than the 60 s timespan, yet the process lives while suicide is
		// off; turning it on kills the process.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		client.setSuicideEnabled(true);
		until(() -> ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void logoutClearsTheNamedAccountOrAllButIt() {
		signedIn("erin", 60001);
		signedIn("frank", 60002);
		signedIn("grace", 60003);
		final List<Integer> results = Collections.synchronizedList(new ArrayList<Integer>());
		RemoteCallback.LogoutCallback done = new RemoteCallback.LogoutCallback() {
			@Override
			public void onLogoutFinished(RemoteData.LogoutArgs args, RemoteData.LogoutResult result) {
				results.add(result.getResultCode());
			}
		};
		// logoutExcept keeps erin's ticket and removes the others, and the callback fires once for
		// each call.
		client.logoutExcept("erin", false, done);
		until(() -> results.size() == 1);
		assertNotNull(TicketDB.getLocalB2Ticket(60001));
		assertNull(TicketDB.getLocalB2Ticket(60002));
		assertNull(TicketDB.getLocalB2Ticket(60003));

		// frank is signed in again so that the logout by name has a ticket to remove.
		signedIn("frank", 60002);
		client.logout("frank", false, done);
		until(() -> results.size() == 2);
		assertNull(TicketDB.getLocalB2Ticket(60002));
		assertNotNull(TicketDB.getLocalB2Ticket(60001));

		client.logout(60001, false, done);
		until(() -> results.size() == 3);
		assertNull(TicketDB.getLocalB2Ticket(60001));
		// Logging out the last account by uin also clears the last-login record, with result 0.
		assertNull(AccountDB.lastLoginAccount());
		assertEquals(0, (int) results.get(2));
	}

	@Test
	public void queriesAnswerFromServiceThenFromCacheWhenAway() {
		signedIn("dave", 50001);
		final List<Integer> signIns = Collections.synchronizedList(new ArrayList<Integer>());
		// A password sign-in of 16 zero bytes for dave goes through the service, after which the
		// queries answer from it.
		client.authPassword("dave", new byte[16], new RemoteCallback.AuthCallback() {
			@Override
			public void onAuthFinished(RemoteData.AuthArgs args, RemoteData.AuthResult result) {
				signIns.add(result.getResultCode());
			}
		});
		until(() -> signIns.size() == 1);
		assertEquals("dave", client.getLoginedAccounts().get(50001L));
		A2Ticket a2 = client.getA2Ticket("dave");
		assertNotNull(a2.getA2());
		assertArrayEquals(B2, client.getB2Ticket(50001, 0).getB2());
		assertEquals(Const.ServerState.NotConnected, client.getServerState());
		assertNotNull(client.getConfigMap());

		client.stopService(false, false);
		// Once the service stops, the live-only queries answer null, while the A2 and B2 tickets
		// still come back equal from the client's cache.
		assertNull(client.getLoginedAccounts());
		assertNull(client.getConfigMap());
		assertArrayEquals(a2.getA2(), client.getA2Ticket("dave").getA2());
		assertArrayEquals(B2, client.getB2Ticket(50001, 0).getB2());
	}
}
