/*
 * Registers a user by phone number in two steps. onSendCaptcha checks the number, starts the
 * button countdown, posts an SMS-code request and registers an SMS content observer.
 * onProcessSMSRequestResult then sets isValidateMobile from the reply. onCheckRegisterParameter
 * requires that flag and an unchanged number before onSendRegisterRequest posts the account.
 * Replies come back through onNetworkSuccess and onNetworkFail, which dispatch on the request code
 * (CODE_SMS for the code, 1 for registration), and the type extra read in onCreate decides where a
 * successful registration leads.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.utils.TimeCountListener;
import com.elvaria.angelassistant.utils.Toolkit;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBindingActivity extends BaseNetActivity {

	private EditText EditMobile, EditCaptchacode, EditPsaaword, EditConfirmpassword;
	private Button btn_capchacode;
	private TimeCountListener timeCount = null;
	/**
	 * strMobile is the number a code was last requested for; tempMobile holds whatever the mobile
	 * field contained at the latest send or submit, so comparing the two detects an edit made
	 * after the code was sent.
	 */
	private String strMobile = null, tempMobile = null;
	private String strPassword, strConfrimPwd, strCaptchaCode;
	/**
	 * Cleared at each send and set only when the SMS reply's result is "true"; submitting is
	 * refused while it is false.
	 */
	private boolean isValidateMobile = false;
	private SmsContent smsContent = null;
	/**
	 * Read from the launching intent: 1 forwards a successful registration to LoginBindingActivity
	 * with the number, 2 just closes this page, and any other value stays here with cleared
	 * fields.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_binding);
		TextView title = (TextView) this
				.findViewById(R.id.common_titlebar_title);
		Intent intent = this.getIntent();
		if (intent != null) {
			type = intent.getExtras().getInt("type");
		}
		title.setText("注册页面");
		EditMobile = (EditText) findViewById(R.id.register_binding_mobile);
		EditCaptchacode = (EditText) findViewById(R.id.register_binding_captchacode);
		EditPsaaword = (EditText) findViewById(R.id.register_binding_password);
		EditConfirmpassword = (EditText) findViewById(R.id.register_binding_confirmpassword);
		btn_capchacode = (Button) findViewById(R.id.btn_capchacode);
		// Bound to the code button; started on each send, then cancelled with its onFinish run
		// whenever the send fails.
		timeCount = new TimeCountListener(btn_capchacode, 60000, 1000);

	}

	@Override
	public void onTitlebarBackKey(View v) {
		finish();
	}

	public void onCheckRegisterParameter(View v) {
		if (isValidateMobile == true) {
			tempMobile = EditMobile.getText().toString().trim();
			strPassword = EditPsaaword.getText().toString().trim();
			strConfrimPwd = EditConfirmpassword.getText().toString().trim();
			strCaptchaCode = EditCaptchacode.getText().toString();
			Log.i("TAG", "regMobile:" + strMobile);
			// Example: a code sent to one number followed by an edit of the field to another
			// number fails this check, so the mobile field is flagged instead of anything being
			// submitted.
			if (tempMobile.equals(strMobile)) {
				// The code is read untrimmed, so a space counts toward the required six
				// characters.
				if (TextUtils.isEmpty(strCaptchaCode)==true
						|| strCaptchaCode.length() != 6) {
					String error = "验证码不能为空或不等于6位";
					onSetEditTextError(error, EditCaptchacode);
				} else {
					if (Toolkit.validatePassword(strPassword) == true
							|| Toolkit.validatePassword(strConfrimPwd) == true) {
						if (strPassword.equals(strConfrimPwd)) {
							onSendRegisterRequest();
						} else {
							String error = "您两次密码输入的不同";
							onSetEditTextError(error, EditConfirmpassword);
						}
					} else {
						String error = "密码不能为空或小于6位";
						onSetEditTextError(error, EditPsaaword);
					}
				}
			} else {
				String error = "验证前和验证后的的手机号不一致!";
				onSetEditTextError(error, EditMobile);
			}
		} else {
			showToast("手机号没有验证/验证失效, 请重试!");
		}
	}

	public void onSendCaptcha(View v) {
		tempMobile = EditMobile.getText().toString().trim();
		String requestUrl = "https://api.example//interfaces/SMSGateway/send.action";
		
		// For a valid number the button is disabled and the countdown started before the request
		// goes out, and the flag is cleared so an earlier verified code can't be submitted until
		// this reply arrives.
		if (Toolkit.validateMobile(tempMobile) == true) {
			btn_capchacode.setEnabled(false);
			btn_capchacode.setBackgroundResource(R.drawable.ic_dull_red_btnbg);
			timeCount.start();
			isValidateMobile = false;
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("phoneNum", tempMobile);
			post(CODE_SMS, requestUrl, this.getEnclosureParams(paramMap));
			strMobile = tempMobile;
			// Only one observer is kept: the previous one is unregistered before a new one, given
			// the code field, is registered for the SMS URI and its descendants.
			if (smsContent != null) {
				getContentResolver().unregisterContentObserver(smsContent);
			}
			smsContent = new SmsContent(this, new Handler(),
					EditCaptchacode);
			getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, smsContent);
		} else {
			String error = "手机号不能为空或不匹配";
			onSetEditTextError(error, EditMobile);
		}

	}

	private void onSendRegisterRequest() {
		String requestUrl = "https://api.example/interfaces/patients/regAppPhoneUserInfo.action";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// The number saved at send time, not the current field, is sent as userId; request code 1
		// routes the reply to the registration handler.
		paramMap.put("userId", strMobile);
		paramMap.put("userPwd", strPassword);
		paramMap.put("verifyCode", strCaptchaCode);
		post(1, requestUrl, this.getEnclosureParams(paramMap));
	}

	/*
	 * 显示错误提示, 并将焦点移到对应的输入框
	 */
	private void onSetEditTextError(String error, EditText editText) {
		// The hint is only visible when the field is empty, and the typed text is left in place,
		// so the red hint shows only if the field was blank.
		showToast(error);
		editText.setHintTextColor(Color.RED);
		editText.requestFocus();
		editText.setHint(error);
	}

	/*
	 * 定时器的重置
	 */
	private void onSetMsmErrorInfo() {
		// Stops the countdown and runs its onFinish at once.
		if (timeCount != null) {
			timeCount.cancel();
			timeCount.onFinish();
		}
	}

	/*
	 * 网络请求成功后触发, 按请求码分发处理
	 */
	@Override
	public void onNetworkSuccess(int requestCode, String result) {
		// Both stay null if the body isn't JSON or lacks either key, since the parse or getString
		// throws and the exception is only printed; the handlers then take their null branches,
		// e.g. the SMS handler shows its failure toast and resets the countdown.
		String requestErrorInfo = null;
		String requestResult = null;
		try {
			JSONObject jobj = new JSONObject(result);
			requestErrorInfo = jobj.getString("error");
			requestResult = jobj.getString("result");
			Log.i("info", "requestErrorInfo: " + requestErrorInfo);
			Log.i("info", "requestResult: " + requestResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (requestCode == CODE_SMS) {
			onProcessSMSRequestResult(requestErrorInfo, requestResult);
		}
		if (requestCode == 1) {
			onProcessRegisterRequestResult(requestErrorInfo, requestResult);
		}
	}

	/*
	 * 网络请求失败时触发
	 */
	@Override
	public void onNetworkFail(int requestCode, String result) {
		// Only a failed code request re-enables the button and resets the countdown; the two
		// toasts below are shown for every request code.
		if (CODE_SMS == requestCode) {
			btn_capchacode.setEnabled(true);
			btn_capchacode.setBackgroundResource(R.drawable.binding_btn1);
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
			}
		}
		String info = "请求失败 " + (result == null ? "" : result);
		showToast(info);
		showToast("请检查您的信息或网络连接!");

	}

	private void onProcessSMSRequestResult(String requestErrorInfo,
			String requestResult) {
		// The button is re-enabled for every reply, before the result is judged.
		btn_capchacode.setEnabled(true);
		btn_capchacode.setBackgroundResource(R.drawable.binding_btn1);
		// Three outcomes: "false" shows the server error and leaves the countdown running; "true"
		// marks the number verified and fixes strMobile; any other text or null shows the error
		// and resets the countdown.
		if ("false".equals(requestResult)) {
			showToast("发送短信验证码失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
		} else {
			if (requestResult != null) {
				if (requestResult.equals("true")) {

					showToast("稍后会收到验证码短信, 请耐心等待.");
					isValidateMobile = true;
					strMobile = tempMobile;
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
	}

	private void onProcessRegisterRequestResult(String requestErrorInfo,
			String requestResult) {
		// Only the exact result "true" counts as success; it logs an analytics event, clears all
		// four fields, then routes by type.
		if ("false".equals(requestResult)) {
			showToast("注册失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
		} else {
			if (requestResult != null) {
				if (requestResult.equals("true")) {
					// 添加友盟支持事件
					MobclickAgent.onEvent(this, "Elvaria_Enter_Personal");
					// 添加flurry支持事件
					FlurryAgent.logEvent("Elvaria_Enter_Personal");

					showToast("恭喜您, 注册成功!");
					EditMobile.setText("");
					EditCaptchacode.setText("");
					EditPsaaword.setText("");
					EditConfirmpassword.setText("");
					if(type == 1){
						Intent intent = new Intent(RegisterBindingActivity.this,LoginBindingActivity.class);
						// strMobile is unaffected by clearing the fields, so the login page still
						// receives the registered number.
						intent.putExtra("Mobile",strMobile);
						startActivity(intent);
						finish();
					}else if(type == 2){
						finish();
					}
				} else {
					showToast(requestErrorInfo == null ? "" : requestErrorInfo);
				}
			} else {
				showToast("注册失败 "
						+ (requestErrorInfo == null ? "" : requestErrorInfo));
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Unregistering the SMS observer stops the content resolver from calling into this
		// destroyed activity; the countdown is also cancelled and finished.
		super.onDestroy();
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
			smsContent = null;
		}
		if (timeCount != null) {
			timeCount.cancel();
			timeCount.onFinish();
		}
	}
}
