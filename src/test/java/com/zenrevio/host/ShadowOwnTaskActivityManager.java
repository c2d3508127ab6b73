package com.zenrevio.host;

import android.app.ActivityManager;
import android.content.ComponentName;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;
import java.util.List;

/** Host glue: as on a device, the running tasks hold the app's own task unless a test sets others. */
@Implements(ActivityManager.class)
public class ShadowOwnTaskActivityManager extends ShadowActivityManager {
	@Implementation
	@Override
	protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
		List<ActivityManager.RunningTaskInfo> tasks = super.getRunningTasks(maxNum);
		// Tasks a test has set always take precedence.
		if (!tasks.isEmpty()) {
			return tasks;
		}
		ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
		// Base and top are the same component, so the app appears alone at the front of its task.
		own.baseActivity = own.topActivity =
				new ComponentName(RuntimeEnvironment.getApplication(), "com.zenrevio.SplashScreen");
		return Collections.singletonList(own);
	}
}
