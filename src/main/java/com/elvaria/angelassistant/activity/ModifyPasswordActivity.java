/*
 * Lets the signed-in user set a new password. onClick checks that both fields are non-blank and
 * equal after trimming, then modifyPasswordSubmit posts the user id and the new password, and an
 * anonymous response handler decides the outcome. A reply whose result field is the string true
 * shows a toast, opens LoginNewActivity and finishes this screen. Any other result, a missing
 * field or a transport failure only shows a failure toast and leaves the user here to retry.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText modify_password;
	private Button modify_password_btn;
	private EditText modify_password_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		modify_password = (EditText) findViewById(R.id.modify_password);
		modify_password_submit = (EditText) findViewById(R.id.modify_password_submit);
		modify_password_btn = (Button) findViewById(R.id.modify_password_btn);
		modify_password_btn.setOnClickListener(this);
	}

	/**
	 * Reads Constants.userentity.id, so it expects a user entity to be set already; only the first
	 * field is sent, because onClick has confirmed it matches the confirmation field.
	 */
	public void modifyPasswordSubmit() {
		String url = "https://service.example//interfaces/patients/resetPa55w0rd.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", Constants.userentity.id);
		// Trimmed the same way as in onClick, so the value sent is exactly the one that was
		// compared.
		paramMap.put("newPa55w0rd", modify_password.getText().toString().trim());
		HttpEntity he = Utils.getHttpEntity(this, paramMap);

		AppContext.getHttpClient().post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
			@Override
			public void onSuccess(JSONObject response) {
				success(response);
			}

			@Override
			public void onFailure(Throwable error) {
				failure();
			}
			
			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					e.printStackTrace();
					failure();
					return;
				}
				Toast.makeText(ModifyPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// Finishing after starting the login screen removes this screen from the back
				// stack, so Back does not return to the password form.
				Intent intent=new Intent(ModifyPasswordActivity.this,LoginNewActivity.class);
				ModifyPasswordActivity.this.startActivity(intent);
				ModifyPasswordActivity.this.finish();
			}
			
			private void failure(){
				Toast.makeText(ModifyPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}

			// Any result other than the exact string true, for example false, becomes an exception
			// carrying that text, which success catches and turns into the failure toast.
			private void parseData(JSONObject response) throws Exception {
				String result = response.getString("result");
				if (!result.equals("true")) {
					throw new Exception(result);
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_password_btn:
			// The blank check runs first so that two empty fields, which would compare equal,
			// never reach the server.
			if( modify_password.getText().toString().trim().equals("")  ||  modify_password_submit.getText().toString().trim().equals("")  ){
				Toast.makeText(ModifyPasswordActivity.this, "修改密码或确认密码不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			if( modify_password.getText().toString().trim().equals(modify_password_submit.getText().toString().trim()) ){
				modifyPasswordSubmit() ;
			}else{
				Toast.makeText(ModifyPasswordActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

}
