/*
 * Asks for the user's current password and sends it with the signed-in user's id to the server for
 * checking. When the server confirms it, the screen opens ModifyPasswordActivity. The commit
 * button's listener blocks empty input with a toast; otherwise modifyPassword builds the request.
 * The anonymous response handler turns the reply into a toast and, on success, starts the next
 * screen.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 验证旧密码
 */
public class ComfirmPasswordActivity extends BaseActivity{
	
	private TextView title;
	private EditText oldPassword;
	private Button commit;

	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {

		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comfirm_password);
		
		title = (TextView) findViewById(R.id.common_titlebar_title);
		title.setText("验证密码");
		
		oldPassword = (EditText) findViewById(R.id.comfirm_old_password);
		commit = (Button) findViewById(R.id.comfirm_commit_password);
		
		commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The input is trimmed first, so an entry made only of spaces counts as empty.
				if(!oldPassword.getText().toString().trim().isEmpty())
					modifyPassword();
				else
					Toast.makeText(ComfirmPasswordActivity.this, "请输入旧密码", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Constants.userentity must already hold the signed-in user when this runs, because its id is
	 * read without a null check.
	 */
	public void modifyPassword() {
		String url = "https://service.example//interfaces/patients/checkPa55w0rd.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("pa55w0rd", oldPassword.getText().toString().trim());

		// Utils.getHttpEntity turns the parameter map into the request body, and the post goes
		// through the shared static client.
		HttpEntity he = Utils.getHttpEntity(this, paramMap);

		syncHttpClient.post(ComfirmPasswordActivity.this, url, he, null,
				new MsgpackHttpResponseHandler(ComfirmPasswordActivity.this, url, false) {

					@Override
					public void onSuccess(JSONObject response) {
						success(response);
					}

					@Override
					public void onFailure(Throwable e) {
						failure();
					}

					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					private void failure() {
						Toast.makeText(ComfirmPasswordActivity.this, "验证失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
					}
					private void parseData(JSONObject response) throws Exception{
						// The result field is compared with the string "true", and any other value
						// is treated as a wrong password. A missing field makes getString throw;
						// success catches that and only prints the stack trace.
						if(response.getString("result").equals("true"))
						{
							Toast.makeText(ComfirmPasswordActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(ComfirmPasswordActivity.this, ModifyPasswordActivity.class);
							startActivity(intent);
						}else
						{
							Toast.makeText(ComfirmPasswordActivity.this, "请输入正确的旧密码", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

}
