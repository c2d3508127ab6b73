package com.zenrevio.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host glue: an activity's parent is the real one that started it (Robolectric's shadow answers null). */
@Implements(Activity.class)
public class ShadowRealParentActivity extends ShadowActivity {
	@RealObject private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(real, "mParent");
	}
}
