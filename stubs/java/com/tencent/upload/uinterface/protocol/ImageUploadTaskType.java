// Stand-in for the upload SDK's task type of ImageUploadTask; not the SDK.
package com.tencent.upload.uinterface.protocol;

import com.tencent.upload.uinterface.IUploadTaskType;

public class ImageUploadTaskType implements IUploadTaskType {
}
