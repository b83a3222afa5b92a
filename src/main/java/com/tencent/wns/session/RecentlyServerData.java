/*
 * Holds two server profiles and a time as plain mutable values with no checks;
 * RecentlyServerDataBase turns them into one JSON entry and back.
 */
package com.tencent.wns.session;

/**
 * The servers that last worked on one network, and when they were saved.
 */
public class RecentlyServerData {

	private ServerProfile mRecentlyTcpServerProfile;
	private ServerProfile mRecentlyHttpServerProfile;
	/**
	 * Stays 0 until set, and a stored entry without "time" also reads back as 0.
	 */
	private long mTimeStamp;

	public ServerProfile getRecentlyTcpServerProfile() {
		return mRecentlyTcpServerProfile;
	}

	public void setRecentlyTcpServerProfile(ServerProfile sp) {
		mRecentlyTcpServerProfile = sp;
	}

	public ServerProfile getRecentlyHttpServerProfile() {
		return mRecentlyHttpServerProfile;
	}

	public void setRecentlyHttpServerProfile(ServerProfile sp) {
		mRecentlyHttpServerProfile = sp;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		mTimeStamp = timeStamp;
	}
}
