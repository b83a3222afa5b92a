package com.tencent.wns.data;

/**
 * An open-platform user: the id the platform knows (openid, code or uid) and the numeric id
 * WNS uses for it.
 */
public class UserId {

    private final String id;
    private final long uin;

    public UserId(String id, long uin) {
        this.id = id;
        this.uin = uin;
    }

    public String getId() {
        return id;
    }

    public long getUin() {
        return uin;
    }
}
