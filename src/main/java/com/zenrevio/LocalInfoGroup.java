/*
 * Hosts a city picker: an ActivityGroup that embeds the Localinfo activity in a ViewFlipper and
 * looks up cities from a remote JSON service, either by typed text or by the device's current
 * location. Typed text goes through updateAdapter to DownloadSearchTask, while a location fix goes
 * through gpsupdateAdapter, LocationBasedService and DownloadGpsTask. Both paths reach getcities,
 * which fills parallel arrays of labels, ids and coordinates that the row click handlers index by
 * position. A clicked row stores latitude, longitude and city id in the TabviewApplication state
 * and shows its label. The chosen city is saved to private SharedPreferences on pause and on state
 * save, and restored on resume.
 */
package com.zenrevio;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocalInfoGroup extends ActivityGroup {

	/**
	 * Set in onCreate; the nested listeners and tasks reach the LocationManager, application and
	 * context through it, so it is null until onCreate has run.
	 */
	public static LocalInfoGroup li;
	public LocationManager lm;
	private String jString = "";
	private String[] list = null;
	private String key;
	/**
	 * Latest search started by updateAdapter; a finishing DownloadSearchTask that is not this one
	 * drops its result, so an older, slower reply cannot replace the list for a newer key.
	 */
	private DownloadSearchTask currentTask;
	static CustomizeDialog customizeDialog;
	
	private JSONObject jObject;
	/**
	 * Result of the GPS path: DownloadGpsTask assigns it in the background and postdownload builds
	 * the list and click labels from it.
	 */
	private String[] mString;
	public ProgressDialog progressDialog;
	private String[] citiesarr,cityidarr,statearr,countryarr,stateidarr,countryidarr;
	public ViewFlipper localinfoflipper;
	private String[] latitude,longitude;
	public SharedPreferences myPrefs;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myPrefs = getSharedPreferences("preference",
	            Context.MODE_PRIVATE);
		li = this;
		lm = (LocationManager)li.getSystemService(Context.LOCATION_SERVICE);
		// Localinfo runs inside this group's local activity manager under the id "Localinfo", and
		// its decor view becomes the flipper's first child.
		View localinfo = getLocalActivityManager().startActivity(
                "Localinfo",
                new Intent(this, Localinfo.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		
		localinfoflipper = new ViewFlipper(this);
		localinfoflipper.addView(localinfo);
		setContentView(localinfoflipper);
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	   storecityvalues();  
	}
	
	public void storecityvalues(){
				
		TabviewApplication appstate = ((TabviewApplication)getApplication());
	
		// When Utils.isBlank reports the field blank, an empty string is stored instead of the raw
		// text.
		String citytostore = Utils.isBlank(Localinfo.city.getText().toString())?"":Localinfo.city.getText().toString();
		String latstore = appstate.getLatitude();
		String longstore = appstate.getLongitude();
		String citystore = appstate.getLocalcityid();
		// Persist the selected city so it survives restarts.
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		 prefsEditor.putString("local_city", citytostore);
		 prefsEditor.putString("local_lat", latstore);
		 prefsEditor.putString("local_lon", longstore);
		 prefsEditor.putString("local_cityid", citystore);
	    
	    // commit writes synchronously, so the values are on disk before onPause returns.
	    prefsEditor.commit();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		storecityvalues();
	}
public void restorecityvalues(){
		
		TabviewApplication appstate = ((TabviewApplication)getApplication());
	
		// Only "local_city" is checked; the other three keys fall back to an empty string, which
		// is then written into the application state.
		if(myPrefs.contains("local_city")){
			Localinfo.city.setText(myPrefs.getString("local_city", ""));
			appstate.setLatitude(myPrefs.getString("local_lat", ""));
			appstate.setLongitude(myPrefs.getString("local_lon", ""));
			appstate.setLocalcityid(myPrefs.getString("local_cityid", ""));
		}
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		restorecityvalues();
	}
	
	/**
	 * Kept in a static field so the click handlers of both tasks can dismiss the dialog later;
	 * showdialog sets it up before show displays it.
	 */
	public void callcustomdialog(CustomizeDialog temp,TextView txttemp,String txttitle,String type){
		LocalInfoGroup.customizeDialog = temp ;
		LocalInfoGroup.customizeDialog.showdialog(txttemp,txttitle,type);
		LocalInfoGroup.customizeDialog.setCanceledOnTouchOutside(true);
		LocalInfoGroup.customizeDialog.show();
		
		}
	
	public void gpsupdateAdapter(ArrayAdapter<String> aC,ListView aCT,TextView temptxt,String type){
		LocationListener mlocListener = new LocationBasedService(aCT, temptxt, type);
		
		String provider = null;
		
		// The network provider is preferred over GPS; when neither is enabled, the progress dialog
		// that the LocationBasedService constructor just opened is cancelled.
		if(li.lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			provider = LocationManager.NETWORK_PROVIDER;
		}else if(li.lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			provider = LocationManager.GPS_PROVIDER;
		}
		else
		{
			Toast.makeText(li, "Provider Not available", 3000).show();
			progressDialog.cancel();
		}
		
		if(provider != null){
			// Updates are requested at most every 1000 ms and 100 m; the first fix cancels the
			// progress dialog, whose cancel listener unregisters this listener.
			li.lm.requestLocationUpdates(provider, 1000, 100, mlocListener);
		}
	
	}
	
	public class LocationBasedService implements LocationListener{

		ListView aCT ;TextView temptxt;String type;
		
		public LocationBasedService(ListView aCTtemp,TextView temptxttemp,String typetemp) {
			this.aCT = aCTtemp;
			this.temptxt = temptxttemp;
			this.type = typetemp;
			// Opens a cancelable, indeterminate dialog and stores it in the outer progressDialog
			// field; cancelling it, by the user or by code, removes this listener's location
			// updates.
			progressDialog = ProgressDialog.show(li, "Current location",
					"Fetching current location", true,
					true, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							li.lm.removeUpdates(LocationBasedService.this);
						}

					});
		}
		
		@Override
		public void onLocationChanged(Location location) {
			DownloadGpsTask dwg = new DownloadGpsTask();
	        dwg.aCtemp = aCT;
	        dwg.texttemp = temptxt;
	        dwg.type = type;
	        dwg.myLocation = location;
	        dwg.execute("asd");
	        // cancel runs the OnCancelListener set in the constructor, so no further fixes arrive
	        // after this one.
	        progressDialog.cancel();
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		
		}
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

		
	}

	/**
	 * Async task class to get json by making HTTP call
	 * */
private class DownloadGpsTask extends AsyncTask<String, Void, String[]> {
		
	 ListView aCtemp;
     TextView texttemp;
     String type;
     Location myLocation;
	    @Override
	    protected void onPreExecute() {
	    	CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE);
	    }

	    @Override
	    protected void onPostExecute(String[] result) {
	    	// postdownload reads mString rather than result; both refer to the same array because
	    	// doInBackground returns mString.
	    	postdownload(aCtemp, texttemp);
	    }

		@Override
		protected String[] doInBackground(String... params) {
			try {
				// A failed lookup yields an empty array, so the list shows "Found 0 results"
				// rather than receiving null.
				mString = parsecitiesgps(myLocation);
			} catch (Exception e) {
				e.printStackTrace();
				mString = new String[0];
			}
			return mString;
		}
	}

/**
 * Copies the coordinates and ids of its own response into its fields, so clicks on its rows still
 * match its labels even after a later getcities call replaces the shared arrays.
 */
private class DownloadSearchTask extends AsyncTask<String, Void, String[]> {
	String[] resLat, resLon, resIds;
	
	 ListView aCtemp;
     TextView texttemp;
     String type;
	    @Override
	    protected void onPreExecute() {
	    	CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE);
	    }

	    @Override
	    protected void onPostExecute(final String[] result) {
	    	// Stale result: updateAdapter has since started another search or cleared the list for
	    	// a short key.
	    	if (this != currentTask) return;
	    	ArrayAdapter<String> aCtemp2 = new ArrayAdapter<String>(li,R.layout.list_item,result);
			aCtemp2.setNotifyOnChange(true);
			aCtemp.setAdapter(aCtemp2);
			aCtemp2.notifyDataSetChanged();
			
			CustomizeDialog.titleProgressBar.setVisibility(View.GONE);

			// For example, a reply with three cities shows "Found 3 results".
			CustomizeDialog.footer_auto.setText("Found "+result.length+" results");
			
			/**
			 * When item is clicked
			 */
			aCtemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
					customizeDialog.dismiss();
					
					/**
					 * Call to global app instance to store values
					 */
					try{
						// ArrayAdapter uses the position as the item id, so id indexes the
						// parallel arrays; if they are null or shorter, the exception is caught
						// and only the label below is set.
						setLatandLong(resLat[(int)id],resLon[(int)id],resIds[(int)id]);
					}catch(Exception e){}
					
					texttemp.setText(result[(int)id].toString());
				}
			});

			aCtemp.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Hide the keyboard while the list scrolls.
		            InputMethodManager imm = (InputMethodManager)li.getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(CustomizeDialog.textViewfrom.getWindowToken(), 0);
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
				}
			});
	    }

		@Override
		protected String[] doInBackground(String... params) {
			String[] res = new String[0];
			try {
				// params[0] is the typed key; on failure res stays an empty array and resLat,
				// resLon and resIds stay null.
				res = parsecities(params[0]);
				resLat = latitude;
				resLon = longitude;
				resIds = cityidarr;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}
	}

	public void updateAdapter(CharSequence cs,ArrayAdapter<String> aC,ListView aCTToBeUpdated,TextView temptextupdateaC,String type) {
        int keylength;
        // For example, "Ro" (length 2) empties the list and shows "No results found", while "Rom"
        // starts a remote search.
        key = cs.toString();
        keylength = key.length();
        try {
        	mString = new String[0];
			if(keylength>=3){
			   DownloadSearchTask dwi = new DownloadSearchTask();
	           dwi.aCtemp = aCTToBeUpdated;
	           dwi.texttemp = temptextupdateaC;
	           dwi.type = type;
	           currentTask = dwi;
	           dwi.execute(key);
			}else{
				currentTask = null;
				mString = new String[0];
				ArrayAdapter<String> aCtemp2 = new ArrayAdapter<String>(li,R.layout.list_item,mString);
				aCtemp2.setNotifyOnChange(true);
				aCTToBeUpdated.setAdapter(aCtemp2);
				aCtemp2.notifyDataSetChanged();
				CustomizeDialog.footer_auto.setText("No results found");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void setLatandLong(String lat, String lon,String cityid){
	TabviewApplication appstate = ((TabviewApplication)li.getApplication());
	appstate.setLatitude(lat);
	appstate.setLongitude(lon);
	appstate.setLocalcityid(cityid);
	}

	private String[] parsecitiesgps(Location location) throws Exception{
		// Coordinates are appended by string concatenation, for example lat=41.9&long=12.5.
		String urlg = "http://www.cityfinder.example/rpc/getcities.php?";
		urlg+="type=geo&lat=";
		urlg+=location.getLatitude();
		urlg+="&long=";
		urlg+=location.getLongitude();
		urlg = urlg.replaceAll("\\s", "%20");
		list = getcities(urlg);
		return list;
	}
	
	public String[] parsecities(String key) throws Exception{
		String url = "http://www.cityfinder.example/rpc/getcities.php?key=";
		url+=key;
		// Whitespace becomes %20, so a key of "New York" is sent as New%20York.
		url = url.replaceAll("\\s", "%20");
		list = getcities(url);
		return list;
	}

	/**
	 * Reads the whole response one byte at a time into a growable buffer that starts at 100 bytes,
	 * then decodes it with the platform default charset.
	 */
	private String[] getcities(String inurl) throws Exception{
		URL updateURL = new URL(inurl);
	    URLConnection conn = updateURL.openConnection();
	    InputStream is = conn.getInputStream();
	    BufferedInputStream bis = new BufferedInputStream(is);
	    ByteArrayBuffer baf = new ByteArrayBuffer(100);
	    int current = 0;
	    while((current = bis.read()) != -1){
	            baf.append((byte)current);
	    }
	    String pops = new String(baf.toByteArray());
		// Wrap the returned array so it can be parsed as a JSON object.
		jString = "{ \"popup\": {\"menuitem\":";
		jString+=pops;
		jString+="}}";
		jObject = new JSONObject(jString);
		
		JSONArray jArray = jObject.getJSONObject("popup").getJSONArray("menuitem");
		int lenghtarr = jArray.length();
		// Every array is replaced at the response length, so each call discards the previous
		// results; the shared fields then hold only the latest lookup.
		latitude = new String[lenghtarr];
		longitude = new String[lenghtarr];
		list = new String[lenghtarr];
		citiesarr = new String[lenghtarr];
		cityidarr = new String[lenghtarr];
		statearr = new String[lenghtarr];
		countryarr = new String[lenghtarr];
		stateidarr = new String[lenghtarr];
		countryidarr = new String[lenghtarr];
		// If an entry lacks a key, the exception ends the loop; entries from that point on stay
		// null and the partly filled list is still returned.
		try {  
			for(int i=0; i<lenghtarr ;i++){
				citiesarr[i] = jArray.getJSONObject(i).getString("city").toString();
				// Label format: city "A", state "B", country "C" gives "A, B,\n C", shown on two
				// lines.
				list[i] = citiesarr[i]+", "+jArray.getJSONObject(i).getString("state").toString()+",\n "+jArray.getJSONObject(i).getString("country").toString();
				cityidarr[i] = jArray.getJSONObject(i).getString("cityid").toString();
				statearr[i] = jArray.getJSONObject(i).getString("state").toString();
				countryarr[i] = jArray.getJSONObject(i).getString("country").toString();
				stateidarr[i] = jArray.getJSONObject(i).getString("statecode").toString();
				countryidarr[i] = jArray.getJSONObject(i).getString("countrycode").toString();
				latitude[i] = jArray.getJSONObject(i).getString("latitude").toString();
				longitude[i] = jArray.getJSONObject(i).getString("longitude").toString();
				}
		}
		catch(Exception e) {  
			e.printStackTrace();
			}
		return list;
	}
	
	/**
	 * Unlike DownloadSearchTask, the click handler here indexes the shared latitude, longitude and
	 * cityidarr fields, which hold whatever the latest getcities call produced.
	 */
	private void postdownload(ListView aCtemp,TextView texttemp){
		final ListView aCT = aCtemp;
		ArrayAdapter<String> aC = new ArrayAdapter<String>(li,R.layout.list_item,mString);
		aC.setNotifyOnChange(true);
		aCT.setAdapter(aC);
		aC.notifyDataSetChanged();
		
		CustomizeDialog.titleProgressBar.setVisibility(View.GONE);
		CustomizeDialog.footer_auto.setText("Found "+mString.length+" results");
		
		/**
		 * When item is clicked
		 */
		aCT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				customizeDialog.dismiss();
				
				/**
				 * Call to global app instance to store values
				 */
				try{
					// Row id equals position, so it selects the matching coordinates and city id;
					// an out-of-range or null array is caught and only the label is set.
					setLatandLong(latitude[(int)id],longitude[(int)id],cityidarr[(int)id]);
				}catch(Exception e){}
				
				texttemp.setText(mString[(int)id].toString());
			}
		});

		aCT.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hide the keyboard while the list scrolls.
	            InputMethodManager imm = (InputMethodManager)li.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		// Any change of scroll state hides the soft keyboard belonging to the dialog's
	    		// text field.
	    		imm.hideSoftInputFromWindow(CustomizeDialog.textViewfrom.getWindowToken(), 0);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

	}

}
