/*
 * Gives an ICompression for a METHOD; for ZIP it compresses and decompresses whole arrays in
 * memory, 4096-byte chunk by chunk, into a ByteArrayOutputStream. Each call makes and ends its own
 * Deflater or Inflater, so calls share no state.
 */
package com.tencent.wns.util.compress;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressionFactory
{
    public enum METHOD
    {
        /**
         * zlib (deflate with the zlib header).
         */
        ZIP
    }

    public static ICompression createCompression(METHOD method)
    {
        // ZIP is the only constant, so null comes back only for a null method.
        return method == METHOD.ZIP ? new ZipCompression() : null;
    }

    private static class ZipCompression implements ICompression
    {
        @Override
        public byte[] compress(byte[] src)
        {
            Deflater deflater = new Deflater();
            deflater.setInput(src);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // After finish, deflate keeps draining until the end of the stream is written, one
            // 4096-byte chunk at most per pass.
            while (!deflater.finished())
            {
                out.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            return out.toByteArray();
        }

        @Override
        public byte[] decompress(byte[] src)
        {
            Inflater inflater = new Inflater();
            inflater.setInput(src);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            try
            {
                while (!inflater.finished())
                {
                    int n = inflater.inflate(buf);
                    // No output while more input or a dictionary is needed means the data ended
                    // early or needs a preset dictionary; null is returned instead of looping
                    // forever.
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    {
                        return null;
                    }
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
            catch (DataFormatException e)
            {
                return null;
            }
            finally
            {
                inflater.end();
            }
        }
    }
}
