package com.zenrevio.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host glue: TabHost runs its own code instead of Robolectric's fake. */
@Implements(TabHost.class)
public class ShadowPassTabHost extends ShadowViewGroup {
}
