/*
 * Shows the health-cabin hub. Each clickable area checks that the global Constants.userentity has
 * a positive heId; members are sent to the master, members, mission, basic-info or appointment
 * screen, while everyone else gets a toast saying they are not a member or not logged in. On each
 * resume a member's cabin record is requested through a static SyncHttpClient, parsed with Gson
 * from the JSON "result" field and stored both here and in Constants.cabinBriefEntity. Page
 * analytics start in onResume and end in onPause.
 */
package com.elvaria.angelassistant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.CabinBriefEntity;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class HealthCabinActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Logs from this class appear under the CabinBriefActivity tag.
	 */
	private static final String TAG = "CabinBriefActivity"; //记录日志标签
	private TextView title_tv;
	private LinearLayout requestOnline;
	private LinearLayout appointment_layout;
	private UserEntity userEntity = null;
	private CabinBriefEntity cabinBriefEntity = null;
	private Button cabinMaster; // 组长信息
	private Button cabin_members; // 成员
	private Button healthConduct; // 健康宣教
	private Button cabin_introduced; // 小屋基本信息
	private ImageView iamge_back;//返回键
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthcabin);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Elvaria_Tab_Healthcabin"); // 统计页面
		MobclickAgent.onResume(this);
		// 已加入小屋时请求小屋数据
		if(Constants.userentity.heId > 0){
			CabinRequest();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Elvaria_Tab_Healthcabin"); // 保证 onPageEnd 在onPause
															// 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}

	/*
	 * 初始化数据
	 */
	private void init() {
		iamge_back = (ImageView) findViewById(R.id.common_titlebar_backkey);
		requestOnline = (LinearLayout) findViewById(R.id.talk_online_layout);
		appointment_layout = (LinearLayout) findViewById(R.id.appointment_layout);
		title_tv = (TextView) findViewById(R.id.common_titlebar_title);
		cabinMaster = (Button) findViewById(R.id.cabin_master);
		healthConduct = (Button) findViewById(R.id.cabin_mission);
		cabin_introduced = (Button) findViewById(R.id.cabin_introduced);
		cabin_members = (Button) findViewById(R.id.cabin_members);
		requestOnline.setOnClickListener(this);
		cabinMaster.setOnClickListener(this);
		cabin_members.setOnClickListener(this);
		healthConduct.setOnClickListener(this);
		cabin_introduced.setOnClickListener(this);
		appointment_layout.setOnClickListener(this);
		title_tv.setText("健康小屋");
	}

	/**
	 * Static, so one client serves every instance; the failure hook returns null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable throwable, String content) {
			return null;
		}
	};

	/*
	 * 网络请求,请求本地小屋数据
	 */
	private void CabinRequest() {
		final String url = "http://app.example/interfaces/hutEducation/item.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// heId is read from the global user at request time.
		paramMap.put("heId", Constants.userentity.heId);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);

		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {
					@Override
					public void onSuccess(JSONObject json) {
						success(json);
						Log.i(TAG, "success===" + json.toString());
					}

					@Override
					public void onFailure(Throwable throwable) {
						Log.i(TAG, "onFailure===" + throwable.getMessage());
						failure();
					}

					private void success(JSONObject json) {
						try {
							parseData(json);
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
						}
					}

					// Failures are only logged in onFailure; nothing is shown to the user.
					private void failure() {
					}

					private void parseData(JSONObject json) throws Exception {
						// The "result" value is itself a JSON string that Gson maps onto
						// CabinBriefEntity; bad data throws and is logged by success.
						String resultString = json.getString("result");
						Gson gson = new Gson();
						cabinBriefEntity = gson.fromJson(resultString,
								CabinBriefEntity.class);
						Constants.cabinBriefEntity = cabinBriefEntity;
					}
				});
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

    /*
     * 弹出登录提示框
     */
	private void onShowLoginAlertDlg() {//显示提示框
		// The dialog layout is inflated without a parent and installed as the window content after
		// dialog.show().
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		Button login = (Button) layout.findViewById(R.id.dialog_login);
		Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);

		// Login opens the login screen and dismisses the dialog; cancel only dismisses it.
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 登陆
				Intent intent = new Intent(HealthCabinActivity.this,
						LoginNewActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}

		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {//监听点击事件
		// Placeholder intent, replaced in each case that navigates.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.cabin_master: //组长信息
			if (Constants.userentity.heId>0) {
				intent = new Intent(HealthCabinActivity.this, CabinMasterActivity.class);
				startActivity(intent);
			} else {
				showToast("您不是小屋成员或未登录");
			}
			break;
		case R.id.cabin_members: //小屋成员简介
			if (Constants.userentity.heId>0) { //判断小屋id是否小于零，小于零表示未加入小屋，不显示数据。
				 intent = new Intent(HealthCabinActivity.this,
				 TeamBriefActivity.class);
				 startActivity(intent);
			} else {
				showToast("您不是小屋成员或未登录");
			}
			break;
		case R.id.cabin_mission: //小屋使命
			if (Constants.userentity.heId>0) {
				intent = new Intent(HealthCabinActivity.this,
						HealthConductActivity.class);
				startActivity(intent);
			} else {
				showToast("您不是小屋成员或未登录");
			}
			break;
		case R.id.cabin_introduced: //小屋基本信息
			if (Constants.userentity.heId>0) {
				intent = new Intent(HealthCabinActivity.this,
						CabinBriefActivity.class);
				startActivity(intent);
			} else {
				showToast("您不是小屋成员或未登录");
			}
			break;
		// Members get no action here; non-members get the same toast as in the other cases.
		case R.id.talk_online_layout:
			if (Constants.userentity.heId<=0) {
				showToast("您不是小屋成员或未登录");
			}
			break;
		case R.id.appointment_layout :
			if (Constants.userentity.heId>0) {
				intent = new Intent(HealthCabinActivity.this,
						DoctorAppointmentActivity.class);
				startActivity(intent);
			} else {
				showToast("您不是小屋成员或未登录");
			}
			break;
		default:
			break;
		}
	}
}
