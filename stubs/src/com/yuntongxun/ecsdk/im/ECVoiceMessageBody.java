// Stand-in for the Yuntongxun IM SDK's ECVoiceMessageBody: a recorded voice file and its length in seconds.
package com.yuntongxun.ecsdk.im;

import java.io.File;

public class ECVoiceMessageBody extends ECFileMessageBody {
	private int duration;

	public ECVoiceMessageBody(File file, int duration) {
		setFileName(file.getName());
		setLocalUrl(file.getAbsolutePath());
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
