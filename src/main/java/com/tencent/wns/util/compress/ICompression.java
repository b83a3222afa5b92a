package com.tencent.wns.util.compress;

/**
 * Both return null when they fail.
 */
public interface ICompression
{
    byte[] compress(byte[] src);

    byte[] decompress(byte[] src);
}
