/*
 * Shows one saved trip's flight from the launching Intent's string extras and refreshes it from
 * two network sources. On create and on Update, AsyncLoadFlightDetails fetches live status,
 * terminal, gate and estimated times, but only when the device is online, departure is at most 24
 * hours away and five minutes have passed since the last fetch. The new times are shown, written
 * to the trips database by AsyncUpdateDbTime, and handed back to the caller by finishActivity.
 * Each location fix starts two Google Directions requests, one per airport; their results meet in
 * shared fields and setDirectionsLayout, which offers directions to the nearer airport.
 */
package com.zenrevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyTripsNotification extends Activity{
	private SharedPreferences myPrefs;
	/**
	 * Preference key for the epoch-millisecond time of the last flight-details request; written in
	 * AsyncLoadFlightDetails.onPreExecute and read by has5MinutesPassed.
	 */
	private static final String LAST_CALL_KEY = "trips_details_update_lastcall_time";

	private DataBaseHelper  myDbHelper;
	/**
	 * Filled from the first element of the flight-details response by getFlightDetails on a worker
	 * thread, then read on the UI thread in AsyncLoadFlightDetails.onPostExecute; they stay null
	 * until a response parses.
	 */
	private String status, dep_date_api, arr_ftime_api, depTerminal, depGate, estDeptime;
	private LinearLayout layout_update;
	private TextView from, to, from_city, to_city, title, airline, departs_date, term, gate, status_tv, time, dist, ap_code, dep_time, arr_time;
	private ProgressDialog progressDialog;
	/**
	 * Trip row key, parsed from the "_id" string extra; AsyncUpdateDbTime uses it to save the
	 * refreshed times.
	 */
	private int _id;
	/**
	 * Flight-details request address, built in AsyncLoadFlightDetails.onPreExecute and read by
	 * getFlightDetails.
	 */
	private String urlstr;
	private ImageView favicon;
	private LocationManager lm;
	private Location myLoc;
	private LocationListener mlocListener;
	private RelativeLayout layout_direction;
	/**
	 * Directions results per airport: display text for distance and duration, plus the raw
	 * distance value kept as a string that setDirectionsLayout compares numerically.
	 */
	private String orgDistStr, orgDurStr, destDistStr, destDurStr, orgValue, destValue;
	/**
	 * navDestOrg picks which airport Directions navigates to (origin until setDirectionsLayout
	 * decides); each Set flag turns true once its directions task has finished, whether or not it
	 * succeeded, and is never reset.
	 */
	private boolean navDestOrg = true, orgValueSet = false, destValueSet = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myPrefs = this.getSharedPreferences("preference", Context.MODE_PRIVATE);

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The saved language replaces the resource locale before setContentView, so the inflated
		// layout and later getString calls use it.
		conf.locale = new Locale(myPrefs.getString("default_language_code", "en"));		
		res.updateConfiguration(conf, dm);

		setContentView(R.layout.trips_notifiation);
		from = (TextView) findViewById(R.id.from);
		to = (TextView) findViewById(R.id.to);
		from_city = (TextView) findViewById(R.id.from_city);
		to_city = (TextView) findViewById(R.id.to_city);
		title = (TextView) findViewById(R.id.title);
		airline = (TextView) findViewById(R.id.airline);
		departs_date = (TextView) findViewById(R.id.date);
		term = (TextView) findViewById(R.id.term);
		gate = (TextView) findViewById(R.id.gate);
		status_tv = (TextView) findViewById(R.id.status);
		time = (TextView) findViewById(R.id.time);
		dist = (TextView) findViewById(R.id.dist);
		ap_code = (TextView) findViewById(R.id.ap_code);
		dep_time = (TextView) findViewById(R.id.dep_time);
		arr_time = (TextView) findViewById(R.id.arr_time);
		layout_direction = (RelativeLayout) findViewById(R.id.layout_direction);
		favicon = (ImageView) findViewById(R.id.favicon);
		layout_update = (LinearLayout) findViewById(R.id.layout_update);

		// Integer.valueOf throws if the extra is absent or not numeric, so the launcher must pass
		// the id as a decimal string.
		_id = Integer.valueOf(getIntent().getStringExtra("_id"));
		title.setText(getIntent().getStringExtra("title"));
		from.setText(getIntent().getStringExtra("from_ap_code"));
		ap_code.setText(getIntent().getStringExtra("from_ap_code"));
		from_city.setText(getIntent().getStringExtra("from_ap_name"));
		to_city.setText(getIntent().getStringExtra("to_ap_name"));
		to.setText(getIntent().getStringExtra("to_ap_code"));
		airline.setText(getIntent().getStringExtra("s_code") + " " + getIntent().getStringExtra("flight_no"));
		dep_time.setText(getIntent().getStringExtra("dep_time"));
		arr_time.setText(getIntent().getStringExtra("arr_time"));

		Utils.lang = myPrefs.getString("default_language_code", "en");
		departs_date.setText(Utils.notificationDetailsDate(getIntent().getStringExtra("dep_date")));

		lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE); 
		// Short-circuit order matters: has5MinutesPassed runs last, so its brief spinner only
		// appears when the device is online and inside the 24-hour window.
		if(isOnline() && is24HoursLeft() && has5MinutesPassed()){
			new AsyncLoadFlightDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		getLocation();

		// The icon file name is the s_code extra followed by .png.
		new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://www.flightinfo.example/assets/images/favicons/" + getIntent().getStringExtra("s_code") +".png");

	}

	@Override
	protected void onDestroy() {
		// Unregisters the location listener so no location callbacks reach the activity after it
		// is destroyed.
		if(mlocListener != null)
			lm.removeUpdates(mlocListener);
		super.onDestroy();
	}

	private boolean is24HoursLeft() {
		boolean status = false;
		// Starts from now, so fields not overwritten below, such as milliseconds, keep their
		// current values. The result is the departure moment minus 24 hours, moved from the
		// origin's local time to device time. It returns true when now is at or after that moment:
		// within 24 hours before departure or any time later.
		Calendar cal = Calendar.getInstance();
		String[] separated = getIntent().getStringExtra("dep_date").split("/"); // 01/27/2013

		// set MM/dd/yyyy 
		cal.set(Calendar.MONTH, Integer.parseInt(separated[0]) - 1);
		cal.set(Calendar.DATE, Integer.parseInt(separated[1]));
		cal.set(Calendar.YEAR, Integer.parseInt(separated[2]));

		// subtract 24 hours from the departure day
		cal.add(Calendar.HOUR, -24);

		separated = dep_time.getText().toString().split(":"); // 11:50 AM
		// HOUR is 12-hour based, so 12 becomes 0 and the AM_PM set below picks the half; "11:50
		// AM" gives hour 11 and minute 50.
		cal.set(Calendar.HOUR, Integer.parseInt(separated[0]) % 12);

		separated = separated[1].split(" "); // 50 AM
		cal.set(Calendar.MINUTE, Integer.parseInt(separated[0]));
		cal.set(Calendar.SECOND, 0);

		if(separated[1].equalsIgnoreCase("PM"))
			cal.set(Calendar.AM_PM, Calendar.PM);
		else 
			cal.set(Calendar.AM_PM, Calendar.AM);

		Time t = new Time();
		t.setToNow();		
		// The org_gmt_diff hours, which may be fractional, come off in seconds, and the device's
		// own UTC offset is added. Example: a 11:50 PM departure with org_gmt_diff 2 on a device
		// at UTC+0 gives 9:50 PM the previous day as the threshold.
		cal.add(Calendar.SECOND, -(int)(Double.parseDouble(getIntent().getStringExtra("org_gmt_diff")) * 60 *60));
		cal.add(Calendar.SECOND, (int) t.gmtoff);

		Calendar calNow = Calendar.getInstance();
		if(calNow.getTimeInMillis() >= cal.getTimeInMillis())
			status = true;

		return status;
	}

	/**
	 * Button handler that needs myLoc from a location fix; it sends the airport chosen by
	 * setDirectionsLayout together with that airport's stored distance and duration text.
	 */
	public void Directions(View v) {
		Intent intent = new Intent(this, MyTripsDirections.class);
		intent.putExtra("myLoc_lat", myLoc.getLatitude());
		intent.putExtra("myLoc_lon", myLoc.getLongitude());
		if(navDestOrg) {
			intent.putExtra("NavDest_lat", getIntent().getStringExtra("org_lat"));
			intent.putExtra("NavDest_lon", getIntent().getStringExtra("org_lon"));
			intent.putExtra("NavDest_name", getIntent().getStringExtra("from_ap_name"));
			intent.putExtra("NavDest_code", getIntent().getStringExtra("from_ap_code"));
			intent.putExtra("distStr", orgDistStr);
			intent.putExtra("durStr", orgDurStr);
		} else {
			intent.putExtra("NavDest_lat", getIntent().getStringExtra("dest_lat"));
			intent.putExtra("NavDest_lon", getIntent().getStringExtra("dest_lon"));
			intent.putExtra("NavDest_name", getIntent().getStringExtra("to_ap_name"));
			intent.putExtra("NavDest_code", getIntent().getStringExtra("to_ap_code"));
			intent.putExtra("distStr", destDistStr);
			intent.putExtra("durStr", destDurStr);
		}
		startActivity(intent);
	}

	/**
	 * Returns the currently shown departure and arrival times to the launching activity with
	 * result code RESULT_FIRST_USER + 1; the view argument is unused, which lets onBackPressed
	 * pass null.
	 */
	public void finishActivity(View v) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("dep_time", dep_time.getText().toString());
		returnIntent.putExtra("arr_time", arr_time.getText().toString());
		setResult(RESULT_FIRST_USER + 1, returnIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Sets the result before super finishes the activity, so the refreshed times also reach
		// the caller on back.
		finishActivity(null);
		super.onBackPressed();
	}
	/**
	 * Manual refresh uses the same three gates as onCreate and re-registers location updates, so
	 * the next fix recomputes directions.
	 */
	public void Update(View v) {
		if(isOnline() && is24HoursLeft() && has5MinutesPassed())
			new AsyncLoadFlightDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		getLocation();

	}

	private boolean has5MinutesPassed() {
		boolean status = true;
		Calendar today = Calendar.getInstance(new Locale("en", "US")); //Current date
		long timenow = today.getTimeInMillis(); 
		// With no stored time the default 0 makes the gap huge, so the first call passes.
		long update_lastcall_time = timenow - myPrefs.getLong(LAST_CALL_KEY, 0);

		//5 mins in millis
		if(update_lastcall_time < 300000) {
			// Inside the window the fetch is skipped, and a cancelable spinner flashing for 400 ms
			// is the only feedback.
			final Handler handler = new Handler();
			final Dialog dialog = ProgressDialog.show(this, null,null,true,true);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, 400);
			status = false;
		}
		return status;
	}

	public void FlightTrack(View v) {
		// A trip without a departure date can't be tracked, so only a notice is shown.
		if(getIntent().getStringExtra("dep_date") == null) {
			noTracking();
		} else {
			Intent in = new Intent().setClass(this, MyTripsFlightTrack.class);
			in.putExtra("flno",getIntent().getStringExtra("flight_no"));
			in.putExtra("ap_code",getIntent().getStringExtra("from_ap_code"));
			in.putExtra("to_ap_code",getIntent().getStringExtra("to_ap_code"));
			in.putExtra("s_code",getIntent().getStringExtra("s_code"));
			in.putExtra("dep_date",getIntent().getStringExtra("dep_date"));
			in.putExtra("arr_date",getIntent().getStringExtra("arr_date"));
			in.putExtra("from_city",getIntent().getStringExtra("from_ap_name"));
			in.putExtra("to_city",getIntent().getStringExtra("to_ap_name"));
			in.putExtra("org_ap_name",getIntent().getStringExtra("org_ap_name"));
			in.putExtra("dest_ap_name",getIntent().getStringExtra("dest_ap_name"));
			// Coordinates and GMT offsets are forwarded as doubles; parseDouble throws on a
			// missing or non-numeric extra, so these must be present whenever dep_date is.
			in.putExtra("org_lat",Double.parseDouble(getIntent().getStringExtra("org_lat")));
			in.putExtra("org_lon",Double.parseDouble(getIntent().getStringExtra("org_lon")));
			in.putExtra("dest_lat",Double.parseDouble(getIntent().getStringExtra("dest_lat")));
			in.putExtra("dest_lon",Double.parseDouble(getIntent().getStringExtra("dest_lon")));
			in.putExtra("org_gmt_diff", Double.parseDouble(getIntent().getStringExtra("org_gmt_diff")));
			in.putExtra("dest_gmt_diff", Double.parseDouble(getIntent().getStringExtra("dest_gmt_diff")));
			in.putExtra("dep_time",getIntent().getStringExtra("dep_time"));
			in.putExtra("arr_time",getIntent().getStringExtra("arr_time"));
			// Builds "Origin (CODE) to Destination (CODE)" using the localized word for "to".
			in.putExtra("from_to",getIntent().getStringExtra("from_ap_name") + " ("+getIntent().getStringExtra("from_ap_code")+")" + " " + getString(R.string.to) + " " + 
					getIntent().getStringExtra("to_ap_name") + " (" + getIntent().getStringExtra("to_ap_code") + ")");
			in.putExtra("airline", getIntent().getStringExtra("title") + " " + getIntent().getStringExtra("flight_no"));
			in.putExtra("date", getIntent().getStringExtra("date"));
			in.putExtra("rec_no", getIntent().getStringExtra("record_no"));
			startActivity(in);
		}
	}

	private void noTracking() {
		AlertDialog.Builder noNet = new AlertDialog.Builder(this);
		noNet.setTitle("Flight Tracking not available");
		noNet.setIcon(R.drawable.alert_dialog_icon);
		noNet.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

			// Empty on purpose: the dialog closes itself when the button is clicked.
			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		noNet.show();
	}

	private JSONArray getFlightDetails() throws Exception {
		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		// Reads the whole response byte by byte into a growable buffer, then decodes it with the
		// platform default charset.
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int current = 0;
		while((current = bis.read()) != -1){
			baf.append((byte)current);
		}

		final String html = new String(baf.toByteArray());
		// the response is a bare array, so wrap it in an object before parsing
		String jString = "{ \"popup\": {\"menuitem\":";
		jString += html;
		jString += "}}";

		final JSONObject jObject = new JSONObject(jString);
		JSONObject menuObject = jObject.getJSONObject("popup");
		JSONArray menuitemArray = menuObject.getJSONArray("menuitem");

		// Only the first flight record is used; an empty array or a missing key makes
		// getJSONObject or getString throw JSONException, which doInBackground catches.
		status = menuitemArray.getJSONObject(0).getString("status").toString();
		dep_date_api = menuitemArray.getJSONObject(0).getString("estimatedDepLocalDate").toString();
		arr_ftime_api = menuitemArray.getJSONObject(0).getString("estimatedArrLocalTime").toString();
		depTerminal = menuitemArray.getJSONObject(0).getString("departureTerminal").toString();
		depGate = menuitemArray.getJSONObject(0).getString("departureGate").toString();
		estDeptime = menuitemArray.getJSONObject(0).getString("estimatedDepLocalTime").toString();

		return menuitemArray;
	}

	/**
	 * True when an active network is connected or connecting; false when there is no active
	 * network.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	} 

	/*
	 *  get the user location
	 *  if GPS or Network coordinates are not available, ask the user to turn on the network configuration
	 */
	private void getLocation() {
		// Drops any earlier listener, so repeated calls from onCreate and Update keep only one
		// registration.
		if(mlocListener != null)
			lm.removeUpdates(mlocListener);
		mlocListener = new MyTripsNotification.LocationBasedService();
		String provider = null;
		// Network location is preferred and GPS is used only when network location is off; with
		// neither, the user is offered the location settings screen and no updates are requested.
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) { 
			provider = LocationManager.NETWORK_PROVIDER;
		} else { 
			Toast.makeText(this, "GPS not available", Toast.LENGTH_LONG).show();
			if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) { 
				provider = LocationManager.GPS_PROVIDER;
			} else { // no network provider is enabled 
				new AlertDialog.Builder(this).setMessage(R.string.can_t_determine_location)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						Intent viewIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS"); 
						startActivity(viewIntent);
					} 
				}) 
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					} 
				}) 
				.show(); 			
			} 
		}

		// Updates come at most every 1000 ms and only after 100 m of movement; each one reaches
		// onLocationChanged.
		if(provider != null)
			lm.requestLocationUpdates(provider, 1000, 100, mlocListener);
	}

	private class LocationBasedService implements LocationListener { 

		public void onLocationChanged(Location location) {
			// Every fix starts a new pair of directions requests, so moving the device refreshes
			// the nearest-airport choice.
			myLoc = location;
			takeNearestAirport();
		} 

		public void onStatusChanged(String provider, int status, Bundle extras) { } 

		public void onProviderEnabled(String provider) { } 

		public void onProviderDisabled(String provider) { } 
	} 

	private void setDirectionsLayout() {
		// Waits until both tasks have finished and both distances exist; a request that threw
		// leaves its value null and keeps the panel untouched. Ties go to the origin. Example:
		// orgValue "12000" and destValue "450000" selects the origin and shows the panel, since
		// 12000 < 300000.
		if(orgValueSet && destValueSet && orgValue != null && destValue != null) {
			if(Double.parseDouble(orgValue) <= Double.parseDouble(destValue)) {
				time.setText(orgDurStr);
				dist.setText(orgDistStr);
				navDestOrg = true;
				ap_code.setText(getIntent().getStringExtra("from_ap_code"));
				// This code only ever makes the panel visible; it does not hide it again once
				// shown.
				if(Double.parseDouble(orgValue) < 300000) layout_direction.setVisibility(View.VISIBLE);  
			} else {
				time.setText(destDurStr);
				dist.setText(destDistStr);
				navDestOrg = false;
				ap_code.setText(getIntent().getStringExtra("to_ap_code"));
				if(Double.parseDouble(destValue) < 300000) layout_direction.setVisibility(View.VISIBLE);  
			}
		}
	}

	private void takeNearestAirport() {
		// Both requests run in parallel on the thread pool and may finish in either order;
		// setDirectionsLayout acts only once both flags are set.
		new AsyncGetDirectionToOrg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new AsyncGetDirectionToDest().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class AsyncGetDirectionToOrg extends AsyncTask<Void, Void, Void> {
		private String urlstr;

		@Override
		protected void onPreExecute() {
			// The URL is built on the UI thread from the latest fix, so the background request
			// uses that snapshot of myLoc.
			urlstr = "http://maps.googleapis.com/maps/api/directions/json?origin=" + myLoc.getLatitude() + "," + myLoc.getLongitude() + "&destination=" + getIntent().getStringExtra("org_lat") + "," + getIntent().getStringExtra("org_lon") + "&sensor=false";
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				getDirections(urlstr, true);
			} catch (Exception e) {
				e.printStackTrace();
			}    			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Marked finished even when getDirections threw, so setDirectionsLayout can still
			// compare whatever values exist.
			orgValueSet = true;
			setDirectionsLayout();
		}		
	}
	private class AsyncGetDirectionToDest extends AsyncTask<Void, Void, String> {
		private String urlstr;

		@Override
		protected void onPreExecute() {
			urlstr = "http://maps.googleapis.com/maps/api/directions/json?origin=" + myLoc.getLatitude() + "," + myLoc.getLongitude() + "&destination=" + getIntent().getStringExtra("dest_lat") + "," + getIntent().getStringExtra("dest_lon") + "&sensor=false";
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String status = null;
			try {
				// The returned "notNull" or null reaches onPostExecute but is not used there.
				status = getDirections(urlstr, false);
			} catch (Exception e) {
				e.printStackTrace();
			}    			
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			destValueSet = true;
			setDirectionsLayout();
		}
	}
	/**
	 * Parses a Google Directions JSON reply. On status OK it takes distance and duration from the
	 * first leg of the first route, stores them in the org or dest fields chosen by direction2org,
	 * and returns "notNull".
	 */
	private String getDirections(String urlstr, boolean direction2org) throws Exception {
		String status = null;
		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int current = 0;
		while((current = bis.read()) != -1){
			baf.append((byte)current);
		}

		final String html = new String(baf.toByteArray());
		final JSONObject jObject = new JSONObject(html);
		if(jObject.getString("status").equalsIgnoreCase("OK")) {
			JSONArray routeArray = new JSONArray (jObject.getString("routes"));
			JSONObject routeObject = new JSONObject (routeArray.getString(0));

			JSONArray legsArray = new JSONArray(routeObject.getString("legs"));
			JSONObject legsObject = new JSONObject(legsArray.getString(0));

			JSONObject distanceObject = new JSONObject (legsObject.getString("distance"));
			JSONObject durationObject = new JSONObject (legsObject.getString("duration"));
			if(direction2org) {
				orgDistStr = distanceObject.getString("text");
				orgValue = distanceObject.getString("value");
				orgDurStr = durationObject.getString("text");
			} else {
				destDistStr = distanceObject.getString("text");
				destValue = distanceObject.getString("value");
				destDurStr = durationObject.getString("text");
			}
			status = "notNull";
		} else {
			// Any other status stores very large values, so this airport loses the comparison in
			// setDirectionsLayout and stays above the 300000 limit if both fail.
			if(direction2org) {
				orgDistStr = "999999999";
				orgValue = "999999999999999999999999";
				orgDurStr = "99999999999";
			} else {
				destDistStr = "999999999999";
				destValue = "999999999999999999999999999";
				destDurStr = "999999999999";
			}
			status = null;
		}				 
		return status;
	}

	private class AsyncLoadFlightDetails  extends AsyncTask<String, Void, JSONArray> {

		private Date depDate;
		private SharedPreferences.Editor prefsEditor;

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPreExecute() {
			// The spinner is cancelable and otherwise only dismissed in onPostExecute.
			progressDialog = ProgressDialog.show(MyTripsNotification.this, null, null, true, true);

			//Storing the time of this execution. Will be used to block if any other call is made for 5mins
			Calendar calNow = Calendar.getInstance(new Locale("en", "US")); //Current date

			prefsEditor = myPrefs.edit();
			prefsEditor.putLong(LAST_CALL_KEY, calNow.getTimeInMillis());
			// commit writes synchronously, so the throttle time is stored before the request
			// starts; a request that later fails still counts toward the five minutes.
			prefsEditor.commit();

			final SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
			try {
				// dep_date is expected as MM/dd/yyyy; a parse failure is swallowed and depDate
				// stays null.
				depDate = df.parse(getIntent().getStringExtra("dep_date"));
			} catch (Exception e) {

			}    		

			Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(depDate);

			int mon = cal.get(Calendar.MONTH);
			// Calendar months start at 0, so this turns them into 1 to 12 for the request.
			mon = mon + 1;

			urlstr = "http://www.flightinfo.example/rpc/fa/fs.php?flight=" + getIntent().getStringExtra("s_code") + "&flightnumber=" +  getIntent().getStringExtra("flight_no") + "&day=" + cal.get(Calendar.DAY_OF_MONTH) + "&month=" + mon + "&airport=" + getIntent().getStringExtra("from_ap_code") + "&year=" + cal.get(Calendar.YEAR) + "&device=android";
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(String... params) {
			JSONArray array = null;
			try {
				// A failed first attempt is retried once; if both fail the result is null and the
				// shared fields keep what they held before.
				array = getFlightDetails();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					array = getFlightDetails();
				} catch (Exception p) {
					p.printStackTrace();
				}
			}
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			try {

				// An empty terminal, gate or status leaves the layout's existing text. A null
				// field or malformed time throws into the outer catch, which only dismisses the
				// spinner and skips the database update.
				if(!depTerminal.equalsIgnoreCase("")) {
					term.setText(depTerminal);
				}
				if(!depGate.equalsIgnoreCase("")) {
					gate.setText(depGate);
				}
				if(!status.equalsIgnoreCase("")) {
					status_tv.setText(status);
				}
				if(status.equalsIgnoreCase("Landed")) {
					layout_update.setVisibility(View.GONE);
				}
				// Estimated times arrive as 24-hour HH:mm; the splits tolerate spaces around
				// colons and keep only the minutes part. Example: "14:05" becomes 2:05 PM, "00:30"
				// 12:30 AM and "12:10" 12:10 PM; a non-numeric hour falls back to 0 and shows as
				// 12 AM.
				String[] timesplit = estDeptime.trim().split("\\s*\\:\\s*",-1);			
				String[] timesplitMnt = timesplit[1].trim().split("\\s*\\:\\s*",-1);

				int temp = 0;
				try {
					temp = Integer.parseInt(timesplit[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String ampm = "AM";
				if(temp >= 12) {
					ampm = "PM";
					temp = temp - 12;
				}
				if(temp == 0) temp = 12; 
				dep_time.setText(temp + ":" + timesplitMnt[0] + " " + ampm);
				departs_date.setText(Utils.formatfromDbdate(dep_date_api));

				timesplit = arr_ftime_api.trim().split("\\s*\\:\\s*",-1);			
				timesplitMnt = timesplit[1].trim().split("\\s*\\:\\s*",-1);

				temp = 0;
				try {
					temp = Integer.parseInt(timesplit[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}

				ampm = "AM";
				if(temp >= 12) {
					ampm = "PM";
					temp = temp - 12;
				}
				if(temp == 0) temp = 12; 
				arr_time.setText(temp + ":" + timesplitMnt[0] + " " + ampm);
				progressDialog.dismiss();
				// Saves the shown times to this trip's row only after both were formatted, so the
				// database matches the screen.
				new AsyncUpdateDbTime(dep_time.getText().toString(), arr_time.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} catch (Exception e) {
				progressDialog.dismiss();
			}
		}		
	}

	/**
	 * Stores the refreshed 12-hour departure and arrival strings in row _id. The database is
	 * created if needed and opened on the UI thread, updated on a worker thread, then closed back
	 * on the UI thread.
	 */
	private class AsyncUpdateDbTime extends AsyncTask<Void, Void, Void> {

		private String dep_time_loc, arr_time_loc;

		public AsyncUpdateDbTime(String dep_time, String arr_time) {
			dep_time_loc = dep_time;
			arr_time_loc = arr_time;
		}

		@Override
		protected void onPreExecute() {

			myDbHelper = new DataBaseHelper(MyTripsNotification.this);

			// Creates the database only when the database_set preference is absent; a creation
			// failure becomes an Error that ends the app.
			if(!myPrefs.contains("database_set")){
				try{
					myDbHelper.createDataBase();
				}
				catch (IOException ioe) {
					throw new Error("Unable to create database");
				}	     
			}
			try{
				myDbHelper.openDataBase();
			}
			catch(SQLException sqle){
				throw sqle;
			}

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			myDbHelper.updateDbTripsTime(dep_time_loc, arr_time_loc, _id);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			myDbHelper.closeDB();
			super.onPostExecute(result);
		}		

	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * Returns null when the download or decoding fails, and onPostExecute then sets a null
		 * bitmap, leaving the icon empty.
		 */
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				InputStream in = new java.net.URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			favicon.setImageBitmap(result);
		}
	}
}
