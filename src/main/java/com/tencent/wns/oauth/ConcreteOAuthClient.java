package com.tencent.wns.oauth;

import com.tencent.wns.data.UserId;
import com.tencent.wns.data.UserInfoObj;

import java.util.HashMap;
import java.util.Map;

/**
 * An open-platform account: the platform's id (openId, or the WeChat code until the server names
 * the openId), its token, the id the server knows it by (uid, and uin, its number), the login
 * type, and what else the server answered, as extras by name.
 */
public class ConcreteOAuthClient {

    public String openId;
    public OAuthToken refToken;
    public boolean isRegister;
    public UserInfoObj userInfo;

    private UserId userId;
    private int loginType;
    private final Map<String, Object> extras = new HashMap<String, Object>();

    public ConcreteOAuthClient() {
    }

    public ConcreteOAuthClient(String openId, UserId userId, OAuthToken refToken, boolean isRegister) {
        this.openId = openId;
        this.userId = userId;
        this.refToken = refToken;
        this.isRegister = isRegister;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    public OAuthToken getRefToken() {
        return refToken;
    }

    public void setRefToken(OAuthToken refToken) {
        this.refToken = refToken;
    }

    public Object getExtra(String name) {
        return extras.get(name);
    }

    public void addExtra(String name, Object value) {
        extras.put(name, value);
    }

    public long getUin() {
        return userId.getUin();
    }

    public void setUin(long uin) {
        userId = new UserId(getUid(), uin);
    }

    public String getUid() {
        return userId.getId();
    }

    public void setUid(String uid) {
        userId = new UserId(uid, getUin());
    }
}
