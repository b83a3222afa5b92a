/*
 * Fetches an account's credentials from another installed app's exported service over Android IPC.
 * MobileQQSyncHelper runs on a pool thread and calls syncAccount, which binds to the first
 * exported service whose metadata SERVICE_ID matches. onServiceConnected then sends a sync
 * request, and actionListener parses the reply string into a MobileQQAccount, hands it to the
 * helper and unbinds. The helper thread waits IPC_TIMEOUT after a successful bind, unbinds, then
 * reports whatever reply arrived through volatile fields, even if it came early.
 */
package com.tencent.wns.wtlogin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.qq.taf.jce.HexUtil;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseService;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class MobileQQSync
{
	public static final String TAG = "MSFAccount";
	/**
	 * A 30-second wait on the helper thread, longer than the 20-second request timeout set in
	 * requestAccount.
	 */
	public static final long IPC_TIMEOUT = 30000; 
    public static final String MOBILEQQ_SERVICE_ID = "mobileqq.service";
    public static final String SERVICE_ID = "SERVICE_ID";
    public static final String CMD_SYNC_SYNCUSER = "cmd_sync_syncuser";
    
    public static final String SYNC_SERVICE_NAME = "com.tencent.qphone.base.subservice";
	
	public static class MobileQQAccount 
	{
		public String uin;
		public byte[] A2;
		public byte[] A2Key;
		public byte[] D2;
		
		public String msfAccountString;
		
		public MobileQQAccount( String inString )
		{
			this.parseFromString( inString );
		}
		
		/**
		 * Deep-copies every array and string; a null dup leaves all fields null.
		 */
		public MobileQQAccount( MobileQQAccount dup )
		{
			if ( null != dup )
			{
				if ( null != dup.A2 )
				{
					A2 = dup.A2.clone();
				}
				if ( null != dup.A2Key )
				{
					A2Key = dup.A2Key.clone();
				}
				if ( null != dup.D2 )
				{
					D2 = dup.D2.clone();
				}
				if ( null != dup.uin )
				{
					uin = new String( dup.uin );
				}
				if ( null != dup.msfAccountString )
				{
					msfAccountString = new String( dup.msfAccountString );
				}
			}
		}
		
		public void parseFromString( String inString )
		{
			// format: uin=...,A2=HEX,key=HEX,D2=HEX
			this.msfAccountString = "";
			// Null or empty input leaves msfAccountString as "" and every other field null.
			if ( null == inString || inString.length() < 1 )
			{
				return;
			}
			
			this.msfAccountString = inString;
			
			// Example: "uin=10001,A2=0A0B,key=FF,D2=01" gives uin "10001", A2 {0x0A,0x0B}, A2Key
			// {0xFF} and D2 {0x01}. Unknown parts are ignored, and a repeated prefix keeps its
			// last value.
			String[] parts = inString.split(",");
			if ( null != parts )
			{
				for ( String part : parts )
				{
					if ( part.startsWith("uin=") )
					{
						this.uin = part.substring( 4 );
					}
					else if ( part.startsWith("A2=") )
					{
						this.A2 = HexUtil.hexStr2Bytes( part.substring( 3 ) );
					}
					else if ( part.startsWith("key=") )
					{
						this.A2Key = HexUtil.hexStr2Bytes( part.substring( 4 ) );
					}
					else if ( part.startsWith("D2=") )
					{
						this.D2 = HexUtil.hexStr2Bytes( part.substring( 3 ) );
					}
				}
			}
		}
	}
	
	public interface OnSyncAccountCompleteListener
	{
		public abstract void onSyncAccountComplete( MobileQQAccount msfAccount , String extraInfo );
	}
	
	public static class MobileQQSyncHelper 
		implements Runnable, OnSyncAccountCompleteListener
	{
		public Context context;
		public int appId;
		public String userAccount;
		public OnSyncAccountCompleteListener callback;
		/**
		 * volatile because these fields are written from the IPC reply callback and read on the
		 * pool thread in run.
		 */
		public volatile MobileQQAccount msfAccount = null;
		public volatile String versionInfo = "";
		public volatile int count = 0;
		
		public void sync( final Context c , final int appId , final String qq , final OnSyncAccountCompleteListener callback )
		{
			this.context = c;
			this.appId = appId;
			this.userAccount = qq;
			this.callback = callback;
			// Returns at once; the result arrives only through the callback, after the wait in
			// run.
			WnsThreadPool.getInstance().execute( this );
		}

		@Override
		public void run() 
		{
			MobileQQSync sync = new MobileQQSync();
			// Passes itself as the handler, so the reply lands in msfAccount and versionInfo.
			boolean isok = sync.syncAccount( context , appId , userAccount , this );
			if ( isok )
			{
				// wait for the service to answer
				try {
					// A fixed wait that an early reply does not cut short; an interrupt ends it
					// and reporting continues.
					Thread.sleep( IPC_TIMEOUT );
				} catch (InterruptedException e) {
				}
				// actionListener may already have unbound; disconnect swallows the exception from
				// a second unbind.
				sync.disconnect();
			}
			
			// Example: after a good reply, extraInfo is "[true][uin=...]"; if binding failed, it
			// is "[NO DATA]".
			String accountInfo = (null == msfAccount ? "NO DATA" : msfAccount.msfAccountString);
			if ( null != callback )
			{
				callback.onSyncAccountComplete(
						msfAccount, 
						this.versionInfo + "[" + accountInfo + "]"
						);
			}
		}

		@Override
		public void onSyncAccountComplete(MobileQQAccount inAccount,String debugInfo) 
		{
			this.versionInfo = debugInfo;
			if ( null != inAccount )
			{
				// Keeps its own deep copy rather than the instance built in actionListener.
				this.msfAccount = new MobileQQAccount( inAccount );
			}
		}
		
	}

	/**
	 * Starts at a clock-seeded random value below 100000 and is shared by all instances, so
	 * sequence numbers are unlikely to repeat across runs.
	 */
	private static final AtomicInteger SEQUENCE_PRODUCER =
	    new AtomicInteger(new Random(System.currentTimeMillis())
	            .nextInt(100000));
	
	public Context theContext = null;
	public IBaseService theBaseService = null;
	public String theUIN = null;
	public int theAppId = 0;
	public OnSyncAccountCompleteListener resultHandler = null;
	public String versionInfo = "";
	
	
    public ServiceConnection serviceConnection = new ServiceConnection() 
    {
    	// call back when service is bound
        public void onServiceConnected(ComponentName component, IBinder binder) 
        {
            // get the remote service reference and request the account
        	theBaseService = IBaseService.Stub.asInterface(binder);
        	// Uses the UIN and app id stored by syncAccount, so syncAccount must run first.
        	requestAccount( theAppId , theUIN );
        }
    	// call back when service is gone
        public void onServiceDisconnected(ComponentName component){}
    };
    
    public BaseActionListener actionListener = new BaseActionListener() 
    {
    	public void onActionResult(FromServiceMsg msg) 
    		throws RemoteException 
    	{
    		try
    		{
    			boolean balSuccess = false;
    			MobileQQAccount account = null;
    			try
    			{
    				// read the account data returned by the service
    				if (msg.isSuccess()) 
    				{
    					// The payload is stored as an attribute keyed by the reply's own service
    					// command.
    					String accountStr = 
    						(String)msg.getAttribute(msg.getServiceCmd());
    					account = new MobileQQAccount( accountStr );
    					balSuccess = true;
    				}
    			}
    			catch( Exception e ){
    				// A failed cast or parse leaves account null and reports "[false]".
    				balSuccess = false;
    			}
    			finally
    			{
    				// pass this to the handler
    				if ( null != resultHandler )
    				{
    					// Called for every reply, whether it succeeded or not.
    					resultHandler.onSyncAccountComplete(
    							account, 
    							versionInfo + "[" + balSuccess + "]"
    							);
    				}
    			}
    		}
    		finally{
    			try{
    				disconnect();
    			}
    			catch( Exception e )
    			{
    			}
    		}
    	}
    };
    
    public boolean syncAccount( Context c, int theAppId , String theUIN , OnSyncAccountCompleteListener handler )
    {
    	this.theContext = c;
    	this.theUIN = theUIN;
    	this.theAppId = theAppId;
    	this.resultHandler = handler;
		// connect to service
		return connectToService(c);
    }
    
    public boolean connectToService( Context c )
    { 
	    Intent searchIntent = new Intent( SYNC_SERVICE_NAME );
	    Intent service = null;
	    // Relies on theContext set by syncAccount; GET_META_DATA fills srvInfo.metaData for the
	    // check below.
	    List<ResolveInfo> services = theContext.getPackageManager().queryIntentServices(searchIntent, PackageManager.GET_META_DATA);
	    for (ResolveInfo info : services){
	        ServiceInfo srvInfo = info.serviceInfo;
	        Bundle metaData = srvInfo.metaData;
	    	// Skips services that are not exported or have no metadata; the first match wins.
	    	if (!srvInfo.exported || metaData == null)
	    		continue;
	    	if (MOBILEQQ_SERVICE_ID.equals(metaData.getString(SERVICE_ID))){
	    		service = new Intent();
	    		service.setComponent(new ComponentName(srvInfo.packageName,
	    		                srvInfo.name));
	    		break;
	    	}
	    }
	    if (service == null)
	    	return false;
	    // true means binding has started, not that a request was sent or answered.
	    return theContext.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    public void requestAccount(int inAppId , String theUIN )
    {
    	// safety: we need a qq to request for service
    	if ( null == theUIN || null == theBaseService ) { disconnect(); return; }
		// request account data
		ToServiceMsg msg = new ToServiceMsg(MOBILEQQ_SERVICE_ID, theUIN, CMD_SYNC_SYNCUSER);
		// set up the request
		msg.setAppId( this.theAppId );
		msg.extraData.putString("action", "sync");
		msg.actionListener = actionListener;
		msg.setRequestSsoSeq(SEQUENCE_PRODUCER.incrementAndGet());
		// A 20-second request timeout that falls inside the helper's 30-second wait.
		msg.setTimeout( 20000 );
		
		try 
		{
			theBaseService.sendToServiceMsg(msg);
		} 
		catch (Throwable e) 
		{
			// If the send fails, actionListener never runs, so the handler gets no reply.
			disconnect();
		}
    }
    
	public void disconnect()
	{
		try
		{
			// unbindService throws when the connection is not bound; the exception is swallowed so
			// repeated calls are tolerated.
			theContext.unbindService( serviceConnection );
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Builds "versionName_versionCode_packageName", for example "2.1_210_com.example.app"; returns
	 * "" on a null package or a failed lookup.
	 */
	public String getVersionInfo( Context c , String inPackage )
	{
		if ( null == inPackage ) return "";
		String verInfo = "";
		try 
		{
			PackageInfo pi = c.getPackageManager().getPackageInfo( inPackage , 0 );
			String versionName = pi.versionName;
			int versionCode = pi.versionCode;
			String pkgName = pi.packageName;
			verInfo = versionName + "_" + versionCode + "_" + pkgName;
		}
		catch (Exception e){}
		return verInfo;
	}
}
