/*
 * Runs a two-step phone rebinding screen: a ViewPager holds the old-phone fragment and then the
 * new-phone fragment. Two non-clickable radio buttons, labelled step one and step two, follow the
 * selected page through the page-change listener. The pager sits in a public static field that
 * onDestroy clears only while it still belongs to this activity.
 */
package com.elvaria.angelassistant.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.PagerAdapter;
import com.elvaria.angelassistant.fragments.NewPhoneFragment;
import com.elvaria.angelassistant.fragments.OldPhoneFragment;
import com.elvaria.angelassistant.selfViews.MViewPager;

/**
 * 帐号绑定页
 * 
 */

public class BoundPhoneActivity extends BaseActivity {

	/**
	 * Static, so it outlives the activity; onDestroy nulls it only when it still points at this
	 * instance's pager, which leaves the pager of a newer instance in place.
	 */
	public static MViewPager mViewPager = null;
	private TextView common_titlebar_title;
	
	private NewPhoneFragment newPhoneFragment;
	private OldPhoneFragment oldPhoneFragment;

	private RadioGroup radioGroup = null;
	private RadioButton radioOld = null;
	private RadioButton radioNew = null;
	private ImageView titlebar_assistant_opt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_phone);
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("帐号绑定");
		
		// Must run before onInitialViewPager, which uses the mViewPager assigned here.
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
			public void onPageSelected(int position) {
				// Page 0 is the old-phone step and page 1 the new-phone step, matching the order
				// of addFragment calls.
				switch (position) {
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

	private void onInitialViewPager() {
		final FragmentManager manager = getSupportFragmentManager();
        PagerAdapter mPagerAdapter = new PagerAdapter(manager);
        oldPhoneFragment = OldPhoneFragment.newInstance();
        mPagerAdapter.addFragment(oldPhoneFragment);
       
        newPhoneFragment = NewPhoneFragment.newInstance();
        mPagerAdapter.addFragment(newPhoneFragment);
        
        mViewPager.setPageMargin(BoundPhoneActivity.this.getResources().getInteger(R.integer.viewpager_margin_width));
		mViewPager.setPageMarginDrawable(R.drawable.viewpager_margin);
		// Set to the page count (two), so both fragments stay alive while the user moves between
		// pages.
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
	}

	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.zhuye_radiogroup);
		radioOld = (RadioButton) findViewById(R.id.btn_department);
		radioNew = (RadioButton) findViewById(R.id.btn_doctor);
		// Not clickable, so the checked step changes only when the pager changes page.
		radioOld.setClickable(false);
		radioNew.setClickable(false);
		radioOld.setText("第一步");
		radioNew.setText("第二步");
		radioGroup.setVisibility(View.VISIBLE);
		mViewPager = (MViewPager) findViewById(R.id.viewPager);
	}

	/**
	 * Checks step two and gives it white text; step one gets the title background colour.
	 * onReported does the reverse.
	 */
	protected void onUnReported() {
		radioOld.setChecked(false);
		radioNew.setChecked(true);
		radioNew.setTextColor(getResources().getColor(R.color.white));
		radioOld.setTextColor(getResources().getColor(
				R.color.col_common_title_background));
	}

	protected void onReported() {
		radioOld.setChecked(true);
		radioNew.setChecked(false);
		radioOld.setTextColor(getResources().getColor(R.color.white));
		radioNew.setTextColor(getResources().getColor(
				R.color.col_common_title_background));
	}

	@Override
	protected void onDestroy() {
		if (mViewPager == findViewById(R.id.viewPager)) {
			mViewPager = null;
		}
		super.onDestroy();
	}

	@Override
	public void onTitlebarBackKey(View view) 
	{
		this.finish();
	}
}
