/*
 * TextView that always reports itself as focused, so a marquee set on it keeps scrolling while
 * focus is elsewhere.
 */
package com.elvaria.angelassistant.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终滚动显示的 TextView(不需要获得焦点)
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		// True even while another view holds the real focus.
		return true;
	}
}
