/* Stand-in for Google Maps v1 (com.google.android.maps, a map renderer not served here): moves and zooms its MapView. */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return mapView.zoom;
	}

	/** Zooms in as far as the span still fits the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > 1 && (MapView.pixels(Math.abs(latSpanE6), zoom) > mapView.heightOrTile()
				|| MapView.pixels(Math.abs(lonSpanE6), zoom) > mapView.widthOrTile())) {
			zoom--;
		}
		setZoom(zoom);
	}
}
