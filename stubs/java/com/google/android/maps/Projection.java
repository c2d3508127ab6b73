/* Stand-in for Google Maps v1 (com.google.android.maps, a map renderer not served here): points to screen pixels and back. */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Unlike the library's Projection, this has no metersToEquatorPixels.
 */
public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
