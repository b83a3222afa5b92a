// Stand-in for the upload SDK class com.tencent.upload.uinterface.data.UpsImageUploadTask; not the SDK.
// A picture upload whose result is the URL of the stored file; the fields the app sets, sent with the file.
package com.tencent.upload.uinterface.data;

import com.tencent.upload.uinterface.AbstractUploadTask;
import com.tencent.upload.uinterface.IUploadTaskType;
import com.tencent.upload.uinterface.protocol.UpsUploadTaskType;

public class UpsImageUploadTask extends AbstractUploadTask {
	public String sBusinessId;
	public String fileId;
	public String sCommand;
	public int dataType;
	public int keepRaw;
	public int iBatchUploadCount;
	public int iCurrentUploadOrder;

	/**
	 * The callers' flag is not read here.
	 */
	public UpsImageUploadTask(boolean flag) {
	}

	@Override
	public IUploadTaskType getUploadTaskType() {
		return new UpsUploadTaskType();
	}
}
