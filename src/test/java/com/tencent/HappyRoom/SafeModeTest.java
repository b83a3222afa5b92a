/*
 * Drives the crash-loop guard through its real entry points and checks its two visible outcomes:
 * whether the tag file exists, and whether Robolectric saw the app's own process killed. Each test
 * starts from wiped preferences and files. A process start is played by nulling the client's
 * static singleton before the service or the application starts. Crashes count against the window
 * of the start before them, and that window only closes when pass() advances the SimpleClock
 * looper.
 */
package com.tencent.HappyRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.tencent.safemode.SafeModeManagerClient;
import com.tencent.safemode.SafeModePre;
import com.tencent.wns.ipc.RemoteData;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import standin.ServiceProcess;

/** The crash-loop guard, as the crash handler, the service's start, the login callback and the server config drive it. */
@RunWith(RobolectricTestRunner.class)
public class SafeModeTest {

	private Application app;

	@Before
	public void freshInstall() {
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5afe5afe5afe");
		SafeModeManagerClient.setContext(app);
		// Wipes the stored preferences and, below, the tag and server-config files, so no crash
		// count or setting from an earlier test carries over.
		SafeModePre.clear().commit();
		tagFile().delete();
		new File(app.getFilesDir(), "SAFE_MODE_CONFIG.safe").delete();
	}

	private File tagFile() {
		return new File(app.getFilesDir(), "SAFE_MODE_TAG_NEW.safe");
	}

	/** A new process starting the service: safe mode is set up again from what it stored. */
	private static void start() throws Exception {
		newProcess();
		ServiceProcess.start();
	}

	/** A new process, in which safe mode has not been made yet. */
	private static void newProcess() throws Exception {
		// Nulls the private static field by reflection so the next access builds a new client; if
		// the field is renamed, this throws NoSuchFieldException.
		Field instance = SafeModeManagerClient.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** An uncaught exception on one of the app's threads, taken by the installed crash handler. */
	private static void crash() throws Exception {
		// The exception leaves run() uncaught and so reaches the installed handler; join() lets
		// the handler finish before the caller asserts.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("crash");
		});
		thread.start();
		thread.join();
	}

	/** Lets the given time pass on the clock safe mode's start check runs on. */
	private static void pass(Duration time) {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// Only the looper of a thread named SimpleClock is advanced; if no such thread exists
			// yet, nothing happens and no time passes.
			if (looper.getThread().getName().equals("SimpleClock")) {
				shadowOf(looper).idleFor(time);
			}
		}
	}

	private static void login(int resultCode) {
		RemoteData.LoginArgs args = new RemoteData.LoginArgs();
		args.setNameAccount("10001");
		RemoteData.LoginResult result = new RemoteData.LoginResult();
		result.setResultCode(resultCode);
		// The callback is called directly for account 10001; in the tests below, code 500 counts
		// as a failed login and 0 as a good one.
		new HrLoginCallback().onLoginFinished(args, result);
	}

	@Test
	public void crashesSoonAfterStartEnterSafeMode() throws Exception {
		start();
		crash();
		crash();
		crash();
		// Three crashes after a start leave the process alive and write no tag; the fourth writes
		// the tag and kills the process.
		assertFalse(tagFile().exists());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		crash();
		assertTrue(tagFile().exists());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void startAfterSafeModeAsksToClear() throws Exception {
		start();
		assertEquals(0, SafeModeManagerClient.getInstance().autoClearCache());
		for (int i = 0; i < 4; i++) {
			crash();
		}
		start();
		// The start after four crashes reports 17, flags 1 and 16 together, where a fresh start
		// reported 0.
		assertEquals(1 | 16, SafeModeManagerClient.getInstance().autoClearCache());
	}

	@Test
	public void cleanStartResetsCrashCount() throws Exception {
		start();
		crash();
		crash();
		// Two crashes, then a new start that stays up 15 s, so the count is reset and four more
		// crashes are needed; without the reset, the second crash after it (2 + 2 = 4) would
		// already kill.
		start();
		pass(Duration.ofSeconds(15));
		crash();
		crash();
		crash();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		crash();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void cleanAppStartResetsCrashCount() throws Exception {
		crash();
		crash();
		newProcess();
		app.onCreate();
		pass(Duration.ofSeconds(15));
		crash();
		crash();
		crash();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		crash();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void failedLoginsCountUntilGoodOne() throws Exception {
		start();
		login(500);
		login(500);
		login(500);
		// The login with code 0 resets the count: six failures come before the check, yet only the
		// fourth one after the reset kills.
		login(0);
		login(500);
		login(500);
		login(500);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		login(500);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void serverConfigSetsCrashLimitAndStartWindow() throws Exception {
		start();
		Map<String, Object> setting = new HashMap<String, Object>();
		setting.put("CrashMax", "1");
		setting.put("StartDuration", "30");
		Map<String, Map<String, Object>> config = new HashMap<String, Map<String, Object>>();
		config.put("SafeModeSetting", setting);
		// The settings arrive as strings under SafeModeSetting. CrashMax 1 lets one crash through,
		// and the 20 s that pass below are inside the 30 s window, so the start keeps that crash
		// and the next one kills.
		new WnsLogObserver().onConfigUpdate(config);
		crash();
		start();
		pass(Duration.ofSeconds(20));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		crash();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
