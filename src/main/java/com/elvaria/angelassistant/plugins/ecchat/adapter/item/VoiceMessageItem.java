/*
 * Voice bubble content with one player shared by all rows. The bubble shows the duration followed
 * by two apostrophes. A tap stops any playback and, unless the tapped path was the one playing,
 * starts the new one, so a second tap on the playing row acts as stop. playingPath is set only
 * after start succeeds, and onStopPlay releases the player and clears it.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter.item;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.plugins.ecchat.view.FlowLayout;

/**
 * 语音消息: 显示时长, 点击播放, 再点击停止
 */
public class VoiceMessageItem extends SuperChattingMessageItem {

	/**
	 * Static so that at most one clip plays at a time across all rows.
	 */
	private static MediaPlayer mediaPlayer = null;
	private static String playingPath = null;

	public VoiceMessageItem(Context context, FlowLayout layMessage) {
		super(context, layMessage);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.message_audio;
	}

	@Override
	public void fillContent(LiteMessage msg) {
		((TextView) contentView.findViewById(R.id.chat_audio)).setText(msg.getDuration() + "''");
		// A non-empty local path wins whether or not the file exists; otherwise the remote URL is
		// used.
		final String path = TextUtils.isEmpty(msg.getLocalUrl()) ? msg.getRemoteUrl() : msg.getLocalUrl();
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before onStopPlay clears playingPath.
				boolean isSame = path != null && path.equals(playingPath);
				onStopPlay();
				if (!isSame) {
					onStartPlay(path);
				}
			}
		});
	}

	private static void onStartPlay(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Frees the player at the end of a clip, so the next tap on that row plays it
					// again.
					onStopPlay();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Set last, so a failed setDataSource or prepare never marks the path as playing.
			playingPath = path;
		} catch (Exception e) {
			// Releases the partly set-up player before showing the message.
			onStopPlay();
			ToastUtil.showMessage("语音文件不存在或已损坏!");
		}
	}

	static void onStopPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playingPath = null;
	}
}
