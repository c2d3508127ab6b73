/*
 * Shows a list of candidate flights taken from the application-wide JSON array and copies the one
 * the user taps into the static fields and views of MyTripsAddFlighs. The adapter's constructor
 * stores the array in the activity's result field, and onListItemClick later indexes that field
 * with the tapped position, so the adapter must exist before any click. On a tap the handler fills
 * in the route, coordinates, GMT differences and dates. It then writes 12-hour departure and
 * arrival times into the other screen's views and dismisses its muldialog.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbera.airport.R;

import org.json.JSONArray;
import org.json.JSONException;

public class MyTripsMultipleFlight extends ListActivity{
	
	private RelativeLayout title;
	private ViewHolder holder = null;
    private TabviewApplication application;
	private JSONArray result;
	/**
	 * Raw hour and minute strings that both getView and onListItemClick overwrite, so they hold
	 * whichever row was read last.
	 */
	private String dep_hour,dep_mnt,arr_hour,arr_mnt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.selectairline);
		
		title = (RelativeLayout) findViewById(R.id.title);
		// The title bar that comes with the selectairline layout is hidden on this screen.
		title.setVisibility(View.GONE);
        application = (TabviewApplication)getApplication();
		// MyTripsAddFlighs.addFlOb is the Activity whose inflater builds the rows, and the
		// constructor also sets result, which the click handler relies on.
		setListAdapter(new MulFlightJSONAdapter(MyTripsAddFlighs.addFlOb,application.getJsArray()));
	}
	
	/** Called when item is clicked from dialog box*/
	 @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			
			// Every value comes from the tapped row. A failing key lookup throws JSONException,
			// which skips the rest of this block but not the view updates below it.
			MyTripsAddFlighs.from_ap_code = result.getJSONObject(position).getString("originIATA").toString();
			MyTripsAddFlighs.to_ap_code = result.getJSONObject(position).getString("destinationIATA").toString();
			MyTripsAddFlighs.from_ap_name = result.getJSONObject(position).getString("originCity").toString();
			MyTripsAddFlighs.to_ap_name = result.getJSONObject(position).getString("destinationCity").toString();
			
			// from and to combine code and airport name as "CODE:Name", while the _baki fields
			// combine city and country as "City,Country".
			MyTripsAddFlighs.from = MyTripsAddFlighs.from_ap_code + ":" + result.getJSONObject(position).getString("originName").toString();
			MyTripsAddFlighs.from_country = result.getJSONObject(position).getString("originCountry").toString();
			MyTripsAddFlighs.from_baki = result.getJSONObject(position).getString("originCity").toString() + "," + result.getJSONObject(position).getString("originCountry").toString();
			MyTripsAddFlighs.to_ap_code = result.getJSONObject(position).getString("destinationIATA").toString();
			MyTripsAddFlighs.to = MyTripsAddFlighs.to_ap_code 		+ ":" + result.getJSONObject(position).getString("destinationName").toString();
			MyTripsAddFlighs.to_country = result.getJSONObject(position).getString("destinationCountry").toString();
			MyTripsAddFlighs.to_baki = result.getJSONObject(position).getString("destinationCity").toString() + "," + result.getJSONObject(position).getString("destinationCountry").toString();
			
			MyTripsAddFlighs.orgLat = result.getJSONObject(position).getString("originLatitude").toString();
			MyTripsAddFlighs.orgLong = result.getJSONObject(position).getString("originLongitude").toString();
			MyTripsAddFlighs.destLat = result.getJSONObject(position).getString("destinationLatitude").toString();
			MyTripsAddFlighs.destLong = result.getJSONObject(position).getString("destinationLongitude").toString();
			MyTripsAddFlighs.orgGmtDiff = result.getJSONObject(position).getString("originGMTDiff").toString();
			MyTripsAddFlighs.destGmtDiff = result.getJSONObject(position).getString("destinationGMTDiff").toString();
			MyTripsAddFlighs.orgApName = result.getJSONObject(position).getString("originName").toString();
			MyTripsAddFlighs.destApName = result.getJSONObject(position).getString("destinationName").toString();
			
			MyTripsAddFlighs.depDate = result.getJSONObject(position).getString("depDate").toString();
			MyTripsAddFlighs.arrDate = result.getJSONObject(position).getString("arrDate").toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
			
		// These views are reached through the MyTripsAddFlighs class, so the other screen's text
		// changes directly from here.
		MyTripsAddFlighs.from_ap.setText(MyTripsAddFlighs.from);
		MyTripsAddFlighs.from_ap_baki.setText(MyTripsAddFlighs.from_baki);
		MyTripsAddFlighs.to_ap.setText(MyTripsAddFlighs.to);
		MyTripsAddFlighs.to_ap_baki.setText(MyTripsAddFlighs.to_baki);

		try {
			dep_hour = result.getJSONObject(position).getString("depTimeHour").toString();
			dep_mnt = result.getJSONObject(position).getString("depTimeMin").toString();
			arr_hour = result.getJSONObject(position).getString("arrTimeHour").toString();
			arr_mnt = result.getJSONObject(position).getString("arrTimeMin").toString();
			// time_sort keeps the raw 24-hour departure as "hour:minute", for example "7:05",
			// unlike the 12-hour text that is shown.
			MyTripsAddFlighs.addFlOb.time_sort = dep_hour + ":" + dep_mnt;
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		// Converts the 24-hour hour to 12-hour form: 13 becomes 1 PM, 12 drops to 0 and then shows
		// as 12 PM, and 0 shows as 12 AM. Minutes are shown exactly as received.
		int temp = Integer.parseInt(dep_hour);
		String ampm = "AM";
		if (temp >= 12) {
		    temp = temp - 12;
		    ampm = "PM";
		}  
		
		if (temp == 0)
		    temp = 12;
		
		MyTripsAddFlighs.dep_time.setText(temp+":"+dep_mnt+" "+ampm);
					
		temp = Integer.parseInt(arr_hour);
		ampm = "AM";
		if (temp >= 12) {
			temp = temp - 12;
			ampm = "PM";
		}
		if (temp == 0)
			temp = 12;

		MyTripsAddFlighs.arr_time.setText(temp+":"+arr_mnt+" "+ampm);	
		
		// Runs only after the fields and views above are filled, so the other screen already shows
		// the chosen flight.
		MyTripsAddFlighs.muldialog.dismiss();
	}
	 
		
	/**
	 * Turns each JSON object into a row reading "City (IATA) to City (IATA)", followed by the
	 * departure and arrival times.
	 */
	private class MulFlightJSONAdapter extends BaseAdapter implements ListAdapter {
		private final Activity activity;
		private JSONArray jsonarray = null; 
		
		private MulFlightJSONAdapter(Activity activity, JSONArray jsonarray) {
			assert activity != null;
			this.activity = activity;
			result = jsonarray;
			this.jsonarray = jsonarray;
			
		}
		
		/**
		 * Returns 0 when the array is null, because the exception thrown by length() is caught.
		 */
		public int getCount() {
			int ret=0;
			try {
				ret=jsonarray.length();
			} catch (Exception e) {}
			return ret;
		}
		
		/**
		 * Returns the row's "s_title" string, or null when that key is absent.
		 */
		public Object getItem(int position) {
			String ret = null;
			try {
				ret =jsonarray.getJSONObject(position).getString("s_title");
			} catch (JSONException e) {}
			return ret;
		}
		/**
		 * Row ids are simply the list positions.
		 */
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View v, ViewGroup parent) {
			// A new row is inflated, and its TextViews cached in a ViewHolder tag, only when no
			// recycled view is passed in. The shared holder field is reassigned on each call.
			if (v == null) {
				v = activity.getLayoutInflater().inflate(R.layout.trips_mul_flights, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) v.findViewById(R.id.airline_label);
				holder.dep_time = (TextView) v.findViewById(R.id.dep_time);
				holder.arr_time = (TextView) v.findViewById(R.id.arr_time);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			try {
				holder.name.setText(jsonarray.getJSONObject(position).getString("originCity") + " ("+ jsonarray.getJSONObject(position).getString("originIATA") + ") to "+ jsonarray.getJSONObject(position).getString("destinationCity") + " ("+ jsonarray.getJSONObject(position).getString("destinationIATA") + ")");
				dep_hour = jsonarray.getJSONObject(position).getString("depTimeHour").toString();
				dep_mnt = jsonarray.getJSONObject(position).getString("depTimeMin").toString();
				arr_hour = jsonarray.getJSONObject(position).getString("arrTimeHour").toString();
				arr_mnt = jsonarray.getJSONObject(position).getString("arrTimeMin").toString();

				
				// Same 24-to-12-hour conversion as in onListItemClick; for example, hour "0" with
				// minute "30" shows as 12:30 AM.
				int temp = Integer.parseInt(dep_hour);
				String ampm = "AM";
				if (temp >= 12) {
				    temp = temp - 12;
				    ampm = "PM";
				}  
				
				if (temp == 0)
				    temp = 12;
				
				holder.dep_time.setText(temp+":"+dep_mnt+" "+ampm);
							
				temp = Integer.parseInt(arr_hour);
				ampm = "AM";
				if (temp >= 12) {
				    temp = temp - 12;
				    ampm = "PM";
				}
				
				if (temp == 0)
				    temp = 12;

				holder.arr_time.setText(temp+":"+arr_mnt+" "+ampm);
			}  catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			return v;
		}
	}
	
	/**
	 * Keeps a row's three TextViews so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView name,dep_time,arr_time;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
}
