package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Compression of an upstream packet: compFlag 1 when BusiBuff is compressed, lenBeforeComp its
 * length before, rspCompFlag 1 when the reply may be compressed.
 */
public final class QmfBusiControl extends JceStruct {

    public int compFlag = 0;

    public int lenBeforeComp = 0;

    public int rspCompFlag = 0;

    public boolean noexit = false;

    public QmfBusiControl() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(compFlag, 0);
        _os.write(lenBeforeComp, 1);
        _os.write(rspCompFlag, 2);
        _os.write(noexit, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        compFlag = _is.read(compFlag, 0, false);
        lenBeforeComp = _is.read(lenBeforeComp, 1, false);
        rspCompFlag = _is.read(rspCompFlag, 2, false);
        noexit = _is.read(noexit, 3, false);
    }
}
