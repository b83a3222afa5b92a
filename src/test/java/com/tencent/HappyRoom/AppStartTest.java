/*
 * Starts the app under Robolectric and checks what start-up, the game screen's life cycle and exit
 * leave behind: the uncaught-exception handler, the BgT thread, the service client's settings, the
 * native calls the game gets, the started service, background mode and the exit dialog. Private
 * fields are read through field.
 */
package com.tencent.HappyRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.tencent.upload.config.UploadConfig;
import com.tencent.upload.uinterface.IUploadService;
import com.tencent.wns.client.WnsServiceHost;
import com.tencent.wns.data.Client;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ServiceProcess;
import standin.game.NativeGame;

/** The app's start, the game screen's life cycle and the exit, driven as Android drives them. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Every test starts with no recorded native calls and a running service process, so counts
	 * cover that test alone.
	 */
	@Before
	public void clearGame() {
		NativeGame.clear();
		ServiceProcess.start();
	}

	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void applicationStartInstallsCrashHandlerAndBackgroundThread() throws Exception {
		// Start-up must have replaced the default uncaught-exception handler with one from the
		// package named here, and started sHandler's thread.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.tencent.feedback.eup"));
		assertEquals("BgT", HRApplication.sHandler.getLooper().getThread().getName());
		assertTrue(HRApplication.sHandler.getLooper().getThread().isAlive());

		// The host keeps its Client in a private field; the app id, QUA and release set there must
		// match the app's own values.
		Client client = (Client) field(WnsClientHolder.getInstance().getClient(), WnsServiceHost.class, "client");
		assertEquals(1000229, client.getAppId());
		assertEquals(AppInfo.getQua(), client.getQUA());
		assertTrue(client.getQUA().startsWith("V1_AND_XW_"));
		assertEquals(AppInfo.versionCode, client.getRelease());
	}

	@Test
	public void activityStartReadsEnvStartsServiceAndUploads() throws Exception {
		Robolectric.buildActivity(HRActivity.class).setup();
		// Setting up the screen calls getEnv three times, the third with exactly this string as
		// its first argument.
		assertEquals(3, NativeGame.calls("getEnv").size());
		assertEquals("kWnhsxcherckyue", NativeGame.calls("getEnv").get(2).arg(0));

		// The first service started must be the service's main class.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.tencent.wns.service.WnsMain", started.getComponent().getClassName());

		// The upload singleton must hold a config and a worker once the screen is up.
		Object upload = IUploadService.UploadServiceCreator.getInstance();
		assertTrue(field(upload, upload.getClass(), "mConfig") instanceof UploadConfig);
		assertNotNull(field(upload, upload.getClass(), "mWorker"));
	}

	@Test
	public void fastLoginAnswerReachesGame() {
		// Quick-login result 0 on the launch intent gives setFastLoginResult -1 as second
		// argument; after clearing, so the await sees only the new call, result 2 on a new intent
		// gives 0L and -1.
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), HRActivity.class).putExtra("extra_quicklogin_result", 0);
		ActivityController<HRActivity> controller = Robolectric.buildActivity(HRActivity.class, answer).setup();
		assertEquals(-1, NativeGame.await("setFastLoginResult", 1000).arg(1));
		NativeGame.clear();
		controller.newIntent(new Intent().putExtra("extra_quicklogin_result", 2));
		NativeGame.Call call = NativeGame.await("setFastLoginResult", 1000);
		assertEquals(0L, call.arg(0));
		assertEquals(-1, call.arg(1));
	}

	@Test
	public void pauseReportsAndTurnsBackgroundModeOn() throws Exception {
		ActivityController<HRActivity> controller = Robolectric.buildActivity(HRActivity.class).setup();
		controller.pause();
		// Pausing sends a data report with these fields; param only has to exist.
		Map report = (Map) NativeGame.await("nativeDataReport", 1000).arg(0);
		assertEquals("1", report.get("refer"));
		assertEquals("1", report.get("platform"));
		assertEquals(String.valueOf(AppInfo.versionCode), report.get("ver"));
		assertEquals("AA", report.get("opl1"));
		assertEquals("1", report.get("opl2"));
		assertNotNull(report.get("param"));

		WnsServiceHost client = WnsClientHolder.getInstance().getClient();
		// Background mode starts between 9 and 10 seconds after pausing: the main looper's clock
		// moves, then the BgT looper is idled so work posted there runs. TRUE.equals lets the
		// first check pass whether the field reads false or null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		shadowOf(HRApplication.sHandler.getLooper()).idle();
		assertFalse(Boolean.TRUE.equals(field(client, WnsServiceHost.class, "isBackground")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(HRApplication.sHandler.getLooper()).idle();
		assertEquals(Boolean.TRUE, field(client, WnsServiceHost.class, "isBackground"));

		// Resuming turns it off once BgT's looper runs.
		controller.resume();
		shadowOf(HRApplication.sHandler.getLooper()).idle();
		assertEquals(Boolean.FALSE, field(client, WnsServiceHost.class, "isBackground"));
	}

	@Test
	public void backAsksBeforeLeaving() {
		ActivityController<HRActivity> controller = Robolectric.buildActivity(HRActivity.class).setup();
		HRActivity activity = controller.get();
		// Back shows the exit dialog; its negative button dismisses it and leaves the screen
		// running.
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.exit_string), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.exit_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		// A second back and the positive button finish the screen, and destroying it makes one
		// downloadReportSave call.
		activity.onBackPressed();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.exit_confirm), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		controller.destroy();
		assertEquals(1, NativeGame.calls("downloadReportSave").size());
	}
}
