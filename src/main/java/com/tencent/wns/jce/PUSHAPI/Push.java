package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Push from the server: its time, the messages it carries, and a mark the ack sends back.
 * ptime at tag 0 is required on read; vecMsg is left out when null and then reads back as null.
 */
public final class Push extends JceStruct {

    public long ptime = 0;

    public ArrayList<STMsg> vecMsg = null;

    public String Mark = "";

    public Push() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(ptime, 0);
        if (null != vecMsg) {
            _os.write(vecMsg, 1);
        }
        if (null != Mark) {
            _os.write(Mark, 2);
        }
    }

    static ArrayList<STMsg> cache_vecMsg;

    @Override
    public void readFrom(JceInputStream _is) {
        ptime = _is.read(ptime, 0, true);
        if (cache_vecMsg == null) {
            cache_vecMsg = new ArrayList<STMsg>();
            cache_vecMsg.add(new STMsg());
        }
        vecMsg = (ArrayList<STMsg>) _is.read(cache_vecMsg, 1, false);
        Mark = _is.readString(2, false);
    }
}
