// Stand-in for the sign-in SDK's oicq.wlogin_sdk.sharemem.WloginSimpleInfo; not the SDK.
// Basic facts of a signed-in account, filled by WtloginHelper.GetBasicUserInfo.
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
    public long _uin;
    public byte[] _age = new byte[1];
    public byte[] _gander = new byte[1];
    public byte[] _face = new byte[2];
    public byte[] _nick = new byte[0];

    public WloginSimpleInfo() {
    }
}
