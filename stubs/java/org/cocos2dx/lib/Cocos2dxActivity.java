// Stand-in for the cocos2d-x engine class org.cocos2dx.lib.Cocos2dxActivity; not the engine.
// No GL surface and no native library loading: it only keeps the current game activity and
// tells Cocos2dxHelper about it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Cocos2dxActivity sContext = null;

	/**
	 * The game activity created last, or null before any was created.
	 */
	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		Cocos2dxHelper.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cocos2dxHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Cocos2dxHelper.onPause();
	}
}
