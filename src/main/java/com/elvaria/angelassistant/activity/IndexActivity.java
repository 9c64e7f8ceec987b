/*
 * Startup screen that loads local state and, after a 3-second delay, routes to the guide screen or
 * the main tab screen. onCreate fills Constants with the stored user, rotation department and
 * department list, then picks the route from the FirstEnter preference. Only when that value is
 * false does it also post a profile request; the response replaces Constants.userentity and saves
 * it. SDKCoreHelper initialization follows only if the resulting user has a non-empty VoIP
 * account. updateStatus only logs the push agent's state.
 */
package com.elvaria.angelassistant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppManager;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.utils.Files;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起始页面
 * 
 */
public class IndexActivity extends BaseActivity {

	private static String TAG = IndexActivity.class.getSimpleName();
	/**
	 * Static, so every instance of this screen shares one client.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable e, String errorResponse) {
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		Files.mkdir(this);// 创建文件夹
		// Writes false to the tip preference on every start.
		Utils.inputSP(this, "isTip", "tip", false);
		Utils.theFirstEnter(this);
		Constants.userentity = getCurrentUser();
		Constants.depRotate = getCurrentUserDep();
		Constants.depinfo = getCurrentDepList();

		// 首次进入显示引导页，否则进入主页
		if (Utils.getSP(this, "FirstEnter", "isFirse", true)) {
			mHandler.sendEmptyMessageDelayed(1, 3000);
		} else {
			mHandler.sendEmptyMessageDelayed(0, 3000);
			// Sends Constants.userentity.id, so it depends on the stored user loaded a few lines
			// above.
			getPersonalData();
		}

		updateStatus();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Intent intent;
			switch (msg.what) {
			case 0:
				intent = new Intent(IndexActivity.this, Tab_MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				intent = new Intent(IndexActivity.this, GuideActivity.class);
				startActivity(intent);
				break;
			}
			AppManager.getAppManager().finishActivity(IndexActivity.this);
			super.handleMessage(msg);
		};

	};

	private void updateStatus() {
		getApplicationContext().getPackageName();
		// Builds status strings for logging only; the second log line adds the registration id to
		// the enabled and registered flags.
		String info = String.format("enabled:%s  isRegistered:%s  DeviceToken:%s", mPushAgent.isEnabled(),
				mPushAgent.isRegistered(), mPushAgent.getRegistrationId());
		Log.i(TAG, "updateStatus:"
				+ String.format("enabled:%s  isRegistered:%s", mPushAgent.isEnabled(), mPushAgent.isRegistered()));
		Log.i(TAG, "=============================" + info);

	}

	/**
	 * 获取个人信息
	 */
	private void getPersonalData() {
		String url = "http://server.example/interfaces/patients/item.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", Constants.userentity.id);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				success(data);
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
			}

			// Initialization sits in finally so it runs even when parsing throws, using whichever
			// Constants.userentity is current, e.g. the stored one if "result" could not be read.
			private void success(JSONObject data) {
				try {
					parseData(data);
				} catch (Exception e) {
					Log.e(TAG, "parse personal data failed", e);
				} finally {
					// 初始化SDK
					if (Constants.userentity != null && !TextUtils.isEmpty(Constants.userentity.getVoipAccount())) {
						SDKCoreHelper.onInitialSdk(getApplication());
					}
				}
			}

			private void parseData(JSONObject data) {
				try {
					String requestResult = data.getString("result");
					Gson gson = new Gson();
					// Replaces the global user object, so fields absent from the response take
					// Gson defaults rather than keeping stored values.
					Constants.userentity = gson.fromJson(requestResult, UserEntity.class);
					// couldMessageId holds a JSON string; if any of its four keys is missing,
					// getString throws, the catch below runs and the user is not saved.
					String result = Constants.userentity.couldMessageId;
					if(!TextUtils.isEmpty(result)){
						// 解析VoIP，SubAcc参数
						JSONObject js = new JSONObject(result);
						Constants.userentity.setVoipAccount(js.getString("voipAccount"));
						Constants.userentity.setVoipToken(js.getString("voipPwd"));
						Constants.userentity.setSubAccount(js.getString("subAccountSid"));
						Constants.userentity.setSubToken(js.getString("subToken"));
					}
					saveCurrentUser(Constants.userentity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
