/*
 * Hosts a two-page ViewPager, with ReportedFragment on page 0 and UnReportedFragment on page 1,
 * and keeps a pair of title-bar radio buttons in step with it. Tapping a radio button moves the
 * pager. Swiping the pager re-checks the buttons through onReported and onUnReported, which also
 * swap the text colours. Broadcasts with the actions "Reported" and "UNReported" make the matching
 * fragment reload its list. The scan button opens CaptureActivity, and the isSuccess value in its
 * result picks the page shown afterwards.
 */
package com.elvaria.angelassistant.plugins.depreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.activity.CaptureActivity;
import com.elvaria.angelassistant.adapters.PagerAdapter;
import com.elvaria.angelassistant.plugins.depreport.frag.ReportedFragment;
import com.elvaria.angelassistant.plugins.depreport.frag.UnReportedFragment;

public class ReportRegisterActivity extends BaseActivity {

	private ViewPager mViewPager = null;
	private RadioGroup radioGroup=null;
	private RadioButton radioReported=null;
	private RadioButton radioUnReported=null;
	private ImageView titlebar_assistant_opt=null;
	/**
	 * Kept so handleReceiver can reach the fragment instances added to the pager; both are null
	 * until onInitialViewPager runs.
	 */
	private UnReportedFragment unReportedFragment;
	private ReportedFragment reportedFragment;
	@Override
	public void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		// Each action refreshes only its own fragment. A broadcast that arrives before the
		// fragments exist is skipped by the null checks.
		if(intent.getAction().equals("UNReported")){
			if(unReportedFragment!=null){
				unReportedFragment.onLoadScoreDataSet();
			}
		}else if(intent.getAction().equals("Reported")){
			if(reportedFragment!=null){
				reportedFragment.onLoadScoreDataSet();
			}
		}
	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These two action names are the ones handleReceiver compares against.
		registerReceiver(new String[] { "Reported", "UNReported" });
		setContentView(R.layout.activity_report_register);
		// initViews must run first, because onInitialViewPager and the page listener below both
		// use mViewPager, which initViews looks up.
		initViews();
		onInitialViewPager();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

					// The page index follows the order in which fragments were added in
					// onInitialViewPager: 0 is the reported list and 1 the unreported list.
					switch (arg0) {
					case 0:
						onReported();
						break;
					case 1:
						onUnReported();
						break;
					default:
						break;
					}
			}
		});

	}
	/**
	 * 初始化ViewPager里面的数据
	 */
	private void onInitialViewPager() {
		FragmentManager manager = getSupportFragmentManager();
		PagerAdapter mPagerAdapter = new PagerAdapter(manager);
		
		reportedFragment =ReportedFragment.newInstance();
		mPagerAdapter.addFragment(reportedFragment);
		 unReportedFragment=UnReportedFragment.newInstance();
		mPagerAdapter.addFragment(unReportedFragment);
		
		mViewPager.setPageMargin(getResources().getInteger(
				R.integer.viewpager_margin_width));
		mViewPager.setPageMarginDrawable(R.drawable.viewpager_margin);
		// The limit equals the page count (2), so neither fragment is destroyed when it goes off
		// screen, and either one can be reloaded by handleReceiver.
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
	}
	/**
	 * 初始化界面控件信息
	 */
	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.zhuye_radiogroup);
		radioReported = (RadioButton) findViewById(R.id.btn_department);
		radioUnReported = (RadioButton) findViewById(R.id.btn_doctor);
		radioReported.setText("已报到");
		radioUnReported.setText("未报到");
		radioGroup.setVisibility(View.VISIBLE);
		
		titlebar_assistant_opt=(ImageView) findViewById(R.id.titlebar_assistant_opt);
		titlebar_assistant_opt.setImageResource(R.drawable.scan_code_btn);
		titlebar_assistant_opt.setVisibility(View.VISIBLE);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case restyles both buttons, then moves the pager. The page change then
				// reaches onPageSelected, which applies the same styling again, so both paths end
				// in the same state.
				switch(checkedId){
				case R.id.btn_department:
					onReported();
					mViewPager.setCurrentItem(0);	
					break;
				case R.id.btn_doctor:	
					onUnReported();
					mViewPager.setCurrentItem(1);
					break;
				}
			}
		});
	}
	/**
	 * 
	 *未报到执行的代码
	 *
	 */
	protected void onUnReported() {
		// Both buttons are set explicitly. The checked one is painted white and the other gets the
		// title-background colour.
		radioReported.setChecked(false);
		radioUnReported.setChecked(true);
		radioUnReported.setTextColor(getResources().getColor(R.color.white));
		radioReported.setTextColor(getResources().getColor(R.color.col_common_title_background));
	}
	/**
	 * 
	 *已报到执行代码
	 *
	 */
	protected void onReported() {
		radioReported.setChecked(true);
		radioUnReported.setChecked(false);
		radioReported.setTextColor(getResources().getColor(R.color.white));
		radioUnReported.setTextColor(getResources().getColor(R.color.col_common_title_background));
	}
	@Override
	public void onTitlebarAssistantOpt(View view) {
		Intent intent=new Intent(ReportRegisterActivity.this,CaptureActivity.class);
		// The scanner gets type 1 and request code 0; onActivityResult does not look at the
		// request code.
		intent.putExtra("type", 1);
		startActivityForResult(intent, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return is handled. isSuccess 1 switches to the unreported page and 2 to
		// the reported page. Any other value, including a missing key (read as 0 by
		// Bundle.getInt), leaves the pager where it was.
		if(resultCode==Activity.RESULT_OK){
			Bundle bundle=data.getExtras();
			int isSuccess=bundle.getInt("isSuccess");
			if(isSuccess==1){
				onUnReported();
				mViewPager.setCurrentItem(1);
				
			}else if(isSuccess==2){
				onReported();
				mViewPager.setCurrentItem(0);
			}
		}
		
	}
	@Override
	public void onTitlebarBackKey(View view) {
		finish();		
	}

}
