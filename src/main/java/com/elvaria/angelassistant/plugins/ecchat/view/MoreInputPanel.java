/*
 * A LinearLayout that inflates the chat's extra-input layout into itself and sends taps on its
 * three buttons to one OnSendMoreListener: the picture button calls onOpenAlbum, the take-picture
 * button calls onOpenCamera and the position button calls onLocation. The host registers the
 * listener and shows or hides the panel with onOpenPanel and onDismissPanel, which switch between
 * VISIBLE and GONE, so a hidden panel takes no space.
 */
package com.elvaria.angelassistant.plugins.ecchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elvaria.angelassistant.R;

/**
 * 聊天更多输入面板: 图片, 拍照, 位置
 */
public class MoreInputPanel extends LinearLayout implements View.OnClickListener {

	/**
	 * Null until setOnSendMoreListener is called; while it is null, onClick returns at once and
	 * taps do nothing.
	 */
	private OnSendMoreListener listener = null;

	public interface OnSendMoreListener {
		void onOpenCamera();

		void onOpenAlbum();

		void onLocation();
	}

	public MoreInputPanel(Context context) {
		super(context);
		onInitial();
	}

	public MoreInputPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitial();
	}

	private void onInitial() {
		// attachToRoot true makes the inflated views children of this panel, so the findViewById
		// calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_view_chat_send_more, this, true);
		findViewById(R.id.more_select_picture).setOnClickListener(this);
		findViewById(R.id.more_take_picture).setOnClickListener(this);
		findViewById(R.id.more_take_position).setOnClickListener(this);
	}

	public void setOnSendMoreListener(OnSendMoreListener listener) {
		this.listener = listener;
	}

	public void onOpenPanel() {
		setVisibility(View.VISIBLE);
	}

	public void onDismissPanel() {
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (listener == null) {
			return;
		}
		int id = view.getId();
		if (id == R.id.more_select_picture) {
			listener.onOpenAlbum();
		} else if (id == R.id.more_take_picture) {
			listener.onOpenCamera();
		} else if (id == R.id.more_take_position) {
			listener.onLocation();
		}
	}
}
