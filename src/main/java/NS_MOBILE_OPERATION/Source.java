/*
 * Holds three integer origin codes for a mood under tags 0, 1 and 2. Each tag is optional on read,
 * and a missing tag leaves that field at its current value.
 */
package NS_MOBILE_OPERATION;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Where a mood comes from.
 */
public final class Source extends JceStruct {

    public int subtype = 0;

    public int termtype = 0;

    public int apptype = 0;

    public Source() {
    }

    /**
     * Sets all three codes. The no-argument constructor leaves them at 0.
     */
    public Source(int subtype, int termtype, int apptype) {
        this.subtype = subtype;
        this.termtype = termtype;
        this.apptype = apptype;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(subtype, 0);
        _os.write(termtype, 1);
        _os.write(apptype, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        subtype = _is.read(subtype, 0, false);
        termtype = _is.read(termtype, 1, false);
        apptype = _is.read(apptype, 2, false);
    }
}
