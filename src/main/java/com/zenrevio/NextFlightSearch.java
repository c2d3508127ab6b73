/*
 * Android screen for choosing a departure and an arrival airport, then opening a flight list for
 * that pair. The departure is filled from the starting intent. Tapping a field opens a
 * CustomizeDialog whose typed text comes back through updateAdapter. From three characters on,
 * that starts a background search which builds a query URL and parses the JSON reply into parallel
 * display, code and city arrays. postdownload shows them in the dialog's list, and picking a row
 * stores the code and city in static fields that ShowFlights forwards.
 */
package com.zenrevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class NextFlightSearch extends Activity {
	
	private String jString = "",key;
	private TextView from_ap,to_ap ;
	/**
	 * Static, so these values and the dialog are shared by every instance of this screen; to_code
	 * and to_city stay null until a destination row is picked.
	 */
	private static String to_code,from_code,from_city,to_city,lang_code;
	private static CustomizeDialog customizeDialog;
	private String[] list,mString,codes,city;
	/**
	 * Set in onCreate; postdownload and its listeners use it as the Context.
	 */
	private static NextFlightSearch nfs;
	private SharedPreferences myPrefs;
	/**
	 * Volatile because updateAdapter writes it on the UI thread while doInBackground reads it on a
	 * worker thread; only the newest task may publish results.
	 */
	private volatile DownloadSearchTask currentTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		myPrefs = this.getSharedPreferences("preference",0);
		
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The locale is applied before setContentView so the layout's strings load in the saved
		// language, "en" by default.
		conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
		res.updateConfiguration(conf, dm);
		setContentView(R.layout.next_flight_search);
		
		from_ap = (TextView)findViewById(R.id.autocompleteFrom);
		to_ap = (TextView)findViewById(R.id.autocompleteTo);
		
		from_ap.setText(getIntent().getStringExtra("name"));
		from_city = getIntent().getStringExtra("city_name");
		from_code = getIntent().getStringExtra("code");
		
		lang_code = myPrefs.getString("default_language_code", "en").toLowerCase();
		nfs = this;
	}
	
 	public void Back(View v){
		finish();
	}
 	
 	public void ChangeTo(View v){
 		try{
				// The tag tells onItemClick whether the picked row sets the to or the from code
				// and city.
				to_ap.setTag("to");
				CustomizeDialog cDialog = new CustomizeDialog(this);
				callcustomdialog(cDialog, to_ap,getString(R.string.enter_airport), "airports");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
 	}
 	
 	public void ChangeFrom(View v){
 		try{
				from_ap.setTag("from");
				CustomizeDialog cDialog = new CustomizeDialog(this);
				callcustomdialog(cDialog, from_ap,getString(R.string.enter_airport), "airports");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
 	}
 	
 	public void ShowFlights(View v){
 		
 		// Codes and cities come from the intent or from the last row picked for each field.
 		Intent in = new Intent(NextFlightSearch.this, NextFlightList.class);
 		in.putExtra("from", from_code);
 		in.putExtra("to", to_code);
 		in.putExtra("from_city", from_city);
 		in.putExtra("to_city", to_city);
		startActivity(in);
 		
 	}
 	
 	private void callcustomdialog(CustomizeDialog custDialog, TextView txttemp,String txttitle, String type) {
		customizeDialog = custDialog;
		customizeDialog.showdialog(txttemp,txttitle, this);
		customizeDialog.show();
	}

	/**
	 * Each call with three or more characters replaces currentTask. Typing "lon" then "lond"
	 * starts two tasks, and only the second one's result reaches postdownload. Shorter input
	 * starts nothing and leaves the list unchanged.
	 */
	public void updateAdapter(CharSequence s, ArrayAdapter<String> adapter,  ListView aC,TextView texttemp, String type) {
		
		key = s.toString();
		final int keylength = key.length();
		
		try {
			
			mString = new String[0 ];
			
			// Only search once at least three characters are typed
			if (keylength>=3){
				DownloadSearchTask task = new DownloadSearchTask();
				task.aCtemp = aC;
				task.texttemp = texttemp;
				currentTask = task;
				task.execute(key);
			}
		}
			catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	private void postdownload(final ListView aCtemp,final TextView texttemp) {
		
		// Captures the arrays now, so later reassignments of the fields do not change what a click
		// reads.
		final String[] shownList = mString, shownCodes = codes, shownCity = city;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(nfs,R.layout.list_item, mString);
		adapter.setNotifyOnChange(true);
		aCtemp.setAdapter(adapter);
		adapter.notifyDataSetChanged();
			
		CustomizeDialog.titleProgressBar.setVisibility(View.GONE);
		// Builds the text from the found string, the row count and the results string; four rows
		// give found + "4" + results.
		CustomizeDialog.footer_auto.setText(nfs.getString(R.string.found)+ mString.length+nfs.getString(R.string.results));
					
		aCtemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long item) {
			
				customizeDialog.dismiss();
				
				if (texttemp.getTag().toString().equalsIgnoreCase("to")){
					// ArrayAdapter uses the position as the row id, so item indexes the parallel
					// arrays built by getairports.
					to_code = shownCodes[(int) item];
					to_city = shownCity[(int) item];
				}
				else{
					from_code = shownCodes[(int) item];
					from_city = shownCity[(int) item];
				}
				texttemp.setText(shownList[(int) item].toString());
			}
		});
		
		aCtemp.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){
				// Any change in scroll state hides the keyboard opened for the dialog's text
				// field.
				InputMethodManager imm = (InputMethodManager)nfs.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(CustomizeDialog.textViewfrom.getWindowToken(), 0);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});	
	}
	
	private String[] parse() throws Exception {
		
		
		String urlstr = "http://www.flightdata.example/rpc/getairportfromcodes.php?";
		urlstr = urlstr + "content=listonly&key=" ;
		
		urlstr = urlstr + key;
		// Only whitespace is escaped: "new york" becomes "new%20york", and other characters pass
		// through unchanged.
		urlstr = urlstr.replaceAll("\\s","%20");
	
		urlstr = urlstr + "&ml="+lang_code+"&device="+"android";
		
		list = getairports(urlstr);
		return list;
}
	
	private String[] getairports(String urlstr) throws Exception {
		
		 URL updateURL = new URL(urlstr);
		 URLConnection conn = updateURL.openConnection();
		 InputStream is = conn.getInputStream();
		 BufferedInputStream bis = new BufferedInputStream(is);
		 ByteArrayBuffer baf = new ByteArrayBuffer(100);
		 int current = 0;
		 
		 while ((current = bis.read()) != -1) {
			 baf.append((byte) current);
		 }

		 // The bytes are decoded with the platform default charset.
		 String html = new String(baf.toByteArray());
		 // The response is a bare array; wrap it in an object before parsing
		 jString = "{ \"popup\": {\"menuitem\":";
		 jString = jString + html;
		 jString = jString +"}}";
		 
		 JSONObject jObject = new JSONObject(jString);
		 jObject = jObject.getJSONObject("popup");
		 
		 JSONArray menuitemArray = jObject.getJSONArray("menuitem");
		 int lengtharr = menuitemArray.length();
		    
		 list = new String[lengtharr];
		 codes = new String[lengtharr];
		 city = new String[lengtharr];
		    
		 int n = 0;
		 // An entry missing any field throws, is logged and is skipped without advancing n. The
		 // next entry then overwrites a codes slot that may already have been written, so the
		 // three arrays stay aligned.
		 for (int i = 0; i < lengtharr; i++) {
			 try{
				 codes[n] = menuitemArray.getJSONObject(i).getString("s_code").toString();
				 // Display text has the form "CODE: title,\ncity, country".
				 list[n] = codes[n] + ": " + menuitemArray.getJSONObject(i).getString("s_title").toString()+ ",\n" + 
				 menuitemArray.getJSONObject(i).getString("s_city").toString() + ", " + 
				 menuitemArray.getJSONObject(i).getString("s_country").toString();
			 
				 city[n] = menuitemArray.getJSONObject(i).getString("s_city").toString();
				 n++;
			 }
			 catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 // Trims the unused tail. For example, if one of five entries lacks s_city, n ends at 4
		 // and all three arrays shrink to length 4.
		 if (n < lengtharr) {
			 list = Arrays.copyOf(list, n);
			 codes = Arrays.copyOf(codes, n);
			 city = Arrays.copyOf(city, n);
		 }
		 return list;
	}
	
	private class DownloadSearchTask extends AsyncTask<String, Void, String[]> {
    	
		ListView aCtemp; 
		TextView texttemp;
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the download and shows the dialog's spinner;
			// postdownload hides it again.
			CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE);
		}	

		@Override
		protected void onPostExecute(String[] result) {		    	
			// A task replaced by a newer call to updateAdapter drops its result and leaves the
			// list to the newer task.
			if (this != currentTask) return;
			mString = result;
			postdownload(aCtemp, texttemp);
		}  
        
		@Override
		protected String[] doInBackground(String... params) {
			String[] res = new String[0];
			// Skips the network request if the task was already superseded before it started.
			if (this != currentTask) return res;
			try {
				// parse reads the shared key field, so it is reset to this task's own query. Any
				// failure returns the empty array, and the list then shows zero results.
				key = params[0];
				res = parse();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}
	}
}
