/*
 * Lets the user change a cabin's phone number and submit it to the server. onCreate prepares the
 * title bar and reads the cabin id from the intent. The submit button calls CabinRequest, which
 * posts the user id, the cabin id and the trimmed number to the update endpoint. On a "true"
 * result, the handler puts the number into the shared Constants.cabinBriefEntity and closes the
 * screen; otherwise it shows a failure toast.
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

public class UpdateCabinMobileActivity extends BaseActivity
{
	private static final String TAG = "UpdateCabinMobileActivity";
	/**
	 * Static, so all instances of this screen share it; the onRequestFailed override returns null.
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
	private TextView cabin_updatemobile;
	private Button title_btn;
	LoadingDlg loading;
	/**
	 * Cabin id for the update; 0 if the intent carried no heId extra.
	 */
	long heId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_cabinmobile);
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("修改小屋地址");
		cabin_updatemobile = (TextView) findViewById(R.id.cabin_updatemobile);
		title_btn = (Button) findViewById(R.id.common_titlebar_assistant);
		title_btn.setVisibility(View.VISIBLE);
		title_btn.setBackgroundResource(R.drawable.blue_btn);
		title_btn.setText("提交");
		Intent intent = getIntent();
		if (intent != null)
		{
			// When the extra is absent, the current value, 0, is kept.
			heId = intent.getLongExtra("heId", heId);
		}
	}

	@Override
	public void onTitlebarAssistantOpt(View view)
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
		// Each submit gets its own dialog, closed by whichever callback runs.
		loading = new LoadingDlg(UpdateCabinMobileActivity.this);
		loading.showDialog();
		String url = "http://app.example/interfaces/hutEducation/update.action";
		// A final local, so the anonymous handler can capture it and write back the value that was
		// posted; the text is not checked for format and may be empty.
		final String Mobile = cabin_updatemobile.getText().toString().trim();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("heId", heId);
		paramMap.put("hePhone", Mobile);
		HttpEntity he = Utils.getHttpEntity(UpdateCabinMobileActivity.this,
				paramMap);

		syncHttpClient.post(UpdateCabinMobileActivity.this, url, he, null,
				new MsgpackHttpResponseHandler(UpdateCabinMobileActivity.this,
						url, false)
				{

					@Override
					public void onSuccess(JSONObject jsonObject)
					{
						success(jsonObject);
						Log.i(TAG, "success===" + jsonObject.toString());
						// Called after success, so the dialog is dismissed whether or not parsing
						// succeeded.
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
							// A response without a result key ends here: the error is logged,
							// nothing is shown and the screen remains.
							LogUtil.e(TAG, e.getMessage(), e);
						}
					}

					private void failure()
					{
					}

					private void parseData(JSONObject response) throws Exception
					{
						// Only the exact string "true" updates the stored phone and closes the
						// screen; any other value shows the failure toast.
						if ((response.getString("result")).equals("true"))
						{
							showToast("修改成功");
							Constants.cabinBriefEntity.setHePhone(Mobile);
							finish();
						} else
						{
							showToast("修改失败");
						}
					}

				});

	}
}
