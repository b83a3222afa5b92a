/*
 * Publishes a mood and a UPS picture through QZUploadSession the way the game does, after a real
 * login of account 72001 against a fresh AccessServer. The UploadServer lives for the whole class
 * and is reached through the upload.host and upload.port system properties. It records each upload
 * with its bytes, fields and business data, and setFail and setSilent make it refuse or stay
 * quiet. Results reach the game through NativeGame. afterTimeout() checks that the app's own
 * timeout adds no second result after an answer.
 */
package com.tencent.HappyRoom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import NS_MOBILE_OPERATION.operation_publishmood_req;

import com.tencent.HappyRoom.utils.SharedPrefs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServiceProcess;
import standin.access.AccessServer;
import standin.game.NativeGame;
import standin.upload.UploadServer;

/**
 * The game's uploads (a mood with its picture, a UPS picture) after a login, driven as the game
 * drives them, to the upload server stand-in with the account's tickets.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	/** One server for the class. */
	private static UploadServer uploads;
	/**
	 * Five bytes starting with the JPEG start-of-image marker, written again before each test in
	 * the cache dir.
	 */
	private File picture;

	@Before
	public void loggedInWithUploadServer() throws Exception {
		// Created on the first test only; the properties are set once, so every later test reuses
		// the same host and port.
		if (uploads == null) {
			uploads = new UploadServer();
			System.setProperty("upload.host", uploads.getHost());
			System.setProperty("upload.port", String.valueOf(uploads.getPort()));
		}
		// The server outlives each test, so its refuse and silent modes are reset here.
		uploads.setFail(false);
		uploads.setSilent(false);
		NativeGame.clear();
		AccessServer access = new AccessServer();
		access.pointApp();
		ServiceProcess.restart();
		Robolectric.buildActivity(HRActivity.class).setup();
		WnsClientHolder.getInstance().getClient().setDebugIp(access.address());
		WnsManager.getInstance().loginWithAccount("72001", "secret");
		assertEquals(72001L, NativeGame.await("notifyLoginEvent", 10000).arg(0));
		// Drops the login's calls so that later awaits and counts see only upload results.
		NativeGame.clear();
		picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.jpg");
		Files.write(picture.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
	}

	/** The game's results once the upload worker is done and the app's 16 s timeout has passed. */
	private static void afterTimeout() throws InterruptedException {
		Thread.sleep(200);
		// The sleep lets the worker thread end; idling the main looper for 17 s then goes one
		// second past the 16 s timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
	}

	@Test
	public void moodWithPictureReachesServerAndGameHearsSuccess() throws Exception {
		QZUploadSession.getInstance().publishMood("in the room", picture.getPath(), 5, 5, true);
		assertEquals(0, NativeGame.await("setUploadResult", 10000).arg(0));
		UploadServer.Upload up = uploads.getUploads().get(uploads.getUploads().size() - 1);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), up.data);
		// The business data carries the logged-in uin and the mood's text, with open app id 7059.
		assertEquals(72001L, up.business.get("hostuin"));
		operation_publishmood_req mood = (operation_publishmood_req) up.business.get("publishmood");
		assertEquals("in the room", mood.content);
		assertEquals("7059", mood.open_appid);
		afterTimeout();
		assertEquals(1, NativeGame.calls("setUploadResult").size());
	}

	@Test
	public void moodWithoutPictureFailsOnceWithoutUinSendsNothing() throws Exception {
		int before = uploads.getUploads().size();
		QZUploadSession.getInstance().publishMood("lost", new File(picture.getParent(), "none.jpg").getPath(), 5, 5, false);
		// A picture path that does not exist fails with 1700, reported once.
		assertEquals(1700, NativeGame.await("setUploadResult", 10000).arg(0));
		afterTimeout();
		assertEquals(1, NativeGame.calls("setUploadResult").size());
		NativeGame.clear();

		// With no session key stored, neither upload sends anything and the game hears nothing at
		// all.
		SharedPrefs.putString("TENCENT_WNS_SESSION_KEY", null);
		QZUploadSession.getInstance().publishMood("lost", picture.getPath(), 5, 5, false);
		QZUploadSession.getInstance().uploadUPS(picture.getPath());
		afterTimeout();
		assertEquals(before, uploads.getUploads().size());
		assertTrue(NativeGame.all().isEmpty());
	}

	@Test
	public void upsPictureAnswersUrlServingSameBytes() throws Exception {
		QZUploadSession.getInstance().uploadUPS(picture.getPath());
		NativeGame.Call result = NativeGame.await("setUpsResult", 10000);
		assertEquals(true, result.arg(0));
		// Success answers true, the local path and a URL from which the uploaded bytes can be read
		// back.
		assertEquals(picture.getPath(), result.arg(1));
		// the MD5 of the picture's bytes
		assertEquals("c3f3a0f5b9dbaf01b4faafa8dc1801d6", uploads.getUploads().get(uploads.getUploads().size() - 1).fields.get("md5"));
		try (InputStream in = new URL((String) result.arg(2)).openStream()) {
			assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
		}
		afterTimeout();
		assertEquals(1, NativeGame.calls("setUpsResult").size());
	}

	@Test
	public void upsRefusedOrUnansweredFailsWithPath() throws Exception {
		uploads.setFail(true);
		QZUploadSession.getInstance().uploadUPS(picture.getPath());
		NativeGame.Call refused = NativeGame.await("setUpsResult", 10000);
		assertArrayEquals(new Object[] {false, picture.getPath(), ""}, refused.args);
		NativeGame.clear();

		uploads.setFail(false);
		uploads.setSilent(true);
		int before = uploads.getUploads().size();
		QZUploadSession.getInstance().uploadUPS(picture.getPath());
		WnsServiceTest.until(() -> uploads.getUploads().size() > before);
		// A silent server records the upload but answers nothing, so no result comes within 200
		// ms. Only the timeout ends it, once, with the same failure a refusal gives.
		assertNull(NativeGame.await("setUpsResult", 200));
		afterTimeout();
		assertArrayEquals(new Object[] {false, picture.getPath(), ""}, NativeGame.await("setUpsResult", 0).args);
		assertEquals(1, NativeGame.calls("setUpsResult").size());
	}
}
