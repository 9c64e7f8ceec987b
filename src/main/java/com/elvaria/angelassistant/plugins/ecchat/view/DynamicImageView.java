/*
 * ImageView for expressions. A resource that starts with the GIF signature is decoded as a Movie,
 * sized from its frames, and redrawn continually to animate. Any other resource is shown as a
 * normal drawable. setMovieResource picks the mode, and the measure and draw steps branch on
 * whether a Movie was decoded.
 */
package com.elvaria.angelassistant.plugins.ecchat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 表情图片: GIF资源逐帧播放, 其它图片资源静态显示
 */
public class DynamicImageView extends ImageView {

	private Movie movie = null;
	private long movieStart = 0;

	public DynamicImageView(Context context) {
		super(context);
	}

	public DynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		movie = null;
		InputStream is = new BufferedInputStream(getResources().openRawResource(resId));
		try {
			// The mark lets reset rewind after the 3-byte signature check, so Movie.decodeStream
			// reads from the first byte.
			is.mark(8);
			byte[] head = new byte[3];
			// The first three bytes must be 'G', 'I', 'F'. A shorter resource is treated as
			// static.
			boolean isGif = is.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
			is.reset();
			if (isGif) {
				movie = Movie.decodeStream(is);
			}
		} catch (IOException e) {
			movie = null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		if (movie == null) {
			setImageResource(resId);
		} else {
			// Drops any drawable left by an earlier static resource. The Movie branch in onDraw
			// draws the animation instead.
			setImageDrawable(null);
			// Zero makes the next onDraw take its own time as frame zero, so a new GIF starts from
			// its first frame.
			movieStart = 0;
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		// A reported duration of 0 falls back to 1000 ms, which keeps the modulo below valid.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		// Loops the animation. For example, 2500 ms elapsed with a 1000 ms duration shows the
		// frame at 500 ms.
		movie.setTime((int) ((now - movieStart) % duration));
		// The smaller ratio fits the whole frame inside the view with its aspect kept. For
		// example, a 50x50 movie in a 100x50 view gets a scale of 1.
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Invalidating every frame keeps the animation running for as long as the view is drawn.
		invalidate();
	}
}
