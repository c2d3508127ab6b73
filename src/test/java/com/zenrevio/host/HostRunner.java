package com.zenrevio.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Host glue: Robolectric, with org.apache.http taken whole from the app's httpclient. The android-all
 * jar holds a few classes of the platform's old Apache client (SSLSocketFactory, HttpParams, ...), which
 * would otherwise mix with httpclient's own and break its https connections. The sandbox leaves the
 * package to the test classpath, where the pom puts httpclient before android-all.
 */
public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
