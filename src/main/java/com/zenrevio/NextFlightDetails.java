/*
 * Shows live status, gates, terminals and estimated times for one flight picked on the list
 * screen. The flight's carrier code, number, airport, cities and scheduled times arrive as intent
 * extras. An AsyncTask builds a request URL from those extras and today's date, then fetches and
 * parses the JSON off the UI thread into the string fields. The view setup has to finish before
 * the fetch starts. The parsed fields are only shown from onPostExecute, after the fetch has
 * filled them. The loaded data layout is shown on success, and the no-data label on failure.
 */
package com.zenrevio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;

public class NextFlightDetails extends Activity{
	
	private TextView fl_no,al_code,fl_route,al_name,gate_arr,terminal_arr,gate,terminal,actual_time_arr,actual_time,scheduled_time_arr,scheduled_time,status_tv;
	private RelativeLayout data_layout;
	private ProgressBar progressbar;
	private String  status,dep_ftime_api,arr_ftime_api,arrGate,depGate,arrTerminal,depTerminal;
	private TextView no_data;
	private SharedPreferences myPrefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	    // Private preferences file holding the language the user chose; the key defaults to "en"
	    // when it has never been set.
	    myPrefs = this.getSharedPreferences("preference",0);
		
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The locale has to be pushed into the resources before setContentView, or the layout
		// would inflate its strings in the previous language.
		conf.locale = new Locale(myPrefs.getString("default_language_code",
				"en").toLowerCase());
		res.updateConfiguration(conf, dm);
		setContentView(R.layout.next_flight_details);
		
		initViews();
		// initViews runs first because onPreExecute reads the progressbar field and would throw on
		// a null view otherwise.
		new AsyncLoadFlightDetails().execute();
		
	}
	
	private void initViews() {
		fl_no = (TextView)findViewById(R.id.fl_no);
		al_code = (TextView)findViewById(R.id.al_code);
		fl_route = (TextView)findViewById(R.id.fl_route);
		al_name = (TextView)findViewById(R.id.al_name);
		gate_arr = (TextView)findViewById(R.id.gate_arr);
		gate = (TextView)findViewById(R.id.gate);
		terminal_arr = (TextView)findViewById(R.id.terminal_arr);
		terminal = (TextView)findViewById(R.id.terminal);
		actual_time_arr = (TextView)findViewById(R.id.actual_time_arr);
		actual_time = (TextView)findViewById(R.id.actual_time);
		scheduled_time_arr = (TextView)findViewById(R.id.scheduled_time_arr);
		scheduled_time = (TextView)findViewById(R.id.scheduled_time);
		status_tv = (TextView)findViewById(R.id.status);
		data_layout = (RelativeLayout)findViewById(R.id.data_layout);
		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		no_data = (TextView)findViewById(R.id.no_data);
		
		// Carrier, flight number, airline name and route come straight from the extras, so they
		// show before the network reply.
		al_code.setText(getIntent().getStringExtra("code"));
		fl_no.setText(getIntent().getStringExtra("fl_no"));
		al_name.setText(getIntent().getStringExtra("al_name"));
		fl_route.setText(getIntent().getStringExtra("from_city") +" "+getString(R.string.to)+" "+getIntent().getStringExtra("to_city"));
		
		
	}

	public void Back(View v){
		finish();
	}
	
	/**
	 * Runs on the background thread. It reads the whole response one byte at a time and decodes it
	 * with the platform default charset. It expects a JSON array and copies the first element's
	 * fields into the activity's string fields for setFlightValues.
	 */
	private JSONArray getFlightDetails(String urlstr) throws Exception {
    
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
		 JSONArray jArray = new JSONArray(html);
		
		// An empty array or any missing key throws here, and doInBackground turns that into a null
		// result.
		status = jArray.getJSONObject(0).getString("status").toString();
		dep_ftime_api = jArray.getJSONObject(0).getString("estimatedDepLocalTime").toString();
		arr_ftime_api = jArray.getJSONObject(0).getString("estimatedArrLocalTime").toString();
		arrTerminal = jArray.getJSONObject(0).getString("arrivalTerminal").toString();
		arrGate = jArray.getJSONObject(0).getString("arrivalGate").toString();
		depGate = jArray.getJSONObject(0).getString("departureGate").toString();
		depTerminal = jArray.getJSONObject(0).getString("departureTerminal").toString();
		
		 return jArray;
		
	}
	
	/**
	 * Must run on the UI thread only after getFlightDetails has filled the fields; onPostExecute
	 * calls it only when the fetch succeeded.
	 */
	public void setFlightValues(){
		
		status_tv.setText(status);
		scheduled_time_arr.setText(getIntent().getStringExtra("arr_time"));
		scheduled_time.setText(getIntent().getStringExtra("dep_time"));
		scheduled_time.setText(getIntent().getStringExtra("dep_time"));
		gate_arr.setText(arrGate);
		gate.setText(depGate);
		terminal_arr.setText(arrTerminal);
		terminal.setText(depTerminal);
		try{
			// Keep only hours and minutes of the estimated times
			String[] timesplit = arr_ftime_api.trim().split("\\s*\\:\\s*",-1);
			// For "14:35:00" the first split gives ["14","35","00"], so the result is "14:35". A
			// value with no colon throws on timesplit[1] and leaves that time view unchanged.
			String[] timesplitMnt = timesplit[1].trim().split("\\s*\\:\\s*",-1);
			actual_time_arr.setText(timesplit[0] + ":" + timesplitMnt[0]);
			
			timesplit = dep_ftime_api.trim().split("\\s*\\:\\s*",-1);
			timesplitMnt = timesplit[1].trim().split("\\s*\\:\\s*",-1);
			actual_time.setText(timesplit[0] + ":" + timesplitMnt[0]);
			
		}catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Drives the fetch: onPreExecute on the UI thread builds urlstr, and doInBackground uses it
	 * off the UI thread.
	 */
	private class AsyncLoadFlightDetails extends AsyncTask<String, Void, JSONArray> {
		
		String urlstr;
		@Override    
	    protected void onPreExecute() {
			
			progressbar.setVisibility(View.VISIBLE);
		    
		    Calendar cal = GregorianCalendar.getInstance();
			 // Calendar.MONTH is zero-based, so January is 0 and the increment sends 1.
			 int mon=cal.get(Calendar.MONTH);
			 mon++;
			 
			
			// The query uses the device's current day, month and year, so it asks for today's
			// instance of the flight.
			urlstr = "http://www.flightdata.example/rpc/fa/fs.php?flight="+getIntent().getStringExtra("code")+
					 "&flightnumber="+getIntent().getStringExtra("fl_no")+"&day="+cal.get(Calendar.DAY_OF_MONTH)+
					 "&month="+mon+"&airport="+getIntent().getStringExtra("airport")+"&year="+cal.get(Calendar.YEAR)+
					 "&device=android";
		    
		    super.onPreExecute();
	    }
		
		@Override
	    protected JSONArray doInBackground(String... urls){
			
			JSONArray array;
	    	try {
	    		// Any network or JSON failure collapses to null, which onPostExecute treats as no
	    		// data.
	    		array = getFlightDetails(urlstr);
			} catch (Exception f) {
				f.printStackTrace();
				array = null;
			}
	    	
	    	return array;
	    	
	    }
		
		@Override    
	    protected void onPostExecute(JSONArray result) {
		    super.onPostExecute(result);
		    
		    progressbar.setVisibility(View.GONE);
		    
		    // A non-null array means getFlightDetails got through all seven fields, so
		    // setFlightValues has values to show.
		    if(result!=null){
				data_layout.setVisibility(View.VISIBLE);
				setFlightValues();
				
			}else{
				no_data.setVisibility(View.VISIBLE);
			}
		    
	    }	
	}
}
