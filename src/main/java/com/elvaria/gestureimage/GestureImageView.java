/*
 * Image view that fits its bitmap centred, zooms between 1x and 5x with two fingers, and pans with
 * one finger once zoomed in. Every move goes into one Matrix. scale tracks its zoom so the limits
 * hold, and moved marks a gesture so that lifting the finger is not taken as a click.
 */
package com.elvaria.gestureimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片; 未缩放拖动的点按仍作为点击
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 5f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private float lastX, lastY;
	private boolean moved = false;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamped to 1..5. At scale 4 a factor of 1.5 would give 6, which becomes 5, so
				// 5/4 = 1.25 is applied around the fingers' focus.
				float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
				float factor = newScale / scale;
				scale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				moved = true;
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	/**
	 * 图片按原比例缩放居中显示, 缩放倍数复位为1
	 */
	private void fitCenter() {
		Drawable d = getDrawable();
		// Skipped until there is a drawable and a laid-out size; onSizeChanged tries again after
		// layout.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX, dy = event.getY() - lastY;
			// Pans only when not pinching, only when zoomed in, and only past a 10 px drag. For
			// example, dx 6 and dy 5 sum to 11, which starts the pan.
			if (!scaleDetector.isInProgress() && scale > 1f && (moved || Math.abs(dx) + Math.abs(dy) > 10)) {
				matrix.postTranslate(dx, dy);
				setImageMatrix(matrix);
				moved = true;
			}
			// Until the pan starts, the anchor stays at the down point, so the 10 px are measured
			// from there.
			if (moved) {
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Re-anchors on the finger that stays, so the image does not jump when one of two
			// fingers lifts.
			int remain = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remain);
			lastY = event.getY(remain);
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				// 缩放或拖动过, 不作为点击
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		super.onTouchEvent(event);
		// Always returns true, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
