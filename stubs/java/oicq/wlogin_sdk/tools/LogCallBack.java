// Stand-in for the sign-in SDK's oicq.wlogin_sdk.tools.LogCallBack; not the SDK.
// The log sink the SDK writes to (util.LCB).
package oicq.wlogin_sdk.tools;

import org.json.JSONObject;

public interface LogCallBack {
    void OnLog(String msg);

    void OnLog(String tag, String msg);

    void OnLog(JSONObject json);
}
