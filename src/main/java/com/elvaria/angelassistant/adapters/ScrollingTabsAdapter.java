/*
 * Builds one tab view per title for a scrolling tab strip. Each getView call inflates a new tab
 * whose title colour follows its selected state.
 */
package com.elvaria.angelassistant.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

/**
 * ScrollableTabView的标签: 每个标题一个标签, 选中的标签文字变色
 */
public class ScrollingTabsAdapter {

	private final Activity activity;
	private final String[] titles;

	public ScrollingTabsAdapter(Activity activity, String[] titles) {
		this.activity = activity;
		this.titles = titles;
	}

	public int getCount() {
		return titles.length;
	}

	public View getView(int position) {
		View tab = activity.getLayoutInflater().inflate(R.layout.layout_tabitem, null);
		TextView title = (TextView) tab.findViewById(R.id.tabitem_tv_tabtitle);
		title.setText(titles[position]);
		// In this colour state list the first matching state set wins: a selected tab takes the
		// first colour, and any other tab falls through to the empty set and takes the second
		// colour.
		title.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { Color.parseColor("#1E88E5"), Color.parseColor("#666666") }));
		return tab;
	}
}
