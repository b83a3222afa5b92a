// Stand-in for the upload SDK interface com.tencent.upload.uinterface.IUploadReport; not the SDK.
// Only the members the app implements.
package com.tencent.upload.uinterface;

public interface IUploadReport {
	/**
	 * Told after each attempt to reach the upload server: errorCode 0 when connected.
	 */
	void openSessionReport(int errorCode, String domain, String ip, int port);

	void onUploadReport(Report report);

	void batchComplete();
}
