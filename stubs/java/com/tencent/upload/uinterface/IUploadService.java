// Stand-in for the upload SDK interface com.tencent.upload.uinterface.IUploadService; not the SDK.
// Only the members the app calls.
package com.tencent.upload.uinterface;

import android.content.Context;

public interface IUploadService {
	/**
	 * Keeps the config, log and report the service works with.
	 */
	void init(Context context, IUploadConfig config, IUploadLog log, IUploadReport report);

	/**
	 * Readies the service for tasks of this type: starts the upload worker.
	 */
	void prepare(IUploadTaskType taskType);

	/**
	 * Stops the worker; pending and running tasks are dropped without a report.
	 */
	void close();

	/**
	 * Queues the task. False when the service was not initialised.
	 */
	boolean upload(AbstractUploadTask task);

	/**
	 * Stops the task; nothing more is reported for it. False when it was not pending or running.
	 */
	boolean cancel(AbstractUploadTask task);

	class UploadServiceCreator {
		private static final IUploadService sInstance = new UploadService();

		public static IUploadService getInstance() {
			return sInstance;
		}
	}
}
