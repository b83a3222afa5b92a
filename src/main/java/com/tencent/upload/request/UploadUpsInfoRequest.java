/*
 * Uploads one image under a business ID as a post. The constructor captures the upload options and
 * the image, and records the image path for getUploadPath(). upload() builds an UpsImageUploadTask
 * from those fields plus the login data, then passes it through the shared validation and submit
 * path. The built task is kept so cancel() can cancel it through the upload service.
 */
package com.tencent.upload.request;

import com.tencent.upload.model.UploadImageObject;
import com.tencent.upload.uinterface.IUploadService;
import com.tencent.upload.uinterface.data.UpsImageUploadResult;
import com.tencent.upload.uinterface.data.UpsImageUploadTask;

/**
 * 通用上传请求
 *
 */
public class UploadUpsInfoRequest extends UploadRequest {
    private static final long serialVersionUID = 8787876666537713L;
    public static final String TAG = UploadUpsInfoRequest.class.getSimpleName();
    private long mUin;
    private int mUploadType;
    private String sBusinessId;
    private int mQuality;
    private boolean mIsKeepRaw; //是否保留原图
    private byte[] vData;
    private UploadImageObject mImage;
    private int mFlowId;
    private long mBatchId;
    private int mBatchUploadCount; //批量上传数量
    private int mCurrentUploadOrder;//批量上传序号
    private UpsImageUploadTask mUpsUploadTask;
    private UpsImageUploadResult mUploadResult; //上传结果

    public UploadUpsInfoRequest(long uin,
            String businessId, int uploadType, int quality, boolean isKeepRaw, byte[] data,
            UploadImageObject image, int flowId, long batchId, int batchUploadCount, int currentUploadOrder) {
        mUin = uin;
        sBusinessId = businessId;
        mUploadType = uploadType;
        mQuality = quality;
        mIsKeepRaw = isKeepRaw;
        vData = data;
        mImage = image;
        mFlowId = flowId;
        mUploadResult = null;
        mBatchId = batchId;
        mBatchUploadCount = batchUploadCount;
        mCurrentUploadOrder = currentUploadOrder;
        // Dereferences the image at construction, so a null image throws here rather than at
        // upload time.
        mImagePath = mImage.getFilePath();
    }

    /**
     * The result is the fixed prefix followed by the current time in milliseconds.
     */
    private String generateRandomFileID(String filePath) {
        String prefixStr = "8ZLHHAATAUO3YCR3BRO12";
        filePath = prefixStr + System.currentTimeMillis();

        return filePath;
    }

    private void initTaskAdapter(byte[] loginData, byte[] loginKey, byte[] b2Gt, int iLoginType,
            byte[] openId) {
        mUpsUploadTask = new UpsImageUploadTask(true);
        String aPhotoFilePath = mImage.getFilePath();
        // Derived per file from the request flow ID by mixing in the hash of the image path.
        mUpsUploadTask.flowId = subFlowId(mFlowId, aPhotoFilePath);
        mUpsUploadTask.iUin = mUin;
        mUpsUploadTask.sRefer = "mqzone";
        mUpsUploadTask.iLoginType = 1;
        mUpsUploadTask.vLoginData = loginData;
        mUpsUploadTask.vLoginKey = loginKey;
        mUpsUploadTask.b2Gt = b2Gt;
        mUpsUploadTask.sBusinessId = sBusinessId;
        mUpsUploadTask.fileId = generateRandomFileID(mImage.getFilePath());
        mUpsUploadTask.dataType = mUploadType;
        mUpsUploadTask.vBusiNessData = vData;
        // The boolean is sent as 1 or 0.
        mUpsUploadTask.keepRaw = mIsKeepRaw ? 1 : 0;
        mUpsUploadTask.iUploadType = convertUploadType(mQuality);
        mUpsUploadTask.uploadFilePath = mImage.getFilePath();
        mUpsUploadTask.md5 = mImage.getFileMd5();
        // Takes the callback held at this moment; a later setUploadCallback does not reach the
        // built task, and the validation error path calls it, so it must be non-null.
        mUpsUploadTask.uploadTaskCallback = mCallback;
        // Business type is 1 when extra data was supplied and 0 when vData is null.
        mUpsUploadTask.iBusiNessType = (null == vData) ? 0 : 1;
        // Count and order place this image within the batch identified by mBatchId.
        mUpsUploadTask.iBatchUploadCount = mBatchUploadCount;
        mUpsUploadTask.iCurrentUploadOrder = mCurrentUploadOrder;
        mUpsUploadTask.sCommand = "GroupService.AddPost";
        mUpsUploadTask.iBatchID = mBatchId;
    }

    public void upload(byte[] loginData, byte[] loginKey, byte[] b2Gt, int iLoginType,
            byte[] openId) {
        // Building must come first because validAndUpload reads the task's path, login arrays and
        // uin.
        initTaskAdapter(loginData, loginKey, b2Gt, iLoginType, openId);
        validAndUpload(mUpsUploadTask);
    }

    public boolean cancel() {
        boolean success = false;
        // Before upload() no task exists, so cancel returns false.
        if (mUpsUploadTask != null) {
            success = IUploadService.UploadServiceCreator.getInstance().cancel(mUpsUploadTask);
        }

        return success;
    }

    @Override
    public String getUploadPath() {
        // Set from the image in the constructor, so it is available before upload() runs.
        return mImagePath;
    }

    public UpsImageUploadResult getUploadResult() {
        // Initialized to null in the constructor.
        return mUploadResult;
    }
    
    public int getUploadType(){
    	return mUploadType;
    }
    
    public String mPath;
    
    public String mImagePath;
}
