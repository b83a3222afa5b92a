/*
 * Encodes the single operator byte under tag 0 and always writes it. On read, an absent tag keeps
 * the field's current value, which is 0 on a new instance.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks for the addresses to speed-test for the given operator code.
 */
public final class WnsCmdGetTestSpeedIpListReq extends JceStruct {

    public byte operator = 0;

    public WnsCmdGetTestSpeedIpListReq() {
    }

    public WnsCmdGetTestSpeedIpListReq(byte operator) {
        this.operator = operator;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(operator, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        operator = _is.read(operator, 0, false);
    }
}
