/*
 * Shows a daily check-in screen whose button is enabled only when the phone's GPS position lies
 * within 50 m of the hospital coordinates held in Constants.userentity. registerGPS stores the
 * last known fix, and later location callbacks, in latitude and longitude. Only Refresh, run from
 * onCreate, the title-bar refresh button and onRestart, turns those values into button state
 * through Distance, and it then calls Loading. Loading uses the local SignDao records to delete
 * entries from earlier days and to keep the button disabled once a record for today exists. A
 * click sends the check-in through onCommitScore, whose response handler stores a SignEntity on
 * success and calls Loading again.
 */
package com.elvaria.angelassistant.plugins.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.attendance.adapter.SignAdapter;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdEntity;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdinfo;
import com.elvaria.angelassistant.plugins.attendance.bean.SignEntity;
import com.elvaria.angelassistant.plugins.attendance.dao.SignDao;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 打卡签到功能
 * 
 */

public class SignActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView signListView = null;
	private SignDao dao = null;
	private List<SignEntity> lsSignEntities = null;
	private SignAdapter signAdapter = null;

	private DepIdEntity depIdEntities;
	SignEntity entity;
	// 接收返回数据的控件
	private View defaultView = null;
	private TextView loaded_title = null;
	// 获取activity_sign.xml的按钮控件
	private Button titlebar_title = null;
	private TextView sign_date = null, sign_time = null,
			sign_address = null, sign_prompt = null;
	private Button sign_btn = null;
	private static final String TAG = SignActivity.class.getSimpleName();
	/**
	 * Static, so every instance of this screen shares one client; its onRequestFailed override
	 * returns null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable e, String response) {
			return null;
		}
	};
	private ImageView sign_refresh_icon;
	/**
	 * Set to the current time by Refresh and by each pass of the Loading loop; the value from the
	 * latest of those calls is what a successful check-in stores in its SignEntity.
	 */
	long current;
	/** * 保存科室id */
	private List<DepIdinfo> depIdinfo = new ArrayList<DepIdinfo>();
	/**
	 * Filled by onClick from the first Constants.depinfo entry just before onCommitScore sends it
	 * as depId.
	 */
	long Department_Id = 0;
	/**
	 * Assigned in registerGPS; both listeners below are registered on it there and removed from it
	 * in onDestroy.
	 */
	public LocationManager lm;// 定位服务
	/**
	 * Stays 0.0 until a fix arrives, and Refresh treats both coordinates at or below zero as
	 * having no fix at all.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private double yy_latitude = 0.0;
	private double yy_longitude = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		dao = new SignDao(this);
		signListView = (ListView) findViewById(R.id.ploadlistview);
		titlebar_title = (Button) findViewById(R.id.titlebar_title);
		/** * 刷新按钮 */
		sign_refresh_icon = (ImageView) findViewById(R.id.titlebar_assistant_opt);
		/** * 显示日期 */
		sign_date = (TextView) findViewById(R.id.sign_date);
		/** * 显示时间 */
		sign_time = (TextView) findViewById(R.id.sign_time);
		/** * 显示地址位置 */
		sign_address = (TextView) findViewById(R.id.sign_address);
		// 设置医院名称
		sign_address.setText(Constants.userentity.hospitalName);
		/** * 提示打卡状态 */
		sign_prompt = (TextView) findViewById(R.id.sign_prompt);
		/** * 打卡ID */
		sign_btn = (Button) findViewById(R.id.sign_btn);
		titlebar_title.setText("签到");
		titlebar_title.setVisibility(View.VISIBLE);

		sign_refresh_icon.setVisibility(View.VISIBLE);
		sign_refresh_icon.setImageResource(R.drawable.sign_refresh_btn);

		// registerGPS runs before Refresh below so that a last known fix, if there is one, is
		// already in latitude and longitude when the distance is checked.
		defaultView = findViewById(R.id.loaded);
		// 搜索loaded_title
		loaded_title = (TextView) findViewById(R.id.loaded_title);
		// 注册GPS
		registerGPS();
		// 刷新状态
		Refresh();

		sign_btn.setOnClickListener(this);

	}

	/*
	 * 初始化数据
	 */
	private void Loading() {

		// Each stored record is compared with today by calendar day: the same day disables the
		// button, an earlier day deletes the record, and a later day is left alone.
		lsSignEntities = dao.query();

		if (lsSignEntities != null && lsSignEntities.size() > 0) {
			for (int i = 0; i < lsSignEntities.size(); i++) {
				// 获取当前时间戳
				current = System.currentTimeMillis();
				// 判断今日是否已打卡
				Date date = new Date(lsSignEntities.get(i).getSignDate());
				Date date1 = new Date(current);
				// 标准时间格式
				SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd");
				// 获取保存到本地时间戳转标准
				String str_date = format_date.format(date);
				// 获取当前时间转标准
				String str_time = format_date.format(date1);
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();

				// Formatting to yyyy-MM-dd and parsing back drops the time of day, so a record
				// made at 08:15 and a current time of 17:40 on the same day both become that day's
				// midnight and compareTo gives 0.
				try {
					c1.setTime(format_date.parse(str_time));
					c2.setTime(format_date.parse(str_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Greater than zero means today is after the record's day, so the record is stale.
				int result = c1.compareTo(c2);

				if (result == 0) {
					sign_btn.setEnabled(false);
					sign_btn.setBackgroundResource(R.drawable.sign_btn2);
				} else if (result > 0) {
					dao.delete(lsSignEntities.get(i).get_id());
				}
			}
			// Queried again because the loop may have deleted records; whatever remains is from
			// today or later, so the prompt below reports today's check-in.
			lsSignEntities = dao.query();
			if (lsSignEntities != null && lsSignEntities.size() > 0) {
				Collections.reverse(lsSignEntities);
				signAdapter = new SignAdapter(this, lsSignEntities);
				signListView.setAdapter(signAdapter);
				sign_prompt.setVisibility(View.VISIBLE);
				sign_prompt.setText("您今日已成功打卡!");
				sign_btn.setText("已打卡");
			}
		}
	}

	/**
	 * 刷新状态
	 * 
	 * @Title: Refresh
	 * @return: void
	 */

	private void Refresh() {
		// 使用工具比较附近医院地址
		yy_latitude = Constants.userentity.latitude;
		// The hospital coordinates are read afresh from Constants.userentity on every call, while
		// the phone coordinates are whatever the location callbacks last stored.
		yy_longitude = Constants.userentity.longitude;

		// Distance takes longitude before latitude for both points; for example, a latitude
		// difference of 0.0003 degrees at equal longitude gives about 6378137 × 0.0003 × π / 180 ≈
		// 33 m, which enables the button.
		double distance = Distance(yy_longitude, yy_latitude, longitude,
				latitude);// yy_longitude,yy_latitude为医院经纬度,longitude,latitude为手机GPS定位经纬度
		// 判断距离小于50m可以打卡(distance为单位为m)
		if (latitude <= 0.0 && longitude <= 0.0) {
			sign_btn.setEnabled(false);
			sign_btn.setBackgroundResource(R.drawable.sign_btn2);
			sign_prompt.setText("您目前的位置不在打卡区域!");
		} else if (distance < 50) {
			sign_btn.setEnabled(true);
			sign_prompt.setText("您已进入签到区域,可以打卡了!");
		} else {

			sign_btn.setEnabled(false);
			sign_btn.setBackgroundResource(R.drawable.sign_btn2);
			sign_prompt.setText("您目前的位置不在打卡区域!");
		}

		// 获取当前时间戳
		current = System.currentTimeMillis();
		// 要转换的日期
		Date date = new Date(current);
		// 要转换的日期格式的格式、
		SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format_time = new SimpleDateFormat("HH:mm");
		String str_date = format_date.format(date);
		String str_time = format_time.format(date);
		// The date text shown here is also what onCommitScore sends as checkTime, and Loading runs
		// after the distance branches so that a check-in already stored for today disables the
		// button again, even inside 50 m.
		sign_date.setText(str_date);
		sign_time.setText(str_time);
		// 初始化数据
		Loading();

	}

	/**
	 * @param
	 * @return参数一:经度，参数二:纬度，参数三:经度，参数四:纬度
	 */
	public static double Distance(double long1, double lat1, double long2,
			double lat2) {
		// Haversine great-circle distance in metres on a sphere of radius 6378137 m, with degrees
		// converted to radians; for example, two points on the equator 0.001 degrees of longitude
		// apart give b ≈ 1.745e-5 rad and d ≈ 111.3 m.
		double a, b, R;
		R = 6378137; // 地球半径
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		b = (long1 - long2) * Math.PI / 180.0;
		double d;
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		d = 2
				* R
				* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1)
						* Math.cos(lat2) * sb2 * sb2));
		return d;
	}

	/**
	 * Sends the check-in for Constants.userentity.id with the shown date, Department_Id and type
	 * 0; the handler treats an empty "result" string as success, stores a record and reloads, and
	 * shows a failure toast for any other result or a request failure.
	 */
	public void onCommitScore() {
		// 签到接口
		String url = "http://attendance.example/interfaces/hospital/attendance/doAttendance.action";

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取设备ID
		@SuppressWarnings("unused")
		String deviceId = tm.getDeviceId();
		// 封装请求参数信息
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("checkTime", sign_date.getText());// 发送日期
		paramMap.put("depId", this.Department_Id);// Long类型
		paramMap.put("type", 0);

		// 获取HttpEntity对象
		HttpEntity httpEntity = Utils.getHttpEntity(this, paramMap);
		// 发送请求
		syncHttpClient.post(this, url, httpEntity, null,
				new MsgpackHttpResponseHandler(this, url, false) {
					@Override
					public void onSuccess(JSONObject content) {
						success(content);
						Log.i("answer", "success===" + content.toString());
					}

					@Override
					public void onFailure(Throwable e) {
						Log.i("answer", "onFailure===" + e.getMessage());
						failure();
					}

					private void success(JSONObject content) {

						try {
							// Parsing errors, including a missing "result" key, for which
							// JSONObject.getString throws, are only logged, so the user then sees
							// no toast at all.
							parseData(content);
						} catch (Exception e1) {
							LogUtil.e("answer", e1.getMessage(), e1);
						}
					}

					/**
					 * 提交失败
					 * 
					 * @Title: failure
					 * @return: void
					 */
					private void failure() {
						Toast.makeText(SignActivity.this, "打卡失败，请重试!",
								Toast.LENGTH_SHORT).show();
					}

					/** * 解析返回的对象 */
					private void parseData(JSONObject content) throws Exception {
						String result = content.getString("result");
						// 提示信息
						Log.i("answer", "result: " + result);
						// 打卡成功时返回“”
						if (result.matches("")) {
							// 打卡成功，提示信息
							Toast.makeText(SignActivity.this, "打卡成功",
									Toast.LENGTH_SHORT).show();
							// 获取按钮的名称
							String bName = (String) SignActivity.this.sign_btn.getText();
							// 获取打卡的日期
							String sign_date = SignActivity.this.sign_date
									.getText().toString();
							// 获取打卡的时间
							String sign_time = SignActivity.this.sign_time
									.getText().toString();

							// The record stores the button text and the timestamp in current, not
							// the time the server replied.
							SignActivity.this.entity = new SignEntity(bName, SignActivity.this.current);
							SignActivity.this.dao.insert(SignActivity.this.entity);
							// Reloading makes the new record count as today's, so the button is
							// disabled and the list and prompt are shown.
							SignActivity.this.Loading();

						} else {
							// 打卡失败
							Toast.makeText(SignActivity.this, "打卡失败，请重试!",
									Toast.LENGTH_SHORT).show();
						}

					}

				});

	}

	@Override
	public void onTitlebarAssistantOpt(View v) {// 刷新按钮绑定方法
		Refresh();
	}

	@Override
	public void onTitlebarBackKey(View v) {
		finish();
	}

	/**
	 * 普通的点击事件
	 */
	@Override
	public void onClick(View v) {

		// 发送打卡数据给服务器
		if (Constants.depRotate != null) {
			// 如果出科表有用户信息!但科室为空不考核信息
			if (Constants.depinfo.size() > 0) {
				// Only the first entry of Constants.depinfo is used, and its id is kept in
				// Department_Id for onCommitScore to send.
				Department_Id = Constants.depinfo.get(0).getDepId();
				// With any other user type, or an id of 0 or below, the click does nothing and
				// shows no message; the distance is not checked again here, since that relies on
				// the button already being disabled.
				if (Constants.depRotate.getUserType() == 4
						&& Department_Id > 0) {
					onCommitScore();
				}
			}
		}
	}

	/**
	 * 注册GPS
	 * 
	 * @Title: registerGPS
	 * @return: void
	 */

	private void registerGPS() {
		// With GPS off, the settings screen is opened and no listener is registered; onRestart
		// calls this method again once the user returns with GPS on.
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			// 如果GPS模块没有打开,则弹出Activity让用户选择进入GPS设置界面打开GPS
			Toast.makeText(this, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
			Intent gpsIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			gpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(gpsIntent, 0);
		} else {
			// 如果有GPS则获取定位方式
			String beatProPidert = lm.getBestProvider(getCriteria(), true);
			// 默认获取上次的位置信息
			Location location = lm.getLastKnownLocation(beatProPidert);
			// getLastKnownLocation may return null, which updateView ignores, so the coordinates
			// then stay as they were.
			updateView(location);

			// 设置GPS状态监听
			lm.addGpsStatusListener(listener);
			// Live updates come straight from the GPS provider, with 1000 ms and 1 m as the
			// minimum time and distance between them; the Criteria above only picks the provider
			// for the last known location.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1,
					locationListener);
		}
	}

	// 中纬度、经度赋值
	private void updateView(Location location) {

		// A null location keeps the previous coordinates rather than clearing them.
		if (location != null) {

			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}

	}

	private Criteria getCriteria() {
		// 通过Criteria类来获取相应指标的数据（在真机中可试验）
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 高精度
		criteria.setSpeedRequired(false); // 设置是否要求速度
		criteria.setCostAllowed(false); // 设置是否允许运营商收费
		criteria.setBearingRequired(false); // 设置是否需要方位信息
		criteria.setAltitudeRequired(false); // 设置是否需要海拔信息
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 设置对电源的需求
		return criteria;
	}

	// 位置监听
	private LocationListener locationListener = new LocationListener() {

		/**
		 * 位置信息变化时触发 : 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
		 */
		@Override
		public void onLocationChanged(Location location) {
			// Only the stored coordinates change here; the button state waits for the next
			// Refresh.
			updateView(location);

			Log.i(TAG, "时间：" + location.getTime());
			Log.i(TAG, "经度：" + location.getLongitude());
			Log.i(TAG, "纬度：" + location.getLatitude());
			Log.i(TAG, "海拔：" + location.getAltitude());

		}

		/**
		 * provider:被请求的位置供应者 status:位置供应者当前状态
		 * OUT_OF_SERVICE：位置供应者当前不可以的服务区
		 * TEMPORARILY_UNAVAILABLE:位置供应者目前暂停服务
		 * AVAILABLE：位置供应者正在处理活动状态 bundle:位置供应者提供的一组可用命令的扩展信息
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle bundle) { // 位置状态发生改变

			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				Log.i(TAG, "当前GPS状态为服务区外状态");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.i(TAG, "当前GPS状态为暂停服务状态");
				break;
			case LocationProvider.AVAILABLE:
				Log.i(TAG, "当前GPS状态为可见状态");
				break;
			}
		}

		/**
		 * provider：被请求的位置供应者
		 */

		// 该函数若在手机上模拟不能触发，直接改变手机的GPS状态即可触发。
		@Override
		public void onProviderEnabled(String provider) {

			Location location = lm.getLastKnownLocation(provider);
			updateView(location);
		}

		/**
		 * provider：被请求的位置供应者
		 */

		// 该函数若在手机上模拟不能触发，直接改变手机的GPS状态即可触发。
		@Override
		public void onProviderDisabled(String provider) {
			// updateView ignores null, so the last coordinates remain after the provider is turned
			// off.
			updateView(null);
		}

	};

	// 状态监听
	GpsStatus.Listener listener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {

			// Every event is only logged; on a satellite status change, the satellite list is also
			// walked.
			switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX: // 第一次定位
				Log.i(TAG, "第一次定位");
				break;
			case GpsStatus.GPS_EVENT_STARTED: // 定位启动
				Log.i(TAG, "定位启动");
				break;
			case GpsStatus.GPS_EVENT_STOPPED: // 定位结束
				Log.i(TAG, "定位结束");
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS: // 卫星状态改变
				Log.i(TAG, "卫星状态改变");
				// 获取当前状态
				GpsStatus gpsStatus = lm.getGpsStatus(null);
				// 获取卫星颗数默认最大值
				int maxSatellites = gpsStatus.getMaxSatellites();
				// 创建一个迭代器保存所有卫星
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();
				int count = 0;
				// The walk stops at the end of the list or after maxSatellites + 1 steps; with a
				// maximum of 12, for example, it takes at most 13.
				while (iters.hasNext() && count <= maxSatellites) {
					iters.next();
					count++;
				}
				break;
			}
		}

	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从设置界面返回后若GPS已开启则注册定位
		if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			registerGPS();
			Refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (lm != null) {
			// Stops the location updates and GPS status events registered in registerGPS so they
			// do not keep arriving after the activity is gone.
			lm.removeUpdates(locationListener);
			lm.removeGpsStatusListener(listener);
		}
	}
}
