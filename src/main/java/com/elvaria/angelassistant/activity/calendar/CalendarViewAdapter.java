/*
 * Feeds a ViewPager a fixed count of 1000 pages from a small array of views reused in rotation:
 * page p shows views[p % length]. destroyItem does nothing, so a view leaves its old page only
 * when instantiateItem moves it to a new one.
 */
package com.elvaria.angelassistant.activity.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 日历翻页适配器: 三个视图循环复用, 第position页显示views[position % 3]
 */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {

	private final V[] views;

	public CalendarViewAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A large fixed count, so paging can go far in either direction while only the few array
		// views exist.
		return 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		// A reused view may still be attached to the pager, and a view can have only one parent,
		// so it is detached before being added again.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 视图循环复用, 不在此移除
	}

	public V[] getAllItems() {
		return views;
	}
}
