/*
 * Scroller that always scrolls for 1000 ms, whatever duration the caller asks for, so a ViewPager
 * using it turns pages slowly.
 */
package com.elvaria.angelassistant.selfViews;

import android.content.Context;
import android.widget.Scroller;

/**
 * 放慢ViewPager翻页动画的Scroller
 */
public class ViewPagerScroller extends Scroller {

	private int mScrollDuration = 1000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is dropped in favour of mScrollDuration.
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}
}
