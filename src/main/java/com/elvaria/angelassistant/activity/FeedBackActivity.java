/*
 * Lets the user type feedback, shows a live count of remaining characters out of 500, and submits
 * the text from the title bar button. onTitlebarAssistantOpt trims the text into the message field
 * and rejects it if empty. feedbackHttprequest then posts it with the user's id and mobile number.
 * The screen closes once the server reports success.
 */
package com.elvaria.angelassistant.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity{
	private TextView mTextNumber;
	private EditText mEdit;
	String message;
	private Button title_btn;
	private static final String TAG = "FeedBackActivity";
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {

		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	private String strUserMobile   = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		TextView edtTitlebar = (TextView) findViewById(R.id.common_titlebar_title);
		edtTitlebar.setText("意见反馈");
		
		title_btn = (Button) findViewById(R.id.common_titlebar_assistant);
		title_btn.setVisibility(View.VISIBLE);
		title_btn.setBackgroundResource(R.drawable.blue_btn);
		title_btn.setText("提交");
		mEdit = (EditText) findViewById(R.id.edit);
		mTextNumber = (TextView) findViewById(R.id.text_number);
		mEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int number = s.length();
				// The count is recomputed from the whole text on every change; with 120 characters
				// the label reads 380字.
				mTextNumber.setText((500 - number) + "字");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}
	
	@Override
	public void onTitlebarAssistantOpt(View v) {
		message = mEdit.getText().toString().trim();
		// The check runs on the trimmed text, so input made only of spaces or newlines is rejected
		// like an empty box.
		if (message.equals("")) {
			showToast("您提交的意见不能为空");
		}else {
			feedbackHttprequest();
		}
	}

	private void feedbackHttprequest(){
		
		// Constants.userentity and the user returned by getCurrentUser must both be non-null here.
		// The id comes from the first, and the userName parameter comes from the second's mobile
		// number.
		UserEntity userEntity = getCurrentUser();
		String url = "http://service.example//interfaces/feedback/send.action";
		Map<String,Object> paramMap = new HashMap<String, Object>();
		paramMap.put("message",message);
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("userName", userEntity.mobile);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(FeedBackActivity.this,
				url, he, null, new MsgpackHttpResponseHandler(FeedBackActivity.this, url,
						false) {

					@Override
					public void onSuccess(JSONObject response) {
						success(response);
						Log.i(TAG, "success===" + response.toString());
					}

					@Override
					public void onFailure(Throwable e) {
						Log.i(TAG, "onFailure===" + e.getMessage());
						failure();
					}

					private void success(JSONObject response) {
						// A reply that cannot be parsed, such as one without a result field, is
						// logged. It is then reported with the same 提交失败 toast as a network
						// failure.
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
							failure();
						}
					}

					private void failure() {
						showToast("提交失败");
					}
					private void parseData(JSONObject response) throws Exception{
						// Only the string "true" counts as success, and the screen closes then.
						// Any other result leaves the typed text in place for another try.
						if(response.getString("result").equals("true")){
							showToast("提交成功");
							finish();
						}else{
							showToast("提交失败");
						}
					}
				});
		
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

}
