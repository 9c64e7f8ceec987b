/*
 * Draws one month as a 6-by-7 grid with Sunday in the first column and lets the user tap a day.
 * The static sShowDate is shared by every card, so leftSlide and rightSlide on any card count from
 * whichever month was shown last, not from that card's own month. The listener's changeDate fires
 * on construction and after each slide. clickDate fires when a tap lands on a day of the shown
 * month. A touch counts as a tap only when the finger moves less than half a cell on each axis.
 */
package com.elvaria.angelassistant.activity.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 月历视图: 6行7列(星期日在前)显示一个月, 点击本月日期回调clickDate, 月份改变时回调changeDate
 */
public class CalendarCard extends View {

	/**
	 * Six rows fit any month: at most 6 leading blanks plus 31 days is 37 cells, within 42.
	 */
	private static final int ROWS = 6;
	private static final int COLS = 7;

	private final OnCellClickListener mCellClickListener;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CustomDate mShowDate;
	// 翻页的三张月历共用: 最后显示的月份, 翻页从它算起
	private static CustomDate sShowDate;
	/**
	 * Per card, and null until a day is tapped. It is highlighted only while the card shows the
	 * same year and month.
	 */
	private CustomDate mClickDate = null;
	private float mCellWidth, mCellHeight;
	private float mDownX, mDownY;

	public CalendarCard(Context context, OnCellClickListener listener) {
		super(context);
		this.mCellClickListener = listener;
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// Each new card starts at today and also resets the shared month, so paging restarts from
		// the current month whenever a card is built.
		mShowDate = sShowDate = new CustomDate();
		if (mCellClickListener != null) {
			mCellClickListener.changeDate(mShowDate);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The cell size follows the view size; the text height is a third of the cell height.
		mCellWidth = w / (float) COLS;
		mCellHeight = h / (float) ROWS;
		mTextPaint.setTextSize(mCellHeight / 3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int firstWeekDay = DateUtil.getWeekDayOfFirstDay(mShowDate.year, mShowDate.month);
		int monthDays = DateUtil.getMonthDays(mShowDate.year, mShowDate.month);
		for (int day = 1; day <= monthDays; day++) {
			// Cell index of a day. With the 1st on a Wednesday (3), day 10 gets index 12 and is
			// drawn in row 1, column 5.
			int index = firstWeekDay + day - 1;
			float cx = (index % COLS + 0.5f) * mCellWidth;
			float cy = (index / COLS + 0.5f) * mCellHeight;
			CustomDate date = new CustomDate(mShowDate.year, mShowDate.month, day);
			int textColor = Color.BLACK;
			// A tapped day gets a filled circle and white text. Today gets a lighter circle only
			// when it is not the tapped day.
			if (mClickDate != null && mClickDate.year == date.year && mClickDate.month == date.month && mClickDate.day == day) {
				mCirclePaint.setColor(Color.parseColor("#45c01a"));
				canvas.drawCircle(cx, cy, Math.min(mCellWidth, mCellHeight) / 2.5f, mCirclePaint);
				textColor = Color.WHITE;
			} else if (DateUtil.isToday(date)) {
				mCirclePaint.setColor(Color.parseColor("#cccccc"));
				canvas.drawCircle(cx, cy, Math.min(mCellWidth, mCellHeight) / 2.5f, mCirclePaint);
			}
			mTextPaint.setColor(textColor);
			// Shifts the baseline by half of ascent plus descent so that the digits are vertically
			// centered on cy.
			canvas.drawText(String.valueOf(day), cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A tap counts only when the up point is within half a cell of the down point on both
			// axes; larger moves are left to swipes. The cell is taken from the down point.
			if (Math.abs(event.getX() - mDownX) < mCellWidth / 2 && Math.abs(event.getY() - mDownY) < mCellHeight / 2) {
				measureClickCell((int) (mDownX / mCellWidth), (int) (mDownY / mCellHeight));
			}
			break;
		}
		// Returning true keeps delivering the up event after the down.
		return true;
	}

	/**
	 * 点中本月的日期时选中它并回调, 点中空白格不处理
	 */
	private void measureClickCell(int col, int row) {
		if (col < 0 || col >= COLS || row < 0 || row >= ROWS) {
			return;
		}
		// Reverses the drawing index. With the 1st on a Wednesday (3), row 1 column 5 gives 1*7 +
		// 5 - 3 + 1 = 10.
		int day = row * COLS + col - DateUtil.getWeekDayOfFirstDay(mShowDate.year, mShowDate.month) + 1;
		// Leading and trailing blank cells give a day outside 1..monthDays and are ignored.
		if (day < 1 || day > DateUtil.getMonthDays(mShowDate.year, mShowDate.month)) {
			return;
		}
		mClickDate = new CustomDate(mShowDate.year, mShowDate.month, day);
		if (mCellClickListener != null) {
			mCellClickListener.clickDate(mClickDate);
		}
		invalidate();
	}

	// 向右滑动, 显示下一个月
	public void rightSlide() {
		// Starts from the shared last-shown month rather than this card's own, and copies it so
		// the card that showed that month keeps its own date object.
		mShowDate = new CustomDate(sShowDate.year, sShowDate.month, sShowDate.day);
		// December rolls over to January of the next year.
		if (mShowDate.month == 12) {
			mShowDate.month = 1;
			mShowDate.year += 1;
		} else {
			mShowDate.month += 1;
		}
		update();
	}

	// 向左滑动, 显示上一个月
	public void leftSlide() {
		mShowDate = new CustomDate(sShowDate.year, sShowDate.month, sShowDate.day);
		if (mShowDate.month == 1) {
			mShowDate.month = 12;
			mShowDate.year -= 1;
		} else {
			mShowDate.month -= 1;
		}
		update();
	}

	private void update() {
		// This becomes the shared month that the next slide on any card starts from.
		sShowDate = mShowDate;
		// Caps the carried-over day at the new month's length; 31 becomes 30 in a 30-day month.
		mShowDate.day = Math.min(mShowDate.day, DateUtil.getMonthDays(mShowDate.year, mShowDate.month));
		if (mCellClickListener != null) {
			mCellClickListener.changeDate(mShowDate);
		}
		invalidate();
	}

	public interface OnCellClickListener {
		void clickDate(CustomDate date);

		void changeDate(CustomDate date);
	}
}
