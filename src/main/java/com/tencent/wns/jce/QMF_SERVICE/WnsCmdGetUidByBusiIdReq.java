/*
 * Request for a user id through a business login check. It carries an int verification type, a
 * code string and optional extra bytes on tags 0, 1 and 2. writeTo and readFrom must agree on
 * those tags. display, displaySimple, equals and clone walk the same three fields, so any added
 * field belongs in all of them.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 通过业务登录验证
 */
public final class WnsCmdGetUidByBusiIdReq extends JceStruct implements Cloneable {
    public String className() {
        return "QMF_SERVICE.WnsCmdGetUidByBusiIdReq";
    }

    public String fullClassName() {
        return "QMF_SERVICE.WnsCmdGetUidByBusiIdReq";
    }

    /**
     * 登录验证方式
     */
    public int type = 0;
    /**
     * 业务验证参数
     */
    public String code = "";
    /**
     * 登录验证额外信息
     */
    public byte[] extra = null;

    public WnsCmdGetUidByBusiIdReq() {
    }

    public WnsCmdGetUidByBusiIdReq(int type, String code, byte[] extra) {
        this.type = type;
        this.code = code;
        this.extra = extra;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // type is a primitive and is always written, even as 0. code and extra are written only
        // when non-null, so a null value drops its tag.
        _os.write(type, 0);
        if (null != code) {
            _os.write(code, 1);
        }
        if (null != extra) {
            _os.write(extra, 2);
        }
    }

    static byte[] cache_extra;

    @Override
    public void readFrom(JceInputStream _is) {
        // All three tags are optional. For type, the current value is the fallback, so a missing
        // tag 0 keeps the default 0 on a fresh instance.
        type = _is.read(type, 0, false);
        code = _is.readString(1, false);
        // Built once and shared statically by all instances. It serves only as a template, so that
        // the stream decodes tag 2 as a byte array.
        if (cache_extra == null) {
            cache_extra = new byte[1];
            cache_extra[0] = 0;
        }

        extra = (byte[]) _is.read(cache_extra, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(type, "type");
        _ds.display(code, "code");
        _ds.display(extra, "extra");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.type, true);
        _ds.displaySimple(this.code, true);
        _ds.displaySimple(this.extra, false);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public byte[] getExtra() {
        return extra;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (null != o) {
            // Any non-null argument is cast directly, so an object of another class throws
            // ClassCastException rather than giving false.
            WnsCmdGetUidByBusiIdReq t = (WnsCmdGetUidByBusiIdReq) o;
            ret = (JceUtil.equals(this.type, t.type)
                    && JceUtil.equals(this.code, t.code)
                    && JceUtil.equals(this.extra, t.extra));
        }
        return ret;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }
}
