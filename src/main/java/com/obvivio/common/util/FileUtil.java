package com.obvivio.common.util;

import java.io.File;
import java.nio.file.Files;

/**
 * File system helpers.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * Deletes a directory with everything in it. A plain file is deleted as well.
	 *
	 * @return true when the directory no longer exists afterwards
	 */
	public static boolean removeDirectory(File directory) {
		if (directory == null) {
			return false;
		}
		if (!directory.exists()) {
			return true;
		}
		File[] children = directory.listFiles();
		if (children != null) {
			for (File child : children) {
				// A link is removed itself, never followed
				if (child.isDirectory() && !Files.isSymbolicLink(child.toPath())) {
					removeDirectory(child);
				} else {
					child.delete();
				}
			}
		}
		return directory.delete() || !directory.exists();
	}
}
