package com.tencent.wns.session;

/**
 * The received byte stream is not a stream of packets; errCode is the socket status to report.
 */
public class WnsSocketExecption extends Exception {

	public int errCode;

	public WnsSocketExecption(int errCode, String msg) {
		super(msg);
		this.errCode = errCode;
	}
}
