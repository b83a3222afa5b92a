/*
 * Base for upload requests: a subclass builds an upload task from its own fields and the login
 * data, then hands it to validAndUpload. That method attaches transfer data and checks the task.
 * It then either reports an error through the task's callback or submits the task to the upload
 * service singleton. dump, cancel, getUploadPath and updateSvrTime are defaults that subclasses
 * may override.
 */
package com.tencent.upload.request;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.upload.config.UploadCode;
import com.tencent.upload.uinterface.AbstractUploadTask;
import com.tencent.upload.uinterface.IUploadService;
import com.tencent.upload.uinterface.IUploadTaskCallback;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 上传基类
 * 
 */
public abstract class UploadRequest extends Request implements Serializable
{
    private static final long serialVersionUID = 55452125744512L;
    private static final String TAG = "UploadRequest";
    protected AbstractUploadTask mUploadTask;
    protected IUploadTaskCallback mCallback;
    protected int mFlowId;    

    public abstract void upload(byte[] loginData, byte[] loginKey, byte[] b2Gt,
            int iLoginType, byte[] openId);

    public String dump()
    {
        return null;
    }

    /**
     * Default reports nothing cancelled; both subclasses override it to cancel the task they
     * built.
     */
    public boolean cancel()
    {
        return false;
    }

    protected void validAndUpload(AbstractUploadTask task)
    {
        HashMap<String, String> transferData = new HashMap<String, String>(); 

        if (!TextUtils.isEmpty(mTaskState))
        {
            transferData.put("task_state", mTaskState);
        }        
        
        if (!TextUtils.isEmpty(mBusinessRefer))
        {
            transferData.put("business_refer", mBusinessRefer);
        }

        // Assigned before validation, so the running_task put below writes into this same map.
        task.transferData = transferData;
        
        // Any other state, including null, leaves hasRetried as the task already had it.
        if ("add_task".equals(mTaskState))
        {
            task.hasRetried = false;
        }
        else if ("retry_task".equals(mTaskState))
        {
            task.hasRetried = true;
        }

        int ret = checkValidValue(task);
        if (ret != 0)
        {
            Log.e(TAG, "check not pass");
            String msg = UploadCode.getMessage(ret);
            // A failing task never reaches the service, and the task's callback must be non-null
            // on this path.
            task.uploadTaskCallback.onUploadError(task, ret, msg);
        }
        else
        {
            // Overwritten only after the check passes, so a rejected task keeps the task_state it
            // came in with.
            task.transferData.put("task_state", "running_task");
            boolean success = IUploadService.UploadServiceCreator.getInstance().upload(task);
            Log.d(TAG, "upload result : " + success);
        }

    }

    /**
     * 检查上传参数的合法性
     */
    protected int checkValidValue(AbstractUploadTask task)
    {
        // Returns 0 only for a non-empty path, three non-null non-empty login arrays and an iUin
        // of at least 10000. The path is checked first, so an empty path gives ERR_FILE_NOT_EXIST
        // even when login data is also missing. With valid login data, iUin 9999 gives
        // ERR_LOGIN_UIN_ILLEGAL.
        int ret = 0;
        
        String filePath = task.uploadFilePath;
        if (TextUtils.isEmpty(filePath))
        {                
            ret = UploadCode.ERR_FILE_NOT_EXIST;
        }
        else
        {
            byte[] data = task.vLoginData; // A2
            byte[] key = task.vLoginKey;  // B2
            byte[] b2Gt = task.b2Gt;
            boolean a2Valid = (data != null && data.length != 0);
            boolean b2Valid =(key != null && key.length != 0);
            boolean b2GtValid =(b2Gt != null && b2Gt.length != 0);
            
            if (a2Valid && b2Valid && b2GtValid)
            {
                if (task.iUin < 10000)
                {
                    ret = UploadCode.ERR_LOGIN_UIN_ILLEGAL;
                }
            }
            else
            {
                ret = UploadCode.ERR_LOGIN_STATUS_EMPTY;
            }
        }

        return ret;
    }

    public static int convertUploadType(int qualityPreference)
    {
        return 2;
    }
    
    //通过计算linkurl和flowId的hash值产生子flowId
    protected static int subFlowId(int flowId, String linkUrl)
    {
        // A null link counts as empty. The result is flowId plus the hash of the link followed by
        // the decimal flowId, wrapping on int overflow. For example, flowId 5 with a null link
        // hashes "5" to 53, giving 58.
        if (null == linkUrl) 
        {
            linkUrl = ""; 
        }        
        
        String linkAndFlowId = linkUrl + String.valueOf(flowId);
        int h = linkAndFlowId.hashCode();
        flowId += h;
        
        // flowId - h recovers the original ID for the log.
        Log.d(TAG, "mFlowId-->" + "flowid." + (flowId - h) + "," + flowId);
        
        return flowId;
    }

    /**
     * Read by validAndUpload: add_task and retry_task set the task's hasRetried flag, and any
     * non-empty value is sent as task_state.
     */
    public String mTaskState;
    /**
     * Sent as business_refer when non-empty.
     */
    public String mBusinessRefer;
    public void updateSvrTime(long svrTime)
    {
        
    }
    
    /***
     * 获取上传文件完整路径
     */
    public String getUploadPath()
    {
        // Default is empty; UploadUpsInfoRequest returns its image path instead.
        return "";
    }

    public void setUploadCallback(IUploadTaskCallback callback)
    {
        mCallback = callback;
    }
}
