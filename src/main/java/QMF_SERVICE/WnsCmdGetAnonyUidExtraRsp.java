/*
 * Carries one byte array under tag 0. writeTo omits it when null, and readFrom decodes it with a
 * shared one-byte prototype created on the first read.
 */
package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Server ECDH public key, sent in the Extra attributes of the anonymous UID reply.
 */
public final class WnsCmdGetAnonyUidExtraRsp extends JceStruct {

    public byte[] public_serverkey = null;

    public WnsCmdGetAnonyUidExtraRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != public_serverkey) {
            _os.write(public_serverkey, 0);
        }
    }

    static byte[] cache_public_serverkey;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_public_serverkey == null) {
            cache_public_serverkey = new byte[1];
            cache_public_serverkey[0] = 0;
        }
        // The tag is optional, so a reply without it still reads without error.
        public_serverkey = (byte[]) _is.read(cache_public_serverkey, 0, false);
    }
}
