/*
 * Calls the Java utilities the game reaches through JNI, the WeChat share and crash reporting,
 * with HRActivity set up first. Robolectric's activity checks are on, so starting an intent with
 * no matching activity throws. The shadow package manager plays the other apps: a test installs a
 * package, activity, launcher filter or resolve entry to open a path. What the game receives is
 * read from NativeGame, logs from ShadowLog, and the share request from WXAPIFactory.
 */
package com.tencent.HappyRoom.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import com.tencent.HappyRoom.AppInfo;
import com.tencent.HappyRoom.HRActivity;
import com.tencent.HappyRoom.WnsManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.game.NativeGame;

/** The small JNI utilities, the WeChat share and crash reporting, called as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private Application app;

	@Before
	public void setUp() {
		// Clears the game's recorded calls so that the socket-callback count starts at zero.
		NativeGame.clear();
		Robolectric.buildActivity(HRActivity.class).setup();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).checkActivities(true);
	}

	/**
	 * A bare package entry with the given version code, which the WeChat test relies on.
	 */
	private static PackageInfo installed(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		return info;
	}

	@Test
	public void openUrlStartsTheBrowser() {
		// Checks are off here, so the view intent is recorded even though no browser is
		// registered.
		shadowOf(app).checkActivities(false);
		JavaUtils.openUrl("http://example.com/room");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://example.com/room", started.getDataString());
	}

	@Test
	public void qzoneOpensOnlyWhenInstalled() throws Exception {
		// With nothing installed, both calls return false and start no activity.
		assertFalse(JavaUtils.openQzone());
		assertFalse(HRActivity.gotoQzone(10001L));
		assertNull(shadowOf(app).getNextStartedActivity());

		ComponentName main = new ComponentName("com.qzone", "com.qzone.Main");
		shadowOf(app.getPackageManager()).installPackage(installed("com.qzone", 1));
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// With the package, its activity and a MAIN/LAUNCHER filter in place, openQzone succeeds
		// and starts that activity.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		assertTrue(JavaUtils.openQzone());
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

		ResolveInfo space = new ResolveInfo();
		space.activityInfo = new ActivityInfo();
		space.activityInfo.packageName = "com.qzone";
		space.activityInfo.name = "com.qzone.Space";
		Uri uri = Uri.parse("mqzonev2://arouse/openSpaceFromXiaowo?version=1&uin=10001&nick=Flow");
		// Resolving an intent with this exact URI makes gotoQzone succeed, and the started intent
		// carries the URI, uin 10001 included.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setData(uri), space);
		assertTrue(HRActivity.gotoQzone(10001L));
		assertEquals(uri, shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void smallUtilitiesAnswer() throws Exception {
		assertArrayEquals(new String[] {"UI/Scene", "UI/Widget", "Material", "Music", "Fonts", "Configure"},
				JavaUtils.getAssetsResourceDir());
		assertEquals(AppInfo.getQua(), JavaUtils.getQua());
		// The QUA string is the same from both sources and begins with V1_AND_XW_.
		assertTrue(JavaUtils.getQua().startsWith("V1_AND_XW_"));

		File dir = new File(app.getCacheDir(), "res/a/b");
		dir.mkdirs();
		Files.write(new File(dir, "f.txt").toPath(), new byte[] {1});
		// Removes a directory tree that still holds a nested file.
		JavaUtils.removeDir(new File(app.getCacheDir(), "res").getPath());
		assertFalse(new File(app.getCacheDir(), "res").exists());

		assertTrue(JavaUtils.isNetworkAvailable());
		// With no active network, the check turns false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(JavaUtils.isNetworkAvailable());
	}

	@Test
	public void wnsLogWritesEachLevelAndSocketCallbackReachesGame() {
		WnsManager.getInstance().logE("e1");
		WnsManager.getInstance().logW("w1");
		WnsManager.getInstance().logD("d1");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HappyRoom");
		// Each call logs once under HappyRoom at its own level, in call order.
		assertEquals(3, logs.size());
		assertEquals(Log.ERROR, logs.get(0).type);
		assertEquals("e1", logs.get(0).msg);
		assertEquals(Log.WARN, logs.get(1).type);
		assertEquals(Log.DEBUG, logs.get(2).type);
		assertEquals("d1", logs.get(2).msg);

		WnsManager.getInstance().registerSocketCallback();
		// Registering the socket callback reaches the game exactly once.
		assertEquals(1, NativeGame.calls("setNativeSocketCallback").size());
	}

	@Test
	public void crashReportCarriesUserAndDevice() {
		CrashReporter.setUserId(app, "10001");
		assertTrue(CrashReporter.reportThrowable(new IllegalStateException("boom")));
		// The first CrashReport log line carries the user id, the exception and the device info
		// string.
		String record = ShadowLog.getLogsForTag("CrashReport").get(0).msg;
		assertTrue(record.contains("user=10001"));
		assertTrue(record.contains("IllegalStateException: boom"));
		assertTrue(record.contains("extra=" + DeviceUtils.getDeviceRepInfo()));
	}

	@Test
	public void weChatGetsImageAndThumbnailForChatAndMoments() throws Exception {
		File pic = new File(app.getCacheDir(), "share.jpg");
		ImageIO.write(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB), "jpg", pic);
		// The last request before sharing; while WeChat is not installed, sharing leaves it the
		// same object.
		SendMessageToWX.Req before = WXAPIFactory.getLastReq();
		assertFalse(WXUtils.canShareToMoments());
		WXUtils.shareToWeChat(pic.getPath(), false);
		assertSame(before, WXAPIFactory.getLastReq());

		// Installing the package with this version code makes sharing to moments available.
		shadowOf(app.getPackageManager()).installPackage(installed("com.tencent.mm", 0x21020001));
		assertTrue(WXUtils.canShareToMoments());
		// Both scenes send the file's bytes unchanged, with a 150 by 75 thumbnail of the 300 by
		// 150 picture, half on each side.
		for (boolean moments : new boolean[] {true, false}) {
			WXUtils.shareToWeChat(pic.getPath(), moments);
			SendMessageToWX.Req req = WXAPIFactory.getLastReq();
			// Moments maps to WXSceneTimeline, and chat to WXSceneSession.
			assertEquals(moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, req.scene);
			assertArrayEquals(Files.readAllBytes(pic.toPath()), ((WXImageObject) req.message.mediaObject).imageData);
			Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
			assertEquals(150, thumb.getWidth());
			assertEquals(75, thumb.getHeight());
		}
	}
}
