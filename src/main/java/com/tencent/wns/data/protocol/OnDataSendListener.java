package com.tencent.wns.data.protocol;

/**
 * Result of a request, with the uin the reply is for.
 */
public interface OnDataSendListener {

    /**
     * data is what the request makes of the reply; hasNext tells that more parts of it follow.
     */
    void onDataSendSuccess(long uin, int cmd, Object data, boolean hasNext);

    void onDataSendFailed(long uin, int errCode, String msg);

    void onDataSendProgress(long uin, boolean isOver, byte[] data);
}
