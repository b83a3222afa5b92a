/*
 * Error callbacks for requests, with or without an HTTP status code.
 */
package com.tencent.HappyRoom.utils.http;

public interface ErrorListener {
	public void onError(Exception e);

	public void onError(Exception e, int status);
}
