package com.tencent.wns.session;

import com.tencent.base.data.Convert;
import com.tencent.wns.config.ConfigManager;

import java.util.Arrays;

/**
 * Cuts the received byte stream into packets: each starts with the magic "wns\0" and the packet's
 * whole length as a 4-byte big-endian int, and is handed to the sink once all of it has arrived.
 */
public class WupBuffer {

	private static final byte[] WNS = { 'w', 'n', 's', 0 };
	/**
	 * magic, length, version, cryptor, flag, appid, uin and the ticket length.
	 */
	private static final int HEAD_LENGTH = 28;

	private final WupBufferSink mSink;
	private byte[] mBuf;
	private int mLen = 0;

	public WupBuffer(WupBufferSink sink, int bufferSize) {
		mSink = sink;
		mBuf = new byte[bufferSize];
	}

	/**
	 * Throws 526 when the stream does not start with the magic or announces a packet shorter than
	 * a header or longer than MaxPacketSize; what was buffered is dropped.
	 */
	public void append(byte[] data) throws WnsSocketExecption {
		if (mLen + data.length > mBuf.length) {
			mBuf = Arrays.copyOf(mBuf, Math.max(mBuf.length * 2, mLen + data.length));
		}
		System.arraycopy(data, 0, mBuf, mLen, data.length);
		mLen += data.length;
		while (mLen >= 8) {
			int packetLen = Convert.bytesToInt(mBuf, 4);
			long maxLen = ConfigManager.getInstance().getSetting().getLong("MaxPacketSize", 2 * 1024 * 1024);
			if (!Arrays.equals(Arrays.copyOf(mBuf, 4), WNS) || packetLen < HEAD_LENGTH || packetLen > maxLen) {
				reset();
				throw new WnsSocketExecption(526, "bad packet, length = " + packetLen);
			}
			if (mLen < packetLen) {
				return;
			}
			byte[] packet = Arrays.copyOf(mBuf, packetLen);
			mLen -= packetLen;
			System.arraycopy(mBuf, packetLen, mBuf, 0, mLen);
			mSink.OnRecvDownStream(packet);
		}
	}

	public void reset() {
		mLen = 0;
	}
}
