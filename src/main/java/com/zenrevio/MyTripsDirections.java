/*
 * Fills the header from intent extras in onCreate, then builds the Directions request URL from the
 * intent's origin and destination. AsyncLoadSteps runs getSteps on a pool thread, which downloads
 * and parses the reply. onPostExecute then hands the step lines to the list. Any failure along the
 * way ends in an empty list rather than an error.
 */
package com.zenrevio;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * The route from where the user is to the nearer airport of a trip, started by MyTripsNotification.Directions.
 * Shows the airport, the distance and time, and the steps of Google's directions between the two points.
 */
public class MyTripsDirections extends ListActivity {

	private String urlstr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trips_directions);

		((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("NavDest_name"));
		((TextView) findViewById(R.id.code)).setText(getIntent().getStringExtra("NavDest_code"));
		((TextView) findViewById(R.id.distance)).setText(getIntent().getStringExtra("distStr"));
		((TextView) findViewById(R.id.duration)).setText(getIntent().getStringExtra("durStr"));

		// The origin comes from double extras, which default to 0 when absent. The destination's
		// strings go in as given.
		urlstr = "http://maps.googleapis.com/maps/api/directions/json?origin=" + getIntent().getDoubleExtra("myLoc_lat", 0) + ","
				+ getIntent().getDoubleExtra("myLoc_lon", 0) + "&destination=" + getIntent().getStringExtra("NavDest_lat") + ","
				+ getIntent().getStringExtra("NavDest_lon") + "&sensor=false";
		// THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing
		// behind them.
		new AsyncLoadSteps().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** The steps of the first route's first leg: instruction without its tags, and distance. */
	private List<String> getSteps() throws Exception {
		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int current = 0;
		// The reply is read byte by byte into a buffer that starts at 100 bytes and grows as
		// needed.
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}

		List<String> steps = new ArrayList<String>();
		JSONObject jObject = new JSONObject(new String(baf.toByteArray()));
		// Any status other than OK gives an empty list rather than an exception.
		if (jObject.getString("status").equalsIgnoreCase("OK")) {
			JSONArray stepsArray = jObject.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0)
					.getJSONArray("steps");
			for (int i = 0; i < stepsArray.length(); i++) {
				JSONObject step = stepsArray.getJSONObject(i);
				// For example, "Turn <b>left</b> onto <b>Main St</b>" has its tags turned into
				// spaces, its whitespace runs collapsed and trimmed, giving "Turn left onto Main
				// St". Then " (0.3 km)" is appended.
				String text = step.getString("html_instructions").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
				steps.add(text + " (" + step.getJSONObject("distance").getString("text") + ")");
			}
		}
		return steps;
	}

	private class AsyncLoadSteps extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			try {
				return getSteps();
			} catch (Exception e) {
				e.printStackTrace();
				// Even on failure an adapter is set, so the screen shows an empty list instead of
				// waiting.
				return new ArrayList<String>();
			}
		}

		@Override
		protected void onPostExecute(List<String> result) {
			setListAdapter(new ArrayAdapter<String>(MyTripsDirections.this, android.R.layout.simple_list_item_1, result));
		}
	}
}
