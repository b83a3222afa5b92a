/*
 * Turns the update-check HTTP reply into a call to QZUploadSession.setCheckUpdateResult with a
 * command, message, upgrade URL and error text.
 */
package com.tencent.HappyRoom;

import com.tencent.HappyRoom.utils.http.ResponseListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckListener
    implements ResponseListener
{
    final QZUploadSession session;

    UpdateCheckListener(QZUploadSession qzuploadsession)
    {
        session = qzuploadsession;
    }

    @Override
    public void onError(Exception exception)
    {
        // Only logs; no result is reported.
        exception.printStackTrace();
    }

    @Override
    public void onError(Exception exception, int status)
    {
        // A status error reports command 0 with the localized update-failed text as the error.
        QZUploadSession.setCheckUpdateResult(0, "", "", Cocos2dxActivity.getContext().getString(R.string.update_failed_string));
    }

    @Override
    public void onSuccess(String result, int responseCode)
    {
        try
        {
            JSONObject json = new JSONObject(result);
            // getInt throws when ret is missing or not a number, which lands in the catch. ret 0
            // passes the command, message and URL; any other ret passes only the command and
            // errmsg.
            if (json.getInt("ret") == 0)
            {
                int cmd = json.optInt("cmd");
                String upgradeUrl = json.optString("upgradeUrl");
                String message = json.optString("message");
                QZUploadSession.setCheckUpdateResult(cmd, message, upgradeUrl, json.optString("errmsg"));
                return;
            } else
            {
                QZUploadSession.setCheckUpdateResult(json.optInt("cmd"), "", "", json.optString("errmsg"));
                return;
            }
        }
        catch (JSONException e)
        {
            // JSON that can't be parsed reports command 0 with every text empty.
            QZUploadSession.setCheckUpdateResult(0, "", "", "");
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(byte result[], int responseCode)
    {
    }
}
