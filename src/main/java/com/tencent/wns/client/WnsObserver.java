/*
 * An abstract java.util.Observer that turns each notification carrying an android.os.Message into
 * a typed callback. update validates the payload, points the message Bundle at this class's
 * loader, then switches on msg.what: integer codes come from arg1 and arg2, and extra values come
 * from the Bundle keys "event.extra" and "event.extra2". Any code without its own case reaches
 * onOtherEvent with the raw message. Subclasses implement every handler, and each one runs on
 * whichever thread calls update, as with any Observable.
 */
package com.tencent.wns.client;

import android.os.Message;

import com.tencent.base.debug.LogcatTracer;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsTracer;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * WNS事件观察者，接收来自wns不同阶段的事件通知
 * 
 */
public abstract class WnsObserver implements Observer, Const.Event
{
    final static String TAG = "WnsObserver";

    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable observable, Object object)
    {
        // Anything that is not a Message is logged and dropped, so no handler is ever called with
        // a null or foreign payload.
        if (object == null || !(object instanceof Message)) {
            WnsTracer.autoTrace(LogcatTracer.INFO, TAG, "recv notify  data invalid " + object, null);
            return;
        }

        Message msg = (Message)object;
        // peekData returns the existing Bundle or null without creating one. The class loader must
        // be set before any read so that getSerializable can rebuild app classes, such as the
        // CONFIG_UPDATED map.
        if (msg.peekData() != null) {
            msg.peekData().setClassLoader(this.getClass().getClassLoader());
        }

        switch (msg.what) {
        case SERVICE_CONNECTED: {
            // Yields 0 both when there is no Bundle and when the key is missing, because
            // Bundle.getLong defaults to 0.
            Long time = (msg.peekData() == null) ? 0 : msg.peekData().getLong("event.extra");
            onServiceConnected(time);
            break;
        }

        case WNS_INTERNAL_ERROR: {
            int internalIssue = msg.arg1;
            // Null when there is no Bundle or the key is absent.
            String extraInfo = (msg.peekData() == null) ? null : msg.peekData().getString("event.extra");
            onInternalError(internalIssue, extraInfo);
            break;
        }

        case AUTH_FAIL: {
            String aid = (msg.peekData() == null) ? null : msg.peekData().getString("event.extra");
            int result = msg.arg1;
            onAuthFailed(aid, result);
            break;
        }

        case SUICIDE_TIME: {
            int servicePid = msg.arg1;
            onSuicideTime(servicePid);
            break;
        }

        case SERVER_STATE_UPDATED: {
            // arg1 goes to the first handler argument and arg2 to the second, so senders must keep
            // that order.
            int state = msg.arg1;
            int result = msg.arg2;
            onServerStateUpdate(state, result);
            break;
        }
            
        case SAFE_MODE_B2_SUCC: {
            // This success event reports the uin from the Bundle and the result code from arg1
            // through onServerLoginSucc.
            long uin = (msg.peekData() == null) ? 0 : msg.peekData().getLong("event.extra");
            int ret = msg.arg1;
            onServerLoginSucc(uin, ret);
            break;
        }

        case SERVER_LOGIN_FAIL: {
            long uin = (msg.peekData() == null) ? 0 : msg.peekData().getLong("event.extra");
            int errCode = msg.arg1;
            // Defaults to "" only when the Bundle is missing. A Bundle without "event.extra2"
            // still yields null, so handlers must accept both.
            String message = (msg.peekData() == null) ? "" : msg.peekData().getString("event.extra2");
            onServerLoginFailed(uin, errCode, message);
            break;
        }

        case WNS_HEARTBEAT: {
            long uin = (msg.peekData() == null) ? 0 : msg.peekData().getLong("event.extra");
            int heartbeat = msg.arg1;
            onWnsHeartbeat(heartbeat, uin);
            break;
        }

        case CONFIG_UPDATED: {
            // Only the outer Map type is checked at runtime. The nested key and value types are
            // trusted as sent, and the value is null when there is no Bundle.
            Map<String, Map<String, Object>> config = (msg.peekData() == null) ? null
                    : (Map<String, Map<String, Object>>)msg.peekData().getSerializable("event.extra");
            onConfigUpdate(config);
            break;
        }

        case EXP_VERSION_LIMIT: {
            String cgiCmd = (msg.peekData() == null) ? null : msg.peekData().getString("event.extra");
            String defaultMsg = (msg.peekData() == null) ? null : msg.peekData().getString("event.extra2");
            int errCode = msg.arg1;
            onExpVersionLimit(errCode, cgiCmd, defaultMsg);
            break;
        }
        
        // This event carries nothing the handler needs, so the Bundle is not read.
        case ON_MASTER_SESSION_UPDATE: {
            this.onlineStateUpdate();
            break;
        }

        // Unlisted event codes pass through untouched, with the class loader already set for any
        // Bundle reads.
        default: {
            onOtherEvent(msg);
            break;
        }

        }
    }

    /**
     * WNS 服务连接成功
     * 
     * @param time
     */
    public abstract void onServiceConnected(long time);

    /**
     * 发生了WNS内部错误
     * 
     * @param error
     * @param errType 附加的错误信息
     */
    public abstract void onInternalError(int error, String errType);

    /**
     * WNS 授权失败
     * 
     * @param aid 授权失败的应用的id（AID）
     * @param error 授权失败的错误码
     */
    public abstract void onAuthFailed(String aid, int error);

    /**
     * WNS Service 自杀时间通知
     * 
     * @param servicePid 服务进程ID
     */
    public abstract void onSuicideTime(int servicePid);

    /**
     * WNS 服务器状态发生变化
     * 
     * @param oldState 旧状态
     * @param newState 新状态
     */
    public abstract void onServerStateUpdate(int oldState, int newState);
    
    /**
     * 服务器登陆成功 通知
     * 
     * @param uin
     * @param result
     */
    public abstract void onServerLoginSucc(long uin, int result);

    /**
     * 服务器登陆失败 通知
     * 
     * @param uin
     * @param errCode
     * @param message
     */
    public abstract void onServerLoginFailed(long uin, int errCode, String message);

    /**
     * 心跳分值通知
     * 
     * @param heartbeatScore 心跳分值
     * @param uin
     */
    public abstract void onWnsHeartbeat(int heartbeatScore, long uin);

    /* 其它WNS 内部事件通知 */
    public abstract void onOtherEvent(Message msg);

    /* 更新配置 */
    public abstract void onConfigUpdate(Map<String, Map<String, Object>> config);
    
    /**
     * 实验版本限制通知
     * 
     * @param error
     * @param cgiCmd
     * @param defaultMsg
     */
    public abstract void onExpVersionLimit(int error, String cgiCmd, String defaultMsg);
    
    /**
     * Called for ON_MASTER_SESSION_UPDATE, with no data from the message.
     */
    public abstract void onlineStateUpdate();
}
