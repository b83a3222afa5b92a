// Stand-in for the upload SDK interface com.tencent.upload.uinterface.IUploadTaskType; not the SDK.
// The kind of an upload task; the app names the type only.
package com.tencent.upload.uinterface;

public interface IUploadTaskType {
}
