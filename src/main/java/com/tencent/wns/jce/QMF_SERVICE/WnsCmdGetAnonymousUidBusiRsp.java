/*
 * Response struct with an anonymous id string, a nested WnsCmdLoginRsp under tag 1 and extra bytes
 * under tag 2. Each field is written only when it is non-null and is read as optional. readFrom
 * creates the static templates cache_secret_key and cache_extra once, shared across all instances,
 * so the stream knows which struct type and which array type to decode for tags 1 and 2.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdGetAnonymousUidBusiRsp extends JceStruct {

	public String anonymousId = "";

	public WnsCmdLoginRsp secret_key = null;

	public byte[] extra = null;

	public WnsCmdGetAnonymousUidBusiRsp() {
	}

	public WnsCmdGetAnonymousUidBusiRsp(String anonymousId, WnsCmdLoginRsp secret_key, byte[] extra) {
		this.anonymousId = anonymousId;
		this.secret_key = secret_key;
		this.extra = extra;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != anonymousId) {
			_os.write(anonymousId, 0);
		}
		if (null != secret_key) {
			_os.write(secret_key, 1);
		}
		if (null != extra) {
			_os.write(extra, 2);
		}
	}

	static WnsCmdLoginRsp cache_secret_key;

	static byte[] cache_extra;

	@Override
	public void readFrom(JceInputStream _is) {
		anonymousId = _is.readString(0, false);
		if (cache_secret_key == null) {
			cache_secret_key = new WnsCmdLoginRsp();
		}
		secret_key = (WnsCmdLoginRsp) _is.read(cache_secret_key, 1, false);
		if (cache_extra == null) {
			cache_extra = new byte[1];
			cache_extra[0] = 0;
		}

		extra = (byte[]) _is.read(cache_extra, 2, false);
	}
}
