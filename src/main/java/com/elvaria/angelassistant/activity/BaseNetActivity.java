/*
 * Network base for screens: subclasses implement onNetworkSuccess and onNetworkFail. get and post
 * show a loading dialog, add serverIP in front of a relative url and send the request through
 * AppContext's shared client, together with a NetworkResponse tagged with the caller's request
 * code. The handler passes success or failure back with that code and, on finish, calls
 * onNetworkFinish, which dismisses the dialog. getEnclosureParams packs a map into one JSON form
 * field for the post overload that takes parameters.
 */
package com.elvaria.angelassistant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.dlg.CSProgressDialog;
import com.elvaria.angelassistant.http.AsyncHttpResponseHandler;
import com.elvaria.angelassistant.http.RequestParams;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;

/**
 * @title 网络访问基类
 * 
 */
public abstract class BaseNetActivity extends BaseActivity {

	/**
	 * Request codes that subclasses may pass to get and post to tell their callbacks apart.
	 */
	public static final int CODE_NET = 1;
	public static final int CODE_SMS = 2;

	private static final String serverIP = "https://api.example/";
	 /**
	  * Name of the single form field that carries the JSON-encoded parameters.
	  */
	 private static final String connector = "dbParams";

	/**
	 * 耗时操作加载框
	 */
	public CSProgressDialog loading = null;

	/**
	 * When false, showLoading and dismissLoading do nothing, so requests run without the dialog.
	 */
	protected boolean isShowLoading = true;
	
	/**
	 * @title net connect seccess call back
	 * 
	 * @describe define after network connect seccess something to be done.
	 * 
	 * @param requestCode
	 *            request code
	 */
	public abstract void onNetworkSuccess(int requestCode, String result);

	/**
	 * @title net connect fail call back
	 * 
	 * @describe define after network connect fail something to be done.
	 * 
	 * @param requestCode
	 *            request code
	 */
	public abstract void onNetworkFail(int requestCode, String result);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog must exist before any request, because showLoading and dismissLoading read
		// loading.isShowing() for the log line before their null check.
		loading = new CSProgressDialog.Builder().build(this)
				.setLoadTimer(true).create();
	}

	protected void onInitialized() {
	}

	/**
	 * 网络Get方式访问
	 * 
	 * @param requestCode
	 *            请求代码
	 * @param url
	 *            路由
	 */
	public void get(int requestCode, String url) {
		showLoading();
		if(!url.contains(serverIP)){
			url = serverIP + url;
			AppContext.getHttpClient().get(url,new NetworkResponse(requestCode));
		} else {
			AppContext.getHttpClient().get(url,new NetworkResponse(requestCode));
		}
	}
	
	protected void showLoading() {
		Log.i("progress", "showLoading(): " + loading.isShowing());
		if (isShowLoading && loading != null && !loading.isShowing()) {
			loading.show();
		}
	}

	protected void dismissLoading() {
		Log.i("progress", "dismissLoading(): " + loading.isShowing());
		if (isShowLoading && loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	/**
	 * 网络POST方式执行
	 * 
	 * @param requestCode
	 *            请求代码
	 * @param url
	 *            路由
	 */
	public void post(int requestCode, String url) {
		showLoading();
		
		if(!url.contains(serverIP)){
			url = serverIP + url;
			AppContext.getHttpClient().post(url,new NetworkResponse(requestCode));
		} else {
			AppContext.getHttpClient().post(url,new NetworkResponse(requestCode));
		}
	}

	/**
	 * 网络POST方式执行
	 * 
	 * @param requestCode
	 *            请求代码
	 * @param url
	 *            路由
	 * @param params
	 *            参数集
	 */
	public void post(int requestCode, String url, HashMap<String, String> params) {	
		showLoading();
		if(!url.contains(serverIP)){
			url = serverIP + url;
			// The string map is wrapped in RequestParams, and the final, prefixed url is logged
			// after the request is sent.
			AppContext.getHttpClient().post(url,  new RequestParams(params),new NetworkResponse(requestCode));
		} else {
			AppContext.getHttpClient().post(url,  new RequestParams(params),new NetworkResponse(requestCode));
		}
		Log.i("info", "url: "+url);
	}

	/**
	 * 由参数集参生网络请求时的参数附件
	 * 
	 * @param paramsMap
	 *            参数集
	 * @return
	 */
	public HashMap<String, String> getEnclosureParams(
			HashMap<String, Object> paramsMap) {
		String params = null;
		HashMap<String, String> enclosure = null;
		// A null or empty map returns null; otherwise the result is a one-entry map of connector
		// to the JSON string.
		if (paramsMap != null && paramsMap.size() > 0) {
			params = Utils.getParamJsonStringByMap(paramsMap);
			Log.i("info", "jsonParams: "+params);
		}
		if (params != null) {
			enclosure = new HashMap<String, String>();
			enclosure.put(connector, params);
		}
		return enclosure;
	}

	/**
	 * Subclasses that override this should call super, or the loading dialog stays on screen.
	 */
	public void onNetworkFinish(int requestCode) {
		dismissLoading();
	}

	/**
	 * Inner, non-static handler, so its callbacks call methods of the activity that started the
	 * request, keyed by the stored request code.
	 */
	class NetworkResponse extends AsyncHttpResponseHandler {

		private int requestCode;

		public NetworkResponse(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onFinish() {
			LogUtil.i("net", "onFinish");
			onNetworkFinish(requestCode);
		}

		@Override
		public void onSuccess(String t) {
			LogUtil.i("net", "onSuccess");
			onNetworkSuccess(requestCode, t);
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			LogUtil.i("net", "onFailure");
			// Only the message string is passed on; the Throwable is dropped.
			onNetworkFail(requestCode, strMsg);
		}

	}

	/**
	 * 网络请求后发生错误在Toast中的显示
	 * 
	 * @param error
	 *            错误信息
	 */
	public void onFailUsuallyProcess(String error) {
		if (!TextUtils.isEmpty(error)) {
			// Uses the text between <title> and </title> of an HTML error page: "<html><title>Not
			// Found</title>" gives s = 6 and e = 23, so substring(13, 23) shows "请求失败 Not Found";
			// with no tags e is -1 and the generic hint shows.
			int s = error.indexOf("<title>");
			int e = error.indexOf("</title>");
			if (s + 7 <= e) {
				error = error.substring(s + 7, e);
				error = "请求失败 " + (error == null ? "" : error);
				showToast(error);
			} else {
				showToast("请检查您的信息或网络连接!");
			}
		} else {
			showToast("请检查您的信息或网络连接!");
		}
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that an unfinished request left showing when the activity is destroyed.
		super.onDestroy();
		dismissLoading();
	}

}
