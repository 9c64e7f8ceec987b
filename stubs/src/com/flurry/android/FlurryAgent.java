// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): an analytics service
// that is not rebuilt. It sends nothing; events go to the log.
package com.flurry.android;

import android.util.Log;

public class FlurryAgent {

	public static void logEvent(String eventId) {
		Log.i("FlurryAgent", "event " + eventId);
	}
}
