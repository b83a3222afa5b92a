/*
 * Runs on the UI thread, where it creates and executes an AlbumLoadTask.
 */
package com.tencent.HappyRoom.utils;

final class AlbumLoadRunner implements Runnable {

	AlbumLoadRunner() {
	}

	@Override
	public void run() {
		AlbumLoadTask task = new AlbumLoadTask(this);
		task.execute();
	}

}
