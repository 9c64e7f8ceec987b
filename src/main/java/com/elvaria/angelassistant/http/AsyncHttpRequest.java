/*
 * Runs one HTTP request on a worker thread. run reports start to an AsyncHttpResponseHandler,
 * executes the request through makeRequestWithRetries, then reports finish, or finish followed by
 * a failure once retries run out. Whether to retry is decided by the client's own
 * HttpRequestRetryHandler, fed by the executionCount kept across attempts. addKey and if400
 * rebuild the request's query as key-sorted parameters plus a Unix-seconds timestamp e, pass it
 * through Utils.signatureURL, and execute a replacement request, storing it in the request field.
 */
package com.elvaria.angelassistant.http;

import android.util.Log;

import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

class AsyncHttpRequest implements Runnable {
	private final AbstractHttpClient client;
	private final HttpContext context;
	private HttpUriRequest request;
	private final AsyncHttpResponseHandler responseHandler;
	/**
	 * Pre-incremented before each retry check, so the retry handler sees 1 after the first failed
	 * attempt, 2 after the second, and so on.
	 */
	private int executionCount;
	/**
	 * Chooses which typed null run passes to sendFailureMessage, byte[] for binary handlers and
	 * String otherwise.
	 */
	private boolean isBinaryRequest;

	/**
	 * Set only by the second constructor; addKey uses it as the POST body, and with the first
	 * constructor a rebuilt POST has no body.
	 */
	private HttpEntity httpEntity;

	public AsyncHttpRequest(AbstractHttpClient client, HttpContext context,
			HttpUriRequest request, AsyncHttpResponseHandler responseHandler) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.responseHandler = responseHandler;

		if (responseHandler instanceof BinaryHttpResponseHandler) {
			this.isBinaryRequest = true;
		}
	}

	public AsyncHttpRequest(AbstractHttpClient client, HttpContext context,
			HttpUriRequest request, AsyncHttpResponseHandler responseHandler,
			HttpEntity httpEntit) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.responseHandler = responseHandler;
		this.httpEntity = httpEntit;
		if (responseHandler instanceof BinaryHttpResponseHandler) {
			this.isBinaryRequest = true;
		}
	}

	/**
	 * On an IOException, which in practice is the ConnectException from makeRequestWithRetries,
	 * finish is sent before the failure message.
	 */
	public void run() {
		try {
			if (this.responseHandler != null) {
				this.responseHandler.sendStartMessage();
			}
			makeRequestWithRetries();
			if (this.responseHandler != null) {
				this.responseHandler.sendFinishMessage();
			}
		} catch (IOException e) {
			if (this.responseHandler != null) {
				this.responseHandler.sendFinishMessage();
				if (this.isBinaryRequest) {
					this.responseHandler
							.sendFailureMessage(e, (byte[]) null);
				} else {
					this.responseHandler.sendFailureMessage(e,
							(String) null);
				}
			}
		}
	}

	private void makeRequest() throws IOException {
		// If the thread is interrupted, nothing is executed or delivered, yet run still sends the
		// finish message.
		if (!Thread.currentThread().isInterrupted()) {
			HttpResponse response = this.client.execute(request, this.context);
			if (!Thread.currentThread().isInterrupted() && responseHandler != null) {
				this.responseHandler.sendResponseMessage(response);
			}
		}
	}

	// 加请求头
	private HttpResponse addKey() throws MalformedURLException, IOException,
			ClientProtocolException {
		LogUtil.e("AsyncHttpRequest", "\u9354\u72b2\u7611");
		// 加请求头 如果get 请求 创建 新的get请求 如果是post 请求 创建 新的post请求
		long timename = 0L;
		// A TreeMap keeps keys in sorted order, so the parameters reach signatureURL in the same
		// order whatever order the query had.
		Map<String, String> params = new TreeMap<String, String>();
		// 校准时间
		try {
			// The timestamp is taken from the Date header of a remote response, in seconds, and
			// any exception falls back to the local clock.
			URL bjTimeUrl = new URL("http://www.bjtime.cn");
			URLConnection uc = bjTimeUrl.openConnection();
			uc.setConnectTimeout(10); //设置超时
			uc.setReadTimeout(10);
			uc.connect();
			timename = uc.getDate() / 1000; // 获取URL的日期标头字段, URL连接不成功, 则返回0
		} catch (Exception e) {
			timename = System.currentTimeMillis() / 1000;
			Log.e("AsyncHttpRequest", e.getMessage());
		}

		// getDate returns 0 when the response has no Date header, which also falls back to the
		// local clock.
		if (timename == 0) {
			timename = System.currentTimeMillis() / 1000;
		}
		String query = this.request.getURI().getQuery();
		HttpResponse response = null;

		if (!Utils.isEmpty(query)) {

			// Existing e and key entries are dropped and e is replaced; for example,
			// "b=2&a=1&e=5&key=x&f" becomes {a=1, b=2, e=<now>, f=&}. A valueless "f=" also maps
			// to "&", and a value with a comma keeps only the part before it.
			String[] ss = query.split("&");
			params.put("e", String.valueOf(timename));
			for (String str : ss) {
				if (!str.startsWith("e=") && !str.startsWith("key=")) {
					String[] bb = str.replaceFirst("=", ",").split(",");
					if (bb.length == 1) {
						params.put(bb[0], "&");
					} else {
						params.put(bb[0], bb[1]);
					}
				}
			}
		} else {
			params.put("e", String.valueOf(timename));
		}
		
		String url = request.getURI().toString();
		LogUtil.i("AsyncHttpRequest", "url\u9354\u72b2\u7611\u9353\u5d8f\u7d30" + url);
		try {
			// Two fixed URL prefixes are signed with a constant key and all others with getKey; if
			// signing throws, query keeps the raw query text.
			String sigurl = "";
			if (url.contains("http://report.service-one.example/users/newuser")
					|| url.contains("http://s.service-two.example/status")) {
				sigurl = Utils.signatureURL(sigurl, params, "SIGNING_KEY_PLACEHOLDER");
			} else {  
				sigurl = Utils.signatureURL(sigurl, params, getKey(url));
			}
			
			LogUtil.i("AsyncHttpRequest", "e\u935c\u5bacey======" + sigurl);
			query = sigurl;
		} catch (Exception e) {
			Log.i("AsyncHttpRequest", e.getMessage());
		}

		// Any existing query is cut off and replaced, so "path?a=1" becomes "path?" plus the
		// signed query.
		if (url.contains("?")) {
			url = url.substring(0, url.indexOf("?"));
			url = url + "?" + query;
		} else {
			url = url + "?" + query;
		}
		LogUtil.i("AsyncHttpRequest", "url\u9354\u72b2\u7611\u6fb6\u52ed\u608a\u935a\u5eaf\u7d30" + url);
		// Only GET stays GET; every other method becomes a POST, and headers of the old request
		// are not copied.
		if (request.getMethod() == "GET"
				|| "GET".equals(request.getMethod())) {
			request = new HttpGet(url);
			LogUtil.i("AsyncHttpRequest", "get");
		} else {
			request = addEntityToRequestBase(new HttpPost(url), httpEntity);
			LogUtil.i("AsyncHttpRequest", "post");
		}
		// Executed once, outside the retry loop.
		response = this.client.execute(request, this.context);

		
		return response;
	}

	// 把参数加入request中
	private HttpEntityEnclosingRequestBase addEntityToRequestBase(
			HttpEntityEnclosingRequestBase base, HttpEntity params) {
		if (params != null) {
			base.setEntity(params);
		}
		return base;
	}

	// 获取 新的响应response
	private HttpResponse if400(HttpResponse response)
			throws MalformedURLException, IOException, ClientProtocolException {
		// Any status other than 400, or a request with no query, returns the given response
		// unchanged.
		StatusLine stat = response.getStatusLine();
		HttpUriRequest request2 = (HttpUriRequest) this.context
				.getAttribute("http.request");
		if (stat.getStatusCode() == 400) {
			LogUtil.e("AsyncHttpRequest", "400");
			LogUtil.e("request.getMethod()", request.getMethod());

			URL bjTimeUrl = new URL("http://www.bjtime.cn");
			URLConnection uc = bjTimeUrl.openConnection();
			uc.connect();
			long timename = uc.getDate() / 1000;

			String query = this.request.getURI().getQuery();

			// The rebuilt request is a GET whatever the original method, and it replaces the
			// request field before it is executed.
			if (!Utils.isEmpty(query)) {
				String[] ss = query.split("&");
				TreeMap<String, String> params = new TreeMap<String, String>();
				params.put("e", String.valueOf(timename));
				for (String str : ss) {
					if (!str.startsWith("e=") && !str.startsWith("key=")) {
						String[] bb = str.replaceFirst("=", ",").split(",");
						params.put(bb[0], bb[1]);
					}
				}
				String url = this.request.getURI().toString();
				LogUtil.i("AsyncHttpRequest", "url\u9354\u72b2\u7611\u9353\u5d8f\u7d30" + url);
				try {
					String sigurl = "";
					sigurl = Utils.signatureURL(sigurl, params, getKey(url));
					query = sigurl;
					LogUtil.i("AsyncHttpRequest", "url\u9354\u72b2\u7611\u6fb6\u52ed\u608a\u935a\u5eaf\u7d30" + url);
				} catch (Exception e) {

				}
				// Safe to cut at '?' here because a non-empty query means the URL contains one; if
				// signing threw, the raw query is reused.
				url = url.substring(0, url.indexOf("?"));
				url = url + "?" + query;
				LogUtil.i("AsyncHttpRequest", "url\u9354\u72b2\u7611\u6fb6\u52ed\u608a\u935a\u5eaf\u7d30" + url);

				request = new HttpGet(url);

				response = this.client.execute(this.request, this.context);
			}

		}
		return response;
	}
	
	
	// 签名用的密钥, 当前为空
    private String getKey(String url) {
        // Returns the same value for every URL; the argument is not read.
        return "";
    }

    // 请求的异常
    private void makeRequestWithRetries() throws ConnectException {
        // Returns normally on success or on a host or socket error, and throws only when the retry
        // handler declines.
        boolean retry = true;
        IOException cause = null;
        HttpRequestRetryHandler retryHandler = this.client.getHttpRequestRetryHandler();
        do {
            try {
                makeRequest();
                return;
            } catch (UnknownHostException e) {
                if (this.responseHandler != null) {
                    this.responseHandler.sendFailureMessage(e, "无法解析主机");
                }
                return;
            } catch (SocketException e) {
                if (this.responseHandler != null) {
                    this.responseHandler.sendFailureMessage(e, "无法解析主机");
                }
                return;
            } catch (IOException e) {
                cause = e;
                retry = retryHandler.retryRequest(cause, ++this.executionCount,
                        this.context);
            } catch (NullPointerException e) {
                cause = new IOException("NPE in HttpClient" + e.getMessage());
                retry = retryHandler.retryRequest(cause, ++this.executionCount,
                        this.context);
            }
        } while (retry);
        // Wrapping the last cause in a ConnectException lets run catch it as an IOException and
        // send the failure message.
        ConnectException convertedCause = new ConnectException();
        convertedCause.initCause(cause);
        throw convertedCause;
    }

}
