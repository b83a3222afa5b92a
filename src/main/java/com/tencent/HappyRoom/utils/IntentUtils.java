/*
 * Reports true only when the intent is non-null and carries an extras bundle.
 */
package com.tencent.HappyRoom.utils;

import android.content.Intent;

public class IntentUtils {
	public static boolean hasExtras(Intent intent)
	{
		if(intent!=null){
			if(intent.getExtras()!=null){
				return true;
			}
		}
		return false;
	}
}
