package com.tencent.wns.data.push;

import com.tencent.wns.jce.PUSHAPI.STMsg;

import java.util.ArrayList;

/**
 * Gets the new messages of a business push; true has the push acknowledged.
 */
public interface BusinessPushListener {
    boolean notifyListener(long uin, ArrayList<STMsg> msgs);
}
