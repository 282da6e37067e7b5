/*
 * Resolves folders under the app's directory on external storage; initialize must run before
 * getLogDir.
 */
package com.melvanix.gatherlibrary.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上应用目录的管理
 */
public final class StorageUtil {
	private static String mAppDir;

	/** 设置应用在外部存储上的目录名 */
	public static void initialize(String appDir) {
		mAppDir = appDir;
	}

	/** 日志目录，不存在时创建 */
	public static File getLogDir() {
		// Without an initialize call the child name is null and File throws NullPointerException.
		File dir = new File(new File(Environment.getExternalStorageDirectory(), mAppDir), "log");
		dir.mkdirs();
		return dir;
	}
}
