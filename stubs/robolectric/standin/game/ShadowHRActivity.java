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
	protected static void setPhotoLoadedResult(boolean success, boolean loaded, String path, long photoId, byte[] data,
			int width, int height, boolean finished) {
		NativeGame.received("setPhotoLoadedResult", success, loaded, path, photoId, data, width, height, finished);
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
