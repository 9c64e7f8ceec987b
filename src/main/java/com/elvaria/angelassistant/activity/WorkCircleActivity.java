/*
 * Builds a home screen with an auto-advancing picture pager, a row of feature buttons and a short
 * news list, loading each from its own HTTP request. GetShuffling fills adslist and then rebuilds
 * the pager and its dot indicator. onLoadScoreDataSet stores the user's department data in
 * Constants, and onClick later reads that data to choose which rotation, report or attendance
 * screen to open. refresh fetches news on the network callback and reports the outcome to the
 * main-thread handler with codes 1, 2 or 3; the handler then switches between the list, loading
 * and retry views. The pager timer starts in onResume and is removed in onPause.
 */
package com.elvaria.angelassistant.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.NewsListAdapter;
import com.elvaria.angelassistant.adapters.ViewPagerAdapter;
import com.elvaria.angelassistant.bean.NewsEntity;
import com.elvaria.angelassistant.clander.CalendarActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.attendance.activity.SignActivity;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdEntity;
import com.elvaria.angelassistant.plugins.depreport.DepCradActivity;
import com.elvaria.angelassistant.plugins.depreport.ReportRegisterActivity;
import com.elvaria.angelassistant.plugins.rotate.activity.DepartmentListActivity;
import com.elvaria.angelassistant.plugins.rotate.activity.StudentRotateActivity;
import com.elvaria.angelassistant.plugins.rotate.activity.TeacherRotateActivity;
import com.elvaria.angelassistant.plugins.rotate.bean.DepList;
import com.elvaria.angelassistant.plugins.scorevote.ScoreVoteActivity;
import com.elvaria.angelassistant.plugins.survey.activity.SurveyHomeActivity;
import com.elvaria.angelassistant.selfViews.CustomViewPager;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.dodola.waterfall.PullLoadListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作圈
 */
public class WorkCircleActivity extends BaseNetActivity implements View.OnClickListener {

	private static final String TAG = "WorkCircleActivity";

	private TextView uiTitle = null;
	private CustomViewPager customViewPager = null;
	private ViewPagerAdapter pagerAdapter = null;
	/**
	 * One indicator dot per entry in adslist, rebuilt by iniHeader each time the picture list
	 * loads.
	 */
	private ImageView[] tips = null;
	private LinearLayout ln_indicator = null;

	private Button btnSchedulQuery = null;
	private Button btnNotice = null;
	private Button btnSurvey = null;
	private Button btnScoreVote = null;
	private Button btnMedicineMore = null;
	private Button btnRoundrobin = null;
	private Button btnReport = null;
	private Button btnAttendance = null;
	private Button btnMore = null;

	/**
	 * Picture addresses from the last carousel response, in server order; this list is passed to
	 * the pager adapter.
	 */
	private List<String> adslist = new ArrayList<String>();
	private Handler refreshUI = new Handler();

	/**
	 * Page index rather than an item offset: refresh sends psize * startNum, so startNum 2 with
	 * psize 10 requests items from offset 20.
	 */
	private int startNum = 0;
	private int psize = 10;

	private PullLoadListView listview = null;
	private String lastRefreshTime = null;

	private View loadingView;
	private View defaultView;

	/**
	 * The list the news adapter is bound to; every change to it must be followed by an adapter
	 * refresh before the list view redraws.
	 */
	protected List<NewsEntity> lsNewsEntities = new ArrayList<NewsEntity>();
	protected NewsListAdapter newsListAdapter = null;
	private ImageView common_titlebar_backkey;
	/**
	 * Second parse of the same department response, kept so its department list can be copied into
	 * Constants.depinfo.
	 */
	private DepIdEntity depIdEntities = null;

	/**
	 * Milliseconds between automatic pager advances, used both for the first post in onResume and
	 * for each repost by animThread.
	 */
	private static final long ANIM_VIEWPAGER_DELAY = 3000L;

	private TextView medicineBroadcastView = null;

	/**
	 * Shared by all instances; the override returns null for a failed request, and failures reach
	 * each handler's onFailure.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_circle);
		newsListAdapter = new NewsListAdapter(this);

		listview = (PullLoadListView) findViewById(R.id.base_listview);
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		uiTitle.setText(this.getResources().getString(R.string.str_text_wc_title));
		common_titlebar_backkey = (ImageView) findViewById(R.id.common_titlebar_backkey);
		common_titlebar_backkey.setImageResource(R.drawable.ic_user_center);

		customViewPager = (CustomViewPager) findViewById(R.id.homepage_pager);
		medicineBroadcastView = (TextView) findViewById(R.id.medicineBroadcastView);

		ln_indicator = (LinearLayout) findViewById(R.id.indicator);
		pagerAdapter = new ViewPagerAdapter(this);
		pagerAdapter.setDefaultCoverId(R.drawable.ic_default_hospital);
		customViewPager.setAdapter(pagerAdapter);

		// The carousel request needs only a user object, but the department request also reads the
		// user id, so each call has its own guard.
		if (Constants.userentity != null) {
			GetShuffling();
		}
		if (Constants.userentity != null && Constants.userentity.id != null) {
			onLoadScoreDataSet();
		}

		btnSchedulQuery = (Button) findViewById(R.id.wc_opt_scheduling);
		btnNotice = (Button) findViewById(R.id.wc_opt_notice);
		btnSurvey = (Button) findViewById(R.id.wc_opt_survey);
		btnScoreVote = (Button) findViewById(R.id.wc_opt_score_vote);
		btnMedicineMore = (Button) findViewById(R.id.wc_medicine_more);
		btnRoundrobin = (Button) findViewById(R.id.wc_opt_roundrobin);
		btnReport = (Button) findViewById(R.id.wc_opt_report);
		btnAttendance = (Button) findViewById(R.id.wc_opt_attendance);
		btnMore = (Button) findViewById(R.id.wc_opt_more);

		btnSchedulQuery.setOnClickListener(this);
		btnNotice.setOnClickListener(this);
		btnSurvey.setOnClickListener(this);
		btnScoreVote.setOnClickListener(this);
		btnMedicineMore.setOnClickListener(this);
		btnRoundrobin.setOnClickListener(this);
		btnReport.setOnClickListener(this);
		btnAttendance.setOnClickListener(this);
		btnMore.setOnClickListener(this);

		loadingView = findViewById(R.id.loading);
		defaultView = findViewById(R.id.loaded);

		// The retry view shows the spinner again and reloads news with the same type argument that
		// onResume uses.
		defaultView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				loadingView.setVisibility(View.VISIBLE);
				defaultView.setVisibility(View.GONE);
				refresh("3");
			}
		});

		// Pull refresh and load-more are switched off, so the listener below runs only if
		// something else triggers those gestures.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setPressed(true);
		lastRefreshTime = onSetCurrentRefreshTime();
		listview.setRefreshTime(lastRefreshTime);
		listview.setXListViewListener(new PullLoadListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getNewInfo("3");
			}

			@Override
			public void onLoadMore() {
				// Advances to the next page before refreshing; getNewInfo instead resets startNum
				// to 0 and clears the list.
				startNum = startNum + 1;
				refresh("3");
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter positions count header views first, so subtracting headerCount maps a
				// tap onto lsNewsEntities; a tap on a header, or any tap when no headers are
				// counted, is ignored.
				int headerCount = listview.getHeaderViewsCount();
				if (headerCount > 0 && (position - headerCount >= 0)) {
					NewsEntity entity = lsNewsEntities.get(position - headerCount);
					if (entity != null && entity.newsId != null) {
						Intent intent = new Intent(WorkCircleActivity.this, NewsDetailActivity.class);
						intent.putExtra("newsId", entity.newsId);
						intent.putExtra("type", 1);
						startActivity(intent);
					}
				}
			}
		});

		newsListAdapter.setdata(this.lsNewsEntities);
		listview.setAdapter(newsListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the pager loop; onPause removes it, so the pager advances only while the screen
		// is visible.
		refreshUI.postDelayed(animThread, ANIM_VIEWPAGER_DELAY);
		// Emptied before the request so stale items are not shown while the new ones are loading.
		this.lsNewsEntities.clear();
		if (Constants.userentity != null) {
			// refresh dereferences Constants.userentity, so without a user the list stays empty.
			refresh("3");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (refreshUI != null) {
			refreshUI.removeCallbacks(animThread);
		}
	}

	/**
	 * Returns the current time formatted as year, month and day without separators, a dash, then
	 * 24-hour time with seconds. The date formatter is cast to SimpleDateFormat so that the
	 * pattern can be applied.
	 */
	private String onSetCurrentRefreshTime() {
		long current = System.currentTimeMillis();
		SimpleDateFormat sdFormat = (SimpleDateFormat) DateFormat.getDateInstance();
		sdFormat.applyPattern("yyyyMMdd-HH:mm:ss");
		return sdFormat.format(new Date(current));
	}

	private void getNewInfo(String type) {
		this.lsNewsEntities.clear();
		startNum = 0;
		refresh(type);
	}

	private void iniHeader() {

		// Sized from adslist, so with an empty response the dot row is cleared and no dots are
		// added.
		tips = new ImageView[adslist.size()];
		ln_indicator.removeAllViews();
		if (tips.length != 0) {
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tips[i] = imageView;
				// Only the dot matching the pager's current item starts highlighted; the others
				// use the plain drawable.
				if (i == customViewPager.getCurrentItem()) {
					tips[i].setBackgroundResource(R.drawable.home_indicator_sel);
				} else {
					tips[i].setBackgroundResource(R.drawable.home_indicator);
				}

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 5;
				layoutParams.rightMargin = 5;
				ln_indicator.addView(imageView, layoutParams);
			}
		}

		customViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int selectItems) {
				if (tips.length == 0) {
					return;
				}

				// Page indices can go past the picture count because animThread keeps adding one,
				// so the modulo wraps them: with 5 dots, page 7 highlights dot 2.
				setImageBackground(selectItems % tips.length);
			}
		});
	}

	/**
	 * Moves the pager one page forward and reposts itself, which makes it a repeating loop until
	 * removeCallbacks is called.
	 */
	private Runnable animThread = new Runnable() {
		@Override
		public void run() {
			if (customViewPager != null) {
				customViewPager.setCurrentItem(customViewPager.getCurrentItem() + 1, true);
				refreshUI.postDelayed(animThread, ANIM_VIEWPAGER_DELAY);
			}
		}
	};

	/**
	 * Highlights exactly one dot by index and resets all others; an index outside the array leaves
	 * every dot plain.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.home_indicator_sel);
			} else {
				tips[i].setBackgroundResource(R.drawable.home_indicator);
			}
		}

	}

	/**
	 * Loads the user's department and role data. Constants.depRotate, which onClick reads through
	 * getUserType, is replaced only when this response parses; a failure leaves the earlier values
	 * in place.
	 */
	private void onLoadScoreDataSet() {
		String url = "http://portal.example/interfaces/hospital/rotaryDept/getDepId.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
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

			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
			}

			private void failure() {
			}

			private void parseData(JSONObject response) throws Exception {
				String resultString = response.getString("result");
				Gson gson = new Gson();
				// The same result string is parsed into two types: DepList for the role checks in
				// onClick and DepIdEntity for the department list.
				Constants.depRotate = gson.fromJson(resultString, DepList.class);
				depIdEntities = gson.fromJson(resultString, DepIdEntity.class);
				// Constants.depinfo is cleared and then refilled, so it holds only the departments
				// from the latest response.
				Constants.depinfo.clear();
				Constants.depinfo.addAll(depIdEntities.getDepList());
			}
		});
	}

	/**
	 * Loads the carousel picture list for the pager and then rebuilds the indicator.
	 */
	private void GetShuffling() {
		String url = "http://portal.example//interfaces/sysSet/getLbImgsPage.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
			@Override
			public void onSuccess(JSONObject response) {
				success(response);
				Log.i(TAG, "success===" + response.toString());
			}

			@Override
			public void onFailure(Throwable e) {
				Log.i(TAG, "onFailure===" + e.getMessage());
			}

			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
				} finally {
					// Runs in finally, so the dots and pager are rebuilt even when parsing fails,
					// using whatever adslist currently holds.
					iniHeader();
					pagerAdapter.setdata(adslist);
				}
			}

			private void parseData(JSONObject response) throws Exception {
				String resultString = response.getString("result");
				// Drops the first and last characters of the result and splits the rest on
				// semicolons; for example, "xa;by" becomes "a;b", which yields two entries, "a"
				// and "b".
				resultString = resultString.substring(1, resultString.length() - 1);
				String[] adsarray = resultString.split(";");
				// Cleared only after substring and split succeed, so a parse error keeps the
				// previous pictures.
				adslist.clear();
				for (int i = 0; i < adsarray.length; i++) {
					adslist.add(adsarray[i]);
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		// hospitalId > 0 already implies a non-null user, so the inner checks in each case only
		// test whether the id is missing.
		if (Constants.userentity != null && Constants.userentity.hospitalId > 0) {
			Intent intent = null;
			switch (view.getId()) {
			case R.id.wc_medicine_more:
				intent = new Intent(WorkCircleActivity.this, OfficeActivity.class);
				intent.putExtra("type", "3");
				break;
			case R.id.wc_opt_scheduling:
				if (Constants.userentity == null || Constants.userentity.id == null) {
					onShowLoginAlertDlg();
				} else {
					intent = new Intent(WorkCircleActivity.this, CalendarActivity.class);
				}

				break;
			case R.id.wc_opt_notice:
				if (Constants.userentity == null || Constants.userentity.id == null) {
					onShowLoginAlertDlg();
				} else {
					intent = new Intent(WorkCircleActivity.this, OfficeActivity.class);
					intent.putExtra("type", "1");
				}

				break;
			case R.id.wc_opt_roundrobin:
				if (Constants.userentity == null || Constants.userentity.id == null) {
					onShowLoginAlertDlg();
				} else {
					// Roles 0, 1 and 2 open the department list, role 3 opens the teacher view
					// with Flag 1, and role 4 opens the student view; any other role leaves intent
					// null and nothing opens.
					if (Constants.depRotate.getUserType() == 0 || Constants.depRotate.getUserType() == 1 || Constants.depRotate.getUserType() == 2) {
						intent = new Intent(WorkCircleActivity.this, DepartmentListActivity.class);
					} else if (Constants.depRotate.getUserType() == 3) {

						intent = new Intent(WorkCircleActivity.this, TeacherRotateActivity.class);
						intent.putExtra("Flag", 1);
					} else if (Constants.depRotate.getUserType() == 4) {

						intent = new Intent(WorkCircleActivity.this, StudentRotateActivity.class);
					}

				}

				break;
			case R.id.wc_opt_report:
				if (Constants.userentity == null || Constants.userentity.id == null) {
					onShowLoginAlertDlg();
				} else {
					// Role 4 opens the student log screen; every other role opens the general
					// report screen.
					if (Constants.depRotate.getUserType() == 4) {
						intent = new Intent(WorkCircleActivity.this, DepCradActivity.class);// 学生日志
					} else {
						intent = new Intent(WorkCircleActivity.this, ReportRegisterActivity.class);// 学生以外人员日志
					}
				}

				break;
			case R.id.wc_opt_attendance:
				if (Constants.userentity == null || Constants.userentity.id == null) {
					onShowLoginAlertDlg();
				} else {
					// Only role 4 gets the sign-in screen; other roles see a toast and no screen
					// opens.
					if (Constants.depRotate.getUserType() == 4) {
						intent = new Intent(WorkCircleActivity.this, SignActivity.class);
					} else {
						showToast("您无需打卡");
					}
				}
				break;
			case R.id.wc_opt_score_vote:
				if (Constants.userentity == null || Constants.userentity.id == null) {
					onShowLoginAlertDlg();
				} else {
					intent = new Intent(WorkCircleActivity.this, ScoreVoteActivity.class);
				}

				break;
			case R.id.wc_opt_survey:
				if (Constants.userentity == null || Constants.userentity.id == null) {
					onShowLoginAlertDlg();
				} else {
					intent = new Intent(WorkCircleActivity.this, SurveyHomeActivity.class);
				}
				break;

			case R.id.wc_opt_more:
				if (Constants.userentity == null || Constants.userentity.id == null) {
					onShowLoginAlertDlg();
				} else {
					intent = new Intent(WorkCircleActivity.this, StudyStatusActivity.class);
				}
				break;
			default:
				break;
			}

			if (null != intent) {
				WorkCircleActivity.this.startActivity(intent);
			}
		} else if (Constants.userentity != null && Constants.userentity.id != null && Constants.userentity.hospitalId == 0) {
			showToast("您还没有查看此功能的权限，请去绑定您的医院帐号");
		} else {
			onShowLoginAlertDlg();// 判断是否登陆
		}

	}

	/**
	 * Fetches one page of news for the current user and hospital. The result is reported through
	 * sendMsg: 1 for items, 2 for an empty result, 3 for a parse error. The type1 argument is not
	 * put into the request; the request always sends type 5.
	 */
	private void refresh(final String type1) {
		String url = "http://portal.example/interfaces/doclient/doclientNews/list.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("startNum", psize * startNum);
		paramMap.put("psize", psize);
		paramMap.put("type", 5);
		paramMap.put("hospitalId", Constants.userentity.hospitalId);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
			@Override
			public void onSuccess(JSONObject response) {
				success(response);
				Log.i(TAG, "success===" + response.toString());
			}

			@Override
			public void onFailure(Throwable e) {
				Log.i(TAG, "onFailure===" + e.getMessage());
				failure();
			}

			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
					sendMsg(3);
				} finally {
					listview.onRefreshComplete();
				}
			}

			// Network failure skips the handler and shows the retry view directly.
			private void failure() {
				loadingView.setVisibility(View.GONE);
				defaultView.setVisibility(View.VISIBLE);
			}

			private void parseData(JSONObject response) throws Exception {
				try {
					String resultString = response.getString("result");
					if (TextUtils.isEmpty(resultString)) {
						sendMsg(2);
					} else {
						Type listType = new TypeToken<ArrayList<NewsEntity>>() {
						}.getType();
						Gson gson = new Gson();
						List<NewsEntity> reEntities = gson.fromJson(resultString, listType);
						if (reEntities != null && reEntities.size() > 0) {
							lsNewsEntities.clear();
							// show at most two news items
							int size = 2;
							if (reEntities.size() < 2) {
								size = reEntities.size();
							}
							// subList starts at 0, so at most the first two items from the
							// returned page are kept, and they replace the current contents of the
							// list.
							lsNewsEntities.addAll(reEntities.subList(0, size));
							// The adapter is set again before the notify call, and refreshview
							// sets it once more when code 1 reaches the handler.
							listview.setAdapter(newsListAdapter);
							newsListAdapter.notifyDataSetChanged();
							sendMsg(1);
							Log.i(TAG, resultString);
						} else {
							// A null or empty parsed list is treated the same as an empty result
							// string.
							sendMsg(2);
						}
					}
				} catch (JSONException e) {
					LogUtil.e("" + e.getMessage());
					// JSON errors reach code 3 here. Any other exception falls out to success(),
					// which logs it and also sends code 3.
					sendMsg(3);
				}
			}
		});
	}

	/**
	 * Used for handler code 2; it hides the spinner and shows the retry view.
	 */
	public void setNoDataStatus() {
		showToast("没有获取到相应的数据, 请重试!");
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		if (defaultView != null) {
			defaultView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used for handler code 3; the views change in the same way as for code 2, but the toast
	 * message differs.
	 */
	public void setHandleDataExceptionStatus() {
		showToast("处理数据发生异常, 请重试!");
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		if (defaultView != null) {
			defaultView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes the result code to the handler, so UI changes run on the thread that created that
	 * handler, even when the caller is a network callback.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					refreshview();
					break;
				case 2:
					setNoDataStatus();
					break;
				case 3:
					setHandleDataExceptionStatus();
					break;
				}
				if (listview != null) {
					listview.onRefreshComplete();
					setListViewHeight(listview);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Rebinds the adapter to lsNewsEntities and hides both the spinner and the retry view. If
	 * either the adapter or the list is null, it shows the retry view instead.
	 */
	public void refreshview() {
		if (newsListAdapter != null && this.lsNewsEntities != null) {
			newsListAdapter.setdata(this.lsNewsEntities);
			listview.setAdapter(newsListAdapter);
			loadingView.setVisibility(View.GONE);
			defaultView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.GONE);
			defaultView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTitlebarBackKey(View view) {
		if (Constants.userentity != null && Constants.userentity.id != null) {
			Intent intent = new Intent(WorkCircleActivity.this, PersonalCenterActivity.class);
			startActivity(intent);
		} else {
			onShowLoginAlertDlg();// 判断是否登陆
		}
	}

	private void onShowLoginAlertDlg() {
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout inputDialogView = (RelativeLayout) inflater.inflate(R.layout.dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// The custom layout is set on the window after show(), so the dialog's own content setup,
		// which runs the first time it is shown, does not replace it.
		dialog.show();
		dialog.getWindow().setContentView(inputDialogView);
		Button login = (Button) inputDialogView.findViewById(R.id.dialog_login);
		Button cancel = (Button) inputDialogView.findViewById(R.id.dialog_cancel);
		// Login opens the binding screen and closes the dialog; cancel only closes the dialog.
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WorkCircleActivity.this, LoginBindingActivity.class);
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
	public void onNetworkSuccess(int requestCode, String jsonData) {

	}

	@Override
	public void onNetworkFail(int requestCode, String reason) {

	}
}
