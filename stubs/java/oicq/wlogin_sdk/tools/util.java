// Stand-in for the sign-in SDK's oicq.wlogin_sdk.tools.util; not the SDK.
// Log settings, the app public key (the one of RSACrypt's key pair), a package's signature digest,
// and big-endian number reads.
package oicq.wlogin_sdk.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class util {
    public static int LOG_LEVEL = 0;
    public static LogCallBack LCB = null;

    /** The public key for an app (one key pair serves every app here), X.509-encoded; null when none can be made. */
    public static byte[] get_cp_pubkey(Context context, long appId, long type) {
        try {
            return RSACrypt.keyPair().getPublic().getEncoded();
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 of the first signing certificate of an installed package; empty when it has none or is not installed. */
    public static byte[] getPkgSigFromApkName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return new byte[0];
            }
            return MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static int buf_to_int32(byte[] buf, int pos) {
        return (buf[pos] & 0xff) << 24 | (buf[pos + 1] & 0xff) << 16 | (buf[pos + 2] & 0xff) << 8 | (buf[pos + 3] & 0xff);
    }

    public static int buf_to_int8(byte[] buf, int pos) {
        return buf[pos] & 0xff;
    }
}
