/*
 * Shows one image, named by the "image" extra, in a gesture-enabled view. A loading view stays
 * visible until the shared image loader reports completion, failure or cancellation. Tapping the
 * image or the layout around it closes the activity. onAsyncLoadImage is a second loader: it
 * fetches imagePath on a plain thread and posts the bitmap back through handler.
 */
package com.elvaria.angelassistant.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.utils.ZoomableImageView;
import com.elvaria.gestureimage.GestureImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 显示网络图片
 */
public class ShowWebImageActivity extends Activity {

	private String imagePath = null;
	private GestureImageView imageView = null;
	private FrameLayout imageLayout = null;
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webimage);
		imagePath = getIntent().getStringExtra("image");
		imageLayout = (FrameLayout) findViewById(R.id.image_layout);
		imageView = (GestureImageView) findViewById(R.id.show_webimage_imageview);
		loading = findViewById(R.id.loading);
		// Made visible immediately so the gap before the loader's start callback is covered.
		loading.setVisibility(View.VISIBLE);
		// 加载图片到ImageView
		imgPath(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	// 加载图片到ImageView
	private void imgPath(GestureImageView imageView) {
		// loadImage is called without a target view, so the listener sets the bitmap itself. On
		// failure or cancellation only the loading view is hidden and the image stays blank.
		AppContext.getImageLoader().loadImage(imagePath,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						loading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						loading.setVisibility(View.GONE);
						imageView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {
						loading.setVisibility(View.GONE);
					}
				});
	}

	@SuppressWarnings("unused")
	private void onAsyncLoadImage(String url, final ZoomableImageView imageView) {
		if (!TextUtils.isEmpty(imagePath)) {
			// The download and decode run on a new thread; only the view update is posted through
			// handler, so it runs on the thread that created handler.
			new Thread() {
				private Drawable drawable = null;

				@Override
				public void run() {
					try {
						URL imgUrl = new URL(imagePath);
						if (imgUrl != null) {
							InputStream isStream = (InputStream) imgUrl
									.getContent();// 得到回应流
							if (isStream != null) {
								drawable = Drawable.createFromStream(isStream,
										"src");
								if (drawable != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (imageView != null) {
												imageView
														.setImageBitmap(((BitmapDrawable) drawable)
																.getBitmap());
												loading.setVisibility(View.GONE);
											}
										}
									});
								}
							}
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Created by a field initializer while the activity is built on the main thread, so it is
	 * bound to the main looper and runnables posted from the worker thread run on the UI thread.
	 */
	private Handler handler = new Handler() {

	};

}
