/*
 * Self-drawn on/off switch that handles its own clicks. A tap flips toggleState, redraws and then
 * tells the listener the new state. setToggleState changes the state and redraws without
 * notifying.
 */
package com.elvaria.angelassistant.selfViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: 点击切换开/关, 并通知监听器
 */
public class SwitchButton extends View implements View.OnClickListener {

	private boolean toggleState = false;
	private OnToggleStateChangeListener listener = null;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setToggleState(boolean toggleState) {
		this.toggleState = toggleState;
		invalidate();
	}

	public void setOnToggleStateChangeListener(OnToggleStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		setToggleState(!toggleState);
		if (listener != null) {
			listener.onToggleStateChange(toggleState);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52x30 dp, e.g. 104x60 px at density 2, and resolveSize lets an exact
		// or smaller size from the parent win.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth();
		rect.set(0, 0, w, h);
		// 开: 绿色底, 滑块在右; 关: 灰色底, 滑块在左
		paint.setColor(toggleState ? Color.parseColor("#45c01a") : Color.parseColor("#cccccc"));
		// A corner radius of half the height turns the rectangle into a pill.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is 3 px less than half the height, e.g. 27 for a 60 px tall view. Its
		// center sits half a height in from the end that matches the state.
		float r = h / 2 - 3;
		canvas.drawCircle(toggleState ? w - h / 2 : h / 2, h / 2, r, paint);
	}

	public interface OnToggleStateChangeListener {
		void onToggleStateChange(boolean status);
	}
}
