// Stand-in for the sign-in SDK's oicq.wlogin_sdk.request.WUserSigInfo; not the SDK.
// Carries a request's fast-login buffer in and the tickets the sign-in gave out.
package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

public class WUserSigInfo {
    public byte[] _fastLoginBuf;

    /** Ticket type to ticket, filled by the sign-in stand-in; read through WtloginHelper.GetUserSigInfoTicket. */
    final Map<Integer, Ticket> tickets = new HashMap<Integer, Ticket>();

    public WUserSigInfo() {
    }
}
