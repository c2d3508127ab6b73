package com.zenrevio;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

/** The map of the map screens, inflated from their layouts. */
public class MyMapView extends MapView {

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
