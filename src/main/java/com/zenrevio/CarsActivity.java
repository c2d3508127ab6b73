/*
 * Drives a car search form hosted inside the TravelGroup tab host. It applies the saved language,
 * builds the pick-up and drop-off time spinners, and wires the city, date and drop-off location
 * pickers. It can also refill the form from a map that was serialized into preferences. On search,
 * validate and isOnline gate the request. The dates, cities and times are then copied into the
 * TabviewApplication object, a recent-search row is written on a background thread, and ListGroup
 * is started. Form values sit in public static fields, so onCreate, setprevvalues, clear and
 * searchcars all read and write the same state.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenrevio.utils.ObjectSerializer;
import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class CarsActivity extends Activity {
	
	/**
	 * Preferences file "preference", holding the language code, the saved "carsarray" map, the
	 * "database_set" flag and the current tab index.
	 */
	public SharedPreferences myPrefs;
	/**
	 * Id passed to showDialog when searchcars finds no connection; onCreateDialog builds the
	 * matching alert.
	 */
	static final int DIALOG_NO_NETWORK = 3;
	private RelativeLayout layoutcars_city, layoutcars_pickupdate,layoutcars_dropoffdate;
	
	View view;
	/**
	 * Codes stored for each time spinner position, index for index with the timenames labels built
	 * in onCreate. The seven named slots map to "-1" through "0"'s predecessors, and the 24 clock
	 * hours map to "0" through "23"; for example, position 18 ("11am") gives "11".
	 */
	String[] timevalues = {"-1","-4","-9","-12","-15","-18","-20","0","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23"};
	/**
	 * Static so the other methods here, and the click handlers, reach the same views without
	 * passing them around.
	 */
	public static TextView cars_city,cars_pickupdate,cars_dropoffdate,cars_dropofflocation;
	/**
	 * Pick-up city codes, names and ids plus drop-off details. searchcars reads these and
	 * setprevvalues fills them, so they must be set before a search.
	 */
	public static String carcitycode,carcity,carstate,carcountry,carstateid,carcountryid,pickupdate,dropoffdate,pickuptime,
	dropofftime,cardropoffcity,cardropoffcode,dropofflocation_labelentry;
	/**
	 * "y" when the different drop-off toggle is on and "n" otherwise; it is recorded with the
	 * recent-search row.
	 */
	String isdifferent_dropoff;
	public static ProgressDialog progressDialog;
	private Button car_recentsearchimg,clearall;
	public static RelativeLayout layout_differentdropofflocation;
	public static ToggleButton differentdropoff_toggle;
	/**
	 * Single dialog reused by both date rows to host the calendar activity's window.
	 */
	public static Dialog mDateTimeDialog;
	/**
	 * Today's date captured in onCreate. mMonth is zero-based, as Calendar.MONTH returns it.
	 */
	public static int mDay,mYear,mMonth;
	private DataBaseHelper myDbHelper;
	Button searchcars;
	ImageView info_icon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any getString call, because the language chosen here decides which strings
		// the labels below load.
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		
	  	  //set the language prefernce
		  Resources res = getResources();
		  DisplayMetrics dm = res.getDisplayMetrics();
		  Configuration conf = res.getConfiguration();
		  // The stored code is lowercased and defaults to "en". Updating the configuration before
		  // setContentView makes the spinner labels and the layout use that locale.
		  conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
		  res.updateConfiguration(conf, dm);
		  			
		  // Exactly 31 labels, one per entry of timevalues. The two arrays must keep the same
		  // length and order, or a spinner position stores the wrong code.
		  String timenames[]={getString(R.string.anytime),getString(R.string.early_morning),getString(R.string.morning),
				  "Noon",getString(R.string.afternoon),getString(R.string.early_evening),getString(R.string.evening),
				  "12am","1am","2am","3am","4am","5am","6am","7am","8am","9am","10am","11am","12pm","1pm","2pm","3pm",
				  "4pm","5pm","6pm","7pm","8pm","9pm","10pm","11pm"};
		  /* call the view for spinner's*/
		  TravelGroup travelgroupobj=new TravelGroup();
		  // The layout comes from TravelGroup, built against the parent activity, and it also
		  // fills the static spinner fields used next.
		  setContentView(travelgroupobj.makeCarSpinner(this.getParent(), timenames));
		  
		  // Position 18 is the "11am" label, so the default pick-up code is "11".
		  TravelGroup.spinner_pickuptime.setSelection(18);
		  /* handling pickuptime spinner  selected event
		   * */
		  TravelGroup.spinner_pickuptime.setOnItemSelectedListener(new OnItemSelectedListener() { 
			  @Override 
			  public void onItemSelected(AdapterView parent, View view, int position, long id) { 
				  TabviewApplication application = (TabviewApplication)getApplication();
			  	  try
			  	  {
					  // Only the code is stored in the application object; searchcars reads it
					  // back with getCarspickuptime.
					  application.setCarspickuptime(timevalues[position]);
				  } 
			  	  catch(Exception e)
		    	  {
			  		Log.i(toString() + "Exception",e.toString());
		    	  }  
			  } 
			  @Override 
			  public void onNothingSelected(AdapterView<?> parent) { 
				  
			  } 
		  }); 
		  TravelGroup.spinner_dropofftime.setSelection(18);
		  /* handling dropofftime spinner  selected event
		   * */
		  TravelGroup.spinner_dropofftime.setOnItemSelectedListener(new OnItemSelectedListener() { 
			  @Override 
			  public void onItemSelected(AdapterView parent, View view, int position, long id) { 
				  TabviewApplication application = (TabviewApplication)getApplication();
			  	  try
			  	  {
					  // Same mapping as the pick-up spinner, stored via setCarsdropofftime.
					  application.setCarsdropofftime(timevalues[position]);
				  } 
			  	  catch(Exception e)
		    	  {
			  		Log.i(toString() + "Exception",e.toString());
		    	  }  
			  } 
			  @Override 
			  public void onNothingSelected(AdapterView<?> parent) { 
				  
			  } 
		  }); 
		  
		  /*text fields for the pick-up date and pick-up city
		 */
		 cars_pickupdate = (TextView)findViewById(R.id.cars_pickupdate);
		 cars_city = (TextView)findViewById(R.id.cars_city);
		 
		layoutcars_city = (RelativeLayout) findViewById(R.id.layoutcars_city);
		layoutcars_city.setOnClickListener(new OnClickListener() {	
       			     @Override
				public void onClick(View v) {
				  try{
				CustomizeDialog customizeDialog = new CustomizeDialog(TravelGroup.group);
				TravelGroup travelgroupobj=new TravelGroup();
				// Opens the city search dialog; its result is expected to land in cars_city under
				// the "cities" category.
				travelgroupobj.callcustomdialog(customizeDialog, cars_city, getString(R.string.enter_city),"cities");	
				}catch(Exception e)
				{
					Log.i(toString() + "Exception",e.toString());
					e.printStackTrace();
				}
			}
		  });
				
		// Built on the tab host activity, as are the other dialogs here, so that they attach to
		// the visible window.
		mDateTimeDialog = new Dialog(TravelGroup.group);
		// A fixed US locale keeps the Gregorian fields stable whatever the UI language is.
		Calendar c = Calendar.getInstance(new Locale("en", "US"));
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		 
		// The pick-up field starts at today's date.
		updateDisplay(cars_pickupdate);
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		layoutcars_pickupdate = (RelativeLayout) findViewById(R.id.layoutcars_pickupdate);
		layoutcars_pickupdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TravelGroup.group, SimpleCalendarViewActivity.class);
				// Adds one because Calendar months start at 0. For example, mDay 7 and mMonth 0
				// give "7-1-" followed by the year.
				int tempmonth = mMonth + 1;
				String dateStr = mDay+"-"+ tempmonth +"-"+ mYear;
				i.putExtra("mindate", dateStr);
				i.putExtra("field", "cars_pickupdate");
				i.putExtra("calendar_title", getString(R.string.pickup_date));
				try{
					// The upper bound is one year after the pick-up date now shown. If that text
					// cannot be parsed, the "maxdate" extra is simply left out.
					String maxdate = Utils.addayear(cars_pickupdate.getText().toString(), 1);
					i.putExtra("maxdate", maxdate);
				}catch(ParseException e)
				{
					e.printStackTrace();
				}
			    // Starts the calendar through the group's LocalActivityManager under the id
			    // "Calendar". CLEAR_TOP reuses that slot, and the activity's decor view then
			    // becomes the dialog content.
			    view = TravelGroup.group.getLocalActivityManager().startActivity("Calendar",
			                              i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			    mDateTimeDialog.setContentView(view);
			    mDateTimeDialog.show();
				

			}
		});
		
		cars_dropoffdate = (TextView)findViewById(R.id.cars_dropoffdate);
		layoutcars_dropoffdate = (RelativeLayout) findViewById(R.id.layoutcars_dropoffdate);
		layoutcars_dropoffdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TravelGroup.group, SimpleCalendarViewActivity.class);
				// Passes the current pick-up date, converted by Utils.formattodate, as the
				// drop-off calendar's lower bound.
				String dateStr = Utils.formattodate(cars_pickupdate.getText().toString());
				i.putExtra("mindate", dateStr);
				i.putExtra("field", "cars_dropoffdate");
				i.putExtra("calendar_title", getString(R.string.dropoff_date));
				try{
					String maxdate = Utils.addayear(cars_pickupdate.getText().toString(), 1);
					i.putExtra("maxdate", maxdate);
				 }catch(ParseException e)
				 {
					 e.printStackTrace();
				 }
				
			    view = TravelGroup.group.getLocalActivityManager().startActivity("Calendar",
			                              i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			    mDateTimeDialog.setContentView(view);
			    mDateTimeDialog.show();
				

			}
		});
		
		/* handling differentdropoff_toggle event*/
		layout_differentdropofflocation = (RelativeLayout)findViewById(R.id.layout_differentdropofflocation);
		differentdropoff_toggle = (ToggleButton)findViewById(R.id.differentdropoff_toggle);
		differentdropoff_toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Checked shows the drop-off location row. INVISIBLE hides it but keeps its space
				 // in the layout.
				 if(differentdropoff_toggle.isChecked())
				 {      				
					 layout_differentdropofflocation.setVisibility(LinearLayout.VISIBLE);
				 }
				 else
				 {
					 layout_differentdropofflocation.setVisibility(LinearLayout.INVISIBLE);
				 }		
			}
		});
		// This changes only the selected state; the checked state is what isChecked tests.
		differentdropoff_toggle.setSelected(false);		
		cars_dropofflocation = (TextView)findViewById(R.id.cars_dropofflocation);
		
		layout_differentdropofflocation = (RelativeLayout) findViewById(R.id.layout_differentdropofflocation);
		layout_differentdropofflocation.setOnClickListener(new OnClickListener() {	
			     @Override
				public void onClick(View v) {
				try{
			      CustomizeDialog customizeDialog = new CustomizeDialog(TravelGroup.group);
				  TravelGroup travelgroupobj=new TravelGroup();
				  travelgroupobj.callcustomdialog(customizeDialog, cars_dropofflocation, getString(R.string.enter_city),"cities");		 
				   }catch(Exception e)
			  	     {
				   e.printStackTrace();
				     }
			    }
		});
		
		 car_recentsearchimg = (Button)findViewById(R.id.searchcar);
		 clearall = (Button)findViewById(R.id.clearall);
         // The recent-search and clear buttons are made visible only for English, or when no
         // language is saved. Otherwise they keep the layout's visibility.
         if(myPrefs.getString("default_language_code","en").equalsIgnoreCase("en")) {
        	 clearall.setVisibility(View.VISIBLE);
			 car_recentsearchimg.setVisibility(View.VISIBLE);
         }
		 car_recentsearchimg.setOnClickListener(new OnClickListener() {
	      			     @Override
	    			     public void onClick(View v) {	
	     					CarRecentSearchDialog customlistDialog = new CarRecentSearchDialog(TravelGroup.group);
	     	    			TravelGroup travelgroupobj=new TravelGroup();
	     	    			travelgroupobj.callcarrecentlistdialog(customlistDialog, "cars",getString(R.string.recent_search));	
	     				
	    				 }
		 });
		/* handling findcars button event*/
		 searchcars = (Button)findViewById(R.id.searchcars);  
		 // Unlike the check above, a missing language preference counts as not English here, so
		 // the button keeps the layout's text.
		 if(myPrefs.getString("default_language_code","").equalsIgnoreCase("en")) {
			 searchcars.setText("Get Car Bids");
         }
		 searchcars.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				searchcars();
				
			}
        });
		 
		 // Refills the form only if an earlier search map was saved. The serialized empty TreeMap
		 // is just the fallback argument for getString.
		 if(myPrefs.contains("carsarray"))
			{
				try{
					    Map<String, String> carsarray = new TreeMap<String, String>();
					    carsarray = (Map<String, String>) ObjectSerializer.deserialize(
					        	myPrefs.getString("carsarray", ObjectSerializer.serialize(new TreeMap<String, String>())));
					    setprevvalues(carsarray);
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
			}
         
			clearall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					clear();					
				}
			});
			/*Tab info icon*/
			final Dialog infodialog = new Dialog(TravelGroup.group);
			infodialog.setCancelable(true);
			infodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Sets the open and close animation through the window attributes before the content
			// is set.
			infodialog.getWindow().getAttributes().windowAnimations = R.style.InfoDialogAnimation;
		    infodialog.setContentView(R.layout.info_dialog); 
	        LinearLayout airportinfo = (LinearLayout) infodialog.findViewById(R.id.airport_i);
	        // The shared info layout is reused, showing the search help section and hiding the
	        // airport section.
	        airportinfo.setVisibility(View.GONE);
	        ScrollView searchinfo = (ScrollView) infodialog.findViewById(R.id.search_info);
	        searchinfo.setVisibility(View.VISIBLE);
	        Button ok = (Button) infodialog.findViewById(R.id.ok);
		    ok.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	infodialog.cancel();
		        }
		    });
			info_icon = (ImageView)findViewById(R.id.info_icon);
			info_icon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				    	infodialog.show();
				}
			});
	}
	
	@Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog;
			switch(id) {
			
			
			case DIALOG_NO_NETWORK:
			// Alert with an icon and title only; no buttons are added.
			dialog = new AlertDialog.Builder(TravelGroup.group)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle("No Network Available")
			.create();
                         
			
			return dialog;
				 
			
			
	
			default:
			 // Any other id yields null, so no dialog is shown for it.
			 dialog = null;
			}
			return dialog;
			}	
	
	
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // With no active network getActiveNetworkInfo returns null, which counts as offline, as
	    // does a network that is neither connected nor connecting.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	private void searchcars()  {		
		try{
			 // validate has already shown its alert when it returns false, so this just stops.
			 if(!validate())
			  {
				 return;
			  }
			 if (! isOnline()) {
				showDialog(DIALOG_NO_NETWORK);
				return;						
			 }
		}catch(final NotFoundException e) {		
			  e.printStackTrace();
		}catch(ParseException e)
		{
			e.printStackTrace();
		}

		 TabviewApplication application = (TabviewApplication)getApplication();

		 // Converts the displayed dates with Utils.formattodate before storing them.
		 pickupdate=Utils.formattodate(cars_pickupdate.getText().toString());
		 dropoffdate=Utils.formattodate(cars_dropoffdate.getText().toString());
		 application.setCarsPickupdate(pickupdate);
		 application.setCarsDropoffdate(dropoffdate);
		 
		 // With the toggle off, the drop-off city and code repeat the pick-up ones, and the label
		 // comes from the pick-up city field.
		 if(differentdropoff_toggle.isChecked()==true)
		 {
			 isdifferent_dropoff="y";
			 application.setCarsDropoffCitycode(cardropoffcode.toString());
			 application.setCarsDropoffCity(cardropoffcity.toString());
			 dropofflocation_labelentry = cars_dropofflocation.getText().toString();
		 }
		 else  
		 {
			 isdifferent_dropoff="n";
			 application.setCarsDropoffCitycode(carcitycode.toString());
  		     application.setCarsDropoffCity(carcity.toString());
  		     dropofflocation_labelentry = cars_city.getText().toString();
		 }
		 application.setCarsCitycode(carcitycode.toString());
		 application.setCarsCity(carcity.toString());
		 application.setCarsState(carstate.toString());
		 application.setCarsCountry(carcountry.toString());
		 application.setCarsStateid(carstateid.toString());
		 application.setCarsCountryid(carcountryid.toString());
		 
		 // These come back from the spinner listeners, so they hold timevalues codes, not labels.
		 pickuptime=application.getCarspickuptime();
		 dropofftime=application.getCarsdropofftime();
		 
		  //Insertion in to recent search table start
		   myDbHelper = new DataBaseHelper(this);
		   // The database is created only until the "database_set" preference exists. A failed
		   // creation is turned into an Error that ends the search.
		   if(!myPrefs.contains("database_set"))
     	   {
			   try { 
	 	 		    myDbHelper.createDataBase();
	 		        }
        	   catch(IOException ioe) { throw new Error("Unable to create database"); }
     	   }
       //Open the database
           try {
	            myDbHelper.openDataBase(); }
 
	      catch(SQLException sqle){ throw sqle; }
	    
		  // The recent-search write runs off the UI thread. ifrowexistscar is called first with
		  // the pick-up and drop-off codes, and the row stores the spinner positions rather than
		  // the time codes. Any exception is swallowed, so a failed write does not stop the
		  // search.
		  Thread t = new Thread() {
			@Override
			public void run() {
				try {
					TabviewApplication application = (TabviewApplication)getApplication();
					myDbHelper.ifrowexistscar(carcitycode.toString(),application.getCarsDropoffCitycode().toString());
					myDbHelper.insertrecentsearch_car(carcitycode.toString(),cars_city.getText().toString(),carcity.toString(),
				              carstate.toString(),carcountry.toString(),carstateid.toString(),carcountryid.toString(),
				              Utils.formattodate(cars_pickupdate.getText().toString()),
				              Utils.formattodate(cars_dropoffdate.getText().toString()),isdifferent_dropoff,
				              TravelGroup.spinner_pickuptime.getSelectedItemPosition(),
				              TravelGroup.spinner_dropofftime.getSelectedItemPosition(),
				              application.getCarsDropoffCitycode(),dropofflocation_labelentry,application.getCarsDropoffCity().toString());
				    myDbHelper.closeDB();

				} 
				catch (Exception e) {
				}
				
			}
			};
			t.start();
		   //Insertion in to recent search table end
		 
		 try {
		 // The shown flipper child is saved so the same travel tab can be restored later. commit
		 // writes it before ListGroup starts.
		 int currenttab=TravelGroup.group.flipper.getDisplayedChild();
		 SharedPreferences.Editor prefsEditor = myPrefs.edit();
	   	 prefsEditor.putInt("currenttravelstab", currenttab);
		 prefsEditor.commit();	
		 
		 
		    Intent i = new Intent(CarsActivity.this, ListGroup.class);
		    i.putExtra("fromclass", "Cars");     
		    // ListGroup is told the request came from Cars. Request code 1 is used.
		    startActivityForResult(i, 1);
		 } catch(Exception e) {
			 e.printStackTrace();
		 }
		  
		}

	private boolean validate() throws NotFoundException, ParseException {

		boolean valid = true;
		StringBuilder validationText = new StringBuilder();
		
		// The else-if chain reports only the first problem, in this order: city, pick-up date,
		// drop-off date, date order, then drop-off location.
		if ((cars_city.getText() == null) || ("".equals(cars_city.getText().toString()))) {
			validationText.append(getResources().getString(R.string.carcity_not_supplied_message));			
			valid = false;
		}
		else if ((cars_pickupdate.getText() == null) || ("".equals(cars_pickupdate.getText().toString()))) {
			validationText.append(getResources().getString(R.string.carpickupdate_not_supplied_message));
			valid = false;                               
		}
		else if ((cars_dropoffdate.getText() == null) || ("".equals(cars_dropoffdate.getText().toString()))) {
			validationText.append(getResources().getString(R.string.cardropoffdate_not_supplied_message));
			valid = false;                               
		}
		else if(Utils.comparetwodate(cars_pickupdate.getText().toString(),cars_dropoffdate.getText().toString())!=true)
		{
			validationText.append(getResources().getString(R.string.pickupdate_dropoffdate));	
			valid = false;
		}
		
		else if (((cars_dropofflocation.getText() == null) || 
	    			("".equals(cars_dropofflocation.getText().toString())))
	    			&& differentdropoff_toggle.isChecked()) {
				validationText.append(getResources().getString(R.string.cardropofflocation_not_supplied_message));			
				valid = false;
			}

		if (!valid) {
			// Shown on the parent activity, since this one runs embedded in a tab. "Continue" only
			// dismisses the alert.
			new AlertDialog.Builder(this.getParent())
			.setTitle(getResources().getString(R.string.alert_label))
			.setMessage(validationText.toString())
			.setPositiveButton("Continue",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

						}
					}).show();

		}
		return valid;
	}
	
	/*To retain displayed tab*/
	public void callflightsstab()
	{
		TravelGroup.group.flipper.setDisplayedChild(0);
	}
	
	public void callhotelstab()
	{
		// The hotels tab is child 1 only when "show_airline" is 1; otherwise child 0 is shown.
		if(myPrefs.getInt("show_airline", 0)==1)   {
		TravelGroup.group.flipper.setDisplayedChild(1);
		}
		else {
			TravelGroup.group.flipper.setDisplayedChild(0);
		}
	}
	
	public void callcarstab()
	{
		TravelGroup.group.flipper.setDisplayedChild(2);
	}		
	
	// updates the date in the TextView
	public void updateDisplay(TextView mDateDisplay) {   
		// Builds the text as day-month-year with a one-based month, then reformats it for display
		// with Utils.formatfromdate.
		int tempmMonth = mMonth + 1;
		String dateStr =mDay+"-"+tempmMonth+"-"+mYear;
		String newDateStr = Utils.formatfromdate(dateStr);
        mDateDisplay.setText(newDateStr);
	}
	
	//To clear form input
		public void clear()
		{
			// The pick-up date is blanked first and then refilled below with the date captured in
			// onCreate.
			cars_pickupdate.setText("");
			cars_city.setText("");
			cars_dropoffdate.setText("");
			cars_dropofflocation.setText("");
			differentdropoff_toggle.setSelected(false);
			layout_differentdropofflocation.setVisibility(LinearLayout.INVISIBLE);
			differentdropoff_toggle.setChecked(false);
			cars_dropofflocation.setText("");
			// Position 17 is the "10am" label. The drop-off spinner keeps its current choice.
			TravelGroup.spinner_pickuptime.setSelection(17);
			updateDisplay(cars_pickupdate);
			
		}	
		
		
		/*Restores the previously saved search values into the form*/
		public void setprevvalues(Map<String,String> carsarray)
		{
			// The keys must match the names under which the map was saved. A missing key sets null
			// into the field.
			cars_city.setText(carsarray.get("cars_city"));
			carcitycode = carsarray.get("carcitycode");
		    carcity = carsarray.get("carcity");
		    carstate = carsarray.get("carstate");
		    carcountry = carsarray.get("carcountry");
		    carstateid = carsarray.get("carstateid");
		    carcountryid = carsarray.get("carcountryid");
		    
		    
		   // The saved date is reformatted and then passed through Utils.comparedate. If parsing
		   // fails, the reformatted value is kept.
		   String pickupdate = Utils.formatfromdate(carsarray.get("cars_pickupdate"));
		   try {
			  String comparedate = Utils.comparedate(pickupdate);
			  pickupdate = comparedate;
		   } catch (ParseException e) {
			e.printStackTrace();
		   }

		   // Both dates are restored only when a drop-off date was saved. Otherwise the pick-up
		   // field keeps today's date from onCreate.
		   if(!Utils.isBlank(carsarray.get("cars_dropoffdate"))){
			    cars_pickupdate.setText(pickupdate);
			    
			    String dropoffdate = Utils.formatfromdate(carsarray.get("cars_dropoffdate"));
			    try {
			    	 String dropdropoffdate = Utils.comparedate(dropoffdate);
			    	 dropoffdate = dropdropoffdate;
			    } catch (ParseException e) {
				    e.printStackTrace();
			    }			    
			    cars_dropoffdate.setText(dropoffdate);		    
		   }
		   // Both spinners return to position 0, the any-time label, whatever times were saved.
		   TravelGroup.spinner_pickuptime.setSelection(0);
		   TravelGroup.spinner_dropofftime.setSelection(0);
		   
		   
		   // "isdifferent_dropoff" must be present in the map, because equals is called on its
		   // value. For "y", toggle() flips the switch on only when it is off, and the row is made
		   // visible. The drop-off label and codes are loaded in both cases.
		   if(carsarray.get("isdifferent_dropoff").equals("y")){
			   if(differentdropoff_toggle.isChecked()){
				   cars_dropofflocation.setText(carsarray.get("dropofflocation_labelentry"));
				   cardropoffcode = carsarray.get("cardropoffcode");
				   cardropoffcity = carsarray.get("cardropoffcity");
			   }else{			   
				   layout_differentdropofflocation.setVisibility(LinearLayout.VISIBLE);
				   differentdropoff_toggle.toggle();
				   cars_dropofflocation.setText(carsarray.get("dropofflocation_labelentry"));
				   cardropoffcode = carsarray.get("cardropoffcode");
				   cardropoffcity = carsarray.get("cardropoffcity");
			   }
		   }else{
			   // For "n", an active toggle is flipped off, the row is hidden and the label is
			   // cleared. If the toggle is already off, the saved drop-off code and city are still
			   // copied into the static fields.
			   if(differentdropoff_toggle.isChecked()){   				
				   layout_differentdropofflocation.setVisibility(LinearLayout.INVISIBLE);
				   differentdropoff_toggle.toggle();
				   cars_dropofflocation.setText("");
			   }else{			   
				   	cardropoffcode = carsarray.get("cardropoffcode");
				   	cardropoffcity = carsarray.get("cardropoffcity");
			   }
		   }
		}		
		
}
