/*
 * Downloads a package archive over HTTP on a new thread into the library folder under the SD card
 * path. download opens the connection, requires status 200, names the file with getFileName and
 * streams the body to disk. It then posts a DloadResult holding the saved file through a
 * main-looper Handler, so the listener runs on the UI thread. A non-200 status or any exception
 * goes through onFailure with tag true instead.
 */
package com.elvaria.angelassistant.plugins.libtest.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvaria.angelassistant.listener.OnHttpDloadCompleteListener;
import com.elvaria.angelassistant.utils.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载题库资源包（zip）到题库目录，结果在主线程回调
 */
public class FileDownload {

	private Context context = null;
	/**
	 * Bound to the main looper so callbacks from the worker thread run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public FileDownload(Context context) {
		this.context = context;
	}

	/**
	 * 下载结果
	 */
	public static class DloadResult {
		private File dloadFile;

		public DloadResult(File dloadFile) {
			this.dloadFile = dloadFile;
		}

		public File getDloadFile() {
			return dloadFile;
		}
	}

	public void download(final String url, final OnHttpDloadCompleteListener<DloadResult> listener) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					// Only status 200 counts as success. For example, 404 is reported as a failure
					// with the code in its message.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						onFailure(listener, "服务器返回 " + conn.getResponseCode(), true);
						return;
					}
					String dir = Files.SdcardPath + Files.StorageLibPath;
					Files.mkdir(context, dir);
					File file = new File(dir, getFileName(url, conn.getHeaderField("Content-Disposition")));
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						// Both streams are closed even when a read or write throws. The exception
						// then reaches the outer catch and is reported as a failure.
						out.close();
						in.close();
					}
					final DloadResult result = new DloadResult(file);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onDloadSuccess(result);
						}
					});
				} catch (Exception e) {
					onFailure(listener, e.getMessage(), true);
				} finally {
					// Runs after success and after failure, so the connection is released in both
					// cases.
					if (conn != null) conn.disconnect();
				}
			}
		}.start();
	}

	private void onFailure(final OnHttpDloadCompleteListener<DloadResult> listener, final String error, final boolean tag) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDloadFailure(error, tag);
			}
		});
	}

	/**
	 * 文件名取自 Content-Disposition，其次取地址的最后一段，保存为 .zip
	 */
	private static String getFileName(String url, String disposition) {
		String name = null;
		// Example: the header attachment; filename="a/b.zip" has its quotes removed and everything
		// up to the last slash or backslash cut, leaving b.zip.
		if (!TextUtils.isEmpty(disposition) && disposition.contains("filename=")) {
			name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
			name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		} else {
			// Without the header, the query string is dropped and the last path segment is used,
			// so ".../pkg/x.zip?t=1" gives x.zip.
			String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
			name = path.substring(path.lastIndexOf('/') + 1);
		}
		// An empty name, or one not ending in .zip, is replaced with package followed by the
		// current milliseconds and .zip.
		if (TextUtils.isEmpty(name) || !name.endsWith(".zip")) {
			name = "package" + System.currentTimeMillis() + ".zip";
		}
		return name;
	}
}
