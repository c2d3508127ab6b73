package com.zenrevio.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host glue: ActivityGroup runs its own code, so child activities really start. */
@Implements(ActivityGroup.class)
public class ShadowPassActivityGroup extends ShadowRealParentActivity {
}
