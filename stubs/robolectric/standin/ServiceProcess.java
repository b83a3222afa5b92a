package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.tencent.wns.service.WnsMain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
