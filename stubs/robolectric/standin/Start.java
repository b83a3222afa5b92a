package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.HappyRoom.HRActivity;
import com.tencent.HappyRoom.WnsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.access.AccessServer;
import standin.game.NativeGame;
import standin.http.WebServer;
import standin.report.ReportServer;

/**
 * The app's start under Robolectric, as Android starts it: HRApplication.onCreate (Robolectric
 * creates the application from the manifest), then HRActivity created, started and resumed, the
 * game logging in with a test account and sending one packet (the access server echoes it),
 * paused and resumed again, and Back pressed, with the web endpoints', the report-log server's and
 * the access server's stand-ins up on loopback (the game's test-server flag on, so the client sends the
 * service to the access server). It prints what the game stand-in received.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		new WebServer().pointApp();
		new ReportServer().point();
		AccessServer access = new AccessServer();
		access.pointApp();
		access.handle("hr.room", (from, up) -> up.BusiBuff);
		ServiceProcess.start();
		ActivityController<HRActivity> controller = Robolectric.buildActivity(HRActivity.class).setup();
		WnsManager.getInstance().loginWithAccount("70001", "secret");
		NativeGame.await("notifyLoginEvent", 10000);
		WnsManager.getInstance().sendData("enter room".getBytes(), "hr.room", 1);
		NativeGame.await("setReceiveData", 5000);
		controller.pause();
		controller.resume();
		controller.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[start] the game received " + NativeGame.all().size() + " calls:");
		for (NativeGame.Call call : NativeGame.all()) {
			System.out.println("[start]   " + call);
		}
	}
}
