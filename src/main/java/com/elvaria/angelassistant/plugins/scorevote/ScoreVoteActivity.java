/*
 * Hosts two pages, scoring first and voting second, in a ViewPager with a two-button radio group
 * as tabs. Both routes, tapping a tab or swiping a page, go through onScorePageSelected or
 * onVotePageSelected, which set the checked state and text colours of the pair. Broadcasts
 * carrying pending-item counts show or hide a dot on each tab.
 */
package com.elvaria.angelassistant.plugins.scorevote;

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
import com.elvaria.angelassistant.adapters.PagerAdapter;
import com.elvaria.angelassistant.plugins.scorevote.frag.ScoreFragment;
import com.elvaria.angelassistant.plugins.scorevote.frag.VoteFragment;

/**
 * 考评模块
 */
public class ScoreVoteActivity extends BaseActivity {

	private ScoreFragment scoreFragment = null; // 评分Fragment
	private VoteFragment voteFragment = null; // 评价Fragment
	private ImageView assistantOpt = null; // 更多选项
	private ImageView goBack = null; // 返回按钮
	private ViewPager mViewPager = null; // mViewPager
	private RadioGroup radioGroup = null;
	private RadioButton radioScore = null;
	private RadioButton radioVote = null;

	private ImageView score_point;
	private ImageView vote_point;
	
	private static final String TAG = "ScoreVoteActivity";

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scorevote);
		
		// One registration per action, and handleReceiver tells them apart by action name.
		registerReceiver(new String[] { "UpdateScoreStatusCount" });
		registerReceiver(new String[] { "UpdateVoteStatusCount" });
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioScore = (RadioButton) findViewById(R.id.radio_score);// 评分
		radioVote = (RadioButton) findViewById(R.id.radio_vote);// 评价
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		assistantOpt = (ImageView) findViewById(R.id.titlebar_assistant_opt);
		assistantOpt.setVisibility(View.INVISIBLE);
		
		score_point = (ImageView) findViewById(R.id.score_point);
		vote_point = (ImageView) findViewById(R.id.vote_point);
		// 底部控件监听
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// A tab tap restyles the tabs and then moves the pager; index 0 is scoring
						// and index 1 is voting, matching the order in which onInitialViewPager
						// adds the fragments.
						switch (checkedId) {
						case R.id.radio_vote: // 评价
							onVotePageSelected();
							mViewPager.setCurrentItem(1);
							break;
						case R.id.radio_score: // 评分
							onScorePageSelected();
							mViewPager.setCurrentItem(0);
							break;
						}
					}
				});
		
		onInitialViewPager();
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageScrollStateChanged(int state) {
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}
					
					@Override
					public void onPageSelected(int position) {
						// A swipe restyles the tabs through the same helpers, so tab and page stay
						// in step whichever one the user touches.
						switch (position) {
						case 0:
							onScorePageSelected();
							break;
						case 1:
							onVotePageSelected();
						break;						
                       }
						
					}
					
				});
	}
	
	

	@Override
	public void handleReceiver(Context context, Intent intent) {
		if (intent.getAction().equals("UpdateScoreStatusCount")) {
			int count = intent.getIntExtra("ScoreStatusCount", 0);
			// A count of 0, also the default when the extra is absent, hides the dot. A count of 1
			// shows it, and any other value leaves the dot as it was.
			if (count == 0) {
				score_point.setVisibility(View.GONE);
			} else if (count == 1) {
				score_point.setVisibility(View.VISIBLE);
			}
		}else if(intent.getAction().equals("UpdateVoteStatusCount")){
			int vote_count = intent.getIntExtra("VoteStatusCount", 0);
			if (vote_count == 0) {
				vote_point.setVisibility(View.GONE);
			} else if (vote_count == 1) {
				vote_point.setVisibility(View.VISIBLE);
			}
		}
		// After the dots are updated, the intent is still passed to the base class handler.
		super.handleReceiver(context, intent);
	}

	// InitialViewPager
	private void onInitialViewPager() {
		FragmentManager manager = getSupportFragmentManager();
		PagerAdapter mPagerAdapter = new PagerAdapter(manager);
		
		scoreFragment = ScoreFragment.newInstance();
		mPagerAdapter.addFragment(scoreFragment);
		
		
		voteFragment = VoteFragment.newInstance();
		mPagerAdapter.addFragment(voteFragment);
		
		mViewPager.setPageMargin(getResources().getInteger(
				R.integer.viewpager_margin_width));
		mViewPager.setPageMarginDrawable(R.drawable.viewpager_margin);
		// The offscreen limit equals the page count, 2, so both fragments stay alive while the
		// user swipes between them.
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
	}

	// 評分頁選中事件
	private void onScorePageSelected() {
		// The selected tab gets white text and the other gets the title-bar background colour;
		// onVotePageSelected mirrors this.
		radioScore.setChecked(true);
		radioVote.setChecked(false);
		radioScore.setTextColor(getResources().getColor(R.color.white));
		radioVote.setTextColor(getResources().getColor(
				R.color.col_common_title_background));
	}

	//評價頁選中事件
	private void onVotePageSelected() {
		radioScore.setChecked(false);
		radioVote.setChecked(true);
		radioVote.setTextColor(getResources().getColor(R.color.white));
		radioScore.setTextColor(getResources().getColor(
				R.color.col_common_title_background));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and then data must be non-null with a "result" extra, which
		// is shown as a toast.
		if (resultCode == RESULT_OK) {
			String scanResult = data.getExtras().getString("result");
			showToast(scanResult);
		}
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

}
