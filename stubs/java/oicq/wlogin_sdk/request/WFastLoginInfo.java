// Stand-in for the sign-in SDK's oicq.wlogin_sdk.request.WFastLoginInfo; not the SDK.
// Receives the A1 that GetA1WithA1 hands out.
package oicq.wlogin_sdk.request;

public class WFastLoginInfo {
    public byte[] _outA1;

    public WFastLoginInfo() {
    }
}
