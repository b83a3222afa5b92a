/*
 * Reports the outcome of an announcement HTTP request to QZUploadSession.setAnnouceResult, reading
 * status and message from a JSON reply. An error with a status code, or a body that isn't valid
 * JSON, reports false with an empty message.
 */
package com.tencent.HappyRoom;

import com.tencent.HappyRoom.utils.http.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class AnnouncementListener
    implements ResponseListener
{
    final QZUploadSession session;

    AnnouncementListener(QZUploadSession qzuploadsession)
    {
        session = qzuploadsession;
    }

    @Override
    public void onError(Exception exception)
    {
        // Unlike the two-argument form, this only logs, so no result is reported.
        exception.printStackTrace();
    }

    @Override
    public void onError(Exception exception, int status)
    {
        QZUploadSession.setAnnouceResult(false, "");
    }

    @Override
    public void onSuccess(String result, int responseCode)
    {
        try
        {
            JSONObject json = new JSONObject(result);
            // optBoolean and optString give false and an empty string when a key is absent.
            boolean status = json.optBoolean("status");
            String message = json.optString("message");
            QZUploadSession.setAnnouceResult(status, message);
            return;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        QZUploadSession.setAnnouceResult(false, "");
    }

    @Override
    public void onSuccess(byte result[], int responseCode)
    {
    }
}
