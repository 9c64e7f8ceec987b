/*
 * Turns a finished request into callbacks. sendResponseMessage reads the whole body and picks
 * success or failure from the status code, and each send call packs a Message. handleMessage
 * decodes bytes as UTF-8 and calls onStart, onSuccess, onFailure or onFinish. Messages go through
 * a Handler on the main looper, unless syncClient is set; then they are handled at once on the
 * calling thread.
 */
package com.elvaria.angelassistant.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * 请求结果的回调. 异步请求的回调在主线程执行, 同步请求(SyncHttpClient)的回调在发起请求的线程执行.
 * 状态码 300 及以上按失败处理, content 为响应正文.
 */
public class AsyncHttpResponseHandler {
	static final int SUCCESS_MESSAGE = 0;
	static final int FAILURE_MESSAGE = 1;
	static final int START_MESSAGE = 2;
	static final int FINISH_MESSAGE = 3;

	private final Handler handler;

	/**
	 * 同步请求时所属的客户端, 失败时先交给它的 onRequestFailed
	 */
	SyncHttpClient syncClient = null;

	public AsyncHttpResponseHandler() {
		// Binding to the main looper lets the handler be created on any thread, including worker
		// threads without a looper.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				AsyncHttpResponseHandler.this.handleMessage(msg);
			}
		};
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	void sendStartMessage() {
		sendMessage(START_MESSAGE, null);
	}

	void sendFinishMessage() {
		sendMessage(FINISH_MESSAGE, null);
	}

	void sendFailureMessage(Throwable e, String content) {
		sendMessage(FAILURE_MESSAGE, new Object[] { e, content });
	}

	void sendFailureMessage(Throwable e, byte[] content) {
		sendMessage(FAILURE_MESSAGE, new Object[] { e, content });
	}

	void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		byte[] body = null;
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// The body is read before the status is checked, so error pages reach onFailure as
				// content.
				body = EntityUtils.toByteArray(entity);
			}
		} catch (IOException e) {
			// A body that cannot be read fails with null content even when the status was a
			// success.
			sendFailureMessage(e, (byte[]) null);
			return;
		}
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(),
					status.getReasonPhrase()), body);
		} else {
			sendMessage(SUCCESS_MESSAGE, body);
		}
	}

	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			onSuccess(toText(msg.obj));
			break;
		case FAILURE_MESSAGE:
			Object[] failure = (Object[]) msg.obj;
			String content = toText(failure[1]);
			// For synchronous requests the client learns of the failure before the handler's own
			// onFailure runs.
			if (syncClient != null) {
				syncClient.onRequestFailed((Throwable) failure[0], content);
			}
			onFailure((Throwable) failure[0], content);
			break;
		case START_MESSAGE:
			onStart();
			break;
		case FINISH_MESSAGE:
			onFinish();
			break;
		}
	}

	private static String toText(Object body) {
		if (body instanceof byte[]) {
			return new String((byte[]) body, java.nio.charset.Charset.forName("UTF-8"));
		}
		// A String passes through unchanged, and null stays null.
		return (String) body;
	}

	private void sendMessage(int what, Object obj) {
		Message msg = handler.obtainMessage(what, obj);
		if (syncClient != null) {
			handleMessage(msg);
		} else {
			handler.sendMessage(msg);
		}
	}
}
