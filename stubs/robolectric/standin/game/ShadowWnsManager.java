/*
 * No game code runs here: each call is only printed and recorded with NativeGame, where Start
 * waits for notifyLoginEvent and setReceiveData.
 */
package standin.game;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native game's side of WnsManager's native methods; see NativeGame. */
@Implements(className = "com.tencent.HappyRoom.WnsManager")
public class ShadowWnsManager {

	@Implementation
	protected static void setNativeSocketCallback() {
		NativeGame.received("setNativeSocketCallback");
	}

	@Implementation
	protected static void setReceiveData(String command, byte[] busiData) {
		NativeGame.received("setReceiveData", command, busiData);
	}

	@Implementation
	protected static void nativeDataReport(Map report) {
		NativeGame.received("nativeDataReport", report);
	}

	@Implementation
	protected static void nativeLogout() {
		NativeGame.received("nativeLogout");
	}

	@Implementation
	protected static void setVerity(String filePath, String errorMessage) {
		NativeGame.received("setVerity", filePath, errorMessage);
	}

	@Implementation
	protected static void notifyLoginEvent(long wnsUin, String nickName, long targetRoom, int resultCode) {
		NativeGame.received("notifyLoginEvent", wnsUin, nickName, targetRoom, resultCode);
	}

	@Implementation
	protected static void dispatchWithNumber(int flowId, int wnsCode) {
		NativeGame.received("dispatchWithNumber", flowId, wnsCode);
	}
}
