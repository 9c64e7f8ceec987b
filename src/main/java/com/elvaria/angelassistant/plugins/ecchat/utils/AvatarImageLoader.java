/*
 * Loads avatar images through the app-wide image loader, showing a default photo chosen by sex
 * while loading. Each request records its URL as the latest one for its ImageView. When the load
 * ends, the result goes to the listener only if that view's latest URL is still the same. For
 * example, if a recycled view asks for A and then B, A's late callback finds B recorded and is
 * dropped.
 */
package com.elvaria.angelassistant.plugins.ecchat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.plugins.ecchat.kits.ChatUiHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 头像加载: 加载期间显示按性别的默认头像, 结果交给监听; 同一视图又请求了别的地址时, 旧结果不再交出
 */
public class AvatarImageLoader {

	public interface OnImageLoaderListener {
		void onLoadFailure(ImageView imageView);

		void onLoadComplete(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * Keeps the most recent URL per view. Weak keys let an entry go away once its ImageView is no
	 * longer referenced elsewhere.
	 */
	private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	public AvatarImageLoader(Context context) {
	}

	public void onLoadImage(final String url, final ImageView imageView, String sex,
			final OnImageLoaderListener listener) {
		ChatUiHelper.setDefaultPhoto(imageView, sex);
		// Must be recorded before loadImage starts, since both callbacks compare against this
		// entry.
		requests.put(imageView, url);
		AppContext.getImageLoader().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A completed load with a null bitmap is reported as a failure, so the listener
				// sees exactly one of the two outcomes.
				if (isCurrent() && listener != null) {
					if (loadedImage == null) {
						listener.onLoadFailure(imageView);
					} else {
						listener.onLoadComplete(imageView, loadedImage);
					}
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (isCurrent() && listener != null) {
					listener.onLoadFailure(imageView);
				}
			}

			private boolean isCurrent() {
				// Compares this request's URL with the latest one stored for the view, which
				// filters out superseded loads.
				return url.equals(requests.get(imageView));
			}
		});
	}
}
