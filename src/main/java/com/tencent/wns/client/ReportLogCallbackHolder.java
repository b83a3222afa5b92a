package com.tencent.wns.client;

import com.tencent.wns.ipc.RemoteCallback;

/**
 * Callback type of the deprecated reportLog overload, which hands it on as a
 * RemoteCallback.ReportLogCallback.
 */
public class ReportLogCallbackHolder {

    public static abstract class Type extends RemoteCallback.ReportLogCallback {
    }
}
