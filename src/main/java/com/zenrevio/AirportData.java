package com.zenrevio;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows statistics for the airport whose code arrives in the "code" extra; sections stay hidden
 * until the data loads.
 */
public class AirportData extends Activity{
	private JSONArray results;
	private TextView title;
	private TextView pasengers;
	private TextView rank;
	private TextView top_destinations;
	private TextView major_airlines;
	private TextView ontime_arr;
	private TextView ontime_dep;
	private TextView delay_arr;
	private TextView delay_dep;
	private TextView cancelation;
	private TextView footnote;
	private TextView avg_delay;
	private View avg_delay_line;
	private TextView ontime;	
	private View ontime_line;	
	private TextView maj_airline_txt;
	private View maj_airline_line;
	private TextView top_dest;
	private View top_dest_line;
	private String urlstr;
	private Button back;
	private ProgressBar progressBar1;
	private RelativeLayout rank_layout;
	private RelativeLayout ontime_arr_layout;
	private RelativeLayout ontime_dep_layout;
	private RelativeLayout delay_arr_layout;
	private RelativeLayout delay_dep_layout;
	private RelativeLayout cancelations_layout;
	private RelativeLayout passenger_layout;
	private RelativeLayout top_dest_layout;
	private RelativeLayout major_airline_layout;
	private ImageView wifi_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airport_data);
		title = (TextView) findViewById(R.id.titlead);
		pasengers=(TextView) findViewById(R.id.pasengers);
		rank=(TextView) findViewById(R.id.rank);
		top_destinations=(TextView) findViewById(R.id.top_destinations);
		major_airlines=(TextView) findViewById(R.id.major_airlines);
		ontime_arr=(TextView) findViewById(R.id.ontime_arr);
		ontime_dep=(TextView) findViewById(R.id.ontime_dep);
		delay_arr=(TextView) findViewById(R.id.delay_arr);
		delay_dep=(TextView) findViewById(R.id.delay_dep);
		cancelation=(TextView) findViewById(R.id.cancelation);		
		footnote=(TextView) findViewById(R.id.footnote);
		avg_delay=(TextView)findViewById(R.id.avg_delay);
		avg_delay_line=findViewById(R.id.avg_delay_line);
		ontime=(TextView)findViewById(R.id.ontime);
		ontime_line=findViewById(R.id.ontime_line);
		maj_airline_txt=(TextView)findViewById(R.id.maj_airline_txt);
		maj_airline_line=findViewById(R.id.maj_airline_line);
		top_dest=(TextView)findViewById(R.id.top_dest);
		top_dest_line=findViewById(R.id.top_dest_line);
		progressBar1=(ProgressBar) findViewById(R.id.progressBar1);
		passenger_layout=(RelativeLayout) findViewById(R.id.passenger_layout);
		rank_layout=(RelativeLayout) findViewById(R.id.rank_layout);
		top_dest_layout=(RelativeLayout) findViewById(R.id.top_dest_layout);
		major_airline_layout=(RelativeLayout) findViewById(R.id.major_airline_layout);
		ontime_arr_layout=(RelativeLayout) findViewById(R.id.ontime_arr_layout);
		ontime_dep_layout=(RelativeLayout) findViewById(R.id.ontime_dep_layout);
		delay_arr_layout=(RelativeLayout) findViewById(R.id.delay_arr_layout);
		delay_dep_layout=(RelativeLayout) findViewById(R.id.delay_dep_layout);
		cancelations_layout=(RelativeLayout) findViewById(R.id.cancelations_layout);
		wifi_icon=(ImageView)findViewById(R.id.wifi_icon);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}});
		//call to the php file to get the airport specific data
		urlstr="http://www.travelhub.example/rpc/getairportdata.php?code="+getIntent().getStringExtra("code");
		new AsyncLoad().execute();
	}
	
	//call to the airport data php file for getting data from the server
	public JSONArray getAirportData() throws Exception{
		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while((current = bis.read()) != -1){
			baf.append((byte)current);
		}	
		String html = new String(baf.toByteArray());
		String jString=" {\"menuitem\":";
		jString=jString+html;
		jString=jString+"}";
		JSONObject json = new JSONObject(jString);
		results = json.getJSONArray("menuitem");
		return results;
	}
	//asyncTask for airport specific data loading
	private class AsyncLoad extends AsyncTask<String, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(String... params) {
			JSONArray json=null;
			try {
				json=getAirportData();
			}
			catch (Exception e) {
				e.printStackTrace();
			}			
			return json;
		}	
		/**
		 * A failed load closes the screen; the progress bar stays visible until then.
		 */
		protected void onPostExecute(JSONArray array) {
			super.onPostExecute(array);		
			if(array!=null) {
				progressBar1.setVisibility(View.GONE);
				//Fields displayed for every airport
				passenger_layout.setVisibility(View.VISIBLE);
				top_dest_layout.setVisibility(View.VISIBLE);
				major_airline_layout.setVisibility(View.VISIBLE);
				maj_airline_txt.setVisibility(View.VISIBLE);
				maj_airline_line.setVisibility(View.VISIBLE);
				top_dest.setVisibility(View.VISIBLE);
				top_dest_line.setVisibility(View.VISIBLE);
				//Detailed statistics only when the country extra is 1
				if(getIntent().getIntExtra("country",0)==1){
					rank_layout.setVisibility(View.VISIBLE);
					ontime.setVisibility(View.VISIBLE);
					ontime_line.setVisibility(View.VISIBLE);
					ontime_arr_layout.setVisibility(View.VISIBLE);
					ontime_dep_layout.setVisibility(View.VISIBLE);
					avg_delay.setVisibility(View.VISIBLE);
					avg_delay_line.setVisibility(View.VISIBLE);
					delay_dep_layout.setVisibility(View.VISIBLE);
					delay_arr_layout.setVisibility(View.VISIBLE);
					cancelations_layout.setVisibility(View.VISIBLE);			
					footnote.setVisibility(View.VISIBLE);		
				}	
				// Visibility is set before binding, so if a key is missing, fields bound earlier
				// keep their values and the rest stay empty.
				try {			
					bindViewValues(array);
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
			else
				finish();
		}
	}

	/**
	 * Only the first array element is used; an empty array or any missing key throws and stops
	 * binding at that field.
	 */
	public void bindViewValues(JSONArray json) throws JSONException{	
		//Bind the views with data text to display	
		title.setText(json.getJSONObject(0).getString("s_title"));		 
		// Formatted with the default locale, e.g. 1234567 shows as "1,234,567" in English.
		pasengers.setText((NumberFormat.getInstance().format(json.getJSONObject(0).getInt("s_passengers"))).toString());		
		top_destinations.setText(json.getJSONObject(0).getString("s_top_destinations"));
		major_airlines.setText(json.getJSONObject(0).getString("s_major_carriers"));
		ontime_arr.setText(json.getJSONObject(0).getString("s_on_time_arrival")+" %");
		ontime_dep.setText(json.getJSONObject(0).getString("s_on_time_departure")+" %");
		delay_arr.setText(json.getJSONObject(0).getString("s_arrival_delay")+" min");
		delay_dep.setText(json.getJSONObject(0).getString("s_departure_delay")+" min");
		// optDouble yields NaN when the key is missing or not numeric, which later shows as an
		// empty cancellation field.
		float percent=(float)json.getJSONObject(0).optDouble("s_cancellations");
		// The asterisk ties the rank to the footnote, which is shown only in detailed mode.
		rank.setText(json.getJSONObject(0).getString("s_rank")+"*");
		String wifi=json.getJSONObject(0).getString("wifi");
		// "1" means free wifi, "2" paid; any other value clears the icon, since resource 0 removes
		// the background.
		if(wifi.equalsIgnoreCase("1"))
			wifi_icon.setBackgroundResource(R.drawable.wifi_free);
		else if(wifi.equalsIgnoreCase("2"))
			wifi_icon.setBackgroundResource(R.drawable.wifi_paid);
		else
			wifi_icon.setBackgroundResource(0);
		// The value is divided by 100 before the percent sign is added, e.g. 250 shows as "2.5 %";
		// NaN stays NaN.
		percent=(percent/100);
		cancelation.setText(Float.isNaN(percent) ? "" : String.valueOf(percent)+" %");
	}
}
