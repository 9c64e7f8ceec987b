/*
 * Checks the failure path of AsyncHttpHelper.sendAsyncHttpRequest against the backend that
 * AppHost.startServer starts once for the class. A request to an unknown path fails with 404, and
 * the listener gets an HttpResponseException before any looper runs. The toasts only show up after
 * the main looper idles.
 */
package com.elvaria.angelassistant.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.elvaria.angelassistant.AppHost;
import com.elvaria.angelassistant.app.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		AppHost.startServer();
	}

	@Test
	public void failedSyncRequestReachesOnRequestFailedThenTheListener() {
		final List<Throwable> failures = new ArrayList<Throwable>();
		AsyncHttpHelper.sendAsyncHttpRequest("http://api.example/interfaces/no/such.action",
				AppContext.appContext, new HashMap<String, Object>(), new OnHttpResponseResultListener() {
					public void onRequestSuccess(JSONObject response) {
					}

					public void onRequestFailure(Throwable error) {
						failures.add(error);
					}
				});
		// The failure is read right after the call returns, so onRequestFailure has already run on
		// the test's thread, with no idling.
		assertEquals(404, ((HttpResponseException) failures.get(0)).getStatusCode());
		// The toasts are posted to the main looper, and this runs them before the count is
		// checked.
		ShadowLooper.idleMainLooper();
		// two toasts from the helper's onRequestFailed, one from its handler's onFailure
		assertEquals(3, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求失败, 提示: status code: 404"));
	}

}
