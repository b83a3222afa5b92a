/*
 * Runs the same DES encrypt and decrypt path as the device-based variant, but the key is a random
 * number kept in private preferences, followed by the uin. The random value is created on first
 * use and reused afterwards, so the key stays stable across launches until preferences are
 * cleared. Without a context, the uin alone or a constant string is used.
 */
package com.tencent.wns.util.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.base.util.SecureRandomUtils;
import com.tencent.wns.debug.WnsLog;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DesCryptor，使用本地保存的随机串与uin组合作为Key
 */
public class DesCryptorV9 extends Cryptor 
{
	Context context = null;
	/**
	 * The constructor always overwrites this default, possibly with null, which getDeviceSecurity
	 * handles.
	 */
	String uin = "10000";

	public DesCryptorV9( Context c , String uin ) {
		super((byte) 4, null );
		this.context = c;
		this.uin = uin;
	}


	@Override
	public byte[] encrypt(byte[] buffer)
	{
		if ( null == buffer ) return null;
		return desEncrypt( buffer, this.getKey() );
	}

	@Override
	public byte[] decrypt(byte[] buffer)
	{
		if ( null == buffer ) return null;
		return desDecrypt( buffer, this.getKey() );
	}	

	public byte[] getKey(){ return getDeviceSecurity();}

	protected byte[] getDeviceSecurity(){
		if ( this.context != null ) {
			SharedPreferences config = context.getSharedPreferences( "wns.config.start" , Context.MODE_PRIVATE );
			if ( config != null )
			{
				// Holds the random long as a decimal string; an empty value means it has not been
				// created yet.
				String GUID = config.getString( "config.hashtime", "" );
				if ( TextUtils.isEmpty(GUID) ) {
					long rand = new SecureRandom().nextLong();
					GUID = String.valueOf( rand );
					SharedPreferences.Editor editor = config.edit();
					editor.putString("config.hashtime", GUID);
					// commit writes synchronously, so the value is saved before it becomes part of
					// a key.
					editor.commit();
				}
				// Example: stored "12345678901" plus uin "10001" gives bytes of
				// "1234567890110001"; DESKeySpec keeps only the first 8, so a random value of 8 or
				// more characters fills the key alone.
				return ( GUID + this.uin ).getBytes();
			}
		}
		// Example: the default uin "10000" is only 5 bytes, so DESKeySpec rejects it and encrypt
		// and decrypt return null.
		return uin != null ? uin.getBytes() : "HASHASHASHASH".getBytes();
	}

	/**
	 * synchronized on the class, so key building is serialized across threads.
	 */
	private static synchronized SecretKey getDesKey( byte[] key )
	{
		SecretKey securekey = null;
		try
		{
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			securekey = keyFactory.generateSecret(dks);
		} catch (Exception e) {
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
			byteFina = cipher.doFinal(datas);
		}
		catch( Exception e )
		{
			WnsLog.e("DES", "DECRYPT FAILED :(", e );
		}
		return byteFina;
	}

}
