package com.elvaria.angelassistant.http;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;

/**
 * 异步 HTTP 客户端: 每个请求在线程池中执行, 结果交给 AsyncHttpResponseHandler
 */
public class AsyncHttpClient {
	private static final int TIMEOUT = 10 * 1000;

	private final DefaultHttpClient httpClient;
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	public AsyncHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
		connectionManager.setDefaultMaxPerRoute(10);
		httpClient = new DefaultHttpClient(connectionManager, params);
	}

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		sendRequest(new HttpGet(url), null, responseHandler);
	}

	public void post(String url, AsyncHttpResponseHandler responseHandler) {
		post(null, url, null, null, responseHandler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		post(null, url, params == null ? null : params.getEntity(), null, responseHandler);
	}

	public void post(Context context, String url, HttpEntity entity, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		HttpPost request = new HttpPost(url);
		if (entity != null) {
			request.setEntity(entity);
		}
		if (contentType != null) {
			request.addHeader("Content-Type", contentType);
		}
		sendRequest(request, entity, responseHandler);
	}

	protected void sendRequest(HttpUriRequest request, HttpEntity entity,
			AsyncHttpResponseHandler responseHandler) {
		threadPool.execute(request(request, entity, responseHandler));
	}

	AsyncHttpRequest request(HttpUriRequest request, HttpEntity entity,
			AsyncHttpResponseHandler responseHandler) {
		return new AsyncHttpRequest(httpClient, new BasicHttpContext(), request, responseHandler, entity);
	}
}
