/*
 * Tab bar built from a ScrollingTabsAdapter whose views become equal-width tabs. Tapping a tab
 * sets the pager's page, and page selection marks the matching tab selected and scrolls it toward
 * the middle. setAdapter and setViewPager each rebuild the tabs, which only appear once both have
 * been set, in either order.
 */
package com.elvaria.angelassistant.selfViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elvaria.angelassistant.adapters.ScrollingTabsAdapter;

/**
 * 可横向滚动的标签栏: 点击标签切换ViewPager, ViewPager翻页时选中对应标签
 */
public class ScrollableTabView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private ViewPager mPager = null;
	private ScrollingTabsAdapter mAdapter = null;
	private final LinearLayout mContainer;

	public ScrollableTabView(Context context) {
		this(context, null);
	}

	public ScrollableTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ScrollingTabsAdapter adapter) {
		this.mAdapter = adapter;
		initTabs();
	}

	public void setViewPager(ViewPager pager) {
		this.mPager = pager;
		// Replaces any page listener set earlier through setOnPageChangeListener on this pager.
		mPager.setOnPageChangeListener(this);
		initTabs();
	}

	private void initTabs() {
		mContainer.removeAllViews();
		if (mAdapter == null || mPager == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int index = i;
			View tab = mAdapter.getView(i);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
			mContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Marks the pager's current page right after a rebuild.
		selectTab(mPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			// Exactly one tab ends up selected when position is in range; otherwise none is.
			mContainer.getChildAt(i).setSelected(i == position);
		}
		View selected = mContainer.getChildAt(position);
		if (selected != null) {
			// Centers the tab: with tab left 300, tab width 100 and view width 400, it scrolls to
			// 300 - 150 = 150.
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
