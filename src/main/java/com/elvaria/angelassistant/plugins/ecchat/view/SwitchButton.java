/*
 * Passes both constructors unchanged to the app's selfViews SwitchButton, so the chat package uses
 * the same switch under its own package.
 */
package com.elvaria.angelassistant.plugins.ecchat.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天设置页的开关按钮, 与应用的开关按钮相同
 */
public class SwitchButton extends com.elvaria.angelassistant.selfViews.SwitchButton {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
