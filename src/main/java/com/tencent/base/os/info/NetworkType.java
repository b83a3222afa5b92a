package com.tencent.base.os.info;

/**
 * Kind of the active network.
 */
public enum NetworkType {
	NONE, WIFI, MOBILE, ETHERNET, OTHERS
}
