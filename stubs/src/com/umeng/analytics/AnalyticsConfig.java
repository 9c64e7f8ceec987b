// Stand-in for the Umeng analytics SDK's settings (com.umeng.analytics.AnalyticsConfig): an
// analytics service that is not rebuilt; the setting is accepted and has no effect.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
