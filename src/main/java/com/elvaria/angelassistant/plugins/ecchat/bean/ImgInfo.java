/*
 * Prepares a picked image for sending: createImgInfo reads the source's size, decodes a
 * power-of-two downsampled bitmap whose longer side is at most MAX_SIDE, writes it as JPEG into
 * the image folder and returns an ImgInfo holding only the new file name.
 */
package com.elvaria.angelassistant.plugins.ecchat.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvaria.angelassistant.plugins.ecchat.utils.FileAccessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * 待发送的图片：原图压缩后存入图片目录
 */
public class ImgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 最长边 */
	private static final int MAX_SIDE = 960;

	/** 图片目录下的文件名 */
	private String bigImgPath;

	public String getBigImgPath() {
		return bigImgPath;
	}

	/**
	 * 把图片压缩到图片目录，失败时返回 null
	 */
	public static ImgInfo createImgInfo(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		// Bounds of 0 or less mean the file could not be read as an image.
		if (side <= 0) {
			return null;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// E.g. a 4000 px longer side: 4000, 2000 and 1000 are all above 960, and 500 is not, so
		// inSampleSize ends at 8.
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return null;
		}
		// The name is the current time in milliseconds plus ".jpg".
		String fileName = System.currentTimeMillis() + ".jpg";
		File dir = new File(FileAccessor.getImagePathName());
		// The result is ignored; an existing folder is fine, and a failed create shows up as the
		// open below failing, which returns null.
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			// JPEG at quality 80 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on both paths, so the bitmap is freed even when writing fails.
			bitmap.recycle();
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
		ImgInfo info = new ImgInfo();
		info.bigImgPath = fileName;
		return info;
	}
}
