/*
 * Runs the app's HTTP jobs through QZUploadSession against a local WebServer and checks both ends:
 * the form the server got, parsed as JSON from its data field, and the arguments of the native
 * call that tells the game the outcome.
 */
package com.tencent.HappyRoom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.game.NativeGame;
import standin.http.WebServer;

/** The app's HTTP jobs (feedback, update check, announcement), driven as the game drives them. */
@RunWith(RobolectricTestRunner.class)
public class HttpJobsTest {

	/** One server for the class: ServerUrls reads its addresses once. */
	private static WebServer web;
	private HRActivity activity;

	@Before
	public void setUp() throws Exception {
		// Made and pointed at by the app on the first setUp only; later tests share it, so status
		// and body are reset each time.
		if (web == null) {
			web = new WebServer();
			web.pointApp();
		}
		web.setStatus(200);
		web.setBody(null);
		NativeGame.clear();
		activity = Robolectric.buildActivity(HRActivity.class).setup().get();
	}

	/**
	 * Waits up to 15 seconds for the named call and returns its arguments, or null if none came;
	 * clearing the record lets a later await see only newer calls.
	 */
	private static Object[] await(String name) {
		NativeGame.Call call = NativeGame.await(name, 15000);
		NativeGame.clear();
		return call == null ? null : call.args;
	}

	/**
	 * Parses the data of the last form posted to path; with none posted, get(-1) throws.
	 */
	private static JSONObject lastData(String path) throws Exception {
		List<Map<String, String>> forms = web.getForms(path);
		return new JSONObject(forms.get(forms.size() - 1).get("data"));
	}

	@Test
	public void feedbackReachesServerAndGameHearsSuccess() throws Exception {
		QZUploadSession.getInstance().sendFeedback("10001", "the door sticks");
		assertArrayEquals(new Object[] {true}, await("setFeedBackResult"));
		JSONObject data = lastData(WebServer.FEEDBACK);
		assertEquals("the door sticks", data.getString("Content"));
		assertEquals(1010, data.getInt("AppId"));
		assertEquals("[Android][" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName + "] ", data.getString("Title"));
	}

	@Test
	public void updateCheckPassesServerAnswer() throws Exception {
		// The server's leading 0 is not passed on; the other four values reach the game unchanged.
		web.setUpdate(0, 2, "new rooms", "http://apk.example/hr.apk", "");
		QZUploadSession.getInstance().checkUpdateInfo();
		assertArrayEquals(new Object[] {2, "new rooms", "http://apk.example/hr.apk", ""}, await("setCheckUpdateResult"));
		assertEquals(AppInfo.versionCode, lastData(WebServer.UPDATE).getInt("CurrentVersion"));
	}

	@Test
	public void announcementPassesStatusAndMessage() throws Exception {
		web.setAnnouncement(true, "closed on Monday");
		QZUploadSession.getInstance().checkAnnouceInfo();
		assertArrayEquals(new Object[] {true, "closed on Monday"}, await("setAnnouceResult"));
		assertEquals(1010, lastData(WebServer.NOTICE).getInt("AppId"));
	}

	@Test
	public void nonZeroRetBlanksMessageAndUrl() {
		// With a leading 1 instead of 0, the message and address reach the game empty while 3 and
		// the last text pass.
		web.setUpdate(1, 3, "new rooms", "http://apk.example/hr.apk", "busy");
		QZUploadSession.getInstance().checkUpdateInfo();
		assertArrayEquals(new Object[] {3, "", "", "busy"}, await("setCheckUpdateResult"));
	}

	@Test
	public void httpErrorReachesGameAsFailure() {
		// Status 500 makes each job report failure; only the update answer carries text, the
		// update_failed_string.
		web.setStatus(500);
		QZUploadSession.getInstance().sendFeedback("10001", "text");
		assertArrayEquals(new Object[] {false}, await("setFeedBackResult"));
		QZUploadSession.getInstance().checkUpdateInfo();
		assertArrayEquals(new Object[] {0, "", "", activity.getString(R.string.update_failed_string)}, await("setCheckUpdateResult"));
		QZUploadSession.getInstance().checkAnnouceInfo();
		assertArrayEquals(new Object[] {false, ""}, await("setAnnouceResult"));
	}

	@Test
	public void bodyThatIsNotJsonGivesEmptyResults() {
		// A body that is not JSON gives the same false and empty answers, but no failure text.
		web.setBody("<html>busy</html>");
		QZUploadSession.getInstance().checkAnnouceInfo();
		assertArrayEquals(new Object[] {false, ""}, await("setAnnouceResult"));
		QZUploadSession.getInstance().checkUpdateInfo();
		assertArrayEquals(new Object[] {0, "", "", ""}, await("setCheckUpdateResult"));
	}

	@Test
	public void secondFeedbackWhileOneIsUnderWayIsRefused() throws Exception {
		QZUploadSession session = QZUploadSession.getInstance();
		// Counted first: the shared server keeps forms from earlier tests.
		int before = web.getForms(WebServer.FEEDBACK).size();
		session.sendFeedback("10001", "first");
		session.sendFeedback("10001", "second");
		assertArrayEquals(new Object[] {true}, await("setFeedBackResult"));
		// Waits at most 5 seconds for the first send to clear isSendingFeedback, so the third is
		// not refused.
		for (long end = System.currentTimeMillis() + 5000; session.isSendingFeedback && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
		session.sendFeedback("10001", "third");
		assertArrayEquals(new Object[] {true}, await("setFeedBackResult"));
		List<Map<String, String>> forms = web.getForms(WebServer.FEEDBACK);
		// The refused second send posted nothing, so the form after the first is the third.
		assertEquals(before + 2, forms.size());
		assertEquals("third", new JSONObject(forms.get(before + 1).get("data")).getString("Content"));
	}
}
