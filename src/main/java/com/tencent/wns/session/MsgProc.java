package com.tencent.wns.session;

/**
 * Handles the messages posted to a connection, on the connection's thread.
 */
public interface MsgProc {

	void OnMsgProc(int uMsg, Object lParam, int wParam);
}
