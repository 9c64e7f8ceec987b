/*
 * Second step of changing the bound phone: the user enters a new number, requests an SMS code the
 * same way as in step one, then binds it. onBinDingPhone builds the binding request from the
 * launching codeType, values in the "setting" preferences and the entered code. It sends the
 * request through a static SyncHttpClient and, on a "true" result, opens BindNumberActivity or
 * PersonalCenterActivity depending on intentType. SMS-code replies arrive through onNetworkSuccess
 * and onNetworkFail under request code CODE_SMS; these unlock the button and, on success, set
 * isValidateMobile, which the bind button requires.
 */
package com.elvaria.angelassistant.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.dlg.CSProgressDialog;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.TimeCountListener;
import com.elvaria.angelassistant.utils.Toolkit;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UnBoundPhoneActivityTwo extends BaseNetActivity implements
		View.OnClickListener {
	private Button sendCode;
	private EditText phone;
	private EditText code;
	private Button next;
	private String codeType;
	private int intentType;
	/**
	 * The stored codetype from preferences, compared with the codeType extra to choose where
	 * userId comes from.
	 */
	private String type;
	private TextView common_titlebar_title;
	private TimeCountListener timeCount = null;
	/**
	 * Only shown and dismissed through the guarded helpers below, which do nothing while it is
	 * null.
	 */
	public CSProgressDialog loading = null;
	private SharedPreferences settings;
	private SmsContent smsContent = null;
	/**
	 * Static, so one client instance serves every instance of this screen.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient(){
    	@Override
		public String onRequestFailed(Throwable e, String response) {
    		return null;
    	}		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbound_phone_two);
		Intent intent = getIntent();
		codeType = intent.getExtras().getString("codeType");
		// The extras are read before initViews here. A missing intentType reads as 0, which
		// matches neither branch of parseData.
		intentType = intent.getExtras().getInt("intentType");
		initViews();    
		// The same 60-second, one-second-tick countdown as in step one, created after initViews so
		// that sendCode is set.
		timeCount = new TimeCountListener(sendCode, 60000, 1000);
	}

	private void initViews() {
		common_titlebar_title=(TextView) super.findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("绑定新手机号");
		
		phone = (EditText) super.findViewById(R.id.unbound_phone_step_two_pnumber);
		code = (EditText) super.findViewById(R.id.unbound_phone_step_two_code);
		sendCode = (Button) super.findViewById(R.id.unbound_phone_step_two_scode);
		next = (Button) super.findViewById(R.id.unbound_phone_step_two_bnumber);
		sendCode.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
    public void onTitlebarBackKey(View v) {
    	finish();
    }

	@Override
	protected void onDestroy() {
		// Unregisters the SMS observer from the last send so it does not outlive the activity.
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
			smsContent = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unbound_phone_step_two_scode:
			str_phone = phone.getText().toString().trim();
			String url = "/interfaces/SMSGateway/send.action";
			// As in step one, the button is locked and the countdown started before posting
			// request code CODE_SMS.
			if (Toolkit.validateMobile(str_phone)) {
				sendCode.setBackgroundResource(R.drawable.ic_dull_red_btnbg);
				sendCode.setEnabled(false);
				timeCount.start();
				HashMap<String,Object> params = new HashMap<String ,Object>();
				params.put("phoneNum", str_phone);
				params.put("type", 4);
				post(CODE_SMS,url,getEnclosureParams(params));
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
		case R.id.unbound_phone_step_two_bnumber:
			// Without a successful code request this tap does nothing, not even a toast.
			if (isValidateMobile) {
				str_phone = phone.getText().toString().trim();
				str_code = code.getText().toString().trim();
				if (!str_phone.equals("")) {
					if (!str_code.equals("")) {
						// onBinDingPhone sends str_code as verifyCode, so it must be set before
						// this call.
						onBinDingPhone(str_phone);
					}else{
						Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(this, "手机号不能为空!", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	private void onBinDingPhone(String mobile) {
		// The dialog is shown before posting, and onFailure dismisses it through failure().
		showLoadingDlg();
		String url = "https://app.example//interfaces/patients/bindingPhone.action";
		Map<String,Object> params = new HashMap<String ,Object>();
		settings =getSharedPreferences("setting",Context.MODE_PRIVATE);
		String wxopenid;
		String qqopenid;
		String phonenumber;
		String userId = settings.getString("userId", "");
		type = settings.getString("codetype", "");  
		// userId source: when the stored codetype equals codeType and codeType is "1", the mobile
		// of Constants.userentity is sent; when they differ and codeType is "1", the stored userId
		// is sent. Codes "2", "3" and "4" read the phonenumber, qqopenid and wxopenid preferences
		// in both branches. Example: codeType "3" sends the qqopenid value whatever the stored
		// codetype is. Any other codeType leaves userId out of the params.
		if (codeType.equals(type)) {
			if (codeType.equals("1")) {
				params.put("userId", Constants.userentity.mobile);
			} else if (codeType.equals("3")) { 
				qqopenid = settings.getString("qqopenid", "");
				params.put("userId", qqopenid);
			} else if (codeType.equals("4")) {
				wxopenid = settings.getString("wxopenid", "");
				params.put("userId", wxopenid);
			} else if (codeType.equals("2")){
				phonenumber = settings.getString("phonenumber","");
				params.put("userId", phonenumber);
			}
		}else{
			// codetype为1时，回传本地存储的userId
			if (codeType.equals("1")) {
				params.put("userId", userId);
			} else if (codeType.equals("3")) { 
				qqopenid = settings.getString("qqopenid", "");
				params.put("userId", qqopenid);
			} else if (codeType.equals("4")) {
				wxopenid = settings.getString("wxopenid", "");
				params.put("userId", wxopenid);
			} else if (codeType.equals("2")){
				phonenumber = settings.getString("phonenumber","");
				params.put("userId", phonenumber);
			}
		}    
		// codetype 用户类型
		params.put("codetype", codeType);
		params.put("hospitalId", 51);
		params.put("bphone", mobile);
		params.put("verifyCode",str_code);
		HttpEntity he = Utils.getHttpEntity(this, params);
		// Sent through the static SyncHttpClient instead of the base-class post, so the reply
		// reaches the handler below and not onNetworkSuccess.
		syncHttpClient.post(this, url, he, null,new MsgpackHttpResponseHandler(this,url,false) {
			@Override
			public void onSuccess(JSONObject json) {
				Log.i("", "success==="+ json.toString());     
				success(json);
			}
			@Override
			public void onFailure(Throwable error) {
				Log.i("", "onFailure==="+ error.getMessage());
				failure();
			}
			private void success(JSONObject json) {
				try {
					parseData(json);
				} catch (Exception e) {
					// Parse errors are only logged; no toast is shown.
					LogUtil.e(e.getMessage());
				}
				
			}
			private void failure() {
				dismissLoadingDlg(); 
			}
			private void parseData(JSONObject json) throws Exception {
				String result = json.getString("result");
				// With result "true" a success toast is shown and intentType picks the next
				// screen: 1 opens BindNumberActivity and 2 opens PersonalCenterActivity, each
				// closing this one. Any other intentType stays here. Result "false" shows the
				// server's error text, and any other value does nothing.
				if (result.equals("true")) {
					Toast.makeText(UnBoundPhoneActivityTwo.this, "绑定手机号成功", Toast.LENGTH_LONG).show();
					if (intentType == 1) {
						Intent mIntent=new Intent(UnBoundPhoneActivityTwo.this,BindNumberActivity.class);
						startActivity(mIntent);
						finish();		
					} else if (intentType==2) {
						Intent mIntent=new Intent(UnBoundPhoneActivityTwo.this,PersonalCenterActivity.class);
						startActivity(mIntent);
						finish();
					}
				}else if (result.equals("false")) {
					showToast(json.getString("error"));
				}
			}
		});
	}
	
	/** 处理短信验证码请求结果 */
	private void onProcessSMSRequestResult(String requestErrorInfo,String requestResult) {
		// Same handling as step one: the button is unlocked, and isValidateMobile and str_mobile
		// are set only for result "true". Every other outcome cancels the countdown and runs its
		// onFinish at once.
		sendCode.setEnabled(true);
		sendCode.setBackgroundResource(R.drawable.binding_btn1);
		if ("false".equals(requestResult)) {// 失败
			showToast("发送短信验证码失败 "+ (requestErrorInfo == null ? "" : requestErrorInfo));
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
			}
		} else if (requestResult != null) {
			if (requestResult.equals("true")) { // 表明发送成功
				showToast("稍后会收到验证码短信, 请耐心等待.");
				isValidateMobile=true;
				str_mobile= str_phone;
			} else { // 表明发送失败
				showToast(requestErrorInfo == null ? "" : requestErrorInfo);
				if (timeCount != null) {
					timeCount.cancel();
					timeCount.onFinish();
				}
			}
		} else {
			showToast("发送短信验证码失败 "+ (requestErrorInfo == null ? "" : requestErrorInfo));
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
			}
		}
	}
	private void showLoadingDlg() {//显示进度对话框
		// Returns early when the dialog is missing or already visible, so repeated calls do not
		// show it again.
		if (loading == null || loading.isShowing()) {
			return;
		}
		loading.show();
	}
	private void dismissLoadingDlg() {//隐藏进度对话框
		// Returns early when the dialog is missing or already hidden.
		if (loading == null || !loading.isShowing()) {
			return;
		}
		loading.dismiss();
	}
	/**
	 * Set by a successful CODE_SMS reply and required by the bind button; not cleared in this
	 * class.
	 */
	private boolean isValidateMobile=false;
	String str_phone =null;
	String str_code =null;
	String str_mobile=null;
	/** EditText 自定义动态错误信息的显示 */
	private void onSetEditTextError(String error, EditText editText) {
		showToast(error);
		editText.setHintTextColor(Color.RED);//改变提示文字颜色
		editText.requestFocus();
		editText.setHint(error);
	}
	@Override
	public void onNetworkSuccess(int requestCode, String responseStr) {
		// Both stay null when the body is not JSON or has no "error" key, because getString throws
		// and the catch only prints; onProcessSMSRequestResult treats a null result as a failure.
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
		switch (requestCode) {
		case CODE_SMS: // 获取短信验证码
			onProcessSMSRequestResult(requestErrorInfo, requestResult);
			break;
		}
	}

	@Override
	public void onNetworkFail(int requestCode, String result) {
		switch (requestCode) {
		case CODE_SMS: // 获取短信码失败
			// A failed SMS request unlocks the button and ends the countdown, so the user can
			// request a code again at once.
			sendCode.setEnabled(true);
			sendCode.setBackgroundResource(R.drawable.binding_btn1);
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
			}
			break;
		}
		// Shown for every failed request code, after the CODE_SMS cleanup above.
		String errorInfo = "请求失败 "+ (result == null ? "" : result);
		showToast(errorInfo);
		showToast("请检查您的信息或网络连接!");
	}
}
