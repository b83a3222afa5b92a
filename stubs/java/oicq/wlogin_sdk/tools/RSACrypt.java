// Stand-in for the sign-in SDK's oicq.wlogin_sdk.tools.RSACrypt; not the SDK.
// RSA (JCA, PKCS#1 padding) with one key pair made for this process: util.get_cp_pubkey hands out its
// public key, and DecryptData with a null key uses its private key.
package oicq.wlogin_sdk.tools;

import android.content.Context;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACrypt {
    private static KeyPair keyPair;

    static synchronized KeyPair keyPair() throws Exception {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        }
        return keyPair;
    }

    public RSACrypt(Context context) {
    }

    /** Encrypts with the X.509-encoded public key given; null when that fails. */
    public byte[] EncryptData(byte[] publicKey, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts with the PKCS#8-encoded private key given, or this process's own when null; null when that fails. */
    public byte[] DecryptData(byte[] privateKey, byte[] data) {
        try {
            PrivateKey key = privateKey == null ? keyPair().getPrivate()
                    : KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
