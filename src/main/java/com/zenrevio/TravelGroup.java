/*
 * Hosts the flight, hotel and car search screens as child activities inside one ViewFlipper,
 * adding each one only when its preference flag is set, and saves which page was showing so it can
 * be restored. It also acts as a shared hub that other screens reach through the static group
 * field: it builds tab spinners, opens date pickers and list dialogs, and runs airport and city
 * lookups. A lookup starts in updateAdapter (typed text) or gpsupdateAdapter (current location).
 * An AsyncTask then calls getairports or getcities, which fill parallel arrays on this instance,
 * and postdownload binds the labels to a ListView. On click, postdownload copies the values at the
 * clicked index into static fields of the search screens or into preferences. Every lookup
 * overwrites these shared arrays, so a click reads whatever the latest lookup stored. onCreate
 * must run first, because it sets group, myPrefs, lm and flipper, which the other methods use.
 */
package com.zenrevio;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class TravelGroup extends ActivityGroup {
	/**
	 * Set to this in onCreate. Most methods go through this reference rather than this, so nothing
	 * here works before onCreate has run.
	 */
	public static TravelGroup group;
	/**
	 * Holds the last dialog passed to callcustomdialog; postdownload dismisses it when a result
	 * row is clicked.
	 */
	public static CustomizeDialog customizeDialog;
	public static CustomListDialog customlistDialog;
	public static HotelRecentSearchDialog hotellistDialog;
	public static CarRecentSearchDialog carlistDialog;
	
	
	/**
	 * jObject and jString hold the wrapped JSON of the most recent download.
	 */
	private JSONObject jObject;
	private String jString = "";
	public Cursor countryCursor;
	/**
	 * Labels of the latest lookup, one per row; getairports and getcities rebuild it with the same
	 * length as that lookup's other arrays.
	 */
	public String [] list;
	public String[] countrycode;
	public String[] countrycodearr;
	/**
	 * Airport code per row of an airport lookup, read by the click handler at the clicked index.
	 */
	public String[] countrcodes;
	/**
	 * City id per row of an airport lookup, aligned with countrcodes.
	 */
	public String[] flight_cityidarr;
	/**
	 * Rows shown in the result list. updateAdapter resets it to an empty array, the download tasks
	 * replace it, and postdownload and the click handler read it.
	 */
	private String[] mString;
	/**
	 * The last search text; the click handler also reuses it to pass a city id to SavecityTask.
	 */
	private String key;
	/**
	 * Lowercased language code from preferences, defaulting to "en", added to airport queries.
	 */
	public static String lang_code;
	public LocationManager lm;
	
	 public String[] latitude;
	  public String[] longitude;
	  /**
	   * Parallel arrays filled by getcities for each city row; the hotel and car destinations read
	   * them at the clicked index.
	   */
	  public String[] citiesarr;
	  public String[] cityidarr;
	  public String[] statearr;
	  public String[] countryarr;
	  public String[] stateidarr;
	  public String[] countryidarr;
	  
	private ArrayList<View>history;
	
	/**
	 * Index of the flipper page showing at the last pause, also stored under "currenttravelstab".
	 */
	public static int currenttab;
	
	public SharedPreferences myPrefs;
	
	 public ArrayList<String> webviewcodes;
	
	 public ProgressDialog progressDialog;
	 
	 public String[] countriesarr;
	 
	// ---For Flights------
	 public static Spinner spinner;
	// ---For Hotels------
	 public static Spinner spinnerguests;
	 public static Spinner spinnerrooms;
	 public static Spinner spinnerhoteltype;
	// ---For Cars------
	 public static Spinner spinner_pickuptime;
	 public static Spinner spinner_dropofftime;
	 
	 public DataBaseHelper myDbHelper;
	 
	    public ViewFlipper flipper;
	    
	    // number of tab views shown in the flipper
	    private int VIEWS;
	    
	    // date and time
	    static final int DATE_DIALOG_ID = 0;
	    static final int DATE_DIALOG_ID_RETURN = 1;
	    
	    public static int mYear;
	    public static int mMonth;
	    public static int mDay;
	    
	    // the callback received when the user "sets" the date in the dialog
	    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
	        public void onDateSet(DatePicker view, int year, 
	                              int monthOfYear, int dayOfMonth) {
	            
	        	FlightsActivity.mYear=year;
	        	FlightsActivity.mMonth=monthOfYear;
	        	FlightsActivity.mDay=dayOfMonth;
	        	FlightsActivity flightsobj = new FlightsActivity();
	        	flightsobj.updateDisplay(FlightsActivity.mDateDisplay);
	        }
	    };
	    
	    // the callback received when the user "sets" the return date in the dialog
	    private DatePickerDialog.OnDateSetListener mDateSetListenerreturn = new DatePickerDialog.OnDateSetListener() {
	        public void onDateSet(DatePicker view, int year, 
	                              int monthOfYear, int dayOfMonth) {
	            
	        	FlightsActivity.mYear=year;
	        	FlightsActivity.mMonth=monthOfYear;
	        	FlightsActivity.mDay=dayOfMonth;
	        	FlightsActivity flightsobj = new FlightsActivity();
	        	flightsobj.updateDisplay(FlightsActivity.mDateDisplayreturn);
	        }
	    };
	    
	    @Override
		  protected void onPause() {
			  
		  // Saves the visible page index so onCreate, onResume and onBackPressed can restore it;
		  // commit writes it before the pause completes.
		  currenttab=group.flipper.getDisplayedChild();
		  SharedPreferences.Editor prefsEditor = myPrefs.edit();
		  prefsEditor.putInt("currenttravelstab",currenttab);
		  
		  prefsEditor.commit();
	      
	      // Pairs with activityStart in onResume.
	      EasyTracker.getInstance(this).activityStop(this);
		    super.onPause();
		  }
		/** Called when the activity is first created. */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	     
	        // The "preference" file holds the tab flags, the language code and the last tab index.
	        myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
	        
	        Resources res = getResources();
	   		DisplayMetrics dm = res.getDisplayMetrics();
	   		Configuration conf = res.getConfiguration();
	   		// The locale is applied before the child activities start so their layouts load in
	   		// that language; for example a stored "FR" becomes locale "fr".
	   		String lang = myPrefs.getString("default_language_code", "en").toLowerCase();
	   		conf.locale = new Locale(lang.toLowerCase());
	   		res.updateConfiguration(conf, dm);
	   		Locale.setDefault(conf.locale);
	   		// Gives Utils the same lowercased language code.
	   		Utils.lang = myPrefs.getString("default_language_code", "en").toLowerCase();
	   		
	        group = this;
	        
       	    history = new ArrayList<View>();
	        lang_code=myPrefs.getString("default_language_code", "en").toLowerCase();
	        webviewcodes = new ArrayList<String>();
	        
	        // Kept for gpsupdateAdapter, which reads it through group.
	        lm = (LocationManager) group.getSystemService(Context.LOCATION_SERVICE); 
	        
	        
	    flipper = new ViewFlipper(this);
	        
	        // add one view per enabled tab
	        VIEWS=0;
			if (myPrefs.getInt("show_airline",0)==1){ 
	
			VIEWS++;		        
	        // startActivity returns the child's Window, and its decor view becomes a flipper page.
	        View view = getLocalActivityManager().
	                startActivity("FlightsActivity", new Intent(this, FlightsActivity.class)
	                		.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(); 
	        
	        flipper.addView(view);}
	        
	        if(myPrefs.getInt("show_hotel", 0)==1){      
	        	
	        VIEWS++;
	        View hotelview = getLocalActivityManager().
	                startActivity("HotelsActivity", new Intent(this, HotelsActivity.class)
	                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(); 
	        
	        flipper.addView(hotelview);
	        }
	        
	        if(myPrefs.getInt("show_car", 0)==1){        
	        VIEWS++;
	        View carview = getLocalActivityManager().
	                startActivity("CarsActivity", new Intent(this, CarsActivity.class)
	                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(); 
	        
	        flipper.addView(carview);
	        }
	        // A saved index from a run with more tabs enabled can exceed the current page count;
	        // ViewAnimator then resets an index past the end to 0.
	        if(myPrefs.contains("currenttravelstab")){
	        	
	        	group.flipper.setDisplayedChild(myPrefs.getInt("currenttravelstab",0));
	        	
	        }
	        
	        setContentView(flipper);

	    }
	    @Override
		  protected void onResume() {
			  
			 super.onResume();
			 // Re-reads preferences and reapplies the locale, because the language may have
			 // changed while this group was paused.
			 myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
			 Resources res = getResources();
			   		DisplayMetrics dm = res.getDisplayMetrics();
			   		Configuration conf = res.getConfiguration();
			   		String lang =myPrefs.getString("default_language_code", "en").toLowerCase();
			   		conf.locale = new Locale(lang.toLowerCase());
			   		res.updateConfiguration(conf, dm);
			   		Locale.setDefault(conf.locale);
			 if(myPrefs.contains("currenttravelstab")){
			    	
		        	group.flipper.setDisplayedChild(myPrefs.getInt("currenttravelstab",0));
		        	
		        }
			 EasyTracker.getInstance(this).activityStart(this);
			  
			 }
	    @Override
	    public void onSaveInstanceState(Bundle savedInstanceState) {
	        super.onSaveInstanceState(savedInstanceState);
	    }
	    
	    @Override
	    public void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	    }
	    
	    public void onBackPressed() {
	    	
	        // Removes all pages above the tab pages in one call and restores the saved tab; for
	        // example, with 3 tabs and 5 children it removes 2 views starting at index 3. With no
	        // pushed views, back finishes the group.
	        if ( group.flipper.getChildCount() > VIEWS ) {
	            // remove the views pushed on top of the tabs
	            group.flipper.removeViews(VIEWS, group.flipper.getChildCount() - VIEWS);
	            if(myPrefs.contains("currenttravelstab")){
			    	
		        	group.flipper.setDisplayedChild(myPrefs.getInt("currenttravelstab",0));
		        	
		        }
	        }
	        else {
	        	
	            this.finish();
	        }
	    }
	     
	 /**
	  * Inflates the flights tab layout, binds items to its spinner and keeps that spinner in a
	  * static field for later reading. The caller attaches the returned view.
	  */
	 public View makeSpinner(Context context,String[] items){
			View v = LayoutInflater.from(context).inflate(R.layout.flightstab, null);
			spinner = (Spinner) v.findViewById(R.id.spinner);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			return v;
	    }
	 /**
	  * Builds one adapter per spinner: guests, rooms and hotel type each get their own array.
	  */
	 public View makeHotelSpinner(Context context,String[] guests,String[] rooms,String[] hoteltype){
			View v = LayoutInflater.from(context).inflate(R.layout.hotelstab, null);
			spinnerguests = (Spinner) v.findViewById(R.id.spinnerguests);
			spinnerrooms = (Spinner) v.findViewById(R.id.spinnerrooms);
			spinnerhoteltype = (Spinner) v.findViewById(R.id.spinnerhoteltype);
			ArrayAdapter<String> guestadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,guests);
			ArrayAdapter<String> roomsadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,rooms);
			ArrayAdapter<String> hoteltypeadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,hoteltype);
			hoteltypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			guestadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			roomsadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spinnerhoteltype.setAdapter(hoteltypeadapter);
			spinnerguests.setAdapter(guestadapter);
			spinnerrooms.setAdapter(roomsadapter);
			
			return v;
	    }
	 
	 /**
	  * One adapter is shared by both time spinners, so pickup and drop-off offer the same items.
	  */
	 public View makeCarSpinner(Context context,String[] items){
			View v = LayoutInflater.from(context).inflate(R.layout.carstab, null);
			spinner_pickuptime = (Spinner) v.findViewById(R.id.spinner_pickuptime);
			spinner_dropofftime = (Spinner) v.findViewById(R.id.spinner_dropofftime);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_pickuptime.setAdapter(adapter);
			spinner_dropofftime.setAdapter(adapter);
			return v;
	    }
	 
	 /**
	  * The dialog fills itself through showdialog before it is shown. Assigning through this
	  * writes the static field, which postdownload later dismisses.
	  */
	 public void callcustomdialog(CustomizeDialog customizeDialog,TextView txttemp,String txttitle,String type){
		   customizeDialog.showdialog(txttemp, txttitle,type);
		   this.customizeDialog=customizeDialog;
		   this.customizeDialog.show();
		   
	   }
	   /**
	    * The application object is passed so the list dialog can fill itself from it.
	    */
	   public void callcustomlistdialog(CustomListDialog customlistDialog,String traveltype,String txttitle){
		
		   TabviewApplication application=(TabviewApplication) getApplication();
		   customlistDialog.showdialog(traveltype,txttitle,application);
		   this.customlistDialog=customlistDialog;
		   this.customlistDialog.show();
		   
	   }
	   public void callhotelrecentlistdialog(HotelRecentSearchDialog customlistDialog,String traveltype,String txttitle){
		   
		   TabviewApplication application=(TabviewApplication) getApplication();
		   customlistDialog.showdialog(traveltype,txttitle,application);
		   this.hotellistDialog=customlistDialog;
		   this.hotellistDialog.show();
		   
	   }
	   public void callcarrecentlistdialog(CarRecentSearchDialog customlistDialog,String traveltype,String txttitle){
		   
		   TabviewApplication application=(TabviewApplication) getApplication();
		   customlistDialog.showdialog(traveltype,txttitle,application);
		   this.carlistDialog=customlistDialog;
		   this.carlistDialog.show();
		   
	   }
	    
	 /**
	  * Seeds FlightsActivity's date fields with today's date from a US-locale calendar, then opens
	  * the dialog. Activity caches a dialog per id after onCreateDialog first builds it, so the
	  * seed is read only when that dialog is created.
	  */
	 public void makedatepicker(int dateid){
		 
		// get the current date
        final Calendar c = Calendar.getInstance(new Locale("en","US"));
        FlightsActivity.mYear = c.get(Calendar.YEAR);
        FlightsActivity.mMonth = c.get(Calendar.MONTH);
        FlightsActivity.mDay = c.get(Calendar.DAY_OF_MONTH);
        showDialog(dateid);
	 }
	 
	 public void makeSelectordialog(int id){
		 showDialog(id);
	 }
	    
	    @Override
	    protected Dialog onCreateDialog(int id) {
	        // Any id other than 0, 1 or 3 returns null.
	        switch (id) {
	        case DATE_DIALOG_ID:
	        
	            return new DatePickerDialog(this,
	                        mDateSetListener,
	                        FlightsActivity.mYear, FlightsActivity.mMonth, FlightsActivity.mDay); 
	            
	        
	        case DATE_DIALOG_ID_RETURN:
	            
	            return new DatePickerDialog(this,
	                        mDateSetListenerreturn,
	                        FlightsActivity.mYear, FlightsActivity.mMonth, FlightsActivity.mDay); 
	    	
	    	// Lists CarList.items. A click opens a second alert with the index and label; for
	    	// example, which 2 shows "You selected: 2 , " followed by items[2].
	    	case 3:
	    		
	    		return new AlertDialog.Builder(this)
	    		.setTitle("Select Sublocation")
	            .setItems(CarList.items, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {

	                    new AlertDialog.Builder(group)
	                    .setMessage("You selected: " + which + " , " + CarList.items[which])
	                    .show();
	                }
	            })	
	    		
	    		.create();
	    	
	    	}
	        return null;
	    }
	    
	    
	/**
	 * Creating the listener also opens the progress dialog. The network provider is preferred over
	 * GPS; if neither is on, a toast appears and the dialog is cancelled. Updates are requested at
	 * least 1000 ms and 100 m apart.
	 */
	public void gpsupdateAdapter(ArrayAdapter<String> adapter,ListView aCT,TextView temptxt,String type) {
     
		
		LocationListener mlocListener = new LocationBasedService(aCT,temptxt,type);  
    	String provider=null;
    	if (group.lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) { 
    	   provider=LocationManager.NETWORK_PROVIDER;
    	}else if (group.lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
    	   provider=LocationManager.GPS_PROVIDER;
    	}else{
    	  Toast.makeText(group, "Provider Not available", Toast.LENGTH_SHORT).show();
    	  progressDialog.cancel();
    	}
    	if(provider!=null){
    	group.lm.requestLocationUpdates(provider, 1000, 100,  mlocListener); 
    	}
    }  
	
	/**
	 * Carries the target list, text view and lookup type from gpsupdateAdapter into the download
	 * task.
	 */
	public class LocationBasedService implements LocationListener {
	    ListView aCT; 
	    TextView temptxt; 
	    String type;
	 
	    public LocationBasedService(ListView aCtem,TextView texttem,String typ){
	    	aCT=aCtem;
	    	temptxt=texttem;
	    	type=typ;
	    	
	    	// The dialog can be cancelled; cancelling it removes this listener, which stops
	    	// location updates.
	    	progressDialog = ProgressDialog.show(group, "Current location","Fetching current location", true,true, new DialogInterface.OnCancelListener(){
	    		@Override
				public void onCancel(DialogInterface dialog) {group.lm.removeUpdates(LocationBasedService.this);
					
				}});
	    }
	    @Override
	    public void onLocationChanged(Location location) {   
	    	DownloadGpsTask downloadgps = new DownloadGpsTask();
	    	downloadgps.aCtemp = aCT;
	    	downloadgps.texttemp=temptxt;
	    	downloadgps.type=type;
	    	downloadgps.myLocation=location;
            // The string argument is ignored; doInBackground reads the fields set above.
            downloadgps.execute("asd");	
            progressDialog.cancel();
	    } 
	 
	    @Override
	    public void onProviderDisabled(String provider) {}
	 
	    @Override
	    public void onProviderEnabled(String provider) {}
	 
	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {}	
	         
	 }
	
	/**
	 * A search runs only with at least 3 characters: "lo" starts nothing, "lon" starts a task.
	 * Below that length mString is reset but the list keeps its old adapter.
	 */
	public void updateAdapter(CharSequence s,ArrayAdapter<String> adapter,ListView aCT,TextView temptxt,String type){
		
		
	key=s.toString();
	int keylength=key.length();
     
    try {
    	
    	mString = new String[0];
      
        if(keylength>=3){
        	// placeholder argument; the task builds its URL from key and type
        	 String url = "asd";
        	 DownloadSearchTask downloadfromweb = new DownloadSearchTask();
        	 downloadfromweb.aCtemp = aCT;
        	 downloadfromweb.texttemp=temptxt;
        	 downloadfromweb.type=type;
        	 downloadfromweb.execute(url);
        	}
        
    } catch (Exception e1) {
            e1.printStackTrace();
    }
	}
	
	/**
	 * Looks up by location. A type other than "airports" or "cities" leaves mString unchanged, and
	 * exceptions are printed, so postdownload still runs with the last value.
	 */
	private class DownloadGpsTask extends AsyncTask<String, Void, String[]> {
		ListView aCtemp;
		Location myLocation;
    	 TextView texttemp;
    	 String type;
        @Override  
        protected void onPreExecute() {
        	// Runs on the UI thread before the download and shows the spinner in the dialog title.
        	CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE);
		}
        /**
         * Ignores result and reads the shared mString, which doInBackground has just set.
         */
        protected void onPostExecute(final String result[]) {
        	
        	postdownload(aCtemp, texttemp);
        }

		@Override
		protected String[] doInBackground(String... params) {
			
			try {
				if(type.equals("airports"))
					mString=parsegps(myLocation);
				else if(type.equals("cities"))
					mString=parsecitiesgps(myLocation);
				
		}catch(Exception e){
			e.printStackTrace();
		}
		return mString;
	}  

    }
	
	
	/**
	 * Looks up by the typed key. The type picks airport or city parsing, and failures fall through
	 * to return mString.
	 */
	private class DownloadSearchTask extends AsyncTask<String, Void, String[]> {
        ListView aCtemp;
		 TextView texttemp;
		 String type;
        @Override  
        protected void onPreExecute() {
        	CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE);
		}
        protected void onPostExecute(final String result[]) {
        	
        	postdownload(aCtemp, texttemp);
        }

		@Override
		protected String[] doInBackground(String... params) {
			
			try {
				if(type.equals("airports"))
					mString=parse();
				else if(type.equals("cities"))
					mString=parsecities(key);
				
        }catch(Exception e){
        	e.printStackTrace();
        }
        return mString;
   }  

    }
	
	/**
	 * Binds mString to the list, hides the title spinner and sets the footer to the "found"
	 * string, the row count and the "results" string. The click handler compares texttemp by
	 * identity with known static text views. Flight and settings targets read the airport arrays,
	 * hotel and car targets read the city arrays, so the target must match the type of the last
	 * lookup.
	 */
	private void postdownload(final ListView aCtemp,final TextView texttemp) {
		//Adapter with result
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(aCtemp.getContext(), R.layout.list_item, mString);
		adapter.setNotifyOnChange(true);
		aCtemp.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		CustomizeDialog.titleProgressBar.setVisibility(View.GONE);
		CustomizeDialog.footer_auto.setText(aCtemp.getContext().getString(R.string.found)+mString.length+aCtemp.getContext().getString(R.string.results));
		
		
	      aCtemp.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		     	@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
	
	  	               customizeDialog.dismiss();
	  	               
		  	         if(texttemp==FlightsActivity.textViewfrom){
		  	        	 // ArrayAdapter's item id equals the row position, so id indexes the
		  	        	 // parallel arrays directly.
		  	        	 FlightsActivity.flightfromcode=countrcodes[(int)id];
		  	        	 FlightsActivity.flightfromcitycode=flight_cityidarr[(int)id];
		  	        }else if(texttemp==FlightsActivity.textViewto){
		  	        	
		  	        	  FlightsActivity.flighttocode=countrcodes[(int)id];
		  	        	  FlightsActivity.flighttocitycode=flight_cityidarr[(int)id];
		  	        	  // Passes the destination's city id to SavecityTask, which prefills the
		  	        	  // hotel and car city with the first matching city.
		  	        	  key=""+flight_cityidarr[(int)id];
		  	        	  SavecityTask citytask = new SavecityTask();
		  	              citytask.execute(key);
		  	        	
		  	        }else if(texttemp==SettingsActivity.defaultairport){
		  	        	
		  	        	// The default airport is stored under three keys: label, airport code and
		  	        	// city id.
		  	        	SharedPreferences myPrefs = aCtemp.getContext().getSharedPreferences("preference", MODE_PRIVATE);
		 	  	    	SharedPreferences.Editor prefsEditor = myPrefs.edit();
		  	        	prefsEditor.putString("defaultairport",mString[(int) id].toString());
		  	            prefsEditor.putString("defaultairportcode",countrcodes[(int) id].toString());
		  	            prefsEditor.putString("defaultairportcitycode",flight_cityidarr[(int)id].toString());
		  	            prefsEditor.commit();
		  	        }else if(texttemp==HotelsActivity.hotel_city){
		  	        	
		  	        	HotelsActivity.hotelcitycode=cityidarr[(int)id];
		  	        	HotelsActivity.hotelstate=statearr[(int)id];
		  	        	HotelsActivity.hotelcountry=countryarr[(int)id];
		  	        	HotelsActivity.hotelcity=citiesarr[(int)id];
		  	        	HotelsActivity.hotelsstateid=stateidarr[(int)id];
		  	        	HotelsActivity.hotelscountryid=countryidarr[(int)id];
		  	        	
		  	        }else if(texttemp==CarsActivity.cars_city){
		  	        	
		  	        	CarsActivity.carcitycode=cityidarr[(int)id];
		  	        	CarsActivity.carstate=statearr[(int)id];
		  	        	CarsActivity.carcountry=countryarr[(int)id];
		  	        	CarsActivity.carcity=citiesarr[(int)id];
		  	        	CarsActivity.carstateid=stateidarr[(int)id];
		  	        	CarsActivity.carcountryid=countryidarr[(int)id];
		  	        	
		  	        	
		  	        }else if(texttemp==CarsActivity.cars_dropofflocation){
		  	        	
		  	        	CarsActivity.cardropoffcode=cityidarr[(int)id];
		  	        	CarsActivity.cardropoffcity=citiesarr[(int)id];
		  	        	
		  	        }
		  	         
		  	       // Whatever the target, the clicked row's label is shown in the originating text
		  	       // view.
		  	       String text2 =mString[(int) id].toString();
	  	        	 texttemp.setText(text2);
	  		           
	  			}});	
		      
		      aCtemp.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView arg0, int arg1) {
						InputMethodManager imm = (InputMethodManager) aCtemp.getContext().getSystemService(
							      Context.INPUT_METHOD_SERVICE);
							// Any change in scroll state hides the keyboard opened for
							// CustomizeDialog.textViewfrom.
							imm.hideSoftInputFromWindow(CustomizeDialog.textViewfrom.getWindowToken(), 0);
						
					}

					@Override
					public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
						
					}});
	}
	
	/**
	 * In the background, parsecities overwrites list and the city arrays; afterwards row 0 is
	 * copied into both the hotel and car screens. An empty result throws an index exception, which
	 * is logged and leaves those fields unchanged.
	 */
	public class SavecityTask extends AsyncTask<String, Void, String[]> {
				
				protected void onPostExecute(final String[] result) {
					 try{
						   
					  	HotelsActivity.hotel_city.setText(list[0].toString()); 
					  	HotelsActivity.hotelcitycode=cityidarr[0];
					  	HotelsActivity.hotelstate=statearr[0];
					  	HotelsActivity.hotelcountry=countryarr[0];
					  	HotelsActivity.hotelcity=citiesarr[0];
					  	HotelsActivity.hotelsstateid=stateidarr[0];
					  	HotelsActivity.hotelscountryid=countryidarr[0];
					  	CarsActivity.cars_city.setText(list[0].toString());
					  	CarsActivity.carcitycode=cityidarr[0];
					  	CarsActivity.carstate=statearr[0];
					  	CarsActivity.carcountry=countryarr[0];
					  	CarsActivity.carcity=citiesarr[0];
					  	CarsActivity.carstateid=stateidarr[0];
					  	CarsActivity.carcountryid=countryidarr[0];
					 }catch(Exception e){
						 
						 Log.i("Exception", e.toString());
					 }
				    
				   
				}
				@Override
				protected String[] doInBackground(String... params) {
					try {
						parsecities(params[0]);
					
			     
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
					return null;
				}   

			}
	
	
	
		/**
		 * Builds a coordinate query; each double is appended in its decimal text form, and any
		 * whitespace becomes %20.
		 */
		private String[] parsegps(Location myLoc) throws Exception  {
			
			String urlstr="http://www.flightdata.example/rpc/getairportfromcodes.php?";
			urlstr+= "content=listonly&type=geo&lat="; 
			urlstr+= myLoc.getLatitude(); 
	    	urlstr+= "&long="; 
	    	urlstr+=myLoc.getLongitude(); 
	    	urlstr+= "&ml="+lang_code+"&device="+"android";
	    	urlstr = urlstr.replaceAll("\\s","%20");
		    list =getairports(urlstr);
            

			return list;
	
}
    /**
     * Adds the search key unescaped apart from whitespace, so "new york" is sent as "new%20york".
     */
    private String[] parse()  throws Exception {
	 
	    String urlstr="http://www.flightdata.example/rpc/getairportfromcodes.php?";
    	urlstr+= "content=listonly&key="; 
    	urlstr+= key; 
    	urlstr+= "&ml="+lang_code;
	
    	urlstr = urlstr.replaceAll("\\s","%20");
    	
    	urlstr+= "&ml="+lang_code+"&device="+"android";
    	
	    list =getairports(urlstr);
        

		return list;
 }
    /**
     * Reads the whole response one byte at a time and decodes it with the platform default
     * charset. All arrays are sized to the row count before the loop, so a missing field in row i
     * stops filling there and leaves later entries null. The exception is printed and list is
     * still returned.
     */
    private String[]getairports(String urlstr)  throws Exception {
        URL updateURL = new URL(urlstr);
        URLConnection conn = updateURL.openConnection();
        InputStream is = conn.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayBuffer baf = new ByteArrayBuffer(100);
        
       
            int current = 0;
            while((current = bis.read()) != -1){
            	
            	baf.append((byte)current);
	           
            }
           String html = new String(baf.toByteArray());
           
           // wrap the returned array so it parses as a JSON object
           jString="{ \"popup\": {\"menuitem\":";
           jString+=html;
           jString+="}}";
	            
           
           jObject = new JSONObject(jString);
           
            
            JSONArray menuitemArray = jObject.getJSONObject("popup").getJSONArray("menuitem");
  
	         //getting length of array
            int lengtharr = menuitemArray.length();
		    list = new String[lengtharr];
		    flight_cityidarr=new String[lengtharr];
            countrcodes=new String[lengtharr];
            countrycode=new String[lengtharr];
            latitude=new String[lengtharr];
  		    longitude=new String[lengtharr];
            

		            try {
		            	
            
				                for(int i=0;i<lengtharr;i++){ 
				                	
				                	 countrcodes[i]=menuitemArray.getJSONObject(i).getString("s_code").toString();
		        	            
				                 
				                	 // Builds each label as code, ": ", title, ",\n", city, ", ",
				                	 // country.
				                	 list[i] =countrcodes[i]+": "+menuitemArray.
		        	            		 
		        	            getJSONObject(i).getString("s_title").toString()+",\n"+menuitemArray.getJSONObject(i).getString("s_city").toString()+", "+menuitemArray.getJSONObject(i).getString("s_country").toString();
		        	            	
		        	            
		        	            flight_cityidarr[i]=menuitemArray.getJSONObject(i).getString("s_cityid").toString();
		        	            countrycode[i]=menuitemArray.getJSONObject(i).getString("s_countrycode").toString();
		        	            latitude[i]=menuitemArray.getJSONObject(i).getString("s_latitude").toString();
		        	            longitude[i]=menuitemArray.getJSONObject(i).getString("s_longitude").toString();
				                
						     }
               
              }
              catch (Exception e) {
           	   
                    e.printStackTrace();
               }
		return list;
}
    
/**
 * Same download and wrapping as getairports, but fills the city arrays. Each label is built as
 * city, ", ", state, ",\n ", country.
 */
private String [] getcities (String urlstr) throws Exception {     
    
	 URL updateURL = new URL(urlstr);
     URLConnection conn = updateURL.openConnection();
     InputStream is = conn.getInputStream();
     BufferedInputStream bis = new BufferedInputStream(is);
     ByteArrayBuffer baf = new ByteArrayBuffer(100);
     
    
         int current = 0;
         while((current = bis.read()) != -1){
         	
         	baf.append((byte)current);
	           
     }
    String html = new String(baf.toByteArray());
	     
    // wrap the returned array so it parses as a JSON object
    jString="{ \"popup\": {\"menuitem\":";
    jString+=html;
    jString+="}}";
	jObject = new JSONObject(jString);
    
     
     JSONArray menuitemArray = jObject.getJSONObject("popup").getJSONArray("menuitem");
     
	int lengtharr = menuitemArray.length();
   
	list = new String[lengtharr];
    citiesarr = new String[lengtharr];
    cityidarr=new String[lengtharr];
    statearr=new String[lengtharr];
    countryarr=new String[lengtharr];
    stateidarr=new String[lengtharr];
    countryidarr=new String[lengtharr];
    

     try {
				for(int i=0;i<lengtharr;i++){

    	                citiesarr[i]=menuitemArray.getJSONObject(i).getString("city").toString();
    	                list[i] =citiesarr[i]+", "+menuitemArray.getJSONObject(i).getString("state").toString()+",\n "+menuitemArray.getJSONObject(i).getString("country").toString();
    	            	cityidarr[i]=menuitemArray.getJSONObject(i).getString("cityid").toString();
    	            	statearr[i]=menuitemArray.getJSONObject(i).getString("state").toString();
    	            	countryarr[i]=menuitemArray.getJSONObject(i).getString("country").toString();
    	            	stateidarr[i]=menuitemArray.getJSONObject(i).getString("statecode").toString();
    	            	countryidarr[i]=menuitemArray.getJSONObject(i).getString("countrycode").toString();
    	               
				}
				
     		}
     catch (Exception e) {
  	   
           e.printStackTrace();
      }
    return list;
}  

/**
 * Public because SavecityTask calls it with a city id as well as with search text.
 */
public String[] parsecities(String keyvalue) throws Exception  {
	String urlstr="http://www.flightdata.example/rpc/getcities.php?key="; 
	urlstr+= keyvalue; 
	urlstr+= "&device=android";
	urlstr = urlstr.replaceAll("\\s","%20");
	list =getcities(urlstr);
	
	return list;
}


/**
 * Same coordinate query format as parsegps, sent to the cities endpoint without a language
 * parameter.
 */
private String[] parsecitiesgps(Location myLoc) throws Exception  {
			
			String urlstr="http://www.flightdata.example/rpc/getcities.php?";
			urlstr+= "type=geo&lat="; 
			urlstr+= myLoc.getLatitude(); 
	    	urlstr+= "&long="; 
	    	urlstr+=myLoc.getLongitude();
	    	urlstr+= "&device=android"; 
	    	urlstr = urlstr.replaceAll("\\s","%20");
		    
			list =getcities(urlstr);
		    
			return list;
	
}


// Shows the second tab view (hotels)
public void callhotelstab(View v){
	
// Uses a fixed index, so with a tab disabled this may show another page, or page 0 through
// ViewAnimator's reset when the index is past the end.
TravelGroup.group.flipper.setDisplayedChild(1);

}
// Shows the third tab view (cars)
public void callcarstab(View v){
	
	TravelGroup.group.flipper.setDisplayedChild(2);

	}
// Shows the first tab view (flights)
public void callflightsstab(View v){
	
	TravelGroup.group.flipper.setDisplayedChild(0);

}

}
