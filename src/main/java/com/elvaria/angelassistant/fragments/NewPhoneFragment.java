/*
 * Lets the user bind a new phone number in two steps. The code button checks that the number is
 * not empty, then disables itself and starts a 60-second countdown, keeping that number in
 * strPhone. The bind button requires a non-empty number and code, requires the number to match
 * strPhone, and reads "codetype" from the "setting" preferences before posting the bind request.
 * The codetype value decides whether userId is the user's mobile, name, or a QQ or WeChat openid
 * from preferences. A result of "true" finishes the activity; any other outcome dismisses the
 * progress dialog.
 */
package com.elvaria.angelassistant.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.dlg.CSProgressDialog;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.TimeCountListener;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class NewPhoneFragment extends Fragment implements View.OnClickListener {

	private final static String TAG = "ReportedFragment";

	/**
	 * Static, so all instances share a single client.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	private Activity activity;

	private EditText new_phone;
	private EditText new_captchacode;
	private Button btn_new_capchacode;
	private Button btn_new_bind;
	/**
	 * Created in onCreateView with the code button, so the countdown drives that button.
	 */
	private TimeCountListener timeCount = null;
	/** 进度条 */
	public CSProgressDialog loading = null;
	/**
	 * Set in onClick just before onBinDingPhone, which also reads the openids from it.
	 */
	SharedPreferences settings;

	/**
	 * The number captured when the code was requested; the bind step compares against it and sends
	 * it as bphone.
	 */
	String strPhone = null;
	String strCaptchacode = null;
	String strMobile = null;
	String codeType = null;

	public static NewPhoneFragment newInstance() {
		return new NewPhoneFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.frag_new_phone, null);
		new_phone = (EditText) newsLayout.findViewById(R.id.bound_new_phone);
		new_captchacode = (EditText) newsLayout
				.findViewById(R.id.bound_new_captchacode);
		btn_new_capchacode = (Button) newsLayout
				.findViewById(R.id.btn_new_capchacode);
		btn_new_bind = (Button) newsLayout.findViewById(R.id.btn_new_bind);
		// 60000 ms in total with a tick every 1000 ms, so a 60-second countdown with one-second
		// steps.
		timeCount = new TimeCountListener(btn_new_capchacode, 60000L, 1000L);
		btn_new_capchacode.setOnClickListener(this);
		btn_new_bind.setOnClickListener(this);
		// The dialog is built once per view and shown or hidden through the guarded helpers below.
		loading = new CSProgressDialog.Builder().build(activity)
				.setLoadTimer(true).create();
		return newsLayout;
	}

	/**
	 * Stops the countdown and runs its finish callback straight away instead of waiting for the 60
	 * seconds to pass.
	 */
	private void onSetMsmErrorInfo() {
		if (timeCount != null) {
			timeCount.cancel();
			timeCount.onFinish();
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.btn_new_capchacode:
			strPhone = new_phone.getText().toString().trim();
			if (!strPhone.equals("")) {
				// The button stays disabled while the countdown runs, which blocks repeated
				// requests.
				btn_new_capchacode.setEnabled(false);
				timeCount.start();
			} else {
				Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_new_bind:
			strMobile = new_phone.getText().toString().trim();
			strCaptchacode = new_captchacode.getText().toString().trim();
			if (!strMobile.equals("") && !strCaptchacode.equals("")) {
				// If the code was never requested, strPhone is still null and equals returns
				// false, so the mismatch message appears.
				if (strMobile.equals(strPhone)) {
					settings = activity.getSharedPreferences("setting",
							Context.MODE_PRIVATE);
					// A missing or empty codetype stops the bind before any request is sent.
					if (!settings.getString("codetype", "").equals("")) {
						codeType = settings.getString("codetype", "");
						onBinDingPhone();
					} else {
						Toast.makeText(activity, "无法判断类型,请重试",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(activity, "发送验证码前后手机号不一致!",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(activity, "手机号或验证码不能为空!", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}

	private void onBinDingPhone() {
		showLoadingDlg();
		String url = "https://service.example//interfaces/patients/bindingPhone.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// If codeType is none of "1" to "4", the request goes out without a userId.
		if (codeType.equals("1")) {
			paramMap.put("userId", Constants.userentity.mobile);
		} else if (codeType.equals("2")) {
			paramMap.put("userId", Constants.userentity.name);
		} else if (codeType.equals("3")) {
			String openid = settings.getString("qqopenid", "");
			paramMap.put("userId", openid);
		} else if (codeType.equals("4")) {
			String wxopenid = settings.getString("wxopenid", "");
			paramMap.put("userId", wxopenid);
		}
		paramMap.put("codetype", codeType);
		paramMap.put("hospitalId", 51);
		paramMap.put("bphone", strPhone);
		paramMap.put("verifyCode", strCaptchacode);
		HttpEntity he = Utils.getHttpEntity(activity, paramMap);
		syncHttpClient.post(activity, url, he, null,
				new MsgpackHttpResponseHandler(activity, url, false) {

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

					// Any exception while reading the response, such as a missing result field,
					// dismisses the dialog and reports failure.
					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception ex) {
							LogUtil.e(ex.getMessage());
							dismissLoadingDlg();
							Toast.makeText(activity, "绑定手机号失败",
									Toast.LENGTH_LONG).show();
						}
					}

					private void failure() {
						dismissLoadingDlg();
					}

					private void parseData(JSONObject response) throws Exception {
						// The result is compared as the string "true". On success the dialog is
						// not dismissed here, because the activity is finished.
						if (response.getString("result").equals("true")) {
							Toast.makeText(activity, "绑定手机号成功",
									Toast.LENGTH_LONG).show();
							activity.finish();
						} else {
							dismissLoadingDlg();
							Toast.makeText(activity, "绑定手机号失败",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * The isShowing checks make repeated show and dismiss calls harmless, and both do nothing
	 * before the dialog exists.
	 */
	private void showLoadingDlg() {
		if (loading != null && !loading.isShowing()) {
			loading.show();
		}
	}

	private void dismissLoadingDlg() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}
}
