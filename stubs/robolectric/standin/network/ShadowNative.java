package standin.network;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for loading the network library ("networkbase", "wnsnetwork"): ShadowConnectionImpl takes
 * its place, so these two count as loaded; no other library is there.
 */
@Implements(className = "com.tencent.base.os.Native", isInAndroidSdk = false)
public class ShadowNative {

	@Implementation
	protected static boolean loadLibrary(String libName) {
		return "networkbase".equals(libName) || "wnsnetwork".equals(libName);
	}
}
