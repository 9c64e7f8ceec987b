/*
 * Resets a forgotten password in two network steps. onSendCaptchaCode checks the typed mobile
 * number, starts a resend countdown on the send button and posts an SMS request through the
 * inherited post, onNetworkSuccess and onNetworkFail path; a "true" result sets isValidateMobile
 * and records strMobile. The submit button's onClick then checks that the number is unchanged,
 * that the code has six characters and that both password fields match. Only then does
 * modifyPasswordSubmit post mobile, code and new password through a static SyncHttpClient. A
 * successful reset opens the login screen and closes this one.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.TimeCountListener;
import com.elvaria.angelassistant.utils.Toolkit;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据注册时的手机号码与验证码进行修改密码
 */
public class ForgetPasswordActivity extends BaseNetActivity implements View.OnClickListener {
	
	private static String TAG = "ForgetPasswordActivity"; //记录日志标签
	
	private Button btnNextOpt = null;
	private EditText editMobile = null;//手机号码编辑控件
	private EditText editCaptchaCode = null;//验证码编辑控件
	private Button btnSendCaptchaCode = null;//发送验证码按钮
	private Button commit;//提交验证码按钮
	private EditText modify_password;//重新设置密码
	private EditText modify_password_submit;//确认设置密码

	/**
	 * Number the SMS request was sent for; onClick compares the current input with it, so a code
	 * cannot be submitted for a different number typed afterwards.
	 */
	private String strMobile = null;//真实需要获取验证码的手机号码
	/**
	 * Scratch copy of the typed number, overwritten on each send and on each submit.
	 */
	private String tempMobile = null;//手机号码临时存储
	private String strCaptchaCode = null;//验证码
	
	/**
	 * Created in onCreate and bound to the send button; the failure paths and onDestroy check it
	 * for null before cancelling.
	 */
	private TimeCountListener timeCount = null;
	
	/**
	 * Set only when the SMS request returns result "true"; nothing in this class sets it back to
	 * false.
	 */
	private boolean isValidateMobile = false;//标记是否验证通过
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		((TextView)findViewById(R.id.common_titlebar_title)).setText("忘记密码");
		
		editMobile = (EditText)findViewById(R.id.forgotpwd_et_mobile);
		editCaptchaCode = (EditText)findViewById(R.id.forgotpwd_et_captchacode);
		btnSendCaptchaCode = (Button)findViewById(R.id.forgotpwd_send_captchacode);
		modify_password = (EditText) findViewById(R.id.forgotpwd_et_modify_pwd);
		modify_password_submit = (EditText) findViewById(R.id.forgotpwd_et_modify_pwd_submit);
		commit = (Button) findViewById(R.id.forgotpwd_et_commit_pwd);
		commit.setOnClickListener(this);
		
		// Countdown of 60000 ms with a 1000 ms tick, that is 60 ticks, driving the send button.
		timeCount = new TimeCountListener(btnSendCaptchaCode, 60000L, 1000L);//验证码重发倒计时
	}
	/**
	 * Only a number that passes Toolkit.validateMobile disables the button, starts the countdown
	 * and sends the request. Otherwise the error is shown as a toast and as the red hint of the
	 * mobile field, which then takes focus.
	 */
	public void onSendCaptchaCode(View view) {
		//检验手机号码是否正确
		tempMobile = editMobile.getText().toString().trim();
		if(Toolkit.validateMobile(tempMobile)){
			btnSendCaptchaCode.setEnabled(false);//禁用按钮
			timeCount.start();//开始计时
			//获取手机验证码
			onSendNetRequest(tempMobile, CODE_SMS);
		}else{
			String mobileError = "手机号不能为空或不匹配";
			showToast(mobileError);
			editMobile.setHint(mobileError);//显示提示信息
			editMobile.setHintTextColor(Color.RED);
			editMobile.requestFocus();
		}
	
	}
	
	/**
	 * 发送网络请求
	 * @param mobile 手机号
	 * @param requestCode 请求类型:登录/验证码
	 */
	private void onSendNetRequest(String mobile, int requestCode){
		// Only CODE_SMS is handled; any other request code sends nothing.
		if(requestCode == CODE_SMS){//如果是发送验证码请求, 则继续
			String requestUrl = "/interfaces/SMSGateway/send.action";
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("phoneNum", mobile);
			paramMap.put("type", 2);
			post(CODE_SMS, requestUrl, getEnclosureParams(paramMap));
			// strMobile is recorded as soon as the request is posted, and again when the response
			// is "true".
			strMobile = mobile;
		}
	}
	
	/**
	 * 处理编辑框不正式的情况
	 * @param errInfo
	 */
	private void onSetEditTextError(String errInfo,EditText editText){
		// Shows errInfo as a toast and as the red hint of editText, then focuses that field so the
		// user sees which input failed.
		showToast(errInfo);
		editText.setHint(errInfo);
		editText.setHintTextColor(Color.RED);
		editText.requestFocus();
	}
	@Override
	public void onNetworkSuccess(int requestCode, String content) {
		try{
			String requestErrorInfo = "";
			String requestResult = "";
			String message = "";//请求信息
			// The body is JSON with string fields "error" and "result"; getString throws
			// JSONException if either is missing, which falls to the catch below.
			if(requestCode == CODE_SMS){
				JSONObject jsonObject = new JSONObject(content);
				requestErrorInfo = jsonObject.getString("error");
				requestResult = jsonObject.getString("result");
				Log.i("info", "requestErrorInfo: " + requestErrorInfo);
				Log.i("info", "requestResult: " + requestResult);							
				
				// The button is re-enabled for every parsed SMS response, success included.
				btnSendCaptchaCode.setEnabled(true);
				// Three outcomes: "false" or null aborts the countdown with a failure message,
				// "true" marks the number verified, and any other value shows only the server's
				// error text.
				if("false".equals(requestResult)){
					message = "发送短信验证码失败 " + (requestErrorInfo == null ? "" : requestErrorInfo);
					showToast(message);
					if(timeCount != null){
						timeCount.cancel();
						timeCount.onFinish();
					}
				}else if(requestResult != null){
					if(requestResult.equals("true")){
						message  = "稍后会收到验证码短信, 请耐心等待.";
						showToast(message);
						isValidateMobile = true;
						strMobile = tempMobile;
					}else{
						showToast(requestErrorInfo == null ? "" : requestErrorInfo);
						if(timeCount != null){
							timeCount.cancel();
							timeCount.onFinish();
						}
					}
				}else{
					message = "发送短信验证码失败 " + (requestErrorInfo == null ? "" : requestErrorInfo);
					showToast(message);
					if(timeCount != null){
						timeCount.cancel();
						timeCount.onFinish();
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
			btnSendCaptchaCode.setEnabled(true);
			if(timeCount != null){
				timeCount.cancel();
				timeCount.onFinish();
			}
			showToast("发送短信验证码失败");
		}
	}
	@Override
	public void onNetworkFail(int requestCode, String content) {
		// Only SMS requests reset the button and countdown; the two toasts are shown for any
		// request code.
		if(requestCode == CODE_SMS){
			btnSendCaptchaCode.setEnabled(true);
			if(timeCount != null){
				timeCount.cancel();
				timeCount.onFinish();
			}
		}
		
		String info = "请求失败 " + (content == null ? "" : content);
		showToast(info);
		showToast("请检查您的信息或网络连接!");
		
	}
	@Override
	public void onTitlebarBackKey(View arg0) {
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown when the activity is destroyed, with the same cancel and onFinish
		// pair the failure paths use.
		if(timeCount != null){
			timeCount.cancel();
			timeCount.onFinish();
		}
	}
	@Override
	public void onClick(View v) {
		// Only the submit button is registered with this listener, in onCreate.
		switch (v.getId()) {
		case R.id.forgotpwd_et_commit_pwd:
			if(isValidateMobile){//如果手机号已验证
				
				tempMobile = editMobile.getText().toString().trim();//停留与该页面时, 有可能不是验证成功的手机号
				strCaptchaCode = editCaptchaCode.getText().toString();//验证码
				Log.i("TAG", "code length:"+(strCaptchaCode == null ? 0 : strCaptchaCode.length()));
				// For example, a code sent to one number and then a second number typed in fails
				// here, even with a valid code.
				if(tempMobile.equals(strMobile)){//如果与验证通过的手机号相同
					
					// The length check uses the untrimmed text while modifyPasswordSubmit trims
					// it, so "123456 " fails here.
					if(strCaptchaCode == null || strCaptchaCode.length() != 6){
						
						onSetEditTextError("验证码不能为空或不等于6位", editCaptchaCode);
						return;
					}
					// Both passwords are compared after trimming, so "abc " and "abc" count as
					// equal.
					if(modify_password.getText().toString().trim().equals("")||modify_password_submit.getText().toString().trim().equals("")){
						Toast.makeText(this, "修改密码或确认密码不能为空", Toast.LENGTH_SHORT).show();
						return;
					}else if(!modify_password.getText().toString().trim().equals(modify_password_submit.getText().toString().trim())){
						Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
						return;
					}
					// 提交修改密码等信息
					modifyPasswordSubmit();
					
				}else{
					String mobileError = "验证前和验证后的的手机号不一致!";
					onSetEditTextError(mobileError, editMobile);
				}
			}else{
				
				showToast("手机号没有验证/验证失效, 请重试!");
			}
			break;

		default:
			break;
		}
	}
	
	
    /**
     * Static, so all instances of this activity share one client; its failure hook returns null.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
        @Override
        public String onRequestFailed(Throwable throwable, String content) {
        	
            return null;
        }
    };
	/**
	 * 修改密码
	 */
	public void modifyPasswordSubmit(){
		// Re-reads the fields instead of reusing the values checked in onClick; both come from the
		// same views.
		tempMobile = editMobile.getText().toString().trim();
		strCaptchaCode = editCaptchaCode.getText().toString().trim();
		final String url = "https://app.example//interfaces/patients/findPa55w0rd.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("mobile", tempMobile);
		paramMap.put("code", strCaptchaCode);
		paramMap.put("pa55w0rd", modify_password.getText().toString().trim());
        HttpEntity he = Utils.getHttpEntity(this, paramMap);
		// The response handler's callbacks below decide between the success and failure toasts.
		syncHttpClient.post(this,url, he, null,
				new MsgpackHttpResponseHandler(this,url ,false) {
            @Override
            public void onSuccess(JSONObject json) {
                success(json);
            }

			@Override
			public void onFailure(Throwable throwable) {
				failure();
			}
			//成功之后转向登录页面
            private void success(JSONObject json) {
                // Parse errors such as a missing "result" key are only printed, so the user sees
                // no toast in that case.
                try {
						parseData(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void failure() {
            	//显示重新修改密码（手机号不匹配，或者验证码错误）
            	Toast.makeText(ForgetPasswordActivity.this, "修改失败，请检查您的验证码", Toast.LENGTH_SHORT).show();
            }

            private void parseData(JSONObject json) throws Exception {
            	// Any result other than "true" shows the same toast as a transport failure.
            	if (!"true".equals(json.getString("result"))) {
            		failure();
            		return;
            	}
            	Toast.makeText(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            	// Opens the login screen and finishes this one, so back does not return to the
            	// reset form.
            	Intent intent = new Intent(ForgetPasswordActivity.this,LoginNewActivity.class);
				ForgetPasswordActivity.this.startActivity(intent);
                ForgetPasswordActivity.this.finish();
            }
        });
	}

}
