/*
 * Lets the user edit a cabin's introduction text and send it to the server. onCreate builds the
 * title bar and takes the cabin id from the intent. Pressing the title-bar submit button runs
 * CabinRequest, which posts the user id, the cabin id and the trimmed introduction to the update
 * endpoint. A "true" result updates the introduction on the shared Constants.cabinBriefEntity and
 * finishes the screen; any other result only shows a failure toast.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LoadingDlg;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class UpdateCabinIntroduceActivity extends BaseActivity
{
	private static final String TAG = "UpdateCabinIntroduceActivity";
	/**
	 * A single static client is used by all instances of this screen; onRequestFailed is
	 * overridden to return null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient()
	{
		@Override
		public String onRequestFailed(Throwable error, String content)
		{
			return null;
		}
	};
	private TextView common_titlebar_title;
	private TextView cabin_updateintroduce;
	private Button title_btn;
	LoadingDlg loading;
	/**
	 * Cabin id posted with the request; it is 0 when the heId extra is missing.
	 */
	long heId;
	/**
	 * Stored on the activity so that parseData, called later from the handler, writes back exactly
	 * the text that was posted.
	 */
	String Introduce;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatecabind_introduce);
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("修改小屋介绍");
		cabin_updateintroduce = (TextView) findViewById(R.id.cabin_updateintroduce);
		title_btn = (Button) findViewById(R.id.common_titlebar_assistant);
		title_btn.setVisibility(View.VISIBLE);
		title_btn.setBackgroundResource(R.drawable.blue_btn);
		title_btn.setText("提交");
		Intent intent = getIntent();
		if (intent != null)
		{
			// Passing the field itself as the default keeps it at 0 if no extra was supplied.
			heId = intent.getLongExtra("heId", heId);
		}
	}

	@Override
	public void onTitlebarAssistantOpt(View v)
	{
		CabinRequest();
	}

	@Override
	public void onTitlebarBackKey(View v)
	{
		finish();
	}

	private void CabinRequest()
	{
		// A fresh loading dialog for each submit; onSuccess and onFailure each dismiss it.
		loading = new LoadingDlg(UpdateCabinIntroduceActivity.this);
		loading.showDialog();
		String url = "http://app.example/interfaces/hutEducation/update.action";
		// Trimmed before sending; blank input is not rejected and goes out as an empty string.
		Introduce = cabin_updateintroduce.getText().toString().trim();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("heId", heId);
		paramMap.put("heIntroduce", Introduce);
		HttpEntity he = Utils.getHttpEntity(UpdateCabinIntroduceActivity.this,
				paramMap);

		syncHttpClient.post(UpdateCabinIntroduceActivity.this, url, he, null,
				new MsgpackHttpResponseHandler(
						UpdateCabinIntroduceActivity.this, url, false)
				{

					@Override
					public void onSuccess(JSONObject jsonObject)
					{
						success(jsonObject);
						Log.i(TAG, "success===" + jsonObject.toString());
						// Because it comes after success, the dialog is dismissed even if
						// parseData threw.
						loading.dismisDialog();
					}

					@Override
					public void onFailure(Throwable e)
					{
						Log.i(TAG, "onFailure===" + e.getMessage());
						failure();
						loading.dismisDialog();
					}

					private void success(JSONObject jsonObject)
					{
						try
						{
							parseData(jsonObject);
						} catch (Exception e)
						{
							// Reached when the response has no result key: the error is logged, no
							// toast is shown and the user stays on the screen.
							LogUtil.e(TAG, e.getMessage(), e);
						}
					}

					private void failure()
					{
					}

					private void parseData(JSONObject response) throws Exception
					{
						// Success requires the result value to equal "true" exactly; anything else
						// keeps the old introduction in cabinBriefEntity.
						if ((response.getString("result")).equals("true"))
						{
							showToast("修改成功");
							Constants.cabinBriefEntity
									.setHeIntroduce(Introduce);
							finish();
						} else
						{
							showToast("修改失败");
						}
					}

				});
	}

}
