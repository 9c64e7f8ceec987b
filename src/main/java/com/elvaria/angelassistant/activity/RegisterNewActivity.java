/*
 * Registers an account tied to a hospital. The user picks a hospital from a list that is fetched
 * once and cached, requests an SMS code for a phone number, then submits a user name, password and
 * code. Requests go out with codes CODE_HOSPITAL, CODE_SMS and 1, and onNetworkSuccess reads the
 * JSON error and result fields and passes them to the matching handler. selectHosId and
 * isValidateMobile, set by the dialog and the SMS reply, gate onRegisterSystem. On success the
 * hospital id is saved to preferences and LoginNewActivity opens, while both back paths lead to
 * Tab_MainActivity.
 */
package com.elvaria.angelassistant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.SelectHospitalAdapter;
import com.elvaria.angelassistant.bean.Hospitals;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.TimeCountListener;
import com.elvaria.angelassistant.utils.Toolkit;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RegisterNewActivity extends BaseNetActivity {

	private EditText editUserName = null;
	private EditText editPassword = null;
	private EditText editMobile = null;
	private EditText editCaptcha = null;
	private Button selectHospital = null;
	private Button sendCaptcha = null;

	/**
	 * Null until a hospital with a non-empty name is picked; onRegisterSystem requires it to be
	 * non-null and above -1, so an id of 0 is accepted and -1 rejected.
	 */
	private Long selectHosId = null;
	private TimeCountListener timeCount = null;
	/**
	 * Number the latest code was requested for; it is sent as mobile at registration, whatever the
	 * field holds by then.
	 */
	private String strMobile = null;
	private String strCurrentHosName = null;


	/**
	 * Set true by a "true" SMS reply and not cleared by later sends.
	 */
	private boolean isValidateMobile = false;
	private static final int CODE_HOSPITAL = 1001;
	/**
	 * Cached hospital list, filled only from a non-empty reply; after an empty or failed fetch it
	 * stays empty and the next tap fetches again.
	 */
	private ArrayList<Hospitals> lsHospitals = new ArrayList<Hospitals>();
	private SmsContent smsContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);
		// Called after setContentView so the view lookups in onInitialized resolve against this
		// layout.
		onInitialized();
	}

	@Override
	protected void onInitialized() {
		super.onInitialized();

		/* 初始化控件 */
		editUserName = (EditText) findViewById(R.id.newreg_edit_username);
		editPassword = (EditText) findViewById(R.id.newreg_edit_password);
		editMobile = (EditText) findViewById(R.id.newreg_edit_mobile);
		editCaptcha = (EditText) findViewById(R.id.newreg_edit_captcha);
		selectHospital = (Button) findViewById(R.id.newreg_select_hospital);
		sendCaptcha = (Button) findViewById(R.id.newreg_send_captcha);

		/* 初始化TitleBar */
		TextView headerTitle = (TextView) findViewById(R.id.common_titlebar_title);
		headerTitle.setText("用户注册");

		// Bound to the send button; started on each send and reset through onSetMsmErrorInfo when
		// the send fails.
		timeCount = new TimeCountListener(sendCaptcha, 60000, 1000);




	}

	public void onSelectHospital(View v) {
		// Uses the cache when present; otherwise it posts the request with no parameters, and the
		// dialog opens later from onProcessHospitalsRequestResult.
		if (lsHospitals.size() > 0) {
			onLoadSelectHospitalDlg(lsHospitals);
		} else {
			String requestUrl = "/interfaces/hospitals/list.action";
			this.post(CODE_HOSPITAL, requestUrl);
		}
	}

	/**
	 * 加载选择医院列表
	 * 
	 * @param lsHospital
	 */
	public void onLoadSelectHospitalDlg(final List<Hospitals> lsHospital) {
		RelativeLayout infoLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.register_select_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// The content view is set after show(), because AlertDialog installs its own layout when
		// first shown and would replace one set earlier.
		dialog.show();
		dialog.getWindow().setContentView(infoLayout);
		TextView title = (TextView) infoLayout.findViewById(R.id.dialog_title);
		ListView lvInfo = (ListView) infoLayout.findViewById(R.id.select_listview);
		title.setText("选择医院");

		SelectHospitalAdapter adapter = new SelectHospitalAdapter(this);
		adapter.setDataSet(lsHospital);
		lvInfo.setAdapter(adapter);
		lvInfo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// position indexes the same list that was handed to the adapter, so row and
				// hospital match. A hospital with an empty name resets the button text but leaves
				// selectHosId at any earlier pick.
				Hospitals hospitals = lsHospital.get(position);
				if (hospitals != null) {
					strCurrentHosName = hospitals.getName();
					if (!TextUtils.isEmpty(strCurrentHosName)) {
						selectHospital.setText("" + strCurrentHosName);
						selectHosId = hospitals.getId();
					} else {
						selectHospital.setText(getResources().getString(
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
	 * 发送短信验证码
	 * 
	 * @param v
	 */
	public void onSendCaptcha(View v) {
		String requestUrl = "/interfaces/SMSGateway/send.action";
		String tempMobile = editMobile.getText().toString().trim();
		// The button is disabled and the countdown started before any reply. strMobile is captured
		// now, so a later edit of the field doesn't change the number registered.
		if (Toolkit.validateMobile(tempMobile) == true) {
			sendCaptcha.setEnabled(false);
			timeCount.start();
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("phoneNum", tempMobile);
			post(CODE_SMS, requestUrl, this.getEnclosureParams(paramMap));
			strMobile = tempMobile;
			// The new observer, given the captcha field, replaces any previous one so that only
			// one watches the SMS URI and its descendants.
			SmsContent content = new SmsContent(this, new Handler(), editCaptcha);
			if (smsContent != null) {
				getContentResolver().unregisterContentObserver(smsContent);
			}
			smsContent = content;
			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
		} else {
			String error = "手机号不能为空或不匹配";
			onSetEditTextError(error, editMobile);
		}

	}

	/**
	 * 注册系统
	 */
	public void onRegisterSystem(View v) {
		// Checks run in order: hospital, verified number, user name, password, then a
		// six-character trimmed code. The first failure is reported and no request is sent.
		// Example: with a hospital picked and a code sent, a code field of "12345" gives the code
		// error.
		if(selectHosId != null && selectHosId>-1){
			if (isValidateMobile == true) {
				String strUserName = editUserName.getText().toString().trim();
				String strPassword = editPassword.getText().toString().trim();
				String strCaptcha = editCaptcha.getText().toString().trim();

				if (!TextUtils.isEmpty(strUserName)) {
					if (!TextUtils.isEmpty(strPassword) && Toolkit.validatePassword(strPassword)) {
						if (!TextUtils.isEmpty(strCaptcha) && strCaptcha.length() == 6) {
							String requestUrl = "/interfaces/patients/register.action";
							HashMap<String, Object> paramMap = new HashMap<String, Object>();
							paramMap.put("mobile",strMobile);
							paramMap.put("pa55w0rd",strPassword);
							paramMap.put("code",strCaptcha);
							// type is fixed at 2, and the password goes under the key pa55w0rd;
							// request code 1 routes the reply to onProcessRegisterRequestResult.
							paramMap.put("type",2);
							paramMap.put("hospital_work_num",strUserName);
							paramMap.put("hospital_id",selectHosId);
							post(1, requestUrl, this.getEnclosureParams(paramMap));
						} else {
							String error = "验证码不能为空或不等于6位";
							onSetEditTextError(error, editCaptcha);
						}
					} else {
						String error = "密码不能为空或小于6位";
						onSetEditTextError(error, editPassword);
					}
				} else {
					String error = "用户名不能为空或不匹配";
					onSetEditTextError(error, editUserName);
				}
			} else {
				showToast("手机号没有验证/验证失效, 请重试!");
			}
		}else{
			showToast("您还没有选择医院信息!");
		}
	}

	/*
	 * 显示错误提示, 清空并聚焦到对应的输入框
	 */
	private void onSetEditTextError(String error, EditText editText) {
		showToast(error);
		// Clearing the text makes the red hint visible, since a hint shows only on an empty field;
		// the user must retype the flagged value.
		editText.setText("");
		editText.setHintTextColor(Color.RED);
		editText.requestFocus();
		editText.setHint(error);
	}

	/*
	 * 网络请求失败时触发
	 */
	@Override
	public void onNetworkFail(int requestCode, String result) {
		// Every failed request gets the shared failure handling; only a failed SMS request also
		// resets the countdown.
		onFailUsuallyProcess(result);
		if (CODE_SMS == requestCode) {
			onSetMsmErrorInfo();
		}
	}

	/*
	 * 网络请求成功后触发, 按请求码分发处理
	 */
	@Override
	public void onNetworkSuccess(int requestCode, String result) {
		// A missing error or result key makes getString throw, which lands in the catch below with
		// a generic toast; for an SMS request the countdown is also reset there.
		try {
			JSONObject joall = new JSONObject(result);
			String requestErrorInfo = joall.getString("error");
			String requestResult = joall.getString("result");
			Log.i("info", "requestErrorInfo: " + requestErrorInfo);
			Log.i("info", "requestResult: " + requestResult);
			
			if (requestCode == 1) { //用户名注册
				onProcessRegisterRequestResult(requestErrorInfo, requestResult);
			} else if (requestCode == CODE_HOSPITAL) {
				onProcessHospitalsRequestResult(requestErrorInfo, requestResult);
			}else if(requestCode == CODE_SMS){
				onProcessSMSRequestResult(requestErrorInfo, requestResult);
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			showToast("处理数据发生异常, 请重试!");
			if (CODE_SMS == requestCode) {
				onSetMsmErrorInfo();
			}
		}
	}

	/**
	 * 获取医院信息列表的请求结果
	 */
	private void onProcessHospitalsRequestResult(String requestErrorInfo,
			String requestResult) {
		// The result field carries the list as JSON text, which Gson parses into Hospitals through
		// the TypeToken. An empty list counts as failure and leaves the cache as it was.
		if (!TextUtils.isEmpty(requestResult)) {
			try {
				Type listType = new TypeToken<List<Hospitals>>() {
				}.getType();
				Gson gson = new Gson();
				List<Hospitals> lsTempHospital = gson.fromJson(requestResult, listType);
				if (lsTempHospital != null && lsTempHospital.size() > 0) {
					lsHospitals.clear();
					lsHospitals.addAll(lsTempHospital);
					onLoadSelectHospitalDlg(lsHospitals);
				} else {
					showToast("获取医院列表失败,请重试!");
				}
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
				showToast("处理数据发生异常, 请重试!");
			}
		} else {
			showToast("获取医院列表失败,请重试!");
		}
	}

	/**
	 * 处理发送验证码的网络请求结果
	 */
	private void onProcessSMSRequestResult(String requestErrorInfo,
			String requestResult) {
		// The button is re-enabled for every reply. "false", null or any text other than "true"
		// reset the countdown, and only "true" sets isValidateMobile.
		sendCaptcha.setEnabled(true);
		if ("false".equals(requestResult)) {
			showToast("发送短信验证码失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
			onSetMsmErrorInfo();
		} else {
			if (requestResult != null) {
				if (requestResult.equals("true")) {
					showToast("稍后会收到验证码短信, 请耐心等待.");
					isValidateMobile = true;
				} else {
					showToast(requestErrorInfo == null ? "" : requestErrorInfo);
					onSetMsmErrorInfo();
				}
			} else {
				showToast("发送短信验证码失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
				onSetMsmErrorInfo();
			}
		}
	}

	/**
	 * 定时器的重置
	 */
	private void onSetMsmErrorInfo() {
		// Stops the countdown and runs its onFinish at once.
		if (timeCount != null) {
			timeCount.cancel();
			timeCount.onFinish();
		}
	}
	
	/**
	 * 处理注册的网络请求结果
	 */
	private void onProcessRegisterRequestResult(String requestErrorInfo,
			String requestResult) {
		if ("false".equals(requestResult)) {
			showToast("注册失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
		} else {
			if (requestResult != null) {
				if (requestResult.equals("true")) {
					// 添加友盟支持事件, 恭喜注册成功!
					MobclickAgent.onEvent(this, "Elvaria_Enter_Personal");
					// 添加flurry支持事件, 恭喜注册成功!
					FlurryAgent.logEvent("Elvaria_Enter_Personal");

					showToast("恭喜您, 注册成功!");
					// 清空输入框前先取出用户名, 传给登录页
					String userName = editUserName.getText().toString().trim();
					editMobile.setText("");
					editPassword.setText("");
					editCaptcha.setText("");
					editUserName.setText("");


					// selectHosId is non-null here because registration is only sent after that
					// check, and unboxing it for putLong relies on that; commit writes the value
					// synchronously before the login page starts.
					SharedPreferences sp = getSharedPreferences("fristrun", MODE_PRIVATE);
					SharedPreferences.Editor sharedata = sp.edit();
					sharedata.putLong("HospitalId", selectHosId);
					sharedata.commit();


					Intent intent = new Intent(this,LoginNewActivity.class);
					intent.putExtra("Mobile",userName);
					startActivity(intent);
					finish();
				} else {
					showToast(requestErrorInfo == null ? "" : requestErrorInfo);
				}
			} else {
				showToast("注册失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the SMS observer before super.onDestroy so the content resolver stops
		// notifying this activity.
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
			smsContent = null;
		}
		super.onDestroy();
	}

	@Override
	public void onTitlebarBackKey(View v) {
		
		// Back from the title bar returns to Tab_MainActivity and closes this page, the same as
		// the hardware back key below.
		Intent in = new Intent(RegisterNewActivity.this,
				Tab_MainActivity.class);
		startActivity(in);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is handled, so holding the key doesn't start
		// the main activity repeatedly; returning true consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent in = new Intent(RegisterNewActivity.this,
					Tab_MainActivity.class);
			startActivity(in);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
