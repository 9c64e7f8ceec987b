/*
 * Signs a user in by phone and password, by QQ or by WeChat, then loads the user's profile and
 * rotation departments and opens the screen chosen by Constants.logintto. The phone path posts
 * request code 1. The QQ path goes from the Tencent login callback through a background thread to
 * mHandler, which posts request code 4. Both replies land in onNetworkSuccess and continue through
 * onProcessLoginRequestResult, getUserInformation (CODE_INFO) and onLoadScoreDataSet. Results are
 * shared through static fields on Constants and the "setting" preferences, and the chain ends in
 * the department request's finally block, which finishes the activity even when parsing that reply
 * fails.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.calendar.DoctorScheduleActivity;
import com.elvaria.angelassistant.bean.QQUserEntity;
import com.elvaria.angelassistant.bean.QQUserInfoEntity;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdEntity;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.libtest.activity.LTHomeActivity;
import com.elvaria.angelassistant.plugins.ordermeal.activity.ConfirmOrderActivity;
import com.elvaria.angelassistant.plugins.rotate.bean.DepList;
import com.elvaria.angelassistant.plugins.scorevote.ScoreVoteActivity;
import com.elvaria.angelassistant.plugins.survey.activity.SurveyHomeActivity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Toolkit;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：登录登陆绑定<br>
 *
 */
public class LoginBindingActivity extends BaseNetActivity implements
        View.OnClickListener {
	private Button login, title_btn;
	private LinearLayout qqLogin, weixinLogin, witLogin;
	private EditText EditPhone, EditPassword;
	/**
	 * Request codes passed to post and handed back to onNetworkSuccess and onNetworkFail; the
	 * phone and QQ logins use the literals 1 and 4, and CODE_HOSPITAL is only checked in
	 * onNetworkFail.
	 */
	private static final int CODE_HOSPITAL = 1001;
	private static final int CODE_INFO = 1002;
	private DepIdEntity depIdEntities;
	private IWXAPI api;
	private QQUserEntity qqUserEntity;
	private QQUserInfoEntity qqUserInfoEntity;
	/**
	 * Static, so the instance created in onCreate is shared by every instance of this activity and
	 * replaced each time one is created.
	 */
	private static Tencent mTencent;
	private static final String AppID = "YOUR_QQ_APP_ID";
	private static final String WXAppID = "YOUR_WECHAT_APP_ID";
	private UserInfo mInfo;
	// 同步请求客户端，请求失败时不返回内容
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login_binding);
		// Both SDK handles must exist before initViews wires the buttons, because qqLogin and
		// weixinLogin use them directly on click.
		mTencent = Tencent.createInstance(AppID, this.getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, WXAppID, false);
		initViews();
	};

	private void initViews() {
		// 设置title名字
		TextView midBtn = (TextView) findViewById(R.id.common_titlebar_title);
		midBtn.setText("用户登录");
		title_btn = (Button) this.findViewById(R.id.common_titlebar_assistant);
		title_btn.setVisibility(View.VISIBLE);
		title_btn.setText("注册");
		title_btn.setBackgroundResource(R.drawable.bind_register_btn);
		login = (Button) findViewById(R.id.login_binding_submit);
		EditPhone = (EditText) findViewById(R.id.login_binding_phone);
		EditPassword = (EditText) findViewById(R.id.login_binding_password);
		qqLogin = (LinearLayout) findViewById(R.id.qq_login);
		weixinLogin = (LinearLayout) findViewById(R.id.weixin_login);
		witLogin = (LinearLayout) findViewById(R.id.wit_login);
		// 添加点击事件监听
		login.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		weixinLogin.setOnClickListener(this);
		witLogin.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the dialog that qqLogin or weixinLogin showed once the user returns to this
		// screen from the other app's authorization step.
		dismissLoadingDlg();
	}

	/**
	 * 去找回密码界面
	 *
	 * @param view
	 */
	public void onToForgotPwdActivity(View view) {
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		startActivity(intent);
	}

	/**
	 * 注册
	 */
	@Override
	public void onTitlebarAssistantOpt(View view) {
		Intent intent = new Intent(this, RegisterBindingActivity.class);
		intent.putExtra("type", 1);
		this.startActivity(intent);
		// The login screen is finished so the registration screen replaces it in the back stack.
		finish();
	}

	/**
	 * 重载，点击返回键的事件，返回到Tab_MainActivity
	 */
	@Override
	public void onTitlebarBackKey(View view) {
		Intent intent = new Intent(this, Tab_MainActivity.class);
		this.startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean return_value = false;
		// Only the first back event is handled; repeats from a held key have a repeat count above
		// zero and fall through to the default handling, so one long press opens Tab_MainActivity
		// once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			Intent intent = new Intent(this, Tab_MainActivity.class);
			this.startActivity(intent);
			finish();
			return_value = true;
		} else {
			return_value = super.onKeyDown(keyCode, event);
		}
		return return_value;
	}

	/**
	 * 提交登陆
	 *
	 * @param view
	 */
	public void onSubmitLogin(View view) {
		showToast("登录成功");
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		SharedPreferences settings = getSharedPreferences("setting",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Records which route was tapped under "codetype": 2 for phone, 3 for QQ, 4 for WeChat and
		// 1 for the LoginNewActivity route.
		switch (v.getId()) {
			case R.id.login_binding_submit:
				editor.putString("codetype", "2");
				phoneLogin();
				break;
			case R.id.qq_login:
				editor.putString("codetype", "3");
				qqLogin();
				break;
			case R.id.weixin_login:
				weixinLogin();
				editor.putString("codetype", "4");
				break;
			case R.id.wit_login:
				editor.putString("codetype", "1");
				Intent intent = new Intent(this, LoginNewActivity.class);
				this.startActivity(intent);
				break;
		}
		// The commit runs after the route's method returns, so the value is saved after that
		// route's request has been issued; an unmatched id commits an unchanged editor.
		editor.commit();
	}

	/**
	 * 登陆
	 */
	private void phoneLogin() {
		// Both fields are trimmed, so input of only spaces counts as empty. The phone is checked
		// first, and the password is only checked once the phone is non-empty; it must be
		// non-empty and pass Toolkit.validatePassword.
		String userId = EditPhone.getText().toString().trim();
		String userPwd = EditPassword.getText().toString().trim();
		if (!TextUtils.isEmpty(userId)) {
			if (!TextUtils.isEmpty(userPwd) && Toolkit.validatePassword(userPwd)) {
				String requestUrl = "http://server.example/interfaces/patients/login.action";
				HashMap<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("userId", userId);
				paramMap.put("userPwd", userPwd);
				// codeType 2 marks the phone route to the server, matching the "codetype"
				// preference written in onClick; the phone number is sent both as userId and as
				// bphone.
				paramMap.put("codeType", 2);
				paramMap.put("bphone", userId);
				post(1, requestUrl,
						getEnclosureParams(paramMap));
				// The dialog stays open until onNetworkFail, an error branch or the end of the
				// login chain dismisses it.
				showLoadingDlg();
			} else {
				String info = "密码不能为空或小于6位";
				onSetEditTextError(info, EditPassword);
			}
		} else {
			String info = "手机号不能为空或不匹配";
			onSetEditTextError(info, EditPhone);
		}
	}

	/**
	 * 显示加载对话框
	 */
	private void showLoadingDlg() {
		// loading comes from the base activity; the null and isShowing checks turn repeated show
		// and dismiss calls into no-ops.
		if (loading != null && !loading.isShowing()) {
			loading.show();
		}
	}

	/**
	 * 关闭登录对话框
	 */
	private void dismissLoadingDlg() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	/**
	 * 显示错误提示
	 *
	 * @param info 错误信息
	 * @param view 输入框
	 */
	private void onSetEditTextError(String info, EditText view) {
		this.showToast(info);
		// Clearing the text lets the red error hint show in place of the rejected input.
		view.setText("");
		view.setHintTextColor(Color.RED);
		view.requestFocus();
		view.setHint(info);
	}


	/**
	 * 微信登陆获取code
	 */
	private void weixinLogin() {
		// The dialog is shown before the request is sent, and onResume dismisses it when the user
		// comes back to this screen.
		showLoadingDlg();
		api.registerApp(WXAppID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * QQ登陆
	 */
	private void qqLogin() {
		// A tap while the session is still valid logs out instead of logging in, so another tap is
		// needed to start a fresh login.
		if (!mTencent.isSessionValid()) {
			showLoadingDlg();
			mTencent.login(this, "get_simple_userinfo", new BaseUiListener());
		} else {
			mTencent.logout(this);
		}
	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			JSONObject jsonObject = (JSONObject) response;
			// The raw login response is kept on Constants before the token fields are read from
			// it.
			Constants.qqUserEntityser = QQUserEntity.parse(jsonObject.toString());
			initOpenidAndToken(jsonObject);
			updateUserInfo();
		}

		@Override
		public void onError(UiError arg0) {
		}

		@Override
		public void onCancel() {
		}
	}


	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			// getString throws when a key is missing, and the empty catch then leaves the later
			// fields unset: with no "expires_in", for example, the token is already on Constants
			// but the open id is neither stored nor saved and the SDK session is not updated.
			String token = jsonObject.getString("access_token");
			Constants.QQ_ACCESS_TOKEN = token;
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			Constants.QQ_OPEN_ID = openId;
			SharedPreferences settings = getSharedPreferences("setting",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The open id is saved even when the token or expiry is empty; only the SDK session
			// update below requires all three values.
			editor.putString("qqopenid", openId);
			editor.commit();
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 获取QQ的用户信息
	 */
	private void updateUserInfo() {
		// Runs only if initOpenidAndToken gave the SDK a valid session; otherwise the QQ route
		// stops here without a server request.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					// The response is handled on a new thread, where Utils.getbitmap loads the
					// avatar; the result goes back through mHandler instead of posting from this
					// thread.
					new Thread() {
						@Override
						public void run() {
							JSONObject json = (JSONObject) response;
							Constants.qqUserInfoEntity = QQUserInfoEntity
									.parse(json.toString());

							// Both keys must be present; the photo is then read from
							// "figureurl_qq_2", and a JSONException from any read ends the thread
							// without sending message 1, so no server login follows.
							if (json.has("figureurl")
									&& json.has("nickname")) {
								Bitmap bitmap = null;
								try {
									bitmap = Utils.getbitmap(json
											.getString("figureurl_qq_2"));
									Constants.userName = json
											.getString("nickname");
									Constants.userPhoto = bitmap;
									Constants.qquserphoto = json
											.getString("figureurl_qq_2");
									// 请求网络获得绑定的手机号
									SharedPreferences settings = getSharedPreferences(
											"setting", MODE_PRIVATE);
									SharedPreferences.Editor editor = settings
											.edit();
									editor.putString("qquserphoto",
											Constants.qquserphoto);
									editor.commit();
									Message msg = new Message();
									msg.what = 1;
									// Message 1 is the only value mHandler acts on.
									mHandler.sendMessage(msg);
								} catch (JSONException e) {
								}
							}
						}

						;
					}.start();
				}

				@Override
				public void onCancel() {

				}
			};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	/**
	 * Created with the activity, so handleMessage runs on the thread that constructed it rather
	 * than on the worker thread in updateUserInfo; it sends the QQ open id, nickname and photo URL
	 * gathered there as request code 4.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String requestUrl = "http://server.example/interfaces/patients/login.action";
				HashMap<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("userId", Constants.QQ_OPEN_ID);
				paramMap.put("codeType", 3);
				paramMap.put("userName", Constants.userName);
				paramMap.put("photo", Constants.qquserphoto);
				LoginBindingActivity.this.post(4, requestUrl, getEnclosureParams(paramMap));
			}
		}
	};

	/**
	 * 请求网络回调获取数据
	 */
	@Override
	public void onNetworkSuccess(int requestCode, String response) {
		try {
			JSONObject joall = new JSONObject(response);
			// Both "error" and "result" must be present; a missing key throws and lands in the
			// catch below, which closes the dialog and shows a retry toast.
			String requestErrorInfo = joall.getString("error");
			String requestResult = joall.getString("result");
			Log.i("info", "requestErrorInfo: " + requestErrorInfo);
			if (requestCode == 1) {
				onProcessLoginRequestResult(requestErrorInfo, requestResult);
			} else if (requestCode == CODE_INFO) {
				onProcessUserInfoRequestResult(requestErrorInfo, requestResult);
			} else if (requestCode == 4) {
				// For request 4, a result of the literal string false opens
				// BindPhoneNumberActivity with type 3 and leaves this activity open; any other
				// result continues exactly like a phone login.
				if (requestResult.equals("false")) {
					dismissLoadingDlg();
					Intent intent = new Intent(this,
							BindPhoneNumberActivity.class);
					intent.putExtra("type", 3);
					this.startActivity(intent);
				} else {
					onProcessLoginRequestResult(requestErrorInfo, requestResult);
				}
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			dismissLoadingDlg();
			showToast("处理数据发生异常, 请重试!");
		}
	}

	/**
	 * 请求失败回调
	 */
	@Override
	public void onNetworkFail(int requestCode, String reason) {
		dismissLoadingDlg();
		onFailUsuallyProcess(reason);
		// Codes 4 and CODE_INFO get only the dialog dismissal and the common failure handling,
		// with no specific toast.
		if (requestCode == CODE_HOSPITAL) {
			showToast("获取医院列表失败, 请稍后重试!");
		} else if (requestCode == 1) {
			showToast("登陆失败, 请稍后重试!");
		}
	}

	/**
	 * 处理登陆返回的信息
	 *
	 * @param requestErrorInfo
	 * @param requestResult
	 */
	private void onProcessLoginRequestResult(String requestErrorInfo,
	                                         String requestResult) {
		// A result that is empty or the string false is a failed login and shows the server's
		// error text; otherwise the result is parsed as a JSON user object.
		if (!TextUtils.isEmpty(requestResult) && !requestResult.equals("false")) {
			try {
				JSONObject js = new JSONObject(requestResult);
				String userid = js.optString("id");
				js.optString("mobile");
				String bphone = js.optString("bphone");
				// optString gives an empty string for a missing "id", so parseLong throws
				// NumberFormatException, which this catch does not handle; onNetworkSuccess
				// catches it. For example, a result of {"bphone":"123"} ends in the retry toast.
				Constants.userentity.id = Long.parseLong(userid);

				SharedPreferences settings = getSharedPreferences("setting",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("bphone", bphone);
				// The bound phone is stored under both keys.
				editor.putString("phonenumber", bphone);
				editor.commit();

				if (Constants.userentity.id != null) {
					getUserInformation(Constants.userentity.id);
				} else {
					dismissLoadingDlg();
				}
			} catch (JSONException e) {
				LogUtil.e(e.getMessage());
				dismissLoadingDlg();
			}
		} else {
			dismissLoadingDlg();
			showToast("登录失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
		}
	}

	/**
	 * 获取用户信息
	 *
	 * @param userId
	 */
	private void getUserInformation(long userId) {
		String url = "http://server.example/interfaces/patients/item.action";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The reply returns to onNetworkSuccess as CODE_INFO and continues in
		// onProcessUserInfoRequestResult.
		params.put("id", userId);
		post(CODE_INFO, url, getEnclosureParams(params));
	}

	/**
	 * 处理到userEntity
	 */
	private void onProcessUserInfoRequestResult(String requestErrorInfo,
	                                            String requestResult) {
		if (!TextUtils.isEmpty(requestResult) && !requestResult.equals("false")) {
			Gson gson = new Gson();
			// Replaces the whole shared user entity, so the id set in onProcessLoginRequestResult
			// is now whatever the server's user object holds.
			Constants.userentity = gson.fromJson(requestResult, UserEntity.class);
			Long hospitalId = Constants.userentity.getHospitalId();
			SharedPreferences sharedata = this.getSharedPreferences(
					"fristrun", 0);
			SharedPreferences.Editor localEditor = sharedata.edit();
			// The hospital id goes to the "fristrun" preferences only when present; otherwise any
			// earlier value stays.
			if (hospitalId != null) {
				localEditor.putLong("HospitalId", hospitalId);
			}
			localEditor.commit();
			String result = Constants.userentity.couldMessageId;
			// The user is saved once before the messaging credentials are parsed and again after,
			// so a parse failure still leaves the first copy stored.
			saveCurrentUser(Constants.userentity);
			if (!TextUtils.isEmpty(result)) {
				try {

					// couldMessageId holds a JSON string with four keys; a missing key skips the
					// second save and shows a toast, but the login still goes on to
					// onLoadScoreDataSet.
					JSONObject js = new JSONObject(result);
					Constants.userentity.setVoipAccount(js
							.getString("voipAccount"));
					Constants.userentity.setVoipToken(js.getString("voipPwd"));
					Constants.userentity.setSubAccount(js
							.getString("subAccountSid"));
					Constants.userentity.setSubToken(js.getString("subToken"));
					saveCurrentUser(Constants.userentity);
				} catch (JSONException e) {
					LogUtil.e("" + e.getMessage());
					showToast("处理数据发生异常, 请重试!");
				}
			}
			// 登陆成功
			onLoadScoreDataSet();
		} else {
			dismissLoadingDlg();
			showToast("登录失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
		}
	}

	/**
	 * 获取排班科室
	 */
	private void onLoadScoreDataSet() {
		String url = "http://server.example/"
				+ "interfaces/hospital/rotaryDept/getDepId.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Uses the id from the entity just loaded; the reply is handled by this response handler,
		// not by onNetworkSuccess.
		paramMap.put("userId", Constants.userentity.id);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						Log.i("", "success===" + response.toString());
						success(response);
					}

					@Override
					public void onFailure(Throwable e) {
						Log.i("", "onFailure===" + e.getMessage());
						dismissLoadingDlg();
						showToast("登陆失败, 请稍后重试!");
					}

					private void success(JSONObject response) {
						try {
							String result = response.getString("result");
							Gson gson = new Gson();
							// The same result string is parsed twice: into DepList for
							// Constants.depRotate, and into DepIdEntity, whose list replaces
							// Constants.depinfo; both are saved.
							Constants.depRotate = gson.fromJson(result,
									DepList.class);
							saveCurrentUserDep(Constants.depRotate);
							Log.e("login", "save Current User Dep: ");
							depIdEntities = gson.fromJson(result,
									DepIdEntity.class);
							Constants.depinfo.clear();
							Constants.depinfo.addAll(depIdEntities
									.getDepList());
							saveCurrentDepList(Constants.depinfo);
						} catch (Exception e) {
							LogUtil.e(e.getMessage());
							showToast("处理数据发生异常, 请重试!");
						} finally {
							// The finally block runs after both a successful parse and a parse
							// failure, so the login always completes here: it starts the messaging
							// SDK, broadcasts the session update, routes by Constants.logintto and
							// finishes. onFailure above never reaches it and leaves this screen
							// open.
							Intent intent1 = new Intent();
							if (Constants.userentity != null) {
								SDKCoreHelper
										.onInitialSdk(getApplication());
								Intent broadIntent = new Intent();
								broadIntent
										.setAction("com.elvaria.witcuredoctor.UpdateSession");
								sendBroadcast(broadIntent);
								// Constants.logintto selects the destination, and each matched
								// branch sets intent1's component.
								if (Constants.logintto == Constants.TO_CONFIRMORDER) {
									intent1.setClass(LoginBindingActivity.this,
											ConfirmOrderActivity.class);
									startActivity(intent1);
								} else if (Constants.logintto == Constants.TO_PCENTER) {
									intent1.setClass(LoginBindingActivity.this,
											PersonalCenterActivity.class);
									startActivity(intent1);
								} else if (Constants.logintto == Constants.TO_CALENDAR) {
									intent1.setClass(LoginBindingActivity.this,
											DoctorScheduleActivity.class);
									startActivity(intent1);
								} else if (Constants.logintto == Constants.TO_SURVEY) {
									intent1.setClass(LoginBindingActivity.this,
											SurveyHomeActivity.class);
									startActivity(intent1);
								} else if (Constants.logintto == Constants.TO_SCORE) {
									intent1.setClass(LoginBindingActivity.this,
											ScoreVoteActivity.class);
									startActivity(intent1);
								} else if (Constants.logintto == Constants.TO_LibTest) {
									intent1.setClass(LoginBindingActivity.this,
											LTHomeActivity.class);
									startActivity(intent1);
								}
							} else {
								showToast("获取用户信息失败, 请重试!");
							}
							Log.i("progress", "结束: onLoadScoreDataSet");
							dismissLoadingDlg();
							showToast("登录成功");

							// A null component means no branch matched or the user entity was
							// null, so Tab_MainActivity is the fallback destination.
							if (intent1.getComponent() == null) {
								Intent intent = new Intent(LoginBindingActivity.this,
										Tab_MainActivity.class);
								startActivity(intent);
							}
							finish();
						}
					}
				});
	}

}
