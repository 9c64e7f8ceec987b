// Stand-in for the Yuntongxun IM SDK's ECTextMessageBody: the text of a text message.
package com.yuntongxun.ecsdk.im;

public class ECTextMessageBody extends ECMessageBody {
	private final String message;

	public ECTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
