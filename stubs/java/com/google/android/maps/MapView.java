/*
 * Stand-in for Google Maps v1 (com.google.android.maps, a map renderer not served here).
 * It keeps the overlays, centre and zoom it is given and draws the overlays; it draws no tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	static final int MAX_ZOOM = 21;
	private static final int TILE = 256;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * This stub ignores the API key; the real MapView uses it to load map tiles.
	 */
	public MapView(Context context, String apiKey) {
		this(context, (AttributeSet) null);
	}

	/**
	 * This call and the two after it do nothing in this stub, unlike the real MapView, which shows
	 * built-in zoom controls and can switch to satellite imagery.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	public void setSatellite(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** Pixels covered by a span of microdegrees at a zoom level (one tile spans the world at zoom 0). */
	static int pixels(int spanE6, int zoom) {
		return (int) ((long) spanE6 * (TILE << zoom) / 360000000L);
	}

	int widthOrTile() {
		return getWidth() > 0 ? getWidth() : TILE;
	}

	int heightOrTile() {
		return getHeight() > 0 ? getHeight() : TILE;
	}

	public Projection getProjection() {
		return new Projection() {
			@Override
			public android.graphics.Point toPixels(GeoPoint in, android.graphics.Point out) {
				if (out == null) {
					out = new android.graphics.Point();
				}
				out.x = widthOrTile() / 2 + pixels(in.getLongitudeE6() - center.getLongitudeE6(), zoom);
				out.y = heightOrTile() / 2 - pixels(in.getLatitudeE6() - center.getLatitudeE6(), zoom);
				return out;
			}

			@Override
			public GeoPoint fromPixels(int x, int y) {
				long perPixel = 360000000L / (TILE << zoom);
				return new GeoPoint(center.getLatitudeE6() - (int) ((y - heightOrTile() / 2) * perPixel),
						center.getLongitudeE6() + (int) ((x - widthOrTile() / 2) * perPixel));
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long when = System.currentTimeMillis();
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false, when);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					return true;
				}
			}
		}
		return true;
	}
}
