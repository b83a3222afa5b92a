/*
 * Signs in through the game-facing WnsManager and QZFastLogin, and through WnsClient directly,
 * against an AccessServer the test points the app at before the service restarts. Client callbacks
 * arrive on other threads and reach the test through one blocking queue that next() drains. What
 * reaches the game is read back from NativeGame's recorded calls by name. A login event's four
 * arguments read as uin, account name, room number and result code, as the A1 and fast-login tests
 * show.
 */
package com.tencent.HappyRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.wns.account.AccountDB;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ServiceProcess;
import standin.access.AccessServer;
import standin.game.NativeGame;

/**
 * The game's sign-ins (password with picture code, A1, fast login through the other app) and the
 * client's anonymous, register and state-pass calls, against the sign-in stand-in (accounts
 * "verify..." are asked for the picture code "1234") and the access server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

	private AccessServer server;
	private ActivityController<HRActivity> controller;
	private WnsClient client;
	/**
	 * Answers from every callback share this queue in arrival order, so a test must take them in
	 * the order it expects them.
	 */
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
	private final RemoteCallback.AuthCallback auth = new RemoteCallback.AuthCallback() {
		@Override
		public void onAuthFinished(RemoteData.AuthArgs args, RemoteData.AuthResult result) {
			results.add(result);
		}
	};

	@Before
	public void startAppWithServiceAndServer() throws Exception {
		NativeGame.clear();
		server = new AccessServer();
		server.pointApp();
		client = WnsClientHolder.getInstance().getClient();
		ServiceProcess.restart();
		controller = Robolectric.buildActivity(HRActivity.class).setup();
		client.setDebugIp(server.address());
	}

	/** The next answer of the client's callbacks, within 10 s. */
	@SuppressWarnings("unchecked")
	private <T> T next() {
		// Fails with "no answer" unless an item arrives within 10000 ms; the cast is unchecked, so
		// a wrong T only fails where the caller uses the result.
		assertTrue("no answer", NativeGame.until(() -> !results.isEmpty(), 10000));
		return (T) results.poll();
	}

	/** The A1 the sign-in service hands out for the account, once it signed in with its password. */
	private byte[] a1(String account) {
		// Makes two sign-ins, each taking one answer from the queue: the password one must return
		// 0, then the fast login for app id 1000229 yields a ticket whose A2 bytes serve as the
		// account's A1.
		client.authPassword(account, "secret", auth);
		assertEquals(0, this.<RemoteData.AuthResult>next().getResultCode());
		client.wtFastLogin(account, 1000229L, "com.tencent.HappyRoom", auth, 0);
		Bundle answer = this.<RemoteData.AuthResult>next().toBundle();
		return ((A2Ticket) answer.getParcelable("ticket")).getA2();
	}

	@Test
	public void accountSignsInLogsInAndKeepsSession() throws Exception {
		// The calls with an empty account or an empty password come first, yet the awaited event
		// carries uin 71001, its name, room 0 and result 0.
		WnsManager.getInstance().loginWithAccount("", "secret");
		WnsManager.getInstance().loginWithAccount("71001", "");
		WnsManager.getInstance().loginWithAccount("71001", "secret");
		NativeGame.Call event = NativeGame.await("notifyLoginEvent", 10000);
		assertEquals(List.of(71001L, "71001", 0L, 0), Arrays.asList(event.args));
		assertEquals("71001", WnsManager.getInstance().getUinName());
		assertEquals("71001", AccountDB.lastLoginAccount().getNameAccount());
		// Asking for up to two wns.login requests within 300 ms still finds one, so only one login
		// went out.
		assertEquals(1, server.await("wns.login", 2, 300).size());
	}

	@Test
	public void pictureCodeIsShownRefreshedRefusedThenSignsIn() throws Exception {
		WnsManager.getInstance().loginWithAccount("verify71002", "secret");
		// An account beginning with verify is asked for a picture code: the game gets the image's
		// path and the prompt text.
		NativeGame.Call asked = NativeGame.await("setVerity", 10000);
		File image = new File((String) asked.arg(0));
		assertTrue(image.length() > 0);
		assertEquals("Type the code shown in the picture", asked.arg(1));

		// The image is deleted so that the refresh must write it again, at the same path.
		image.delete();
		NativeGame.clear();
		WnsManager.getInstance().refreshVerifyCode();
		assertEquals(image.getPath(), NativeGame.await("setVerity", 10000).arg(0));
		assertTrue(image.length() > 0);

		WnsManager.getInstance().commitVerifyCode("0000");
		// The wrong code ends as a failed login event: uin 0, empty name, room 0, result 1.
		assertEquals(List.of(0L, "", 0L, 1), Arrays.asList(NativeGame.await("notifyLoginEvent", 10000).args));
		NativeGame.clear();
		WnsManager.getInstance().commitVerifyCode("1234");
		NativeGame.Call event = NativeGame.await("notifyLoginEvent", 10000);
		assertEquals(0, event.arg(3));
		assertEquals(String.valueOf(event.arg(0)), WnsManager.getInstance().getUinName());
	}

	@Test
	public void a1SignsInAndLogsIn() throws Exception {
		byte[] a1 = a1("71003");
		// The third argument, "5", comes back as room 5 in the login event.
		WnsManager.getInstance().loginWithA1("71003", a1, "5");
		assertEquals(List.of(71003L, "71003", 5L, 0), Arrays.asList(NativeGame.await("notifyLoginEvent", 10000).args));
	}

	@Test
	public void fastLoginStartsOtherAppWhoseAnswerLogsInAgain() throws Exception {
		// With activity checks on and the other app absent, the fast login reports -2 as its
		// second argument.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		QZFastLogin.login();
		assertEquals(-2, NativeGame.await("setFastLoginResult", 1000).arg(1));

		ComponentName other = new ComponentName("com.qzone", "com.qzonex.module.login.ui.QZoneFastAuthorizationLoginActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
		QZFastLogin.login();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(other, started.getComponent());
		// The other app is started with the game's app id as an extra.
		assertEquals(1000229L, started.getLongExtra("extra_app_id", 0));

		// A session for 71004 exists first, so the other app's answer has a session to log off.
		WnsManager.getInstance().loginWithAccount("71004", "secret");
		NativeGame.await("notifyLoginEvent", 10000);
		byte[] a1 = a1("71005");
		NativeGame.clear();
		// The answer comes as a new intent with result 1, the uin, the A1 bytes and target room
		// "12", which becomes room 12 in the event.
		controller.newIntent(new Intent().putExtra("extra_quicklogin_result", 1).putExtra("extra_quicklogin_uin", "71005")
				.putExtra("extra_quicklogin_a1", a1).putExtra("target_room", "12"));
		NativeGame.await("nativeLogout", 10000);
		Thread.sleep(100);
		// the A1 sign-in follows half a second later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(List.of(71005L, "71005", 12L, 0), Arrays.asList(NativeGame.await("notifyLoginEvent", 10000).args));
		// The old session's logoff reaches the server once.
		assertEquals(1, server.await("wns.logoff", 1, 5000).size());
		assertEquals("71005", WnsManager.getInstance().getUinName());
	}

	@Test
	public void registerAndStatePassStepsAreAnswered() {
		RemoteCallback.RegCallback reg = new RemoteCallback.RegCallback() {
			@Override
			public void onRegFinished(RemoteData.RegArgs args, RemoteData.RegResult result) {
				// Both callback kinds record action and code as one string; the answers are sorted
				// before the check because they can come in any order. Actions 200 to 250 are the
				// register steps, and 300 and 301 the state-pass ones.
				results.add(args.getAction() + ":" + result.getResultCode());
			}
		};
		client.regQueryAccount("13800000000", 1, reg);
		client.regSubmitMobile("13800000000", "HappyRoom", "1.0", 86, 2052, 0, reg);
		client.regResendDownloadMsg(reg);
		client.regQueryUploadMsgStatus(reg);
		client.regSubmitCheckMsg("2468", reg);
		client.regSubmitPassword("2468", "", "secret", 0, reg);
		RemoteCallback.StatePassCallback pass = new RemoteCallback.StatePassCallback() {
			@Override
			public void onStatePassFinished(RemoteData.StatePassArgs args, RemoteData.StatePassResult result) {
				results.add(args.getAction() + ":" + result.getResultCode());
			}
		};
		client.statepassVerify("71006", false, "123456", 1, pass);
		client.statepassClose("71006", "123456", 1, pass);
		// Eight calls, eight answers; each next() waits up to 10 s.
		List<String> answers = List.of(next(), next(), next(), next(), next(), next(), next(), next());
		assertEquals(List.of("200:0", "210:0", "220:0", "230:0", "240:0", "250:0", "300:0", "301:0"), answers.stream().sorted().toList());
	}

	@Test
	public void anonymousLogsInUnderTheTicketOfItsRegistration() throws Exception {
		RemoteCallback.LoginCallback login = new RemoteCallback.LoginCallback() {
			@Override
			public void onLoginFinished(RemoteData.LoginArgs args, RemoteData.LoginResult result) {
				results.add(result.getResultCode());
			}
		};
		client.registerAnonymous(auth, "guest".getBytes());
		assertEquals(0, this.<RemoteData.AuthResult>next().getResultCode());
		client.loginAnonymous(login);
		// The login callback queues a bare Integer code, unlike the auth callback's result object.
		assertEquals(0, (int) next());
		// A wait of 0 ms is enough, since the register request had to be done before the login
		// could answer.
		assertEquals(1, server.await("wns.anony.register", 1, 0).size());
	}
}
