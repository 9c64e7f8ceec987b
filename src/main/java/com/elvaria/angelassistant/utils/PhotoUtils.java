/*
 * Reads a photo's EXIF rotation, rotates a bitmap by that angle, and writes a bitmap to a file as
 * JPEG. Failures are logged, not thrown.
 */
package com.elvaria.angelassistant.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照图片的方向与保存
 */
public class PhotoUtils {

	/**
	 * 照片 Exif 中记录的旋转角度, 读不到时为 0
	 */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to degrees. Mirrored or other orientations give
			// 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			LogUtil.e("PhotoUtils", e.getMessage(), e);
			return 0;
		}
	}

	/**
	 * 按角度旋转; bitmap 为 null 时返回 null
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Makes a filtered, rotated copy; for 90 or 270 degrees the width and height swap.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// The source is recycled only when a new bitmap came back, so from here on callers must
		// use the returned one.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * 以 JPEG 保存到 path
	 */
	public static void savePhotoToSDCard(Bitmap bitmap, String path) {
		File file = new File(path);
		// Creates any missing parent directories; the result is not checked.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// 100 is the least lossy JPEG quality. The finally block closes the stream even if
				// compress throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtil.e("PhotoUtils", e.getMessage(), e);
		}
	}
}
