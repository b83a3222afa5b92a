/*
 * Uploads the first image of a mood post. upload() builds an ImageUploadTask from the
 * constructor's fields and the login data passed in. It then runs that task through the shared
 * validation and submit path. The built task is kept so cancel() can ask the upload service to
 * cancel it. The constructor fixes the business type to 1 and the photo title to empty.
 */
package com.tencent.upload.request;

import com.tencent.upload.model.UploadImageObject;
import com.tencent.upload.uinterface.IUploadService;
import com.tencent.upload.uinterface.data.ImageUploadTask;

import java.util.ArrayList;

/**
 * 上传说说请求
 * 
 */
public class UploadShuoShuoRequest extends UploadRequest
{
    private static final long serialVersionUID = -233824788822822L;
    private long mUin;
    private long uploadTime;
    private final ArrayList<UploadImageObject> aPhotoFilePaths;
    private final String aPhotoName;
    private final String photoDescription;
    private final long batchId;
    private int iBusiNessType = 0;
    private byte[] vBusiNessData = null;
    private ImageUploadTask mImageUploadTask;

    public UploadShuoShuoRequest(long uin, String photoName, ArrayList<UploadImageObject> photoFilePaths, String photoDescription, long batchId, int flowId, String businessRefer, byte[] vBusinessData,long uploadtime)
    {
        mUin = uin;
        /*
         * 图片名固定为空
         */
        aPhotoName = "";
        aPhotoFilePaths = photoFilePaths;
        this.photoDescription = photoDescription;
        this.batchId = batchId;        
        mFlowId = flowId;
        mBusinessRefer = businessRefer;
        // The only assignment besides the field's 0 initializer, so the nonzero check below always
        // attaches vBusiNessData.
        iBusiNessType = 1;
        vBusiNessData = vBusinessData;
        uploadTime = uploadtime;
    }

    @Override
    public void upload(byte[] loginData, byte[] loginKey, byte[] b2Gt,
            int iLoginType, byte[] openId) {
        
        initTaskAdapter(loginData, loginKey, b2Gt, iLoginType, openId);        
        validAndUpload(mImageUploadTask);

    }
    
    private void initTaskAdapter(byte[] loginData, byte[] loginKey, byte[] b2Gt,
            int iLoginType, byte[] openId)
    {
        // Only the first entry is used; an empty list throws IndexOutOfBoundsException here,
        // before any task is built.
        UploadImageObject image = aPhotoFilePaths.get(0);
        mImageUploadTask = new ImageUploadTask(false, image.getFilePath());
        mImageUploadTask.iUploadTime = uploadTime;
        // Derived per file from the request flow ID, so the same flowId with different image paths
        // yields different task IDs.
        mImageUploadTask.flowId = subFlowId(mFlowId, image.getFilePath());
        mImageUploadTask.iUin = mUin;
        mImageUploadTask.sRefer = "mqzone";
        mImageUploadTask.iLoginType = 1;
        mImageUploadTask.vLoginData = loginData;
        mImageUploadTask.vLoginKey = loginKey;
        mImageUploadTask.b2Gt = b2Gt;
        mImageUploadTask.uploadFilePath = image.getFilePath();
        mImageUploadTask.md5 = image.getFileMd5();
        mImageUploadTask.sPicTitle = aPhotoName;
        mImageUploadTask.sPicDesc = photoDescription;
        // The description is capped at 1000 bytes in the platform default encoding (UTF-8). Longer
        // text is cut at the last character that starts before byte 1000 and decoded again.
        if (mImageUploadTask.sPicDesc != null) {
        	byte [] describeBuff = mImageUploadTask.sPicDesc.getBytes();
        	if (describeBuff != null && describeBuff.length > 1000) {
        		// Example: if a three-byte character starts at byte 998, bytes 999 and 1000 are
        		// continuation bytes (10xxxxxx). The loop walks end back to 998, so 998 bytes are
        		// kept and that character is dropped whole.
        		int end = 1000;
        		while (end > 0 && (describeBuff[end] & 0xC0) == 0x80) end--;
        		byte[] newBuf = new byte[end];
        		System.arraycopy(describeBuff, 0, newBuf, 0, end);
        		mImageUploadTask.sPicDesc = new String(newBuf);
        	}
        }
        mImageUploadTask.sAlbumName = "";
        mImageUploadTask.iBitmap = 0;
        mImageUploadTask.iUploadType = 2;
        mImageUploadTask.iBatchID = batchId;
        mImageUploadTask.bWaterType = false;
        mImageUploadTask.iBusiNessType = iBusiNessType;
        if( mImageUploadTask.iBusiNessType !=0 )
        {
        	mImageUploadTask.vBusiNessData = vBusiNessData;
        }
        mImageUploadTask.preupload = 0;
        mImageUploadTask.iSync = 0;
        mImageUploadTask.sAlbumID = "";
        mImageUploadTask.iAlbumTypeID = 7;
        mImageUploadTask.iDistinctUse = 11303;
        // Copies the callback held at upload time; a later setUploadCallback does not reach this
        // task, and a validation error calls this callback, so it must be set before upload().
        mImageUploadTask.uploadTaskCallback = mCallback;
    }
    
    public boolean needUploadMoodRequest()
    {
        boolean needUploadMoodRequest = false;
        // True only for business type 2, while the constructor sets type 1.
        if(iBusiNessType == 2)
        {
            needUploadMoodRequest = true;
        }
        return needUploadMoodRequest;
    }
    
    public boolean cancel()
    {
        // Null until upload() has built the task, so an earlier cancel returns false without
        // contacting the service.
        if (mImageUploadTask != null)
        {
            return IUploadService.UploadServiceCreator.getInstance().cancel(mImageUploadTask);
        }
        
        return false;
    }
}
