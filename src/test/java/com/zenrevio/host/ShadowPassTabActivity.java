package com.zenrevio.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host glue: TabActivity runs its own code, so the tab activities really start. */
@Implements(TabActivity.class)
public class ShadowPassTabActivity extends ShadowRealParentActivity {
}
