// Stand-in for the pinned-header list library's list
// (za.co.immedia.pinnedheaderlistview.PinnedHeaderListView), which no registry serves: a ListView
// over a SectionedBaseAdapter that keeps the header of the topmost section drawn at its top; the
// next section's header pushes it up as it scrolls in.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private SectionedBaseAdapter adapter;
	private View pinnedHeader;
	private int pinnedSection = -1;
	private int headerOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		pinnedHeader = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	/**
	 * The library forwards scroll events to a listener that the app sets with setOnScrollListener;
	 * this stub forwards nothing, and a later setOnScrollListener call replaces this view as its
	 * own listener, so onScroll stops running and the header is no longer pinned.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int position = firstVisibleItem - getHeaderViewsCount();
		if (adapter == null || position < 0 || position >= adapter.getCount() || getChildCount() == 0) {
			pinnedSection = -1;
			return;
		}
		pinnedSection = adapter.getSectionForPosition(position);
		pinnedHeader = adapter.getSectionHeaderView(pinnedSection, pinnedHeader, this);
		if (pinnedHeader.getLayoutParams() == null) {
			pinnedHeader.setLayoutParams(generateDefaultLayoutParams());
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());

		headerOffset = 0;
		for (int i = 1; i < getChildCount() && position + i < adapter.getCount(); i++) {
			if (adapter.isSectionHeader(position + i)) {
				int top = getChildAt(i).getTop();
				if (top < pinnedHeader.getMeasuredHeight()) {
					headerOffset = top - pinnedHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeader != null && pinnedSection >= 0) {
			int saved = canvas.save();
			canvas.translate(getPaddingLeft(), headerOffset);
			canvas.clipRect(0, 0, pinnedHeader.getWidth(), pinnedHeader.getHeight());
			pinnedHeader.draw(canvas);
			canvas.restoreToCount(saved);
		}
	}
}
