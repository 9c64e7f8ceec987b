/*
 * Lists the entry names of a zip archive using java.util.zip.ZipFile and closes the file
 * afterwards. Any exception while opening or reading is logged and stops the scan. The caller then
 * gets the names read so far, or an empty list, and never null.
 */
package com.elvaria.angelassistant.plugins.libtest.utils;

import com.elvaria.angelassistant.utils.LogUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 题库资源包（zip）
 */
public class UnzipFile {

	/**
	 * 读取资源包中的文件列表（加密的包由 ZipFileWithPassword 解压）
	 * @return 包中的文件名，读取失败时为空列表
	 */
	public static List<String> upZipFile(String zipPath) {
		List<String> names = new ArrayList<String>();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipPath);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				names.add(entries.nextElement().getName());
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		} finally {
			try {
				if (zipFile != null) zipFile.close();
			} catch (Exception e) {
			}
		}
		return names;
	}
}
