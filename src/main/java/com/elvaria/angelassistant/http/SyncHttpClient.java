/*
 * Runs a request on the calling thread by running the task from request(...) directly, after
 * linking the response handler back to this client; subclasses supply onRequestFailed.
 */
package com.elvaria.angelassistant.http;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 同步 HTTP 客户端: 请求在调用线程执行, 返回前已调用完回调.
 * 请求失败时先调用 onRequestFailed, 再调用回调的 onFailure.
 */
public abstract class SyncHttpClient extends AsyncHttpClient {

	public abstract String onRequestFailed(Throwable error, String content);

	@Override
	protected void sendRequest(HttpUriRequest request, HttpEntity entity,
			AsyncHttpResponseHandler responseHandler) {
		if (responseHandler != null) {
			// Skipped when no handler is given, so a null handler does not fail here.
			responseHandler.syncClient = this;
		}
		request(request, entity, responseHandler).run();
	}
}
