/*
 * Maps an APN name to a carrier by its lower-cased prefix. forName returns the shared NONE for a
 * null or empty name, and a new instance for any other name.
 */
package com.tencent.base.os.info;

import java.util.Locale;

/**
 * A mobile access point (APN) and the carrier it belongs to.
 */
public final class AccessPoint {

	public static final AccessPoint NONE = new AccessPoint("none", ServiceProvider.NONE);

	private final String name;
	private final ServiceProvider provider;

	private AccessPoint(String name, ServiceProvider provider) {
		this.name = name;
		this.provider = provider;
	}

	public String getName() {
		return name;
	}

	public ServiceProvider getProvider() {
		return provider;
	}

	static AccessPoint forName(String apn) {
		if (apn == null || apn.length() == 0) {
			return NONE;
		}
		// Locale.US keeps lower-casing independent of the device language. For example, "CMNET"
		// becomes "cmnet" and maps to CHINA_MOBILE.
		String name = apn.toLowerCase(Locale.US);
		ServiceProvider provider = ServiceProvider.NONE;
		if (name.startsWith("cm")) {
			provider = ServiceProvider.CHINA_MOBILE;
		} else if (name.startsWith("uni") || name.startsWith("3g")) {
			provider = ServiceProvider.CHINA_UNICOM;
		} else if (name.startsWith("ct") || name.startsWith("#777")) {
			provider = ServiceProvider.CHINA_TELECOM;
		}
		// A name with no known prefix gets provider NONE, but it is still a new instance, not the
		// NONE constant.
		return new AccessPoint(name, provider);
	}

	@Override
	public String toString() {
		return name + "(" + provider.getName() + ")";
	}
}
