package com.zenrevio.more;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;

import com.zenrevio.host.ShadowRealParentActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Managed dialogs as on a device. Robolectric's showDialog asks only onCreateDialog(int), so screens that
 * override onCreateDialog(int, Bundle) (More, SettingsActivity, DiscountsDeals) never showed theirs. These
 * shadows run the framework's own showDialog, removeDialog and dismissDialog; the test classes name them in
 * {@code @Config(shadows = ...)} until the host glue does the same.
 */
public final class DeviceDialogs {

	private DeviceDialogs() {
	}

	@ForType(Activity.class)
	interface Framework {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void removeDialog(int id);

		@Direct
		void dismissDialog(int id);
	}

	/** For plain activities. */
	@Implements(Activity.class)
	public static class OfActivity extends ShadowRealParentActivity {
		@RealObject private Activity real;

		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			return reflector(Framework.class, real).showDialog(id, args);
		}

		@Implementation
		@Override
		protected void removeDialog(int id) {
			reflector(Framework.class, real).removeDialog(id);
		}

		@Implementation
		@Override
		protected void dismissDialog(int id) {
			reflector(Framework.class, real).dismissDialog(id);
		}
	}

	/** For activity groups such as More (as the host's ShadowPassActivityGroup: their own code runs). */
	@Implements(ActivityGroup.class)
	public static class OfActivityGroup extends OfActivity {
	}
}
