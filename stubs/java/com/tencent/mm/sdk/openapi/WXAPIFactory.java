// Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory; not the SDK.
// There is no WeChat service behind it: WeChat counts as present only when the package
// com.tencent.mm is installed, its versionCode is taken as the API level it supports, and a sent
// request is kept (getLastReq) instead of reaching WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	private static final String TAG = "WXAPIFactory";
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private static SendMessageToWX.Req sLastReq = null;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalWXAPI(context.getApplicationContext(), appId);
	}

	/**
	 * The last request handed to sendReq of any API instance, or null. Lets a test inspect a share.
	 */
	public static SendMessageToWX.Req getLastReq() {
		return sLastReq;
	}

	private static final class LocalWXAPI implements IWXAPI {
		private final Context context;
		private final String appId;

		LocalWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		private PackageInfo getWeChat() {
			try {
				return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		@Override
		public boolean isWXAppInstalled() {
			return getWeChat() != null;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return isWXAppInstalled();
		}

		@Override
		public int getWXAppSupportAPI() {
			PackageInfo info = getWeChat();
			return info == null ? 0 : info.versionCode;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			sLastReq = req;
			boolean present = isWXAppInstalled();
			Log.i(TAG, "sendReq app=" + appId + " scene=" + req.scene + " transaction=" + req.transaction
					+ " delivered=" + present);
			return present;
		}
	}
}
