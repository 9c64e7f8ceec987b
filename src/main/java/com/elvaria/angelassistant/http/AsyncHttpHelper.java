/*
 * Wraps a form POST for callers: it checks the URL and context, turns the parameter map into a
 * single UTF-8 form field named dbParams, sends it through one static SyncHttpClient, and relays
 * the JSON result or the error to an OnHttpResponseResultListener. Failures are shown to the user
 * as toasts before the listener hears of them, and each onFinish callback ends in the empty
 * onRequestFinish hook.
 */
package com.elvaria.angelassistant.http;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 客户端请求帮助类
 * 
 */
public class AsyncHttpHelper {
	/**
	 * Static, so every request sent from this class shares this one client; its failure hook shows
	 * two toasts and returns null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable throwable, String urlContent) {
			ToastUtil.showMessage("请求失败, 提示: " + throwable.getMessage());
			ToastUtil.showMessage("请求失败, 提示: " + urlContent);
			return null;
		}
	};

	private static String TAG = AsyncHttpHelper.class.getSimpleName();

	/**
	 * 发送异步的网络请求
	 * 
	 * @param httpUrl
	 *            请求的URL
	 * @param context
	 *            发起请求的上下文
	 * @param dbParams
	 *            请求的参数
	 * @param listener
	 *            请求结果的回调
	 */
	@SuppressWarnings("rawtypes")
	public static void sendAsyncHttpRequest(String httpUrl, Context context,
			Map<String, Object> dbParams,
			final OnHttpResponseResultListener listener) {
		// Either guard returns before anything is sent, so the listener gets no callback at all in
		// these cases.
		if (TextUtils.isEmpty(httpUrl)) {
			ToastUtil.showMessage("请求失败, 提示: 发起网络请求的URL 为 null!");
			return;
		}
		if (context == null) {
			ToastUtil.showMessage("请求失败, 提示: 发起网络请求的上下文对象为 null!");
			return;
		}

		// 获取参数
		HttpEntity entity = getHttpEntity(context, dbParams);

		// 发送请求
		syncHttpClient.post(context, httpUrl, entity, null,
				new MsgpackHttpResponseHandler(context, httpUrl, false) {

					@Override
					public void onSuccess(JSONObject response) {
						LogUtil.i(TAG, "Success: " + response);
						if (listener != null) {
							listener.onRequestSuccess(response);
						}
					}

					// The toast appears before the listener is told, so a listener that also shows
					// a toast displays the error twice.
					public void onFailure(Throwable e) {
						LogUtil.i(TAG, "Failure: " + e.getMessage());
						ToastUtil.showMessage("请求失败, 提示: "
								+ e.getLocalizedMessage());
						if (listener != null) {
							listener.onRequestFailure(e);
						}
					};

					// super.onFinish runs first, then the shared onRequestFinish hook.
					public void onFinish() {
						super.onFinish();
						LogUtil.i(TAG, "Finish");
						onRequestFinish();
					};
				});
	}

	/**
	 * 请求结束之后的扩展方法
	 */
	public static void onRequestFinish() {
		// 可按需求自定义处理
	}

	/**
	 * 获取请求报文entity
	 * 
	 * @param context
	 *            发起请求的上下文
	 * @param dbParams
	 *            请求参数
	 */
	public static HttpEntity getHttpEntity(Context context,
			Map<String, Object> dbParams) {
		if (context == null || dbParams == null)
			return null;

		HttpEntity entity = null;
		try {
			// 从Map中获取参数对应的json串
			String json = Utils.getParamJsonStringByMap(dbParams);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			if (json != null) {
				nameValuePairs.add(new BasicNameValuePair("dbParams", json));
			}
			entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Both branches only log, so any failure here yields a null entity.
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return entity;
	}

	/**
	 * Map转化为JSON字符串
	 * 
	 * @param dbParams
	 * @return JSON字符串, 参数为null时返回null
	 */
	public static String getParamJsonStringByMap(Map<String, Object> dbParams) {
		if (dbParams == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.toJson(dbParams);
	}
}
