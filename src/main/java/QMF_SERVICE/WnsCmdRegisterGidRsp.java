/*
 * Holds the gid string under tag 0. writeTo omits a null gid, and readFrom treats the tag as
 * optional.
 */
package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Gid registration reply.
 */
public final class WnsCmdRegisterGidRsp extends JceStruct {

    public String gid = "";

    public WnsCmdRegisterGidRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != gid) {
            _os.write(gid, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        gid = _is.readString(0, false);
    }
}
