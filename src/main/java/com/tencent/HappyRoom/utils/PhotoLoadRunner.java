/*
 * Carries a bucket id to the UI thread, where it starts a PhotoLoadTask that reads the id.
 */
package com.tencent.HappyRoom.utils;

final class PhotoLoadRunner implements Runnable {

	final String bucketId;

	PhotoLoadRunner(String bucketId) {
		this.bucketId = bucketId;
	}

	@Override
	public void run() {
		PhotoLoadTask task = new PhotoLoadTask(this);
		task.execute();
	}

}
