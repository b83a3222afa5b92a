/*
 * Drives open-platform and anonymous sign-ins from the client, through the restarted service, to a
 * local access server, and checks the results and the stored B2 tickets. Every callback puts its
 * result into one shared queue, and next waits for it. setUp creates the server before pointing
 * the client at its address, and restarts the service process and the activity first so each test
 * starts from fresh service state. Handlers installed on the server replace its answer for one
 * command, which lets tests check refusals and unreadable replies.
 */
package com.tencent.wns.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.HappyRoom.HRActivity;
import com.tencent.HappyRoom.WnsClientHolder;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.protocol.COMMAND;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServiceProcess;
import standin.access.AccessServer;
import standin.game.NativeGame;

/**
 * The client's open-platform (QQ openId, WeChat code) and anonymous sign-ins, through the bound
 * service and its session to the access server stand-in. Each test has a new service and server.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuthTest {

	/**
	 * Filled from the callback thread; a blocking queue lets the test thread read the results
	 * without further locking.
	 */
	private final BlockingQueue<RemoteData.AuthResult> results = new LinkedBlockingQueue<>();
	private final RemoteCallback.OAuthLocalCallback oauth = new RemoteCallback.OAuthLocalCallback() {
		@Override
		public void onOAuthFinished(RemoteData.AuthArgs args, RemoteData.AuthResult result) {
			results.add(result);
		}
	};
	private AccessServer server;
	private WnsClient client;

	@Before
	public void startAppWithServiceAndServer() throws Exception {
		server = new AccessServer();
		client = WnsClientHolder.getInstance().getClient();
		ServiceProcess.restart();
		Robolectric.buildActivity(HRActivity.class).setup();
		// Set after the activity is set up, so the client talks to this test's server.
		client.setDebugIp(server.address());
	}

	/** The next answer, waiting up to 10 s for it. */
	private RemoteData.AuthResult next() {
		// Fails the test when no answer arrives within 10000 ms, rather than returning null.
		assertTrue(NativeGame.until(() -> !results.isEmpty(), 10000));
		return results.poll();
	}

	@Test
	public void qqOpenIdSignsInToItsAccountAgainUnderItsTicket() {
		// The trailing bytes come back as the result's business buffer.
		client.oAuthPasswordQQ("qq-openid", "open-key", 7200, oauth, "hi".getBytes());
		RemoteData.AuthResult first = next();
		assertEquals(0, first.getResultCode());
		assertArrayEquals("hi".getBytes(), first.getBusiBuff());
		assertNotNull(TicketDB.getLocalB2Ticket(first.getUin()));

		// The second request goes encrypted under the B2 ticket of the first.
		client.oAuthPasswordQQ("qq-openid", "open-key", 7200, oauth);
		RemoteData.AuthResult second = next();
		assertEquals(0, second.getResultCode());
		// A second sign-in with the same open id resolves to the same account number.
		assertEquals(first.getUin(), second.getUin());
	}

	@Test
	public void weChatCodeSignsIn() {
		client.oAuthPassword("wechat-code", oauth, Const.LoginType.OAUTH_WECHAT);
		RemoteData.AuthResult result = next();
		assertEquals(0, result.getResultCode());
		assertNotNull(TicketDB.getLocalB2Ticket(result.getUin()));
	}

	@Test
	public void registerAnonymousGetsIdAndTicketOverEcdh() {
		client.registerAnonymous(new RemoteCallback.AuthCallback() {
			@Override
			public void onAuthFinished(RemoteData.AuthArgs args, RemoteData.AuthResult result) {
				results.add(result);
			}
		}, "guest".getBytes());
		RemoteData.AuthResult result = next();
		assertEquals(0, result.getResultCode());
		// The server gives anonymous registrations account 999, and the ticket is stored under
		// that number.
		assertEquals(999L, result.getUin());
		assertTrue(result.getUid().length() > 0);
		assertArrayEquals("guest".getBytes(), result.getBusiBuff());
		assertNotNull(TicketDB.getLocalB2Ticket(999L));
	}

	@Test
	public void refusedOpenIdAnswersTheServersCode() {
		// Every open-id sign-in now fails with the server's code 1941, which the client must pass
		// through unchanged.
		server.handle(COMMAND.WNS_GET_UID, (from, up) -> {
			throw new AccessServer.Refusal(1941);
		});
		client.oAuthPasswordQQ("qq-refused", "open-key", 7200, oauth);
		assertEquals(1941, next().getResultCode());
	}

	@Test
	public void undecodableAnswerEndsTheSignIn() {
		// Bytes that do not decode as an answer end the sign-in with code 601.
		server.handle(COMMAND.WNS_GET_UID, (from, up) -> "garbled".getBytes());
		client.oAuthPasswordQQ("qq-garbled", "open-key", 7200, oauth);
		assertEquals(601, next().getResultCode());
	}
}
