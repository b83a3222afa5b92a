// Stand-in for the sign-in SDK's oicq.wlogin_sdk.request.Ticket; not the SDK.
// One ticket: its signature and, for the types that have one, its key.
package oicq.wlogin_sdk.request;

public class Ticket {
    public byte[] _sig;
    public byte[] _sig_key;

    Ticket(byte[] sig, byte[] sigKey) {
        _sig = sig;
        _sig_key = sigKey;
    }
}
