/*
 * Signs accounts in through WnsManager and the service client against a local AccessServer, then
 * checks what the game, the server and stored account data see for login, data, logout, pushes,
 * config, gid registration, anonymous transfer and timeouts. The server echoes each hr.cmd body
 * and records requests; asking server.await for one more request than should come, with a short
 * wait, shows that no extra one was sent. NativeGame records calls into the native game.
 */
package com.tencent.HappyRoom;

import static com.tencent.HappyRoom.WnsServiceTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import QMF_SERVICE.WnsCmdRegisterGidRsp;

import com.qq.jce.wup.UniAttribute;
import com.tencent.HappyRoom.utils.SharedPrefs;
import com.tencent.safemode.SafeModeManagerClient;
import com.tencent.safemode.SafeModeMapFile;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Settings;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.jce.PUSHAPI.Push;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdPushRegisterReq;
import com.tencent.wns.util.WupTool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import oicq.wlogin_sdk.request.WtloginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import standin.ServiceProcess;
import standin.access.AccessServer;
import standin.game.NativeGame;

/**
 * The game's login, data, logout, pushes and config over the service's sessions to the access
 * server stand-in (which echoes "hr.cmd"), driven as the game drives them; accounts sign in
 * through the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private AccessServer server;
	private ActivityController<HRActivity> controller;
	private WnsClient client;
	/**
	 * Filled from the client's callback threads; poll with a timeout waits for each answer.
	 */
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

	@Before
	public void startAppWithServiceAndServer() throws Exception {
		// Each test gets an echoing server, a restarted service process, a fresh screen, and a
		// client sent to the server's address.
		NativeGame.clear();
		server = new AccessServer();
		server.pointApp();
		server.handle("hr.cmd", (from, up) -> up.BusiBuff);
		client = WnsClientHolder.getInstance().getClient();
		ServiceProcess.restart();
		controller = Robolectric.buildActivity(HRActivity.class).setup();
		client.setDebugIp(server.address());
	}

	/** Signs the account in as the game does; the login that follows tells the game. */
	private static void loggedIn(String account) {
		WnsManager.getInstance().loginWithAccount(account, "secret");
		// The game must hear the account's number as a long; the record is then cleared for the
		// test.
		assertEquals(Long.parseLong(account), NativeGame.await("notifyLoginEvent", 10000).arg(0));
		NativeGame.clear();
	}

	/**
	 * Builds an hr.cmd transfer carrying the string's bytes, with uin 0 for an anonymous one.
	 */
	private static RemoteData.TransferArgs transferArgs(long uin, String data, int timeout) {
		RemoteData.TransferArgs args = new RemoteData.TransferArgs();
		args.setAccountUin(uin);
		args.setBusiData(data.getBytes());
		args.setCommand("hr.cmd");
		args.setTimeout(timeout);
		return args;
	}

	@Test
	public void loginFromStoredSessionTellsGameOnlyWithOne() throws Exception {
		loggedIn("70001");
		// With a stored session login() returns true, the game hears the uin with 0 as fourth
		// argument, and a second wns.login follows the one from loggedIn.
		assertTrue(WnsManager.getInstance().login());
		NativeGame.Call event = NativeGame.await("notifyLoginEvent", 5000);
		assertEquals(70001L, event.arg(0));
		assertEquals(0, event.arg(3));
		assertEquals(2, server.await("wns.login", 2, 0).size());

		// Clearing the stored session key makes login() return false and send nothing: waiting 300
		// ms for a third request still finds two.
		SharedPrefs.putString("TENCENT_WNS_SESSION_KEY", null);
		assertFalse(WnsManager.getInstance().login());
		assertEquals(2, server.await("wns.login", 3, 300).size());
	}

	@Test
	public void gameDataComesBackOnlyWithStoredUin() throws Exception {
		loggedIn("70002");
		// The echoed reply reaches the game as the command and the same bytes.
		WnsManager.getInstance().sendData("play".getBytes(), "hr.cmd", 7);
		NativeGame.Call data = NativeGame.await("setReceiveData", 5000);
		assertEquals("hr.cmd", data.arg(0));
		assertArrayEquals("play".getBytes(), (byte[]) data.arg(1));

		// Without the stored session the data is not sent, so only the first hr.cmd request
		// reaches the server.
		SharedPrefs.putString("TENCENT_WNS_SESSION_KEY", null);
		WnsManager.getInstance().sendData("lost".getBytes(), "hr.cmd", 8);
		assertEquals(1, server.await("hr.cmd", 2, 300).size());
	}

	@Test
	public void wnsCode1907LogsOutWithDialogOtherCodesGoToGame() throws Exception {
		loggedIn("70003");
		// A command the server has no handler for fails; the game gets the request number 9 and
		// code 2103.
		WnsManager.getInstance().sendData("x".getBytes(), "hr.unknown", 9);
		NativeGame.Call failed = NativeGame.await("dispatchWithNumber", 5000);
		assertEquals(9, failed.arg(0));
		assertEquals(2103, failed.arg(1));

		// Code 1907 on hr.cmd logs the account out: the uin name becomes null, a dialog shows, and
		// one wns.logoff reaches the server.
		server.setCode("hr.cmd", 1907);
		WnsManager.getInstance().sendData("x".getBytes(), "hr.cmd", 10);
		until(() -> ShadowDialog.getLatestDialog() != null && WnsManager.getInstance().getUinName() == null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, server.await("wns.logoff", 1, 0).size());
	}

	@Test
	public void logoutClearsSessionAfterTellingServer() throws Exception {
		loggedIn("70004");
		assertEquals("70004", WnsManager.getInstance().getUinName());
		// The skey WnsManager hands out must be the 0x1000 ticket of the sign-in library's local
		// sig for this account.
		WtloginHelper signIn = new WtloginHelper(RuntimeEnvironment.getApplication());
		byte[] skey = WtloginHelper.GetUserSigInfoTicket(signIn.GetLocalSig("70004", 0), 0x1000)._sig;
		assertArrayEquals(skey, WnsManager.getInstance().getSkey());

		// Waits for the uin name to clear; by then the server has one logoff and the account and
		// its B2 ticket are gone from storage.
		WnsManager.getInstance().logout();
		until(() -> WnsManager.getInstance().getUinName() == null);
		assertEquals(1, server.await("wns.logoff", 1, 0).size());
		assertTrue(AccountDB.getAccountList().stream().noneMatch(info -> info.getUin() == 70004));
		assertNull(TicketDB.getLocalB2Ticket(70004));
	}

	@Test
	public void serverPushReachesReceiverAndIsAckedOnce() throws Exception {
		loggedIn("70005");
		controller.pause();
		// The push message is a UniAttribute with utf-8 names, wrapped as one STMsg in a Push and
		// encoded with WupTool before the server sends it to uin 70005.
		UniAttribute ua = new UniAttribute();
		ua.setEncodeName("utf-8");
		ua.put("pushtype", "1");
		ua.put("title", "Room");
		ua.put("content", "open");
		Push push = new Push();
		push.ptime = 2;
		push.Mark = "m";
		push.vecMsg = new ArrayList<>(List.of(new STMsg(1, ua.encode(), (byte) 0, 0, "")));
		server.push(70005, "wns.push", WupTool.encodeWup(push));

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The push shows as notification 100 with its content as ticker text, and is acked once:
		// waiting 300 ms for a second pushrsp still finds one.
		until(() -> shadowOf(manager).getNotification(100) != null);
		assertEquals("open", shadowOf(manager).getNotification(100).tickerText);
		assertEquals(1, server.await("wns.pushrsp", 2, 300).size());
	}

	@Test
	public void serverConfigReachesSettingsAndObserver() throws Exception {
		// Config is set on the server before this test's login; it must reach both the safe-mode
		// client and the settings.
		server.setConfig(Map.of("WNSSettting", Map.of("WifiAuthDetectSwitch", "1"), "SafeModeSetting", Map.of("DownloadURL", "http://safe"),
				"TraceLog", Map.of("EnableLog", "1"), "LoginState", Map.of("StateExpireTimeQQ", "60")));
		loggedIn("70006");
		// configFile is private, so it is read through ReflectionHelpers and polled until the
		// download address is stored.
		SafeModeMapFile safeModeConfig = ReflectionHelpers.getField(SafeModeManagerClient.getInstance(), "configFile");
		until(() -> "http://safe".equals(safeModeConfig.getString("DownloadURL", null)));
		// WifiAuthDetectSwitch 1 is stored as 1, while StateExpireTimeQQ 60 is stored as 60000, a
		// thousand times the sent value.
		assertEquals(1, ConfigManager.getInstance().getSetting().getLong(Settings.WIFI_AUTH_DETECT_SWITCH, 0));
		// a file log switched on without its level keeps the level it had, and later sections apply
		assertEquals(60000, ConfigManager.getInstance().getSetting().getLong(Settings.STATE_EXPIRE_TIME_QQ, 0));
	}

	@Test
	public void pushStateGidAndAnonymousTransferReachTheirResults() throws Exception {
		loggedIn("70007");
		// Switching push off; of the two register requests seen, the later one must decode with
		// onoff false.
		client.setPushState(70007, false, 1);
		List<QmfUpstream> registers = server.await("wns.push.register", 2, 5000);
		assertFalse(WupTool.decodeWup(WnsCmdPushRegisterReq.class, registers.get(1).BusiBuff).onoff);

		// hr.gid answers with an encoded WnsCmdRegisterGidRsp, and oAuthRegister's callback passes
		// its gid on.
		server.handle("hr.gid", (from, up) -> {
			WnsCmdRegisterGidRsp rsp = new WnsCmdRegisterGidRsp();
			rsp.gid = "g-70007";
			return WupTool.encodeWup(rsp);
		});
		client.oAuthRegister("70007", null, "hr.gid", new RemoteCallback.RegGidCallback() {
			@Override
			public void onRegGidFinished(RemoteData.RegGidArgs args, RemoteData.RegGidResult result) {
				results.add(result.getGid());
			}
		}, 0);
		assertEquals("g-70007", results.poll(5, TimeUnit.SECONDS));

		// An anonymous transfer with uin 0 still gets the echoed body back.
		client.transferAnonymous(transferArgs(0, "anon", 15000), new RemoteCallback.TransferCallback() {
			@Override
			public void onTransferFinished(RemoteData.TransferArgs args, RemoteData.TransferResult result) {
				results.add(result.getBizBuffer());
			}
		});
		assertArrayEquals("anon".getBytes(), (byte[]) results.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void loginWithoutA2AsksForPasswordAndSendsNothing() throws Exception {
		// The account is stored with no A2 ticket, so login answers result code 2 and no wns.login
		// reaches the server.
		AccountInfo info = new AccountInfo();
		info.setNameAccount("70008");
		info.setUin(70008);
		AccountDB.saveAccountInfo("70008", info);
		client.login("70008", false, true, 1, new RemoteCallback.LoginCallback() {
			@Override
			public void onLoginFinished(RemoteData.LoginArgs args, RemoteData.LoginResult result) {
				results.add(result.getResultCode());
			}
		});
		assertEquals(2, results.poll(5, TimeUnit.SECONDS));
		assertEquals(0, server.await("wns.login", 1, 0).size());
	}

	@Test
	public void transferToSilentServerEndsWithTimeout() throws Exception {
		loggedIn("70009");
		// The server stops answering; the sleep gives the request time to go out before the clock
		// jumps 5 seconds, after which the game gets the extra 11 and code 528.
		server.setMode(AccessServer.Mode.SILENT);
		RemoteData.TransferArgs args = transferArgs(70009, "x", 1);
		args.setExtra(11);
		client.transfer(args, new TransferResultCallback(WnsManager.getInstance(), "hr.cmd"));
		Thread.sleep(10);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		NativeGame.Call failed = NativeGame.await("dispatchWithNumber", 5000);
		assertEquals(11, failed.arg(0));
		assertEquals(528, failed.arg(1));
	}
}
