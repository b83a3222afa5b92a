/*
 * Wraps the wlogin tools TEA routine, always giving it a 16-byte key. The key comes from the
 * constructor, otherwise from the device's ANDROID_ID, otherwise EMPTY_BYTES. Null buffers pass
 * through as null.
 */
package com.tencent.wns.util.crypt;

import android.provider.Settings;

import com.tencent.base.Global;
import com.tencent.wns.debug.WnsLog;

import java.util.Arrays;

import oicq.wlogin_sdk.tools.cryptor;

public class TeaCryptor extends Cryptor
{
    private static final byte[] EMPTY_BYTES = new byte[16];
    
    public TeaCryptor(byte enc, byte[] theKey)
    {
        super(enc, theKey);
    }
    
    public TeaCryptor()
    {
        // Type byte 6 with no key, so getSecretKey falls back to ANDROID_ID.
        super((byte) 6, null);
    }
    
    public TeaCryptor( byte[] theKey )
    {
        super((byte) 6, theKey);
    }
    
    @Override
    public byte[] encrypt(byte[] buffer)
    {
        // The key is resolved again on each call, so a changed ANDROID_ID changes the key.
        return (null == buffer ? null : cryptor.encrypt(buffer, 0, buffer.length, this.getSecretKey()));
    }

    @Override
    public byte[] decrypt(byte[] buffer)
    {
        return (null == buffer ? null : cryptor.decrypt(buffer, 0, buffer.length, this.getSecretKey()));
    }
    
    private byte[] getSecretKey()
    {
        byte[] key;
        
        try
        {
            key = this.getKey();
            if(null == key)
                key = getDeviceKey();
            
            /*
             * TEA密钥需要16字节，多出的截掉，不足的补0
             * */
            if (key == null)
                return EMPTY_BYTES;
            else if (key.length != 16){
               // Example: a 10-byte key gets 6 zero bytes appended, and a 20-byte key loses its
               // last 4.
               return Arrays.copyOf(key, 16);
            }
        } catch (Exception e) {
            WnsLog.e("cryptor", "getSecretKey failed,do something", e);
            // Any failure while resolving the key falls back to EMPTY_BYTES after logging.
            key = EMPTY_BYTES;
        }
        return key;
    }

    private byte[] getDeviceKey()
    {
        byte[] key = null;
        try {
            // Needs Global's context to be set; any exception is logged and null is returned.
            String keyStr =  Settings.Secure.getString(Global.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
         
            key = (keyStr == null ? null : keyStr.getBytes());
        } catch (Exception e) {
            WnsLog.e("cryptor", "getDeviceKey failed,do something", e);
        }
        return key;
    }
    
}
