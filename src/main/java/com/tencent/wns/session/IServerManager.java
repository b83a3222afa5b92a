package com.tencent.wns.session;

/**
 * Chooses the servers that sessions are opened to, and keeps the one that worked.
 */
public abstract class IServerManager {

	/**
	 * The servers to try first.
	 */
	public abstract ServerProfile[] reset(boolean backGround);

	public abstract boolean isNeedReset();

	/**
	 * The servers to try after failed one failed for failReason; null when none is left.
	 */
	public abstract ServerProfile[] getNext(ServerProfile failed, int failReason);

	public abstract boolean save(ServerProfile sp);
}
