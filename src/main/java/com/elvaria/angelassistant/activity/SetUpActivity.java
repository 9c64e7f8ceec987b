/*
 * Settings screen. Item taps open about, feedback and password-change screens, clear the image
 * cache, or run an update check. onQuitLogin asks for confirmation, then clears the department
 * state in Constants, the saved department and user data, and the "setting" preferences, and
 * returns to LoginBindingActivity. The update check posts the current version code and, based on
 * the "result" field of the JSON reply, either offers a download link or reports that the app is
 * up to date. A logout broadcast registered in onCreate also sends the user to the login screen
 * and closes this activity.
 */
package com.elvaria.angelassistant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.utils.ImageLoader;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class SetUpActivity extends BaseActivity {

	private static final String TAG = "SetUpActivity";
	/**
	 * Download address taken from "ysUrl" in the latest update reply. It is kept on the activity
	 * so the dialog's update button can read it after parseData has returned.
	 */
	private String download_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		// The action registered here must match the string tested in handleReceiver, or the
		// broadcast never reaches it.
		registerReceiver(new String[] { "com.elvaria.witcuredoctor.Logout" });
		TextView uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		uiTitle.setText("设置");
	}

	@Override
	public void handleReceiver(Context context, Intent intent) {
		if ("com.elvaria.witcuredoctor.Logout".equals(intent.getAction())) {
			try {
				// 退出登录
				Intent it = new Intent(getBaseContext(),LoginBindingActivity.class);
				// With CLEAR_TOP, if LoginBindingActivity already exists in the task, the
				// activities above it are removed instead of a new copy being stacked on top.
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				finish();

			} catch (Exception e) {
				e.printStackTrace();
				finish();
			} finally {
				finish();
			}
		}
	}

	public void on_linear(View v) {
		// Dispatches by view id; any id not listed does nothing.
		if (v.getId() == R.id.about_us) {
			// 关于我们
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.feedback) {
			// 意见反馈
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.version_update) {
			// 检查版本更新
			checkUpdateHttprequest();
		} else if (v.getId() == R.id.clear_cache) {
			//清除缓存
			new ImageLoader(this).onRemoveAllCache();
			showToast("清除完毕");
		}else if(v.getId() == R.id.modify_pwd){
			//修改密码
			Intent intent = new Intent(this, ComfirmPasswordActivity.class);
			startActivity(intent);

		}
	}

	// 退出当前登录
	public void onQuitLogin(View v) {
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(
				SetUpActivity.this).inflate(R.layout.dialog, null);
		final Dialog dialog = new AlertDialog.Builder(SetUpActivity.this).create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
		dialog.getWindow().setContentView(relativeLayout);
		final Button login = (Button) relativeLayout
				.findViewById(R.id.dialog_login);
		final Button cancel = (Button) relativeLayout
				.findViewById(R.id.dialog_cancel);
		TextView  title = (TextView) relativeLayout
				.findViewById(R.id.dialog_title);
		TextView  content = (TextView) relativeLayout
				.findViewById(R.id.dialog_content);
		title.setText("提示");
		content.setText("是否退出登录");
		login.setText("确定");
		cancel.setText("取消");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Department state and saved user data are cleared before the preferences are
				// wiped and the login screen opens, so the login screen starts with no earlier
				// account loaded.
				Constants.depRotate.distory();
				Constants.depinfo.clear();
				saveCurrentDepList(null);
				saveCurrentUserDep(null);
				quitCurrentUser();
				handleLogout();
				//清除本地缓存
				SharedPreferences settings = getSharedPreferences("setting",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// clear() removes every key in the "setting" file, and commit() writes the change
				// synchronously before the login screen starts.
				editor.clear();
				editor.commit();
				dialog.dismiss();
				Intent intent = new Intent(getBaseContext(),
						LoginBindingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	private void checkUpdateHttprequest() {
		String requestURL = "https://update.example/interfaces/checkUpdate.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The version code is sent as a string, together with the fixed type "ys"; the reply's
		// download link is read from the "ysUrl" key.
		paramMap.put("versionCode", Utils.getVersionCode(this) + "");
		paramMap.put("type", "ys");
		HttpEntity httpEntity  = Utils.getHttpEntity(this, paramMap);
		AppContext.getHttpClient().post(this, requestURL,httpEntity,null,
				new MsgpackHttpResponseHandler(this, requestURL, false) {
					@Override
					public void onSuccess(JSONObject jsonResponse) {
						// If parseData throws, for example because a key is missing or "result" is
						// not valid JSON, success only logs the error and no dialog appears.
						success(jsonResponse);
						Log.i("SetUpActivity", "success===" + jsonResponse.toString());
					}

					@Override
					public void onFailure(Throwable error) {
						Log.i("SetUpActivity", "onFailure===" + error.getMessage());
						failure();
					}

					private void success(JSONObject jsonResponse) {
						try {
							parseData(jsonResponse);
						}  catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
						}
					}

					private void failure() {
						showToast("请检查您的信息或网络连接!");
					}

					private void parseData(JSONObject jsonResponse)
							throws Exception {
						String resultString = jsonResponse.getString("result");
						// Only the exact text "false" means no update. Any other value is parsed
						// as nested JSON; for example, a result of {"ysUrl":...} leads to the
						// update dialog.
						if (!resultString.equals("false")) {
							JSONObject resjson = new JSONObject(resultString);
							download_url = resjson.getString("ysUrl");
							Dialog dialog = new AlertDialog.Builder(SetUpActivity.this)
							.setTitle("提示")
							.setMessage("有新版本，是否更新")
							.setPositiveButton("更新",
									new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Logs an analytics event, then opens download_url with
									// ACTION_VIEW so whichever app handles that URI, usually a
									// browser, receives it.
									FlurryAgent.logEvent("Elvaria_Version_Record");
									Uri uri = Uri
											.parse(download_url);
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											uri);
									startActivity(intent);
								}
							})
							.setNegativeButton("忽略更新",
									new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
							dialog.show();
						} else {
							Dialog dialog = new AlertDialog.Builder(
									SetUpActivity.this).setTitle("提示")
									.setMessage("当前已是最新版本!")
									.setPositiveButton("关闭",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create();
							dialog.show();
						}
					}
				});
	}

	@Override
	public void onTitlebarBackKey(View view) {
		// The switch has only a default case, so any title bar key closes the settings screen.
		switch (view.getId()) {
		default:
			finish();
			break;
		}
	}
}
