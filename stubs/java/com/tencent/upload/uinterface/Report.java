// Stand-in for the upload SDK class com.tencent.upload.uinterface.Report; not the SDK.
// The app names the type only.
package com.tencent.upload.uinterface;

public class Report {
}
