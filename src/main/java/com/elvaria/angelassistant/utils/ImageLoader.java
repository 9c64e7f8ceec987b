/*
 * Wraps the app's shared image loader. onLoadImage shows a default image while loading and on
 * failure, caches each image in memory and on disk, and passes the outcome to a listener. The
 * remove methods clear those caches.
 */
package com.elvaria.angelassistant.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.angelassistant.app.AppContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 列表中的网络图片: 加载时显示默认图, 结果交给监听; 缓存由应用的图片加载器管理
 */
public class ImageLoader {

	public interface OnImageLoaderListener {
		void onLoadComplete(ImageView imageView, Bitmap bitmap);

		void onLoadFailure(ImageView imageView);
	}

	/**
	 * The context is not kept; all work goes through AppContext's loader.
	 */
	public ImageLoader(Context context) {
	}

	public void onLoadImage(String url, final ImageView imageView, int defaultResId,
			final OnImageLoaderListener listener) {
		// The same resource serves as both the loading image and the failure image.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId).showImageOnFail(defaultResId)
				.cacheInMemory(true).cacheOnDisk(true).build();
		AppContext.getImageLoader().displayImage(url, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The listener is called without a null check, so callers must pass one.
						listener.onLoadComplete(imageView, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						listener.onLoadFailure(imageView);
					}
				});
	}

	/**
	 * 清除内存和 SD 卡上的图片缓存
	 */
	public void onRemoveAllCache() {
		AppContext.getImageLoader().clearMemoryCache();
		// Clears memory first, then disk. The disk step is static, so it can also run without an
		// instance.
		onRemoveSdcardCache();
	}

	/**
	 * 清除 SD 卡上的图片缓存
	 */
	public static void onRemoveSdcardCache() {
		AppContext.getImageLoader().clearDiskCache();
	}
}
