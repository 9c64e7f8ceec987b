/*
 * Draws the scan overlay: a translucent mask around the camera's framing rectangle, a green border
 * on it, and a bar that steps down inside it. Each draw schedules a redraw of just the frame area
 * 100 ms later, so the bar keeps moving while the view is shown. drawViewfinder forces a full
 * redraw.
 */
package com.elvaria.angelassistant.selfViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elvaria.camera.CameraManager;

/**
 * 扫描取景框: 取景框外半透明遮罩, 框内画边框和扫描线
 */
public class ViewFinderView extends View {

	private static final long ANIMATION_DELAY = 100L;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 lies above any frame, so the first draw starts the bar at the frame's top.
	 */
	private int laserTop = -1;

	public ViewFinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int width = getWidth(), height = getHeight();
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);
		paint.setColor(0xFF45C01A);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		canvas.drawRect(frame, paint);
		paint.setStyle(Paint.Style.FILL);
		// 扫描线在框内自上而下循环移动
		if (laserTop < frame.top || laserTop > frame.bottom - 4) {
			// The bar wraps once it would pass the bottom. With top 200 and bottom 740 it is drawn
			// at 200, 208, ..., 736, then 744 sends it back to 200.
			laserTop = frame.top;
		}
		canvas.drawRect(frame.left + 8, laserTop, frame.right - 8, laserTop + 4, paint);
		laserTop += 8;
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
