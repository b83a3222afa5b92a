// Stand-in for the sign-in SDK's oicq.wlogin_sdk.tools.ErrMsg; not the SDK.
// The text the sign-in service gives with a refusal.
package oicq.wlogin_sdk.tools;

public class ErrMsg {
    private final String message;

    public ErrMsg(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrMsg [" + message + "]";
    }
}
