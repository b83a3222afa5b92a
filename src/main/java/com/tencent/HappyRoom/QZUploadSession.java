/*
 * Singleton gateway between the native game code and network services. It publishes a mood (text
 * with one image) and uploads a single image through the upload service, posts feedback,
 * update-check and announcement requests over HTTP on new threads, and hands results back through
 * native methods. Both uploads read the signed-in UIN from shared preferences, authenticate with
 * the WNS client's A2 and B2 tickets, and register their request in a static map under a random
 * ID. A 16-second timeout message on a shared handler then cancels any request still found under
 * that ID.
 */
package com.tencent.HappyRoom;

import NS_MOBILE_OPERATION.MediaInfo;
import NS_MOBILE_OPERATION.Source;
import NS_MOBILE_OPERATION.operation_publishmood_req;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.qq.jce.wup.UniAttribute;
import com.tencent.HappyRoom.utils.DeviceUtils;
import com.tencent.HappyRoom.utils.ServerUrls;
import com.tencent.HappyRoom.utils.SharedPrefs;
import com.tencent.HappyRoom.utils.http.HttpRequestTask;
import com.tencent.upload.config.UploadConfig;
import com.tencent.upload.config.UploadLog;
import com.tencent.upload.config.UploadReporter;
import com.tencent.upload.model.UploadImageObject;
import com.tencent.upload.request.UploadShuoShuoRequest;
import com.tencent.upload.request.UploadUpsInfoRequest;
import com.tencent.upload.uinterface.IUploadService;
import com.tencent.wns.data.B2Ticket;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class QZUploadSession {
    private QZUploadSession() {
    }
    /**
     * Guards sendFeedback against overlapping sends: it is set before the request is built, and
     * any call that finds it true returns without sending.
     */
    boolean isSendingFeedback = false;
    private static QZUploadSession sInstance = new QZUploadSession();
    public static QZUploadSession getInstance() {
        return sInstance;
    }

    /**
     * Source type used for a mood when the native hasTail() returns true; otherwise type 1 is
     * used.
     */
    private static final int SUB_TYPE = 203;
    /**
     * Attached as open_appid only when publishMood is called with enableOpenId true.
     */
    private static final String OPEN_ID = "7059";


    /**
     * Initialises the upload service singleton with default config, log and reporter objects. A
     * failure is only logged and not rethrown, so the caller cannot tell that it failed.
     */
    public static void initUploadService(Context context) {
        try {
            IUploadService.UploadServiceCreator.getInstance().init(
                    context,
                    new UploadConfig(),
                    new UploadLog(),
                    new UploadReporter());
        } catch (Exception e) {
            Log.e("uploadService", e.getMessage(), e);
        }
    }

    /**
     * Pending upload requests keyed by request ID and held through SoftReference, so the map alone
     * does not keep a request alive; UploadTimeoutHandler reads entries by the ID carried in its
     * message.
     */
    static HashMap sRequestMap = new HashMap();

    /**
     * Hashes the UIN, the current time and a random int seeded from that same time; for example,
     * UIN "10001" at time 1700 with random r gives ("100011700" + r).hashCode(). Two calls for the
     * same UIN within one millisecond give the same ID, because the seed, and therefore r,
     * repeats.
     */
    private static int createFlowId(String wnsUin) {
        long currentTime = System.currentTimeMillis();
        int randomNum = new Random(currentTime).nextInt();
        String data = wnsUin + String.valueOf(currentTime) + String.valueOf(randomNum);
        int flowId = data.hashCode();
        Log.i("FlowIdInfo", "createFlowId : " + flowId);
        return flowId;
    }


    /**
     * Builds the JCE payload for a publish-mood request. It holds the text with an empty
     * MediaInfo, a Source whose first field is SUB_TYPE when hasTail() is true and 1 otherwise,
     * and OPEN_ID on request, encoded as a UTF-8 UniAttribute under the keys hostuin and
     * publishmood.
     */
    private static byte[] getUploadImageMoodBytes(long wnsUin, String sText, boolean enableOpenid) {
        MediaInfo mediainfo = new MediaInfo();
        operation_publishmood_req publish_mood;
        if (hasTail()) {
            publish_mood = new operation_publishmood_req(wnsUin,
                    sText,
                    1,
                    null,
                    new Source(SUB_TYPE, 3, 1),
                    0L);
        } else {
            publish_mood = new operation_publishmood_req(wnsUin,
                    sText,
                    1,
                    null,
                    new Source(1, 3, 1),
                    0L);
        }
        if (enableOpenid) {
            publish_mood.open_appid = OPEN_ID;
        }

        publish_mood.mediainfo = mediainfo;

        UniAttribute attr = new UniAttribute();
        attr.setEncodeName("utf8");

        attr.put("hostuin", wnsUin);
        if (publish_mood != null) {
            attr.put("publishmood", publish_mood);
        }
        return attr.encode();
    }

    /**
     * Does nothing when no UIN is stored; otherwise the stored UIN must parse as a long, or
     * Long.parseLong throws before anything is sent.
     */
    public void publishMood(final String content, final String filePath, int width, int height, boolean enableOpenId) {
        String wnsUIN = SharedPrefs.getString("TENCENT_WNS_SESSION_KEY");

        if (!TextUtils.isEmpty(wnsUIN)) {
            Log.i("upload", "UploadUpsInfoRequest path = " + filePath);
            UploadImageObject fileMetaData = new UploadImageObject(filePath);
            int flowId = createFlowId(wnsUIN);
            ArrayList<UploadImageObject> list = new ArrayList<UploadImageObject>();
            list.add(fileMetaData);

            // This random ID links the callback, the map entry and the timeout message of this
            // single upload.
            String requestID = UUID.randomUUID().toString();
            UploadShuoShuoRequest mRequest = new UploadShuoShuoRequest(Long.parseLong(wnsUIN),
                    "test",
                    list,
                    "just for test",
                    5L,
                    flowId,
                    "mqzone",
                    getUploadImageMoodBytes(Long.parseLong(wnsUIN), content, enableOpenId),
                    System.currentTimeMillis()
            );
            mRequest.setUploadCallback(new UploadShuoShuoCallback(this, requestID));
            // A2 and the B2/B2Gt pair are fetched for the same UIN; the log below prints only
            // their lengths, with -1 for a missing array.
            byte[] a2 = WnsClientHolder.getInstance().getClient().getA2Ticket(wnsUIN).getA2();
            B2Ticket ticket = WnsClientHolder.getInstance().getClient().getB2Ticket(Long.parseLong(wnsUIN));
            byte[] b2 = ticket.getB2();
            byte[] b2Gt = ticket.getB2Gt();
            Log.e("upload2:", "upload request. A2, B2, B2Gt : " +
                            (a2 == null ? -1 : a2.length) + ", " +
                            (b2 == null ? -1 : b2.length) + ", " +
                            (b2Gt == null ? -1 : b2Gt.length)
            );
            // Registered before upload() starts, so a quick result can remove it. The timeout message
            // is posted last and, after 16 s, cancels whatever request is still mapped under this ID.
            sRequestMap.put(requestID, new SoftReference(mRequest));
            mRequest.upload(a2, b2, b2Gt, 5, null);
            sTimeoutHandler.sendMessageDelayed(sTimeoutHandler.obtainMessage(0, requestID), TIMEOUT_PUBLISH_MOOD);
        }
    }

     /**
      * Uploads one image file as an UploadUpsInfoRequest, following the same steps as publishMood:
      * stored UIN, flow ID, request ID shared by callback, map and timeout, then tickets and
      * upload. Nothing is sent when no UIN is stored.
      */
     public void uploadUPS(String filePath)
     {

        Log.e("upload", "uploadUPS "+filePath);

         String wnsUIN = SharedPrefs.getString("TENCENT_WNS_SESSION_KEY");

         if ( !TextUtils.isEmpty(wnsUIN) )
         {
             UploadImageObject fileMetaData = new UploadImageObject(filePath);
             int flowId = createFlowId(wnsUIN);
             String requestID = UUID.randomUUID().toString();
             UploadUpsInfoRequest mRequest = new UploadUpsInfoRequest(Long.parseLong(wnsUIN),
                     "happyroom",
                     0,
                     0,
                     true,
                     null,
                     fileMetaData,
                     flowId,
                     System.currentTimeMillis(),
                     1,
                     0);
             // The callback gets the local path as well, so the reported result can name the file
             // it belongs to.
             mRequest.setUploadCallback( new UploadImageCallback(this,filePath,requestID) );
             byte[] a2 = WnsClientHolder.getInstance().getClient().getA2Ticket(wnsUIN).getA2();
             B2Ticket ticket = WnsClientHolder.getInstance().getClient().getB2Ticket(Long.parseLong(wnsUIN));
             byte[] b2 = ticket.getB2();
             byte[] b2Gt = ticket.getB2Gt();
             // As in publishMood, the request is mapped before upload starts, and the timeout is
             // posted after it.
             sRequestMap.put(requestID,new SoftReference(mRequest));
             mRequest.upload(a2, b2, b2Gt, 5, null);
             sTimeoutHandler.sendMessageDelayed(sTimeoutHandler.obtainMessage(0, requestID), TIMEOUT_UPLOAD_UPS);
         }
     }

    /**
     * Native entry points through which announcement, update-check and feedback results are handed
     * to the game code.
     */
    native static void setAnnouceResult(boolean isSucess,String description);
    native static void setCheckUpdateResult(int cmd,String message, String upgradeUrl, String errMsg);
    native static void setFeedBackResult(boolean isSuccess);
    /**
     * Posts one feedback report as a JSON string in the "data" form field, on a new thread. The
     * URL comes from the feedback.url system property, or the built-in default when that is unset,
     * and FeedbackResponseListener receives the reply.
     */
    public void sendFeedback(String wnsUin, String feedbackContent)
    {
        if ( isSendingFeedback )
        {
            return ;
        }
        isSendingFeedback = true;
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        JSONObject jsonData = new JSONObject();
        String appVersion = "";
        // An exception while filling the JSON stops filling, but the request is still sent with
        // whatever fields were added before it.
        try
        {
            int versionCode = DeviceUtils.getAppVersionCode();
            appVersion = String.valueOf(versionCode);
            String versionName = String.valueOf(DeviceUtils.getAppVersionName(Cocos2dxActivity.getContext()));
            jsonData.put("Platform", 1);
            jsonData.put("PhoneVersion", DeviceUtils.getDeviceModel());
            jsonData.put("OSVersion", DeviceUtils.getDeviceOSVersion());
            jsonData.put("IMEI", DeviceUtils.getDeviceImei(Cocos2dxActivity.getContext()));
            jsonData.put("AppId", 1010);
            jsonData.put("AppVersion", appVersion);
            jsonData.put("Contact", WnsManager.getInstance().getUinName());
            jsonData.put("Qua", AppInfo.getQua());
            jsonData.put("Title", new StringBuffer().append("[Android][").append(versionName).append("] ").toString());
            jsonData.put("Content", feedbackContent);
            // none when offline and wifi on Wi-Fi; otherwise mobile classes 1, 2 and 3 map to 2G,
            // 3G and 4G, and any other class leaves the value empty.
            String netStatus = "";
            if (!DeviceUtils.isNetworkAvailable(Cocos2dxActivity.getContext()))
            {
                netStatus = "none";
            }
            else if ( DeviceUtils.isWifiNetwork(Cocos2dxActivity.getContext()) )
            {
                netStatus = "wifi";
            }
            else
            {
                switch ( DeviceUtils.checkMobileNetwork(Cocos2dxActivity.getContext()))
                {
                    case 1:
                        netStatus = "2G";
                        break;
                    case 2:
                        netStatus = "3G";
                        break;
                    case 3:
                        netStatus = "4G";
                        break;
                }
            }

            jsonData.put("NetStatus", netStatus);
            // A null IP is sent as an empty string, so the Ip key is present either way.
            String ipAddress = DeviceUtils.getLocalIpAddress();
            if ( ipAddress != null )
            {
                jsonData.put("Ip", ipAddress);
            }
            else
            {
                jsonData.put("Ip", "");
            }
            String sdcardAvailable = DeviceUtils.isExternalStorageAvailable() ? "1" : "0";
            jsonData.put("SDCard", sdcardAvailable);
            DisplayMetrics dm = Cocos2dxActivity.getContext().getResources().getDisplayMetrics();
            // Width then height in pixels joined by an asterisk, for example 1080*1920.
            jsonData.put("Resolution", dm.widthPixels + "*" + dm.heightPixels);
            jsonData.put("SendLog", 0);
        }
        catch (Exception err)
        {

        }
        Log.d("Feedback",jsonData.toString());
        postData.add(new BasicNameValuePair("data", jsonData.toString()));
        FeedbackResponseListener listener = new FeedbackResponseListener(this);
        Runnable task = new HttpRequestTask(System.getProperty("feedback.url", "http://support.example/custFeedback/feedback.php"),postData,listener);
        // The request runs on its own thread, so the caller is not blocked; only the listener sees
        // the response.
        new Thread(task).start();
    }

    /**
     * Posts platform, device model, OS version, app ID and current version code to the update-info
     * URL on a new thread, with UpdateCheckListener handling the reply. As in sendFeedback, a
     * failure while building the JSON still sends the partial object.
     */
    public void checkUpdateInfo()
    {
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        JSONObject jsonData = new JSONObject();
        try
        {
            int versionCode =  DeviceUtils.getAppVersionCode();
            jsonData.put("Platform",1);
            jsonData.put("PhoneVersion", DeviceUtils.getDeviceModel());
            jsonData.put("OSVersion", DeviceUtils.getDeviceOSVersion());
            jsonData.put("AppId",1010);
            jsonData.put("CurrentVersion",versionCode);
        }
        catch (Exception err)
        {

        }
        Log.d("checkUpdateInfo",jsonData.toString());
        postData.add(new BasicNameValuePair("data",jsonData.toString()));
        UpdateCheckListener listener = new UpdateCheckListener(this);
        Runnable task = new HttpRequestTask(ServerUrls.updateInfoUrl,postData,listener);
        new Thread(task).start();
    }

    /**
     * Sends the same device and version JSON as checkUpdateInfo, but to the notice URL, with
     * AnnouncementListener handling the reply.
     */
    public void checkAnnouceInfo()
    {
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        JSONObject jsonData = new JSONObject();
        try
        {
            int versionCode = DeviceUtils.getAppVersionCode();
            jsonData.put("Platform", 1);
            jsonData.put("PhoneVersion", DeviceUtils.getDeviceModel());
            jsonData.put("OSVersion", DeviceUtils.getDeviceOSVersion());
            jsonData.put("AppId", 1010);
            jsonData.put("CurrentVersion", versionCode);
        }
        catch (Exception err)
        {

        }
        Log.d("checkAnnouceInfo",jsonData.toString());
        postData.add(new BasicNameValuePair("data", jsonData.toString()));
        AnnouncementListener listener = new AnnouncementListener(this);
        Runnable task = new HttpRequestTask(ServerUrls.noticeInfoUrl, postData,listener);
        new Thread(task).start();
    }
    /**
     * UploadTimeoutHandler calls these on timeout, with -1 for a mood upload and false plus the
     * local path and an empty URL for an image upload.
     */
    native static void setUploadResult(int ret);
    native static void setUpsResult(boolean isSucess,String localPath, String fileUrl);
    /**
     * Delay in milliseconds before a pending request is cancelled: 16000 ms, which is 16 s for
     * each kind of upload.
     */
    private static long TIMEOUT_PUBLISH_MOOD = 16000;
    private static long TIMEOUT_UPLOAD_UPS = 16000;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that first loads this
     * class, so that thread must have a looper.
     */
    private static Handler sTimeoutHandler = new UploadTimeoutHandler();
    /**
     * Native switch that picks the mood's Source type in getUploadImageMoodBytes.
     */
    private native static boolean hasTail();

}
