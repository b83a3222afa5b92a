package com.tencent.wns.service.upload;

/**
 * The outcome of a log or file upload.
 */
public interface UploadCallback {

	void onComplete(boolean success);
}
