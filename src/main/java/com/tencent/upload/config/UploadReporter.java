/*
 * Implements IUploadReport with empty methods, so session results, upload reports and batch
 * completion are accepted and discarded.
 */
package com.tencent.upload.config;

import com.tencent.upload.uinterface.IUploadReport;
import com.tencent.upload.uinterface.Report;

public class UploadReporter implements IUploadReport {

    @Override
    public void openSessionReport(int errorCode, String domain,
            String ip, int port) {
    }

    @Override
    public void onUploadReport(Report report) {
    }

    @Override
    public void batchComplete() {
    }
}
