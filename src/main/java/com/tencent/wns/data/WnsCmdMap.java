/*
 * Translates wns command names between their long form and a short "$A.." code through one fixed
 * map, held in a lazily created singleton. The enable flag is only stored and returned here;
 * neither lookup checks it.
 */
package com.tencent.wns.data;

import java.util.HashMap;
import java.util.Map;

public class WnsCmdMap {
	
	private static WnsCmdMap mWnsCmdMap = null;	
	
	/**
	 * Short codes are unique, so getLongCommand's reverse scan finds at most one match.
	 */
	Map<String, String> WnsCmd = new HashMap<String, String>(); //Long command -> short command
	
	private boolean mEnable = false;
	
	private WnsCmdMap() {		
		if (WnsCmd != null) {
			WnsCmd.put("wns.login", "$A1"); //0
	    	WnsCmd.put("wns.deviceReport", "$A2"); //1
	    	WnsCmd.put("wns.logoff", "$A3"); //2
	    	WnsCmd.put("wns.deviceCut", "$A4"); //3
	    	WnsCmd.put("wns.heartbeat", "$A5"); //4
	    	WnsCmd.put("wns.serverlist", "$A7"); //5
	    	WnsCmd.put("wns.speed4test", "$A8"); //6
	    	WnsCmd.put("wns.push.register", "$A9"); //7
	    	WnsCmd.put("wns.pushrsp", "$AA"); //8
	    	WnsCmd.put("wns.logupload", "$AB"); //9
	    	WnsCmd.put("wns.logcontrol", "$AC"); //10
	    	WnsCmd.put("wns.forceReportLog", "$AD"); //11
	    	WnsCmd.put("wns.getconfig", "$AE"); //12
		}
	}
	
	/**
	 * Synchronized so concurrent first calls build only one instance.
	 */
	public synchronized static WnsCmdMap instance() {
		if(mWnsCmdMap == null) {
			mWnsCmdMap = new WnsCmdMap();
		}
		return mWnsCmdMap;
	}
	
	public String getShortCommand(String commandId) {
		String cid = commandId;
		// Unmapped or null input comes back unchanged, e.g. "wns.heartbeat" gives "$A5" and "foo"
		// gives "foo".
		if(WnsCmd != null && commandId != null) {
			String t = WnsCmd.get(commandId);
			if(t != null) {
				cid = t;
			}
		}
		return cid;
	}	
	
	public String getLongCommand(String commandId) {
		String cid = commandId;
		if(WnsCmd != null) {
			// A value that is already a long key is returned as is; otherwise the scan compares
			// ignoring case, so "$a5" gives "wns.heartbeat", and a value with no match is returned
			// unchanged.
			if(!WnsCmd.containsKey(commandId)) {
				// reverse lookup: find the long command whose short form matches
				for (Map.Entry<String, String> entry : WnsCmd.entrySet()) {
					String t = entry.getValue();
					if(t != null && t.equalsIgnoreCase(commandId)) {
						if (entry.getKey() != null) {
							cid = entry.getKey();
						}
						break;
					}
				}
			}
		}
		return cid;
	}
	
	public void setEnableShortCommand(boolean enable) {
		this.mEnable = enable;
	}
	
	public boolean enableShortCommand() {
		return this.mEnable;
	}
}
