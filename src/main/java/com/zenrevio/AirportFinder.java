/*
 * Lets the user drill down from continent to country to state or province to a list of airports,
 * then loads one chosen airport's details. The first three levels are local database cursors, each
 * queried in the background from whichever row was clicked last. A level past states, or an empty
 * state list, switches the list to JSON fetched over HTTP. CURNT_CURSOR holds the current level
 * and is shared by clicks, the loaders, the cursor adapter and the back key. Clicking an airport
 * row fetches its details into static fields of Airport and switches the tab host to its first
 * tab.
 */
package com.zenrevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportFinder extends ListActivity {
	/**
	 * Drill-down level: 0 continents, 1 countries, 2 states, 3 airports of one state. The back key
	 * can take it to -1, which leaves the activity, and clicks never raise it past 3.
	 */
	private int					CURNT_CURSOR 	= 0;
	private DataBaseHelper 		myDbHelper;
	/**
	 * The selected continent and country are kept so the back key can re-run the earlier queries.
	 * urlstr is the airport-list address that getAirports later reads.
	 */
	private String 				country,country_code,continent,urlstr,a_code,a_city,a_title,a_country;
	private CursorAdapter 		cursoradapter;
	private TextView 			header_jaba,emptytxt;
	private ProgressBar			pb1;
	private AsyncLoadJsonData 	loadJson;
	/**
	 * Last fetched airport list; onListItemClick maps a clicked position to its "s_code" through
	 * it.
	 */
	private JSONArray 			results;
	/**
	 * Shared by every row that the JSON adapter binds; it holds only the holder of the row being
	 * bound at that moment.
	 */
	private ViewHolder 			holder = null;
	/**
	 * True while the list shows JSON airports rather than a database cursor; it decides what a
	 * click does.
	 */
	private boolean				isjsondata = false;
	private String				data_url;
	private SharedPreferences 	myPrefs;
	
	
	private RelativeLayout bgimage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myPrefs = this.getSharedPreferences("preference",MODE_PRIVATE);
		Resources res = getResources(); 
	    DisplayMetrics dm = res.getDisplayMetrics();
	    Configuration conf = res.getConfiguration();
	    // Sets the locale from the saved language code before setContentView, so the inflated
	    // layout resolves strings in that language, defaulting to "en".
	    conf.locale = new Locale(myPrefs.getString("default_language_code", "en"));
	    res.updateConfiguration(conf, dm);
		
		setContentView(R.layout.airportfinder);
		
		
	
		header_jaba = (TextView)findViewById(R.id.header_jaba);
		pb1 = (ProgressBar)findViewById(R.id.progressBar1);
		emptytxt = (TextView)findViewById(R.id.emptytxt);
		bgimage = (RelativeLayout)findViewById(R.id.bgimage);
		myDbHelper = new DataBaseHelper(this);
		
		// The bundled database is created only when the "database_set" preference key is absent.
		if(!myPrefs.contains("database_set")){
			
			try {
				 
						myDbHelper.createDataBase();
					
	 
			} catch (IOException ioe) {
	 
				// A failed copy ends the activity with an Error, since every level above airports
				// needs the database.
				throw new Error("Unable to create database");
	 
			}
		}
		
	
		// Open the database
		
        try {
        	myDbHelper.openDataBase();
 
		}catch(SQLException sqle){
 
			throw sqle;
 
		}
        
        
        
        // CURNT_CURSOR is still 0 here, so the first load lists continents.
        startAsyncTask();
		
	}
	
	/**
	 * Runs on the thread pool executor, so a cursor load is not queued behind other AsyncTasks on
	 * the default serial executor. The null argument is never read.
	 */
	private void startAsyncTask(){
		AsyncLoadCursorData load_cursor;
		   
		String s[] = null;
				
				load_cursor = new AsyncLoadCursorData();
		load_cursor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s);	
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		if(!isjsondata){
			// The click moves the current cursor to the chosen row, so the background task reads
			// that row's continent, country or state.
			cursoradapter.getCursor().moveToPosition(position);
			// Capped at 3, so another click on the state level stays at 3 and reloads airports for
			// the clicked state.
			if(CURNT_CURSOR < 3)
				CURNT_CURSOR++;
			startAsyncTask();
		}
		else{
			
			try {
				// The clicked row's airport code and the lowercase language code form the detail
				// request.
				data_url = "https://api.flightinfo.example/rpc/getairportfromcodes.php?key="+results.getJSONObject(position).getString("s_code")+"&ml="+myPrefs.getString("default_language_code", "en").toLowerCase();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Every whitespace character is replaced by "%20" before the request is sent.
			data_url = data_url.replaceAll("\\s","%20");
			if (!isOnline()) {
				noNetwork();
			}
			else{
				new getAirportData().execute(data_url);
			}
		}
		
	
	
			}
	/**
	 * Picks the query for CURNT_CURSOR, which the click has already raised. It reads the row
	 * chosen at the previous level from the adapter's cursor.
	 */
	private class AsyncLoadCursorData extends AsyncTask<String[],Void,Cursor> {
		    
		    @Override
			protected Cursor doInBackground(String[]... params) {
		    	Cursor csr;
		    	switch (CURNT_CURSOR) {
				case 0:
					csr = myDbHelper.getContinenets(myPrefs.getString("default_language_code", "en").toLowerCase());
					break;
				case 1:
					continent = cursoradapter.getCursor().getString(cursoradapter.getCursor().getColumnIndex("s_continent"));
					csr = myDbHelper.getCountries(cursoradapter.getCursor().getString(cursoradapter.getCursor().getColumnIndex("s_continent")),myPrefs.getString("default_language_code", "en").toLowerCase());
					break;
				case 2:
					// Country name and code are saved here. The country code also goes into a
					// whole-country airport URL, so a country without states can list its airports
					// directly.
					country = cursoradapter.getCursor().getString(cursoradapter.getCursor().getColumnIndex("s_country"));
					country_code = cursoradapter.getCursor().getString(cursoradapter.getCursor().getColumnIndex("s_countrycode"));
					urlstr = "http://api.flightinfo.example/rpc/getairports.php?countrycode="+country_code;
					urlstr = urlstr+"&ml="+myPrefs.getString("default_language_code", "en").toLowerCase();
				
					urlstr = urlstr.replaceAll("\\s","%20");
					csr = myDbHelper.getStates(cursoradapter.getCursor().getString(cursoradapter.getCursor().getColumnIndex("s_country")),myPrefs.getString("default_language_code", "en").toLowerCase());
					break;
				case 3:
					try {
						// The state name is URL-encoded as UTF-8, so names with spaces or accents
						// survive the query string.
						urlstr = "http://api.flightinfo.example/rpc/getairports.php?countrycode="+country_code+"&state="+URLEncoder.encode(cursoradapter.getCursor().getString(cursoradapter.getCursor().getColumnIndex("s_state")),"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					urlstr = urlstr+"&ml="+myPrefs.getString("default_language_code", "en").toLowerCase();
					urlstr = urlstr.replaceAll("\\s","%20");
				// Case 3 has no break and falls through, so no new query runs; the JSON load in
				// onPostExecute does the work.
				default:
					csr = cursoradapter.getCursor();
					break;
				}
				return csr;
			}
			@Override
			protected void onPostExecute(Cursor result) {
				try {
					// Closes the previous level's cursor. On the first run there is no adapter
					// yet, and that exception is swallowed.
					cursoradapter.getCursor().close();
				} catch (Exception e) {
				}
			// An empty result or a level past states switches to JSON. Example: a country with no
			// states returns 0 rows at level 2, so the whole-country URL built in case 2 is
			// fetched while the level stays 2.
			if (result.getCount() < 1  || CURNT_CURSOR > 2 ) {
				// from cursor to json
				isjsondata = true;
				pb1.setVisibility(ProgressBar.VISIBLE);
				header_jaba.setVisibility(TextView.INVISIBLE);
                loadJson = new AsyncLoadJsonData(); 
                loadJson.execute((String) null);
            }
			else{
				header_jaba.setVisibility(TextView.VISIBLE);
			// Each level gets a new adapter, and its bindView reads CURNT_CURSOR to choose the
			// column to show.
			cursoradapter = new AirportCursorAdapter(AirportFinder.this,result, false);
			setListAdapter(cursoradapter);
			}
			}
		}
	@SuppressLint("NewApi")
	
	@Override
	    public void onBackPressed()    
	    {
		// Steps back one level but never below -1, and -1 hands the key to the default handler,
		// which finishes the activity.
		if (CURNT_CURSOR > -1)
	    	CURNT_CURSOR--;
		switch (CURNT_CURSOR) {
		case -1:
			super.onBackPressed();
			break;
		case 0:
	    	
			// changeCursor closes the cursor being replaced, so this level's rows are queried
			// again instead of reusing an old cursor.
			cursoradapter.changeCursor(myDbHelper.getContinenets(myPrefs.getString("default_language_code", "en").toLowerCase()));
			
			isjsondata = false;
			header_jaba.setVisibility(TextView.VISIBLE);
			header_jaba.setText(R.string.select_continent);
			emptytxt.setVisibility(TextView.GONE);
			break;
		case 1:
			
			// Uses the continent saved when countries were loaded, because the current cursor now
			// holds a later level.
			cursoradapter.changeCursor(myDbHelper.getCountries(continent,myPrefs.getString("default_language_code", "en").toLowerCase()));
			setListAdapter(cursoradapter);
			isjsondata = false;
			header_jaba.setText(R.string.select_country);
			header_jaba.setVisibility(TextView.VISIBLE);
			emptytxt.setVisibility(TextView.GONE);
			pb1.setVisibility(ProgressBar.GONE);
			try {
				// Stops an airport fetch still in flight so it cannot replace the country list.
				// The exception is swallowed when no fetch was ever started.
				loadJson.cancel(true);
			} catch (Exception e) {
			}
			break;
		// Reached from the airport list of a state, which goes back to that country's states. When
		// a country had no states its airports were shown at level 2, so back then lands on level
		// 1.
		case 2:
			
			cursoradapter.changeCursor(myDbHelper.getStates(country,myPrefs.getString("default_language_code", "en").toLowerCase()));
			setListAdapter(cursoradapter);
			header_jaba.setText(R.string.select_state_province);
			header_jaba.setVisibility(TextView.VISIBLE);
			emptytxt.setVisibility(TextView.GONE);
			pb1.setVisibility(ProgressBar.GONE);
			try {
				loadJson.cancel(true);
			} catch (Exception e) {
			}
			isjsondata = false;
			break;

		default:
			break;
		}
		
	    	
	    }
	private class getAirportData extends AsyncTask<String , Void ,Void> {
	    private boolean failed = false;
	 
	    @Override
	    protected void onPreExecute() {
	    	// Runs on the UI thread before the fetch, so the tab switch happens even if the fetch
	    	// later fails.
	    	Tabviewapp.tabHost.setCurrentTab(0);
	        super.onPreExecute();
	    }
	 
	    @Override
	    protected Void doInBackground(String... args) {
	   
	        try {
	           // Ignores the passed URL and reads data_url through loadairportData. Any exception,
	           // including a missing JSON key, counts as a failure.
	           loadairportData();
	 
	        } catch (Exception e) {
	           failed = true;
	           e.printStackTrace();
	        }
	 
	        return null;
	    }
	 
	    @Override
	    protected void onPostExecute(Void params) {
	        
	    	
	        if (failed) {
	        	// Every failure, not just a lost connection, shows the network dialog.
	        	noNetwork();
	        } else {
	        	Airport.airport.setText(a_code+": "+a_title+",\n"+a_city+", "+a_country);  
	        }
	        
	        
	        super.onPostExecute(params);
	    }
	}
	/**
	 * Reads the whole response byte by byte and decodes it with the platform default charset. It
	 * expects a bare JSON array and wraps it under "menuitem" so it can be parsed as an object.
	 */
	public JSONArray  getAirports() throws Exception {
		URL updateURL = new URL(urlstr);
	    
	    URLConnection conn = updateURL.openConnection(); 
	    InputStream is = conn.getInputStream();
	     BufferedInputStream bis = new BufferedInputStream(is);
	    ByteArrayBuffer baf = new ByteArrayBuffer(50);
	   
	    int current = 0;
	     // The buffer starts at 50 bytes and grows as bytes are appended, so longer responses are
	     // not cut short.
	     while((current = bis.read()) != -1){
	          baf.append((byte)current);
	     }

	    String html = new String(baf.toByteArray());
	    
	    String jString = " {\"menuitem\":";
	    
	    jString += html;
	    jString+="}";

	    
	    JSONObject menuItems = new JSONObject(jString);
	    
	     // Stored in the field so that later clicks can look up the airport code by row position.
	     results = menuItems.getJSONArray("menuitem");
	     
            
            
	     return results;
	}
	private class AsyncLoadJsonData extends AsyncTask<String,Void,JSONArray> {
	    
	    @Override
		protected JSONArray doInBackground(String... params) {
	    	// Any failure leaves null, and the adapter's getCount turns that into an empty list
	    	// with the empty-text view shown.
	    	JSONArray json_arr = null;
	    	try {
	    		json_arr = getAirports();
	    	} catch (Exception e) {
	    	}
			return json_arr;
		}
	    
		@Override
		protected void onPostExecute(JSONArray result) {
			pb1.setVisibility(ProgressBar.GONE);
			setListAdapter(new AirportJSONAdapter(AirportFinder.this, result));
			super.onPostExecute(result);
		}
	}
	private class AirportJSONAdapter extends BaseAdapter implements ListAdapter {

        private final Activity activity;
        private JSONArray jsonarray;

        private AirportJSONAdapter(Activity activity, JSONArray jsonarray) {
            assert activity != null;
            
            this.activity = activity;
            this.jsonarray = jsonarray;
        }

        /**
         * A null array throws inside length(). That is caught to show the empty message and report
         * 0 rows.
         */
        @Override public int getCount() {
        	int s = 0;
        	try {
        		s = jsonarray.length();
        	} catch (Exception e) {
				emptytxt.setVisibility(TextView.VISIBLE);
			}
            return s;
        }

        /**
         * Returns the airport title, or null when the row lacks "s_title".
         */
        @Override public Object getItem(int position) {
        	String s=null;
			try {
				s = jsonarray.getJSONObject(position).getString("s_title");
			} catch (JSONException e) {
			}
            return s;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            // Inflates and caches child views only for a new row, and reuses the tagged holder for
            // recycled rows.
            if (convertView == null) {
                view = activity.getLayoutInflater().inflate(R.layout.airportfinder_list, parent, false);
                holder = new ViewHolder();
                 
					holder.name = (TextView) view.findViewById(R.id.names);
					holder.wifi_icon = (ImageView) view.findViewById(R.id.wifi_icon);
					holder.mobsite_icon = (ImageView) view.findViewById(R.id.mobsite_icon);
					view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            try {
				
            	holder.name.setText(jsonarray.getJSONObject(position).getString("s_code")+": "+jsonarray.getJSONObject(position).getString("s_title"));
            	String wifi = jsonarray.getJSONObject(position).getString("wifi");
            	String mob_site = jsonarray.getJSONObject(position).getString("s_mobile_url");
            	// "1" shows the free wifi icon and "2" the paid one. Any other value clears the
            	// icon so a recycled row does not keep an old one.
            	if (wifi.equalsIgnoreCase("1")) {
					holder.wifi_icon.setBackgroundResource(R.drawable.wifi_free);
				}
            	else if (wifi.equalsIgnoreCase("2")) {
					holder.wifi_icon.setBackgroundResource(R.drawable.wifi_paid);
				}
				else
					holder.wifi_icon.setBackgroundResource(0);
            	// A mobile URL longer than three characters counts as present. Shorter values,
            	// such as an empty string, clear the icon.
            	if (mob_site.length() > 3) {
					holder.mobsite_icon.setBackgroundResource(R.drawable.icon_mobilesite);
				}
				else
					holder.mobsite_icon.setBackgroundResource(0);
            	
            	} catch (JSONException e) {
            		e.printStackTrace();
			}
            return view;
        }
    }
	/**
	 * Caches a row's child views so getView need not call findViewById on every bind.
	 */
	public class ViewHolder {
		 
		  public TextView name;
		  public ImageView wifi_icon;
		  public ImageView mobsite_icon;
		 } 
	private class AirportCursorAdapter extends CursorAdapter {

		private LayoutInflater mInflater;
		 
		 public AirportCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		  super(context, c, autoRequery);
		 }
		 
		 @Override
		 public View newView(Context context, Cursor cursor, ViewGroup parent) {
		 
		  mInflater = LayoutInflater.from(context);
		 
		  View view;
		 
		  view = mInflater.inflate(R.layout.airportfinder_list, parent, false);
		  
		  
		  return view;
		 }
		 
		 @Override
		 public void bindView(View view, Context context, Cursor cursor) {
		 
		  String strTitle = "";
		  TextView textTitle = (TextView) view.findViewById(R.id.names);
		  TextView population = (TextView) view.findViewById(R.id.population);
		  ImageView flag = (ImageView)view.findViewById(R.id.flag_icon);
		  switch (CURNT_CURSOR) {
		case 0:
			strTitle = cursor.getString(cursor.getColumnIndex("s_continent"));
			flag.setVisibility(TextView.GONE);
			population.setVisibility(TextView.GONE);
			break;
		case 1:
			strTitle = cursor.getString(cursor.getColumnIndex("s_country"));
			header_jaba.setText(R.string.select_country);
			// The population is formatted with the default locale's grouping, for example 1234567
			// as "1,234,567" in an English locale.
			population.setText(NumberFormat.getInstance().format(cursor.getInt(cursor.getColumnIndex("population"))));
			// The code "DO" maps to drawable "doit", because "do" is a Java keyword and cannot
			// name a resource field. Other codes map to their lowercase form, for example "FR" to
			// "fr".
			if (cursor.getString(cursor.getColumnIndex("s_countrycode")).equalsIgnoreCase("DO")) {
				flag.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("drawable/doit", "drawable", getPackageName())));
			}
			else
				flag.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("drawable/"+cursor.getString(cursor.getColumnIndex("s_countrycode")).toLowerCase(), "drawable", getPackageName())));
			flag.setVisibility(TextView.VISIBLE);
			population.setVisibility(TextView.VISIBLE);
			break;
		case 2:
			strTitle = cursor.getString(cursor.getColumnIndex("s_state"));
			header_jaba.setText(R.string.select_state_province);
			flag.setVisibility(TextView.GONE);
			population.setVisibility(TextView.GONE);
			break;
		case 3:
			strTitle = cursor.getString(cursor.getColumnIndex("s_state"));
		  }
		  
		 textTitle.setText(strTitle);
		 }
		}
	
		// load airport data
		public void loadairportData() throws Exception {
	        URL updateURL = new URL(data_url);
	        
	        URLConnection conn = updateURL.openConnection(); 
	        InputStream is = conn.getInputStream();
	         BufferedInputStream bis = new BufferedInputStream(is);
	        ByteArrayBuffer baf = new ByteArrayBuffer(100);
	        
	        int current = 0;
	         while((current = bis.read()) != -1){
	              baf.append((byte)current);
	         }
	 
	        String html = new String(baf.toByteArray());
	        
	        String jString = "{ \"popup\": {\"menuitem\":";
	        
	        jString += html;
	        jString+="}}";
	 
	        JSONObject menuItems = new JSONObject(jString);
	        JSONArray menuitemArray = menuItems.getJSONObject("popup").getJSONArray("menuitem");
	        a_city = menuitemArray.getJSONObject(0).getString("s_city").toString();
		    
		    // Airport.city receives the airport code "s_code", not the city name, while
		    // Airport.cityname gets "s_city".
		    Airport.city = menuitemArray.getJSONObject(0).getString("s_code").toString();
		    a_code = menuitemArray.getJSONObject(0).getString("s_code").toString();
		    a_title = menuitemArray.getJSONObject(0).getString("s_title").toString();
		    a_country = menuitemArray.getJSONObject(0).getString("s_country").toString();
		    Airport.cityid = menuitemArray.getJSONObject(0).getString("s_cityid").toString();
		    Airport.cityname = menuitemArray.getJSONObject(0).getString("s_city").toString();
		    Airport.statename = menuitemArray.getJSONObject(0).getString("s_state").toString();
		    Airport.countryname = menuitemArray.getJSONObject(0).getString("s_country").toString();
		    Airport.gmt = menuitemArray.getJSONObject(0).getString("s_gmtdiff").toString();
		    Airport.countrycode = menuitemArray.getJSONObject(0).getString("s_countrycode").toString();
		    Airport.latitude  = menuitemArray.getJSONObject(0).getString("s_latitude").toString();
		    Airport.longitude  = menuitemArray.getJSONObject(0).getString("s_longitude").toString();
		    Airport.phoneno= menuitemArray.getJSONObject(0).getString("s_airport_phone_number").toString();
		    Airport.email= menuitemArray.getJSONObject(0).getString("s_airport_email").toString();
		    Airport.wifi= menuitemArray.getJSONObject(0).getString("wifi").toString();
		    Airport.arrival_url= menuitemArray.getJSONObject(0).getString("s_mobile_arrival_url").toString();
		    Airport.departure_url= menuitemArray.getJSONObject(0).getString("s_mobile_departure_url").toString();
		    Airport.mobile_url = menuitemArray.getJSONObject(0).getString("s_mobile_url").toString();
		    Airport.dtop_url= menuitemArray.getJSONObject(0).getString("s_url").toString();
		    Airport.terminal_map = menuitemArray.getJSONObject(0).getString("s_mobile_terminal_map_url").toString();
		    Airport.foodshops = menuitemArray.getJSONObject(0).getString("foodshops_mobile").toString();
		    Airport.terminal_map_dtop = menuitemArray.getJSONObject(0).getString("s_terminal_map_url").toString();
		    Airport.foodshops_dtop = menuitemArray.getJSONObject(0).getString("foodshops").toString();
		    Airport.arrival_url_dtop= menuitemArray.getJSONObject(0).getString("s_realtime_arrival_url").toString();
		    Airport.departure_url_dtop= menuitemArray.getJSONObject(0).getString("s_realtime_departure_url").toString();
		    Airport.fb_url= menuitemArray.getJSONObject(0).getString("facebook").toString();
		    Airport.twitter_url= menuitemArray.getJSONObject(0).getString("twitter").toString();
		    Airport.googleplus= menuitemArray.getJSONObject(0).getString("googleplus").toString();
		    Airport.wiki_url= menuitemArray.getJSONObject(0).getString("wiki").toString();
		    Airport.grndTranspo= menuitemArray.getJSONObject(0).getString("s_mobile_ground_transportation").toString();
		    Airport.rentalCarUrl= menuitemArray.getJSONObject(0).getString("mobile_rental_cars").toString();
		    Airport.parking= menuitemArray.getJSONObject(0).getString("mobile_parking").toString();
		    Airport.directions= menuitemArray.getJSONObject(0).getString("s_mobile_directions").toString();
		    Airport.grndTranspo_dtop= menuitemArray.getJSONObject(0).getString("s_ground_transportation").toString();
		    Airport.rentalCarUrl_dtop= menuitemArray.getJSONObject(0).getString("rental_cars").toString();
		    Airport.parking_dtop= menuitemArray.getJSONObject(0).getString("parking").toString();
		    Airport.directions_dtop= menuitemArray.getJSONObject(0).getString("directions").toString();
		 
		}

	
@Override
	protected void onPause() {
	
	try {
		// Closes the database while paused; onResume opens it again.
		myDbHelper.closeDB();
	} catch (Exception e) {
	}
	// Drops the background drawable while paused, and onResume sets it again.
	bgimage.setBackgroundResource(0);
	EasyTracker.getInstance(this).activityStop(this);
	super.onPause();
}
	@Override
	protected void onResume() {
		// open database
		
        try {
        	myDbHelper.openDataBase();
 
		}catch(SQLException sqle){
 
			throw sqle;
 
		}
        bgimage = (RelativeLayout)findViewById(R.id.bgimage);
		bgimage.setBackgroundResource(R.drawable.airportbg);
		EasyTracker.getInstance(this).activityStart(this);
		super.onResume();
	}
	
	/**
	 * True when an active network is connected or connecting. It does not show that the server can
	 * be reached.
	 */
	public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
	
	
	/**
	 * Alert with a single OK button whose handler does nothing, so it only dismisses the dialog.
	 */
	public void noNetwork() {
		 
    	 AlertDialog.Builder adb = new AlertDialog.Builder(this);
 	    adb.setTitle(R.string.network_not_available);
 	    adb.setIcon(R.drawable.alert_dialog_icon);
 	    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
 	        public void onClick(DialogInterface dialog, int w) {
 	        	
 	        }
 	    });
 	    adb.show();
		 
	 }


	}
