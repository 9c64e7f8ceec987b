/*
 * Shows a doctor's monthly duty schedule on a swipeable calendar. A ViewPager cycles three
 * CalendarCard views and starts at page 498. Each page change works out the target month from the
 * year and month last reported through changeDate, then posts userId, year and month to the
 * schedule endpoint. The response is stored in the shared Constants.date1 array, and only then is
 * the chosen card slid. clickDate and changeDate read that array to fill the schedule line, while
 * a first-use overlay stays visible until the isSelect preference is stored as false.
 */
package com.elvaria.angelassistant.activity.calendar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.ScheduleDayEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * @function 排班查询主类
 * 
 * */
public class DoctorScheduleActivity  extends Activity implements View.OnClickListener,  CalendarCard.OnCellClickListener{
	/**
	 * One client is shared by every instance of this screen; its overridden onRequestFailed
	 * returns null and does nothing else.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	
	/**
	 * Direction of the last page change; NO_SILDE means the target month is the one already shown.
	 */
	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}

	private ViewPager mViewPager;
	/**
	 * Must equal the page set in setViewPager, so that the first page change compares against the
	 * starting page.
	 */
	private int mCurrentIndex = 498;
	private TextView titleTextView;
	private TextView scheduleTextView;
	private CalendarCard[] mShowViews;
	private SildeDirection mDirection = SildeDirection.NO_SILDE;
	private CalendarViewAdapter<CalendarCard> adapter;
	private ImageButton preImgBtn, nextImgBtn,closeImgBtn;
	private RelativeLayout relativeLayout;
	/**
	 * Holds the last parsed schedule and is read by the response handler's finally block.
	 */
	private ScheduleDayEntity sDayEntity = new ScheduleDayEntity();
	private TextView monthText;
	/**
	 * Year and month of the card being shown, written by changeDate and read by onPageSelected to
	 * derive the neighbouring month.
	 */
	private int currentYear;
	private int currentMonth;
	/**
	 * Is 0 until the first changeDate call after creation or a pause; that call fills the schedule
	 * line once and sets it to 1.
	 */
	private int state=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_doctor_schedule);
		relativeLayout = (RelativeLayout) findViewById(R.id.add_schedule_layout);
		titleTextView = (TextView) findViewById(R.id.common_titlebar_title);
		scheduleTextView = (TextView) findViewById(R.id.doctor_calendar_schedule_title);
		mViewPager = (ViewPager) findViewById(R.id.vp_calendar);
		preImgBtn = (ImageButton) findViewById(R.id.btnPreMonth);
		nextImgBtn = (ImageButton) findViewById(R.id.btn_NextMonth);
		monthText = (TextView) findViewById(R.id.tvCurrentMonth);
		monthText.setText(DateUtil.getYear() + " - " + DateUtil.getMonth());
		preImgBtn.setOnClickListener(this);
		nextImgBtn.setOnClickListener(this);
		titleTextView.setText("排班查询");
		// The overlay defaults to visible; once isSelect is stored as false, by tapping it or by
		// onDestroy, it stays hidden on later visits.
		Boolean isSoupon=getSharedPreferences("frist", MODE_PRIVATE).getBoolean("isSelect", true);
		if(isSoupon){
			relativeLayout.setVisibility(View.VISIBLE);
		}else{
			relativeLayout.setVisibility(View.GONE);
		}
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				relativeLayout.setVisibility(View.GONE);
				SharedPreferences.Editor sharedata = getSharedPreferences("frist", 0).edit();
                sharedata.putBoolean("isSelect",false);
                sharedata.commit();
			}
		});
		// Three cards are recycled across all pages, and the page index modulo 3 picks which one a
		// page uses.
		CalendarCard[] views = new CalendarCard[3];
		for (int i = 0; i < 3; i++) {
			views[i] = new CalendarCard(this, this);
		}
		adapter = new CalendarViewAdapter<CalendarCard>(views);
		setViewPager();
	}

	private void setViewPager() {
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(498);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Sets mDirection and mCurrentIndex before the month is derived; the direction
				// stays set until updateCalendarView clears it after the request returns.
				measureDirection(position);
				int year = 0,mouth = 0;
				// Example: currentMonth 12 with a right swipe gives month 1 of currentYear+1;
				// currentMonth 1 with a left swipe gives month 12 of currentYear-1.
				if (mDirection == SildeDirection.RIGHT) {
					if(currentMonth<12){
						mouth = currentMonth+1;
						year = currentYear;
					}else{
						mouth = 1;
						year = currentYear+1;
					}
				} else if (mDirection == SildeDirection.LEFT) {
					if(currentMonth>1){
						mouth = currentMonth-1;
						year = currentYear;
					}else{
						mouth = 12;
						year = currentYear-1;
					}
				}else if (mDirection == SildeDirection.NO_SILDE) {
					mouth =currentMonth;
					year= currentYear;
				}
				monthText.setText(year + " - " + mouth);
				// The card slides only inside the response callbacks, after Constants.date1 has
				// been rebuilt or left as it was.
				freshView(year,mouth,position);

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPreMonth:
			// Moving the pager by one fires onPageSelected, which fetches the month and slides the
			// card just as a swipe does.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
			break;
		case R.id.btn_NextMonth:
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			break;
		}
	}

	// 判断页面切换的方向
	private void measureDirection(int position) {
		// An equal position leaves mDirection unchanged, which is normally NO_SILDE after the last
		// update.
		if (position > mCurrentIndex) {
			mDirection = SildeDirection.RIGHT;
		} else if (position < mCurrentIndex) {
			mDirection = SildeDirection.LEFT;
		}
		mCurrentIndex = position;
	}
	
	// 更新日历视图
	private void updateCalendarView(int position) {
		mShowViews = adapter.getAllItems();
		if (mDirection == SildeDirection.RIGHT) {
			// Example: page 499 gives 499 % 3 = 1, so the second card slides.
			mShowViews[position % mShowViews.length].rightSlide();
		} else if (mDirection == SildeDirection.LEFT) {
			mShowViews[position % mShowViews.length].leftSlide();
		}
		// Cleared so that a later reselect of the same page is handled as no slide.
		mDirection = SildeDirection.NO_SILDE;
	}

	@Override
	public void clickDate(CustomDate date) {//点击日期
		// Day d is read at index d+2; day 1 reads index 3 and day 31 reads index 33. Empty and
		// rest entries both show as rest.
		if(Constants.date1[date.getDay()+2].equals("") || Constants.date1[date.getDay()+2].equals("休息")){
			scheduleTextView.setText("排班：休息");
		}else {
			scheduleTextView.setText("排班："+Constants.date1[date.getDay()+2]);
		}
	}
	@Override
	public void changeDate(CustomDate date) {//日历切换
		monthText.setText(date.getYear() + " - " + date.month);
		currentYear = date.getYear();
		currentMonth = date.getMonth();
		// Only the first callback after creation or onPause writes the line; later card changes
		// leave the text that clickDate set.
		if(state==0){
			if(Constants.date1[date.getDay()+2].equals("") || Constants.date1[date.getDay()+2].equals("休息")){
				scheduleTextView.setText("排班：休息");
			}else {
				scheduleTextView.setText("排班："+Constants.date1[date.getDay()+2]);
			}
			state=1;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Lets the next changeDate after resuming write the schedule line again.
		state = 0;
	}
	
	public void onTitlebarBackKey(View view){
		finish();
	}
	
	private void freshView(final int y, final int m, final int position){
		String url = "http://app.example//interfaces/hospitals/scheduleWork/doctor/item.action";
		Map<String,Object> paramMap = new HashMap<String,Object>();
		// Constants.userentity must be set before this screen fetches a month.
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("year", y);
		paramMap.put("month", m);
		HttpEntity he = Utils.getHttpEntity(this,paramMap); 
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(DoctorScheduleActivity.this, url, false) {
			
			@Override
			public void onSuccess(JSONObject response) {
				success(response);
				Log.i("", "success===" + response.toString());
			}
			
			@Override
			public void onFailure(Throwable e) {
				Toast.makeText(DoctorScheduleActivity.this, "网络异常！请检查您的网络！", Toast.LENGTH_SHORT).show();
				failure();
			}
			
			// A JSON error before sDayEntity is reassigned, such as a missing result key, is only
			// logged; the finally block then rebuilds the array from the entity held before.
			private void success(JSONObject response){
				try{
					parseData(response);
				}catch (Exception e) {
					LogUtil.e("", e.getMessage(), e);
				}finally {
					if(sDayEntity != null) {
						// The array holds 42 entries: indices 0 to 3 all hold arrDay1, indices 4
						// to 33 hold arrDay2 to arrDay31, and 34 to 41 pad with arrDay1. This
						// matches the day+2 lookup.
						String [] date = {sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),sDayEntity.getArrDay2(),sDayEntity.getArrDay3(),sDayEntity.getArrDay4(),sDayEntity.getArrDay5(),sDayEntity.getArrDay6(),sDayEntity.getArrDay7(),
								sDayEntity.getArrDay8(),sDayEntity.getArrDay9(),sDayEntity.getArrDay10(),sDayEntity.getArrDay11(),sDayEntity.getArrDay12(),sDayEntity.getArrDay13(),sDayEntity.getArrDay14(),sDayEntity.getArrDay15(),sDayEntity.getArrDay16(),sDayEntity.getArrDay17(),
								sDayEntity.getArrDay18(),sDayEntity.getArrDay19(),sDayEntity.getArrDay20(),sDayEntity.getArrDay21(),sDayEntity.getArrDay22(),sDayEntity.getArrDay23(),sDayEntity.getArrDay24(),sDayEntity.getArrDay25(),sDayEntity.getArrDay26(),sDayEntity.getArrDay27(),
								sDayEntity.getArrDay28(),sDayEntity.getArrDay29(),sDayEntity.getArrDay30(),sDayEntity.getArrDay31(),sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),sDayEntity.getArrDay1(), sDayEntity.getArrDay1(),
								sDayEntity.getArrDay1(),sDayEntity.getArrDay1()};
						Constants.date1 = date;
						updateCalendarView(position);
					} else {
						updateCalendarView(position);
					}
				}
			}
			
			// Leaves Constants.date1 as it was and only slides the card.
			private void failure(){
				updateCalendarView(position);
			}
			
			private void parseData(JSONObject response)throws Exception{
				String resultString = response.getString("result");
				// A result of false swaps in a fresh entity, so the array is rebuilt from it
				// rather than from the previous month's data.
				if(resultString.equals("false")){
					sDayEntity = new ScheduleDayEntity();
					Toast.makeText(DoctorScheduleActivity.this, "您当前月没有排班、值班信息！", Toast.LENGTH_SHORT).show();
				}else{
					Gson gson = new Gson();
					// If fromJson throws, sDayEntity stays null, so the finally block skips
					// rebuilding Constants.date1 and only refreshes the calendar.
					sDayEntity = null;
					sDayEntity = gson.fromJson(resultString, ScheduleDayEntity.class);
					// A parsed result with no arrDay text still replaces the entity; only the
					// notice depends on this check.
					if(!resultString.contains("arrDay")){
						Toast.makeText(DoctorScheduleActivity.this, "您当前月没有排班、值班信息！", Toast.LENGTH_SHORT).show();
					}
					Log.i("sDayEntity", sDayEntity.getArrDay1());
				}
			}
		}); 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Storing false here hides the overlay on later visits even if it was never tapped.
		relativeLayout.setVisibility(View.GONE);
		SharedPreferences.Editor sharedata = getSharedPreferences("frist", 0).edit();
        sharedata.putBoolean("isSelect",false);
        sharedata.commit();
	}
}
