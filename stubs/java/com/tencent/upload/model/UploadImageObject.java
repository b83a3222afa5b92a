// Stand-in for the upload SDK class com.tencent.upload.model.UploadImageObject; not the SDK.
// A local picture to upload.
package com.tencent.upload.model;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UploadImageObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String mFilePath;

	public UploadImageObject(String filePath) {
		mFilePath = filePath;
	}

	public String getFilePath() {
		return mFilePath;
	}

	/**
	 * The MD5 of the file's bytes in lower-case hex, or null when the file cannot be read.
	 */
	public String getFileMd5() {
		try (InputStream in = new FileInputStream(mFilePath)) {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				md5.update(buffer, 0, n);
			}
			return String.format("%032x", new BigInteger(1, md5.digest()));
		} catch (IOException | NoSuchAlgorithmException e) {
			return null;
		}
	}
}
