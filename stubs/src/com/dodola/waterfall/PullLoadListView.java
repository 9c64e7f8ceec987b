// Stand-in for the waterfall library's pull-to-refresh list (com.dodola.waterfall.PullLoadListView),
// which no registry serves: a ListView with a pull-down refresh header (its one header view) and a
// load-more footer. Pulling the header down past its height and letting go calls onRefresh;
// tapping the footer, or pulling up at the end of the list, calls onLoadMore while loading is
// enabled; onRefreshComplete closes either.
package com.dodola.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullLoadListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float OFFSET_RADIO = 1.8f;
	private static final String HINT_NORMAL = "下拉刷新";
	private static final String HINT_READY = "松开刷新数据";
	private static final String HINT_REFRESHING = "正在刷新...";
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_READY = "松开载入更多";
	private static final String FOOTER_LOADING = "正在加载...";

	private LinearLayout header;
	private TextView headerHint;
	private TextView headerTime;
	private TextView footer;
	private int readyHeight;
	private float lastY = -1;
	private float pullUp;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad;
	private boolean refreshing;
	private boolean loading;
	private IXListViewListener listener;

	public PullLoadListView(Context context) {
		super(context);
		onInitial(context);
	}

	public PullLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitial(context);
	}

	public PullLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onInitial(context);
	}

	private void onInitial(Context context) {
		readyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText(HINT_NORMAL);
		headerTime = new TextView(context);
		headerTime.setVisibility(View.GONE);
		header.addView(headerHint);
		header.addView(headerTime);
		setHeaderHeight(0);
		// A list row of height 0 would be measured as tall as its content: the header sits in a
		// frame so that its own height can shrink to nothing.
		LinearLayout frame = new LinearLayout(context);
		frame.addView(header);
		addHeaderView(frame, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, readyHeight / 4, 0, readyHeight / 4);
		footer.setText(FOOTER_NORMAL);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footerBox = new LinearLayout(context);
		footerBox.setGravity(Gravity.CENTER);
		footerBox.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerBox, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	/** Shows or hides the load-more footer (its box stays, empty, in the list). */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			loading = false;
			footer.setText(FOOTER_NORMAL);
		}
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** The time of the last refresh, shown under the header's hint. */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
		headerTime.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** Ends a refresh or a load-more: the header closes and the footer is ready again. */
	public void onRefreshComplete() {
		refreshing = false;
		headerHint.setText(HINT_NORMAL);
		setHeaderHeight(0);
		loading = false;
		footer.setText(FOOTER_NORMAL);
	}

	private void startLoadMore() {
		if (!enablePullLoad || loading || refreshing) {
			return;
		}
		loading = true;
		footer.setText(FOOTER_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(height, 0)));
	}

	private int getHeaderHeight() {
		return header.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				headerHint.setText(getHeaderHeight() >= readyHeight ? HINT_READY : HINT_NORMAL);
				setSelection(0);
				return true;
			}
			if (enablePullLoad && !loading && getLastVisiblePosition() == getCount() - 1) {
				pullUp = Math.max(pullUp - deltaY / OFFSET_RADIO, 0);
				footer.setText(pullUp >= readyHeight ? FOOTER_READY : FOOTER_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && getHeaderHeight() >= readyHeight && enablePullRefresh) {
				refreshing = true;
				headerHint.setText(HINT_REFRESHING);
				setHeaderHeight(readyHeight);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing && getHeaderHeight() > 0) {
				setHeaderHeight(0);
			}
			if (pullUp >= readyHeight) {
				startLoadMore();
			} else if (!loading) {
				footer.setText(FOOTER_NORMAL);
			}
			pullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
