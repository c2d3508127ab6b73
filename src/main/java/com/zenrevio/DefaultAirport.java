/*
 * Lets the user pick a default airport. The done button stores a fixed code and closes, while
 * tapping the airport row opens a CustomizeDialog whose list is filled either by a text search or
 * by the device location. Both paths start an AsyncTask that calls getairports, which fetches a
 * JSON array, fills one String array per field in parallel and returns display rows. postdownload
 * then shows those rows and, on a tap, copies every field at the tapped index into
 * SharedPreferences. A shared counter, taskSeq, lets only the most recently started task update
 * the list, and the static da and customizeDialog fields let inner classes reach the activity and
 * the open dialog.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultAirport extends Activity{
	private JSONObject jObject;
	private String key, jString = "";
	private ProgressDialog progressDialog;
	private TextView airports, airlines, cities;
	private Button done;
	/**
	 * Display rows from the most recent getairports call; postdownload compares against this
	 * reference to tell whether the shown rows still line up with the parallel field arrays.
	 */
	private String list[]; 
	/**
	 * Set in onCreate and used by the inner classes and listeners as the Context for dialogs,
	 * toasts, adapters and system services.
	 */
	public static DefaultAirport da;
	private LocationManager lm;
	private static SharedPreferences myPrefs;
	/**
	 * One array per response field, all reallocated together by getairports with the same length
	 * as list, so index i across them describes the same airport.
	 */
	private String[] countrcodes,citiesarr,statearr,countryarr,gmtdiff,countrycode_array, latitude_array, longitude_array, airport_phonenumber, airport_email, airport_wifi, mobile_arrival_url, desktop_arrival_url, mobile_departure_url, desktop_departure_url, mobile_url_array, s_url_array, terminal_map_array, foodshops_array, terminal_map_dtop_array, foodshops_dtop_array, flight_cityidarr, fb_url_array, twitter_url_array, googleplus_url_array, wiki_url_array, grndTranspo_array, rentalCarUrl_array, parking_array, directions_array, grndTranspo_dtop_array, rentalCarUrl_dtop_array, parking_dtop_array, directions_dtop_array;
	public static TextView airport;
	private RelativeLayout layoutairport;
	private static String lang_code;
	/**
	 * Rows currently given to the list adapter; updateAdapter empties it, and a finished task
	 * replaces it only with a non-null result.
	 */
	private String []mString;
	/**
	 * Incremented on the main thread for every task started, so a task whose seq no longer matches
	 * has been superseded. Volatile because doInBackground reads it on a worker thread.
	 */
	private volatile int taskSeq;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.defaultairport);
		airports = (TextView)findViewById(R.id.side_ap);
		airlines = (TextView)findViewById(R.id.side_airline);
		cities = (TextView)findViewById(R.id.side_city);
		airports.setText(getString(R.string.airport)+": "+2490);
		cities.setText(getString(R.string.city)+": "+39812);
		airlines.setText(getString(R.string.airlines)+": "+552);
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		// Language code sent as the ml parameter in both lookup URLs, defaulting to en when none
		// is stored.
		lang_code = myPrefs.getString("default_language_code", "en").toLowerCase();
		da = this;
		lm = (LocationManager) da.getSystemService(LOCATION_SERVICE);
		done = (Button)findViewById(R.id.done);
		layoutairport = (RelativeLayout)findViewById(R.id.layoutairport);
		airport = (TextView)findViewById(R.id.airport);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done stores LAX as default_ap whatever was picked in the dialog, then returns
				// RESULT_OK to the caller.
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("default_ap", "LAX");
				prefsEditor.commit();
				setResult(RESULT_OK);
				finish();
			}
		});
		
		layoutairport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomizeDialog c;
				try {
					// A new CustomizeDialog is built per tap; callcustomdialog keeps it so a later
					// row tap can dismiss it.
					c = new CustomizeDialog(DefaultAirport.this);
					callcustomdialog(c, airport, getString(R.string.enter_airport), "airports");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	static CustomizeDialog customizeDialog;
	void callcustomdialog(CustomizeDialog c, TextView temptxt, String title, String type) {
		// Kept in a static field so the item click handler set up in postdownload can dismiss
		// whichever dialog is open.
		customizeDialog=c;
		customizeDialog.showdialog(temptxt, title, type);
		customizeDialog.show();
	}
	
	public void updateAdapter(CharSequence chars, ArrayAdapter<String> adagps,ListView aCT, TextView temptxt, String type) {
		// The current text is kept in key, which parse later URL-encodes in place. Fewer than
		// three characters starts no task, so for LA nothing is fetched and the list keeps its old
		// rows, while LAX starts a search task with the next sequence number, which makes any
		// earlier task's result be ignored.
		key = chars.toString();
		int keylength = key.length();
		try {
			mString = new String[] {};
			if (keylength>=3) {
				String asd = "asd";
				DownloadSearchTask task = new DownloadSearchTask();
				task.aCtemp = aCT;
				task.texttemp = temptxt;
				task.type = type;
				task.seq = ++taskSeq;
				task.execute(new String[] { asd });	
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String[] parsegps(Location loc) throws Exception {
		// Builds a geo lookup from the fix's latitude and longitude plus the language and device,
		// then delegates to getairports, which also sets list.
		String urlstr = "https://api.flightinfo.example/rpc/getairportfromcodes.php?";
		urlstr += "type=geo&lat="+loc.getLatitude();
		urlstr += "&long="+loc.getLongitude();
		urlstr += "&ml=" + lang_code;
		urlstr += "&device=" + "android";
		urlstr=urlstr.replaceAll("\\s","%20");
		list = getairports(urlstr);
		return list;
	}	
	
	public class LocationBasedService implements LocationListener {
		ListView aCT;
		TextView temptxt;
		String type;
		public LocationBasedService(ListView aACt, TextView tt, String type) {
			// Creating the listener shows a cancelable progress dialog at once; cancelling it
			// unregisters this listener from da.lm so no fix arrives afterward.
			aCT=aACt;
			temptxt=tt;
			this.type = type;
			progressDialog = ProgressDialog.show(da, "Current location", "Fetching current location", true, true,
				new DialogInterface.OnCancelListener() {
					@Override
						public void onCancel(DialogInterface dialog) {
					da.lm.removeUpdates(LocationBasedService.this);
					}
				});
		}

		@Override
		public void onLocationChanged(Location loc) {
			// Each fix starts a download with a fresh sequence number. The listener stays
			// registered, so later fixes start further tasks, and only the newest one's result is
			// shown.
			DownloadGpsTask task = new DownloadGpsTask();
			task.aCtemp = aCT;
			task.texttemp = temptxt;
			task.type = type;
			task.myLocation = loc;
			task.seq = ++taskSeq;
			task.execute(new String[] { "asd" });
			progressDialog.cancel();
		}

		@Override
		public void onProviderDisabled(String provider) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}
	
	public void gpsupdateAdapter(ArrayAdapter<String> adaptergps, ListView aCT, TextView temptxt, String type){
		LocationManager locm;
		LocationListener mlocListener;
		mlocListener = new LocationBasedService(aCT, temptxt, type);
		String provider = null;
		// Network location is preferred over GPS. With neither enabled, a toast is shown, the
		// progress dialog opened by the listener constructor is closed and no updates are
		// requested.
		locm = da.lm;
		if (locm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (locm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else {
			Toast.makeText(da, "Provider Not available", Toast.LENGTH_SHORT).show();
			progressDialog.cancel();
		}
		// Updates come at most every 1000 ms and after 100 m of movement, and are delivered to the
		// LocationBasedService built above.
		if (provider != null)
		locm.requestLocationUpdates(provider, 1000, 100, mlocListener);
	}
	
	private class DownloadGpsTask extends AsyncTask<String, Void, String[]> { 
		Location myLocation;
		ListView aCtemp;
		TextView texttemp;
		String type;
		int seq;
		@Override
		protected void onPreExecute() {
			// Shows the dialog's title spinner, which postdownload hides. A superseded task
			// returns before postdownload, leaving the newer task to hide it.
			CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE);
		}
        @Override
		protected void onPostExecute(String[] result) {
        	// Results of superseded tasks are dropped. A null result keeps the previous mString,
        	// so after a failed lookup the list shows whatever mString already held.
        	if (seq != taskSeq) return;
        	if (result != null) mString = result;
        	postdownload(aCtemp,texttemp);
		}
		@Override
		protected String[] doInBackground(String... params) {
			// Checked again on the worker so that a task overtaken before it ran skips the network
			// request.
			if (seq != taskSeq) return null;
			try {
				return parsegps(myLocation);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	private class DownloadSearchTask extends AsyncTask<String, Void, String[]> { 
		ListView aCtemp;
		TextView texttemp;
		String type;
		int seq;
		@Override
		protected void onPreExecute() {
			CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE);
		}
        @Override
		protected void onPostExecute(String[] result) {
        	if (seq != taskSeq) return;
        	if (result != null) mString = result;
        	postdownload(aCtemp,texttemp);
		}
		@Override
		protected String[] doInBackground(String... params) {
			// Same superseded check as the location task; parse reads key, which the latest
			// updateAdapter call set.
			if (seq != taskSeq) return null;
			try {
				return parse();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	
	private void postdownload(final ListView aCtemp, final TextView texttemp){
		// shown captures the rows this adapter displays, so the click handler can check that they
		// are still the array getairports last filled.
		final String[] shown = mString;
		ArrayAdapter<String> adapter = null;
		adapter = new ArrayAdapter<String>(da, R.layout.list_item, mString); 
		adapter.setNotifyOnChange(true);
		aCtemp.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		CustomizeDialog.titleProgressBar.setVisibility(View.GONE);
		// The footer reports the row count; for 12 rows it shows the found string, 12, then the
		// results string.
		CustomizeDialog.footer_auto.setText(""+da.getString(R.string.found)+mString.length+da.getString(R.string.results));	
		aCtemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// If a later download has replaced list, or this result was null and mString is
				// not list, shown differs and the tap is ignored, because the parallel arrays
				// would not match these rows. For an ArrayAdapter the id equals the position, so
				// it indexes every parallel array.
				if (shown != list) return;
				customizeDialog.dismiss();
				// Every field of the tapped airport is written under its own key and committed in
				// one edit; a row whose parse failed part-way holds nulls in its later arrays.
				SharedPreferences.Editor prefsEditor = myPrefs.edit();		
				prefsEditor.putString("airport_name_more", shown[(int) id].toString());
				prefsEditor.putString("airport_code_more", countrcodes[(int) id]);
				prefsEditor.putString("airport_cityid_more", flight_cityidarr[(int) id]);
				prefsEditor.putString("airport_gmtdiff_more", gmtdiff[(int) id]);
				prefsEditor.putString("airport_countrycode", countrycode_array[(int) id]);
				prefsEditor.putString("airport_phoneno", airport_phonenumber[(int) id]);
				prefsEditor.putString("airport_latitude", latitude_array[(int) id]);
				prefsEditor.putString("airport_longitude", longitude_array[(int) id]);
				prefsEditor.putString("airport_email", airport_email[(int) id]);
				prefsEditor.putString("airport_wifi", airport_wifi[(int) id]);
				prefsEditor.putString("airport_arrival_url", mobile_arrival_url[(int) id]);
				prefsEditor.putString("airport_departure_url", mobile_departure_url[(int) id]);
				prefsEditor.putString("airport_mobile_url", mobile_url_array[(int) id]);
				prefsEditor.putString("airport_arrival_url_dtop", desktop_arrival_url[(int) id]);
				prefsEditor.putString("airport_departure_url_dtop", desktop_departure_url[(int) id]);
				prefsEditor.putString("airport_dtop_url", s_url_array[(int) id]);
				prefsEditor.putString("airport_cityname", citiesarr[(int) id]);
				prefsEditor.putString("airport_countryname", countryarr[(int) id]);
				prefsEditor.putString("airport_statename", statearr[(int) id]);
				prefsEditor.putString("airport_terminal_map", terminal_map_array[(int) id]);
				prefsEditor.putString("airport_foodshops", foodshops_array[(int) id]);
				prefsEditor.putString("airport_terminal_map_dtop", terminal_map_dtop_array[(int) id]);
				prefsEditor.putString("airport_foodshops_dtop", foodshops_dtop_array[(int) id]);
				prefsEditor.putString("fb_url_ap", fb_url_array[(int) id]);
				prefsEditor.putString("twitter_url_ap", twitter_url_array[(int) id]);
				prefsEditor.putString("googleplus_url_ap", googleplus_url_array[(int) id]);
				prefsEditor.putString("wiki_url_ap", wiki_url_array[(int) id]);
				prefsEditor.putString("grndTranspo_url_ap", grndTranspo_array[(int) id]);
				prefsEditor.putString("grndTranspo_dtop_url_ap", grndTranspo_dtop_array[(int) id]);
				prefsEditor.putString("rentalCarUrl_ap", rentalCarUrl_array[(int) id]);
				prefsEditor.putString("rentalCarUrl_dtop_ap", rentalCarUrl_dtop_array[(int) id]);
				prefsEditor.putString("parking_ap", parking_array[(int) id]);
				prefsEditor.putString("parking_dtop_ap", parking_dtop_array[(int) id]);
				prefsEditor.putString("directions_ap", directions_array[(int) id]);
				prefsEditor.putString("directions_dtop_ap", directions_dtop_array[(int) id]);
				prefsEditor.commit();
				// The static airport TextView shows the chosen row's text.
				airport.setText(shown[(int) id].toString());
			}
		});
		aCtemp.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Any scroll state change hides the soft keyboard opened for the dialog's search
				// field.
				final InputMethodManager imm = (InputMethodManager) da.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(CustomizeDialog.textViewfrom.getWindowToken(), 0);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * Empty override: the back key does nothing, so in this class only the done button calls
	 * finish.
	 */
	@Override
	public void onBackPressed() {
	}
	
	private String[] parse() throws Exception {
		String urlstr = "https://api.flightinfo.example/rpc/getairportfromcodes.php?";
		urlstr += "key=";
		// The encoded value is written back into key. URLEncoder turns spaces into +, so new york
		// is sent as new+york, and the later whitespace replacement finds no spaces in the key.
		key = URLEncoder.encode(key, "utf-8");
		urlstr += key;
		urlstr += "&ml=" + lang_code;
		urlstr=urlstr.replaceAll("\\s","%20");
		list = getairports(urlstr);
		return list;
	}
	
	private String[] getairports(String urlstr) throws Exception{
		// Reads the whole response body one byte at a time into a growable buffer and decodes it
		// with the platform default charset.
		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);  
		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		String html = new String(baf.toByteArray());
		// The response is a bare JSON array; wrap it so it parses as an object
		jString = "{ \"popup\": {\"menuitem\":";
		jString += html;
		jString += "}}";	
		jObject = new JSONObject(jString);
		
		// The array length sizes list and every parallel array, so a response with zero entries
		// yields empty arrays and an empty list.
		JSONArray menuitemArray = jObject.getJSONObject("popup").getJSONArray("menuitem");
		int lengtharr = menuitemArray.length();
		list = new String[lengtharr];
		flight_cityidarr = new String[lengtharr];
		countrcodes=new String[lengtharr];
		citiesarr=new String[lengtharr];
		statearr=new String[lengtharr];
		countryarr=new String[lengtharr];
		gmtdiff=new String[lengtharr];
		countrycode_array = new String[lengtharr];
		latitude_array = new String[lengtharr];
		longitude_array = new String[lengtharr];
		airport_phonenumber = new String[lengtharr];
		airport_email = new String[lengtharr];
		airport_wifi = new String[lengtharr];
		mobile_arrival_url = new String[lengtharr];
		desktop_arrival_url = new String[lengtharr];
		mobile_departure_url = new String[lengtharr];
		desktop_departure_url = new String[lengtharr];
		mobile_url_array = new String[lengtharr];
		s_url_array = new String[lengtharr];
		terminal_map_array = new String[lengtharr];
		foodshops_array = new String[lengtharr];
		terminal_map_dtop_array = new String[lengtharr];
		foodshops_dtop_array = new String[lengtharr];
		fb_url_array = new String[lengtharr];
		twitter_url_array = new String[lengtharr];
		googleplus_url_array = new String[lengtharr];
		wiki_url_array = new String[lengtharr];
		grndTranspo_array = new String[lengtharr];
		rentalCarUrl_array = new String[lengtharr];
		parking_array = new String[lengtharr];
		directions_array = new String[lengtharr];
		grndTranspo_dtop_array = new String[lengtharr];
		rentalCarUrl_dtop_array = new String[lengtharr];
		parking_dtop_array = new String[lengtharr];
		directions_dtop_array = new String[lengtharr];
		for (int i = 0; i < lengtharr; i++) {
			try {
				// getString throws on a missing key, which ends this entry's reads at that field.
				countrcodes[i] = menuitemArray.getJSONObject(i).getString("s_code").toString();
				citiesarr[i] = menuitemArray.getJSONObject(i).getString("s_city").toString();
				statearr[i] = menuitemArray.getJSONObject(i).getString("s_state").toString();
				countryarr[i] = menuitemArray.getJSONObject(i).getString("s_country").toString();
				// Example: s_code LAX, s_title Los Angeles International, s_city Los Angeles and
				// s_country United States give the row LAX: Los Angeles International, a line
				// break, then Los Angeles, United States.
				list[i] = ""+countrcodes[i]+": "+menuitemArray.getJSONObject(i).getString("s_title").toString()+",\n"+citiesarr[i]+", "+countryarr[i]+"";				
				flight_cityidarr[i] = menuitemArray.getJSONObject(i).getString("s_cityid").toString();
				countrycode_array[i] = menuitemArray.getJSONObject(i).getString("s_countrycode").toString();
				gmtdiff[i] = menuitemArray.getJSONObject(i).getString("s_gmtdiff").toString();
				airport_phonenumber[i] = menuitemArray.getJSONObject(i).getString("s_airport_phone_number").toString();
				airport_email[i] = menuitemArray.getJSONObject(i).getString("s_airport_email").toString();
				airport_wifi[i] = menuitemArray.getJSONObject(i).getString("wifi").toString();			
				latitude_array[i] = menuitemArray.getJSONObject(i).getString("s_latitude").toString();
				longitude_array[i] = menuitemArray.getJSONObject(i).getString("s_longitude").toString();
				mobile_arrival_url[i] = menuitemArray.getJSONObject(i).getString("s_mobile_arrival_url").toString();
				desktop_arrival_url[i] = menuitemArray.getJSONObject(i).getString("s_realtime_arrival_url").toString();
				mobile_departure_url[i] = menuitemArray.getJSONObject(i).getString("s_mobile_departure_url").toString();
				desktop_departure_url[i] = menuitemArray.getJSONObject(i).getString("s_realtime_departure_url").toString();
				mobile_url_array[i] = menuitemArray.getJSONObject(i).getString("s_mobile_url").toString();
				s_url_array[i] = menuitemArray.getJSONObject(i).getString("s_url").toString();
				terminal_map_array[i] = menuitemArray.getJSONObject(i).getString("s_mobile_terminal_map_url").toString();
				foodshops_array[i] = menuitemArray.getJSONObject(i).getString("foodshops_mobile").toString();
				terminal_map_dtop_array[i] = menuitemArray.getJSONObject(i).getString("s_terminal_map_url").toString();
				foodshops_dtop_array[i] = menuitemArray.getJSONObject(i).getString("foodshops").toString();
				fb_url_array[i] = menuitemArray.getJSONObject(i).getString("facebook").toString();
				twitter_url_array[i] = menuitemArray.getJSONObject(i).getString("twitter").toString();
				googleplus_url_array[i] = menuitemArray.getJSONObject(i).getString("googleplus").toString();
				wiki_url_array[i] = menuitemArray.getJSONObject(i).getString("wiki").toString();
				grndTranspo_array[i] = menuitemArray.getJSONObject(i).getString("s_mobile_ground_transportation").toString();
				rentalCarUrl_array[i] = menuitemArray.getJSONObject(i).getString("mobile_rental_cars").toString();
				parking_array[i] = menuitemArray.getJSONObject(i).getString("mobile_parking").toString();
				directions_array[i] = menuitemArray.getJSONObject(i).getString("s_mobile_directions").toString();
				grndTranspo_dtop_array[i] = menuitemArray.getJSONObject(i).getString("s_ground_transportation").toString();
				rentalCarUrl_dtop_array[i] = menuitemArray.getJSONObject(i).getString("rental_cars").toString();
				parking_dtop_array[i] = menuitemArray.getJSONObject(i).getString("parking").toString();
				directions_dtop_array[i] = menuitemArray.getJSONObject(i).getString("directions").toString();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure before the row text is built leaves an empty row. Fields read before
				// the failure are kept, and the rest of that index stays null.
				if (list[i] == null) list[i] = "";
				continue;
			}
		}
		// The same array is stored in list and returned, which lets postdownload's identity check
		// succeed for the latest result.
		return list;
	}
}
