package com.tencent.wns.service;

import android.content.Context;

import com.tencent.base.Global;
import com.tencent.wns.data.Const;

/**
 * What the service keeps to protect the client and the business account (Const.Protection).
 */
public class WnsProtect {

	/**
	 * Drops all of it, as safe mode asks after a crash loop.
	 */
	public static void clear() {
		Global.getContext().getSharedPreferences(Const.Protection.Client, Context.MODE_PRIVATE).edit().clear().commit();
		Global.getContext().getSharedPreferences(Const.Protection.Account, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
