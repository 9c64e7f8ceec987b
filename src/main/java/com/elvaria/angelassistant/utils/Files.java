/*
 * Holds the app's directory paths on external storage and creates those directories.
 */
package com.elvaria.angelassistant.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用在 SD 卡上的目录
 */
public class Files {
	// SD 卡根目录
	public static String SdcardPath = Environment.getExternalStorageDirectory().getPath();
	// 图片目录, 相对 SD 卡根目录
	public static String ImagePath = "/AngelAssistant/images/";
	// 题库目录, 相对 SD 卡根目录
	public static String StorageLibPath = "/AngelAssistant/library/";

	/**
	 * 创建应用的目录
	 */
	public static void mkdir(Context context) {
		// Each full path is the storage root plus a relative part, for example root +
		// "/AngelAssistant/images/".
		mkdir(context, SdcardPath + ImagePath);
		mkdir(context, SdcardPath + StorageLibPath);
	}

	public static void mkdir(Context context, String path) {
		File dir = new File(path);
		// An existing directory is left alone. A failed creation is only logged, never thrown.
		if (!dir.exists() && !dir.mkdirs()) {
			LogUtil.e("Files", "mkdir failed: " + path);
		}
	}
}
