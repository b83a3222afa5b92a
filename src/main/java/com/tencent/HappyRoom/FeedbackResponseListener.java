/*
 * Reports the result of a feedback HTTP request to QZUploadSession.setFeedBackResult, and every
 * callback clears the session's isSendingFeedback flag.
 */
package com.tencent.HappyRoom;

import android.util.Log;

import com.tencent.HappyRoom.utils.http.ResponseListener;

class FeedbackResponseListener
    implements ResponseListener
{
    final QZUploadSession session;

    FeedbackResponseListener(QZUploadSession qzuploadsession)
    {
        session = qzuploadsession;
    }

    @Override
    public void onError(Exception exception)
    {
        // A bare exception reports no result; only the flag is reset.
        exception.printStackTrace();
        session.isSendingFeedback = false;
    }

    @Override
    public void onError(Exception exception, int status)
    {
        Log.e("uploadService", (new StringBuilder()).append("onGetResponseFailed statusCode = ").append(status).toString());
        QZUploadSession.setFeedBackResult(false);
        session.isSendingFeedback = false;
    }

    @Override
    public void onSuccess(String result, int responseCode)
    {
        Log.e("uploadService", (new StringBuilder()).append("onGetResponseSucceed = ").append(result).append(" statusCode = ").append(responseCode).toString());
        // Any string reply counts as success; the body is only logged, not parsed.
        QZUploadSession.setFeedBackResult(true);
        session.isSendingFeedback = false;
    }

    @Override
    public void onSuccess(byte result[], int responseCode)
    {
        session.isSendingFeedback = false;
    }
}
