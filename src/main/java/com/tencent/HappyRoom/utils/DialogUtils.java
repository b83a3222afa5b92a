/*
 * Builds a non-cancelable alert with the force-logout message and one confirm button wired to the
 * caller's listener. The dialog uses the Cocos2dx activity context and is created but not shown,
 * so the caller must show it.
 */
package com.tencent.HappyRoom.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.tencent.HappyRoom.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DialogUtils {
	
	public static Dialog createForceLogoutDialog(DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
        builder.setCancelable(false).setMessage(R.string.force_logout_string).setPositiveButton(R.string.confirm, onClickListener);
        Dialog dialog = builder.create();        
        return dialog;
 }
}
