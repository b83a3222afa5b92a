package com.tencent.wns.access;

import java.util.Map;
import java.util.TreeMap;

/**
 * One access record: values under numeric keys (9 uin, 10 command, 11 result code, 12 time cost,
 * 15 server ip, 16 port, 17 detail, ...).
 */
public class Statistic {

	private final Map<Integer, Object> values = new TreeMap<Integer, Object>();

	public static Statistic obtain() {
		return new Statistic();
	}

	public synchronized void setValue(int key, Object value) {
		values.put(key, value);
	}

	synchronized Object getValue(int key) {
		return values.get(key);
	}

	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Integer, Object> entry : values.entrySet()) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
