/*
 * Shows the user's saved flights, hotels and car rentals as one list screen with three tabs and a
 * past/upcoming switch. Each tab caches its own cursor. When that cursor is null, an AsyncTask
 * opens the database on the UI thread and queries on a pool thread. It then installs a
 * TripsListAdapter and sets the isFl/isHo/isCar flags that binding, clicks and deletes all branch
 * on. Before another screen opens, the shown tab's cursor is dropped so onResume reloads it on
 * return, and a notification bundle held by the application is consumed in onResume to open a
 * flight screen directly.
 */
package com.zenrevio;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.util.Calendar;

public class MyTrips extends ListActivity {
	private Button add; 
	private Button pastB;
	private Button upcoming;
	private DataBaseHelper myDbHelper; 
	/**
	 * Per-tab query results; null means the tab is queried again the next time it is selected or
	 * resumed.
	 */
	private Cursor cursorCa = null;
	private Cursor cursorFl = null;
	private Cursor cursorHo = null;
	private Intent intent;
	private TextView title;
	private Button carbutton;
	private Button htlbutton;
	private Button flbutton;
	/**
	 * Every assignment sets all three flags together, so exactly one of isCar, isFl and isHo is
	 * true; flights is the starting tab.
	 */
	private boolean isCar = false;
	private boolean isFl = true;
	private boolean isHo = false;
	/**
	 * Chosen by the past/upcoming buttons and passed to every trips query, so a tab switch keeps
	 * the current filter.
	 */
	private boolean past = false;
	@SuppressWarnings("deprecation")
	private TripsListAdapter adapter;
	private SharedPreferences myPrefs;
	private LinearLayout fg_white;
	/**
	 * Set false before any child screen starts; onPause clears the fg_white background only while
	 * it is true.
	 */
	private boolean tabchange = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored language code, defaulting to "en", is copied into the shared Utils.lang
		// before any view is built.
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		Utils.lang = myPrefs.getString("default_language_code", "en");
		setContentView(R.layout.mytrips); 
		add = (Button) findViewById(R.id.add);
		pastB = (Button) findViewById(R.id.past);
		upcoming = (Button) findViewById(R.id.upcoming);
		carbutton = (Button) findViewById(R.id.carbutton);
		htlbutton = (Button) findViewById(R.id.htlbutton);
		flbutton = (Button) findViewById(R.id.flbutton);
        title = (TextView) findViewById(R.id.title);
        fg_white = (LinearLayout) findViewById(R.id.fg_white);
		
		// Opens the add screen for the shown tab; hotels and cars share one screen, told apart by
		// the "from" extra ("ho" or "ca"). That tab's cursor is nulled so the list is queried
		// again on return.
		add.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isFl){
					intent = new Intent(MyTrips.this,MyTripsAddFlighs.class);
					cursorFl = null;
					tabchange = false;
					startActivity(intent);
				}else if(isHo){
					intent = new Intent(MyTrips.this,MyTripsAddHotels.class);
					intent.putExtra("from", "ho");
					cursorHo = null;
					tabchange = false;
					startActivity(intent);
				}else{
					intent = new Intent(MyTrips.this,MyTripsAddHotels.class);
					intent.putExtra("from", "ca");
					cursorCa = null;
					tabchange = false;
					startActivity(intent);
				}
			}
		});
		
		// Highlights the left button, switches the filter to past trips and reloads only the shown
		// tab with that filter.
		pastB.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				pastB.setBackgroundResource(R.drawable.white_button_left);
				upcoming.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				pastB.setTextColor(getResources().getColor(android.R.color.black));
				upcoming.setTextColor(getResources().getColor(android.R.color.white));
				past = true; 
				if(isFl){
					startLoadData();
				} else if(isHo){
					new AsyncLoadDataHotel().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{null});
				} else{
					new AsyncLoadDataCar().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{null});
				}	
			}			
		});
		
		// Mirror of the past button: highlights the right button, clears the filter and reloads
		// the shown tab.
		upcoming.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				pastB.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				upcoming.setBackgroundResource(R.drawable.white_button_right);
				pastB.setTextColor(getResources().getColor(android.R.color.white));
				upcoming.setTextColor(getResources().getColor(android.R.color.black));
				past = false; 
				if(isFl){
					startLoadData();
				} else if(isHo){
					new AsyncLoadDataHotel().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{null});
				} else{
					new AsyncLoadDataCar().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{null});
				}	
		 }});
		
		
		// Adds one menu entry with item id 1, which onMenuItemSelected handles as a delete of the
		// pressed row.
		getListView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, 1, 0, getString(R.string.delete_this_item_from_list));
			}
	    });
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A new helper is built on every resume because onPause closes the previous one. The copy
		// step runs only until the "database_set" preference exists.
		myDbHelper = new DataBaseHelper(this);
		if (!myPrefs.contains("database_set")) {
			try {
				myDbHelper.createDataBase();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");

			}
		}
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		// Reloads or rebinds the tab that was showing. The flights tab is skipped when a
		// notification bundle is pending, because showNotificationDetails leaves for another
		// screen at once.
		TabviewApplication application = (TabviewApplication) getApplication();
		
		if(isHo){
			callhotelstab(null);
		} else if(isCar){
			callCarsTab(null);
		}else if(application.getBundle() == null){
			
			callFlightsTab(null);
		}
		fg_white = (LinearLayout) findViewById(R.id.fg_white);
		fg_white.setBackgroundResource(R.drawable.airportbg);
		if(application.getBundle()!=null){
			showNotificationDetails();
		}
	}
	
	/*
	 * Opens the flight screen for the notification bundle kept in the application.
	 */
	private void showNotificationDetails() {

		TabviewApplication application = (TabviewApplication) getApplication();
		Bundle myBundle = application.getBundle();
		// Clearing the bundle first means the next onResume shows the list instead of opening the
		// same notification again.
		application.setBundle(null);
		Intent intentNotify = null;
		// A notify_type of 24 opens the details screen; every other type opens the notification
		// screen. Both get the same flight extras.
		if (myBundle.getInt("notify_type") == 24) {
			intentNotify = new Intent(MyTrips.this, MyTripsDetails.class);

		} else {
			intentNotify = new Intent(MyTrips.this, MyTripsNotification.class);
		}
		intentNotify.putExtra("from_type", "Fl");
		// The bundle holds the id as an int, while the list sends _id as a String, so it is
		// converted to match.
		intentNotify.putExtra("_id", String.valueOf(myBundle.getInt("_id")));
		intentNotify.putExtra("title", myBundle.getString("title"));
		intentNotify.putExtra("s_code", myBundle.getString("s_code"));
		intentNotify.putExtra("date",
				Utils.formatfromDbdate(myBundle.getString("date")));
		intentNotify.putExtra("flight_no", myBundle.getString("flight_no"));
		intentNotify.putExtra("from_ap_code",
				myBundle.getString("from_ap_code"));
		intentNotify.putExtra("from_ap_name",
				myBundle.getString("from_ap_name"));
		intentNotify.putExtra("to_ap_code", myBundle.getString("to_ap_code"));
		intentNotify.putExtra("to_ap_name", myBundle.getString("to_ap_name"));
		intentNotify.putExtra("dep_time", myBundle.getString("dep_time"));
		intentNotify.putExtra("arr_time", myBundle.getString("arr_time"));
		intentNotify.putExtra("record_no", myBundle.getString("record_no"));
		intentNotify.putExtra("icao", myBundle.getString("icao"));
		intentNotify.putExtra("org_lat", myBundle.getString("org_lat"));
		intentNotify.putExtra("org_lon", myBundle.getString("org_lon"));
		intentNotify.putExtra("dest_lat", myBundle.getString("dest_lat"));
		intentNotify.putExtra("dest_lon", myBundle.getString("dest_lon"));
		intentNotify.putExtra("org_gmt_diff", myBundle.getString("org_gmt_diff"));
		intentNotify.putExtra("dest_gmt_diff",
				myBundle.getString("dest_gmt_diff"));
		intentNotify.putExtra("dep_date", myBundle.getString("dep_date"));
		intentNotify.putExtra("arr_date", myBundle.getString("arr_date"));
		intentNotify.putExtra("org_ap_name", myBundle.getString("org_ap_name"));
		intentNotify
				.putExtra("dest_ap_name", myBundle.getString("dest_ap_name"));
		intentNotify.putExtra("isArr", myBundle.getBoolean("isArr"));
		// Keeps the background in place through the coming onPause, as the list click and add
		// paths do.
		this.tabchange = false;
		startActivity(intentNotify);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// Opening any trip needs a connection; offline, only a dialog is shown and the list stays
		// as it is.
		if(!isOnline()){
			noNetwork();
		} else{
			if(isFl){
				// The cursor is moved to the clicked row, so every column read below comes from
				// that trip. entry_date is reformatted through Utils.formatfromDbdate before it is
				// sent.
				cursorFl.moveToPosition(position);
				Intent intent = new Intent(MyTrips.this,MyTripsDetails.class);
				intent.putExtra("from_type", "Fl");
				intent.putExtra("_id", cursorFl.getString(cursorFl.getColumnIndex("_id")));
				intent.putExtra("title", cursorFl.getString(cursorFl.getColumnIndex("airline_name")));
				intent.putExtra("s_code", cursorFl.getString(cursorFl.getColumnIndex("airline_code")));
				intent.putExtra("date", Utils.formatfromDbdate(cursorFl.getString(cursorFl.getColumnIndex("entry_date"))));
				intent.putExtra("flight_no", cursorFl.getString(cursorFl.getColumnIndex("flight_no")));
				intent.putExtra("from_ap_code",  cursorFl.getString(cursorFl.getColumnIndex("from_airport_code")));
				intent.putExtra("from_ap_name", cursorFl.getString(cursorFl.getColumnIndex("from_airport_name")));
				intent.putExtra("to_ap_code", cursorFl.getString(cursorFl.getColumnIndex("to_airport_code")));
				intent.putExtra("to_ap_name", cursorFl.getString(cursorFl.getColumnIndex("to_airport_name")));
				intent.putExtra("dep_time", cursorFl.getString(cursorFl.getColumnIndex("dep_time")));
				intent.putExtra("arr_time", cursorFl.getString(cursorFl.getColumnIndex("arr_time")));
				intent.putExtra("record_no",cursorFl.getString(cursorFl.getColumnIndex("record_no")));
				intent.putExtra("icao",cursorFl.getString(cursorFl.getColumnIndex("airline_icao_code")));
				intent.putExtra("org_lat",cursorFl.getString(cursorFl.getColumnIndex("org_lat")));
				intent.putExtra("org_lon",cursorFl.getString(cursorFl.getColumnIndex("org_lon")));
				intent.putExtra("dest_lat",cursorFl.getString(cursorFl.getColumnIndex("dest_lat")));
				intent.putExtra("dest_lon",cursorFl.getString(cursorFl.getColumnIndex("dest_lon")));
				intent.putExtra("org_gmt_diff",cursorFl.getString(cursorFl.getColumnIndex("org_gmt_diff")));
				intent.putExtra("dest_gmt_diff",cursorFl.getString(cursorFl.getColumnIndex("dest_gmt_diff")));
				intent.putExtra("dep_date",cursorFl.getString(cursorFl.getColumnIndex("dep_date")));
				intent.putExtra("arr_date",cursorFl.getString(cursorFl.getColumnIndex("arr_date")));
				intent.putExtra("org_ap_name",cursorFl.getString(cursorFl.getColumnIndex("org_ap_name")));
				intent.putExtra("dest_ap_name",cursorFl.getString(cursorFl.getColumnIndex("dest_ap_name")));
				// Dropping the cursor after its values are copied makes onResume query the flights
				// again when the user comes back.
				cursorFl = null;
				tabchange = false;
				startActivity(intent);
			} else if(isHo){
				cursorHo.moveToPosition(position);
				Intent intent = new Intent(MyTrips.this,MyTripsDetails.class);
				intent.putExtra("from_type", "ho");
				intent.putExtra("_id", cursorHo.getString(cursorHo.getColumnIndex("_id")));
				intent.putExtra("title", cursorHo.getString(cursorHo.getColumnIndex("hotel_name")));
				intent.putExtra("s_code",cursorHo.getString(cursorHo.getColumnIndex("hotel_code")));
				intent.putExtra("city", cursorHo.getString(cursorHo.getColumnIndex("city")));
				intent.putExtra("state", cursorHo.getString(cursorHo.getColumnIndex("state")));
				intent.putExtra("country", cursorHo.getString(cursorHo.getColumnIndex("country")));
				intent.putExtra("reservation", cursorHo.getString(cursorHo.getColumnIndex("reservation")));
				// Check-in and check-out dates are reformatted from database form; the other hotel
				// columns are sent as stored.
				intent.putExtra("checkin",  Utils.formatfromDbdate(cursorHo.getString(cursorHo.getColumnIndex("checkin"))));
				intent.putExtra("checkout", Utils.formatfromDbdate(cursorHo.getString(cursorHo.getColumnIndex("checkout"))));
				cursorHo = null;
				tabchange = false;
				startActivity(intent);
			}else if(isCar){
				cursorCa.moveToPosition(position);
				Intent intent = new Intent(MyTrips.this,MyTripsDetails.class);
				intent.putExtra("from_type", "ca");
				intent.putExtra("_id", cursorCa.getString(cursorCa.getColumnIndex("_id")));
				intent.putExtra("s_code", cursorCa.getString(cursorCa.getColumnIndex("car_code")));
				intent.putExtra("title", cursorCa.getString(cursorCa.getColumnIndex("car_name")));
				intent.putExtra("state", cursorCa.getString(cursorCa.getColumnIndex("state")));
				intent.putExtra("city", cursorCa.getString(cursorCa.getColumnIndex("city")));
				intent.putExtra("country", cursorCa.getString(cursorCa.getColumnIndex("country")));
				intent.putExtra("reservation", cursorCa.getString(cursorCa.getColumnIndex("reservation")));
				// Pickup and drop-off dates are reformatted, while the two times are passed
				// through unchanged.
				intent.putExtra("pickupdate",Utils.formatfromDbdate(cursorCa.getString(cursorCa.getColumnIndex("pickupdate"))));
				intent.putExtra("dropoffdate", Utils.formatfromDbdate(cursorCa.getString(cursorCa.getColumnIndex("dropoffdate"))));
				intent.putExtra("pickuptime", cursorCa.getString(cursorCa.getColumnIndex("pickuptime")));
				intent.putExtra("dropofftime", cursorCa.getString(cursorCa.getColumnIndex("dropofftime")));
				cursorCa = null;
				tabchange = false;
				startActivity(intent);
			}
		}
		
		
	}
	 
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// Item id 1 is the delete entry added in the context menu listener. The row comes from the
		// menu info's list position.
		case 1:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			try {
				if(isHo){
					cursorHo.moveToPosition(info.position);
					// The row is removed first, then the stored picture named "hotel<_id>.jpg" is
					// deleted. The reload that follows requeries with the current past filter.
					myDbHelper.removeTripsHotels(cursorHo.getInt(cursorHo.getColumnIndex("_id")));
					deleteFile("hotel"+cursorHo.getInt(cursorHo.getColumnIndex("_id")) +".jpg");
					new AsyncLoadDataHotel().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{null});
				}else if(isCar){
					cursorCa.moveToPosition(info.position);
					myDbHelper.removeTripsCars(cursorCa.getInt(cursorCa.getColumnIndex("_id")));
					deleteFile("car"+cursorCa.getInt(cursorCa.getColumnIndex("_id"))+".jpg");
					new AsyncLoadDataCar().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{null});
				}else{
					// Flight delete removes the row and then cancels the broadcasts tied to it.
					// Their request codes come from the row id: for id 7 they are 7000, 7203,
					// 7202, 7201, 7303, 7302 and 7301.
					cursorFl.moveToPosition(info.position);
					int id = cursorFl.getInt(cursorFl.getColumnIndex("_id"));
					myDbHelper.removeTripsFlights(cursorFl.getInt(cursorFl.getColumnIndex("_id")));
					Calendar cal = Calendar.getInstance();
					// entry_date is read as year-month-day separated by "-". Calendar months count
					// from 0, so "2024-03-15" sets MONTH 2. The 24-hour step back is taken before
					// the time is filled in.
					String dt[] = cursorFl.getString(cursorFl.getColumnIndex("entry_date")).split("-");
					cal.set(Calendar.YEAR, Integer.parseInt(dt[0]));
					cal.set(Calendar.MONTH, Integer.parseInt(dt[1])-1);
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dt[2]));
					cal.add(Calendar.HOUR, -24);
					// dep_time is read as "h:mm AM" or "h:mm PM": "07:45 PM" sets HOUR 7, MINUTE
					// 45 and then AM_PM to PM.
					dt = cursorFl.getString(cursorFl.getColumnIndex("dep_time")).split(":");
					cal.set(Calendar.HOUR, Integer.parseInt(dt[0]));
					dt = dt[1].split(" ");
					cal.set(Calendar.MINUTE, Integer.parseInt(dt[0]));
					cal.set(Calendar.SECOND,  0);
					if(dt[1].equalsIgnoreCase("PM")){
						cal.set(Calendar.AM_PM, Calendar.PM);
					}else{
						cal.set(Calendar.AM_PM, Calendar.AM);
					}
					Time t = new Time();
					t.setToNow();
					// Adds the device's current UTC offset in seconds, then subtracts the origin
					// offset given in hours. A +3600 s device offset and an org_gmt_diff of 5.5
					// give a net shift of 3600 − 19800 = −16200 s.
					cal.add(Calendar.SECOND,(int) t.gmtoff);
					cal.add(Calendar.SECOND, -(int)(Double.parseDouble(cursorFl.getString(cursorFl.getColumnIndex("org_gmt_diff")))*60*60));
					Intent intentAlarm = new Intent(getApplicationContext(),AlarmReceiver.class);
					AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					// The intent carries no extras, so each cancel matches a pending broadcast
					// through its request code alone, starting with id*1000.
					PendingIntent pendingIntent =PendingIntent.getBroadcast(getApplicationContext(), cursorFl.getInt(cursorFl.getColumnIndex("_id"))*1000, intentAlarm, 0);
					alarmManager.cancel(pendingIntent);
					// Adding 21 hours to the time already moved back 24 hours leaves the calendar
					// 3 hours before departure. The next two steps bring it to 2 hours and then 1
					// hour before.
					cal.add(Calendar.HOUR, (24-3));
					pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), id*1000+203, intentAlarm, 0);
					alarmManager.cancel(pendingIntent);
					cal.add(Calendar.HOUR, 1);
					pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), id*1000+202, intentAlarm, 0);
					alarmManager.cancel(pendingIntent);
					cal.add(Calendar.HOUR, 1);
					pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), id*1000+201, intentAlarm, 0);
					alarmManager.cancel(pendingIntent);
					
					// arr_date uses a different layout from entry_date: month/day/year separated
					// by "/". "03/16/2024" sets YEAR 2024, MONTH 2 and DAY_OF_MONTH 16.
					dt = cursorFl.getString(cursorFl.getColumnIndex("arr_date")).split("/");
					cal.set(Calendar.YEAR, Integer.parseInt(dt[2]));
					cal.set(Calendar.MONTH, Integer.parseInt(dt[0])-1);
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dt[1]));
					dt = cursorFl.getString(cursorFl.getColumnIndex("arr_time")).split(":");
					cal.set(Calendar.HOUR, Integer.parseInt(dt[0]));
					dt = dt[1].split(" ");
					cal.set(Calendar.MINUTE, Integer.parseInt(dt[0]));
					cal.set(Calendar.SECOND, 0);
					if(dt[1].equalsIgnoreCase("PM")){
						cal.set(Calendar.AM_PM, Calendar.PM);
					}else{
						cal.set(Calendar.AM_PM, Calendar.AM);
					}
					t.setToNow();
					cal.add(Calendar.SECOND,(int) t.gmtoff);
					// Same zone shift as for departure, using the destination offset. The steps
					// below then move 3, then 5, then 6 hours before arrival.
					cal.add(Calendar.SECOND, -(int)(Double.parseDouble(cursorFl.getString(cursorFl.getColumnIndex("dest_gmt_diff")))*60*60));
					cal.add(Calendar.HOUR,-3);
					pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), id*1000+303, intentAlarm, 0);
					alarmManager.cancel(pendingIntent);
					cal.add(Calendar.HOUR,-2);
					pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), id*1000+302, intentAlarm, 0);
					alarmManager.cancel(pendingIntent);
					cal.add(Calendar.HOUR,-1);
					pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), id*1000+301, intentAlarm, 0);
					alarmManager.cancel(pendingIntent);
					deleteFile("airline"+cursorFl.getInt(cursorFl.getColumnIndex("_id"))+".jpg");
					
					// The list is requeried only when every step above succeeds. An exception
					// skips the reload and the picture delete.
					startLoadData();
				}
				} catch (Exception e) {
					System.out.println(e);
				}
			break;
		default:
		}
		// Every item, item 1 included, still goes to the superclass, so its result is the value
		// returned.
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Shows a title-only alert whose OK button just dismisses it; no retry is offered.
	 */
	public void noNetwork(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.network_not_available);
	        builder.setIcon(R.drawable.alert_dialog_icon);       
	        builder.setPositiveButton(R.string.alert_dialog_ok,
	            new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    }
	            });
	        builder.show();
	}
	
	/**
	 * True only when an active network exists and is connected or connecting; a null active
	 * network counts as offline.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	@Override
	protected void onPause() {
		// The background is removed only on a plain leave or switch. Paths into child screens set
		// tabchange false to keep it.
		if(tabchange){
		fg_white.setBackgroundResource(0);
		}
		// A close failure is ignored, so pausing never fails here, and onResume builds a new
		// helper anyway.
		try{
			myDbHelper.closeDB();
		}catch(Exception e){
			
		}
		// Stops analytics tracking for this screen before the superclass pauses.
		EasyTracker.getInstance(this).activityStop(this);
		super.onPause();
	}
	 
	@SuppressWarnings("unchecked")
	public void callFlightsTab(View v) {
		flbutton.setBackgroundResource(R.drawable.airline_selected);
		htlbutton.setBackgroundResource(R.drawable.hotel_unselected);
		carbutton.setBackgroundResource(R.drawable.car_unselected);
		title.setText(getString(R.string.my_trips));
		add.setText(getString(R.string.add_flight));
		// A cached cursor is rebound at once with the flags set for flights. With no cursor, the
		// flags change only when the load finishes, so until then clicks still act on the previous
		// tab.
		if(cursorFl == null){
			startLoadData();
		}else{
			adapter = new TripsListAdapter(MyTrips.this,cursorFl);
			isFl = true;
			isHo = false;
			isCar =false;
			adapter.notifyDataSetChanged();
			setListAdapter(adapter);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void callhotelstab(View v) {
		flbutton.setBackgroundResource(R.drawable.airline_unselected);
		htlbutton.setBackgroundResource(R.drawable.hotel_selected);
		carbutton.setBackgroundResource(R.drawable.car_unselected);
		title.setText(getString(R.string.hotels));
		add.setText(getString(R.string.add_hotels));
		// Same cache-or-load choice as callFlightsTab, using the hotel cursor and
		// AsyncLoadDataHotel.
		if(cursorHo == null){
			new AsyncLoadDataHotel().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{null});
		}else{
			adapter = new TripsListAdapter(MyTrips.this,cursorHo);
			isHo = true;
			isCar = false;
			isFl=false;
			adapter.notifyDataSetChanged();
			setListAdapter(adapter);
		}
	}

	@SuppressWarnings("unchecked")
	public void callCarsTab(View v) {
		flbutton.setBackgroundResource(R.drawable.airline_unselected);
		htlbutton.setBackgroundResource(R.drawable.hotel_unselected);
		carbutton.setBackgroundResource(R.drawable.car_selected);
		title.setText(getString(R.string.cars));
		add.setText(getString(R.string.add_cars_rental));
		// Same cache-or-load choice as callFlightsTab, using the car cursor and AsyncLoadDataCar.
		if(cursorCa == null){
			new AsyncLoadDataCar().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{null});
		}else{
			adapter = new TripsListAdapter(MyTrips.this,cursorCa);
			isCar = true;
			isFl = false;
			isHo =false;
			adapter.notifyDataSetChanged();
			setListAdapter(adapter);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void startLoadData(){
		new AsyncLoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{null});
	}
	@SuppressWarnings("deprecation")
	private class TripsListAdapter extends CursorAdapter {
		private final LayoutInflater mInflater;
		private Cursor mCursor;
		
		public TripsListAdapter(Context context, Cursor cursor) {
			// The third argument asks CursorAdapter to requery when the cursor's data changes.
			super(context, cursor, true);
			this.mInflater = LayoutInflater.from(context);
			mCursor = cursor;
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Odd cursor positions get the translucent header colour and even ones stay
			// transparent, giving striped rows.
			if((cursor.getPosition()%2)!=0){
				view.setBackgroundColor(context.getResources().getColor(R.color.header_color_transp));
			}else{
				view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			}	
			TextView airline_name = (TextView) view.findViewById(R.id.airline_label);
			TextView airport = (TextView) view.findViewById(R.id.airports_label);
			TextView dep_time = (TextView) view.findViewById(R.id.dep_time);
			TextView arr_time = (TextView) view.findViewById(R.id.arr_time);
			TextView time = (TextView) view.findViewById(R.id.time);
			ImageView dep_image = (ImageView) view.findViewById(R.id.dep_image);
			ImageView arr_image = (ImageView) view.findViewById(R.id.arr_image);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			ImageView wdot = (ImageView) view.findViewById(R.id.wdot);
			
			// mCursor is the same object the adapter positions before each bindView, so reading it
			// yields the row being bound.
			if(isHo){
				airline_name.setText(mCursor.getString(mCursor.getColumnIndex("hotel_name"))+", "
									 +mCursor.getString(mCursor.getColumnIndex("city"))
									 +","+mCursor.getString(mCursor.getColumnIndex("state")));
				dep_time.setText(getString(R.string.reservation_no)+": " +
								 mCursor.getString(mCursor.getColumnIndex("reservation")));
				time.setText(Utils.formatfromDbdate(mCursor.getString(mCursor.getColumnIndex("checkin")))+" "+
							 getString(R.string.to)+" "+
							 Utils.formatfromDbdate(mCursor.getString(mCursor.getColumnIndex("checkout"))));
				wdot.setVisibility(View.GONE);
				icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hotel));
			}else if(isCar){
				airline_name.setText(mCursor.getString(mCursor.getColumnIndex("car_name"))+", "
						 			 +mCursor.getString(mCursor.getColumnIndex("city"))
						 			 +","+mCursor.getString(mCursor.getColumnIndex("state")));
				dep_time.setText(getString(R.string.reservation_no)+": " +
		 						 mCursor.getString(mCursor.getColumnIndex("reservation")));
				time.setText(Utils.formatfromDbdate(mCursor.getString(mCursor.getColumnIndex("pickupdate")))+" "+
		 					 getString(R.string.to)+" "+ 
	 						 Utils.formatfromDbdate(mCursor.getString(mCursor.getColumnIndex("dropoffdate"))));
				wdot.setVisibility(View.GONE);
				icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_car));
			}else{
				// A flight row shows "origin (code) to destination (code)", then "airline-number",
				// the formatted entry date and both times with their icons.
				airline_name.setText(mCursor.getString(mCursor.getColumnIndex("from_airport_name"))+" ("
									 +mCursor.getString(mCursor.getColumnIndex("from_airport_code"))+") "
									 +getString(R.string.to)+" "
									 +mCursor.getString(mCursor.getColumnIndex("to_airport_name"))
									 +" ("+mCursor.getString(mCursor.getColumnIndex("to_airport_code"))
									 +")");
				airport.setText(mCursor.getString(mCursor.getColumnIndex("airline_name"))
									  +"-"+mCursor.getString(mCursor.getColumnIndex("flight_no")));
				time.setText(Utils.formatfromDbdate(mCursor.getString(mCursor.getColumnIndex("entry_date"))));
				dep_image.setVisibility(View.VISIBLE);
				dep_time.setText(mCursor.getString(mCursor.getColumnIndex("dep_time")));
				arr_time.setText(mCursor.getString(mCursor.getColumnIndex("arr_time")));
				arr_image.setVisibility(View.VISIBLE);
				wdot.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.trips_flights_list, parent, false);
			
			return view;
		}
	}
	
	private class AsyncLoadData extends AsyncTask<String[], Void, Cursor> {
		@Override
		protected void onPreExecute() {
			
			// Creation and opening run here on the UI thread before the background query, so
			// getTripsFlights always sees an open database.
			if (!myPrefs.contains("database_set")) {
				try {
					myDbHelper.createDataBase();
				} catch (IOException ioe) {
					throw new Error("Unable to create database");

				}
			}
			try {
				myDbHelper.openDataBase();
			} catch (SQLException sqle) {
				throw sqle;
			}
			super.onPreExecute();
		}
		
		@Override
		protected Cursor doInBackground(String[]... params) {
			// The field is filled from the worker thread, and onPostExecute reads the field rather
			// than its argument; both hold the same cursor.
			cursorFl = myDbHelper.getTripsFlights(past);
			return cursorFl ;
		}
		
		@Override
		protected void onPostExecute(Cursor result) {
			// The flags are switched to flights before the adapter is set, so bindView and click
			// handling read the new cursor's columns.
			adapter = new TripsListAdapter(MyTrips.this,cursorFl);
			isFl = true;
			isCar = false;
			isHo =false;
			adapter.notifyDataSetChanged();
			setListAdapter(adapter);
		}
	}
	
	private class AsyncLoadDataCar extends AsyncTask<String[], Void, Cursor> {
		@Override
		protected void onPreExecute() {
			if (!myPrefs.contains("database_set")) {
				try {
					myDbHelper.createDataBase();
				} catch (IOException ioe) {
					throw new Error("Unable to create database");

				}
			}
			try {
				myDbHelper.openDataBase();
			} catch (SQLException sqle) {
				throw sqle;
			}
			super.onPreExecute();
		}
		
		@Override
		protected Cursor doInBackground(String[]... params) {
			// Fills the car cursor using the past filter that was current when the task ran.
			cursorCa = myDbHelper.getTripsCars(past);
			return cursorCa ;
		}
		
		@Override
		protected void onPostExecute(Cursor result) {
			// Switches the flags to cars before installing the adapter so rows bind with car
			// columns.
			adapter = new TripsListAdapter(MyTrips.this,cursorCa);
			isCar = true;
			isFl = false;
			isHo =false;
			adapter.notifyDataSetChanged();
			setListAdapter(adapter);
		}
	}
	
	private class AsyncLoadDataHotel extends AsyncTask<String[], Void, Cursor> {
		@Override
		protected void onPreExecute() {
			if (!myPrefs.contains("database_set")) {
				try {
					myDbHelper.createDataBase();
				} catch (IOException ioe) {
					throw new Error("Unable to create database");

				}
			}
			try {
				myDbHelper.openDataBase();
			} catch (SQLException sqle) {
				throw sqle;
			}
			super.onPreExecute();
		}
		
		@Override
		protected Cursor doInBackground(String[]... params) {
			// Fills the hotel cursor using the past filter that was current when the task ran.
			cursorHo = myDbHelper.getTripsHotels(past);
			return cursorHo ;
		}
		
		@Override
		protected void onPostExecute(Cursor result) {
			// Switches the flags to hotels before installing the adapter so rows bind with hotel
			// columns.
			adapter = new TripsListAdapter(MyTrips.this,cursorHo);
			isHo = true;
			isCar = false;
			isFl =false;
			adapter.notifyDataSetChanged();
			setListAdapter(adapter);
		}
	}	
	
}
