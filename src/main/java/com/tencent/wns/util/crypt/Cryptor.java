package com.tencent.wns.util.crypt;

/**
 * Encrypts a packet body. The type is the byte the packet header carries to tell the receiver
 * how to decrypt it: 0 none, 1 WNS with the B2 key, 2 empty, 3 WNS with the A2 key, 4 DES, 6 TEA.
 */
public abstract class Cryptor
{
    private final byte type;
    private final byte[] key;

    public Cryptor(byte type, byte[] key)
    {
        this.type = type;
        this.key = key;
    }

    public byte getType()
    {
        return type;
    }

    public byte[] getKey()
    {
        return key;
    }

    /**
     * null when it fails. Here the body stays as it is; the cryptors with a key override both.
     */
    public byte[] encrypt(byte[] buffer)
    {
        return buffer;
    }

    public byte[] decrypt(byte[] buffer)
    {
        return buffer;
    }
}
