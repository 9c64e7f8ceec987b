package com.elvaria.angelassistant.host;

import javax.annotation.Priority;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * The host's part for code that builds its own {@code new DefaultHttpClient()} (WXEntryActivity):
 * android-all's old org.apache.http classes would stand in for httpclient 4.5's inside the
 * sandbox, so those come from the test class path, as the app's own library. The backend
 * stand-in (with Gson, whose objects the tests read from it) is kept out of the sandboxes too, so
 * that the tests and the app share the one server of their JVM.
 */
@Priority(1)
public class HostConfigurer extends AndroidConfigurer {

	public HostConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
		builder.doNotAcquirePackage("stubserver.");
		builder.doNotAcquirePackage("com.google.gson.");
	}
}
