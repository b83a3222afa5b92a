package com.tencent.wns.util.crypt;

/**
 * Type 2: encryption was asked for but there is no key, so the body travels as it is.
 */
public class EmptyCryptor extends Cryptor
{
    public EmptyCryptor()
    {
        super((byte) 2, null);
    }
}
