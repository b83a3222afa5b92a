package com.tencent.wns.data;

/**
 * Artwork addresses of an app for the fast-login screen.
 */
public class WtFastLoginAccInfo {

    public String iconUrl;
    public String adUrl;
    public String profileUrl;
}
