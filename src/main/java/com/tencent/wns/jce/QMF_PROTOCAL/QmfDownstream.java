package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Body of a downstream packet: the reply to the request with the same Seq, or a push.
 * Seq and Uin at tags 0 and 1 are required on read. Extra holds an encoded UniAttribute keyed by
 * ServiceCmd.
 */
public final class QmfDownstream extends JceStruct {

    public int Seq = 0;

    public long Uin = 0;

    public String ServiceCmd = "";

    public byte[] BusiBuff = null;

    public byte[] Extra = null;

    public int BizCode = 0;

    public String uid = "";

    public QmfDownstream() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(Seq, 0);
        _os.write(Uin, 1);
        if (null != ServiceCmd) {
            _os.write(ServiceCmd, 2);
        }
        if (null != BusiBuff) {
            _os.write(BusiBuff, 3);
        }
        if (null != Extra) {
            _os.write(Extra, 4);
        }
        _os.write(BizCode, 5);
        if (null != uid) {
            _os.write(uid, 6);
        }
    }

    static byte[] cache_BusiBuff;

    static byte[] cache_Extra;

    @Override
    public void readFrom(JceInputStream _is) {
        Seq = _is.read(Seq, 0, true);
        Uin = _is.read(Uin, 1, true);
        ServiceCmd = _is.readString(2, false);
        if (cache_BusiBuff == null) {
            cache_BusiBuff = new byte[1];
            cache_BusiBuff[0] = 0;
        }
        BusiBuff = (byte[]) _is.read(cache_BusiBuff, 3, false);
        if (cache_Extra == null) {
            cache_Extra = new byte[1];
            cache_Extra[0] = 0;
        }
        Extra = (byte[]) _is.read(cache_Extra, 4, false);
        BizCode = _is.read(BizCode, 5, false);
        uid = _is.readString(6, false);
    }
}
