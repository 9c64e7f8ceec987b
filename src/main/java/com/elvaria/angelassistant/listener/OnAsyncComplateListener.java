/*
 * Callbacks for an asynchronous request: success, failure with its cause and result text, and
 * completion.
 */
package com.elvaria.angelassistant.listener;

/**
 * 异步请求各阶段的回调
 */
public interface OnAsyncComplateListener {

	public void onRequestSuccess();

	public void onRequestFailure(Throwable reason, String result);

	public void onRequestCompleted();
}
