/*
 * Push-to-talk button. Pressing starts an AMR-NB recording into the voice directory, moving above
 * the button marks it as cancelled, and releasing stops it. The recording is then reported as
 * completed with its file name and whole-second duration, or deleted and reported as cancelled.
 * The recorder, file name and start time are shared between the press and release handlers. A null
 * file name means no recording is active.
 */
package com.elvaria.angelassistant.plugins.ecchat.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.utils.FileAccessor;

import java.io.File;

/**
 * 按住说话: 按下开始录制AMR语音, 松开发送, 上滑松开取消
 */
public class ChatRecorder extends Button {

	/**
	 * Non-null only while a recording is running. It is released and cleared in every stop or
	 * failure path.
	 */
	private MediaRecorder mediaRecorder = null;
	/**
	 * Name only, relative to the voice directory. It is cleared before the listener is called, so
	 * a second release cannot report the same file twice.
	 */
	private String amrFileName = null;
	private long startTime = 0;
	/**
	 * Updated on each move event. The release event reads it.
	 */
	private boolean isCancel = false;
	private OnRecordCompletedListener listener = null;

	public interface OnRecordCompletedListener {
		/**
		 * @param amrFileName 语音目录下的文件名
		 * @param duration 时长(秒)
		 */
		void onRecordCompleted(String amrFileName, int duration);

		void onCancleRecord();
	}

	public ChatRecorder(Context context) {
		super(context);
		setText(R.string.str_chat_msg_audio_normal);
	}

	public ChatRecorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.str_chat_msg_audio_normal);
	}

	public void setOnRecordCompletedListener(OnRecordCompletedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true below, so the button keeps receiving the MOVE and UP events that
		// follow its DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isCancel = false;
			setText(R.string.str_chat_msg_audio_pressed);
			onStartRecord();
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指移出按钮上方即为取消
			isCancel = event.getY() < 0;
			setText(isCancel ? R.string.str_chat_msg_audio_move : R.string.str_chat_msg_audio_pressed);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setText(R.string.str_chat_msg_audio_normal);
			// A system ACTION_CANCEL discards the recording, just like a slide-up.
			onStopRecord(isCancel || event.getAction() == MotionEvent.ACTION_CANCEL);
			break;
		}
		return true;
	}

	private void onStartRecord() {
		// Without a voice directory, nothing starts, and the later release returns early.
		if (FileAccessor.getVoicePathName() == null) {
			return;
		}
		// Named by the current time in milliseconds, for example "1700000000000.amr".
		amrFileName = System.currentTimeMillis() + ".amr";
		File amrFile = new File(FileAccessor.getVoicePathName(), amrFileName);
		amrFile.getParentFile().mkdirs();
		try {
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(amrFile.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
			startTime = System.currentTimeMillis();
		} catch (Exception e) {
			// Any setup or start failure releases the recorder and clears the name, so the release
			// step does nothing.
			onReleaseRecorder();
			amrFileName = null;
		}
	}

	private void onStopRecord(boolean cancel) {
		if (mediaRecorder == null || amrFileName == null) {
			return;
		}
		try {
			// stop() must run before release() so the file is finalised.
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// 录音时间过短时stop会失败
			cancel = true;
		}
		onReleaseRecorder();
		// Measured after stopping and rounded up. For example, 1500 ms gives 2 seconds.
		int duration = (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0);
		String fileName = amrFileName;
		// Cleared before the callbacks, so a repeated release event sees no active recording.
		amrFileName = null;
		if (cancel) {
			// A cancelled or too-short recording is deleted from disk before onCancleRecord is
			// called.
			new File(FileAccessor.getVoicePathName(), fileName).delete();
			if (listener != null) {
				listener.onCancleRecord();
			}
		} else if (listener != null) {
			listener.onRecordCompleted(fileName, duration);
		}
	}

	private void onReleaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}
}
