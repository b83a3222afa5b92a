/*
 * Holds one photo-load request: its source (media store or file), path, media id, requested size
 * and quality. Running it starts a LoadPhotoTask, which reads these fields.
 */
package com.tencent.HappyRoom.utils;

final class LoadPhotoRunner implements Runnable {
	final boolean fromMedia;
	final String path;
	final long mediaId;
	final int reqHeight;
	final int reqWidth;
	final boolean highQuality;

	LoadPhotoRunner(final boolean fromMedia, final String path, final long mediaId, final int reqWidth,
			final int reqHeight, final boolean highQuality) {
		this.fromMedia = fromMedia;
		this.path = path;
		this.mediaId = mediaId;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.highQuality = highQuality;
	}

	@Override
	public void run() {
		final LoadPhotoTask task = new LoadPhotoTask(this);
		task.execute();
	}
}
