/*
 * Request struct with a client key and extra data as byte arrays plus a one-byte keyfail value,
 * encoded under tags 0, 1 and 2. writeTo skips a null array but always writes keyfail. readFrom
 * lazily builds the static one-byte cache_ arrays, shared by every instance, as templates that
 * tell the stream to decode those tags as byte arrays.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdGetAnonymousUidBusiReq extends JceStruct {

	public byte[] public_clientkey = null;

	public byte[] extra = null;

	public byte keyfail = 0;

	public WnsCmdGetAnonymousUidBusiReq() {
	}

	public WnsCmdGetAnonymousUidBusiReq(byte[] public_clientkey, byte[] extra, byte keyfail) {
		this.public_clientkey = public_clientkey;
		this.extra = extra;
		this.keyfail = keyfail;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != public_clientkey) {
			_os.write(public_clientkey, 0);
		}
		if (null != extra) {
			_os.write(extra, 1);
		}
		_os.write(keyfail, 2);
	}

	static byte[] cache_public_clientkey;

	static byte[] cache_extra;

	@Override
	public void readFrom(JceInputStream _is) {

		if (cache_public_clientkey == null) {
			cache_public_clientkey = new byte[1];
			cache_public_clientkey[0] = 0;
		}

		public_clientkey = (byte[]) _is.read(cache_public_clientkey, 0, false);
		if (cache_extra == null) {
			cache_extra = new byte[1];
			cache_extra[0] = 0;
		}

		extra = (byte[]) _is.read(cache_extra, 1, false);
		keyfail = _is.read(keyfail, 2, false);
	}
}
