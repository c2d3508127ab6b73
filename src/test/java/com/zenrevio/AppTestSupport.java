package com.zenrevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the app's background work, its preferences and database. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Runs what is queued on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background tasks and the main looper run until the condition holds (ten seconds at most). */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			pause();
		}
		throw new AssertionError("gave up waiting");
	}

	private static void pause() {
		try {
			Thread.sleep(25);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Lets the app's AsyncTasks finish and delivers their results, also of tasks those results start.
	 * A worker that has just taken a task from the queue counts as active only once it runs it, so the
	 * pool must stay quiet over a pause, with no result left on the main looper.
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		BooleanSupplier quiet = () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
		do {
			waitFor(quiet);
			idle();
			pause();
		} while (!quiet.getAsBoolean() || !shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * Starts the screen while the app's queue of background tasks is held, leaves it while its load is still
	 * waiting, then lets the queue run; fails if leaving or the held load crashes the app.
	 */
	public static <T extends Activity> ActivityController<T> leftBeforeLoading(ActivityController<T> screen) {
		CountDownLatch held = new CountDownLatch(1);
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		try {
			screen.setup().pause();
		} finally {
			held.countDown();
			settle();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		if (!crashes.isEmpty()) {
			throw new AssertionError("the held load crashed", crashes.get(0));
		}
		return screen;
	}

	/** The next activity the given one started, once its background work has asked for it. */
	public static Intent nextStarted(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	/** The app's preferences file. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("preference", Activity.MODE_PRIVATE);
	}

	/** Installs the bundled database, as SplashScreen does on a first run. */
	public static DataBaseHelper installDatabase() {
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		try {
			helper.createDataBase();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		helper.openDataBase();
		return helper;
	}
}
