// Stand-in for the sign-in SDK's symmetric cipher oicq.wlogin_sdk.tools.cryptor; not the SDK's cipher.
// AES-128/CBC/PKCS5 (JCA) with a random IV put in front of the cipher text. The key is cut or padded
// with zeros to 16 bytes. Both ends of a round trip must use this class.
package oicq.wlogin_sdk.tools;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class cryptor {
    private static final int BLOCK = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] encrypt(byte[] in, int offset, int len, byte[] key) {
        try {
            byte[] iv = new byte[BLOCK];
            RANDOM.nextBytes(iv);
            byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(in, offset, len);
            byte[] out = Arrays.copyOf(iv, BLOCK + body.length);
            System.arraycopy(body, 0, out, BLOCK, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    /** Null when the data is too short or its padding does not check out (as with another key, almost always). */
    public static byte[] decrypt(byte[] in, int offset, int len, byte[] key) {
        try {
            if (len <= BLOCK) {
                return null;
            }
            byte[] iv = Arrays.copyOfRange(in, offset, offset + BLOCK);
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, offset + BLOCK, len - BLOCK);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(Arrays.copyOf(key, BLOCK), "AES"), new IvParameterSpec(iv));
        return c;
    }
}
