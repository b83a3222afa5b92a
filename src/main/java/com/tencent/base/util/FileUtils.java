package com.tencent.base.util;

import java.io.File;

public final class FileUtils {

	/**
	 * Deletes a file, or a folder with everything in it. A null file is ignored.
	 */
	public static void deleteFile(File file) {
		if (file == null) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
