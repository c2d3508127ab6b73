/*
 * Holds the markers in a list that ItemizedOverlay reads through size and createItem. Balloons are
 * made on demand, one per marker index, and kept in a SparseArray. They are added as child views
 * of the MapView and moved onto their markers again on every draw.
 */
package com.zenrevio;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.ralbera.airport.R;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The markers of a map screen. Type "mytrips" (trip map): each airport shows an info balloon
 * (MyTripsAirportInfoOverlayView) above its marker. Type "ap" (airport map): a tap on a marker
 * shows its title and snippet.
 */
public class CustomOverlays extends ItemizedOverlay<OverlayItem> {
	private final ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private final SparseArray<MyTripsAirportInfoOverlayView<OverlayItem>> balloons = new SparseArray<MyTripsAirportInfoOverlayView<OverlayItem>>();
	private final MapView map;
	private final String type;
	private final int markerHeight;

	public CustomOverlays(Drawable defaultMarker, MapView mapView, String type) {
		// boundCenterBottom sets the drawable's bounds so its bottom centre sits on the point,
		// which puts the pin's tip on the place.
		super(boundCenterBottom(defaultMarker));
		this.map = mapView;
		this.type = type;
		markerHeight = defaultMarker.getIntrinsicHeight();
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate makes ItemizedOverlay read the items again through size and createItem; without
		// it a new item is neither drawn nor tappable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	/** Shows the info balloon of every airport added so far. */
	public void addAirportInfoOverlay() {
		for (int i = 0; i < size(); i++) {
			showBalloon(i);
		}
	}

	@Override
	protected boolean onTap(int index) {
		if (type.equals("mytrips")) {
			showBalloon(index);
		} else {
			OverlayItem item = mOverlays.get(index);
			new AlertDialog.Builder(map.getContext()).setTitle(item.getTitle())
					.setMessage(item.getSnippet())
					.setPositiveButton(R.string.alert_dialog_ok, null).show();
		}
		// Returning true marks the tap as handled.
		return true;
	}

	private void showBalloon(int index) {
		MyTripsAirportInfoOverlayView<OverlayItem> balloon = balloons.get(index);
		// A balloon is built once per index. Later taps reuse it and only show it and bring it to
		// the front again.
		if (balloon == null) {
			balloon = new MyTripsAirportInfoOverlayView<OverlayItem>(map.getContext(), markerHeight);
			balloon.setData(mOverlays.get(index));
			// Balloons are keyed by item index, so they match their markers only while items are
			// appended and never removed or reordered.
			balloons.put(index, balloon);
			map.addView(balloon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		balloon.setVisibility(View.VISIBLE);
		balloon.bringToFront();
		placeBalloon(index, balloon);
	}

	/** Keeps each balloon's bottom centre on its marker as the map moves. */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// balloons.size counts the balloons made so far, not the items, and keyAt gives the item
		// index each balloon belongs to.
		for (int i = 0; i < balloons.size(); i++) {
			placeBalloon(balloons.keyAt(i), balloons.valueAt(i));
		}
	}

	private void placeBalloon(int index, View balloon) {
		Point at = map.getProjection().toPixels(mOverlays.get(index).getPoint(), null);
		// For example, a marker at pixel (200, 300) and a balloon 100 wide and 40 high give a
		// translation of (150, 260), putting the balloon's bottom centre on the point.
		balloon.setTranslationX(at.x - balloon.getWidth() / 2);
		balloon.setTranslationY(at.y - balloon.getHeight());
	}
}
