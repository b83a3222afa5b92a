package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.tencent.HappyRoom.WnsClientHolder;
import com.tencent.wns.service.WnsMain;
import com.tencent.wns.session.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for Android's part in the networking service, which Robolectric does not play: it
 * creates WnsMain, as Android would in the ":service" process (here the same JVM), and registers
 * its binder for its component, so that the client's bindService connects to it.
 */
public final class ServiceProcess {

	private ServiceProcess() {
	}

	public static WnsMain start() {
		Application app = RuntimeEnvironment.getApplication();
		WnsMain service = Robolectric.buildService(WnsMain.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WnsMain.class), service.onBind(null));
		return service;
	}

	/**
	 * A new service process, with no session yet, for the app's client, which outlives it (a
	 * test's application): the client lets go of the service it had first.
	 */
	public static WnsMain restart() {
		ReflectionHelpers.setStaticField(SessionManager.class, "sInstance", null);
		WnsClientHolder.getInstance().getClient().stopService(false, false);
		return start();
	}
}
