/*
 * No game code runs here: each method only prints and records its call with NativeGame, and getEnv
 * reads a game.env system property.
 */
package standin.game;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Stand-in for the native game's side of HRActivity's native methods; see NativeGame. */
@Implements(className = "com.tencent.HappyRoom.HRActivity")
public class ShadowHRActivity extends ShadowActivity {

	@Implementation
	protected static void setPhotoResult(boolean success, ArrayList photos) {
		NativeGame.received("setPhotoResult", success, photos);
	}

	@Implementation
	protected static void setAlbumResult(boolean success, ArrayList albums) {
		NativeGame.received("setAlbumResult", success, albums);
	}

	@Implementation
	protected static void setPhotoLoadedResult(boolean success, boolean thumbnail, String path, long photoId, byte[] data,
			int width, int height, boolean highQuality) {
		NativeGame.received("setPhotoLoadedResult", success, thumbnail, path, photoId, data, width, height, highQuality);
	}

	@Implementation
	protected static boolean getEnv(String key) {
		return NativeGame.env(key);
	}

	@Implementation
	protected static void downloadReportSave() {
		NativeGame.received("downloadReportSave");
	}
}
