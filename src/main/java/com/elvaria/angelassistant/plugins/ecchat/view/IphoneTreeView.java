/*
 * Expandable department and contact list with a pinned header. After every scroll and layout it
 * asks the adapter what state the top group's header is in. It then fills the header and places it
 * at the top, or shifts it up and fades it as the next group's row pushes in. The header is
 * measured and drawn by hand over the list, and touches in its area toggle the group under it. The
 * header appears only if the adapter also implements IphoneTreeHeaderAdapter.
 */
package com.elvaria.angelassistant.plugins.ecchat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 部门/联系人树: 展开的分组滚动时, 其组头固定在列表顶部, 被下一组推上去; 点击固定组头收起或展开该组
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * 由适配器决定固定组头的状态: 0 隐藏, 1 显示, 2 被下一组推上
	 */
	public interface IphoneTreeHeaderAdapter {
		int getTreeHeaderState(int groupPosition, int childPosition);

		/**
		 * Alpha runs from 0 to 255 and follows how far the header has been pushed off.
		 */
		void configureTreeHeader(View headView, int groupPosition, int childPosition, int alpha);

		/**
		 * Status is 0 after the group is collapsed and 1 after it is expanded, as passed from
		 * onTouchEvent.
		 */
		void onHeadViewClick(int groupPosition, int status);

		int getHeadViewClickStatus(int groupPosition);
	}

	/**
	 * Not added as a child. This view measures, lays out and draws it by hand.
	 */
	private View headerView = null;
	/**
	 * Shared by drawing and touch handling. The header is only drawn, and touches are only taken,
	 * while it is true.
	 */
	private boolean headerVisible = false;
	private int headerWidth = 0;
	private int headerHeight = 0;
	private IphoneTreeHeaderAdapter treeAdapter = null;

	public IphoneTreeView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		headerView = view;
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Turns off the fading edge so it does not fade the pinned header.
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves the header hidden.
		treeAdapter = adapter instanceof IphoneTreeHeaderAdapter ? (IphoneTreeHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// Measured here with the list's own specs, since the header is outside the child list.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView();
		}
	}

	private void configureHeaderView() {
		if (headerView == null || treeAdapter == null || getExpandableListAdapter() == null
				|| getExpandableListAdapter().getGroupCount() == 0) {
			headerVisible = false;
			return;
		}
		// Maps the first visible row to its group and child. The child is -1 when that row is the
		// group row itself.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = ExpandableListView.getPackedPositionGroup(packed);
		int childPosition = ExpandableListView.getPackedPositionChild(packed);
		// A negative group means the top row belongs to no group, so nothing is pinned.
		if (groupPosition < 0) {
			headerVisible = false;
			return;
		}
		switch (treeAdapter.getTreeHeaderState(groupPosition, childPosition)) {
		case 0:
			headerVisible = false;
			break;
		case 1:
			treeAdapter.configureTreeHeader(headerView, groupPosition, childPosition, 255);
			// Moves the header back to the top only when an earlier push left it offset.
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			headerVisible = true;
			break;
		case 2:
			View first = getChildAt(0);
			int bottom = first == null ? headerHeight : first.getBottom();
			// Slides the header up by however much the first row's bottom is above the header's
			// height. For example, with a height of 60 and a bottom of 20, y is -40 and alpha is
			// 255*20/60 = 85.
			int y = bottom < headerHeight ? bottom - headerHeight : 0;
			int alpha = headerHeight == 0 ? 255 : 255 * (headerHeight + y) / headerHeight;
			treeAdapter.configureTreeHeader(headerView, groupPosition, childPosition, alpha);
			if (headerView.getTop() != y) {
				headerView.layout(0, y, headerWidth, headerHeight + y);
			}
			headerVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawn after the list rows so it sits on top of them.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches in the header area are consumed. Only ACTION_UP acts, by toggling the top group.
		if (headerVisible && ev.getY() <= headerView.getBottom() && ev.getX() <= headerWidth) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				int groupPosition = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
				if (groupPosition >= 0) {
					if (isGroupExpanded(groupPosition)) {
						collapseGroup(groupPosition);
						treeAdapter.onHeadViewClick(groupPosition, 0);
						// After collapsing, scrolls so the collapsed group sits at the top.
						setSelectedGroup(groupPosition);
					} else {
						expandGroup(groupPosition);
						treeAdapter.onHeadViewClick(groupPosition, 1);
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recomputes and redraws on every scroll, so the header tracks the rows under it.
		configureHeaderView();
		invalidate();
	}
}
