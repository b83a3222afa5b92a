package standin.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native game's side of QZFastLogin's native method; see NativeGame. */
@Implements(className = "com.tencent.HappyRoom.QZFastLogin")
public class ShadowQZFastLogin {

	@Implementation
	protected static void setFastLoginResult(long uin, int result) {
		NativeGame.received("setFastLoginResult", uin, result);
	}
}
