/*
 * Runs a hospital-account login: the user picks a hospital from a list fetched on first use,
 * enters an account and password, and the server replies are routed by request code through
 * onNetworkSuccess and onNetworkFail. A successful login leads to a user-detail request and then a
 * department request on a static SyncHttpClient. Only after that does it start the chat SDK, bind
 * the push alias and open the screen chosen by Constants.logintto. If the server reports no bound
 * phone, a dialog sends an SMS code, checks the number is free, binds it and logs in again with
 * the same fields.
 */
package com.elvaria.angelassistant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.calendar.DoctorScheduleActivity;
import com.elvaria.angelassistant.adapters.SelectHospitalAdapter;
import com.elvaria.angelassistant.bean.FindBPhoneEntity;
import com.elvaria.angelassistant.bean.Hospitals;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdEntity;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.plugins.libtest.activity.LTHomeActivity;
import com.elvaria.angelassistant.plugins.ordermeal.activity.ConfirmOrderActivity;
import com.elvaria.angelassistant.plugins.rotate.bean.DepList;
import com.elvaria.angelassistant.plugins.scorevote.ScoreVoteActivity;
import com.elvaria.angelassistant.plugins.survey.activity.SurveyHomeActivity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.TimeCountListener;
import com.elvaria.angelassistant.utils.Toolkit;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.proguard.k;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginNewActivity extends BaseNetActivity {
	private EditText editUserName = null;
	private EditText editPassword = null;
	private Button selectHospital = null;
	ImageView dialog_cancel;
	/**
	 * Request code for the hospital-list call. Code 1 is login and CODE_INFO is the user-detail
	 * call; all of these are matched in onNetworkSuccess and onNetworkFail.
	 */
	private final static int CODE_HOSPITAL = 1001;
	private final static int CODE_INFO = 1002;
	Button dialog_login, btn_capchacode;
	private String strCurrentHosName = null;
	/**
	 * Cache of the hospital list. While it is non-empty, onSelectHospital reuses it instead of
	 * asking the server; onClearEditText empties it after login.
	 */
	private ArrayList<Hospitals> lsHospitals = new ArrayList<Hospitals>();
	/**
	 * Stays null until a hospital is picked in the dialog; onLoginSystem refuses to post while it
	 * is null or not positive.
	 */
	private Long selectHosId = null; // 当前选中的医院ID
	Dialog dlg;
	/**
	 * Countdown bound to the SMS-code button. It is rebuilt each time the bind dialog opens,
	 * started when a code is requested, and cancelled and finished on any send failure.
	 */
	private TimeCountListener timeCount = null;
	/**
	 * Becomes true only when the SMS send reply is "true" and gates the dialog's confirm button.
	 * Nothing in this class sets it back to false.
	 */
	private boolean isValidateMobile = false; // 手机号验证成功

	/**
	 * Trimmed login inputs saved by onLoginSystem; strUserName is reused as userId when binding
	 * the phone.
	 */
	String strUserName = null;
	String strPassword = null;
	EditText captchacode;
	/**
	 * Result of the phone-lookup call. It is reset to null before each parse, so a failed parse
	 * shows an error toast instead of acting on an old reply.
	 */
	private FindBPhoneEntity bphone;

	private DepIdEntity depIdEntities;

	/**
	 * bindMobile is the number the SMS code was sent to, bindPhone is the field's text when
	 * confirming, and bindCade is the code entered at bind time. Binding goes ahead only when the
	 * first two match.
	 */
	String bindMobile = null;
	String bindPhone = null;
	String bindCade = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isShowLoading = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);

		onInitialized();
	}

	@Override
	protected void onInitialized() {
		super.onInitialized();

		this.editUserName = (EditText) this
				.findViewById(R.id.newlogin_edit_username);
		this.editPassword = (EditText) this
				.findViewById(R.id.newlogin_edit_password);
		this.selectHospital = (Button) this
				.findViewById(R.id.newlogin_select_hospital);

		TextView title = (TextView) this
				.findViewById(R.id.common_titlebar_title);
		title.setText("医院帐号登录");

		this.selectHospital.setVisibility(View.VISIBLE);
		
		// Pre-fills the account field from the "Mobile" extra, or leaves it empty when the extra
		// is missing.
		Intent intent = getIntent();
		if (intent != null) {
			String strMobile = intent.getStringExtra("Mobile");
			this.editUserName.setText(TextUtils.isEmpty(strMobile) == true ? ""
					: strMobile);
		}
	}

	@Override
	public void onTitlebarAssistantOpt(View view) {// 注册新用户
		// Finishing after starting the register screen keeps this login screen off the back stack.
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
		finish();
	}

	public void onForgetPassword(View view) {// 忘记密码
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		startActivity(intent);
		finish();
	}

	public void onSelectHospital(View view) { // 选择医院
		// The first tap fetches the list and opens the dialog only when the reply arrives, in
		// onProcessHospitalsRequestResult; later taps open it at once from the cache.
		if (lsHospitals.size() > 0) {
			onLoadSelectHospitalDlg(lsHospitals);
		} else {
			String requestUrl = "/interfaces/hospitals/list.action";
			post(CODE_HOSPITAL, requestUrl);
			showLoadingDlg();
		}
	}

	private void showLoadingDlg() {
		// Both helpers check isShowing first, so calling them twice or in the wrong state does
		// nothing.
		if (loading != null && !loading.isShowing()) {
			loading.show();
		}
	}

	private void dismissLoadingDlg() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	public void onLoadSelectHospitalDlg(final List<Hospitals> lsHospital) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.register_select_dialog, null);
		// The dialog is shown first and its window content replaced afterwards, so the custom
		// layout takes the place of the default alert layout.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);

		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		ListView hospitalListView = (ListView) layout
				.findViewById(R.id.select_listview);

		title.setText("选择医院");

		SelectHospitalAdapter adapter = new SelectHospitalAdapter(this);
		adapter.setDataSet(lsHospital);
		hospitalListView.setAdapter(adapter);
		hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				dialog.dismiss();
				// position indexes the same list passed to the adapter. A null entry or an empty
				// name puts the default "select hospital" text back on the button, but selectHosId
				// changes only when the entry is non-null.
				Hospitals hospitals = lsHospital.get(position);
				if (hospitals != null) {
					strCurrentHosName = hospitals.getName();
					selectHosId = hospitals.getId();
					if (!TextUtils.isEmpty(strCurrentHosName)) {
						selectHospital.setText("" + strCurrentHosName);
					} else {
						selectHospital
								.setText(getResources().getString(
										R.string.str_text_select_hos));
					}
				} else {
					selectHospital.setText(getResources().getString(
							R.string.str_text_select_hos));
				}
			}
		});
	}

	/**
	 * Checks run in order: account, password (non-empty and accepted by Toolkit.validatePassword),
	 * then hospital. The first failure reports and stops. onBinDingPhone also calls this with a
	 * null view to log in again from the stored fields.
	 */
	public void onLoginSystem(View view) {
		this.strUserName = this.editUserName.getText().toString().trim();
		this.strPassword = this.editPassword.getText().toString().trim();
		if (!TextUtils.isEmpty(strUserName)) {
			if (!TextUtils.isEmpty(strPassword)
					&& Toolkit.validatePassword(strPassword)) {
				if (selectHosId != null && selectHosId > 0) {
					String requestUrl = "https://api.example/interfaces/patients/login.action";
					HashMap<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("userId", strUserName);
					paramMap.put("userPwd", strPassword);
					paramMap.put("hospitalId", selectHosId);
					// Request code 1 here is what routes the reply to onProcessLoginRequestResult.
					paramMap.put("codeType", 1);
					post(1, requestUrl, getEnclosureParams(paramMap));
					showLoadingDlg();
				} else {
					showToast("请选择医院");
				}
			} else {
				String error = "密码不能为空或小于6位";
				onSetEditTextError(error, this.editPassword);
			}
		} else {
			String error = "用户名不能为空或不匹配";
			onSetEditTextError(error, this.editUserName);
		}
	}

	/**
	 * Sent as CODE_INFO, so the reply reaches onProcessUserInfoRequestResult. The loading dialog
	 * stays up across this chained call.
	 */
	private void getUserInformation(Long userId) {
		String url = "https://api.example/interfaces/patients/item.action";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", userId);
		post(CODE_INFO, url, getEnclosureParams(params));
	}

	/**
	 * Clears the field and puts the message in its hint in red, so the user sees the error where
	 * they must type again.
	 */
	private void onSetEditTextError(String error, EditText view) {
		showToast(error);
		view.setText("");
		view.setHintTextColor(Color.RED);
		view.requestFocus();
		view.setHint(error);
	}

	private void onClearEditText() {
		this.editPassword.setText("");
		this.editUserName.setText("");
		// Emptying the hospital cache makes the next hospital selection fetch a fresh list.
		this.lsHospitals.clear();
	}

	@Override
	public void onNetworkFail(int requestCode, String reason) {
		dismissLoadingDlg();
		onFailUsuallyProcess(reason);
		// Failed SMS sends are handled by a separate check so the code button is re-enabled and
		// its countdown stopped. Otherwise the button would stay disabled.
		if (requestCode == CODE_HOSPITAL) {
			showToast("获取医院列表失败, 请稍后重试!");
		} else if (requestCode == 1) {
			showToast("登陆失败, 请稍后重试!");
		}
		if (requestCode == CODE_SMS) {
			btn_capchacode.setEnabled(true);
			btn_capchacode.setBackgroundResource(R.drawable.binding_btn1);
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
				showToast("发送验证码失败, 请稍后重试!");
			}
		}
	}

	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
		try {
			// A reply missing the "error" or "result" key throws from getString and ends in the
			// generic toast below, not in a handler.
			JSONObject joall = new JSONObject(jsonData);
			String requestErrorInfo = joall.getString("error");
			String requestResult = joall.getString("result");

			Log.i("info", "requestErrorInfo: " + requestErrorInfo);
			Log.i("info", "requestResult: " + requestResult);

			if (requestCode == 1) { // 处理登陆结果
				onProcessLoginRequestResult(requestErrorInfo, requestResult);
			} else if (requestCode == CODE_HOSPITAL) { // 处理医院信息
				onProcessHospitalsRequestResult(requestErrorInfo, requestResult);
			} else if (requestCode == CODE_INFO) { // 处理用户完整信息
				onProcessUserInfoRequestResult(requestErrorInfo, requestResult);
			}
			if (requestCode == CODE_SMS) {
				onProcessSMSRequestResult(requestErrorInfo, requestResult);
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			showToast("处理数据发生异常, 请重试!");
		}
	}

	private void onProcessHospitalsRequestResult(String requestErrorInfo,
			String requestResult) {
		dismissLoadingDlg();

		// An empty result, an empty parsed list or a Gson error all give the same toast and leave
		// the cached list unchanged.
		if (!TextUtils.isEmpty(requestResult)) {
			try {
				Type listType = new TypeToken<List<Hospitals>>() {
				}.getType();
				Gson gson = new Gson();
				List<Hospitals> lsTempHospital = gson.fromJson(requestResult,
						listType);
				if (lsTempHospital != null && lsTempHospital.size() > 0) {
					// The cache is replaced only by a non-empty list, so a later empty reply
					// cannot wipe a good one.
					lsHospitals.clear();
					lsHospitals.addAll(lsTempHospital);
					onLoadSelectHospitalDlg(lsHospitals);
				} else {
					showToast("获取医院列表失败,请重试!");
				}
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
				showToast("获取医院列表失败,请重试!");
			}

		} else {
			showToast("获取医院列表失败,请重试!");
		}
	}

	private void onProcessLoginRequestResult(String requestErrorInfo,
			String requestResult) {
		// A result of "false" or empty means login failed, and requestErrorInfo then decides
		// between the bind-phone dialog and a plain error toast.
		if (!TextUtils.isEmpty(requestResult)
				&& !requestResult.equals("false")) {
			try {
				// 解析用户信息
				JSONObject js = new JSONObject(requestResult);
				String userid = js.optString("id");
				String mobile = js.optString("mobile");
				String bphone = js.optString("bphone");

				// The login reply's id is written into the global user before the detail request
				// reads it back.
				Constants.userentity.id = Long.parseLong(userid);
				SharedPreferences settings = getSharedPreferences("setting", 0);
				String oldPhone = settings.getString("bphone", "");
				SharedPreferences.Editor editor = settings.edit();

				// The "setting" store keeps the bound phone from an earlier login. An empty value
				// means first login, so it is saved and details are fetched. A value equal to the
				// reply's bphone also fetches details. A different value skips the detail request,
				// broadcasts ACTION_NAME1 and closes the screen.
				if (!oldPhone.equals("")) {
					if (!oldPhone.equals(bphone)) {
						// 绑定手机号已变更, 不再请求用户信息
						editor.putString("userId", mobile);
						editor.commit();

						// 通知发送广播
						Intent mIntent = new Intent("ACTION_NAME1");
						sendBroadcast(mIntent);

						finish();
						return;
					} else {
						if (Constants.userentity.id != null) {
							getUserInformation(Constants.userentity.id);
						} else {
							dismissLoadingDlg();
						}
					}
				} else {
					// 保存首次登陆信息
					editor.putString("userId", mobile);
					editor.putString("bphone", bphone);
					editor.commit();

					if (Constants.userentity.id != null) {
						getUserInformation(Constants.userentity.id);
					} else {
						dismissLoadingDlg();
					}
				}
				editor.commit();
			} catch (JSONException e) {
				LogUtil.e(e.getMessage());
				dismissLoadingDlg();
			}
		} else {
			dismissLoadingDlg();
			// The dialog opens only when the error text matches this exact server message.
			if (requestErrorInfo.equals("未绑定手机号！")) {
				AddTagDialog();
			} else {
				showToast("登录失败 "
						+ (requestErrorInfo == null ? "" : requestErrorInfo));
			}
		}
	}

	private void onProcessUserInfoRequestResult(String requestErrorInfo,
			String requestResult) {
		if (!TextUtils.isEmpty(requestResult)
				&& !requestResult.equals("false")) {
			Gson gson = new Gson();
			// Replaces the whole global user with the parsed detail, which also replaces the id
			// set during login.
			Constants.userentity = gson.fromJson(requestResult,
					UserEntity.class);
			// 保存用户所属医院
			Long hospitalId = Constants.userentity.getHospitalId();
			SharedPreferences settings = getSharedPreferences("fristrun", 0);
			SharedPreferences.Editor sharedata = settings.edit();
			sharedata.putLong("HospitalId", hospitalId);
			sharedata.commit();

			// couldMessageId holds a JSON string whose voip and sub-account fields are copied onto
			// the user. The user is saved before and after, so a bad string still leaves the
			// detail saved; the JSON error is only logged.
			String result = Constants.userentity.couldMessageId;
			saveCurrentUser(Constants.userentity);

			if (!TextUtils.isEmpty(result)) {
				try {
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
				}
			}
			// Login finishes only after this department request; the loading dialog and navigation
			// are handled in its callback.
			onLoadScoreDataSet();
		} else {
			dismissLoadingDlg();

			showToast("登录失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
		}
	}

	private void onProcessSMSRequestResult(String requestErrorInfo,
			String requestResult) {
		// Any reply ends the request, so the button is re-enabled. Only a "true" result marks the
		// mobile as validated. "false", null or any other value stops the countdown and shows the
		// server's error text.
		btn_capchacode.setEnabled(true);
		btn_capchacode.setBackgroundResource(R.drawable.binding_btn1);
		if ("false".equals(requestResult)) {
			showToast("发送短信验证码失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
			}
		} else if (requestResult != null) {
			if (requestResult.equals("true")) {
				showToast("稍后会收到验证码短信, 请耐心等待.");
				isValidateMobile = true;
			} else {
				showToast(requestErrorInfo == null ? "" : requestErrorInfo);
				if (timeCount != null) {
					timeCount.cancel();
					timeCount.onFinish();
				}
			}
		} else {
			showToast("发送短信验证码失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
			}
		}
	}

	/**
	 * Shared by the department, phone-lookup and bind requests. Its onRequestFailed override
	 * returns null for each failure.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;

		}
	};

	// 获取轮转科室信息, 完成后进入主界面
	private void onLoadScoreDataSet() {
		String url = "http://api.example/interfaces/hospital/rotaryDept/getDepId.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The id comes from the user object that onProcessUserInfoRequestResult just stored.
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
						failure();
					}

					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e(e.getMessage());
						} finally {
							// The finally block runs whether or not parsing worked, so a bad
							// department reply still finishes the login and navigates.
							dismissLoadingDlg();
							showToast("登录成功");
							if (Constants.userentity != null) {
								SDKCoreHelper
										.onInitialSdk(LoginNewActivity.this
												.getApplication());
								// 绑定推送SDK
								BindDeviceToken();

								Intent broadIntent = new Intent();
								broadIntent
										.setAction("com.elvaria.witcuredoctor.UpdateSession");
								sendBroadcast(broadIntent);
								// 跳转
								Intent intent = new Intent();
								// Constants.logintto chooses the target screen, and any value not
								// listed opens the main tab screen.
								if (Constants.logintto == Constants.TO_CONFIRMORDER) {
									intent.setClass(LoginNewActivity.this,
											ConfirmOrderActivity.class);
									startActivity(intent);
								} else if (Constants.logintto == Constants.TO_PCENTER) {
									intent.setClass(LoginNewActivity.this,
											PersonalCenterActivity.class);
									startActivity(intent);
								} else if (Constants.logintto == Constants.TO_CALENDAR) {
									intent.setClass(LoginNewActivity.this,
											DoctorScheduleActivity.class);
									startActivity(intent);
								} else if (Constants.logintto == Constants.TO_SURVEY) {
									intent.setClass(LoginNewActivity.this,
											SurveyHomeActivity.class);
									startActivity(intent);
								} else if (Constants.logintto == Constants.TO_SCORE) {
									intent.setClass(LoginNewActivity.this,
											ScoreVoteActivity.class);
									startActivity(intent);
								} else if (Constants.logintto == Constants.TO_LibTest) {
									intent.setClass(LoginNewActivity.this,
											LTHomeActivity.class);
									startActivity(intent);
								} else {
									intent.setClass(LoginNewActivity.this,
											Tab_MainActivity.class);
									startActivity(intent);
								}
								finish();
							} else {
								showToast("获取用户信息失败, 请重试!");
							}
							// Clears the inputs and hospital cache on both branches, after
							// navigation or after a failure toast.
							onClearEditText();
							Log.i("progress", "结束: onLoadScoreDataSet");
						}
					}

					private void failure() {
						dismissLoadingDlg();
					}

					/**
					 * 解析出科室信息
					 * 
					 * @param response
					 * @throws Exception
					 */
					private void parseData(JSONObject response)
							throws Exception {
							String resultString = response.getString("result");
							Gson gson = new Gson();
							// The same result string is parsed twice: as a DepList kept in
							// Constants.depRotate, and as a DepIdEntity whose list replaces
							// Constants.depinfo. Each is saved separately.
							Constants.depRotate = gson.fromJson(resultString, DepList.class);
							saveCurrentUserDep(Constants.depRotate);
							Log.e("login", "save Current User Dep: ");
								  depIdEntities = gson.fromJson(resultString,
									  DepIdEntity.class);
								  Constants.depinfo.clear();
								  Constants.depinfo.addAll(depIdEntities.getDepList());
								  saveCurrentDepList(Constants.depinfo);
						}
					});

	}

	// 绑定推送
	protected void BindDeviceToken() {
		// The alias call runs on its own thread so it stays off the UI thread. The id and user
		// type are turned into strings, and every exception is only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					boolean isbind = mPushAgent.addAlias(Constants.userentity.id
							+ "", Constants.userentity.userType + "");
					Log.i("LoginNewActivity", "绑定结果为：" + isbind);
				} catch (k.e e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 绑定手机号dialog
	 */
	public void AddTagDialog() {
		// Builds the bind-phone dialog. Its fields are kept in members so the SMS reply and
		// failure handlers can reach btn_capchacode and timeCount.
		dlg = new Dialog(this, R.style.dialog);
		dlg.show();
		dlg.getWindow().setGravity(Gravity.CENTER);
		dlg.getWindow().setLayout((int) (screenWidth * 0.9),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dlg.getWindow().setContentView(R.layout.dialog_bind_phone);
		final EditText mobile = (EditText) dlg
				.findViewById(R.id.dialog_binding_mobile);
		captchacode = (EditText) dlg
				.findViewById(R.id.dialog_binding_captchacode);
		dialog_login = (Button) dlg.findViewById(R.id.dialog_login);
		dialog_cancel = (ImageView) dlg.findViewById(R.id.dialog_cancel);
		btn_capchacode = (Button) dlg.findViewById(R.id.btn_capchacode);
		// A new countdown replaces any from an earlier dialog, with 60000 and 1000 passed for this
		// button.
		timeCount = new TimeCountListener(btn_capchacode, 60000L, 1000L);
		dialog_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strMobile = mobile.getText().toString().trim();
				String strCaptchacode = captchacode.getText().toString().trim();
				// Confirm needs, in order, a validated SMS send, a mobile, a code, and a field
				// mobile equal to bindMobile. For example, sending to one number and then editing
				// the field to another shows the mismatch toast and skips the lookup.
				if (isValidateMobile) {
					if (!TextUtils.isEmpty(strMobile)) {
						if (!TextUtils.isEmpty(strCaptchacode)) {
							bindPhone = mobile.getText().toString().trim();
							// bindMobile is null until the code button has been pressed, so that
							// case is reported as an empty phone.
							if(bindMobile !=null){
								if(bindPhone.equals(bindMobile)){
									onTestPhone(bindMobile);
								}else{
									ToastUtil.showMessage("验证前和验证后手机号不一致");
								}
							}else{
								ToastUtil.showMessage("手机号不能为空");
							}
						} else {
							String error = "验证码为空或不等于6位";
							onSetEditTextError(error, captchacode);
						}
					} else {
						String error = "手机号为空或不匹配";
						onSetEditTextError(error, mobile);
					}
				} else {
					showToast("手机号没有验证/验证失效, 请重试!");
				}

			}
		});
		btn_capchacode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) LoginNewActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);

				// The number is recorded before validation, so confirm later compares against the
				// last number typed here even if it was rejected.
				bindMobile = mobile.getText().toString().trim();
				String requestUrl = "/interfaces/SMSGateway/send.action";
				if (Toolkit.validateMobile(bindMobile)) {
					// The button is disabled and the countdown started before posting.
					// onNetworkFail or onProcessSMSRequestResult re-enables it.
					btn_capchacode.setEnabled(false);
					btn_capchacode.setBackgroundResource(
							R.drawable.ic_dull_red_btnbg);
					timeCount.start();
					HashMap<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("phoneNum", bindMobile);
					paramMap.put("type", 4); // 4: 绑定手机号
					post(CODE_SMS, requestUrl, getEnclosureParams(paramMap));
					// Built with the code field and a main-thread Handler, and not kept in any
					// field.
					new SmsContent(LoginNewActivity.this, new Handler(),
							captchacode);
				} else {
					String mobileError = "手机号不能为空或不匹配";
					onSetEditTextError(mobileError, mobile);
				}
			}
		});

		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	/**
	 * 手机号验证
	 */
	private void onTestPhone(String bPhone) {
		String url = "http://api.example//interfaces/patients/fingBPhone.action";
	    Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("bphone", bPhone);
		HttpEntity he = Utils.getHttpEntity(this,paramMap);
		
		syncHttpClient.post(this, url, he,null,
				new MsgpackHttpResponseHandler(this, url, false) {

					@Override
					public void onSuccess(JSONObject response) {
						Log.i("", "success===" + response.toString());
						success(response);
					}

					@Override
					public void onFailure(Throwable e) {
						Log.i("", "onFailure===" + e.getMessage());
						failure();
					}

					private void success(JSONObject response) {
					try {
						// Cleared first so the finally block can tell a failed parse (still null)
						// from a real reply.
						bphone = null;
						parseData(response);
					} catch (Exception e) {
						LogUtil.e("", e.getMessage(), e);
					} finally {
						if (bphone == null) {
							showToast("处理数据发生异常, 请重试!");
						} else if ("false".equals(bphone.getUserPhone())) {
							onBinDingPhone();
						} else {
							showToast("您输入的手机号已绑定过其它帐号，请重新输入新的手机号");
						}
					}
				}

				private void failure() {
				}

				private void parseData(JSONObject response) throws Exception {
					String resultString = response.getString("result");
					Gson gson = new Gson();
					bphone = gson.fromJson(resultString, FindBPhoneEntity.class);
					}
				});

	}
	/**
	 * 绑定手机号
	 */
	private void onBinDingPhone() {
		// The code is read again at bind time, so edits made after confirming are the ones sent.
		bindCade = captchacode.getText().toString().trim();
        String url = "https://api.example//interfaces/patients/bindingPhone.action";
	    Map<String, Object> paramMap = new HashMap<String, Object>();
		// Uses the account, hospital and SMS number from the login attempt and the code dialog.
		// Those fields must still hold those values when this runs.
		paramMap.put("userId", strUserName);
		paramMap.put("codetype", 1);
		paramMap.put("hospitalId", selectHosId);
		paramMap.put("bphone", bindMobile);
		paramMap.put("verifyCode", bindCade);
		HttpEntity he = Utils.getHttpEntity(this,paramMap);
		
		syncHttpClient.post(this, url, he,null,
				new MsgpackHttpResponseHandler(this, url, false) {

					@Override
					public void onSuccess(JSONObject response) {
						Log.i("", "success===" + response.toString());
						success(response);
					}

					@Override
					public void onFailure(Throwable e) {
						Log.i("", "onFailure===" + e.getMessage());
						failure();
					}

					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e(e.getMessage());
						}
					}

					private void failure() {
						dismissLoadingDlg();
					}

					/**
					 * 解析绑定结果
					 * 
					 * @param response
					 * @throws Exception
					 */
					private void parseData(JSONObject response)
							throws Exception {
						String resultString = response.getString("result");
						String errorString = response.getString("error");
						// On "true" the login is posted again from the current field values; any
						// other result shows the server's error text.
						if(resultString.equals("true")){
							showToast("绑定手机号成功");
							// 重新登录
							onLoginSystem(null);
						} else{
							showToast(errorString);
						}
					}
				});
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen and consumes the event; repeats from a held key
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
