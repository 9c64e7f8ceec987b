/*
 * Static helpers for chat content: file extensions, the duration of an AMR-NB voice file worked
 * out by walking its frames, a text length in which CJK characters weigh twice as much as other
 * characters, and image decoding downsampled to the screen size. The methods share no state apart
 * from the constant frame-size table.
 */
package com.elvaria.angelassistant.plugins.ecchat.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 聊天用的文件, 文字和图片工具
 */
public class DemoUtils {

	/** AMR-NB 各帧类型 (帧头的第 3~6 位) 的帧长, 含帧头字节 */
	private static final int[] AMR_FRAME_SIZES = { 13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1,
			1, 1, 1 };

	/**
	 * 文件扩展名 (不含点), 没有扩展名时返回 ""
	 */
	public static String getExtensionName(String fileName) {
		if (fileName == null) {
			return "";
		}
		// Takes the last dot, so "a.tar.gz" gives "gz". A trailing dot, as in "name.", and a name
		// with no dot both give "".
		int dot = fileName.lastIndexOf('.');
		return dot >= 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : "";
	}

	/**
	 * AMR 语音文件的时长 (秒, 不足一秒按一秒), 每帧 20 毫秒; 文件读不了时返回 0
	 */
	public static int calculateVoiceTime(String amrPath) {
		int frames = 0;
		InputStream in = null;
		try {
			in = new FileInputStream(amrPath);
			// 跳过文件头 "#!AMR\n"
			if (in.skip(6) < 6) {
				// A file shorter than the 6-byte header counts as empty.
				return 0;
			}
			int header;
			while ((header = in.read()) != -1) {
				frames++;
				// Bits 3 to 6 of the header byte pick the frame type. The table size includes the
				// header byte that was already read, so one is subtracted. For example, header
				// 0x3C gives type 7, a size of 32, and a skip of 31.
				int rest = AMR_FRAME_SIZES[(header >> 3) & 0x0f] - 1;
				// A truncated last frame ends the loop, but it has already been counted.
				if (rest > 0 && in.skip(rest) < rest) {
					break;
				}
			}
		} catch (IOException e) {
			return 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Frames are 20 ms each and the result rounds up to whole seconds. For example, 51 frames
		// is 1020 ms, which gives 2. Zero frames gives 0.
		return (frames * 20 + 999) / 1000;
	}

	/**
	 * 字数: 汉字和中文标点算 1, 其它字符算 0.5
	 */
	public static float calculateCounts(CharSequence text) {
		float counts = 0;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				// For example, "ab中" counts as 0.5 + 0.5 + 1 = 2.0.
				counts += characterChinese(text.charAt(i)) ? 1f : 0.5f;
			}
		}
		return counts;
	}

	public static boolean characterChinese(char ch) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
		// Full-width forms are included, so full-width Latin letters and digits also count as 1.
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	/**
	 * 按屏幕大小缩小 (2 的幂) 后解码图片, 解不出时返回 null
	 */
	public static Bitmap getSuitableBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		// Unreadable or missing files leave both sizes unset, which gives null.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		int sampleSize = 1;
		// Doubles the sample size until the longer side fits the longer screen side. For example,
		// a 4000x3000 image on a 1920 screen goes 4000, then 2000, then 1000, which gives a sample
		// size of 4.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
