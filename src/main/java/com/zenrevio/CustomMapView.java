/*
 * Shows on a map the Google Places results of one type around the app's stored latitude and
 * longitude, centred there at zoom 13. AsyncLoad fetches them through RestaurentList.getPlaces off
 * the main thread, then swaps the marker overlay on the main thread. A load runs once in onCreate
 * and again each time the title text changes. That is how a city picked through change_loc causes
 * a reload. The static textView is what lets the city dialog reach this screen.
 */
package com.zenrevio;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * CustomMapView: the places of one Google Places type ("from") around the city chosen in
 * Local info; change_loc picks another city through LocalInfoGroup's city dialog.
 */
public class CustomMapView extends MapActivity {
	public static TextView textView;
	private MyMapView mapView;
	private List<Overlay> mapOverlays;
	private CustomOverlays itemizedoverlay;
	private Drawable drawable;
	private Button back, change_location;
	private ImageView backi;
	/**
	 * The Places type or types from the "from" extra, passed unchanged to every search. getPlaces
	 * URL-encodes it, so "a|b" asks for several types.
	 */
	private String from;

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurantmap);

		Bundle extras = getIntent().getExtras();
		// getExtras is null when the intent carries no extras, so this screen has to be started
		// with "from" and "title".
		from = extras.getString("from");

		// the title shows the map's name, then the city picked through change_loc
		textView = (TextView) findViewById(R.id.titletext);
		// The title is set before the watcher is attached, so this first setText does not start a
		// second load.
		textView.setText(extras.getString("title"));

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
		change_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					CustomizeDialog customizeDialog = new CustomizeDialog(CustomMapView.this);
					// A new LocalInfoGroup is made only to open its city dialog, aimed at this
					// screen's title view.
					LocalInfoGroup liobj = new LocalInfoGroup();
					liobj.callcustomdialog(customizeDialog, textView,
							getString(R.string.enter_city), "cities");
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
		});

		// LocalInfoGroup sets the new city's lat/lon/cityid, then this text: reload there
		textView.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Localinfo.city is mirrored only when it exists, so the Local info screen shows
				// the same city.
				if (Localinfo.city != null)
					Localinfo.city.setText(s.toString());
				// Each change starts its own load, and whichever load finishes last sets the
				// markers.
				new AsyncLoad().execute();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(false);
		mapOverlays = mapView.getOverlays();
		// One marker drawable is shared by every overlay built on this screen.
		drawable = this.getResources().getDrawable(R.drawable.marker);

		new AsyncLoad().execute();
	}

	private class AsyncLoad extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... params) {
			TabviewApplication appstate = (TabviewApplication) getApplication();
			JSONArray places = null;
			try {
				// Any network or JSON failure leaves places null, which onPostExecute treats as no
				// places.
				places = RestaurentList.getPlaces(appstate.getLatitude(), appstate.getLongitude(), from);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return places;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			TabviewApplication appstate = (TabviewApplication) getApplication();
			// The previous overlay is removed first, so markers from an earlier city do not stay
			// on the map.
			mapOverlays.remove(itemizedoverlay);
			itemizedoverlay = new CustomOverlays(drawable, mapView, "ap");
			try {
				for (int i = 0; result != null && i < result.length(); i++) {
					JSONObject place = result.getJSONObject(i);
					JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
					// GeoPoint takes microdegrees, so a latitude of 12.5 becomes 12500000.
					GeoPoint point = new GeoPoint((int) (location.getDouble("lat") * 1E6),
							(int) (location.getDouble("lng") * 1E6));
					itemizedoverlay.addOverlay(new OverlayItem(point, place.getString("name"),
							place.optString("vicinity")));
				}
				// An empty or missing result adds no overlay, but the map still recentres below.
				if (result != null && result.length() > 0)
					mapOverlays.add(itemizedoverlay);

				MapController mc = mapView.getController();
				// The map centres on the app's stored coordinates, not on the places. parseDouble
				// throws on a null or non-numeric value, and the catch below only prints that.
				mc.animateTo(new GeoPoint((int) (Double.parseDouble(appstate.getLatitude()) * 1E6),
						(int) (Double.parseDouble(appstate.getLongitude()) * 1E6)));
				mc.setZoom(13);
				mapView.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
