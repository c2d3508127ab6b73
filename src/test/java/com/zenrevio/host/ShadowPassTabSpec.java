package com.zenrevio.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host glue: TabSpec runs its own code instead of Robolectric's fake. */
@Implements(TabHost.TabSpec.class)
public class ShadowPassTabSpec {
}
