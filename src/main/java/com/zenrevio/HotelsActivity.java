/*
 * Runs the hotel search form: a city picker, check-in and check-out date fields, and guest, room
 * and hotel-type spinners built by TravelGroup. The app language is applied first so the spinner
 * labels come out in that language. Spinner choices go into the shared TabviewApplication object.
 * Dates are picked in a calendar activity whose view is shown inside a shared dialog. A search
 * validates the form and checks the network, copies the form values into the application object,
 * stores a recent-search row in the database on a background thread, saves the current tab and
 * opens ListGroup; values from an earlier search can be restored from the serialized "hotelsarray"
 * preference.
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
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrevio.utils.ObjectSerializer;
import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class HotelsActivity extends Activity {
	
	/**
	 * Filled by searchhotels from the date fields via Utils.formattodate, and read by the
	 * background thread that stores the recent search.
	 */
	String checkindate,checkoutdate;
	static final int DIALOG_NO_NETWORK = 3;
	/**
	 * Entries for the guest spinner; index 1 holds "2", which is why onCreate and clear select
	 * index 1 for the default of two guests.
	 */
	String[] guests={"1","2","3","4"};
	String[] rooms={"1","2"};
	public  int noguests,norooms,hoteltypes;
	private Button clearall,recentsearch_hotel;
	/**
	 * Static city details set by setprevvalues; searchhotels calls toString on each, so each must
	 * be set before a search runs.
	 */
	public static String hotelcitycode,hotelcity,hotelstate,hotelcountry,hotelsstateid,hotelscountryid;
	public SharedPreferences myPrefs;
	View calendarview; 
	/**
	 * Static and reused by both date fields: each click replaces its content with a fresh calendar
	 * view before showing it.
	 */
	public static Dialog mDateTimeDialog;
	public static TextView checkindateDisplay,checkoutdateDisplay,hotel_city;
	public static int mYear;
	/**
	 * Zero-based month as returned by Calendar.MONTH, so every place that formats a date adds one.
	 */
	public static int mMonth;
	public static int mDay;
	public static ProgressDialog progressDialog;
	private RelativeLayout layoutcheckin,layoutcheckout,layouthotelcity;
	private Button searchhotel;
	private DataBaseHelper myDbHelper;
	ImageView info_icon;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is updated before setContentView and before the getString calls below, so the
        // layout and spinner labels resolve in the stored language.
        super.onCreate(savedInstanceState);
        
        myPrefs =this.getSharedPreferences("preference",MODE_PRIVATE);
        
        Resources res = getResources(); 
		DisplayMetrics dm = res.getDisplayMetrics(); 
		Configuration conf = res.getConfiguration(); 
		conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
		res.updateConfiguration(conf, dm);
        
        final TravelGroup travelgroupobj = new TravelGroup();
        
        // Owned by TravelGroup.group instead of this activity, so the dialog opens against the
        // group's window.
        mDateTimeDialog = new Dialog(TravelGroup.group);
        mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        String[] hoteltype={getString(R.string.all),getString(R.string.economy),getString(R.string.mid),getString(R.string.upper)};
        
        // makeHotelSpinner creates the spinners and exposes them as static TravelGroup fields; the
        // listeners below rely on this call coming first.
        setContentView(travelgroupobj.makeHotelSpinner(getParent(),guests,rooms,hoteltype));
        
        hotel_city = ((TextView)findViewById(R.id.hotel_city));
        clearall = ((Button)findViewById(R.id.clearall));
        recentsearch_hotel = ((Button)findViewById(R.id.recentsearch_hotel));
        // The clear and recent-search buttons are made visible only when the stored language is
        // English, or none is stored; otherwise they keep the layout's visibility.
        if(myPrefs.getString("default_language_code","en").equalsIgnoreCase("en")){
        	clearall.setVisibility(View.VISIBLE);
        	recentsearch_hotel.setVisibility(View.VISIBLE);
        }
        
        clearall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				clear();
			}
		});
        
        layouthotelcity = ((RelativeLayout)findViewById(R.id.layouthotelcity));
        layouthotelcity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{
					// Passes hotel_city, a prompt and the "cities" key to callcustomdialog; any
					// exception is only logged.
					CustomizeDialog customizeDialog = new CustomizeDialog(TravelGroup.group);
			        TravelGroup travelgroupobj = new TravelGroup();
					travelgroupobj.callcustomdialog(customizeDialog,hotel_city,getString(R.string.enter_city),"cities");
				}
				catch (Exception e) {
				Log.i(toString()+ "Exception", e.toString());
				}
			}
		});
        
        
        
        recentsearch_hotel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the recent-search list dialog under the "hotel" key with a localized
				// title.
				final HotelRecentSearchDialog customlistDialog = new HotelRecentSearchDialog(TravelGroup.group);
		        TravelGroup travelgroupobj = new TravelGroup();
				travelgroupobj.callhotelrecentlistdialog(customlistDialog,"hotel",getString(R.string.recent_search));
			}
		});
       
        
        TravelGroup.spinnerguests.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
            	TabviewApplication application = ((TabviewApplication) HotelsActivity.this.getApplication());
            	
            	try {
            		if (parent.getSelectedItem().toString()=="1") {
            			application.setHotelsnoguests(1);
            		}
            		else if (parent.getSelectedItem().toString()=="2") {
            			application.setHotelsnoguests(2);
            		}
            		else if (parent.getSelectedItem().toString()=="3") {
            			application.setHotelsnoguests(3);
            		}
            		
            		else if (parent.getSelectedItem().toString()=="4") {
            			application.setHotelsnoguests(4);
            		}
            	}
            	catch (Exception e) {
    			Log.i(toString()+ "Exception", e.toString());
    			}
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        
      //by default 2 guests.
        TravelGroup.spinnerguests.setSelection(1);
        TabviewApplication application = ((TabviewApplication) HotelsActivity.this.getApplication());
        // Stores the default directly, so the application holds two guests even before any spinner
        // callback runs.
        application.setHotelsnoguests(2);
        
        TravelGroup.spinnerrooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
            	TabviewApplication application = ((TabviewApplication) HotelsActivity.this.getApplication());
            	
            	try {
            		if (parent.getSelectedItem().toString()=="1") {
            			application.setHotelsnorooms(1);
            		}
            		else if (parent.getSelectedItem().toString()=="2") {
            			application.setHotelsnorooms(2);
            		}
            		
            	}
            	catch (Exception e) {
    			Log.i(toString()+ "Exception", e.toString());
    			}
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        
       TravelGroup.spinnerhoteltype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
            	TabviewApplication application = ((TabviewApplication) HotelsActivity.this.getApplication());
            	
            	try {
            			// Matches the localized label, not the position: economy gives 1, mid 2,
            			// upper 3 and all 0. Since the label array lists all, economy, mid, upper,
            			// choosing the mid entry (position 2) stores 2.
            			if (parent.getSelectedItem().toString().equals(getString(R.string.economy))) {
                			application.setHotelshoteltype(1);
                		}
                		else if (parent.getSelectedItem().toString().equals(getString(R.string.mid))) {
                			application.setHotelshoteltype(2);
                		}
                		else if (parent.getSelectedItem().toString().equals(getString(R.string.upper))) {
                			application.setHotelshoteltype(3);
                		}
                		else if (parent.getSelectedItem().toString().equals(getString(R.string.all))) {
                			application.setHotelshoteltype(0);
                		}
            		
            		
            	}
            	catch (Exception e) {
    			Log.i(toString()+ "Exception", e.toString());
    			}
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
       
       
       
       checkindateDisplay = ((TextView)findViewById(R.id.checkindateDisplay));
     	checkoutdateDisplay = ((TextView)findViewById(R.id.checkoutdateDisplay));
     	
     	
     	layoutcheckin = ((RelativeLayout)findViewById(R.id.layoutcheckin));
        layoutcheckin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(HotelsActivity.this,SimpleCalendarViewActivity.class);
				// Builds a day-month-year string; for mDay 5 and mMonth 2 it begins "5-3-",
				// because the month is zero-based.
				int tempmonth=mMonth+1;
				String dateStr =mDay+"-"+tempmonth+"-"+mYear;
				i.putExtra("mindate", dateStr);
				i.putExtra("field", "hotels_checkin");
				i.putExtra("calendar_title",getString(R.string.checkin_date));
				
				try {
					// Limits the calendar to one year after the displayed check-in date; if the
					// text cannot be parsed, no maxdate extra is sent and the trace is printed.
					String maxdate=Utils.addayear(checkindateDisplay.getText().toString(),1);
					i.putExtra("maxdate", maxdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				

				// returns a window object, which we can use to add to the view hierarchy
				calendarview = TravelGroup.group.getLocalActivityManager()
						.startActivity("Calendar", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				
					// The calendar activity runs inside the group's local activity manager, and
					// its decor view becomes the content of the shared dialog.
					mDateTimeDialog.setContentView(calendarview);	      	
      	     	  	mDateTimeDialog.show();
			}
		});
        
        layoutcheckout = ((RelativeLayout)findViewById(R.id.layoutcheckout));
        layoutcheckout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(HotelsActivity.this,SimpleCalendarViewActivity.class);
				// The minimum checkout date is the displayed check-in date converted by
				// formattodate, not today.
				String dateStr=Utils.formattodate(checkindateDisplay.getText().toString());
				i.putExtra("mindate", dateStr);
				i.putExtra("field", "hotels_checkout");
				i.putExtra("calendar_title",getString(R.string.checkout_date));
				try {
					String maxdate=Utils.addayear(checkindateDisplay.getText().toString(),1);
					i.putExtra("maxdate", maxdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// returns a window object, which we can use to add to the view hierarchy
				calendarview = TravelGroup.group.getLocalActivityManager()
						.startActivity("Calendar", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				
					mDateTimeDialog.setContentView(calendarview);	      	
      	     	  	mDateTimeDialog.show();
			}
		});
       
        searchhotel = ((Button)findViewById(R.id.searchhotel));
        // The default here is empty, so with no stored language the button keeps its layout text,
        // even though the clear and recent buttons above are still shown in that case.
        if(myPrefs.getString("default_language_code","").equalsIgnoreCase("en"))
        	searchhotel.setText("Get Hotel Bids");
        
        searchhotel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				searchhotels();
				
			}
		});
        
        
        // Today's date, read from a US-English calendar, seeds the static day, month and year;
        // these become the check-in default and the calendar's minimum date.
        Calendar c = Calendar.getInstance(new Locale("en","US"));
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay(checkindateDisplay);
	
		
		
		
		
		//if hotelsarray is not null calls the setprevvalues
		if (myPrefs.contains("hotelsarray")) {
			try {
				Map<String,String> hotelsarray = new TreeMap<String, String>();
				hotelsarray = (Map<String, String>) ObjectSerializer.deserialize(myPrefs.getString("hotelsarray", ObjectSerializer.serialize(new TreeMap<String, String>())));
				setprevvalues(hotelsarray);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// The info dialog is built once and reused: it hides the airport section and shows the
		// search-info section, and its OK button just cancels it.
		final Dialog infodialog = new Dialog(TravelGroup.group);
		infodialog.setCancelable(true);
		infodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infodialog.getWindow().getAttributes().windowAnimations = R.style.InfoDialogAnimation;
		infodialog.setContentView(R.layout.info_dialog);
		((LinearLayout)infodialog.findViewById(R.id.airport_i)).setVisibility(android.view.View.GONE);
		((ScrollView)infodialog.findViewById(R.id.search_info)).setVisibility(android.view.View.VISIBLE);
		Button ok = (Button) infodialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				infodialog.cancel();
				
			}
		});
		
		
		info_icon = (ImageView) findViewById(R.id.info_icon);
		info_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				infodialog.show();
				
			}
		});
    }
    
    
   
    /**
     * Formats the static date fields as day-month-year (mDay 5, mMonth 2 gives "5-3-" plus the
     * year) and lets Utils.formatfromdate produce the displayed form.
     */
    public  void updateDisplay(TextView mDateDisplay) {
    	
		int tempmMonth=mMonth+1;
		String dateStr =mDay+"-"+tempmMonth+"-"+mYear;
		String newDateStr=Utils.formatfromdate(dateStr);
		mDateDisplay.setText(newDateStr);
	}
    
    
    @Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog;
	    switch(id) {
	    case DIALOG_NO_NETWORK:
	        dialog = new AlertDialog.Builder(TravelGroup.group)
	            .setIcon(R.drawable.alert_dialog_icon)
	            .setTitle("No Network Available")
	            .create();
	        break;
	    default:
	        dialog = null;
	    }
	    return dialog;
	}
    
    
    
    /**
     * Returns false when there is no active network, and true when it is connected or still
     * connecting.
     */
    public boolean isOnline() {
		ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		   return true;
		}
		return false;
	}
    
    
    
    
    
    
    
    private void searchhotels() {
    	try {
			// Validation shows its own alert, so a failed check just returns here.
			if (!validate()){//method call Checks all the hotels validation
				return;
			}
			if (!isOnline()) {
            	
    			showDialog(DIALOG_NO_NETWORK);
    			return;
    		}
		}
		catch (Resources.NotFoundException e1) {e1.printStackTrace();}
		catch (ParseException e1) {e1.printStackTrace();}
		
		//Set application variables
		TabviewApplication application = ((TabviewApplication) HotelsActivity.this.getApplication());
		// The display text is converted back with formattodate; the values are kept in fields so
		// the background thread can read them.
		checkindate=Utils.formattodate(checkindateDisplay.getText().toString());
		checkoutdate=Utils.formattodate(checkoutdateDisplay.getText().toString());
		
		application.setHotelsCheckindate(checkindate);
		application.setHotelsCheckoutdate(checkoutdate);
		application.setHotelsCitycode(hotelcitycode.toString());
		application.setHotelsCity(hotelcity.toString());
		application.setHotelsState(hotelstate.toString());
		application.setHotelsCountry(hotelcountry.toString());
		application.setHotelsStateid(hotelsstateid.toString());
		application.setHotelsCountryid(hotelscountryid.toString());
		// Type, guests and rooms are read back from the application object, where the spinner
		// listeners stored them.
		hoteltypes =application.getHotelshoteltype();
		noguests=application.getHotelsnoguests();
		norooms=application.getHotelsnorooms();
		
		
		//Database initialize
		myDbHelper = new DataBaseHelper(this);
		// The database is created only while the "database_set" preference is missing; an
		// IOException during creation is rethrown as an Error.
		if (!myPrefs.contains("database_set")) {
			try {
				myDbHelper.createDataBase(); 
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
		}
		try {
			myDbHelper.openDataBase();
		}
		catch (SQLException sqle) {
			throw sqle;
		}
		// Runs ifrowexistshotel with the city code and type before inserting the recent-search
		// row, then closes the database; any exception is only logged.
		new Thread() {
			public void run() {
				try {
					myDbHelper.ifrowexistshotel(hotelcitycode.toString(),hoteltypes);
					myDbHelper.insertrecentsearch_hotel(hotelcitycode.toString(),hotel_city.getText().toString(), checkindate, checkoutdate, noguests, norooms, hoteltypes,hotelcity.toString(),hotelstate.toString(),hotelcountry.toString(),hotelsstateid.toString(),hotelscountryid.toString());
					myDbHelper.closeDB();
				} catch (Exception e) {
					Log.i(toString() + "SqlException", e.toString());
				}
			}
		}.start();
		
		//Sets current tab preference and redirects to listgroup
		try{
			// Saves the index of the tab currently shown so it can be read back later, then opens
			// ListGroup tagged as coming from "Hotels", with request code 1.
			int currenttab=TravelGroup.group.flipper.getDisplayedChild();
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putInt("currenttravelstab", currenttab);
			prefsEditor.commit();
			Intent i = new Intent(this,ListGroup.class);
			i.putExtra("fromclass", "Hotels");
			startActivityForResult(i, 1); 
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    
    
    
    /**
     * The else-if chain stops at the first problem, so the alert shows one message: missing city,
     * then missing check-in, then missing checkout, then Utils.comparetwodate rejecting the date
     * pair.
     */
    private boolean validate() throws Resources.NotFoundException, ParseException {
		boolean valid = true;
		StringBuilder validationText = new StringBuilder();
		
		if (hotel_city.getText()==null || (hotel_city.getText().toString().equals(""))) {
			valid = false;
			validationText.append(getResources().getString(R.string.hotelcity_not_supplied_message));	
		}
		else if (checkindateDisplay.getText()==null || (checkindateDisplay.getText().toString().equals(""))) {
			valid = false;
			validationText.append(getResources().getString(R.string.hotelcheckindate_not_supplied_message));	
		}
		else if (checkoutdateDisplay.getText()==null || (checkoutdateDisplay.getText().toString().equals(""))) {
			valid = false;
			validationText.append(getResources().getString(R.string.hotelcheckoutdate_not_supplied_message));	
		}
		else if (!Utils.comparetwodate(checkindateDisplay.getText().toString(),checkoutdateDisplay.getText().toString())) {
			valid = false;
			validationText.append(getResources().getString(R.string.checkindate_checkoutdate));
			
		}
		
		if (!valid) {//alertdialog to display warning messages
			// The alert is built on the parent activity; its Continue button only closes it.
			new AlertDialog.Builder(getParent())
			.setTitle(getResources().getString(R.string.alert_label))
			.setMessage(validationText.toString())
			.setPositiveButton("Continue",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
		return valid;
	}
    
    
    public void callflightsstab() {
		// Child 0 of the group's flipper is the flights tab.
		TravelGroup.group.flipper.setDisplayedChild(0);
		
	}
    
	public void callcarstab() {
		// When the show_airline preference is 1, the cars tab is child 2; otherwise it is child 1.
		if (myPrefs.getInt("show_airline", 0)==1) {
			TravelGroup.group.flipper.setDisplayedChild(2);
		}
		else {
			TravelGroup.group.flipper.setDisplayedChild(1);
		}
	}
	//Clear all the values
	public void clear() {
		// After the fields are emptied, updateDisplay puts the stored date back in check-in, so
		// only city and checkout stay blank. The spinners return to two guests, one room and the
		// first type entry. The static city codes are left as they were.
		hotel_city.setText("");
		checkindateDisplay.setText("");
		checkoutdateDisplay.setText("");
		updateDisplay(checkindateDisplay);
		TravelGroup.spinnerguests.setSelection(1);
		TravelGroup.spinnerrooms.setSelection(0);
		TravelGroup.spinnerhoteltype.setSelection(0);
		
	}
	
	//Sets preferences values to all the components
	public void setprevvalues(Map<String,String> hotelsarray) {
		// Restores the city text and the static city details straight from the map; a missing key
		// yields null.
		hotel_city.setText(hotelsarray.get("hotel_city"));
		hotelcitycode=hotelsarray.get("hotelcitycode");
		hotelcity = hotelsarray.get("hotelcity");
		hotelstate = hotelsarray.get("hotelstate");
		hotelcountry = hotelsarray.get("hotelcountry");
		hotelsstateid = hotelsarray.get("hotelsstateid");
		hotelscountryid = hotelsarray.get("hotelscountryid");
		String checkindate = Utils.formatfromdate(hotelsarray.get("checkindate"));
		try {
			// Each date goes through Utils.comparedate; on a parse error the value from
			// formatfromdate is kept.
			checkindate = Utils.comparedate(checkindate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Both dates are shown only when a checkout date was saved; otherwise check-in keeps the
		// date set in onCreate.
		if (!Utils.isBlank(hotelsarray.get("checkoutdate"))) {
			checkindateDisplay.setText(checkindate);
			String checkoutdate = Utils.formatfromdate(hotelsarray.get("checkoutdate"));
			try {
				checkoutdate = Utils.comparedate(checkoutdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			checkoutdateDisplay.setText(checkoutdate);
		}
		
		// The spinners are reset to their first entries rather than to any saved counts.
		TravelGroup.spinnerguests.setSelection(0);
		TravelGroup.spinnerrooms.setSelection(0);
		TravelGroup.spinnerhoteltype.setSelection(0);
	}
}
