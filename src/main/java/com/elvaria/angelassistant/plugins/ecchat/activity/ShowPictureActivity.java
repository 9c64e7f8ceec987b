/*
 * Displays one image in a zoomable view. The path stored in ImageMessageItem.showImageBitmap is
 * decoded on a background task while a loading view shows. Once the bitmap is ready it replaces
 * that loading view.
 */
package com.elvaria.angelassistant.plugins.ecchat.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.plugins.ecchat.adapter.item.ImageMessageItem;
import com.elvaria.angelassistant.plugins.ecchat.core.SuperAsyncTask;
import com.elvaria.angelassistant.plugins.ecchat.utils.DemoUtils;
import com.elvaria.angelassistant.utils.ZoomableImageView;

public class ShowPictureActivity extends BaseActivity {
	
	private ZoomableImageView showImageBitmap = null;
	private View loading = null;
	private LoadPictureTask loadPictureTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        loading = findViewById(R.id.loading);
    	showImageBitmap = (ZoomableImageView)findViewById(R.id.show_scale_image);
    	showImageBitmap.bringToFront();
        loadPictureTask = new LoadPictureTask(ShowPictureActivity.this);
        // Reads the static path at creation time, so the path must be set before this activity
        // starts.
        loadPictureTask.execute(new String[]{ImageMessageItem.showImageBitmap});
 	}
	
	public void onQuit(View view){
		finish();
		// With the field null, a task that finishes after quitting skips setting the bitmap.
		if(showImageBitmap != null) {
			showImageBitmap = null;
		}
	}

	private class LoadPictureTask extends  SuperAsyncTask<Bitmap>{


		public LoadPictureTask(Context context) {
			super(context);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// An empty or missing path returns null, which leaves the loading view visible.
			if(TextUtils.isEmpty(params[0])) return null;
			try {
				// Decoding starts half a second later; an interrupt is only logged and decoding
				// still proceeds.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String path = params[0];
			// 加载清晰图片
			if(!TextUtils.isEmpty(path)){
				return DemoUtils.getSuitableBitmap(params[0]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// UI更新需要放到主线程中
			if(result != null) {
				try {
					if(showImageBitmap != null) {
						showImageBitmap.setImageBitmap(result);
					}
					if(loading != null) {
						loading.setVisibility(View.GONE);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}

		}
	}

}
