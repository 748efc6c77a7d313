/*
 * Builds the app's folders on external storage, creating each if missing, and deletes the
 * downloaded installer. getDownPath builds on getXiGuaXingPath, which builds on getSDPath.
 */
package com.zentaria.andrxiguauser.tools;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	private static String getSDPath() {
		File sdDir = null;
		// When storage is not mounted the root is empty, so later paths start at the separator.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// 判断sd卡是否存在
		if (sdCardExist) {
			// 获取跟目录
			sdDir = Environment.getExternalStorageDirectory();
		}
		// 获取不到时返回空字符串
		return sdDir != null ? sdDir.toString() : "";
	}

	public static String getXiGuaXingPath() {
		String fileString = "XiGua";// 本地目录名称
		String pathString = getSDPath() + File.separator + fileString;
		File file = new File(pathString);
		if (!file.exists()) {
			file.mkdirs();
		}
		return pathString;
	}

	/**
	 * 下载文件路径
	 */
	public static String getDownPath() {
		String downString = getXiGuaXingPath() + File.separator + "download";
		File file = new File(downString);
		if (!file.exists()) {
			file.mkdirs();
		}
		return downString;
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile() {

		String filepath = getDownPath() + File.separator + "XiGuaUser.apk";

		File file = new File(filepath);
		// Returns false when the APK is absent or the path is a directory.
		if (file.isFile() && file.exists()) {
			return file.delete();
		} else {
			return false;
		}
	}
}
