package com.tencent.wns.session;

/**
 * Listener of the session manager, handed to the open-session statistic.
 */
public interface ISessionManagerListener {
}
