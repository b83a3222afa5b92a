// Stand-in for the upload SDK class com.tencent.upload.uinterface.data.ImageUploadTask; not the SDK.
// A photo upload; the fields the app sets, sent with the file.
package com.tencent.upload.uinterface.data;

import com.tencent.upload.uinterface.AbstractUploadTask;
import com.tencent.upload.uinterface.IUploadTaskType;
import com.tencent.upload.uinterface.protocol.ImageUploadTaskType;

public class ImageUploadTask extends AbstractUploadTask {
	public long iUploadTime;
	public String sPicTitle;
	public String sPicDesc;
	public String sAlbumName;
	public String sAlbumID;
	public int iBitmap;
	public int preupload;
	public int iSync;
	public int iAlbumTypeID;
	public int iDistinctUse;
	public boolean bWaterType;

	/**
	 * The callers' flag is not read here.
	 */
	public ImageUploadTask(boolean flag, String filePath) {
		uploadFilePath = filePath;
	}

	@Override
	public IUploadTaskType getUploadTaskType() {
		return new ImageUploadTaskType();
	}
}
