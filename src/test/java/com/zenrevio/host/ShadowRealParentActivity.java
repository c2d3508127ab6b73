package com.zenrevio.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host glue: an activity's parent is the real one that started it (Robolectric's shadow answers null),
 * and managed dialogs go through the framework's own showDialog, which asks onCreateDialog(int, Bundle)
 * as a device does (Robolectric's asks only onCreateDialog(int)).
 */
@Implements(Activity.class)
public class ShadowRealParentActivity extends ShadowActivity {
	@RealObject private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		// Reads the framework's own mParent field, so an activity embedded by a
		// LocalActivityManager sees the activity that hosts it.
		return ReflectionHelpers.getField(real, "mParent");
	}

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		// @Direct runs Activity's own method and skips this shadow. Calling real.showDialog here
		// would come back into this method and recurse.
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

	/**
	 * Each method here reaches Activity's own code for the matching overridden call.
	 */
	@ForType(Activity.class)
	interface Framework {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void removeDialog(int id);

		@Direct
		void dismissDialog(int id);
	}
}
