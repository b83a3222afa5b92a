/*
 * Carries a publish-mood request as tagged fields 0 to 7. writeTo leaves out each field that is a
 * null string or object. readFrom fails unless tag 0 is present, and every other tag is optional.
 * The static cache fields are shared prototypes, built on the first readFrom, that tell the stream
 * which type to decode for the byte array, the Source and the MediaInfo tags.
 */
package NS_MOBILE_OPERATION;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Publishes a mood with the uploaded photo. uin is required on read.
 */
public final class operation_publishmood_req extends JceStruct {

    public long uin = 0;

    public String content = "";

    public int type = 0;

    public byte[] extra = null;

    public Source source = null;

    public long time = 0;

    public String open_appid = "";

    public MediaInfo mediainfo = null;

    public operation_publishmood_req() {
    }

    /**
     * open_appid stays "" and mediainfo stays null. Assign them after construction when they are
     * needed.
     */
    public operation_publishmood_req(long uin, String content, int type, byte[] extra, Source source,
                                     long time) {
        this.uin = uin;
        this.content = content;
        this.type = type;
        this.extra = extra;
        this.source = source;
        this.time = time;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(uin, 0);
        // A null string or object is skipped, so its tag is absent from the output. uin, type and
        // time are written on every call.
        if (null != content) {
            _os.write(content, 1);
        }
        _os.write(type, 2);
        if (null != extra) {
            _os.write(extra, 3);
        }
        if (null != source) {
            _os.write(source, 4);
        }
        _os.write(time, 5);
        if (null != open_appid) {
            _os.write(open_appid, 6);
        }
        if (null != mediainfo) {
            _os.write(mediainfo, 7);
        }
    }

    static byte[] cache_extra;

    static Source cache_source;

    static MediaInfo cache_mediainfo;

    @Override
    public void readFrom(JceInputStream _is) {
        uin = _is.read(uin, 0, true);
        content = _is.readString(1, false);
        type = _is.read(type, 2, false);
        // The one-byte array only tells the stream that tag 3 holds bytes.
        if (cache_extra == null) {
            cache_extra = new byte[1];
            cache_extra[0] = 0;
        }
        extra = (byte[]) _is.read(cache_extra, 3, false);
        if (cache_source == null) {
            cache_source = new Source();
        }
        // The prototype Source is shared by every read, so it must never be changed.
        source = (Source) _is.read(cache_source, 4, false);
        time = _is.read(time, 5, false);
        open_appid = _is.readString(6, false);
        if (cache_mediainfo == null) {
            cache_mediainfo = new MediaInfo();
        }
        mediainfo = (MediaInfo) _is.read(cache_mediainfo, 7, false);
    }
}
