/*
 * Shows a tracked flight on a satellite map with origin and destination markers, a great-circle
 * path between them, and a plane icon placed at the share of the trip that has elapsed. onCreate
 * reads coordinates, GMT offsets and scheduled times from the intent extras, computes the elapsed
 * percentage into the static flPos and 100 path points into gpArray, then adds a LinesOverlay that
 * draws from flPos, gpArray, the static origin coordinates and the static map view. When the
 * device is online and Utils.dateLessthan places the arrival date between yesterday and tomorrow,
 * AsyncLoadFlightDetails fetches live status, fills the status, terminal, gate and arrival labels,
 * and recomputes flPos from the estimated times.
 */
package com.zenrevio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyTripsFlightTrack extends MapActivity {

	/**
	 * Percentage of the flight elapsed, truncated to an int: below 0 before departure, above 100
	 * after arrival. It is static because the static LinesOverlay reads it while drawing.
	 */
	private static int flPos;
	/**
	 * Degrees, static so the static LinesOverlay can read the origin while drawing.
	 */
	private static Double org_lat, org_long, dest_lat, dest_long;
	/**
	 * Hours offset from GMT, turned into milliseconds by multiplying by 3600000.
	 */
	private double orgGmtDif, destGmtDif;
	private static MapView mv;
	private Button back;
	private List<Overlay> mapOverlays;
	private Drawable drawable;
	private CustomOverlays itemizedoverlay;
	private OverlayItem overlayitem;
	private ImageView backi;
	private String dep_date, dep_ftime, arr_ftime, arr_date;
	/**
	 * Holds 100 points, the first 1% along the route and the last at the destination; the origin
	 * itself is not included.
	 */
	private List<GeoPoint> gpArray;
	private TextView dep_time_tv, status_tv, arr_time_tv, airline, date,
			from_to, titletext, arrives, gate, term;
	/**
	 * Current time shifted by the device's GMT offset so it can be compared with GMT-adjusted
	 * departure and arrival times.
	 */
	private Calendar c;
	/**
	 * urlstr is built in onPreExecute and read by getFlightDetails on the background thread.
	 */
	private String urlstr, jString = "";

	/**
	 * Written by getFlightDetails on the background thread and read in onPostExecute.
	 */
	private String dep_date_api, arr_date_api, dep_ftime_api, arr_ftime_api,
			status, arrGate, arrTerminal, estArrtime;

	protected boolean isRouteDisplayed() {

		return false;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.trips_flighttrack);

		back = (Button) findViewById(R.id.back);
		mv = (MapView) findViewById(R.id.mapview);
		titletext = (TextView) findViewById(R.id.titletext);
		from_to = (TextView) findViewById(R.id.from_to);
		airline = (TextView) findViewById(R.id.airline);

		date = (TextView) findViewById(R.id.clock);

		dep_time_tv = (TextView) findViewById(R.id.dep_time);
		arr_time_tv = (TextView) findViewById(R.id.arr_time);
		status_tv = (TextView) findViewById(R.id.status);
		arrives = (TextView) findViewById(R.id.arrives);
		term = (TextView) findViewById(R.id.term);
		gate = (TextView) findViewById(R.id.gate);
		backi = (ImageView) findViewById(R.id.backi);

		// Bundle.getDouble yields 0.0 for an absent key, which would place that airport at 0,0.
		org_lat = getIntent().getExtras().getDouble("org_lat");
		org_long = getIntent().getExtras().getDouble("org_lon");
		dest_lat = getIntent().getExtras().getDouble("dest_lat");
		dest_long = getIntent().getExtras().getDouble("dest_lon");
		orgGmtDif = getIntent().getExtras().getDouble("org_gmt_diff");
		destGmtDif = getIntent().getExtras().getDouble("dest_gmt_diff");

		dep_date = getIntent().getStringExtra("dep_date");
		arr_date = getIntent().getStringExtra("arr_date");
		dep_ftime = getIntent().getStringExtra("dep_time");
		arr_ftime = getIntent().getStringExtra("arr_time");

		from_to.setText(getIntent().getStringExtra("from_to"));
		titletext.setText(getIntent().getStringExtra("airline"));
		airline.setText(getIntent().getStringExtra("airline"));
		date.setText(getIntent().getStringExtra("date"));
		dep_time_tv.setText(getIntent().getStringExtra("dep_time"));
		arr_time_tv.setText(getIntent().getStringExtra("arr_time"));

		if (getIntent().getStringExtra("rec_no").length() > 1) {
			airline.setText(getIntent().getStringExtra("rec_no"));
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyTripsFlightTrack.this.finish();

			}
		});

		backi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyTripsFlightTrack.this.finish();

			}
		});

		mv.setBuiltInZoomControls(true);
		mv.displayZoomControls(true);
		mv.setSatellite(true);
		mapOverlays = mv.getOverlays();
		drawable = this.getResources().getDrawable(R.drawable.marker);
		itemizedoverlay = new CustomOverlays(drawable, mv, "mytrips");
		// GeoPoint takes microdegrees, so 40.64 becomes 40640000. The title reads "city (code)"
		// and the snippet "airport name,offset".
		overlayitem = new OverlayItem(new GeoPoint((int) (org_lat * 1E6),
				(int) (org_long * 1E6)), getIntent().getStringExtra("from_city") + " ("+
						getIntent().getStringExtra("ap_code") +")", getIntent()
						.getStringExtra("org_ap_name")
						+ "," + orgGmtDif);
		itemizedoverlay.addOverlay(overlayitem);

		overlayitem = new OverlayItem(new GeoPoint((int) (dest_lat * 1E6),
				(int) (dest_long * 1E6)), getIntent().getStringExtra("to_city") + " ("+getIntent()
				.getStringExtra("to_ap_code")+")", getIntent().getStringExtra("dest_ap_name")
				+ "," + destGmtDif);
		itemizedoverlay.addOverlay(overlayitem);

		mapOverlays.add(itemizedoverlay);
		itemizedoverlay.addAirportInfoOverlay();
		// Centers on the plain average of the two coordinates, not the great-circle midpoint.
		mv.getController().animateTo(
				new GeoPoint(
						(int) ((org_lat * 1E6 + dest_lat * 1E6) / 2),
						(int) ((org_long * 1E6 + dest_long * 1E6) / 2)));
		mv.getController().zoomToSpan(itemizedoverlay.getLatSpanE6(),
				itemizedoverlay.getLonSpanE6());

		// Both calls must run before the LinesOverlay is built: flPos must be set, and gpArray
		// must already reference the computed list passed to its constructor.
		AddFlightToPath();

		computeFlightPath();

		mv.getOverlays().add(
				new LinesOverlay(gpArray, BitmapFactory.decodeResource(
						this.getResources(), R.drawable.icon_flight)));

		// One day is 86,400,000 ms, which still fits in an int.
		Date yDate = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
		Date nDate = new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
		String ystrDay = new SimpleDateFormat("MM/dd/yyyy").format(yDate);
		String tmoro = new SimpleDateFormat("MM/dd/yyyy").format(nDate);

		try {
			if (isOnline()
					&& (Utils.dateLessthan(arr_date, tmoro)
							&& Utils.dateLessthan(ystrDay, arr_date))) {
				new AsyncLoadFlightDetails().execute();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Interpolates along the great circle: d is the central angle from the haversine formula, and
	 * each point blends the two endpoints as 3D unit vectors with weights A and B before
	 * converting back to latitude and longitude.
	 */
	private void computeFlightPath() {
		double lat1 = org_lat * (Math.PI / 180.0);
		double lon1 = org_long * (Math.PI / 180.0);

		double lat2 = dest_lat * (Math.PI / 180.0);
		double lon2 = dest_long * (Math.PI / 180.0);

		gpArray = new ArrayList<GeoPoint>();
		// calculate the pathway
		double d = 2 * Math.asin(Math.sqrt(Math.pow(
				Math.sin((lat1 - lat2) / 2.0), 2)
				+ Math.cos(lat1)
				* Math.cos(lat2)
				* Math.pow(Math.sin((lon1 - lon2) / 2.0), 2)));
		int numsegs = 100;
		double f = 0.0;
		// f grows by 0.01 per step, so point i lies i% along the route; at f = 0.5, A equals B and
		// the point is the midpoint.
		for (int i = 1; i <= numsegs; i++) {
			f += 1.0 / (float) numsegs;

			double A = Math.sin((1 - f) * d) / Math.sin(d);
			double B = Math.sin(f * d) / Math.sin(d);

			double x = A * Math.cos(lat1) * Math.cos(lon1) + B
					* Math.cos(lat2) * Math.cos(lon2);
			double y = A * Math.cos(lat1) * Math.sin(lon1) + B
					* Math.cos(lat2) * Math.sin(lon2);
			double z = A * Math.sin(lat1) + B * Math.sin(lat2);

			double latr = Math
					.atan2(z, Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)));
			double lonr = Math.atan2(y, x);
			double lat = (180.0 / Math.PI) * latr;
			double lon = (180.0 / Math.PI) * lonr;
			gpArray.add(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
		}

	}

	/**
	 * Worked example: departure 10:00 AM at GMT-5 is 15:00 GMT and arrival 1:00 PM at GMT-8 is
	 * 21:00 GMT, so flight_dur is 6 hours; at 18:00 GMT cur_pos is 3 hours and flPos becomes 50. A
	 * ParseException leaves flPos at its previous value.
	 */
	private void AddFlightToPath() {
		Time time = new Time();
		time.setToNow();
		c = Calendar.getInstance(new Locale("en", "US"));
		// gmtoff is seconds east of UTC. Subtracting it cancels the device zone that df.parse
		// applies to the parsed dates, so every instant compares as GMT.
		c.add(Calendar.SECOND, -(int) time.gmtoff);
		// Scheduled times use a 12-hour clock with an AM/PM marker.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm aaa");
		try {
			Date arrDate = df.parse(arr_date + " " + arr_ftime);
			Date depDate = df.parse(dep_date + " " + dep_ftime);

			// Subtracting current time from dep time and multiply it with 100
			// get percent and divide with total flight time

			long flight_dur = arrDate.getTime() - (long) (destGmtDif * 3600000)
					- (depDate.getTime() - (long) (orgGmtDif * 3600000));
			Date curDate = c.getTime();
			long cur_pos = curDate.getTime()
					- (depDate.getTime() - (long) (orgGmtDif * 3600000));

			double temp = ((double) cur_pos / flight_dur) * 100;
			// The cast truncates toward zero, so 49.9 becomes 49 and -0.5 becomes 0.
			flPos = (int) (temp);
		} catch (ParseException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Reads the whole response body byte by byte, decodes it with the platform charset, and parses
	 * the JSON. Only the first array element is read. A missing key throws JSONException to the
	 * caller, leaving later fields unassigned.
	 */
	private JSONArray getFlightDetails() throws Exception {

		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		/* Convert the Bytes read to a String. */
		String html = new String(baf.toByteArray());

		// Wraps the body so a top-level array parses as an object: "[{...}]" becomes
		// {"popup":{"menuitem":[{...}]}}.
		jString = "{ \"popup\": {\"menuitem\":";
		jString = jString + html;
		jString = jString + "}}";
		JSONObject jObject = new JSONObject(jString);
		JSONObject jObj = jObject.getJSONObject("popup");
		JSONArray menuitemArray = jObj.getJSONArray("menuitem");

		status = menuitemArray.getJSONObject(0).getString("status")
				.toString();

		dep_date_api = menuitemArray.getJSONObject(0)
				.getString("estimatedDepLocalDate").toString();

		dep_ftime_api = menuitemArray.getJSONObject(0)
				.getString("estimatedDepLocalTime").toString();

		arr_date_api = menuitemArray.getJSONObject(0)
				.getString("estimatedArrLocalDate").toString();
		arr_ftime_api = menuitemArray.getJSONObject(0)
				.getString("estimatedArrLocalTime").toString();

		arrTerminal = menuitemArray.getJSONObject(0)
				.getString("arrivalTerminal").toString();
		arrGate = menuitemArray.getJSONObject(0).getString("arrivalGate")
				.toString();
		
		// Same value as arr_ftime_api, kept separately for the arrival label.
		estArrtime = menuitemArray.getJSONObject(0)
		.getString("estimatedArrLocalTime").toString();

		return menuitemArray;

	}

	/**
	 * Builds the request URL on the UI thread, fetches in the background, and updates the labels
	 * and flPos once the task finishes.
	 */
	private class AsyncLoadFlightDetails extends
			AsyncTask<String, Void, JSONArray> {

		private Date depDate;

		@Override
		protected void onPreExecute() {

			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
			try {
				depDate = df.parse(dep_date);

			} catch (Exception e) {

			}
			Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(depDate);
			// Calendar.MONTH is zero-based, so January's 0 is sent as 1.
			int mon = cal.get(Calendar.MONTH);
			mon = mon + 1;

			urlstr = "http://www.flightstatus.example/rpc/fa/fs.php?flight="
					+ getIntent().getStringExtra("s_code") + "&flightnumber="
					+ getIntent().getStringExtra("flno") + "&day="
					+ cal.get(Calendar.DAY_OF_MONTH) + "&month=" + mon
					+ "&airport=" + getIntent().getStringExtra("ap_code")
					+ "&year=" + cal.get(Calendar.YEAR) + "&device=android";

			super.onPreExecute();

		}

		@Override
		protected JSONArray doInBackground(String... params) {
			JSONArray array;
			// One retry on any failure; after a second failure the result is null, though fields
			// assigned before the failure keep their values.
			try {
				array = getFlightDetails();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					array = getFlightDetails();
				} catch (Exception f) {
					array = null;
					f.printStackTrace();
				}

			}

			return array;

		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			try {
				// "14:35:00" splits into 14, 35 and 00, and the label shows "14:35". A null or
				// short value throws, which is swallowed and leaves the label unchanged.
				String[] timesplit = estArrtime.trim().split("\\s*\\:\\s*", -1);
				String[] timesplitMnt = timesplit[1].trim().split(
						"\\s*\\:\\s*", -1);
				
				arrives.setText(getString(R.string.arrives)+timesplit[0] + ":"
						+ timesplitMnt[0]);
			} catch (Exception e) {
			}
			
			// status stays null when no fetch reached the status key, so the labels keep their
			// layout text.
			if(status!=null){
			status_tv.setText(getString(R.string.status) + status);
			term.setText(getString(R.string.terminal) + arrTerminal);
			gate.setText(getString(R.string.gate) + arrGate);
			}

			// These fallbacks use the scheduled strings, which are in the MM/dd/yyyy hh:mm aaa
			// format. The pattern in AddApiFlightToPath then fails to parse them, and flPos keeps
			// the value from AddFlightToPath.
			if (arr_date_api == null || arr_date_api.equalsIgnoreCase(""))
				arr_date_api = arr_date;
			if (arr_ftime_api == null
					|| arr_ftime_api.equalsIgnoreCase(""))
				arr_ftime_api = arr_ftime;
			if (dep_date_api == null || dep_date_api.equalsIgnoreCase(""))
				dep_date_api = dep_date;
			if (dep_ftime_api == null
					|| dep_ftime_api.equalsIgnoreCase(""))
				dep_ftime_api = dep_ftime;

			AddApiFlightToPath();

		}

	}

	private boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// Connecting networks count as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

			return true;
		}

		return false;
	}

	/**
	 * Draws the route and the rotated plane icon, reading the outer class's static mv, origin
	 * coordinates and flPos instead of the mapView it is given.
	 */
	private static class LinesOverlay extends Overlay {
		private List<GeoPoint> gpList;
		private Bitmap rotate_bm;
		private Bitmap fl_marker;

		public LinesOverlay(List<GeoPoint> gpArray, Bitmap bitmap) {
			gpList = gpArray;
			fl_marker = bitmap;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {

			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5);

			Point orgloc = new Point();
			mv.getProjection().toPixels(
					new GeoPoint((int) (org_lat * 1E6),
							(int) (org_long * 1E6)), orgloc);

			Point loc = new Point();
			mv.getProjection().toPixels(gpList.get(0), loc);
			// Draws origin to point 0, then each consecutive pair; after the loop orgloc and loc
			// hold points 98 and 99, and the final line draws that last segment. The list must
			// hold at least 100 points.
			for (int i = 1; i < 100; i++) {
				canvas.drawLine(orgloc.x, orgloc.y, loc.x, loc.y, paint);
				orgloc = mv.getProjection().toPixels(gpList.get(i - 1), orgloc);
				loc = mv.getProjection().toPixels(gpList.get(i), loc);
			}

			canvas.drawLine(orgloc.x, orgloc.y, loc.x, loc.y, paint);

			// For 1 to 99 the icon sits on point flPos-1, which is flPos percent along, so 50 uses
			// gpList[49]. Values of exactly 0 or 100 draw no icon.
			if (flPos < 100 && flPos > 0) {
				Point orgloc1 = new Point();

				Point loc1 = new Point();

				mv.getProjection().toPixels(gpList.get(flPos - 1), orgloc1);
				mv.getProjection().toPixels(gpList.get(flPos), loc1);

				Matrix matrix = new Matrix();

				// Screen y grows downward, so a positive atan2 angle is a clockwise turn, matching
				// postRotate.
				float angle = (float) Math.toDegrees(Math.atan2(
						loc1.y - orgloc1.y, loc1.x - orgloc1.x));
				matrix.postRotate(angle);

				rotate_bm = Bitmap.createBitmap(fl_marker, 0, 0,
						fl_marker.getWidth(), fl_marker.getHeight(), matrix,
						true);
				canvas.drawBitmap(rotate_bm, orgloc1.x - rotate_bm.getWidth()
						/ 2, orgloc1.y - rotate_bm.getHeight() / 2, null);
			}
			// After arrival the icon sits on the last point, facing along the last segment.
			if (flPos > 100) {
				Matrix matrix = new Matrix();
				float angle = (float) Math.toDegrees(Math.atan2(loc.y - orgloc.y, loc.x
						- orgloc.x));

				matrix.postRotate(angle);
				rotate_bm = Bitmap.createBitmap(fl_marker, 0, 0,
						fl_marker.getWidth(), fl_marker.getHeight(), matrix,
						true);
				canvas.drawBitmap(rotate_bm, loc.x - rotate_bm.getWidth() / 2,
						loc.y - rotate_bm.getHeight() / 2, null);
			}
			// Before departure the icon sits on the origin, facing the first path point.
			if (flPos < 0) {

				Point orgloc1 = new Point();
				mv.getProjection().toPixels(
						new GeoPoint((int) (org_lat * 1E6),
								(int) (org_long * 1E6)), orgloc1);

				Point loc1 = new Point();
				mv.getProjection().toPixels(gpList.get(0), loc1);

				Matrix matrix = new Matrix();
				float angle = (float) Math.toDegrees(Math.atan2(loc1.y
						- orgloc1.y, loc1.x - orgloc1.x));
				matrix.postRotate(angle);
				rotate_bm = Bitmap.createBitmap(fl_marker, 0, 0,
						fl_marker.getWidth(), fl_marker.getHeight(), matrix,
						true);
				canvas.drawBitmap(rotate_bm, orgloc1.x - rotate_bm.getWidth()
						/ 2, orgloc1.y - rotate_bm.getHeight() / 2, null);
			}

			return super.draw(canvas, mapView, shadow, when);
		}

	}

	/**
	 * Repeats AddFlightToPath's GMT arithmetic, but parses the estimated times in the 24-hour
	 * yyyy-MM-dd HH:mm:ss format.
	 */
	private void AddApiFlightToPath() {
		Time time = new Time();
		time.setToNow();
		c = Calendar.getInstance(new Locale("en", "US"));
		c.add(Calendar.SECOND, -(int) time.gmtoff);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date arrDate = df.parse(arr_date_api + " " + arr_ftime_api);
			Date depDate = df.parse(dep_date_api + " " + dep_ftime_api);

			// Subtracting current time from dep time and multiply it with 100
			// get percent and divide with total flight time

			long flight_dur = arrDate.getTime() - (long) (destGmtDif * 3600000)
					- (depDate.getTime() - (long) (orgGmtDif * 3600000));
			Date curDate = c.getTime();
			long cur_pos = curDate.getTime()
					- (depDate.getTime() - (long) (orgGmtDif * 3600000));

			double temp = ((double) cur_pos / flight_dur) * 100;
			flPos = (int) (temp);
		} catch (ParseException e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports the activity start and stop to Google Analytics.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
