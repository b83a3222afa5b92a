package standin.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native game's side of HRPayManager's native method; see NativeGame. */
@Implements(className = "com.tencent.HappyRoom.HRPayManager")
public class ShadowHRPayManager {

	@Implementation
	protected static void setPayResult(boolean success) {
		NativeGame.received("setPayResult", success);
	}
}
