// Stand-in for the upload SDK interface com.tencent.upload.uinterface.IUploadTaskCallback; not the SDK.
// Events of one task, called from the upload worker.
package com.tencent.upload.uinterface;

public interface IUploadTaskCallback {
	void onUploadError(AbstractUploadTask task, int errorCode, String errorMsg);

	void onUploadProgress(AbstractUploadTask task, long totalSize, long sentSize);

	void onUploadStateChange(AbstractUploadTask task, int state);

	void onUploadSucceed(AbstractUploadTask task, Object result);
}
