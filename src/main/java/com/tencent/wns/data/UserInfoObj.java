/*
 * Plain holder filled field by field from a server reply. Each setter stores its value as given,
 * without checks; gender is kept as a string, and closed stays false until setClosed is called.
 */
package com.tencent.wns.data;

/**
 * Profile of an open-platform user as the server returns it with the uid.
 */
public class UserInfoObj {

    private String nickName;
    private String gender;
    private String country;
    private String province;
    private String city;
    private String logo;
    private boolean closed;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
