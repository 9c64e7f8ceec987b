/*
 * Collects a new password twice, checks both entries, and moves on to NewsActivity when they
 * match. The mobile number and captcha arrive as intent extras in onCreate. The submit handler
 * reads the two edit fields. Network failures reported through BaseNetActivity are shown as two
 * toasts.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.utils.Toolkit;
import com.umeng.analytics.MobclickAgent;

public class ChangePasswordActivity extends BaseNetActivity {
	
	private static String TAG = "DoctorChangePwdActivity";
	private EditText editNewPassword = null;
	private EditText editConfirmNewPwd = null;
	private String strConfirmNewPwd    = null;
	private String strNewPassword      = null;
	private String strCaptchaCode      = null;
	private String strMobile           = null;
	private UserEntity user           = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	     Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		TextView edtTitlebar = (TextView) findViewById(R.id.common_titlebar_title);
		edtTitlebar.setText("修改密码");
		editNewPassword = (EditText) findViewById(R.id.changepwd_new_password);
		editConfirmNewPwd = (EditText) findViewById(R.id.changepwd_confirm_new_password);
		
		// Extras are read under the keys Mobile and Captcha; a missing key leaves the matching
		// field null.
		Intent intent = this.getIntent();
		if (intent != null) {
			strMobile = intent.getStringExtra("Mobile");
			strCaptchaCode = intent.getStringExtra("Captcha");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.setSessionContinueMillis(3000);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void onSubmitChangePwd(View view) {
		// Both entries are trimmed, so "abc " and "abc" compare as equal.
		strNewPassword   = editNewPassword.getText().toString().trim();
		strConfirmNewPwd = editConfirmNewPwd.getText().toString().trim();
		// If Toolkit.validatePassword flags either entry, submission stops with the empty-password
		// toast; the two strings are compared only when neither is flagged.
		if(Toolkit.validatePassword(strNewPassword ) || Toolkit.validatePassword(strConfirmNewPwd))
		{
			showToast("密码不能为空");
		}
		else if (strNewPassword.equals(strConfirmNewPwd)){
			Intent intent = new Intent(this,NewsActivity.class);
			startActivity(intent);
		}
		else {
			showToast("两次密码不一致,请检查后重新输入!");
		}
	}
	
	@Override
	public void onNetworkSuccess(int requestCode, String jsonData){
	}

	@Override
	public void onNetworkFail(int requestCode, String reason) {
		// A null reason becomes an empty string so the toast never shows null; the second toast
		// follows at once.
		showToast("请求失败 " + ((reason == null) ? "" : reason));
		showToast("请检查您的信息或网络连接!");
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
}
