// Stand-in for the upload SDK class com.tencent.upload.uinterface.protocol.UpsUploadTaskType; not the SDK.
// The type of UpsImageUploadTask.
package com.tencent.upload.uinterface.protocol;

import com.tencent.upload.uinterface.IUploadTaskType;

public class UpsUploadTaskType implements IUploadTaskType {
}
