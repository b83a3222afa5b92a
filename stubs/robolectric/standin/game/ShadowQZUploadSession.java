/*
 * Each upload-session callback only prints and records its arguments with NativeGame; hasTail
 * records the answer it gives as well.
 */
package standin.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game's side of QZUploadSession's native methods; see NativeGame.
 * {@code hasTail()} answers from the system property {@code game.hasTail}, false by default.
 */
@Implements(className = "com.tencent.HappyRoom.QZUploadSession")
public class ShadowQZUploadSession {

	@Implementation
	protected static void setAnnouceResult(boolean isSucess, String description) {
		NativeGame.received("setAnnouceResult", isSucess, description);
	}

	@Implementation
	protected static void setCheckUpdateResult(int cmd, String message, String upgradeUrl, String errMsg) {
		NativeGame.received("setCheckUpdateResult", cmd, message, upgradeUrl, errMsg);
	}

	@Implementation
	protected static void setFeedBackResult(boolean isSuccess) {
		NativeGame.received("setFeedBackResult", isSuccess);
	}

	@Implementation
	protected static void setUploadResult(int ret) {
		NativeGame.received("setUploadResult", ret);
	}

	@Implementation
	protected static void setUpsResult(boolean isSucess, String localPath, String fileUrl) {
		NativeGame.received("setUpsResult", isSucess, localPath, fileUrl);
	}

	@Implementation
	protected static boolean hasTail() {
		boolean value = Boolean.getBoolean("game.hasTail");
		NativeGame.received("hasTail", value);
		return value;
	}
}
