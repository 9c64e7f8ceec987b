/*
 * GestureImageView under another name. The one-argument constructor passes a null AttributeSet to
 * the two-argument one.
 */
package com.elvaria.angelassistant.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.elvaria.gestureimage.GestureImageView;

/**
 * 可双指缩放、拖动的 ImageView; 与 GestureImageView 同一实现
 */
public class ZoomableImageView extends GestureImageView {

	public ZoomableImageView(Context context) {
		this(context, null);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
