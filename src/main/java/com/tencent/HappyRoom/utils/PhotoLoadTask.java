/*
 * Queries the photos of the runner's bucket off the UI thread and hands them to
 * HRActivity.setPhotoResult on the UI thread, unsorted, unlike albums. A null query result is
 * reported as failure with an empty list.
 */
package com.tencent.HappyRoom.utils;

import android.os.AsyncTask;

import com.tencent.HappyRoom.HRActivity;
import com.tencent.HappyRoom.utils.album.MediaQuery;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

class PhotoLoadTask extends AsyncTask<Object, Void, Object> {

	final PhotoLoadRunner photoRunner;

	PhotoLoadTask(PhotoLoadRunner rumner) {
		super();
		photoRunner = rumner;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadPhotos(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverPhotos((ArrayList) result);
	}

	protected ArrayList loadPhotos(Object... params) {
        // The bucket id is read from the runner captured at construction.
        return MediaQuery.queryPhotos(Cocos2dxHelper.getActivity().getApplicationContext(), photoRunner.bucketId); 
	}

	protected void deliverPhotos(ArrayList result) {
		if (result == null) {
			HRActivity.setPhotoResult(false, new ArrayList());
		} else {
			HRActivity.setPhotoResult(true, result);
		}
	}

}
