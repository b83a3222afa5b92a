package com.tencent.wns.session;

/**
 * Receives the whole packets that a WupBuffer cuts from the byte stream.
 */
public interface WupBufferSink {

	boolean OnRecvDownStream(byte[] pcBuf);

	boolean OnRecvTlv(boolean bCompressFlag, boolean bhasnext, int uncompresslen, byte[] pcBuf);

	boolean OnAddTimeOut(int seqNo);
}
