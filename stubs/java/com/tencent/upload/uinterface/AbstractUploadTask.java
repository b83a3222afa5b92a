// Stand-in for the upload SDK class com.tencent.upload.uinterface.AbstractUploadTask; not the SDK.
// The fields the app sets on every task; the service sends each public field to the server.
package com.tencent.upload.uinterface;

import java.util.Map;

public abstract class AbstractUploadTask {
	public Map<String, String> transferData;
	public boolean hasRetried;
	public IUploadTaskCallback uploadTaskCallback;
	public String uploadFilePath;
	public int flowId;
	public long iUin;
	public String sRefer;
	public int iLoginType;
	public byte[] vLoginData;
	public byte[] vLoginKey;
	public byte[] b2Gt;
	public String md5;
	public int iUploadType;
	public int iBusiNessType;
	public byte[] vBusiNessData;
	public long iBatchID;

	public abstract IUploadTaskType getUploadTaskType();
}
