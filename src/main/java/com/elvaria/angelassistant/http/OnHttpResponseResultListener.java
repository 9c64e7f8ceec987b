/*
 * Receives a request's outcome: the parsed JSON object on success, or the error on failure.
 */
package com.elvaria.angelassistant.http;

import org.json.JSONObject;

/**
 * AsyncHttpHelper 的请求结果回调
 */
public interface OnHttpResponseResultListener {

	void onRequestSuccess(JSONObject response);

	void onRequestFailure(Throwable error);
}
