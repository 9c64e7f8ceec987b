/*
 * Hosts the news centre. onCreate titles the bar with a stored mobile value, turns the title-bar
 * back key into a user-centre button, and builds a two-page ViewPager of dynamics and announcement
 * fragments that is linked to a scrolling tab strip. The pager lives in a public static field
 * shared across instances, and onDestroy clears it only while it still belongs to this instance.
 * Tapping the title-bar icon opens PersonalCenterActivity when a user id is known; otherwise a
 * custom dialog offers LoginBindingActivity. Resume and pause report page start and end to the
 * Umeng analytics agent.
 */
package com.elvaria.angelassistant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.PagerAdapter;
import com.elvaria.angelassistant.adapters.ScrollingTabsAdapter;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.fragments.ConvenceQueryFragment;
import com.elvaria.angelassistant.fragments.DiagnosisNewsFragment;
import com.elvaria.angelassistant.fragments.HealthHotLineFragment;
import com.elvaria.angelassistant.fragments.HealthNewsFragment;
import com.elvaria.angelassistant.fragments.NewsDynamicFragment;
import com.elvaria.angelassistant.fragments.NoticeAnnounceFragment;
import com.elvaria.angelassistant.selfViews.ScrollableTabView;
import com.umeng.analytics.MobclickAgent;

public class NewsActivity extends BaseActivity {

	private static final String TAG = NewsActivity.class.getSimpleName();

	private ImageView ivCommonBack = null;
	private ImageView common_titlebar_backkey;

	// 界面与数据
	private NewsDynamicFragment dynamicFragment = null;
	private NoticeAnnounceFragment noticeAnnoFragment = null;
	
	HealthNewsFragment hnf;
	DiagnosisNewsFragment dnf;
	ConvenceQueryFragment cqf;
	HealthHotLineFragment hhlf;

	// ViewPager
	public static ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news);
		String mobile = getLocalString("mobile", "");
		TextView tv = (TextView) this.findViewById(R.id.common_titlebar_title);
		// With the empty default for mobile, the title is just the fixed text; otherwise the
		// stored number is appended directly after it.
		tv.setText("资讯中心" + mobile);

		common_titlebar_backkey = (ImageView) this.findViewById(R.id.common_titlebar_backkey);
		// The back-key slot now shows a user-centre icon, so onTitlebarBackKey acts as the entry
		// to the personal centre rather than closing the screen.
		common_titlebar_backkey.setImageResource(R.drawable.ic_user_center);
		onInitialViewPager();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Elvaria_Tab_News"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Elvaria_Tab_News"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// A newer NewsActivity may already have stored its own pager in the static field, so the
		// field is cleared only when the pager's context is this instance.
		if (mViewPager != null && mViewPager.getContext() == this) {
			mViewPager = null;
		}
		super.onDestroy();
	}

	@Override
	public void onTitlebarBackKey(View view) {
		switch (view.getId()) {
		default:
			// Both the entity and its id must be non-null to count as logged in; otherwise the
			// login prompt is shown.
			if(Constants.userentity!=null && Constants.userentity.id!=null){
				Intent intent = new Intent(this, PersonalCenterActivity.class);
				startActivity(intent);
			}else{
				onShowLoginAlertDlg();
			}
			break;
		}
	}

	private void onShowLoginAlertDlg() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its default layout on show and would otherwise overwrite the custom one.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		Button login = (Button) layout.findViewById(R.id.dialog_login);
		Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsActivity.this, LoginBindingActivity.class);
				NewsActivity.this.startActivity(intent);
				// The dialog is dismissed after the login screen is started, so it is gone when
				// the user returns here.
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * 初始化ViewPager
	 */
	private void onInitialViewPager() {
		FragmentManager fm = getSupportFragmentManager();
		PagerAdapter mPagerAdapter = new PagerAdapter(fm);
		// 动态
		dynamicFragment = NewsDynamicFragment.newInstance();
		mPagerAdapter.addFragment(dynamicFragment);
		// 公告
		noticeAnnoFragment = NoticeAnnounceFragment.newInstance_2();
		mPagerAdapter.addFragment(noticeAnnoFragment);

		// Set up the ViewPager, attaching the adapter.
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setPageMargin(getResources().getInteger(R.integer.viewpager_margin_width));
		mViewPager.setPageMarginDrawable(R.drawable.viewpager_margin);
		// The limit equals the page count, two here, so both fragments stay alive while swiping
		// and neither is rebuilt.
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		mViewPager.setAdapter(mPagerAdapter);
		// Tab titles come from a string array and are matched by position to the fragments added
		// above, so the array order must follow the adapter order.
		initScrollableTabs(mViewPager);
		// Opens on the first page, the dynamics fragment.
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Initialize the ScrollableTabs
	 * 
	 * @param mViewPager
	 *            the linked view pager.
	 */
	private void initScrollableTabs(ViewPager mViewPager) {
		ScrollableTabView mScrollingTabs = (ScrollableTabView) findViewById(R.id.scrollingTabs);
		ScrollingTabsAdapter mScrollingTabsAdapter = new ScrollingTabsAdapter(this, getResources()
				.getStringArray(R.array.news_tab_tities_new));
		mScrollingTabs.setAdapter(mScrollingTabsAdapter);
		mScrollingTabs.setViewPager(mViewPager);
	}

}
