/*
 * Success callbacks for text or binary response bodies, plus the inherited error callbacks.
 */
package com.tencent.HappyRoom.utils.http;

public interface ResponseListener extends ErrorListener {
	public void onSuccess(String result, int responseCode);
	public void onSuccess(byte[] result, int responseCode);
}
