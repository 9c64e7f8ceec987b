/*
 * Lets the user edit a cabin's address and submit it to the server. onCreate sets up the title bar
 * and reads the cabin id from the launching intent. The title-bar submit button calls
 * CabinRequest, which posts the user id, the cabin id and the trimmed text to the update endpoint.
 * When the result is "true", the response handler shows a toast, copies the new address into the
 * shared Constants.cabinBriefEntity and closes the screen; otherwise it shows a failure toast.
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

public class UpdateCabinAddressActivity extends BaseActivity
{
	private static final String TAG = "UpdateCabinAddressActivity";
	/**
	 * Every instance of this screen shares this client; its onRequestFailed override returns null.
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
	private TextView cabin_updateaddress;
	private Button title_btn;
	LoadingDlg loading;
	/**
	 * Cabin id sent with the update; it stays 0 when the intent has no heId extra.
	 */
	long heId;
	/**
	 * Kept as a field so the response handler, which runs later, stores the same text that was
	 * sent rather than whatever the box holds by then.
	 */
	String Address;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatecabindaddress);
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("修改小屋地址");
		cabin_updateaddress = (TextView) findViewById(R.id.cabin_updateaddress);
		title_btn = (Button) findViewById(R.id.common_titlebar_assistant);
		title_btn.setVisibility(View.VISIBLE);
		title_btn.setBackgroundResource(R.drawable.blue_btn);
		title_btn.setText("提交");
		Intent intent = getIntent();
		if (intent != null)
		{
			// The field's current value, 0, is the fallback when the extra is absent.
			heId = intent.getLongExtra("heId", heId);
		}
	}

	@Override
	public void onTitlebarAssistantOpt(View view)
	{
		CabinRequest();
	}

	@Override
	public void onTitlebarBackKey(View view)
	{
		finish();
	}

	private void CabinRequest()
	{
		// Each submit creates a new dialog; both callbacks dismiss it.
		loading = new LoadingDlg(UpdateCabinAddressActivity.this);
		loading.showDialog();
		String url = "http://app.example/interfaces/hutEducation/update.action";
		// Surrounding whitespace is removed, but an empty string is still sent.
		Address = cabin_updateaddress.getText().toString().trim();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("heId", heId);
		paramMap.put("heAddress", Address);
		HttpEntity he = Utils.getHttpEntity(UpdateCabinAddressActivity.this,
				paramMap);

		syncHttpClient.post(UpdateCabinAddressActivity.this, url, he, null,
				new MsgpackHttpResponseHandler(UpdateCabinAddressActivity.this,
						url, false)
				{

					@Override
					public void onSuccess(JSONObject jsonObject)
					{
						success(jsonObject);
						Log.i(TAG, "success===" + jsonObject.toString());
						// This runs after success returns, so the dialog closes even when parsing
						// threw and the error was only logged.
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
							// A missing result key makes getString throw and lands here: no toast
							// appears and the screen stays open.
							LogUtil.e(TAG, e.getMessage(), e);
						}
					}

					private void failure()
					{
					}

					private void parseData(JSONObject response) throws Exception
					{
						// Only the exact string "true" counts as success; any other value, such as
						// "false", shows the failure toast and leaves the screen open for another
						// try.
						if ((response.getString("result")).equals("true"))
						{
							showToast("修改成功");
							Constants.cabinBriefEntity.setHeAddress(Address);
							finish();
						} else
						{
							showToast("修改失败");
						}
					}

				});

	}
}
