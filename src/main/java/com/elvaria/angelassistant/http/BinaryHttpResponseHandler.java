/*
 * Variant that hands the raw body bytes to onSuccess, or null when there was no body. onFailure
 * gets bytes only when the failure carried bytes, and start and finish go to the base class.
 */
package com.elvaria.angelassistant.http;

import android.os.Message;

/**
 * 以字节接收响应正文的回调
 */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

	public void onSuccess(byte[] binaryData) {
	}

	public void onFailure(Throwable error, byte[] binaryData) {
	}

	@Override
	protected void handleMessage(Message msg) {
		if (msg.what == SUCCESS_MESSAGE) {
			onSuccess((byte[]) msg.obj);
		} else if (msg.what == FAILURE_MESSAGE) {
			Object[] failure = (Object[]) msg.obj;
			onFailure((Throwable) failure[0], failure[1] instanceof byte[] ? (byte[]) failure[1] : null);
		} else {
			super.handleMessage(msg);
		}
	}
}
