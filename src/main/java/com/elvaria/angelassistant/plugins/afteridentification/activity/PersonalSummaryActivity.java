/*
 * Edits and submits the personal summary text for a rotation record. onCreate reads podId, sumId,
 * alsoId and the current text from the intent and prefills the editor. The title-bar "完成" button
 * refuses empty input and otherwise posts the user id, the ids and the trimmed text through a
 * static SyncHttpClient shared by all instances. A reply whose "result" is empty counts as
 * success: it sets result 1002 and closes the screen. A failed request or a parse error shows a
 * failure toast.
 */
package com.elvaria.angelassistant.plugins.afteridentification.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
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
 * 个人小结
 */
public class PersonalSummaryActivity extends BaseActivity{

	private static final String TAG = "PersonalSummaryActivity";

	private TextView common_titlebar_title;
	private Button common_titlebar_assistant;

	private EditText content_comment;
	/**
	 * This client is static and shared; its onRequestFailed override returns null for any request
	 * error.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		//请求异常
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	long podId = 0;
	long sumId = 0;
	long alsoId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_summary);
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("出科鉴定");
		common_titlebar_assistant = (Button) findViewById(R.id.common_titlebar_assistant);
		common_titlebar_assistant.setText("完成");
		common_titlebar_assistant.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		if(intent !=null){
			// Each extra is cast from its serializable form, and the three ids are unboxed into
			// the long fields.
			podId = (Long) intent.getSerializableExtra("podId");
			sumId = (Long) intent.getSerializableExtra("sumId");
			alsoId = (Long) intent.getSerializableExtra("alsoId");
			str_personal = (String) intent.getSerializableExtra("personal");
		}
		content_comment= (EditText) findViewById(R.id.content_comment);

		// The editor starts blank when no personal text was passed.
		if(str_personal != null){
			content_comment.setText(""+str_personal);
		}



	}

	/***
	 * 返回
	 */
	@Override
	public void onTitlebarBackKey(View view) {
		finish();

	}

	/***
	 * 提交个人小结
	 */
	private void onLoadScoreDataSet(){
		String url = "http://hospital.example//interfaces/hospital/summary/saveSummary.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The text is trimmed before sending; the button handler has already made sure it is not
		// empty after trimming.
		String Content = content_comment.getText().toString().trim();
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("podId", podId);
		paramMap.put("evalContent", Content);
		// sumId and alsoId are sent only when positive, so the field default of 0 is never sent.
		if (sumId > 0) {
			paramMap.put("sumId", sumId);
		}
		if (alsoId > 0) {
			paramMap.put("alsoId", alsoId);
		}

		HttpEntity he = Utils.getHttpEntity(this, paramMap);

		syncHttpClient.post(this,
				url, he, null, new MsgpackHttpResponseHandler(this, url, false) {

					@Override
					public void onSuccess(JSONObject response) {
						success(response);
						Log.i(TAG,"success==="+response.toString());
					}

					@Override
					public void onFailure(Throwable error) {
						Log.i(TAG,"onFailure==="+error.getMessage());
						failure();
					}

					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
							// A parse failure shows the same toast as a failed request.
							failure();
						}
					}

					private void failure() {
						PersonalSummaryActivity.this.showToast("提交失败");
					}

					private void parseData(JSONObject response) throws Exception {
						String resultString = response.getString("result");

						// matches("") is true only for an empty string, so any non-empty result
						// leaves the screen open with no message.
						if(resultString.matches("")){
							PersonalSummaryActivity.this.showToast("提交成功");
							// The result code is set before finish so that it is delivered to the
							// calling screen, which reloads on request code 1002.
							PersonalSummaryActivity.this.setResult(1002);
							PersonalSummaryActivity.this.finish();
						}
					}
				});
	}

	/**
	 * Holds the prefill text taken from the intent; it is read only in onCreate.
	 */
	String str_personal;

	/***
	 * 完成：提交个人小结
	 */
	@Override
	public void onTitlebarAssistantOpt(View view) {

		// Whitespace-only input counts as empty, which matches the trim applied when sending.
		if(content_comment.getText().toString().trim().equals("")){
			showToast("个人小结不能为空");
		}else {
			onLoadScoreDataSet();
		}
	}
}
