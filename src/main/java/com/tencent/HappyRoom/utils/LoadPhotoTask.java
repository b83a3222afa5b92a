/*
 * Decodes one requested photo off the main thread and posts the result to the main handler. The
 * background step loads a bitmap from the media store or a file, records its size, converts it to
 * bytes and recycles it. The post-execute step wraps the bytes, or a failure marker, in a
 * PhotoLoadResult and sends it as message 0.
 */
package com.tencent.HappyRoom.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;

import com.tencent.HappyRoom.utils.album.MainHandlerHolder;
import com.tencent.HappyRoom.utils.album.PhotoLoadResult;
import com.tencent.wns.client.WnsClientLog;

class LoadPhotoTask extends AsyncTask {
	final LoadPhotoRunner request;
	/**
	 * Written in the background step and read in deliverResult; AsyncTask runs these in that
	 * order, so the size matches the delivered bytes.
	 */
	int width;
	int height;

	LoadPhotoTask(LoadPhotoRunner request) {
		this.request = request;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return decodeInBackground(objects);
	}

	@Override
	protected void onPostExecute(Object object) {
		deliverResult((byte[]) object);
	}

	protected byte[] decodeInBackground(Object... params) {
		Bitmap bitmap = null;
		byte[] ret = null;
		try {
			if (request.fromMedia) {
				bitmap = JavaUtils.loadThumbnailFromMedia(request.path, request.mediaId, request.reqWidth,
						request.reqHeight);
			} else {
				// Only the file path catches OutOfMemoryError here; an Error from the media path
				// falls to the outer catch, which logs it.
				try {
					bitmap = JavaUtils.decodeSampledBitmapFromFile(request.path, request.reqWidth, request.reqHeight);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				return ret = JavaUtils.toByteArray(bitmap, request.fromMedia, request.highQuality);
			}
		} catch (Error e) {
			WnsClientLog.e("JavaUtils", "Error in loadPhoto", e);
		} finally {
			// Runs after the return value is computed, so the bitmap is recycled both after
			// conversion and on every failure path.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		return ret;
	}

	protected void deliverResult(byte[] result) {

		try {
			final PhotoLoadResult data = new PhotoLoadResult();
			data.mediaId = request.mediaId;
			data.path = request.path;
			data.highQuality = request.highQuality;
			data.thumbnail = request.fromMedia;
			if (result == null) {
				data.success = false;
				// A failure carries an empty array rather than null, and width and height keep
				// their default of 0.
				data.data = new byte[0];
			} else {
				data.success = true;
				data.data = result;
				data.width = width;
				data.height = height;
			}
			final Message message = MainHandlerHolder.mainHandler.obtainMessage(0, data);
			MainHandlerHolder.mainHandler.sendMessage(message);
		} catch (Exception e) {
			WnsClientLog.e("JavaUtils", "Error in loadPhoto", e);
		}

	}
}
