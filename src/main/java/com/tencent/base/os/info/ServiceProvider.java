package com.tencent.base.os.info;

/**
 * Mobile carrier, told from the access point name or from the SIM's IMSI.
 */
public enum ServiceProvider {
	CHINA_MOBILE("China Mobile"), CHINA_UNICOM("China Unicom"), CHINA_TELECOM("China Telecom"), NONE("Unknown");

	private final String name;

	ServiceProvider(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * From the mobile country and network code (MCC+MNC) that an IMSI starts with.
	 */
	static ServiceProvider fromIMSI(String imsi) {
		if (imsi == null || imsi.length() < 5) {
			return NONE;
		}
		String code = imsi.substring(0, 5);
		if ("46000".equals(code) || "46002".equals(code) || "46004".equals(code) || "46007".equals(code)
				|| "46008".equals(code)) {
			return CHINA_MOBILE;
		} else if ("46001".equals(code) || "46006".equals(code) || "46009".equals(code)) {
			return CHINA_UNICOM;
		} else if ("46003".equals(code) || "46005".equals(code) || "46011".equals(code)) {
			return CHINA_TELECOM;
		}
		return NONE;
	}
}
