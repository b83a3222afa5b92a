// Stand-in for the upload SDK class com.tencent.upload.uinterface.data.UpsImageUploadResult; not the SDK.
// The result of an UpsImageUploadTask.
package com.tencent.upload.uinterface.data;

public class UpsImageUploadResult {
	/**
	 * Where the stored file can be fetched, as the server answered.
	 */
	public String url;
}
