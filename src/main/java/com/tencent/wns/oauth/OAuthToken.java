package com.tencent.wns.oauth;

/**
 * An open-platform token and how long it holds, in ms.
 */
public class OAuthToken {

    private final String token;
    private final long expireMs;

    public OAuthToken(String token, long expireMs) {
        this.token = token;
        this.expireMs = expireMs;
    }
}
