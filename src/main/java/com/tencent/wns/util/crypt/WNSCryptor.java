package com.tencent.wns.util.crypt;

import java.util.Arrays;

/**
 * Types 1 (B2 key) and 3 (A2 session key): DES keyed by the ticket's key, cut or padded with
 * zeros to the 8 bytes DES takes.
 */
public class WNSCryptor extends Cryptor
{
    public WNSCryptor(byte type, byte[] key)
    {
        super(type, key);
    }

    @Override
    public byte[] encrypt(byte[] buffer)
    {
        return (null == buffer ? null : DesCryptor.desEncrypt(buffer, Arrays.copyOf(getKey(), 8)));
    }

    @Override
    public byte[] decrypt(byte[] buffer)
    {
        return (null == buffer ? null : DesCryptor.desDecrypt(buffer, Arrays.copyOf(getKey(), 8)));
    }
}
