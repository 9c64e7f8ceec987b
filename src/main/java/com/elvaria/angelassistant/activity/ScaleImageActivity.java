/*
 * Shows a picture from the app's assets. The "ImagePath" extra names the asset without an
 * extension, ".jpg" is appended, and the decoded bitmap is set on the ImageView. With a null or
 * empty path the view is made invisible.
 */
package com.elvaria.angelassistant.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.angelassistant.R;

import java.io.IOException;
import java.io.InputStream;

public class ScaleImageActivity extends Activity {
	private ImageView ivScaleImage = null;
	private String imgPath=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scale_image);
		ivScaleImage =(ImageView)findViewById(R.id.scale_image);
		imgPath=this.getIntent().getStringExtra("ImagePath");
		if(imgPath!=null&&!imgPath.equals("")){
			InputStream inStream=null;
			try {
				inStream = this.getAssets().open(imgPath+".jpg");
				if (inStream != null) {
					Bitmap bitmap = BitmapFactory.decodeStream(inStream);
					ivScaleImage.setImageBitmap(bitmap);
					// If opening or reading the asset throws an IOException, the stack trace is
					// printed and the ImageView gets no bitmap.
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			ivScaleImage.setVisibility(View.INVISIBLE);
		}
	}

}
