/*
 * Base for runnable requests; holds the charset used to decode text responses, UTF-8 by default.
 */
package com.tencent.HappyRoom.utils.http;

public abstract class BaseRequest implements Runnable{
	protected String charset = "UTF-8";
}
