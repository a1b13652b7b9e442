/*
 * Creates the directory at the given path, with any missing parents, and returns it.
 */
package com.lanlavo.jinshang.utils;

import java.io.File;

public class FileUtil {
	/**
	 * 在SD卡上创建目录
	 */
	public static File creatSDDir(String dirName) {
		File dir = new File(dirName);
		dir.mkdirs();
		return dir;
	}
}
