package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Gid registration request. It carries no field: the server decides the gid.
 */
public final class WnsCmdRegisterGidReq extends JceStruct {

    public WnsCmdRegisterGidReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
    }
}
