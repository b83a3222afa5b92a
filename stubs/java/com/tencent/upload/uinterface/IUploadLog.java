// Stand-in for the upload SDK interface com.tencent.upload.uinterface.IUploadLog; not the SDK.
// The log sink the service writes to.
package com.tencent.upload.uinterface;

public interface IUploadLog {
	int v(String tag, String msg);

	int v(String tag, String msg, Throwable tr);

	int d(String tag, String msg);

	int d(String tag, String msg, Throwable tr);

	int i(String tag, String msg);

	int i(String tag, String msg, Throwable tr);

	int w(String tag, String msg);

	int w(String tag, Throwable tr);

	int w(String tag, String msg, Throwable tr);

	int e(String tag, String msg);

	int e(String tag, String msg, Throwable tr);
}
