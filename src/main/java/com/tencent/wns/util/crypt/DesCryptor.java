/*
 * Encrypts and decrypts byte buffers with DES, keyed by a string built from the device's Wi-Fi MAC
 * address, lowercased device name and manufacturer hash. encrypt and decrypt rebuild that key
 * through getKey on every call, then pass it to the static desEncrypt or desDecrypt, which turn it
 * into a SecretKey with getDesKey and run a new Cipher. Failures are logged and returned as null
 * instead of being thrown.
 */
package com.tencent.wns.util.crypt;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.tencent.base.util.SecureRandomUtils;
import com.tencent.wns.debug.WnsLog;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DesCryptor，使用设备信息作为加密密钥。
 */
public class DesCryptor extends Cryptor 
{
	Context context = null;
	
	public DesCryptor( Context c )
	{
		// Type byte 4 with a null key; the key actually used is recomputed by getKey on every
		// call.
		super((byte) 4, null );
		this.context = c;
	}
	
	public byte[] encrypt(byte[] buffer) 
	{
		if ( null == buffer ) return null;
		// The key depends on live device state, so data encrypted before the MAC or build values
		// change will not decrypt with the new key.
		return desEncrypt( buffer, this.getKey() );
	}

	public byte[] decrypt(byte[] buffer) 
	{
		if ( null == buffer ) return null;
		return desDecrypt( buffer, this.getKey() );
	}	
	
    public byte[] getKey(){ return getDeviceSecurity();}

    protected byte[] getDeviceSecurity(){
    	byte[] resu = new byte[6];
    	resu[1] = 1;
    	resu[2] = 2;
    	resu[3] = 3;
    	resu[4] = 4;
    	resu[5] = 5;
		String macAddress = this.getMacAddress();
		String mixInfo = this.getDeviceMixInfo();
		// Example: MAC "" (no Wi-Fi info) plus device "Pixel" and a manufacturer hash of 12345
		// gives "pixel12345".
		String deviceInfo = macAddress + mixInfo;
		if ( null != deviceInfo )
		{
			// getBytes uses the platform default charset; DESKeySpec reads only the first 8 bytes
			// and throws if fewer than 8 are given.
			resu = deviceInfo.getBytes();
		}
    	return resu;
    }
    
    private String getMacAddress()
    {
    	if ( null != this.context )
    	{
    		WifiManager wifi = (WifiManager)this.context.getSystemService( Context.WIFI_SERVICE );
    		if ( null != wifi )
    		{
    	        WifiInfo info = wifi.getConnectionInfo();
    	        if ( null != info )
    	        {
    	        	// getMacAddress can return null, and string concatenation then yields a "null"
    	        	// prefix in the key string.
    	        	return info.getMacAddress();
    	        }
    		}
    	}
    	return "";
    }
    
    private String getDeviceMixInfo()
    {
    	String manufacturer = Build.MANUFACTURER;
    	String name = Build.DEVICE;
    	// Only the device name is lowercased; the manufacturer contributes its String.hashCode in
    	// decimal, which may carry a minus sign.
    	String phoneInfo = name.toLowerCase() + String.valueOf(manufacturer.hashCode());
        return phoneInfo;
    }
	
    private static SecretKey getDesKey( byte[] key )
    {
    	SecretKey securekey = null;
		try
		{
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			securekey = keyFactory.generateSecret(dks);
		} catch (Exception e) {
			// A null result makes cipher.init fail in desEncrypt or desDecrypt, so the caller
			// receives null.
			WnsLog.e("DES", "GET KEY FAILED :(", e );
		}
		return securekey;
    }
    
	public static byte[] desEncrypt(byte[] datas , final byte[] theKey ) 
	{  
		byte[] byteFina = null;
		try
		{
            SecureRandom sr = SecureRandomUtils.createSecureRandom();
			// Encryption and decryption must use the same "DES" transformation string so the
			// provider picks the same mode and padding on both sides.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, getDesKey( theKey ) , sr);
			byteFina = cipher.doFinal(datas);
		}
		catch( Exception e )
		{
			WnsLog.e("DES", "CRYPT FAILED :(", e );
		}
		return byteFina;
	}

	public static byte[] desDecrypt(byte[] datas, final byte[] theKey ) 
	{  
		byte[] byteFina = null;
		try
		{
            SecureRandom sr = SecureRandomUtils.createSecureRandom();
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, getDesKey( theKey ), sr);
			// A wrong key or corrupt input makes doFinal throw; that is caught below and null is
			// returned.
			byteFina = cipher.doFinal(datas);
		}
		catch( Exception e )
		{
			WnsLog.e("DES", "DECRYPT FAILED :(", e );
		}
		return byteFina;
	}
	
}
