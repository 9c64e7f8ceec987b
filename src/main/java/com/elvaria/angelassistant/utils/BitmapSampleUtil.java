/*
 * Nine identical entries, each the default image's drawable URI, looked up by index.
 */
package com.elvaria.angelassistant.utils;

import com.elvaria.angelassistant.R;

/**
 * 示例图片, 按下标逐个取用
 */
public class BitmapSampleUtil {
	private static final String SAMPLE = "drawable://" + R.drawable.ic_default_image;

	public static final String[] IMAGES = { SAMPLE, SAMPLE, SAMPLE, SAMPLE, SAMPLE, SAMPLE,
			SAMPLE, SAMPLE, SAMPLE };
}
