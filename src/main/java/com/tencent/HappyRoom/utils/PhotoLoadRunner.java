package com.tencent.HappyRoom.utils;

final class PhotoLoadRunner implements Runnable {

	/**
	 * Holds the bucketId passed to JavaUtils.getPhotos.
	 */
	final String photoPath;

	PhotoLoadRunner(String inPhotoPath) {
		photoPath = inPhotoPath;
	}

	@Override
	public void run() {
		PhotoLoadTask task = new PhotoLoadTask(this);
		task.execute();
	}

}
