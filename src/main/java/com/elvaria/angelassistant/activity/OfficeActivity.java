/*
 * Shows a paged list of office announcements fetched from a server, with pull-to-refresh,
 * pull-to-load-more, tap-to-retry and long-press delete. The "type" extra chooses which kind is
 * listed: type "1" shows a radio group that switches between kinds "1" and "2", and type "3" shows
 * a fixed title. Each load goes through refresh(), whose response callback appends to
 * lsOfficeInfos and calls sendMsg(). The handler then updates the views by the message code: 1
 * shows the list, 2 shows the no-data state and 3 shows the parse-error state. startNum,
 * officeType and lsOfficeInfos are shared by every listener and must be reset together before a
 * fresh load.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.AnnouncementAdapter;
import com.elvaria.angelassistant.adapters.ScrollingTabsAdapter;
import com.elvaria.angelassistant.bean.AnnouncementEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.fragments.AnnouncementFragment;
import com.elvaria.angelassistant.fragments.MaterialsFragment;
import com.elvaria.angelassistant.fragments.NoticeFragment;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.selfViews.ScrollableTabView;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.dodola.waterfall.PullLoadListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficeActivity extends BaseActivity {

	private static final String TAG = "NewsActivity";

	private ImageView assistantOpt = null;
	private TextView uiTitle = null;

	/**
	 * Static, so one client serves every instance of this screen; its request-failure hook returns
	 * null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	private ViewPager mViewPager;
	private AnnouncementFragment annf;
	private NoticeFragment nof;
	private MaterialsFragment maf;

	private RadioGroup officeTypeGroup = null;
	private RadioButton radioAnnounce = null;
	private RadioButton radioNotice = null;
	private PullLoadListView officeListView = null;

	/**
	 * The same list instance is handed to the adapter and is then changed in place by clear(),
	 * addAll() and remove(), so adapter and activity always see one list.
	 */
	private List<AnnouncementEntity> lsOfficeInfos = new ArrayList<AnnouncementEntity>();

	/**
	 * Takes the values "1", "2" or "3"; it is sent as the request's type and is also used to
	 * choose the tab index and the title-bar button's visibility.
	 */
	private String officeType = "1";
	private String lastRefreshTime = null;
	private AnnouncementAdapter adapter = null;
	/**
	 * A page index, not a row offset: refresh() sends startNum * pageSize, so after two load-mores
	 * with pageSize 10 the offset is 20.
	 */
	private int startNum = 0;// 分页开始
	private int pageSize = 10; // 分页长度

	/**
	 * loadingView and defaultView are never both shown; defaultView is the tap-to-retry state
	 * shown after an empty or failed load.
	 */
	private View loadingView = null;
	private View defaultView = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes come only from sendMsg(): 1 for data, 2 for empty or failed, 3 for a JSON
			// parse error. Posting through this handler makes the view updates run on the thread
			// that created the activity.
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

				// Runs after every code, so the pull header and footer stop spinning whether the
				// load worked or not.
				if (officeListView != null) {
					officeListView.onRefreshComplete();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_office);

		assistantOpt = (ImageView) findViewById(R.id.titlebar_assistant_opt);
		uiTitle = (TextView) findViewById(R.id.titlebar_title);

		// title opt
		assistantOpt = (ImageView) findViewById(R.id.titlebar_assistant_opt);

		officeTypeGroup = (RadioGroup) findViewById(R.id.zhuye_radiogroup);
		radioAnnounce = (RadioButton) findViewById(R.id.btn_department);
		radioNotice = (RadioButton) findViewById(R.id.btn_doctor);
		officeListView = (PullLoadListView) findViewById(R.id.announcement_listview);

		assistantOpt.setVisibility(View.VISIBLE);

		loadingView = findViewById(R.id.loading);
		defaultView = findViewById(R.id.loaded);
		officeListView.setPullLoadEnable(true);
		officeListView.setPullRefreshEnable(true);
		officeListView.setPressed(true);

		lastRefreshTime = onSetCurrentRefreshTime();
		officeListView.setRefreshTime(lastRefreshTime);

		Intent intent = this.getIntent();
		// The launching intent must carry a "type" string extra; it sets officeType before any
		// listener or the first refresh() reads it.
		officeType = intent.getExtras().getString("type");

		if (officeType.equals("1")) {
			officeTypeGroup.setVisibility(View.VISIBLE);
			uiTitle.setVisibility(View.GONE);
			officeTypeGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							// 通知公告
							case R.id.btn_department:
								// Switching kinds resets the page index and empties the list
								// before loading, so rows of the two kinds are never mixed.
								officeType = "1";
								startNum = 0;
								lsOfficeInfos.clear();
								refresh(officeType);
								radioAnnounce.setSelected(true);
								radioNotice.setSelected(false);
								radioAnnounce.setTextColor(getResources()
										.getColor(R.color.white));
								radioNotice.setTextColor(getResources()
										.getColor(
												R.color.col_common_title_background));
								break;
							// 医院公告
							case R.id.btn_doctor:
								officeType = "2";
								startNum = 0;
								lsOfficeInfos.clear();
								refresh(officeType);
								radioAnnounce.setSelected(false);
								radioNotice.setSelected(true);
								radioNotice.setTextColor(getResources()
										.getColor(R.color.white));
								radioAnnounce.setTextColor(getResources()
										.getColor(
												R.color.col_common_title_background));
								break;
							default:
								break;
							}
						}
					});
		} else if (officeType.equals("3")) {
			uiTitle.setVisibility(View.VISIBLE);
			officeTypeGroup.setVisibility(View.GONE);
			uiTitle.setText(R.string.str_text_wc_medicine_broadcast);
		}

		// Acts as a retry button: it swaps back to the loading view and reloads the current kind
		// at the current startNum.
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadingView.setVisibility(View.VISIBLE);
				defaultView.setVisibility(View.GONE);
				refresh(officeType);
			}

		});

		officeListView.setXListViewListener(new PullLoadListView.IXListViewListener() {
			/** 下拉执行刷新 **/
			@Override
			public void onRefresh() {
				// Clearing before the request makes the reload replace the rows; load-more below
				// keeps them and appends.
				lsOfficeInfos.clear();
				startNum = 0;
				refresh(officeType);
			}

			/** 上拉执行加载更多 **/
			@Override
			public void onLoadMore() {
				startNum = startNum + 1;
				refresh(officeType);
			}

		});
		
		// 长按删除
		officeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Long-press delete is offered only when the signed-in user's bphone equals this
				// fixed value; returning false otherwise lets the normal click handling proceed.
				if (Constants.userentity != null
						&& "13000000000".equals(Constants.userentity.bphone)) {
					onShowDeleteAlertDlg(position);
					return true;
				}
				return false;
			}
		});
		
		adapter = new AnnouncementAdapter(this, lsOfficeInfos);
		adapter.setdata(lsOfficeInfos);
		officeListView.setAdapter(adapter);
		refresh(officeType);
	}
	
	/*
	 * 删除消息
	 */
	protected void deleteData(final int position) {
		String url = "https://office.example/interfaces/doclient/doclientOffice/romve.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The list position is shifted down by one to index the data, so a long-press at position
		// 3 deletes element 2.
		paramMap.put("officeId", lsOfficeInfos.get(position - 1).officeId);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(OfficeActivity.this, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						parseData(response);
						Log.i(TAG, "success===" + response.toString());
					}

					@Override
					public void onFailure(Throwable error) {
						Log.i(TAG, "onFailure===" + error.getMessage());
						// A failed delete reuses code 2, so it shows the no-data toast and the
						// retry view.
						failure();
					}

					private void failure() {
						sendMsg(2);
					}

					private void parseData(JSONObject response) {
						try {
							// The row is removed only when the server answers with the string
							// "true". This callback changes the adapter directly instead of going
							// through the handler.
							if (response.getString("result").equals("true")) {
								lsOfficeInfos.remove(position-1);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private String onSetCurrentRefreshTime() {
		long current = System.currentTimeMillis();
		SimpleDateFormat sdFormat = (SimpleDateFormat) DateFormat
				.getDateInstance();
		// Formats the current time with pattern yyyyMMdd-HH:mm:ss for the pull header's "last
		// refreshed" label; it is set once, in onCreate.
		sdFormat.applyPattern("yyyyMMdd-HH:mm:ss");
		return sdFormat.format(current);
	}

	/*************************************************************************/
	/***************************
	 * 刷新 type 1:通知公告 2:医院公告
	 ***************************/
	private void refresh(String type) {
		String url = "http://office.example/interfaces/doclient/doclientOffice/list.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Each request sends these fixed fields: userId null and hospitalId 51. Only the offset,
		// page size and type vary.
		paramMap.put("userId", null);
		paramMap.put("startNum", startNum * pageSize);
		paramMap.put("psize", pageSize);
		paramMap.put("type", type);
		paramMap.put("hospitalId", 51);

		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(OfficeActivity.this, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						parseData(response);
						Log.i(TAG, "success===" + response.toString());
					}

					@Override
					public void onFailure(Throwable error) {
						Log.i(TAG, "onFailure===" + error.getMessage());
						failure();
					}

					private void failure() {
						sendMsg(2);
					}

					private void parseData(JSONObject response) {
						try {
							String resultString = response.getString("result");
							// 空数据
							if (TextUtils.isEmpty(resultString)) {
								sendMsg(2);
							} else {
								// The result field holds a JSON array as a string, so Gson parses
								// it a second time into AnnouncementEntity objects.
								Type listType = new TypeToken<ArrayList<AnnouncementEntity>>() {
								}.getType();
								Gson gson = new Gson();

								List<AnnouncementEntity> reEntities = gson
										.fromJson(resultString, listType);
								if (reEntities != null
										&& reEntities.size() > 0) {
									// Rows are appended, not replaced; the callers decide whether
									// to clear first.
									lsOfficeInfos.addAll(reEntities);
									adapter.setdata(lsOfficeInfos);
									sendMsg(1);
									// A page shorter than 10 rows is taken as the last one and
									// turns off load-more; a full page turns it back on.
									if (reEntities.size() < 10) {
										officeListView.setPullLoadEnable(false);
									} else {
										officeListView.setPullLoadEnable(true);
									}

									Log.i(TAG, resultString);
								} else {
									sendMsg(2);
								}
							}
						} catch (JSONException e) {
							// A missing "result" key lands here and shows the parse-error state
							// instead of the no-data state.
							LogUtil.e(e.getMessage() + "");
							sendMsg(3);
						}
					}
				});
	}

	public void setNoDataStatus() {
		// Hides the spinner and shows the retry view, so the user can tap to reload.
		showToast("没有获取到相应的数据, 请重试!");
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (defaultView != null) {
			defaultView.setVisibility(View.VISIBLE);
		}
	}

	public void setHandleDataExceptionStatus() {
		showToast("处理数据发生异常, 请重试!");
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (defaultView != null) {
			defaultView.setVisibility(View.VISIBLE);
		}
	}

	public void sendMsg(int flag) {
		// The Message is built fresh for each call and carries only the code in what.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/** 刷新ListView **/
	public void refreshview() {

		// The adapter is given the list again before both state views are hidden, so the list
		// itself is what shows.
		if (adapter != null && lsOfficeInfos != null) {
			adapter.setdata(lsOfficeInfos);
			loadingView.setVisibility(View.GONE);
			defaultView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.GONE);
			defaultView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Elvaria_Tab_Office");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads from the first page, dropping the rows and pages
		// loaded before.
		startNum = 0;
		lsOfficeInfos.clear();
		refresh(officeType);
		MobclickAgent.onPageStart("Elvaria_Tab_Office");
		MobclickAgent.onResume(this);

		// These checks run in order and later ones override earlier ones. The button is visible
		// for the matching bphone and invisible otherwise, the user id check can only make it
		// visible, and type "3" hides it in every case.
		if (Constants.userentity != null
				&& "13000000000".equals(Constants.userentity.bphone)) {
			assistantOpt.setVisibility(View.VISIBLE);
		} else {
			assistantOpt.setVisibility(View.INVISIBLE);
		}

		if (Constants.userentity != null && Constants.userentity.id.longValue() == 2597L) {
			assistantOpt.setVisibility(View.VISIBLE);
		}

		if (officeType.equals("3")) {
			assistantOpt.setVisibility(View.GONE);
		}
	}

	/******** ScrollableTabs *********/
	private void initScrollableTabs(ViewPager mViewPager) {
		ScrollableTabView mScrollingTabs;
		ScrollingTabsAdapter mScrollingTabsAdapter;
		mScrollingTabs = (ScrollableTabView) findViewById(R.id.scrollingTabs);
		mScrollingTabsAdapter = new ScrollingTabsAdapter(this,
				getResources().getStringArray(R.array.office_tab_tities));
		mScrollingTabs.setAdapter(mScrollingTabsAdapter);
		// Binds the tab strip to the pager so that tab selection and page swipes stay in step.
		mScrollingTabs.setViewPager(mViewPager);
	}

	@Override
	public void onTitlebarAssistantOpt(View v) {
		// Needs a signed-in user with an id; without one, the login prompt opens instead of the
		// upload screen.
		if (Constants.userentity != null && Constants.userentity.id != null) {

			// 上传助手
			int currentItem = 0;
			// Maps the list type to the upload screen's tab: "1" to 0, "2" to 1 and "3" to 2. Any
			// other value stays at 0.
			if (officeType.equals("1")) {
				currentItem = 0;
			} else if (officeType.equals("2")) {
				currentItem = 1;
			} else if (officeType.equals("3")) {
				currentItem = 2;
			}

			Intent intent = new Intent(this, AddOfficeActivity.class);
			intent.putExtra("currentItem", currentItem);

			startActivity(intent);
		} else {
			onShowLoginAlertDlg();
		}

	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

	/*** 登陆提示Dialog ***/
	private void onShowLoginAlertDlg() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog, null);

		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The inflated layout is set on the dialog's window after show(), replacing the content
		// the AlertDialog installs when it is shown.
		dialog.getWindow().setContentView(layout);

		Button login = (Button) layout.findViewById(R.id.dialog_login);
		Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OfficeActivity.this,
						LoginNewActivity.class);
				startActivity(intent);
				// The dialog is dismissed after the login screen starts, so the prompt is gone
				// when the user comes back.
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
	
	/*** 删除Dialog ***/
	private void onShowDeleteAlertDlg(final int position) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog, null);

		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);

		Button login = (Button) layout.findViewById(R.id.dialog_login);
		Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);
		TextView content = (TextView)layout.findViewById(R.id.dialog_content);
		
		// Reuses the login dialog layout and relabels its two buttons and message as delete and
		// cancel.
		login.setText("删除");
		cancel.setText("取消");
		content.setText("是否删除");

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position captured at long-press time is passed through unchanged;
				// deleteData() does the shift by one.
				deleteData(position);
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
}
