/*
 * Shows a month grid of the logged-in user's duty schedule. CalendarCard reports month changes
 * through changeDate, which clears the cached schedule and posts a request for that year and
 * month. The response fills the day-keyed schedule map, and clickDate reads it when a day is
 * tapped. showYear and showMonth hold the month on screen, so a late response for another month is
 * dropped.
 */
package com.elvaria.angelassistant.clander;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.activity.calendar.CalendarCard;
import com.elvaria.angelassistant.activity.calendar.CustomDate;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 排班日历: 按月显示, 点击日期显示当天排班(没有排班为"休息")
 */
public class CalendarActivity extends BaseActivity implements CalendarCard.OnCellClickListener, View.OnClickListener {

	private CalendarCard calendarCard;
	private TextView monthText;
	private TextView scheduleText;
	/** 当前显示月份的排班, 键为日 */
	private final Map<Integer, String> schedule = new HashMap<Integer, String>();
	/**
	 * Set only in changeDate; compared against the year and month captured by each request.
	 */
	private int showYear, showMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		((TextView) findViewById(R.id.common_titlebar_title)).setText("排班查询");
		monthText = (TextView) findViewById(R.id.tv_month);
		scheduleText = (TextView) findViewById(R.id.doctor_calendar_schedule_title);
		findViewById(R.id.btn_prev_month).setOnClickListener(this);
		findViewById(R.id.btn_next_month).setOnClickListener(this);
		calendarCard = new CalendarCard(this, this);
		((ViewGroup) findViewById(R.id.calendar_relative)).addView(calendarCard,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_prev_month) {
			calendarCard.leftSlide();
		} else if (v.getId() == R.id.btn_next_month) {
			calendarCard.rightSlide();
		}
	}

	@Override
	public void clickDate(CustomDate date) {
		// A day with no entry (not loaded yet, or still cleared) or with an empty entry shows 休息.
		String work = schedule.get(date.getDay());
		scheduleText.setText("排班：" + (work == null || work.equals("") ? "休息" : work));
	}

	@Override
	public void changeDate(CustomDate date) {
		showYear = date.getYear();
		showMonth = date.getMonth();
		monthText.setText(showYear + "年" + showMonth + "月");
		// Clearing first means taps while the new month loads show 休息 instead of the previous
		// month's duties.
		schedule.clear();
		scheduleText.setText("");
		loadSchedule(showYear, showMonth);
	}

	private void loadSchedule(final int year, final int month) {
		String url = "http://app.example//interfaces/hospitals/scheduleWork/doctor/item.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("year", year);
		paramMap.put("month", month);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		// The async client delivers callbacks on the main thread, so the callback can update
		// schedule and the views directly.
		AppContext.getHttpClient().post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
			@Override
			public void onSuccess(JSONObject response) {
				// 翻月后才返回的旧月份结果不再使用
				if (year != showYear || month != showMonth) {
					return;
				}
				String result = response.optString("result");
				// optString gives "" for a missing result, which also fails this check and shows
				// the toast.
				if (!result.startsWith("{")) {
					showToast("您当前月没有排班、值班信息！");
					return;
				}
				try {
					JSONObject days = new JSONObject(result);
					// All 31 days are filled for every month, and a missing arrDayN key stores "".
					// For example, result {"arrDay5":"A"} gives day 5 "A", and every other day
					// shows 休息 when tapped.
					for (int day = 1; day <= 31; day++) {
						schedule.put(day, days.optString("arrDay" + day, ""));
					}
				} catch (Exception e) {
					showToast("您当前月没有排班、值班信息！");
				}
			}

			@Override
			public void onFailure(Throwable e) {
				showToast("网络异常！请检查您的网络！");
			}
		});
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
}
