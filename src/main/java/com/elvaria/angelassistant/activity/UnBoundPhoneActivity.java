/*
 * First step of changing the bound phone: the user confirms the old number by requesting an SMS
 * code and submitting it. Tapping send validates the number, locks the button for a 60-second
 * countdown, posts request code CODE_SMS through the base class and watches the SMS provider to
 * fill the code field. onNetworkSuccess or onNetworkFail then unlocks the button and, on success,
 * sets isValidateMobile. The next button is only accepted once that flag is set; onPhoneCode
 * checks the code with the server and, on a "true" result, opens UnBoundPhoneActivityTwo with the
 * same codeType and intentType and closes this screen.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.TimeCountListener;
import com.elvaria.angelassistant.utils.Toolkit;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UnBoundPhoneActivity extends BaseNetActivity implements
		View.OnClickListener {   
	private TextView call;
	/**
	 * codeType and intentType come from the launching Intent, and this class only passes them on
	 * to step two.
	 */
	private String codeType;
	private EditText phone;
	private EditText code;
	private Button sendCode;
	private Button next;
	private int intentType;
	private TextView common_titlebar_title;
	/**
	 * Countdown on the send button, 60000 ms in 1000 ms ticks; created in onCreate after initViews
	 * so that sendCode already exists.
	 */
	private TimeCountListener timeCount = null;
	/**
	 * Observer on the SMS content provider, replaced on each send and unregistered in onDestroy.
	 */
	private SmsContent smsContent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbound_phone_one);
		initViews();
		Intent intent = getIntent();
		// getExtras must be non-null here; a missing intentType reads as 0.
		codeType = intent.getExtras().getString("codeType");
		intentType = intent.getExtras().getInt("intentType");
		timeCount = new TimeCountListener(sendCode, 60000, 1000);
	}

	private void initViews() {
		common_titlebar_title=(TextView) super.findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("确认旧手机号");
		
		phone = (EditText) super.findViewById(R.id.unbound_phone_step_one_pn);
		code = (EditText) super.findViewById(R.id.unbound_phone_step_one_pcode);
		sendCode = (Button) super.findViewById(R.id.unbound_phone_step_one_scode);
		next = (Button) super.findViewById(R.id.unbound_phone_step_one_next);
		call = (TextView) super.findViewById(R.id.unbound_phone_step_one_call);
		call.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		//设置下划线
		sendCode.setOnClickListener(this);
		next.setOnClickListener(this);
		call.setOnClickListener(this);
	}

	@Override
    public void onTitlebarBackKey(View v) {
    	finish();
    }

	@Override
	protected void onDestroy() {
		// Releases the observer registered by the last send so the provider stops notifying this
		// destroyed activity.
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
			smsContent = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unbound_phone_step_one_scode:
			// str_phone is read again by onProcessSMSRequestResult, which copies it to str_mobile
			// when the send succeeds.
			str_phone = phone.getText().toString().trim();
			String url = "/interfaces/SMSGateway/send.action";
			// The button is disabled and the countdown started before posting, so repeated taps
			// cannot send another SMS while one is pending. Request code CODE_SMS routes the reply
			// to the CODE_SMS case of onNetworkSuccess and onNetworkFail.
			if (Toolkit.validateMobile(str_phone)) {
				sendCode.setBackgroundResource(R.drawable.ic_dull_red_btnbg);
				sendCode.setEnabled(false);
				timeCount.start();
				HashMap<String,Object> params = new HashMap<String ,Object>();
				params.put("phoneNum", str_phone);
				params.put("type", 4);
				post(CODE_SMS,url,getEnclosureParams(params));
				// An observer on the SMS provider, given the code field, replaces the one of the
				// last send.
				if (smsContent != null) {
					getContentResolver().unregisterContentObserver(smsContent);
				}
				smsContent = new SmsContent(this, new Handler(), code);
				getContentResolver().registerContentObserver(
						Uri.parse("content://sms/"), true, smsContent);
			} else {
				String errorTxt = "手机号不能为空或不匹配";
				onSetEditTextError(errorTxt,phone);
			}
			break;
		case R.id.unbound_phone_step_one_next:
			// Set true only by a CODE_SMS reply whose result is "true", and not cleared afterwards
			// in this class.
			if (isValidateMobile) {
				str_code = code.getText().toString().trim();
				str_phone = phone.getText().toString().trim();
				// Both checks are for emptiness after trim; the server decides whether the code
				// matches.
				if (!str_phone.equals("")) {
					if (!str_code.equals("")) {
						onPhoneCode();
					}else{
						showToast("请输入正确的验证码");
					}
				}else{
					showToast("请输入手机号");
				}
			}else {
				showToast("手机号没有验证/验证失效, 请重试!");       
			}
			break;
		case R.id.unbound_phone_step_one_call:
			Intent phone = new Intent("android.intent.action.CALL",
					Uri.parse("tel:55501234"));
			// After starting the call, control falls through to default, which only breaks.
			startActivity(phone);
		default:
			break;    
		}
	}
	
	/**
	 * Posts through the shared HTTP client instead of the base-class post, so the reply goes to
	 * the anonymous handler below and not to onNetworkSuccess.
	 */
	private void onPhoneCode() {
		String url = "http://app.example//interfaces/patients/regPhoneCode.action";
		Map<String,Object> params = new HashMap<String ,Object>();
		params.put("phone",phone.getText().toString().trim());
		params.put("verifyCode",str_code);
		HttpEntity he = Utils.getHttpEntity(this, params);
		AppContext.getHttpClient().post(this, url, he, null,new MsgpackHttpResponseHandler(this,url,false) {
			@Override
			public void onSuccess(JSONObject json) {
				Log.i("", "success==="+ json.toString());
				success(json);
			}
			@Override
			public void onFailure(Throwable error) {
				// A failed request is only logged; no toast is shown, and the user can tap next
				// again.
				Log.i("", "onFailure==="+ error.getMessage());
			}
			private void success(JSONObject json) {
				try {
					// Any exception from parseData, including a missing "result" key, ends in the
					// retry toast.
					parseData(json);
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
					showToast("处理数据发生异常, 请重试!");
				}
			}
			private void parseData(JSONObject json) throws Exception {
				String requestResult = json.getString("result");
				// Only the exact string "true" advances; any other value shows the mismatch toast.
				if (requestResult.equals("true")) {
					Intent intent = new Intent(UnBoundPhoneActivity.this,
							UnBoundPhoneActivityTwo.class);
					intent.putExtra("codeType", codeType);
					intent.putExtra("intentType", intentType);
					startActivity(intent);
					// finish removes step one from the back stack, so backing out of step two does
					// not return here.
					finish();
				} else {
					showToast("验证码不匹配");
				}
			}
		});
	}
	
	/**
	 * 处理短信验证码请求结果
	 */
	private void onProcessSMSRequestResult(String requestErrorInfo,
			String requestResult) {
		// The button is unlocked first, whatever the result. Example: result "true" shows the wait
		// toast, sets isValidateMobile and saves str_mobile; "false", null or any other string
		// shows an error and stops the countdown through onSetMsmErrorInfo.
		sendCode.setEnabled(true);
		sendCode.setBackgroundResource(R.drawable.binding_btn1);
		if ("false".equals(requestResult)) {// 失败
			showToast("发送短信验证码失败 "+ (requestErrorInfo == null ? "" : requestErrorInfo));
			onSetMsmErrorInfo();
		} else if (requestResult != null) {
			if (requestResult.equals("true")) { // 表明发送成功
				showToast("稍后会收到验证码短信, 请耐心等待.");
				isValidateMobile=true;
				str_mobile= str_phone;
			} else { // 表明发送失败
				showToast(requestErrorInfo == null ? "" : requestErrorInfo);
				onSetMsmErrorInfo();
			}
		} else {
			showToast("发送短信验证码失败 "
							+ (requestErrorInfo == null ? "" : requestErrorInfo));
			onSetMsmErrorInfo();
		}
	}

	/**
	 * Cancels the countdown and calls onFinish directly, running the countdown's end handling
	 * without waiting for the remaining ticks.
	 */
	private void onSetMsmErrorInfo() {
		if (timeCount != null) {
			timeCount.cancel();
			timeCount.onFinish();
		}
	}
	private boolean isValidateMobile=false;
	String str_phone =null;
	String str_code =null;
	String str_mobile=null;

	/** EditText 自定义动态错误信息的显示 */
	private void onSetEditTextError(String error, EditText editText) {
		// Reports the error both as a toast and as a red hint in the field, then focuses the
		// field; the hint is only visible while the field is empty.
		showToast(error);
		editText.setHintTextColor(Color.RED);//改变提示文字颜色
		editText.requestFocus();
		editText.setHint(error);
	}

	@Override
	public void onNetworkSuccess(int requestCode, String responseStr) {
		// Both stay null when the body is not JSON or has no "error" key, because getString throws
		// and the catch only prints; a missing "result" leaves only requestResult null.
		String requestErrorInfo = null;
		String requestResult = null;
		try {
			JSONObject jsonObject = new JSONObject(responseStr);
			requestErrorInfo = jsonObject.getString("error");
			requestResult = jsonObject.getString("result");
			Log.i("info", "requestErrorInfo" + ": " + requestErrorInfo);
			Log.i("info", "requestResult" + ": " + requestResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only CODE_SMS is handled; replies to other request codes are parsed and logged but
		// otherwise ignored.
		switch (requestCode) {
		case CODE_SMS: // 获取短信验证码
			onProcessSMSRequestResult(requestErrorInfo, requestResult);
			break;
		}
	}

	@Override
	public void onNetworkFail(int requestCode, String result) {
		// A failed SMS request unlocks the button and ends the countdown, so the user can retry at
		// once.
		switch (requestCode) {
		case CODE_SMS: // 获取短信码失败
			sendCode.setEnabled(true);
			sendCode.setBackgroundResource(R.drawable.binding_btn1);
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
			}
			break;
		}
		// These toasts appear for every failed request code, not just CODE_SMS.
		String errorInfo = "请求失败 "+ (result == null ? "" : result);
		showToast(errorInfo);
		showToast("请检查您的信息或网络连接!");
	}
}
