/*
 * A ListView with a text header that starts at zero height; at the top of the list, dragging down
 * grows the header by the finger's movement divided by OFFSET_RADIO. Releasing once the header
 * reaches readyHeight holds it at that height, shows the loading text, sets isRefreshing and calls
 * the listener's onRefresh. The caller must then call onRefreshComplete, which clears
 * isRefreshing, restores the normal text and collapses the header. Until that call, touches skip
 * the pull handling entirely.
 */
package com.elvaria.angelassistant.plugins.ecchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

/**
 * 下拉加载的ListView: 在列表顶部下拉到一定高度后松开, 回调onRefresh加载更早的消息
 */
public class PulldownLoadListView extends ListView {

	/**
	 * Damping divisor: a 90 px drag adds 50 px of header height (90 / 1.8).
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private TextView headerView = null;
	/**
	 * Header height that arms a refresh on release; at density 2.0 it is 120 px.
	 */
	private int readyHeight = 0;
	/**
	 * Raw Y of the previous touch event, or -1 while no gesture is being tracked.
	 */
	private float lastY = -1;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = false;
	private boolean isRefreshing = false;
	private IXListViewListener listener = null;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public PulldownLoadListView(Context context) {
		super(context);
		onInitial(context);
	}

	public PulldownLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitial(context);
	}

	private void onInitial(Context context) {
		// 60 dp converted to pixels; the cast truncates, so density 1.5 gives 90.
		readyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText(R.string.xlistview_header_hint_normal);
		// Gives the header zero-height params before addHeaderView, so the header starts
		// collapsed.
		setHeaderHeight(0);
		// isSelectable false keeps the header row from being clicked or selected as a list item.
		addHeaderView(headerView, null, false);
	}

	private void setHeaderHeight(int height) {
		// the list marks the header's own params as a header's, so they are changed, not replaced
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		if (params == null) {
			params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
		}
		// Clamps at zero, so an upward drag past the top never sets a negative height.
		params.height = Math.max(height, 0);
		headerView.setLayoutParams(params);
	}

	private int getHeaderHeight() {
		// Reads 0 before the header has any params.
		return headerView.getLayoutParams() == null ? 0 : headerView.getLayoutParams().height;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
	}

	/**
	 * 加载完成, 收起头部
	 */
	public void onRefreshComplete() {
		isRefreshing = false;
		headerView.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While pulling is disabled or a refresh is running, every event goes straight to the
		// ListView.
		if (!enablePullRefresh || isRefreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers a MOVE that arrives without an earlier DOWN, so the first delta is 0 and not
			// measured from -1.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Resizes only when the first row is visible, and only while the header is already
			// open or the finger moves down; an upward move with a closed header falls through to
			// normal scrolling. Example: header at 100 px, finger moves up 36 px, giving 100 +
			// (int) (-20) = 80.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				headerView.setText(getHeaderHeight() >= readyHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Keeps the list at its first row while the header changes size; returning true
				// consumes the move, so the list does not scroll as well.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resets tracking so the next gesture's first MOVE goes through the -1 check.
			lastY = -1;
			// Without a listener, a full pull collapses like a short one.
			if (getHeaderHeight() >= readyHeight && listener != null) {
				isRefreshing = true;
				headerView.setText(R.string.xlistview_header_hint_loading);
				// Snaps the header to exactly readyHeight while loading, even if it was pulled
				// further.
				setHeaderHeight(readyHeight);
				listener.onRefresh();
			} else if (getHeaderHeight() > 0) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
