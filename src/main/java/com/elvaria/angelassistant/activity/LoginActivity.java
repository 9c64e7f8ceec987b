/*
 * Login screen: it checks the mobile and password, posts the sign-in through post, and on any
 * result other than "false" reads the user id, starts two follow-up requests and navigates by
 * Constants.logintto. The profile request replaces and saves Constants.userentity. If a VoIP
 * account results, it also initializes the SDK, binds a push alias on a background thread and
 * broadcasts an UpdateSession action. The department request stores its parsed result in
 * Constants.depRotate. Both back paths open Tab_MainActivity; the title-bar assistant button opens
 * registration.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.calendar.DoctorScheduleActivity;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ordermeal.activity.ConfirmOrderActivity;
import com.elvaria.angelassistant.plugins.rotate.bean.DepList;
import com.elvaria.angelassistant.plugins.scorevote.ScoreVoteActivity;
import com.elvaria.angelassistant.plugins.survey.activity.SurveyHomeActivity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Toolkit;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.proguard.k;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseNetActivity{

	/**
	 * Static client shared by all instances and used by both follow-up requests.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable e, String errorResponse) {
			return null;
		}
	};

	private EditText editMobile = null;
	private EditText editPassword = null;

	private String strMobile = null;
	private String strPassword = null;
	
	private Button title_btn;
	/**
	 * Filled from the sign-in response and sent as the id in both follow-up requests; empty until
	 * a login succeeds.
	 */
	private String userid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_login);

		((TextView) findViewById(R.id.common_titlebar_title)).setText("用户登录");
		title_btn = (Button) findViewById(R.id.common_titlebar_assistant);
		title_btn.setVisibility(View.VISIBLE);
		title_btn.setText("注册");
		editMobile = (EditText) findViewById(R.id.doc_login_usermobile);
		editPassword = (EditText) findViewById(R.id.doc_login_userpassword);

		Intent intent = getIntent();
		if (intent != null) {
			// The local variable shadows the field, so only the text box is prefilled; a missing
			// "Mobile" extra leaves it blank.
			String strMobile = intent.getStringExtra("Mobile");
			editMobile.setText(strMobile == null ? "" : strMobile);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics agent sees each visit; the
		// session-continue interval is 3000 ms.
		MobclickAgent.setSessionContinueMillis(3000);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取个人信息
	 */
	private void getPersonalData() {
		String url = "http://server.example/interfaces/patients/item.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", userid);
		HttpEntity httpEntity = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, httpEntity, null, new MsgpackHttpResponseHandler(this, url, false) {
			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				success(data);
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
			}

			private void success(JSONObject data) {
				try {
					parseData(data);
				} catch (Exception e) {
				} finally {
					// 初始化SDK
					if (Constants.userentity != null && !TextUtils.isEmpty(Constants.userentity.getVoipAccount())) {
						SDKCoreHelper.onInitialSdk(getApplication());
						// Runs only after SDK initialization, and only when a VoIP account exists,
						// so users without one get no push alias.
						BindDeviceToken();
						// 登陆之后再初始化会话功能
						Intent mIntent = new Intent();
						mIntent.setAction("com.elvaria.witcuredoctor.UpdateSession");
						sendBroadcast(mIntent);
					}
				}
			}

			private void parseData(JSONObject data) {
				try {
					String requestResult = data.getString("result");
					Gson gson = new Gson();
					Constants.userentity = gson.fromJson(requestResult, UserEntity.class);
					String result = Constants.userentity.couldMessageId;
					if (!TextUtils.isEmpty(result)) {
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

	/**
	 * 为设备注册账号
	 */
	protected void BindDeviceToken() {
		// addAlias runs off the UI thread; its result is only logged, and every exception is
		// printed, so a failed bind never reaches the user.
		new Thread() {
			@Override
			public void run() {
				try {
					// The alias is the user id and the alias type is userType, both turned into
					// strings.
					boolean isbind = mPushAgent.addAlias(Constants.userentity.id + "",
							Constants.userentity.userType + "");
					Log.i("LoginNewActivity", "绑定结果为：" + isbind);
				} catch (k.e e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			};

		}.start();

	}

	private void onSendLoginRequest(String strMobile, String strPassword) {
		// onNetworkSuccess ignores requestCode, so request code 1 passed below is not checked when
		// the reply is handled.
		String requestUrl = "/interfaces/patients/signln.action";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("mobile", strMobile);
		paramMap.put("pa55w0rd", strPassword);
		// userType is fixed at 2, and longitude and latitude are sent as null.
		paramMap.put("userType", 2);
		paramMap.put("longitude", null);
		paramMap.put("latitude", null);
		post(1, requestUrl, getEnclosureParams(paramMap));
	}

	public void onSubmitLogin(View view) {
		int btnId = view.getId();
		if (R.id.doc_login_submit == btnId) {
			strMobile = editMobile.getText().toString().trim();
			strPassword = editPassword.getText().toString().trim();
			// Mobile is checked first; the trimmed password must then have at least 6 characters,
			// so "12345" is rejected and "123456" passes.
			if (!Toolkit.validateMobile(strMobile)) {
				onSetEditTextError("手机号不能为空或不匹配", editMobile);
				return;
			} else if (TextUtils.isEmpty(strPassword) || strPassword.length() < 6) {
				onSetEditTextError("密码不能为空或小于6位", editPassword);
				return;
			} else {

				onSendLoginRequest(strMobile, strPassword);
			}
		}
	}

	/**
	 * Clears the field and shows the message as a red hint in it, after a toast, with focus moved
	 * there.
	 */
	private void onSetEditTextError(String error, EditText view) {
		showToast(error);
		view.setText("");
		view.setHintTextColor(Color.RED);
		view.requestFocus();
		view.setHint(error);
	}

	/**
	 * 忘记密码
	 * 
	 * @param view
	 */
	public void onToForgotPwdActivity(View view) {
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		startActivity(intent);
	}

	@Override
	public void onTitlebarAssistantOpt(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
		finish();

	}

	@Override
	public void onNetworkSuccess(int requestCode, String result) {
		try {
			// Both "error" and "result" must be present; if either is missing, the JSONException
			// lands in the catch and 登录失败 is shown.
			JSONObject joall = new JSONObject(result);
			String requestErrorInfo = joall.getString("error");
			String requestResult = joall.getString("result");
			Log.i("info", "requestErrorInfo: " + requestErrorInfo);
			Log.i("info", "requestResult: " + requestResult);
			onProcessLoginRequestResult(requestErrorInfo, requestResult);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("登录失败");
		}
	}

	@Override
	public void onNetworkFail(int requestCode, String reason) {
		onFailUsuallyProcess(reason);
		showToast("请检查您的信息或网络连接!");
	}

	private void onProcessLoginRequestResult(String requestErrorInfo, String requestResult) {
		// The literal string "false" marks a rejected login; any other value must be JSON carrying
		// an "id".
		if (requestResult.equals("false")) {
			showToast("登录失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
		} else {
			if (requestResult != null) {
				showToast("登录成功");
				try {
					// If "id" is missing, the JSONException skips the two requests, but navigation
					// and finish below still run.
					userid = new JSONObject(requestResult).getString("id");
					getPersonalData();
					onLoadScoreDataSet();// 已登录就获取选择的科室排班
					// A non-numeric id throws NumberFormatException, which reaches the catch in
					// onNetworkSuccess and shows 登录失败 without navigating.
					Constants.userentity.id = Long.parseLong(userid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				// If logintto matches none of the five targets, no screen is started and this one
				// just finishes.
				if (Constants.logintto == Constants.TO_CONFIRMORDER) {
					intent.setClass(this, ConfirmOrderActivity.class);

					startActivity(intent);
				} else if (Constants.logintto == Constants.TO_PCENTER) {
					intent.setClass(this, PersonalCenterActivity.class);
					startActivity(intent);
				} else if (Constants.logintto == Constants.TO_CALENDAR) {
					intent.setClass(this, DoctorScheduleActivity.class);
					startActivity(intent);
				} else if (Constants.logintto == Constants.TO_SURVEY) {
					intent.setClass(this, SurveyHomeActivity.class);
					startActivity(intent);
				} else if (Constants.logintto == Constants.TO_SCORE) {
					intent.setClass(this, ScoreVoteActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}
	}

	/**
	 * 加载轮转科室数据
	 */
	private void onLoadScoreDataSet() {
		String url = "http://server.example/interfaces/hospital/rotaryDept/getDepId.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userid);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
			@Override
			public void onSuccess(JSONObject data) {
				Log.i("", "success===" + data.toString());
				success(data);
			}

			@Override
			public void onFailure(Throwable e) {
				Log.i("", "onFailure===" + e.getMessage());
				failure();
			}

			/** 加载失败 **/
			private void failure() {
			}

			/** 加载成功 **/
			private void success(JSONObject data) {
				try {
					parseData(data);
				} catch (Exception e) {
					LogUtil.e("", e.getMessage(), e);
				}
			}

			/** 解析数据 **/
			private void parseData(JSONObject data) throws Exception {
				String resultString = data.getString("result");
				Gson gson = new Gson();
				// Replaces Constants.depRotate with the parsed DepList; a parse error is only
				// logged by success, leaving the old value.
				Constants.depRotate = gson.fromJson(resultString, DepList.class);
				Constants.depRotate.getDepList();
			}
		});
	}

	@Override
	public void onTitlebarBackKey(View view) {
		// Back returns to the main tab screen instead of the previous activity.
		Intent intent = new Intent(this, Tab_MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held key triggers this once; returning true consumes the
		// event so the default back handling does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, Tab_MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
