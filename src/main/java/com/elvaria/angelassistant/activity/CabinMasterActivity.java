/*
 * Shows the profile of the cabin's owner. onCreate binds the views, then posts the current user's
 * id and the cabin's accId to the patient item endpoint. The response's "result" string is parsed
 * by Gson into a UserEntity kept in bean. initView runs from a finally block, so it is reached
 * whether parsing succeeded or not, and it fills the text fields and starts the photo load only
 * when bean is non-null. A failed request only reaches the base handler's onFailure, leaving the
 * views empty.
 */
package com.elvaria.angelassistant.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CabinMasterActivity extends BaseActivity {

	private ImageView image_back;
	private ImageView head_image;
	/**
	 * 请求同步网络对象
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable failure, String responseString) {
			return null;
		}
	};

	private TextView title = null;
	private TextView name = null;
	private TextView hospital = null;
	private TextView department = null;
	private TextView position = null;
	private TextView skill = null;
	private TextView introduction = null;
	/**
	 * Owner profile from the last parsed response; it stays null until a response is parsed, and
	 * initView does nothing while it is null.
	 */
	private UserEntity bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cabin_master);
		init();
		getPersonalData();
	}

	private void init() {
		head_image = (ImageView) findViewById(R.id.real_cabin_master_photo);
		name = (TextView) findViewById(R.id.real_cabin_master_name);
		position = (TextView) findViewById(R.id.real_cabin_master_position);
		skill = (TextView) findViewById(R.id.real_cabin_master_skill);
		introduction = (TextView) findViewById(R.id.real_cabin_master_introduction);
		title = (TextView) findViewById(R.id.common_titlebar_title);
		title.setText("屋主风采");
	}

	private void getPersonalData() {
		String url = "http://app-server.example/interfaces/patients/item.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		// The id sent is the cabin owner's account id, so the returned profile is the owner's, not
		// the logged-in user's.
		paramMap.put("id", Constants.cabinBriefEntity.accId);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);

		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						success(response);
					}

					@Override
					public void onFailure(Throwable e) {
						super.onFailure(e);
					}

					private void success(JSONObject response) {

						try {
							parseData(response);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							initView();
						}
					}

					// A missing "result" key is logged and leaves bean unchanged. Malformed JSON
					// inside it makes Gson throw an unchecked exception, which the catch in
					// success() handles before initView still runs.
					private void parseData(JSONObject response) {
						try {
							String requestResult = response.getString("result");
							Gson gson = new Gson();
							bean = gson.fromJson(requestResult,
									UserEntity.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	protected void initView() {
		if (bean != null) {

			name.setText(bean.name);
			skill.setText(bean.majorskill);
			// Hospital name and title are joined with no separator.
			position.setText(bean.hospitalName + bean.titleid);
			introduction.setText(bean.description);
			imgPath();
		}
	}

	/**
	 * Builds the absolute image URL by putting the server root in front of the relative photo
	 * path. A null path returns early and leaves the image view as laid out.
	 */
	private void imgPath() {
		String imgPath = bean.getPhoto();
		if (imgPath == null) {
			return;
		}
		String imageUrl = "http://app-server.example/" + imgPath;
		AppContext.getImageLoader().displayImage(imageUrl, head_image, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					// Only completion is handled: the bitmap is set again and the view redrawn.
					// Start, failure and cancel leave the view as it was.
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						head_image.setImageBitmap(loadedImage);
						head_image.invalidate();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

				});
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
}
