/*
 * Screen that finds the device's position and returns it to the caller. onStartLocation picks the
 * best enabled provider, shows its last known fix and subscribes this activity to updates. Each
 * non-null fix goes through a background address lookup, whose result becomes currentLocation and
 * currentAddress together. The titlebar assistant button wraps those into a LocationInfo under
 * extra "location" with RESULT_OK and finishes; updates are removed on each restart and in
 * onDestroy.
 */
package com.elvaria.angelassistant.plugins.ecchat.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.plugins.ecchat.bean.LocationInfo;

import java.util.List;
import java.util.Locale;

/**
 * 发送位置: 定位当前位置, 点"发送"把位置(LocationInfo, extra "location")返回给聊天页面
 */
public class LocationActivity extends BaseActivity implements LocationListener {

	/**
	 * Set in onCreate before the first onStartLocation call, which depends on it.
	 */
	private LocationManager lm = null;
	private TextView locationTips = null;
	private Location currentLocation = null;
	private String currentAddress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		((TextView) findViewById(R.id.common_titlebar_title)).setText("位置");
		((Button) findViewById(R.id.common_titlebar_assistant)).setText("发送");
		locationTips = (TextView) findViewById(R.id.location_tips);
		findViewById(R.id.re_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStartLocation();
			}
		});
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		onStartLocation();
	}

	private void onStartLocation() {
		// Drops any earlier subscription first, so each re-locate tap starts from a fresh request.
		lm.removeUpdates(this);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// Excludes providers that may incur a monetary cost.
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// true limits the choice to enabled providers; null means none fits, so the user is asked
		// to turn location on.
		String provider = lm.getBestProvider(criteria, true);
		if (provider == null) {
			locationTips.setText("无法定位, 请开启定位服务");
			return;
		}
		// 先显示上次的位置, 再等待更新
		onUpdateLocation(lm.getLastKnownLocation(provider));
		// Updates arrive at most every 1000 ms and only after at least 1 metre of movement.
		lm.requestLocationUpdates(provider, 1000, 1, this);
	}

	private void onUpdateLocation(final Location location) {
		if (location == null) {
			// A missing fix shows the waiting text only while nothing has been found yet, so an
			// earlier address stays on screen.
			if (currentLocation == null) {
				locationTips.setText("正在定位...");
			}
			return;
		}
		// 地址解析要联网, 在后台线程进行
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return getAddress(location);
			}

			@Override
			protected void onPostExecute(String address) {
				// Location and address are set together on the UI thread, so a sent LocationInfo
				// never pairs one fix with another fix's address; until the first lookup finishes,
				// currentLocation stays null even if a fix has arrived.
				currentLocation = location;
				currentAddress = address;
				locationTips.setText(currentAddress);
			}
		}.execute();
	}

	/**
	 * 地址解析失败时用经纬度表示
	 */
	private String getAddress(Location location) {
		try {
			List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			// Uses only the first line of the first result; getMaxAddressLineIndex is -1 when that
			// result has no lines.
			if (addresses != null && addresses.size() > 0 && addresses.get(0).getMaxAddressLineIndex() >= 0) {
				return addresses.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			// Any lookup error falls through to the coordinate text below.
			e.printStackTrace();
		}
		// Six decimal places, e.g. latitude 31.2304 and longitude 121.4737 give "纬度 31.230400, 经度
		// 121.473700".
		return String.format(Locale.getDefault(), "纬度 %.6f, 经度 %.6f", location.getLatitude(), location.getLongitude());
	}

	@Override
	public void onLocationChanged(Location location) {
		onUpdateLocation(location);
	}

	@Override
	public void onTitlebarAssistantOpt(View view) {
		// Sending is refused until a lookup has completed, since currentLocation is set only in
		// onPostExecute.
		if (currentLocation == null) {
			showToast("还没有定位到当前位置");
			return;
		}
		LocationInfo info = new LocationInfo(currentLocation.getLatitude(), currentLocation.getLongitude(), currentAddress);
		Intent data = new Intent();
		data.putExtra("location", info);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops updates so the location manager no longer calls back into this finished activity.
		lm.removeUpdates(this);
	}
}
