/*
 * First step of changing the bound phone number: the user enters the old number, requests an SMS
 * code for it, then submits the number and code for checking. Sending a code disables the button
 * and starts a countdown on it, and a failed send ends the countdown at once. A code the server
 * accepts moves BoundPhoneActivity's pager to page 1.
 */
package com.elvaria.angelassistant.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BoundPhoneActivity;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.utils.TimeCountListener;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OldPhoneFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "ReportedFragment";

	public static OldPhoneFragment newInstance() {
		return new OldPhoneFragment();
	}

	// 全局UI变量
	private BoundPhoneActivity activity = null;
	private Button btn_old_capchacode, nextStep;
	private EditText old_phone, old__captchacode;

	// 业务用到

	private TimeCountListener timeCount = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BoundPhoneActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.frag_old_phone, null);

		// 1.控件实例化
		old_phone = (EditText) newsLayout.findViewById(R.id.bound_old_phone);
		old__captchacode = (EditText) newsLayout
				.findViewById(R.id.bound_old__captchacode);
		btn_old_capchacode = (Button) newsLayout
				.findViewById(R.id.btn_old_capchacode);
		nextStep = (Button) newsLayout.findViewById(R.id.frag_old_phone_next_step);
		// Countdown bound to the send button, built with 60000 and 1000 ms. It is started on each
		// send and stopped early by onSetMsmErrorInfo.
		timeCount = new TimeCountListener(btn_old_capchacode, 60000, 1000);

		// 2.设置监听事件
		// 发送验证码事件
		btn_old_capchacode.setOnClickListener(this);
		nextStep.setOnClickListener(this);

		return newsLayout;
	}

	/**
	 * 停止验证码倒计时
	 */
	private void onSetMsmErrorInfo() {
		if (timeCount != null) {
			// Calling onFinish after cancel runs the end-of-countdown step right away instead of
			// waiting out the remaining time.
			timeCount.cancel();
			timeCount.onFinish();
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.btn_old_capchacode:
			String strPhone = old_phone.getText().toString().trim();
			String str_code = old__captchacode.getText().toString()
					.trim();
			// The button is disabled and the countdown started before the request, so the button
			// stays disabled while the request is in flight. An empty number only shows a toast.
			if (!strPhone.equals("")) {
				btn_old_capchacode.setEnabled(false);
				timeCount.start();
				onSendCode(strPhone);
			} else {
				Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.frag_old_phone_next_step:
			String str_phoneString = old_phone.getText().toString()
					.trim();
			 str_code = old__captchacode.getText().toString().trim();
			// Both fields are trimmed, and both must be non-empty before the code is checked on
			// the server.
			if(!str_phoneString.equals("") && !str_code.equals("")){
				onCheckCode(str_phoneString, str_code);
			}else{
				Toast.makeText(activity, "手机号或验证码不能为空!", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 向旧手机号发送验证码, 发送失败时停止倒计时
	 */
	private void onSendCode(String phone) {
		String url = "https://api.example/interfaces/SMSGateway/send.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("phoneNum", phone);
		paramMap.put("type", 4);
		AppContext.getHttpClient().post(activity, url, Utils.getHttpEntity(activity, paramMap), null,
				new MsgpackHttpResponseHandler(activity, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						// optString gives "" for a missing result, so anything other than the
						// exact string "true" counts as a failed send and resets the countdown.
						if (!"true".equals(response.optString("result"))) {
							onSetMsmErrorInfo();
							Toast.makeText(activity, "发送短信验证码失败", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Throwable e) {
						// A transport failure resets the countdown the same way as a rejected
						// send.
						onSetMsmErrorInfo();
					}
				});
	}

	/**
	 * 验证旧手机号的验证码, 通过后进入绑定新手机号
	 */
	private void onCheckCode(String phone, String code) {
		String url = "https://api.example/interfaces/patients/regPhoneCode.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("phone", phone);
		paramMap.put("verifyCode", code);
		AppContext.getHttpClient().post(activity, url, Utils.getHttpEntity(activity, paramMap), null,
				new MsgpackHttpResponseHandler(activity, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						// Only the string "true" advances the pager to page 1. Any other result
						// keeps the user on this page and shows a toast.
						if ("true".equals(response.optString("result"))) {
							BoundPhoneActivity.mViewPager.setCurrentItem(1);
						} else {
							Toast.makeText(activity, "验证码不匹配", Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
