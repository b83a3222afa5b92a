// Stand-in for the cocos2d-x engine class org.cocos2dx.lib.Cocos2dxHelper; not the engine.
// Cocos2dxActivity reports its creation and its resume/pause here.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
	private static Activity sActivity = null;
	private static boolean sActivityVisible = false;

	static void init(Activity activity) {
		sActivity = activity;
	}

	static void onResume() {
		sActivityVisible = true;
	}

	static void onPause() {
		sActivityVisible = false;
	}

	/**
	 * The game activity, or null before it was created.
	 */
	public static Activity getActivity() {
		return sActivity;
	}

	/**
	 * True between the game activity's onResume and onPause.
	 */
	public static boolean isActivityVisible() {
		return sActivityVisible;
	}
}
