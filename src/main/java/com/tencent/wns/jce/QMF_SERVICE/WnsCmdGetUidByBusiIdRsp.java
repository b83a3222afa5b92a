/*
 * Response to the business-id login. It carries a registration value, an openid, a uid, a refresh
 * token and an expiry time, plus a nested WnsCmdLoginRsp, a nested UserInfo and extra bytes.
 * writeTo and readFrom use tags 0, 1 and 3 through 8, tag 2 is not used, and the two methods must
 * keep that mapping in step. readFrom decodes the nested structs and the array through static
 * template instances shared by every object. Display, equality and clone cover the same eight
 * fields.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdGetUidByBusiIdRsp extends JceStruct implements Cloneable {

    public String className() {
        return "  WnsCmdGetUidByBusiIdRsp";
    }

    public String fullClassName() {
        return "  WnsCmdGetUidByBusiIdRsp";
    }

    /**
     * Starts at -1 rather than 0. A fresh instance that reads a message lacking tag 0 therefore
     * keeps -1.
     */
    public int isRegister = -1;

    public String openid = "";

    public String uid = "";

    public String refreshtoken = "";

    /**
     * A long cannot be null, so writeTo always sends it under tag 5, even when it is 0.
     */
    public long expire_time = 0;

    public WnsCmdLoginRsp secret_key = null;

    public UserInfo stUserInfo = null;

    public byte[] extra = null;

    public WnsCmdGetUidByBusiIdRsp() {
    }

    public WnsCmdGetUidByBusiIdRsp(int isRegister, String openid, String uid, String refreshtoken, long expire_time,
                                   WnsCmdLoginRsp secret_key, UserInfo stUserInfo, byte[] extra) {
        this.isRegister = isRegister;
        this.openid = openid;
        this.uid = uid;
        this.refreshtoken = refreshtoken;
        this.expire_time = expire_time;
        this.secret_key = secret_key;
        this.stUserInfo = stUserInfo;
        this.extra = extra;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The primitives isRegister and expire_time are always written, and every reference field
        // is written only when non-null. Tag 2 is skipped: openid goes under 1 and uid under 3,
        // and readFrom must use the same numbers.
        _os.write(isRegister, 0);
        if (null != openid) {
            _os.write(openid, 1);
        }
        if (null != uid) {
            _os.write(uid, 3);
        }
        if (null != refreshtoken) {
            _os.write(refreshtoken, 4);
        }
        _os.write(expire_time, 5);
        if (null != secret_key) {
            _os.write(secret_key, 6);
        }
        if (null != stUserInfo) {
            _os.write(stUserInfo, 7);
        }
        if (null != extra) {
            _os.write(extra, 8);
        }
    }

    static WnsCmdLoginRsp cache_secret_key;

    static UserInfo cache_stUserInfo;

    static byte[] cache_extra;

    @Override
    public void readFrom(JceInputStream _is) {
        // Every read is optional. The primitives pass their current value as the fallback for an
        // absent tag.
        isRegister = _is.read(isRegister, 0, false);
        openid = _is.readString(1, false);
        uid = _is.readString(3, false);
        refreshtoken = _is.readString(4, false);
        expire_time = _is.read(expire_time, 5, false);
        // The static templates are created lazily on the first read and then reused by every
        // instance, one for each non-primitive type. They tell the stream to decode tags 6, 7 and
        // 8 as a WnsCmdLoginRsp, a UserInfo and a byte array.
        if (cache_secret_key == null) {
            cache_secret_key = new WnsCmdLoginRsp();
        }
        secret_key = (WnsCmdLoginRsp) _is.read(cache_secret_key, 6, false);
        if (cache_stUserInfo == null) {
            cache_stUserInfo = new UserInfo();
        }
        stUserInfo = (UserInfo) _is.read(cache_stUserInfo, 7, false);
        if (cache_extra == null) {
            cache_extra = new byte[1];
            cache_extra[0] = 0;
        }

        extra = (byte[]) _is.read(cache_extra, 8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(isRegister, "isRegister");
        _ds.display(openid, "openid");
        _ds.display(uid, "uid");
        _ds.display(refreshtoken, "refreshtoken");
        _ds.display(expire_time, "expire_time");
        _ds.display(secret_key, "secret_key");
        _ds.display(stUserInfo, "stUserInfo");
        _ds.display(extra, "extra");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every field but extra, so separators fall between values and none
        // follows the last.
        _ds.displaySimple(this.isRegister, true);
        _ds.displaySimple(this.openid, true);
        _ds.displaySimple(this.uid, true);
        _ds.displaySimple(this.refreshtoken, true);
        _ds.displaySimple(this.expire_time, true);
        _ds.displaySimple(this.secret_key, true);
        _ds.displaySimple(this.stUserInfo, true);
        _ds.displaySimple(this.extra, false);
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public WnsCmdLoginRsp getSecret_key() {
        return secret_key;
    }

    public void setSecret_key(WnsCmdLoginRsp secret_key) {
        this.secret_key = secret_key;
    }

    public UserInfo getStUserInfo() {
        return stUserInfo;
    }

    public void setStUserInfo(UserInfo stUserInfo) {
        this.stUserInfo = stUserInfo;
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
            // A null argument gives false. Any other argument is cast without a type check, so an
            // object of another class throws ClassCastException. Nested structs and the array are
            // compared through JceUtil.equals.
            WnsCmdGetUidByBusiIdRsp t = (WnsCmdGetUidByBusiIdRsp) o;
            ret = (JceUtil.equals(this.isRegister, t.isRegister)
                    && JceUtil.equals(this.openid, t.openid)
                    && JceUtil.equals(this.uid, t.uid)
                    && JceUtil.equals(this.refreshtoken, t.refreshtoken)
                    && JceUtil.equals(this.expire_time, t.expire_time)
                    && JceUtil.equals(this.secret_key, t.secret_key)
                    && JceUtil.equals(this.stUserInfo, t.stUserInfo)
                    && JceUtil.equals(this.extra, t.extra));
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Prints a stack trace on each call and returns 0, so every instance hashes alike.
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
            // Object.clone copies fields shallowly, so the clone shares secret_key, stUserInfo and
            // the extra array with this instance, and a change made through one is seen by the
            // other.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }
}
