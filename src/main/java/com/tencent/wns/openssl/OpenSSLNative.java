package com.tencent.wns.openssl;

import com.tencent.wns.debug.WnsLog;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

/**
 * Elliptic-curve Diffie-Hellman on P-256 for the anonymous uid request: generatePubKeyPro makes
 * this side's key pair and gives its public key (X.509 encoded) to send; generatePriKeyPro takes
 * the server's public key, in the same encoding, and gives the secret both sides share. Each gives
 * null when it fails.
 */
public class OpenSSLNative {

    private static final String TAG = "OpenSSLNative";

    private KeyPair keyPair;

    public byte[] generatePubKeyPro(String uin) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            keyPair = generator.generateKeyPair();
            return keyPair.getPublic().getEncoded();
        } catch (Exception e) {
            WnsLog.e(TAG, "no key pair for " + uin, e);
            return null;
        }
    }

    public byte[] generatePriKeyPro(byte[] serverPublicKey, String uin) {
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(keyPair.getPrivate());
            agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(serverPublicKey)), true);
            return agreement.generateSecret();
        } catch (Exception e) {
            WnsLog.e(TAG, "no shared key for " + uin, e);
            return null;
        }
    }
}
