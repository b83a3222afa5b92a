package com.tencent.wns.util.crypt;

/**
 * Type 0: the body travels as it is.
 */
public class NoneCryptor extends Cryptor
{
    public NoneCryptor()
    {
        super((byte) 0, null);
    }
}
