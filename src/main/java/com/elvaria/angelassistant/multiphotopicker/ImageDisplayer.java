/*
 * Shows local images in ImageViews, using the thumbnail file when it exists and the source path
 * otherwise. Decoded bitmaps are kept in a soft-reference map keyed by path. On a miss the view is
 * cleared and a new thread decodes a downsampled bitmap, then posts back through the Handler to
 * cache it and set it. The path stored as the view's tag lets that posted step skip a view that
 * has since been bound to another image.
 */
package com.elvaria.angelassistant.multiphotopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地图片显示: 有缩略图用缩略图, 否则按比例缩小原图; 在后台线程解码并缓存
 */
public class ImageDisplayer {

	/**
	 * Lower bound for the decoded sides: downsampling stops before either side would drop below
	 * this.
	 */
	private static final int THUMB_SIZE = 256;
	private static ImageDisplayer instance;

	private final Handler handler = new Handler();
	/**
	 * Soft references let the VM drop bitmaps under memory pressure; an entry whose bitmap was
	 * dropped stays in the map and is treated as a miss.
	 */
	private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDisplayer();
		}
		return instance;
	}

	public void displayBmp(final ImageView imageView, String thumbPath, String sourcePath) {
		// An empty or missing thumbnail falls back to sourcePath, which may itself be empty.
		final String path = !TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists() ? thumbPath : sourcePath;
		// Set before any early return, so a pending decode for an older path sees a different tag
		// and leaves this view alone.
		imageView.setTag(path);
		if (TextUtils.isEmpty(path)) {
			imageView.setImageBitmap(null);
			return;
		}
		SoftReference<Bitmap> ref = cache.get(path);
		if (ref != null && ref.get() != null) {
			imageView.setImageBitmap(ref.get());
			return;
		}
		// Clears the view so a reused view does not keep showing its previous image while the
		// decode runs.
		imageView.setImageBitmap(null);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path);
				// A failed decode caches nothing and leaves the view blank, so the next call for
				// this path tries again.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The cache write happens in the posted step on the Handler's thread, not
						// on the decoding thread.
						cache.put(path, new SoftReference<Bitmap>(bitmap));
						// 视图已被复用显示别的图片时不再设置
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Halves while both halved sides stay at or above 256; e.g. 3000x2000 gives 2, then 4
		// (750x500), then stops because 250 < 256, so inSampleSize is 4. An unreadable file leaves
		// outWidth at -1, so sample stays 1 and the second decode returns null.
		while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
