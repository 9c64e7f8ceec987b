/*
 * Row with a title on the left, helper text on the right, and an optional divider underneath. Its
 * layout is inflated into itself. The XML attributes set both texts and whether the divider shows.
 * Taps on either text go to their listeners with the bar itself as the view.
 */
package com.elvaria.angelassistant.plugins.ecchat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

/**
 * 信息条: 左边标题, 右边辅助文字, 底部分割线; 点击标题或辅助文字时以本控件回调
 */
public class ItemTextBar extends LinearLayout {

	private TextView itemTitleView = null;
	private TextView itemAssistView = null;
	private View itemDividerView = null;

	private OnAssistClickListener assistClickListener = null;
	private OnTitleClickListener titleClickListener = null;

	public interface OnAssistClickListener {
		void onAssistClick(View view);
	}

	public interface OnTitleClickListener {
		void onTitleClick(View view);
	}

	public ItemTextBar(Context context) {
		super(context);
		onInitial();
	}

	public ItemTextBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitial();
		// Runs after onInitial, which must already have found the child views. When the attribute
		// is absent the divider stays visible.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemTextBar);
		setItemTitleText(a.getString(R.styleable.ItemTextBar_itemTitleText));
		setItemAssistText(a.getString(R.styleable.ItemTextBar_itemAssistText));
		itemDividerView.setVisibility(a.getBoolean(R.styleable.ItemTextBar_isShowDivider, true) ? View.VISIBLE : View.GONE);
		a.recycle();
	}

	private void onInitial() {
		setOrientation(VERTICAL);
		// The inflated views are attached to this LinearLayout and stacked vertically.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_view_itemtextbar, this, true);
		itemTitleView = (TextView) findViewById(R.id.itemTitleView);
		itemAssistView = (TextView) findViewById(R.id.itemAssistView);
		itemDividerView = findViewById(R.id.itemDividerView);
		itemTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (titleClickListener != null) {
					// Passes the bar, not the tapped TextView, so one listener can tell several
					// bars apart.
					titleClickListener.onTitleClick(ItemTextBar.this);
				}
			}
		});
		itemAssistView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (assistClickListener != null) {
					assistClickListener.onAssistClick(ItemTextBar.this);
				}
			}
		});
	}

	public void setItemTitleText(String text) {
		// Null is shown as empty text.
		itemTitleView.setText(text == null ? "" : text);
	}

	public void setItemAssistText(String text) {
		itemAssistView.setText(text == null ? "" : text);
	}

	public void setOnAssistClickListener(OnAssistClickListener listener) {
		this.assistClickListener = listener;
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		this.titleClickListener = listener;
	}
}
