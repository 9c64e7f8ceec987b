/*
 * Parses the text body into a JSONObject and calls onSuccess(JSONObject). Parse errors and
 * transport or status failures are logged with the URL and end in onFailure(Throwable).
 */
package com.elvaria.angelassistant.http;

import android.content.Context;

import com.elvaria.angelassistant.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把响应正文解析为 JSON 对象 {"error": ..., "result": ...} 的回调; 不是 JSON 对象时按失败处理
 */
public class MsgpackHttpResponseHandler extends AsyncHttpResponseHandler {
	private static final String TAG = MsgpackHttpResponseHandler.class.getSimpleName();

	private final String url;

	public MsgpackHttpResponseHandler(Context context, String url, boolean flag) {
		this.url = url;
	}

	@Override
	public void onSuccess(String content) {
		JSONObject response;
		try {
			// String.valueOf turns a null body into "null", which is not a JSON object, so it
			// fails here too.
			response = new JSONObject(String.valueOf(content));
		} catch (JSONException e) {
			LogUtil.e(TAG, url + " : " + content, e);
			onFailure(e);
			return;
		}
		onSuccess(response);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		LogUtil.e(TAG, url + " : " + content, error);
		onFailure(error);
	}

	public void onSuccess(JSONObject response) {
	}

	public void onFailure(Throwable error) {
	}
}
