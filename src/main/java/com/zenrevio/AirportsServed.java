/*
 * Shows the airports served by the airline whose code comes in the launching intent, and on a tap
 * loads that airport's full details into static fields of Airport. onCreate builds urlstr and
 * starts AsyncLoadApservedJsonData, whose worker calls getAirportsServed; onPostExecute hands the
 * array to ApServedJSONAdapter. onListItemClick uses results at the tapped position to build
 * data_url, starts getAirportData and finishes the activity. That task's worker reaches
 * loadairportData through the shared data_url field, not its params, and the a_ fields it fills
 * are read back in onPostExecute to label Airport.airport.
 */
package com.zenrevio;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrevio.adapters.ApServedJSONAdapter;
import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportsServed extends ListActivity {
	private Button back;
	/**
	 * Set by getAirportsServed and given as the same object to the adapter, so a list position
	 * indexes straight into it in onListItemClick; it stays null until the first load succeeds.
	 */
	private JSONArray results;
	private ProgressBar progressBar1;
	private TextView header;
	private TextView header_jaba;
	private String urlstr;
	/**
	 * Rebuilt on every tap and read only by loadairportData on the worker thread.
	 */
	private String data_url;
	private SharedPreferences myPrefs;
	
	/**
	 * Written by loadairportData on the worker thread and read only in
	 * getAirportData.onPostExecute after a successful load.
	 */
	private String a_code;
	private String a_title;
	private String a_city;
	private String a_country;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.airportfinder);
		// The stored language code, "en" if unset, is lowercased and sent as ml in both request
		// URLs.
		myPrefs = this.getSharedPreferences("preference",Context.MODE_PRIVATE);
		 back=(Button)findViewById(R.id.back);
		   	back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
       	
			 header = (TextView) findViewById(R.id.header);
			 header.setText(getString(R.string.airports_served));
			 		
		 header_jaba=(TextView)findViewById(R.id.header_jaba);		
		 header_jaba.setVisibility(View.INVISIBLE);
		   	
		   	progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
		   	progressBar1.setVisibility(View.VISIBLE);
		
				// If the intent has no "code" extra, getStringExtra returns null and string
				// concatenation puts the text "null" into the query.
				urlstr="https://api.airportinfo.example/rpc/airports_served.php?airline="+
				
				   				getIntent().getStringExtra("code")+"&ml="+myPrefs.getString("default_language_code","en").toLowerCase()+"&device=android";
				
				// No arguments are passed; doInBackground ignores params and getAirportsServed
				// reads urlstr.
				new AsyncLoadApservedJsonData().execute();
			


	}

	private class AsyncLoadApservedJsonData  extends
			AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... params) {

			JSONArray array = null;
			// Any failure, network or JSON, is swallowed and leaves array null, which
			// onPostExecute reports as no network.
			try {
				array = getAirportsServed();
			} catch (Exception e) {
			}

			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			
			// Runs on the UI thread; the isFinishing check keeps the dialog from being shown on an
			// activity that is closing, e.g. after the back button.
			progressBar1.setVisibility(View.GONE);
			if (result != null)
				setListAdapter(new ApServedJSONAdapter(AirportsServed.this, result));
			else if (!isFinishing())
				noNetwork();
			super.onPostExecute(result);
		}
	}

	/**
	 * Reads the whole response byte by byte into a buffer that starts at 50 bytes and grows,
	 * decodes it with the platform default charset, then wraps it so org.json can parse a
	 * top-level array: a body of [{"s_code":"X"}] becomes {"menuitem":[{"s_code":"X"}]}. A body
	 * that is not an array makes getJSONArray throw.
	 */
	private JSONArray getAirportsServed() throws Exception {
		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}

		/* Convert the Bytes read to a String. */
		String html = new String(baf.toByteArray());

		// The leading space is skipped by the JSON tokenizer.
		String jString = " {\"menuitem\":";
		jString += html;
		jString += "}";
		

		JSONObject jsonRootObject = new JSONObject(jString);
		results = jsonRootObject.getJSONArray("menuitem");

		return results;
	}

	 @Override
	    protected void onListItemClick(ListView l, View v, int position, long id) {
		 try {
			// The tapped row's "s_code" becomes the key; on a JSONException the error is only
			// printed and data_url keeps its earlier value.
			data_url="https://api.airportinfo.example/rpc/getairportfromcodes.php?key="+ results.getJSONObject(position).getString("s_code")+"&ml="+myPrefs.getString("default_language_code","en").toLowerCase()+"&device=android";
				  
		} catch (JSONException e) {
			e.printStackTrace();
		}
		  // Replaces each whitespace character in the whole URL with %20, so a key such as "AB C"
		  // is sent as "AB%20C".
		  data_url=data_url.replaceAll("\\s","%20");
			if(!isOnline())
				noNetwork();
			else {
				// execute runs onPreExecute synchronously here, so the tab switch happens before
				// finish; the rest of the task carries on after this activity is gone, and
				// setResult(1) is what the caller sees.
				new getAirportData().execute(data_url);
				setResult(1);
		        finish();
		        super.onListItemClick(l, v, position, id);
			}	
			

	     
	    }

	private class getAirportData
	extends AsyncTask<String,Void, Void>
	{
		/**
		 * Set by doInBackground and checked in onPostExecute so the label is only rewritten after
		 * a complete parse.
		 */
		private boolean failed = false;

		@Override
		protected Void doInBackground(String... params) {
				
			try {
				loadairportData();
			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}

			return null;
		}
		

		@Override
		protected void onPostExecute(Void result) {

			// Produces text such as "XYZ: Title,\nCity, Country" from the a_ fields.
			if (!failed)
				Airport.airport.setText(a_code+": "+  a_title+",\n"+ a_city+", "+a_country);
			
       
      super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			// Moves the tab host to its first tab before the detail request starts.
			Tabviewapp.tabHost.setCurrentTab(0);
		
			super.onPreExecute();
		}
	}
	/**
	 * Reads the body like getAirportsServed but wraps it as {"popup":{"menuitem":body}}, and uses
	 * only element 0 of the array. Fields are assigned in order, so a missing key throws a
	 * JSONException part way, leaving earlier fields updated and later ones unchanged while
	 * getAirportData marks the load failed.
	 */
	private void loadairportData() throws Exception {
		URL updateURL = new URL(data_url);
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

		String jString = "{ \"popup\": {\"menuitem\":";
		jString += html;
		jString += "}}";
		
	
		JSONObject jsonRootObject = new JSONObject(jString);

		// An empty array makes getJSONObject(0) throw, which also ends in failed being true.
		JSONArray menuitemArray = jsonRootObject.getJSONObject("popup")
				.getJSONArray("menuitem");
		
       						a_city  =
       				 			menuitemArray.getJSONObject(0).getString(
								"s_city").toString();
       						// Airport.city takes the s_code value, while Airport.cityname below
       						// takes s_city.
       						Airport.city= menuitemArray.getJSONObject(0).getString(
								"s_code").toString();
						 	    a_code= menuitemArray.getJSONObject(0).getString(
								"s_code").toString();
      	     					 a_title  =menuitemArray.getJSONObject(0).getString(
      	     							 "s_title").toString();
						 	   a_country =menuitemArray.getJSONObject(0).getString(
								"s_country").toString();
						 	
						 Airport.cityid	=menuitemArray.getJSONObject(0).getString(
								"s_cityid").toString();
						 Airport.cityname  =menuitemArray.getJSONObject(0).getString(
	      	     					 "s_city").toString();
						 Airport.statename  =menuitemArray.getJSONObject(0).getString(
	      	     					 "s_state").toString();
						 Airport.countryname  =menuitemArray.getJSONObject(0).getString(
	      	     				"s_country").toString();
						 Airport.gmt  =menuitemArray.getJSONObject(0).getString(
	      	     					 "s_gmtdiff").toString();
						 Airport.countrycode  =menuitemArray.getJSONObject(0).getString(
	      	     					 "s_countrycode").toString();
						 Airport.latitude  =menuitemArray.getJSONObject(0).getString(
	      	     					 "s_latitude").toString();
						 Airport.longitude  =menuitemArray.getJSONObject(0).getString(
      	     					 "s_longitude").toString();
						 Airport.phoneno  =menuitemArray.getJSONObject(0).getString(
	      	     					 "s_airport_phone_number").toString();
						 Airport.email  =menuitemArray.getJSONObject(0).getString(
								 "s_airport_email").toString();
						 Airport.wifi =menuitemArray.getJSONObject(0).getString(
								 "wifi").toString();
						 // Each "_dtop" field takes the key without the mobile prefix, e.g.
						 // arrival_url reads s_mobile_arrival_url and arrival_url_dtop reads
						 // s_realtime_arrival_url.
						 Airport.arrival_url  =menuitemArray.getJSONObject(0).getString(
	      	     					 "s_mobile_arrival_url").toString();
						 Airport.arrival_url_dtop  =menuitemArray.getJSONObject(0).getString(
	      	     				"s_realtime_arrival_url").toString();
						 Airport.departure_url  =menuitemArray.getJSONObject(0).getString(
	      	     					 "s_mobile_departure_url").toString();
						 Airport.departure_url_dtop  =menuitemArray.getJSONObject(0).getString(
	   			     				"s_realtime_departure_url").toString();
						 Airport.mobile_url  =menuitemArray.getJSONObject(0).getString(
	      	     					 "s_mobile_url").toString();
						 Airport.dtop_url  =menuitemArray.getJSONObject(0).getString(
	      	     					 "s_url").toString();
						 Airport.terminal_map  =menuitemArray.getJSONObject(0).getString(
	      	     					 "s_mobile_terminal_map_url").toString();
						 Airport.foodshops =menuitemArray.getJSONObject(0).getString(
								 "foodshops_mobile").toString();
						 Airport.terminal_map_dtop  =menuitemArray.getJSONObject(0).getString(
	      	     					 "s_terminal_map_url").toString();

						 Airport.foodshops_dtop  =menuitemArray.getJSONObject(0).getString(
	   			     				"foodshops").toString();
						 Airport.fb_url  =menuitemArray.getJSONObject(0).getString(
	      	     					 "facebook").toString();
						 Airport.twitter_url  =menuitemArray.getJSONObject(0).getString(
	      	     					 "twitter").toString();
						 Airport.googleplus  =menuitemArray.getJSONObject(0).getString(
	      	     					 "googleplus").toString();
						 Airport.wiki_url  =menuitemArray.getJSONObject(0).getString(
	      	     					 "wiki").toString();
						 Airport.grndTranspo=menuitemArray.getJSONObject(0).getString(
								 "s_mobile_ground_transportation").toString();
						 Airport.rentalCarUrl=menuitemArray.getJSONObject(0).getString(
								 "mobile_rental_cars").toString();
						 Airport.parking=menuitemArray.getJSONObject(0).getString(
								 "mobile_parking").toString();
						 Airport.directions=menuitemArray.getJSONObject(0).getString(
								 "s_mobile_directions").toString();
						 Airport.grndTranspo_dtop=menuitemArray.getJSONObject(0).getString(
								 "s_ground_transportation").toString();
						 Airport.rentalCarUrl_dtop=menuitemArray.getJSONObject(0).getString(
								 "rental_cars").toString();
						 Airport.parking_dtop=menuitemArray.getJSONObject(0).getString(
								 "parking").toString();
						 Airport.directions_dtop=menuitemArray.getJSONObject(0).getString(
								 "directions").toString();

	}
	
	/**
	 * Returns false when there is no active network, where getActiveNetworkInfo gives null, and
	 * true while a connection is up or still being set up.
	 */
	private boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Shows a network-unavailable alert; the OK handler is empty, so the button only dismisses the
	 * dialog and the user stays on the list.
	 */
	private void noNetwork() {
		AlertDialog.Builder noNet = new AlertDialog.Builder(AirportsServed.this);
		noNet.setTitle(R.string.network_not_available);
		noNet.setIcon(R.drawable.alert_dialog_icon);
		noNet.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		noNet.show();
	}


}
