/*
 * Holds one user's app profile (nickname, sex, country, province, city, avatar address and a
 * closed flag) as a JCE struct that writeTo encodes and readFrom decodes under fixed tags 0 to 6
 * in field order. The tag alone identifies a field on the wire, so both methods must keep the same
 * tag-to-field mapping. display and displaySimple render the same seven fields for logs, and
 * equals and clone cover them too, so a new field belongs in each of these.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * app 相关用户信息
 */
public final class UserInfo extends JceStruct implements Cloneable {
    public String className() {
        return "QMF_SERVICE.UserInfo";
    }

    public String fullClassName() {
        return "com.tencent.wns.jce.QMF_SERVICE.UserInfo";
    }

    /**
     * 用户昵称
     */
    public String nickname = "";
    /**
     * 用户性别
     */
    public String sex = "";
    /**
     * 用户国家
     */
    public String country = "";
    /**
     * 用户省份
     */
    public String province = "";
    /**
     * 用户城市
     */
    public String city = "";
    /**
     * 用户头像地址
     */
    public String logo = "";

    /**
     * A primitive, so writeTo always sends it under tag 6, even when it is 0.
     */
    public byte isClosed = 0;

    public UserInfo() {
    }

    public UserInfo(String nickname, String sex, String country, String province, String city, String logo, byte isClosed) {
        this.nickname = nickname;
        this.sex = sex;
        this.country = country;
        this.province = province;
        this.city = city;
        this.logo = logo;
        this.isClosed = isClosed;
    }

    /**
     * Each string is written only when non-null, so a null field leaves its tag out of the
     * message, and a reader cannot tell it apart from a field that was never set.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != nickname) {
            _os.write(nickname, 0);
        }
        if (null != sex) {
            _os.write(sex, 1);
        }
        if (null != country) {
            _os.write(country, 2);
        }
        if (null != province) {
            _os.write(province, 3);
        }
        if (null != city) {
            _os.write(city, 4);
        }
        if (null != logo) {
            _os.write(logo, 5);
        }
        _os.write(isClosed, 6);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every tag is read as optional (false), so a message lacking one of them does not make
        // the read fail.
        nickname = _is.readString(0, false);
        sex = _is.readString(1, false);
        country = _is.readString(2, false);
        province = _is.readString(3, false);
        city = _is.readString(4, false);
        logo = _is.readString(5, false);
        // The current isClosed is passed in as the fallback, so an absent tag 6 leaves the field
        // unchanged, which is 0 on a fresh instance.
        isClosed = _is.read(isClosed, 6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(nickname, "nickname");
        _ds.display(sex, "sex");
        _ds.display(country, "country");
        _ds.display(province, "province");
        _ds.display(city, "city");
        _ds.display(logo, "logo");
        _ds.display(isClosed, "isClosed");
    }

    /**
     * Writes values without names; true follows every field but isClosed, so a separator comes
     * after each value except the last.
     */
    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.nickname, true);
        _ds.displaySimple(this.sex, true);
        _ds.displaySimple(this.country, true);
        _ds.displaySimple(this.province, true);
        _ds.displaySimple(this.city, true);
        _ds.displaySimple(this.logo, true);
        _ds.displaySimple(this.isClosed, false);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public byte getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(byte isClosed) {
        this.isClosed = isClosed;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument gives false. Any other object is cast straight to UserInfo, so an
        // argument of another class throws ClassCastException instead of returning false.
        boolean ret = false;
        if (null != o) {
            UserInfo t = (UserInfo) o;
            ret = (JceUtil.equals(this.nickname, t.nickname)
                    && JceUtil.equals(this.sex, t.sex)
                    && JceUtil.equals(this.country, t.country)
                    && JceUtil.equals(this.province, t.province)
                    && JceUtil.equals(this.city, t.city)
                    && JceUtil.equals(this.logo, t.logo)
                    && JceUtil.equals(this.isClosed, t.isClosed));
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Every call builds and catches an exception only to print its stack trace, then returns
        // 0, so all instances share one hash code.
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
            // Object.clone copies fields shallowly. That is enough here because every field is a
            // String or a byte.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }
}
