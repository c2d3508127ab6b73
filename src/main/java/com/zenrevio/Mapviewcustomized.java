/*
 * Shows one place on a Google map, using extras from the starting intent. "title" goes to the
 * header, "name" and "vicinity" become the marker's title and snippet, and "lat" and "lon" give
 * its position. The marker is added to a CustomOverlays layer, and the map animates to it at zoom
 * level 15. The change-location button stays hidden on this screen.
 */
package com.zenrevio;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class Mapviewcustomized extends MapActivity {
	private MyMapView mapView;
	private Double latitude, longitude;
	private List<Overlay> mapOverlays;

	private GeoPoint point;
	private String name, vicinity;
	private CustomOverlays itemizedoverlay;
	private Drawable drawable;
	private OverlayItem overlayitem;
	private Button back, change_location;
	private TextView titletext;
	private ImageView backi;

	/**
	 * MapActivity requires this method; false reports that no route is drawn on this map.
	 */
	@Override
	protected boolean isRouteDisplayed() {

		return false;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurantmap);

		Bundle extras = getIntent().getExtras();

		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText(extras.getString("title"));

		name = (extras.getString("name"));
		vicinity = (extras.getString("vicinity"));

		mapView = (MyMapView) findViewById(R.id.mapview);
		back = (Button) findViewById(R.id.back);
		backi = (ImageView) findViewById(R.id.backi);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
backi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		change_location = (Button) findViewById(R.id.change_loc);
		change_location.setVisibility(View.GONE);

		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(false);
		mapOverlays = mapView.getOverlays();
		// Bundle.getDouble returns 0.0 for a missing key, so absent coordinates put the marker at
		// 0,0.
		latitude = extras.getDouble("lat");
		longitude = extras.getDouble("lon");

		drawable = this.getResources().getDrawable(R.drawable.marker);
		itemizedoverlay = new CustomOverlays(drawable, mapView, "ap");

		// GeoPoint takes integer microdegrees, so a latitude of 48.8566 becomes 48856600; the int
		// cast drops any digits past the sixth decimal.
		point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		overlayitem = new OverlayItem(point, name, vicinity);

		itemizedoverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedoverlay);

		MapController mc = mapView.getController();
		mc.animateTo(point);
		mc.setZoom(15);

		try {
			mapView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
