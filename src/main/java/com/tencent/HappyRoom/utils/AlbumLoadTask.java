/*
 * Loads the device's photo buckets off the UI thread, sorts them with the camera bucket first and
 * then by newest cover date, and hands them to HRActivity on the UI thread. A null query result is
 * reported as failure with an empty list instead of null.
 */
package com.tencent.HappyRoom.utils;

import android.os.AsyncTask;

import com.tencent.HappyRoom.HRActivity;
import com.tencent.HappyRoom.utils.album.MediaQuery;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

class AlbumLoadTask extends AsyncTask<Object, Void, Object> {

	final AlbumLoadRunner albumRunner;

	AlbumLoadTask(AlbumLoadRunner rumner) {
		super();
		albumRunner = rumner;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadAlbums(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverAlbums((ArrayList) result);
	}

	protected ArrayList loadAlbums(Object... params) {
		ArrayList result = MediaQuery.queryBuckets(Cocos2dxHelper.getActivity().getApplicationContext()); 
		// Sorting is skipped for null, which deliverAlbums then turns into the failure result.
		if(result != null){
			JavaUtils.sortBucketArray(result);
		}
		return result;
	}

	protected void deliverAlbums(ArrayList result) {
		if(result == null){
			HRActivity.setAlbumResult(false, new ArrayList());
		} 
		else{
			HRActivity.setAlbumResult(true, result);
		}
	}
}
