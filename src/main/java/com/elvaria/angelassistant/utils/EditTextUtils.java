/*
 * EditText subclass with no behaviour of its own. Each constructor passes its arguments straight
 * to EditText, so in layouts it acts as a plain EditText.
 */
package com.elvaria.angelassistant.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 评分页面的意见输入框
 */
public class EditTextUtils extends EditText {

	public EditTextUtils(Context context) {
		super(context);
	}

	public EditTextUtils(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextUtils(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
