/*
 * Exposes the active network's type through Device.Network.getType, which defers to
 * NetworkDash.getType.
 */
package com.tencent.base.os;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkType;

/**
 * Facts about the device.
 */
public final class Device {

	public static final class Network {
		public static NetworkType getType() {
			return NetworkDash.getType();
		}
	}
}
