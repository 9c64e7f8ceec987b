package com.elvaria.angelassistant.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The host's part for code that builds its own {@code new DefaultHttpClient()} (WXEntryActivity):
 * a device's old org.apache.http classes in android-all would stand in for httpclient 4.5's inside
 * the sandbox, so those classes come from the test class path, where httpcomponents stands first.
 */
public class ApacheHttpRunner extends RobolectricTestRunner {

	public ApacheHttpRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				// the sandboxes are told apart by the classes not acquired, not by the packages
				.doNotAcquireClass("org.apache.http.impl.client.DefaultHttpClient").build();
	}
}
