/*
 * Lists the next flights between two airports passed in as intent extras, and opens the details
 * screen for the tapped one. An AsyncTask fetches a JSON object off the UI thread and fills five
 * parallel arrays, one entry per flight, with hours and minutes trimmed from the times. The
 * adapter reads those arrays together with the kept JSONArray to build each row. A tap forwards
 * the same index's values as extras.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextFlightList extends ListActivity{
	
	private String[] codes,fl_nos,dep_time_arr,arr_time_arr,airline_name;
	private TextView title, flights,empty;
	private ProgressBar progressBar;
	private String urlstr;
	private SharedPreferences myPrefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 myPrefs = this.getSharedPreferences("preference",0);
		
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Applied before setContentView so the layout and R.string.to resolve in the chosen
		// language.
		conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
		res.updateConfiguration(conf, dm);
		
		setContentView(R.layout.next_flight_list);
		
		title = (TextView)findViewById(R.id.title);
		flights = (TextView)findViewById(R.id.flights);
		empty = (TextView)findViewById(R.id.empty);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		
		// Route title uses city names; the airport codes in "from" and "to" are only used for
		// requests.
		title.setText(getIntent().getStringExtra("from_city")+" "+getString(R.string.to)+" "+getIntent().getStringExtra("to_city"));
		new AsyncLoad().execute();
		
	}
	
	public void Back(View v){
		finish();
	}
	
	/**
	 * Runs off the UI thread. It reads the full body, parses it as an object and takes its
	 * "flights" array. Then it rebuilds all five arrays at that array's length, so index i in each
	 * refers to the same flight.
	 */
	private JSONArray getAirlines() throws Exception {
    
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
		 
		 JSONObject jObject = new JSONObject(html);
		 JSONArray jArray = jObject.getJSONArray("flights");
		 
		 // The arrays are replaced only after parsing succeeds, so a failed request leaves them
		 // null and the adapter shows the empty state.
		 codes = new String[jArray.length()];
		 fl_nos = new String[jArray.length()];
		 airline_name = new String[jArray.length()];
		 dep_time_arr = new String[jArray.length()];
		 arr_time_arr = new String[jArray.length()];
		 
		 for(int i=0;i<jArray.length();i++){
			 
			 codes[i] = jArray.getJSONObject(i).getString("carrier");
			 fl_nos[i] = jArray.getJSONObject(i).getString("flightno");
			 airline_name[i] = jArray.getJSONObject(i).getString("airline_name");
			 dep_time_arr[i] = jArray.getJSONObject(i).getString("dep_time");
			 arr_time_arr[i] = jArray.getJSONObject(i).getString("arr_time");
			
			 try{
				// Keep only hours and minutes
				String[] timesplit = dep_time_arr[i].trim().split("\\s*\\:\\s*",-1);
				// "08:05:00" splits to ["08","05","00"] and becomes "08:05". A time with no colon
				// throws here and keeps its untrimmed value.
				String[] timesplitMnt = timesplit[1].trim().split("\\s*\\:\\s*",-1);
				dep_time_arr[i] = timesplit[0] + ":" + timesplitMnt[0];
				
				timesplit = arr_time_arr[i].trim().split("\\s*\\:\\s*",-1);
				timesplitMnt = timesplit[1].trim().split("\\s*\\:\\s*",-1);
				arr_time_arr[i] = timesplit[0] + ":" + timesplitMnt[0];
				
			 }catch (Exception e) {
				
			 }
		 }

		 return jArray;
		
	}
	
	/**
	 * Relies on the position matching the parallel arrays, which holds because getCount returns
	 * the same jArray's length.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		
		Intent in = new Intent(NextFlightList.this,NextFlightDetails.class);
		in.putExtra("code", codes[position]);
		in.putExtra("fl_no", fl_nos[position]);
		// The origin airport code is passed on as "airport", which the details request sends as
		// its airport parameter.
		in.putExtra("airport", getIntent().getStringExtra("from"));
		in.putExtra("from_city", getIntent().getStringExtra("from_city"));
		in.putExtra("to_city", getIntent().getStringExtra("to_city"));
		in.putExtra("al_name", airline_name[position]);
		in.putExtra("dep_time", dep_time_arr[position]);
		in.putExtra("arr_time", arr_time_arr[position]);
		startActivity(in);
	}
	
	private class AsyncLoad extends AsyncTask<String, Void, JSONArray> {
		
		@Override    
	    protected void onPreExecute() {
			
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			
			// urlstr is a shared activity field: it is written here on the UI thread and read by
			// getAirlines in doInBackground.
			urlstr = "http://www.flightdata.example/ajax/nextflight/from/"+getIntent().getStringExtra("from")+
				"/to/"+getIntent().getStringExtra("to")+"/response/json";
			progressBar.setVisibility(View.VISIBLE);
	    }
		
		@Override
	    protected JSONArray doInBackground(String... urls){
			
			JSONArray array;
	    	try {
	    		
	    		array = getAirlines();
			} catch (Exception e) {
				e.printStackTrace();
				array = null;
			}
	    	
	    	return array;
	    	
	    }
		
		@Override    
	    protected void onPostExecute(JSONArray result) {
		    super.onPostExecute(result);
		    
		    progressBar.setVisibility(View.GONE);
		   
		    // The adapter is set even for a null result so the list still asks getCount, which
		    // then shows the empty label.
		    setListAdapter(new JSONAdapter(NextFlightList.this,result));
		    
		    // Count text is skipped on failure, leaving the flights label unchanged.
		    if(result!=null)
		    flights.setText(result.length()+" "+getString(R.string.flights));
		    
	    }
		
	}
	
	/**
	 * Adapter over the kept JSONArray; the name and times come from the trimmed arrays, while
	 * terminal and next-day flag are read from the JSON per row.
	 */
	private class JSONAdapter extends BaseAdapter implements ListAdapter{
    	
		private Context context;
		private ViewHolder holder = null;
		private JSONArray result;

		public JSONAdapter(Context context,JSONArray result) {
            this.result = result;
            this.context=context;
        }

		@Override
		public int getCount() {
			
			// getCount also toggles the empty label. With a null result, length() throws, so the
			// label is shown and 0 is returned; an empty array shows it too.
			try{
				empty.setVisibility(View.GONE);
				if(result.length()==0){
					empty.setVisibility(View.VISIBLE);
				}
				
				return result.length();
			}catch (Exception e) {
				empty.setVisibility(View.VISIBLE);
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the airline name, not the JSON object, for the row.
			return airline_name[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		 * row is first inflated.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			if(view==null){
				
				LayoutInflater inflater = ((Activity)context).getLayoutInflater();
				view = inflater.inflate(R.layout.next_flight_list_item,parent,false);
				
				holder = new ViewHolder();
				holder.name = (TextView)view.findViewById(R.id.name);
				holder.dep_time = (TextView)view.findViewById(R.id.dep_time);
				holder.arr_time = (TextView)view.findViewById(R.id.arr_time);
				holder.term = (TextView)view.findViewById(R.id.term);
				holder.next_day = (TextView)view.findViewById(R.id.next_day);
				
				view.setTag(holder);
			}
			else{
				holder=(ViewHolder) view.getTag();
			}
			try{
					holder.name.setText(airline_name[position]+" "+result.getJSONObject(position).getString("flightno"));
					holder.dep_time.setText(dep_time_arr[position]);
					holder.arr_time.setText(arr_time_arr[position]);
					holder.term.setText(result.getJSONObject(position).getString("terminal"));
					// Only the exact string "0" hides the next-day marker; any other value, such
					// as "1", shows it.
					if(result.getJSONObject(position).getString("extra_day").equalsIgnoreCase("0")){
						holder.next_day.setVisibility(View.GONE);
					}else{
						holder.next_day.setVisibility(View.VISIBLE);
					}
					
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			return view;
		}
	}

	/**
	 * Caches the row's five views so a recycled row can be refilled without new lookups.
	 */
	private class ViewHolder{
		private TextView name,dep_time,arr_time,term,next_day;
	}
	
}
