/*
 * ViewPager for the image viewer that catches IllegalArgumentException from touch interception,
 * which can be thrown while an image is zoomed with several fingers.
 */
package com.elvaria.angelassistant.plugins.ecchat.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager: 缩放图片时多指触摸可能让ViewPager抛出IllegalArgumentException, 这里吞掉它
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Reporting no interception leaves the gesture with the child view.
			return false;
		}
	}
}
