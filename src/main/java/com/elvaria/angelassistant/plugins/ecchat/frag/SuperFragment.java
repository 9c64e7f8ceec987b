/*
 * Base class for fragments that make HTTP calls through the app's shared client and listen for
 * broadcasts. get and post show a loading dialog and prefix relative URLs with the fixed server
 * root. They pass a NetworkResponse that reports the outcome to onNetworkSuccess, onNetworkFail
 * and onNetworkFinish with the caller's request code, then dismisses the dialog. Subclasses
 * register actions with registerReceiver and override handleReceiver, and the receiver is
 * unregistered in onDetach. The dialog is created in onCreate and cleared in onDestroy, so
 * requests belong between those two calls.
 */
package com.elvaria.angelassistant.plugins.ecchat.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.dlg.LoadingDialog;
import com.elvaria.angelassistant.http.AsyncHttpResponseHandler;
import com.elvaria.angelassistant.http.RequestParams;
import com.elvaria.angelassistant.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public  abstract class SuperFragment extends Fragment {

	private final static String serverIP = "http://server.example";
	/**
	 * Sample request codes. NetworkResponse hands back whatever code the caller passed, unchanged.
	 */
	public final static int CODE_NET = 1;
	public final static int CODE_SMS = 2;
	/**
	 * Form field name under which getEnclosureParams sends the whole parameter text.
	 */
	private final static String connector = "dbParams";
	
	private InternalReceiver internalReceiver;
	public LoadingDialog loading = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loading = new LoadingDialog(getActivity());
	}

	public void get(int requestCode, String url) {

		loading.showDialog();
		// A URL that already contains the server root is sent as it is. Anything else, such as
		// "/x", is sent as root + "/x".
		if (!url.contains(serverIP)) {
			url = serverIP + url;
			AppContext.getHttpClient().get(url, new NetworkResponse(requestCode));
		} else {
			AppContext.getHttpClient().get(url, new NetworkResponse(requestCode));
		}
	}

	public void post(int requestCode, String url) {
		loading.showDialog();
		if (!url.contains(serverIP)) {
			url = serverIP + url;
			AppContext.getHttpClient().post(url, new NetworkResponse(requestCode));
		} else {
			AppContext.getHttpClient().post(url, new NetworkResponse(requestCode));
		}
	}

	public void post(int requestCode, String url, HashMap<String, String> params) {
		loading.showDialog();
		if (!url.contains(serverIP)) {
			url = serverIP + url;
			AppContext.getHttpClient().post(url, new RequestParams(params), new NetworkResponse(requestCode));
		} else {
			AppContext.getHttpClient().post(url, new RequestParams(params), new NetworkResponse(requestCode));
		}
	}

	/**
	 * 根据键值将Map的值，转成JsonString
	 */
	public static String getParamJsonStringByMap(Map<String, Object> paramMap) {
		// Builds loose object text, not strict JSON: keys are unquoted, values are single-quoted
		// through their toString, and null values are skipped. For example, {a=1, b=null} gives
		// {a:'1'}. Order follows the map's iteration. A null or empty map returns null, and a map
		// whose values are all null gives {}.
		if (paramMap != null && paramMap.size() > 0) {
			String jsonStr = null;
			StringBuffer jsonStrBuf = new StringBuffer();
			jsonStrBuf.append("{");
			Iterator iterator = paramMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = "" + iterator.next();
				Object value = paramMap.get(key);
				if (value != null) {
					jsonStrBuf.append(key).append(":").append("'").append(value).append("'").append(",");
				}
			}
			jsonStr = jsonStrBuf.toString();
			// Drops the comma left after the last appended pair.
			if (jsonStr.endsWith(",")) {
				jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
			}
			jsonStr += "}";
			return jsonStr;
		}
		return null;
	}

	/**
	 * Wraps the text in a one-entry map under the connector key. Returns null when params is null
	 * or empty.
	 */
	public HashMap<String, String> getEnclosureParams(HashMap<String, Object> params) {
		String jsonParams = null;
		HashMap<String, String> httpParams = null;
		if (params != null) {
			jsonParams = getParamJsonStringByMap(params);
		}
		if (jsonParams != null) {
			httpParams = new HashMap<String, String>();
			httpParams.put(connector, jsonParams);
		}
		return httpParams;
	}

	class NetworkResponse extends AsyncHttpResponseHandler {

		private int requestCode;

		public NetworkResponse(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onFinish() {
			onNetworkFinish(requestCode);
			if (loading != null) {
				loading.dismisDialog();
			}
		}

		@Override
		public void onSuccess(String content) {
			onNetworkSuccess(requestCode, content);
			if (loading != null) {
				loading.dismisDialog();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			onNetworkFail(requestCode, content);
			if (loading != null) {
				loading.dismisDialog();
			}
		}
	}

	/**
	 * Empty hook. Override it to react after any request ends, whatever its outcome.
	 */
	public void onNetworkFinish(int requestCode) {

	};

	public abstract void onNetworkSuccess(int requestCode, String isSuccess);

	public abstract void onNetworkFail(int requestCode, String content);

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Unregistering a receiver that was never registered throws. The catch logs the error
			// so detaching still completes.
			getActivity().unregisterReceiver(internalReceiver);
		} catch (Exception e) {
			LogUtil.e(e.getLocalizedMessage());
		}
	}

	protected void toast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	protected void toast(int msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 注册广播注册,可以单个也可以多个
	 */
	protected final void registerReceiver(String actionArray[]) {
		// A null array registers nothing. One receiver object is reused across calls, and
		// getActivity() supplies the context, so this must be called while attached.
		if (actionArray != null) {
			IntentFilter intentfilter = new IntentFilter();
			for (String action : actionArray) {
				intentfilter.addAction(action);
			}
			if (internalReceiver == null) {
				internalReceiver = new InternalReceiver();
			}
			getActivity().registerReceiver(internalReceiver, intentfilter);
		}
	}

	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without an action never reach handleReceiver.
			if (intent != null && intent.getAction() != null) {
				handleReceiver(context, intent);
			}
		}
	}

	protected void handleReceiver(Context context, Intent intent) {

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the dialog makes NetworkResponse skip dismissal for responses that arrive later.
		if(loading != null) {
			loading.dismisDialog();
			loading = null;
		}
	}
	
}
