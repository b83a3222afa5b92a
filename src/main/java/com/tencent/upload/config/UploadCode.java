/*
 * Defines upload result codes and maps each to a user-facing message; SUCCESS gives an empty
 * string and any unlisted code a generic failure text.
 */
package com.tencent.upload.config;

public class UploadCode {

	public static final int SUCCESS = 0;

	public static final int ERR_FILE_NOT_EXIST = 1700;
	public static final int ERR_LOGIN_STATUS_EMPTY = 1702;
	public static final int ERR_LOGIN_UIN_ILLEGAL = 1703;
	public static final int ERR_UPLOAD_RESULT_ILLEGAL = 1704;
	public static final int ERR_NO_LOGIN = 1705;

	public static String getMessage(int error) {
		String message;
		switch (error) {
			case SUCCESS:
				return "";
			case ERR_FILE_NOT_EXIST:
				message = "文件不存在，请检查文件";
				break;
			case ERR_NO_LOGIN:
				message = "登录未完成，请稍后重试";
				break;				
			// Both login-state errors share one message; 1701 is not defined and falls to the
			// default.
			case ERR_LOGIN_STATUS_EMPTY:
			case ERR_LOGIN_UIN_ILLEGAL:
				message = "登录态异常，请重新登录后重试";
				break;
			case ERR_UPLOAD_RESULT_ILLEGAL:
				message = "上传返回结果失败";
				break;
			default:
				message = "上传失败";
				break;
		}
		return message;
	}
}
