/*
 * Shows a swipeable first-run guide. Each drawable in the guide_drawables array becomes the
 * background of one pre-inflated page, and a row of dot images, one per page, marks the current
 * page. The page-change listener moves the highlighted dot and, once scrolling reaches the last
 * page, starts the main tab activity and finishes this one a single time.
 */
package com.elvaria.angelassistant.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手指引页
 */
public class GuideActivity extends BaseActivity {
	
	/**
	 * Its length sets both the page count and the dot count, which keeps guidePoints indexes
	 * aligned with pager positions.
	 */
	int[] resIds;//图片资源

	List<ImageView> guidePoints = null;//标记点图片
	LinearLayout guidePointLayout = null;//标志点布局
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		initView();
	}
	/**
	 * 初始化
	 */
	@SuppressWarnings("deprecation")
	private void initView(){

		ViewPager viewPager = (ViewPager)findViewById(R.id.view_pager);
		
		guidePointLayout = (LinearLayout)findViewById(R.id.guide_navig_dots);
		resIds = Utils.getResourceIdArray(R.array.guide_drawables);
		guidePoints = new ArrayList<ImageView>();
		// Size and margins are raw pixel values, shared by every dot.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
		params.setMargins(8, 5, 8, 5);
		ImageView pointImg;
		for(int i =0; i<resIds.length; i++){//初始化指引页导航
			pointImg = new ImageView(this);
			pointImg.setLayoutParams(params);
			pointImg.setBackgroundResource(R.drawable.ic_guide_off);
			guidePoints.add(pointImg);
			guidePointLayout.addView(pointImg);
		}
		viewPager.setAdapter(new GuidePagerAdapter(this, resIds));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Guards against starting the main activity repeatedly, since onPageScrolled is called
			// many times during one scroll.
			private boolean enteredMain = false;
			
			@Override
			public void onPageSelected(int position) {
				Log.i("info-onPageSelected", "position: " + position);
				optSetGuidePiontImg(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the index of the leftmost visible page; with 4 images this fires once
				// position 3 is reached.
				if(arg0 == resIds.length - 1 && !enteredMain){//如果已经到最后一页, 则进入主页
					enteredMain = true;
					Intent intent = new Intent(GuideActivity.this, Tab_MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// The first dot is set directly instead of waiting for onPageSelected.
		optSetGuidePiontImg(0);
		viewPager.setCurrentItem(0);
	}
	/**
	 * 设置指引页导航标记点样式
	 * @param position
	 */
	public void optSetGuidePiontImg(int position){
		// Throws if position is outside the dot list; positions match because pages and dots both
		// come from resIds.
		ImageView pointImg = guidePoints.get(position);
		for(ImageView temp : guidePoints){
			if(pointImg == temp){
				temp.setBackgroundResource(R.drawable.ic_guide_on);
			}else{
				temp.setBackgroundResource(R.drawable.ic_guide_off);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	/**
	 * 指引页PageView Adapter
	 */
	private class GuidePagerAdapter extends PagerAdapter{
		/**
		 * All pages are inflated up front and reused, so instantiateItem only attaches the stored
		 * view and destroyItem detaches it.
		 */
		private View[] mViews;
		
		@SuppressLint("InflateParams")
		public GuidePagerAdapter(Context context, int[] mResIds) {
			LayoutInflater inflater = LayoutInflater.from(context);
			mViews = new View[mResIds.length];//Views长度由资源文件数组长度决定
			
			for(int i=0; i<mResIds.length; i++){//每一个资源文件作为一个View，未指定父ViewGroup
				View view = inflater.inflate(R.layout.guide_panel, null);
				view.setBackgroundResource(mResIds[i]);
				mViews[i] = view;
			}
		}
		
		@Override
		public int getCount() {
			return mViews.length;// 页卡数
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page view itself as its key, so identity is the test.
			return view == o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews[position]);// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			Log.i("info-instantiateItem", "position: " + position);
			
			View view = (mViews[position]);
			
			container.addView(view);
			return view;
		}
	}
}
