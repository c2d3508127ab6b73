/*
 * Lists restaurants around the app's stored latitude and longitude, fetched by getPlaces inside
 * AsyncLoad while a progress dialog shows. The returned array goes both into results and into a
 * JSONAdapter. A row click reads results at the same position to open Mapviewcustomized with that
 * place's name, vicinity and coordinates. getPlaces is static and package-visible, so
 * CustomMapView uses the same request for other types.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * RestaurentList: the restaurants around the city chosen in Local info, from Google Places'
 * nearby search; a row opens the place on Mapviewcustomized.
 */
public class RestaurentList extends ListActivity {

	/**
	 * Sent as the key parameter on every Places request.
	 */
	static final String PLACES_KEY = "YOUR_GOOGLE_PLACES_KEY";
	private ProgressDialog progressDialog;
	private JSONArray results;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airporthotels);

		emptyText = (TextView) findViewById(R.id.emptytext);
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// onPostExecute dismisses this dialog whether the load worked or not.
		progressDialog = ProgressDialog.show(RestaurentList.this, null, "Google Places");
		new AsyncLoad().execute();
	}

	/* Google Places nearby search: the places of the given types (a|b) around lat,lon */
	static JSONArray getPlaces(String lat, String lon, String types) throws Exception {
		// radius is in metres, so 30000 searches 30 km around the point. types is URL-encoded, so
		// "food|restaurant" is sent as "food%7Crestaurant".
		String urlstr = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location="
				+ lat + "," + lon + "&radius=30000&types=" + URLEncoder.encode(types, "utf-8")
				+ "&sensor=false&key=" + PLACES_KEY;
		// Any whitespace left in the URL, for example in lat or lon, becomes %20.
		urlstr = urlstr.replaceAll("\\s", "%20");

		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		String html = new String(baf.toByteArray());
		// Only the "results" array is returned, and a reply without it throws JSONException to the
		// caller.
		return new JSONObject(html).getJSONArray("results");
	}

	private class AsyncLoad extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... params) {
			TabviewApplication appstate = (TabviewApplication) getApplication();
			JSONArray places = null;
			try {
				places = getPlaces(appstate.getLatitude(), appstate.getLongitude(), "food|restaurant");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return places;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A failed load leaves result null. getCount then reports 0 rows, so no row can be
			// clicked and results is never read.
			results = result;
			setListAdapter(new JSONAdapter(RestaurentList.this, result));
		}
	}

	private class JSONAdapter extends BaseAdapter implements ListAdapter {

		private final Activity activity;
		private JSONArray jsonarray;

		private JSONAdapter(Activity activity, JSONArray jsonarray) {
			this.activity = activity;
			this.jsonarray = jsonarray;
		}

		@Override
		public int getCount() {
			// Any failure to read the length, a null array included, counts as no rows.
			int i = 0;
			try {
				i = jsonarray.length();
			} catch (Exception e) {
			}
			// ListView calls getCount whenever it lays out, so the empty message follows the row
			// count from here.
			emptyText.setVisibility(i > 0 ? TextView.INVISIBLE : TextView.VISIBLE);
			return i;
		}

		@Override
		public Object getItem(int position) {
			String s = null;
			try {
				// A place without a name gives null instead of an exception.
				s = jsonarray.getJSONObject(position).getString("name");
			} catch (JSONException e) {
			}
			return s;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// Recycled row views are reused, and only their two texts are rewritten.
				view = activity.getLayoutInflater().inflate(R.layout.row_restaurant, parent, false);
			}
			try {
				((TextView) view.findViewById(R.id.names)).setText(jsonarray.getJSONObject(position).getString("name"));
				((TextView) view.findViewById(R.id.vicinity)).setText(jsonarray.getJSONObject(position).optString("vicinity"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		try {
			// position matches the index in results because the adapter shows the array in its own
			// order.
			JSONObject place = results.getJSONObject(position);
			JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
			Intent intent = new Intent(RestaurentList.this, Mapviewcustomized.class);
			intent.putExtra("title", place.getString("name"));
			intent.putExtra("name", place.getString("name"));
			intent.putExtra("vicinity", place.optString("vicinity"));
			// Coordinates are passed as plain double degrees.
			intent.putExtra("lat", location.getDouble("lat"));
			intent.putExtra("lon", location.getDouble("lng"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
