package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Opens a session: whether the server may redirect the client, the kind of server it was chosen
 * as (ServerProfile type), the client's operator code, and a flag byte.
 */
public final class WnsCmdHandShakeReq extends JceStruct {

    public boolean allowRedirect = true;

    public byte serverType = 0;

    public byte operator = 0;

    public byte flag = 0;

    public WnsCmdHandShakeReq() {
    }

    public WnsCmdHandShakeReq(boolean allowRedirect, byte serverType, byte operator, byte flag) {
        this.allowRedirect = allowRedirect;
        this.serverType = serverType;
        this.operator = operator;
        this.flag = flag;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(allowRedirect, 0);
        _os.write(serverType, 1);
        _os.write(operator, 2);
        _os.write(flag, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        allowRedirect = _is.read(allowRedirect, 0, false);
        serverType = _is.read(serverType, 1, false);
        operator = _is.read(operator, 2, false);
        flag = _is.read(flag, 3, false);
    }
}
