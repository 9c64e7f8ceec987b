/*
 * Resolves and creates the chat image and voice directories. The root is external storage when it
 * is mounted, otherwise the app files directory.
 */
package com.elvaria.angelassistant.plugins.ecchat.utils;

import android.os.Environment;

import com.elvaria.angelassistant.app.AppContext;

import java.io.File;

/**
 * 聊天图片和语音文件的存放目录: 有存储卡时在存储卡的 witcure 目录下, 否则在应用的文件目录下
 */
public class FileAccessor {

	public static String getImagePathName() {
		return getDirectory("witcure/image");
	}

	public static String getVoicePathName() {
		return getDirectory("witcure/voice");
	}

	/**
	 * 目录不存在时先创建, 创建失败返回 null
	 */
	private static String getDirectory(String name) {
		// The storage state is checked on every call, so the root can change between calls.
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : AppContext.appContext.getFilesDir();
		File dir = new File(root, name);
		// Creating the directory can fail, for example when storage is not writable. Callers then
		// get null and must handle it.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}
}
