package com.zenrevio.host;

import android.os.Looper;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Host glue: Robolectric, with org.apache.http taken whole from the app's httpclient. The android-all
 * jar holds a few classes of the platform's old Apache client (SSLSocketFactory, HttpParams, ...), which
 * would otherwise mix with httpclient's own and break its https connections. The sandbox leaves the
 * package to the test classpath, where the pom puts httpclient before android-all.
 * <p>
 * The app's clocks (the Airport tab's, the flight track balloon's) are timers that go on ticking after a
 * test, and a tick that reaches the main looper between two tests would be laid out while Robolectric
 * sets up the next one, which has no application yet. Each test therefore takes its windows off the screen
 * when it ends, so that a later tick lays nothing out, and starts on an empty main looper.
 */
public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The trailing dot makes this a package prefix, so every class under org.apache.http stays
		// with the test classpath.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped) throws Throwable {
		// Each test runs in a sandbox class loader with its own copy of this class. The method is
		// loaded through that loader and invoked reflectively so it clears the sandbox's looper.
		// This happens before Robolectric sets the test up.
		bootstrapped.getDeclaringClass().getClassLoader().loadClass(HostRunner.class.getName())
				.getMethod("dropStaleMessages").invoke(null);
		super.beforeTest(sandbox, method, bootstrapped);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrapped) {
		try {
			bootstrapped.getDeclaringClass().getClassLoader().loadClass(HostRunner.class.getName())
					.getMethod("closeWindows").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			// In finally, so Robolectric still tears the test down if closing the windows fails.
			super.afterTest(method, bootstrapped);
		}
	}

	/** Runs in the sandbox: removes the windows the test left open. */
	public static void closeWindows() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			// True removes each window at once instead of posting the removal to the looper that
			// the next test resets.
			windows.removeView(windows.getRootView(name), true);
		}
	}

	/** Runs in the sandbox: empties the main looper of what earlier tests' timers posted. */
	public static void dropStaleMessages() {
		Looper main = Looper.getMainLooper();
		// There is no main looper yet before the sandbox has set one up.
		if (main != null) {
			((ShadowPausedMessageQueue) Shadow.extract(main.getQueue())).reset();
		}
	}
}
