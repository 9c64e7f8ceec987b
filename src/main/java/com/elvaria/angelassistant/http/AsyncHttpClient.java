/*
 * Runs HTTP requests in the background. The constructor builds one pooled DefaultHttpClient with
 * 10-second timeouts and http and https schemes. Each get or post builds an HttpUriRequest, and
 * sendRequest wraps it in an AsyncHttpRequest with its own context and hands it to a cached thread
 * pool. The response handler receives the outcome through its callbacks. All post overloads end in
 * the five-argument post.
 */
package com.elvaria.angelassistant.http;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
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
	/**
	 * A cached pool starts a new thread whenever none is idle, so the pool does not queue
	 * simultaneous requests; they can still wait for one of the route's 10 connections.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	public AsyncHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		// The same 10 seconds bounds both connecting and each wait for data.
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemes.register(new Scheme("https", 443, new TlsSocketFactory()));
		PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager(schemes);
		// At most 10 open connections to one host and port at a time.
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
		// Null params means a POST without a body.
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
		// Returns at once; results arrive later through the handler.
		threadPool.execute(request(request, entity, responseHandler));
	}

	AsyncHttpRequest request(HttpUriRequest request, HttpEntity entity,
			AsyncHttpResponseHandler responseHandler) {
		// A fresh BasicHttpContext per request keeps request attributes apart.
		return new AsyncHttpRequest(httpClient, new BasicHttpContext(), request, responseHandler, entity);
	}

	/**
	 * https 连接: 用系统的 TLS 并校验主机名. Android 自带的 org.apache.http.conn.ssl.SSLSocketFactory
	 * 与 httpclient 4.5 的连接管理不兼容, 故不用它.
	 */
	private static class TlsSocketFactory implements SchemeLayeredSocketFactory {

		public Socket createSocket(HttpParams params) {
			return new Socket();
		}

		public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpParams params) throws IOException {
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			// The connect and read timeouts come from the client's params, so the TLS handshake
			// that follows is also bounded by the 10-second read timeout.
			socket.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
			socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			// The requested host name is taken from HttpInetSocketAddress where available, because
			// the certificate check matches against the host passed to createLayeredSocket.
			String host = remoteAddress instanceof HttpInetSocketAddress ? ((HttpInetSocketAddress) remoteAddress)
					.getHttpHost().getHostName() : remoteAddress.getHostName();
			return createLayeredSocket(socket, host, remoteAddress.getPort(), params);
		}

		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
				throws IOException {
			// autoClose true makes closing the TLS socket also close the plain socket under it.
			SSLSocket sslSocket = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory()
					.createSocket(socket, target, port, true);
			SSLParameters sslParameters = sslSocket.getSSLParameters();
			// "HTTPS" endpoint identification makes the handshake check that the server
			// certificate matches the host name.
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(sslParameters);
			// Handshaking here raises certificate and protocol failures as IOException during
			// connect instead of on the first write.
			sslSocket.startHandshake();
			return sslSocket;
		}

		public boolean isSecure(Socket socket) {
			return true;
		}
	}
}
