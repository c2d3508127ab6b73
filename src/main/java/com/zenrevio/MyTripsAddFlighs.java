/*
 * Lets the user add a flight to their trips or, when started with a "from" extra, edit a stored
 * one. A schedule search builds a query from the chosen airline code, flight number and Dbdate. It
 * fills the airport, country, coordinate, GMT-offset and time fields from the reply, and opens a
 * picker screen when several flights match. Airports can also be chosen by hand through a search
 * dialog fed by typed text or the device location. Saving writes the row through DataBaseHelper,
 * turns the departure and arrival times into reminder alarms and can post an email notice. Most
 * chosen values live in static fields shared with dialogs and other screens, and onDestroy nulls
 * them.
 */
package com.zenrevio;

import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ActivityGroup lets the calendar and multiple-flight screens run as child activities through
 * getLocalActivityManager, and their decor views are then shown inside dialogs owned by this
 * activity.
 */
public class MyTripsAddFlighs extends ActivityGroup{

	/**
	 * Both time labels hold text like "3:05 PM". The save handler, the time dialogs, getNotifyId
	 * and SendAlarmNotification split that text on ":" and " " and parse the parts, so any other
	 * text makes Integer.parseInt or the array indexing throw.
	 */
	public static TextView arr_time;
	public static TextView dep_time;
	private EditText flightNo, rec_no;
	private EditText email_et;
	private TextView  email_tv;
	private ImageView  icon_search, spinner_dep, spinner_arr;
	private Button cancel, upgrade;
	private RelativeLayout layout_airlines,layout_date, email_layout,layout_to,layout_from;
	/**
	 * Last airport list reply parsed by getairports, kept as a field and replaced on every call.
	 */
	private JSONObject jObject;
	public static Dialog mDateTimeDialog;
	public static Dialog muldialog;
	public static String from;
	public static String to;
	public static String from_ap_name;
	public static String to_ap_name;
	public static String from_ap_code;
	public static String to_ap_code;
	/**
	 * Rows shown in the airport search list. postdownload builds its adapter from this field, not
	 * from the task result, so the value left here by the last task is what the user sees.
	 */
	private String[] mString;
	/**
	 * These arrays are parallel and are filled by getairports, one slot per reply item. The row
	 * position picked in postdownload indexes all of them at once, so they must keep the same
	 * length and order as list.
	 */
	private String[] citiesarr;
	private String[] longarr;
	private String[] latarr;
	private String[] gmtDiffArr;
	private String[] countrcodes;
	private String[] list;
	/**
	 * Text typed into the airport search. updateAdapter sets it, and parse overwrites it with its
	 * URL-encoded form before building the query.
	 */
	private String key;
	private String[] countryarr;
	/**
	 * Open airport search dialog, kept static so the list click handler in postdownload can
	 * dismiss it after a pick.
	 */
	static CustomizeDialog customizeDialog;
	public static String from_country;
	public static String to_country;
	/**
	 * Preferences named "preference" hold the language code, the "database_set" flag and the
	 * reminder switches read by SendAlarmNotification.
	 */
	private SharedPreferences myPrefs;
	public static String lang_code;
	private ProgressDialog progressDialog;
	/**
	 * Application object that receives the match array when a schedule search returns more than
	 * one flight.
	 */
	private TabviewApplication application;
	/**
	 * Airline code from the airline picker result or from the edited row. It is used in the
	 * schedule query, the stored row, the email notice and the reminder extras.
	 */
	String code;
	private LocationManager lm;
	/**
	 * Origin and destination coordinates, GMT offsets and airport names for the chosen flight.
	 * getAirports, the airport list click or AsyncLoadEditData sets them. The GMT offsets are
	 * parsed as decimal hours when reminder times are computed, so a null or non-numeric value
	 * makes saving throw.
	 */
	static String orgLat;
	static String orgLong;
	static String destLat;
	static String destLong;
	static String orgGmtDiff;
	static String destGmtDiff;
	static String orgApName;
	static String destApName;
	/**
	 * Dates from the schedule reply or the stored row. arrDate is split on "/" with the month
	 * first, the day second and the year third. depDate is only stored and passed along.
	 */
	static String depDate;
	static String arrDate;
	String icao_code;
	/**
	 * Hour and minute strings from the first schedule item. AsyncLoadAirport turns them into
	 * 12-hour label text.
	 */
	String dep_hour, dep_mnt, arr_hour, arr_mnt;
	/**
	 * urlstr is the schedule query built by the search button and read by getAirports on a worker
	 * thread. maxdate is the d-M-yyyy limit one year after the chosen day, which is passed to the
	 * calendar.
	 */
	private String urlstr,maxdate;
	/**
	 * Departure time stored with the row in 24-hour form. It comes from the time picker, from the
	 * raw schedule hour and minute, or from the edited row's sort_time.
	 */
	String time_sort;
	private ProgressBar progressBar1;
	private TextView upgrade_note;
	private DataBaseHelper myDbHelper;
	/**
	 * Live instance, used by the location and list code to reach a Context and the
	 * LocationManager. It is nulled in onDestroy.
	 */
	public static MyTripsAddFlighs addFlOb  ;
	/**
	 * Reply text wrapped as an object so a reply that is a top-level JSON array can be parsed with
	 * JSONObject.
	 */
	private String jString = "";
	public static String from_baki;
	public static String to_baki;
	public static TextView dummy_from_ap;
	public static TextView from_ap_baki;
	public static TextView from_ap;
	public static TextView to_ap;
	public static TextView to_ap_baki;
	public static TextView date;
	/**
	 * Chosen day. mMonth is zero-based like Calendar.MONTH, so every string built from it adds
	 * one.
	 */
	int mYear;
	int mMonth;
	int mDay;
	/**
	 * Chosen day as yyyy-MM-dd with a zero-padded month and day. The time dialogs, the save
	 * handler and the reminders split it on "-", so it must be set, as onCreate does through
	 * updateDisplay, before any of them runs.
	 */
	public static String Dbdate;
	/**
	 * True while the time picker edits departure. Only then does onTimeSet rewrite time_sort.
	 */
	private boolean isDep= true;
	View calendarview;
	View mulFlightsView;
	/**
	 * Label the time picker writes into. Each click handler sets it before calling showDialog.
	 */
	public static TextView time;
    private CheckBox chk_box;
    private TextView airline,title;
	private Cursor cur;
	/**
	 * True in edit mode or after a schedule search returned data. Save shows a "Flight Info Not
	 * Available" alert instead of writing while it is false.
	 */
	private boolean validFlightinfo=false;
	/**
	 * Edit-mode loader. It stays null when adding, and onBackPressed swallows the resulting
	 * exception.
	 */
	private AsyncLoadEditData loadEdit;
	private Button save;
	private Intent intent;

	/**
	 * The saved language is applied to the resources before setContentView, so the layout inflates
	 * with that locale's strings. The method then binds views, wires the handlers and sets Dbdate
	 * to today through updateDisplay. In edit mode the loader starts earlier, but its
	 * onPostExecute runs on the main thread only after onCreate returns, so the stored entry_date
	 * replaces today's Dbdate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myPrefs = this.getSharedPreferences("preference",MODE_PRIVATE);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		String Language=myPrefs.getString("default_language_code", "en");
		conf.locale = new Locale(Language);
		res.updateConfiguration(conf, dm);
		setContentView(R.layout.tripsaddfligts);
		// The instance is published before lm is read, because gpsupdateAdapter reaches the
		// LocationManager through addFlOb.
		addFlOb=this;
		lm = (LocationManager) addFlOb.getSystemService(Context.LOCATION_SERVICE);
		// One dialog is created and reused for the calendar. Its content view is replaced with the
		// calendar's decor view on every date click.
		mDateTimeDialog = new Dialog(this);
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    application = (TabviewApplication) getApplication();
		layout_airlines=(RelativeLayout) findViewById(R.id.layout_airlines);
		layout_date=(RelativeLayout) findViewById(R.id.layout_date);
		layout_from=(RelativeLayout) findViewById(R.id.layout_from);
		layout_to=(RelativeLayout) findViewById(R.id.layout_to);
		email_layout=(RelativeLayout) findViewById(R.id.email_layout);
		airline=(TextView) findViewById(R.id.airline);
		from_ap=(TextView) findViewById(R.id.from_ap);
		from_ap_baki=(TextView) findViewById(R.id.from_ap_baki);
		to_ap=(TextView) findViewById(R.id.to_ap);
		dep_time=(TextView) findViewById(R.id.dep_time);
		arr_time=(TextView) findViewById(R.id.arr_time);
		to_ap_baki=(TextView) findViewById(R.id.to_ap_baki);
		dummy_from_ap=(TextView) findViewById(R.id.dummy_from_ap);
		title=(TextView) findViewById(R.id.title);
		email_tv=(TextView) findViewById(R.id.email_tv);
		email_et=(EditText) findViewById(R.id.email_et);
		flightNo=(EditText) findViewById(R.id.flightno);
		rec_no=(EditText) findViewById(R.id.recno);
		icon_search=(ImageView) findViewById(R.id.icon_search);
		spinner_dep=(ImageView) findViewById(R.id.spinner_dep);
		spinner_arr=(ImageView) findViewById(R.id.spinner_arr);
		progressBar1=(ProgressBar) findViewById(R.id.progressBar1);
		save=(Button) findViewById(R.id.save);
		cancel=(Button) findViewById(R.id.cancel);
		date=(TextView) findViewById(R.id.dep_date);
		upgrade_note=(TextView) findViewById(R.id.upgrade_note);
		upgrade=(Button) findViewById(R.id.upgrade);
	    chk_box=(CheckBox) findViewById(R.id.chk_box);
		lang_code=myPrefs.getString("default_language_code", "en").toLowerCase();
		Utils.lang=myPrefs.getString("default_language_code", "en").toLowerCase();
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(flightNo.getWindowToken(), 0);
			// The airline picker is started with request code 1. Its title, code and icao extras
			// come back through onActivityResult.
			layout_airlines.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v){
				intent= new Intent(MyTripsAddFlighs.this, MyTripsSelectAirlines.class);
				intent.putExtra("from", "fl");
				startActivityForResult(intent, 1);
				
				}
			});
		  
			  
            // isfrmAp is set before the dialog opens, so a later pick in postdownload writes the
            // origin fields. Both airport dialogs receive the same dummy label.
            layout_from.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						isfrmAp=true;  
						CustomizeDialog cd= new CustomizeDialog(MyTripsAddFlighs.this);
						
						callcustomdialog(cd, dummy_from_ap, getString(R.string.enter_from_airport), "airports");
					} catch (Exception e) {
						e.printStackTrace();
					} 
					
				}
			});
			layout_to.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A false flag routes the pick in postdownload to the destination fields and
					// labels.
					isfrmAp=false;
					try {
						CustomizeDialog cd= new CustomizeDialog(MyTripsAddFlighs.this);
						callcustomdialog(cd, dummy_from_ap, getString(R.string.enter_to_airport), "airports");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();				
				}
			});
			// A non-null "from" extra marks edit mode. All fields are shown, and validFlightinfo
			// starts true because the row already holds flight data. The "_id" extra must then
			// parse as an int, because the loader and save both call Integer.parseInt on it.
			if(getIntent().getStringExtra("from")!=null){
				title.setText(R.string.edit);
				layout_from.setVisibility(View.VISIBLE);
				layout_to.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
				rec_no.setVisibility(View.VISIBLE);
				email_layout.setVisibility(View.GONE);
				upgrade.setVisibility(View.GONE);
				upgrade_note.setVisibility(View.GONE);
				validFlightinfo=true;
				loadEdit=new AsyncLoadEditData();
				// From Honeycomb on, plain execute queues tasks on one shared serial executor. The
				// thread pool lets the row load start without waiting behind other tasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					loadEdit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
				else{
					loadEdit.execute();
				}
				
			}
			save.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(validFlightinfo){
						// The button is hidden first, so it cannot be tapped again before the
						// screen closes.
						save.setVisibility(View.GONE);
					if(getIntent().getStringExtra("from")!=null){
						myDbHelper = new DataBaseHelper(MyTripsAddFlighs.this);
						// Without the "database_set" preference the database is created first. A
						// create failure becomes an Error and an open failure is rethrown, so
						// either one ends the save on the main thread.
						if(!myPrefs.contains("database_set")){
							try {

								myDbHelper.createDataBase();

								} catch (IOException ioe) {

								throw new Error("Unable to create database");

								}
						}
						try {

							 myDbHelper.openDataBase();

								}catch(SQLException sqle){

								 throw sqle;

								 }
						// The update runs on a thread that is not joined. The reminder code below
						// does not read the database; it reads the same views and static fields
						// the thread is writing.
						new Thread(){ 
							public void run () { 
								try{
								myDbHelper.editTripsFlights(code, airline.getText().toString(), icao_code, flightNo.getText().toString(), 
										from_ap_code, to_ap_code, from_ap_name, to_ap_name, Dbdate, rec_no.getText().toString(), dep_time.getText().toString(), arr_time.getText().toString(),time_sort, from_country, to_country , Integer.parseInt(getIntent().getStringExtra("_id")), orgLat, orgLong, destLat, destLong, orgGmtDiff, destGmtDiff, depDate, arrDate,orgApName,destApName );
								}
								catch (Exception e) {
									 Log.i(toString()+"SqlException",e.toString());
		                        }
					       }
						}.start();
						// cancel the reminders already scheduled for this trip before rescheduling them
						Calendar cal = Calendar.getInstance();
						// This rebuilds the 24-hour reminder time the way SendAlarmNotification
						// does: the day before Dbdate at dep_time, moved from origin time to
						// device time.
						String[] separated = Dbdate.split("-");
		                cal.set(Calendar.YEAR, Integer.parseInt(separated[0]));
		                cal.set(Calendar.MONTH, Integer.parseInt(separated[1])-1);
		                cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(separated[2]));
		                // Adding -24 hours before the time fields are set moves only the day back.
		                // The hour and minute set next replace the clock time.
		                cal.add(Calendar.HOUR, -24);
						
		                separated = dep_time.getText().toString().split(":");
				        int hour_t=Integer.parseInt(separated[0]);
					    cal.set(Calendar.HOUR, Integer.parseInt(separated[0]));
					    separated = separated[1].split(" ");
					    cal.set(Calendar.MINUTE,  Integer.parseInt(separated[0]));
					    cal.set(Calendar.SECOND,  0);
					    // For "3:05 PM", HOUR 3 with PM gives 15:05. For "12:30 PM", HOUR 12 with
					    // AM is rolled by the lenient Calendar to 12:30 in the afternoon.
					    if(separated[1].equalsIgnoreCase("PM")){
					      	   if(hour_t==12){
					      	   cal.set(Calendar.AM_PM, Calendar.AM);}
					            else{cal.set(Calendar.AM_PM, Calendar.PM);}
					         }
					             else{
					             if(hour_t==12){
						              cal.set(Calendar.AM_PM, Calendar.PM);
					             }else{
					            	 cal.set(Calendar.AM_PM, Calendar.AM);
					             }
				             }
					    Time t = new Time();
				        t.setToNow();
				        // The device's UTC offset in seconds is added and the origin offset in
				        // hours is subtracted. For a device at +1 h and orgGmtDiff "5.5", the
				        // shift is 3600 − 19800 = −16200 s, so a 15:05 departure lands at 10:35
				        // device time.
				        cal.add(Calendar.SECOND,(int) t.gmtoff);
				        cal.add(Calendar.SECOND ,-(int) (60 * 60 *Double.parseDouble(orgGmtDiff)));

		                
						Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
						AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						// Request codes follow SendAlarmNotification. _id*1000 is the 24-hour
						// reminder, +203/+202/+201 are 3/2/1 hours before departure, and
						// +303/+302/+301 are the same before arrival. An alarm is cancelled when
						// its request code and receiver intent match, and extras are not compared.
						PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(getIntent().getStringExtra("_id"))*1000, intent, 0);
						am.cancel(sender);
						// Stepping 21 hours from the day-before time reaches 3 hours before
						// departure. Each further hour matches the next code.
						cal.add(Calendar.HOUR ,21);
						sender = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(getIntent().getStringExtra("_id"))*1000+203, intent, 0);
						am.cancel(sender);
						cal.add(Calendar.HOUR ,1);
						sender = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(getIntent().getStringExtra("_id"))*1000+202, intent, 0);
						am.cancel(sender);
						cal.add(Calendar.HOUR ,1);
						sender = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(getIntent().getStringExtra("_id"))*1000+201, intent, 0);
						am.cancel(sender);
						
						// Arrival reminders are rebuilt from arrDate in month/day/year order and
						// from arr_time, moved by the destination offset, then stepped to 3, 2 and
						// 1 hours before arrival.
						separated =arrDate.split("/");
						cal.set(Calendar.YEAR, Integer.parseInt(separated[2]));
				        cal.set(Calendar.MONTH, Integer.parseInt(separated[0])-1);
				        cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(separated[1]));
				          
				        separated = arr_time.getText().toString().split(":");
				        int arr_hr=Integer.parseInt(separated[0]);
					    cal.set(Calendar.HOUR, Integer.parseInt(separated[0]));
					    separated = separated[1].split(" ");
					    cal.set(Calendar.MINUTE,  Integer.parseInt(separated[0]));
					    cal.set(Calendar.SECOND,  0);
					    if(separated[1].equalsIgnoreCase("PM")){
					           cal.set(Calendar.AM_PM, Calendar.PM);
					         }
					         else{
					           cal.set(Calendar.AM_PM, Calendar.AM);
					        }
					    cal.add(Calendar.SECOND,(int) t.gmtoff);
					    cal.add(Calendar.SECOND ,-(int) (60 * 60 *Double.parseDouble(destGmtDiff)));
					    
					    cal.add(Calendar.HOUR ,-3);
						sender = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(getIntent().getStringExtra("_id"))*1000+303, intent, 0);
						am.cancel(sender);
						cal.add(Calendar.HOUR ,1);
						sender = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(getIntent().getStringExtra("_id"))*1000+302, intent, 0);
						am.cancel(sender);
						cal.add(Calendar.HOUR ,1);
						sender = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(getIntent().getStringExtra("_id"))*1000+301, intent, 0);
						am.cancel(sender);
						
		                // After the old alarms are cancelled, they are scheduled again from the
		                // edited values under the same record id, and the screen closes.
		                SendAlarmNotification(Integer.parseInt(getIntent().getStringExtra("_id")));
						MyTripsAddFlighs.this.finish();
					}
					else{
						myDbHelper = new DataBaseHelper(MyTripsAddFlighs.this);
						if(!myPrefs.contains("database_set")){
							try {

								myDbHelper.createDataBase();

								} catch (IOException ioe) {

								throw new Error("Unable to create database");

								}
						}
						try {

							 myDbHelper.openDataBase();

								}catch(SQLException sqle){

								 throw sqle;

								 }
						// The Handler is created on the main thread, so SendAlarmNotification runs
						// there. msg.what carries the new row id, narrowed from long to int.
						final Handler handler = new Handler() {
						    @Override
						    public void handleMessage(Message msg) {
                                SendAlarmNotification(msg.what);
                                
						        super.handleMessage(msg);
						    }
						};
						Thread insetThread = new Thread(){ 
							public void run () { 
								
								try{
								   long _id=myDbHelper.insertTripsFlights(code, airline.getText().toString(), icao_code, flightNo.getText().toString(), 
										from_ap_code, to_ap_code, from_ap_name, to_ap_name, Dbdate, rec_no.getText().toString(), dep_time.getText().toString(), arr_time.getText().toString(), time_sort, from_country, to_country , orgLat, orgLong, destLat, destLong, orgGmtDiff, destGmtDiff, depDate, arrDate,orgApName,destApName );
								   Message msg = Message.obtain();
								    msg.what = (int)_id;
								    handler.sendMessage(msg);
								}
								catch (Exception e) {
									 Log.i(toString()+"SqlException",e.toString());
		                        }
					       }
						};
						insetThread.start();
						// join blocks the main thread until the insert finishes, so the id message
						// is already queued before the email task starts or finish runs. If the
						// insert throws, no message is sent and no reminders are set.
						try {
							insetThread.join();
						} catch (InterruptedException e) {
						}
						// With the email box ticked, AsyncNotifyEmail closes the screen when it
						// ends. Otherwise the screen closes at once.
						if(chk_box.isChecked()){
	                		if(validEmail(email_et.getText().toString())){
	                			new AsyncNotifyEmail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		                		}
	                	}else{
	                		finish();
	                	}
					}	
					}
					else{
						// Without valid flight info nothing is saved. The alert's OK button closes
						// the screen.
						AlertDialog.Builder noNet = new AlertDialog.Builder(MyTripsAddFlighs.this);
						noNet.setTitle("Flight Info Not Available");
						noNet.setIcon(R.drawable.alert_dialog_icon);
						noNet.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int id) {
							MyTripsAddFlighs.this.finish();
							
							}
							});
						noNet.show();	
						
					}
				}
			});
			// The calendar gets mindate as the day before the chosen day in d-M-yyyy form, maxdate
			// from updateDisplay and the "trips_fl" field tag. It runs as child activity
			// "Calendar" with CLEAR_TOP, and its decor view is shown in mDateTimeDialog.
			layout_date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MyTripsAddFlighs.this, SimpleCalendarViewActivity.class);
					int tempmonth=mMonth+1;
					String dateStr = (mDay-1) + "-" + tempmonth+ "-" + mYear;
					i.putExtra("mindate", dateStr);
					i.putExtra("field", "trips_fl");
					i.putExtra("calendar_title",getString(R.string.departure_date));
					i.putExtra("maxdate", maxdate);
					calendarview =(getLocalActivityManager().startActivity("Calendar", 
			        		 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))).getDecorView();
			         mDateTimeDialog.setContentView(calendarview);
			         mDateTimeDialog.show();
				}
			});
			// The departure label and its spinner both open dialog 1. The arrival pair opens
			// dialog 2, and each click first points time at the label to update.
			dep_time.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					time=dep_time;
					isDep= true;
					showDialog(1);
				}
			});
			spinner_dep.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					time=dep_time;
					isDep= true;
					showDialog(1);
				}
			});
			arr_time.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isDep= false;
					time=arr_time;
					showDialog(2);
				}
			});
			spinner_arr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isDep=false;
					time=arr_time;
					showDialog(2);
				}
			});
			  // Today's date comes from an en_US calendar. updateDisplay turns it into Dbdate,
			  // maxdate and the date label.
			  Calendar c = Calendar.getInstance(new Locale("en", "US"));
		       mYear = c.get(Calendar.YEAR);
		       mMonth= c.get(Calendar.MONTH);
		       mDay= c.get(Calendar.DAY_OF_MONTH);
		       updateDisplay(date);
		       // The search needs a network and an airline plus a flight number. Dbdate is parsed
		       // back into a Calendar, which stays at the current time if parsing fails. Months
		       // are zero-based, so a Dbdate ending in -03-07 sends day=7 and month=3.
		       icon_search.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                	if(!isOnline()){
                	     noNetwork();
                	}
                	else if(InputValid()){
                		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(flightNo.getWindowToken(), 0);	 
						progressBar1.setVisibility(View.VISIBLE);
						Calendar cal = Calendar.getInstance(new Locale("en", "US"));
						SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "US"));
							try {    
								cal.setTime(curFormater.parse(Dbdate));
						    } catch (ParseException e) {
								e.printStackTrace();
						    }
						int mon=cal.get(Calendar.MONTH)+1;
						urlstr="http://www.flightinfo.example/rpc/fa/flightScheduleFA.php?flight="+encodeParam(code)+"&flightnumber="+encodeParam(flightNo.getText().toString())+"&day="+cal.get(Calendar.DAY_OF_MONTH)+"&month="+mon
						+ "&year="+cal.get(Calendar.YEAR)+"&ml="+ myPrefs.getString("default_language_code", "en").toLowerCase()+"&device=android" ;
						// AsyncLoadAirport reads urlstr on its worker thread, so urlstr must be
						// built before execute.
						new AsyncLoadAirport().execute();
						
					}
				}
			});
		       // Analytics tracking starts here and stops in onStop.
		       EasyTracker.getInstance(this).activityStart(this);
	}
	
	/**
	 * Any RESULT_OK result fills the airline fields. The only startActivityForResult call here is
	 * the airline picker.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK)
		{
			airline.setText(data.getStringExtra("title"));
			code= data.getStringExtra("code");
			icao_code=data.getStringExtra("icao");
			
		}
	}

	/**
	 * Worked example: mMonth 2 and mDay 7 give dateStr "7-3-Y", Dbdate "Y-03-07" and maxdate
	 * "7-3-(Y+1)". The month is padded in the first branch and the day in both branches. The label
	 * text comes from Utils.formatfromdateAddTrips(dateStr).
	 */
	private void updateDisplay(TextView mDateDisplay) {
		int tempmMonth=mMonth+1;
		String dateStr = mDay + "-" + tempmMonth+ "-" + mYear;
		if(tempmMonth<10){
			Dbdate = mYear + "-0" + tempmMonth+ "-" + (mDay<10 ? "0" : "") + mDay;
		}else{
			Dbdate = mYear + "-" + tempmMonth+ "-" + (mDay<10 ? "0" : "") + mDay;
		}
	    String newDateStr = Utils.formatfromdateAddTrips(dateStr);
	    int y=mYear+1;
	   	maxdate= mDay + "-" + tempmMonth+ "-" + y;
		mDateDisplay.setText(newDateStr);
		
	}
	/**
	 * Reads the whole reply to urlstr byte by byte, decodes it with the platform default charset
	 * and parses it as an array. Only item 0 is copied into the static fields. The whole array is
	 * returned so AsyncLoadAirport can tell one match from several, and an empty array makes
	 * getJSONObject(0) throw.
	 */
	public JSONArray getAirports() throws Exception {
		URL updateURL = new URL(urlstr);
        URLConnection conn =  updateURL.openConnection();  
    	InputStream is = conn.getInputStream();
    	BufferedInputStream bis = new BufferedInputStream(is);
    	ByteArrayBuffer baf = new ByteArrayBuffer(100);
    	int current = 0;
    	while((current = bis.read()) != -1){
    		baf.append((byte)current);
    	}
    	String html = new String(baf.toByteArray());
    	// the response is a bare array, so wrap it in an object before parsing
    	jString = "{ \"popup\": {\"menuitem\":";
    	jString+=html;
    	jString+="}}";
    	JSONObject jObject = new JSONObject(jString);
		JSONArray menuitemArray = jObject.getJSONObject("popup").getJSONArray("menuitem");
		// from joins the IATA code and airport name with ":", and from_baki joins city and country
		// with ",". from_ap_name receives the city while orgApName receives the airport name, and
		// the destination side mirrors this.
		from_ap_code=menuitemArray.getJSONObject(0).getString("originIATA").toString();
		from=from_ap_code+":"+menuitemArray.getJSONObject(0).getString("originName").toString();
		from_country=menuitemArray.getJSONObject(0).getString("originCountry").toString();
		from_baki=menuitemArray.getJSONObject(0).getString("originCity").toString()+","+from_country;
		to_ap_code=menuitemArray.getJSONObject(0).getString("destinationIATA").toString();
		to=to_ap_code+":"+menuitemArray.getJSONObject(0).getString("destinationName").toString();
		to_country=menuitemArray.getJSONObject(0).getString("destinationCountry").toString();
		to_baki=menuitemArray.getJSONObject(0).getString("destinationCity").toString()+","+to_country;
		dep_hour=menuitemArray.getJSONObject(0).getString("depTimeHour").toString();
		dep_mnt=menuitemArray.getJSONObject(0).getString("depTimeMin").toString();
		arr_hour=menuitemArray.getJSONObject(0).getString("arrTimeHour").toString();
		arr_mnt=menuitemArray.getJSONObject(0).getString("arrTimeMin").toString();
		from_ap_name=menuitemArray.getJSONObject(0).getString("originCity").toString();
		to_ap_name=menuitemArray.getJSONObject(0).getString("destinationCity").toString();
		orgLat=menuitemArray.getJSONObject(0).getString("originLatitude").toString();
		orgLong=menuitemArray.getJSONObject(0).getString("originLongitude").toString();
		destLat=menuitemArray.getJSONObject(0).getString("destinationLatitude").toString();
		destLong=menuitemArray.getJSONObject(0).getString("destinationLongitude").toString();
		orgGmtDiff=menuitemArray.getJSONObject(0).getString("originGMTDiff").toString();
		destGmtDiff=menuitemArray.getJSONObject(0).getString("destinationGMTDiff").toString();
		orgApName=menuitemArray.getJSONObject(0).getString("originName").toString();
		destApName=menuitemArray.getJSONObject(0).getString("destinationName").toString();
		depDate=menuitemArray.getJSONObject(0).getString("depDate").toString();
		arrDate=menuitemArray.getJSONObject(0).getString("arrDate").toString();
		return menuitemArray;
	}

	/**
	 * Activity.showDialog calls this only the first time for each id and reuses the dialog
	 * afterwards, so the picker opens at the label time read then. The TimePickerDialog takes
	 * HOUR_OF_DAY and shows a 12-hour clock.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch (id) {
		case 1:
			Calendar cal = Calendar.getInstance();
			String[] separated = Dbdate.split("-");
	         cal.set(Calendar.YEAR, Integer.parseInt(separated[0]));
	         cal.set(Calendar.MONTH, Integer.parseInt(separated[1])-1);
	         cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(separated[2]));

			separated = dep_time.getText().toString().split(":");
	        int hour_t=Integer.parseInt(separated[0]);
		    cal.set(Calendar.HOUR, Integer.parseInt(separated[0]));
		    separated = separated[1].split(" ");
		    cal.set(Calendar.MINUTE,  Integer.parseInt(separated[0]));
		    cal.set(Calendar.SECOND,  0);
		    // "12:xx PM" is set as HOUR 12 with AM, which the lenient Calendar rolls to noon.
		    // Other PM hours are set with PM, so "3:05 PM" opens at 15:05.
		    if(separated[1].equalsIgnoreCase("PM")){
		      	   if(hour_t==12){
		      	   cal.set(Calendar.AM_PM, Calendar.AM);}
		            else{cal.set(Calendar.AM_PM, Calendar.PM);}
		         }
		             else{
		             if(hour_t==12){
			              cal.set(Calendar.AM_PM, Calendar.PM);
		             }else{
		            	 cal.set(Calendar.AM_PM, Calendar.AM);
		             }
	             }
		
			dialog= new TimePickerDialog(this, mTimeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
			break;
		case 2:
			
			Calendar cals = Calendar.getInstance();
			String[] separateds = Dbdate.split("-");
	        cals.set(Calendar.YEAR, Integer.parseInt(separateds[0]));
	        cals.set(Calendar.MONTH, Integer.parseInt(separateds[1])-1);
	        cals.set(Calendar.DAY_OF_MONTH,Integer.parseInt(separateds[2]));

		     separateds = arr_time.getText().toString().split(":");
	        
		    // The % 12 maps 12 to 0, so "12:15 PM" becomes HOUR 0 with PM, which is 12:15 in the
		    // afternoon, and "12:15 AM" becomes 00:15.
		    cals.set(Calendar.HOUR, Integer.parseInt(separateds[0]) % 12);
		    separateds = separateds[1].split(" ");
		    cals.set(Calendar.MINUTE,  Integer.parseInt(separateds[0]));
		    cals.set(Calendar.SECOND,  0);
		    if(separateds[1].equalsIgnoreCase("PM")){
		           cals.set(Calendar.AM_PM, Calendar.PM);
		         }
		         else{
		           cals.set(Calendar.AM_PM, Calendar.AM);
		        }
		
			dialog= new TimePickerDialog(this, mTimeSetListener, cals.get(Calendar.HOUR_OF_DAY), cals.get(Calendar.MINUTE), false);
			break;

		default:
			break;
		}
		return dialog;
	}

	/**
	 * Chooses where an airport pick lands: true for origin fields, false for destination fields.
	 */
	private static boolean isfrmAp =true ;
	/**
	 * Builds a geo lookup from the fix's latitude, longitude and lang_code. The result is stored
	 * in list as well as returned.
	 */
	private String[] parsegps(Location location) throws Exception {

	     String urlstr= "http://www.flightinfo.example/rpc/getairportfromcodes.php?";
	     urlstr+="content=listonly&type=geo&lat=";
		 urlstr+=location.getLatitude();
		 urlstr+="&long=";
		 urlstr+=location.getLongitude();
		 urlstr+="&ml=";
		 urlstr+=lang_code;
	     urlstr+="&device="+"android";
	     urlstr=urlstr.replaceAll("\\s", "%20");
	  	 return list=getairports(urlstr);
		
	}
	/**
	 * Builds a key lookup. key is overwritten with its URL-encoded form, which turns spaces into
	 * "+", before it is appended.
	 */
	private String[] parse() throws Exception {


		    String urlstr="http://www.flightinfo.example/rpc/getairportfromcodes.php?";
			   urlstr+="content=listonly&key=";
				key=URLEncoder.encode(key,"utf-8");  
			    urlstr+=key;
				urlstr+="&ml=";
				urlstr+=lang_code;
				urlstr=urlstr.replaceAll("\\s", "%20");
				  return list=getairports(urlstr);
	
	}
    /**
     * Fetches and wraps the reply like getAirports, then sizes all parallel arrays to the reply
     * length. Each row reads like code:title, a line break, then city, country. If an item lacks a
     * field, the exception is printed, later slots stay null, and the partly filled list is still
     * returned.
     */
    private String[] getairports(String urlstr) throws Exception{
		
		
		URL updateURL = new URL(urlstr);
        URLConnection conn =  updateURL.openConnection();  
    	InputStream is = conn.getInputStream();
    	BufferedInputStream bis = new BufferedInputStream(is);
    	ByteArrayBuffer baf = new ByteArrayBuffer(100);
    	int current = 0;
    	while((current = bis.read()) != -1){
    		baf.append((byte)current);
    	}
    	String html = new String(baf.toByteArray());
    	jString = "{ \"popup\": {\"menuitem\":";
    	jString+=html;
    	jString+="}}";
    	  jObject = new JSONObject(jString);
		  JSONArray menuitemArray = jObject.getJSONObject("popup").getJSONArray("menuitem");
		   int lengtharr =menuitemArray.length();
	       // The arrays are reallocated on every call, so entries from an earlier search never
	       // remain at the end.
	       list=new String[lengtharr];
	       countrcodes=new String[lengtharr];
	       citiesarr= new String[lengtharr];
	       countryarr=new String[lengtharr];
	       latarr=new String[lengtharr];
	       longarr= new String[lengtharr];
	       gmtDiffArr=new String[lengtharr];
	    try
		{
		for(int i=0;i<lengtharr; i++){
	    	   
	    	    countrcodes[i]= menuitemArray.getJSONObject(i).getString("s_code").toString();
	    	    citiesarr[i]=menuitemArray.getJSONObject(i).getString("s_city").toString();
	    	    latarr[i]=menuitemArray.getJSONObject(i).getString("s_latitude").toString();
	    	    longarr[i]=menuitemArray.getJSONObject(i).getString("s_longitude").toString();
	    	    gmtDiffArr[i]=menuitemArray.getJSONObject(i).getString("s_gmtdiff").toString();
	    	    countryarr[i]=menuitemArray.getJSONObject(i).getString("s_country").toString();
	    	    list[i]=countrcodes[i]+":"+menuitemArray.getJSONObject(i).getString("s_title").toString() + ",\n" + citiesarr[i]+ ", " +countryarr[i];
	    	    }
           }
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return list;
    }
    
    /**
     * Typed text under 3 characters clears mString but starts no request. Longer text starts a
     * DownloadSearchTask that receives the list view, label and type to fill.
     */
    public void updateAdapter( CharSequence s, ArrayAdapter<String> adapter, ListView aCT, TextView temptxt, String type){
    	
    	key = s.toString(); 
    	int keylength=key.length();
 		try {
 			mString=new String[0];
 			if(keylength>=3){
				String as = "asd";
				DownloadSearchTask task = new DownloadSearchTask(); 
				task.aCtemp = aCT;
				task.texttemp=temptxt;
				task.type=type;
				task.execute(as);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
    	
    	}
    /**
     * The listener is built first because its constructor shows progressDialog, which the
     * no-provider branch cancels. The network provider is preferred over GPS, and updates are
     * requested at most every 1000 ms or 100 m.
     */
    public void gpsupdateAdapter( ArrayAdapter<String> adapter, ListView aCT, TextView temptxt, String type){
    	LocationListener mlocListener = new LocationBasedService(aCT, temptxt, type);
    	String provider = null;
    	if(addFlOb.lm.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER)){
    		provider = LocationManager.NETWORK_PROVIDER;
    	}else if(addFlOb.lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
    		provider = LocationManager.GPS_PROVIDER;
    	}else {
    		Toast.makeText(addFlOb, "Provider Not available", Toast.LENGTH_SHORT).show();
    		progressDialog.cancel();
    	}
    	if(provider!=null){
    	addFlOb.lm.requestLocationUpdates(
                   provider, 
                   1000, 
                   100, 
                   mlocListener);
    	}
    	
    	}
    /**
     * Runs on the main thread from a task's onPostExecute. The adapter is built from mString and
     * the footer shows its count. ArrayAdapter item ids equal positions, so id indexes the
     * parallel arrays filled by the same getairports call.
     */
    private void postdownload(ListView aCtemp, TextView texttemp) {
		
    	
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(addFlOb,R.layout.list_item, mString);
	    adapter.setNotifyOnChange(true);
	    aCtemp.setAdapter(adapter);
	    adapter.notifyDataSetChanged();
	    CustomizeDialog.titleProgressBar.setVisibility(View.GONE);
	    
	    CustomizeDialog.footer_auto.setText(addFlOb.getString(R.string.found)+mString.length+addFlOb.getString(R.string.results));
		aCtemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> c, View view, int pos,
					long id) {
				customizeDialog.dismiss();
				// With isfrmAp true, origin code, text, country, city, coordinates and GMT offset
				// are taken from the picked row and both origin labels are updated. Otherwise the
				// destination side is.
				if(isfrmAp){
					 from_ap_code=countrcodes[((int) id)].toString();
					 from=list[((int) id)].toString();
					 from_country=countryarr[((int) id)].toString();
					 from_baki=citiesarr[((int) id)].toString()+","+from_country;
					 from_ap_name=citiesarr[((int) id)].toString();
					 orgLat=latarr[((int) id)].toString();
					 orgLong=longarr[((int) id)].toString();
					 orgGmtDiff=gmtDiffArr[((int) id)].toString();
					 from_ap.setText(from);
					 from_ap_baki.setText(from_baki);
				}else{
					 to_ap_code=countrcodes[((int) id)].toString();
					 to=list[((int) id)].toString();
					 to_country=countryarr[((int) id)].toString();
					 to_baki=citiesarr[((int) id)].toString()+","+countryarr[((int) id)].toString();
					 to_ap_name=citiesarr[((int) id)].toString();
					 destLat=latarr[((int) id)].toString();
					 destLong=longarr[((int) id)].toString();
					 destGmtDiff=gmtDiffArr[((int) id)].toString();
					 to_ap.setText(to);
					 to_ap_baki.setText(to_baki);
				}	 
				
			}
		});
		// Scrolling the result list hides the keyboard opened for the dialog's text field.
		aCtemp.setOnScrollListener(new AbsListView.OnScrollListener() {
		        @Override
		        public void onScrollStateChanged(AbsListView view, int scrollState) {
		        	InputMethodManager imm = (InputMethodManager)addFlOb.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(CustomizeDialog.textViewfrom.getWindowToken(), 0);	 
		        }

		        @Override
		        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        }
		    });
	    
	}
    
/**
 * Runs a key search off the main thread, shows the dialog's progress bar meanwhile, and hands the
 * shared mString to postdownload.
 */
private class DownloadSearchTask extends AsyncTask<String, Void, String[]> {
	ListView aCtemp;
	TextView texttemp;
	String type;	

    @Override
    protected void onPreExecute() {
    	CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE);
    } 	

	@Override
	protected void onPostExecute(String[] result) {
		postdownload(aCtemp, texttemp);
	}

	@Override
	protected String[] doInBackground(String... arg0) {
		try {
			// If parse throws, mString keeps its earlier value, usually the empty array set by
			// updateAdapter.
			mString = parse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mString;
	}
}
/**
 * Same as the key search, but it queries by myLocation, which must be set before execute.
 */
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
		postdownload(aCtemp, texttemp);
	}

	@Override
	protected String[] doInBackground(String... arg0) {
		try {
			mString = parsegps(myLocation); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mString;
	}
}
/**
 * The constructor shows a cancelable progress dialog whose cancel removes this listener. Each fix
 * starts a DownloadGpsTask and cancels the dialog, and the cancel fires the OnCancelListener, so
 * updates are removed after the first fix.
 */
public class LocationBasedService implements LocationListener{
	ListView aCT;
	TextView temptxt;
	String type;

	public LocationBasedService(ListView aCtem, TextView texttem, String typ){
		aCT=aCtem;
		temptxt=texttem;
		type=typ;
		progressDialog=ProgressDialog.show(addFlOb, "Current location", "Fetching current location",true,true,new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				addFlOb.lm.removeUpdates((LocationListener) LocationBasedService.this);
			}
		});
	}
	
   public void onLocationChanged(Location location) {
	              DownloadGpsTask task = new DownloadGpsTask(); 
				  task.aCtemp = aCT;
				  task.texttemp=temptxt;
				  task.type=type;
				  task.myLocation=location;
				  task.execute("asd");
				  progressDialog.cancel();
   }
	
   public void onProviderDisabled(String provider){}
                
   public void onProviderEnabled(String provider){}
                
   public void onStatusChanged(String provider, int status, Bundle extras){}
	

}
	
	/**
	 * The airline is checked before the flight number, so only the first missing field is
	 * reported. On failure an alert is shown and false is returned.
	 */
	private boolean InputValid() {
		boolean valid = true;
		StringBuilder validationText = new StringBuilder();
		if (airline.getText() == null
				|| airline.getText().toString().equals("")) {
			validationText.append("Please select an airline");
			valid = false;
		} 
		else if (flightNo.getText() == null
				|| ((String) flightNo.getText().toString())
						.equals("")) {
			validationText.append("Please give flight no");
			valid = false;
		}
		if (!valid) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.alert_label))
					.setMessage(validationText.toString())
					.setPositiveButton(
							this.getString(R.string.alert_dialog_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int arg1) {
								}
							}).show();
		}
		return valid;
}
	
    /**
     * The dialog is stored in the static field before it is shown, so postdownload's click handler
     * can dismiss it.
     */
    void callcustomdialog(CustomizeDialog custDialog, TextView txttemp, String txttitle, String type){
		customizeDialog=custDialog;
		customizeDialog.showdialog( txttemp, txttitle, type);
		customizeDialog.show();
	}
	 /**
	  * Disables the search icon while it runs and tries getAirports a second time after the first
	  * failure. The result section is shown even when both tries fail, and a null result clears
	  * validFlightinfo.
	  */
	 private class AsyncLoadAirport extends AsyncTask<String, Void, JSONArray> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				icon_search.setEnabled(false);
			}

			@Override
			protected JSONArray doInBackground(String... params) {
				JSONArray menuitemArray=null;
				try {
					menuitemArray = getAirports();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						menuitemArray = getAirports();	
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				return menuitemArray;
			}

			@Override
			protected void onPostExecute(JSONArray result) 
			{   
				super.onPostExecute(result);
				progressBar1.setVisibility(View.GONE);
				upgrade.setVisibility(View.GONE);
				upgrade_note.setVisibility(View.GONE);
				layout_from.setVisibility(View.VISIBLE);
				layout_to.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
				rec_no.setVisibility(View.VISIBLE);
				email_layout.setVisibility(View.VISIBLE);
				icon_search.setEnabled(true);
				if(result!=null){
					validFlightinfo=true;
					// With more than one match, the array goes to the application object and the
					// multiple-flight screen opens in a non-cancelable dialog. The single-flight
					// fields below are not filled on this path.
					if(result.length()>1 ){	
				  	   application.setJsArray(result);
				  	   muldialog=new Dialog(MyTripsAddFlighs.this);
				  	   muldialog.setCancelable(false);
				  	   muldialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				  	 muldialog.getWindow().getAttributes().windowAnimations = R.style.InfoDialogAnimation;
				  	 Intent i = new Intent(MyTripsAddFlighs.this, MyTripsMultipleFlight.class);
				  	  mulFlightsView =(getLocalActivityManager().startActivity("selectflight", 
				         		 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))).getDecorView();
				  	 muldialog.setContentView(mulFlightsView);
				  	 muldialog.show();
				  	}
					else{
						from_ap.setText(from);
						from_ap_baki.setText(from_baki);
						to_ap.setText(to);
						to_ap_baki.setText(to_baki);
						// time_sort joins the raw reply strings, so hour "15" and minute "05" give
						// "15:05".
						time_sort = dep_hour + ":"+dep_mnt ;
						int temp = 0;
						try {
							// If parsing fails, temp keeps its previous value. For departure that
							// value is 0, which is shown as 12 AM.
							temp=Integer.parseInt(dep_hour);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String ampm="AM";
						// Hour "15" becomes "3:05 PM", "00" becomes "12:05 AM" and "12" becomes
						// "12:05 PM". The minute string is used as it came.
						if(temp>=12){
							temp-=12;
							ampm="PM";
						}
						if(temp==0){
							temp=12;
						}
						dep_time.setText(temp+":"+dep_mnt+" "+ampm);
						try {
							temp=Integer.parseInt(arr_hour);
						} catch (Exception e) {
							e.printStackTrace();
						}
						ampm="AM";
						if(temp>=12){
							temp-=12;
							ampm="PM";
						}
						if(temp==0){
							temp=12;
						}
						arr_time.setText(temp+":"+arr_mnt+" "+ampm);
						}
					}
				else{
					validFlightinfo=false;
				}
		}
	 }
	 /**
	  * Posts the email notice off the main thread, then closes the screen whether or not the
	  * request succeeded.
	  */
	 private class AsyncNotifyEmail extends AsyncTask<String, Void, JSONArray> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
			}

			@Override
			protected JSONArray doInBackground(String... params) {
				JSONArray menuitemArray=null;
				try {
					menuitemArray = getNotifyId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return menuitemArray;
			}

			@Override
			protected void onPostExecute(JSONArray result) {   
				finish();
		}
	 }
	 /**
	  * The arrival is taken from arrDate and arr_time, the destination offset is subtracted, and
	  * two more hours are removed. "2:00 PM" with destGmtDiff "3" gives 14:00 − 180 − 120 minutes,
	  * sent as "…9:0" without padding. The reply must parse as a JSON object or this throws; null
	  * is returned either way.
	  */
	 private JSONArray getNotifyId() throws Exception{
		 Calendar cal = Calendar.getInstance();
		 String[] separated = arrDate.split("/");
         cal.set(Calendar.YEAR, Integer.parseInt(separated[2]));
         cal.set(Calendar.MONTH, Integer.parseInt(separated[0])-1);
         cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(separated[1]));
		 
		 // % 12 maps 12 to 0, so "12:15 PM" becomes HOUR 0 with PM, which is 12:15 in the
		 // afternoon.
		 cal.set(Calendar.HOUR, Integer.parseInt(arr_time.getText().toString().split(":")[0]) % 12);
		 cal.set(Calendar.AM_PM, arr_time.getText().toString().endsWith("PM") ? Calendar.PM : Calendar.AM);
		 cal.set(Calendar.MINUTE, Integer.parseInt(arr_time.getText().toString().split(":")[1].split(" ")[0]));
		 cal.set(Calendar.SECOND,  0);  
		 cal.add(Calendar.MINUTE ,-(int) (60 *Double.parseDouble(destGmtDiff)));
		 cal.add(Calendar.MINUTE ,-120);
		 int temp_mon=cal.get(Calendar.MONTH)+1;
			    	
			   String urlstr = "http://www.flightinfo.example/rpc/notify.php?email="+encodeParam(email_et.getText().toString())+"&airline_name="+encodeParam(airline.getText().toString())+
		    		"&airline_code="+encodeParam(code)+"&from="+encodeParam(from_ap_code)+"&to="+encodeParam(to_ap_code)+"&fromCity="+encodeParam(from_ap_name)+"&toCity="+encodeParam(to_ap_name)+"&action=add&notificationTime="+
		    		cal.get(Calendar.YEAR)+"-"+temp_mon+"-"+cal.get(Calendar.DAY_OF_MONTH)+" "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+
		    		"&arrivalTime="+encodeParam(arr_time.getText().toString())+"&flightnumber="+encodeParam(flightNo.getText().toString());		    
			   		 // Encoded values contain no spaces, so this only turns the space between date
			   		 // and hour in notificationTime into %20.
			   		 urlstr= urlstr.replaceAll("\\s", "%20");
				     URL updateURL = new URL(urlstr);
				     URLConnection conn =  updateURL.openConnection();  
				     InputStream is = conn.getInputStream();
				     BufferedInputStream bis = new BufferedInputStream(is);
				     ByteArrayBuffer baf = new ByteArrayBuffer(100);
				     int current = 0;
				     while((current = bis.read()) != -1){
				    	 baf.append((byte)current);
				     }
				     String responseStr = new String(baf.toByteArray());
				     JSONObject j = new JSONObject(responseStr);
					return null; 
		    }
	    
	/**
	 * String.valueOf turns null into the text "null" before encoding. UTF-8 is always supported,
	 * so the catch is not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A network that is still connecting counts as online.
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
	public void noNetwork(){
		AlertDialog.Builder noNet = new AlertDialog.Builder(this);
		noNet.setTitle(R.string.network_not_available);
		noNet.setIcon(R.drawable.alert_dialog_icon);
		noNet.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int id) {
			
			}
			});
		noNet.show();
	}
	/**
	 * Departure picks also set time_sort padded to two-digit hours, so 9:05 gives "09:05". The
	 * label uses 12-hour text: 0:05 shows "12:05 AM" and 13:30 shows "1:30 PM".
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener=new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker timePicker, int hour, int minute) {
			if(isDep){
				if(hour<10){
					time_sort = "0"+hour+":"+(minute<10?"0":"")+minute;
				}else{
					time_sort = hour+":"+(minute<10?"0":"")+minute;
				}
				
			}
			String ampm="AM";
			if(hour>=12){
				hour-=12;
			 ampm="PM";
			}
			if (hour== 0) {
				hour = 12;
			}
			if(minute<10){
				time.setText(hour+":0"+minute+" "+ampm);
			}else{
				time.setText(hour+":"+minute+" "+ampm);
			}
		}
	};
	/**
	 * The static views, values, dialogs and the instance reference are nulled so they do not
	 * outlive this screen. Errors from closing the database are ignored, including when no helper
	 * was ever created.
	 */
	@Override
	protected void onDestroy() {
		date=null;
		Dbdate=null;
		dummy_from_ap=null;
		from_ap_baki=null;
		from_ap=null;
		to_ap_baki=null;
		to_ap=null;
		dep_time=null;
		arr_time=null;
		time=null;
		customizeDialog=null;
		addFlOb=null;
		lang_code=null;
		from_ap_code=null;
		to_ap_code=null;
		from_ap_name=null;
		to_ap_name=null;
		from=null;
		from_baki=null;
		to=null;
		to_baki=null;
		from_country=null;
		to_country=null;
		orgLat=null;
		orgLong=null;
		destLat=null;
		destLong=null;
		orgGmtDiff=null;
		destGmtDiff=null;
		depDate=null;
		arrDate=null;
		orgApName=null;
		destApName=null;
		mDateTimeDialog=null;
		muldialog=null;
		try {
			myDbHelper.closeDB();
		} catch (Exception e) {
		}
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
	/**
	 * Takes the clicked view and opens a market: details URI with ACTION_VIEW.
	 */
	public void Upgrade(View v){
		Intent i= new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.webport.airport.pro"));
    	startActivity(i);
	}
	/**
	 * For each enabled preference, a reminder time is computed from the saved date and the label
	 * times, and a wake-up alarm is set only if that time is still ahead of calNow. The defaults
	 * are on for 24 h, 3 h, 2 h and 1 h before departure and for 1 h before arrival, and off for 3
	 * h and 2 h before arrival. FLAG_UPDATE_CURRENT refreshes the extras of a pending intent that
	 * already uses the same code.
	 */
	private void SendAlarmNotification(int rec_id) {
		Calendar calNow = Calendar.getInstance();
		Calendar cal;
		if(myPrefs.getBoolean("chk_in_notification_24hour", true)){
			cal = Calendar.getInstance();
			String[] separated = Dbdate.split("-");
		    cal.set(Calendar.YEAR, Integer.parseInt(separated[0]));
		    cal.set(Calendar.MONTH, Integer.parseInt(separated[1])-1);
		    cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(separated[2]));
		    // The day moves back 24 hours before the clock time is set, so this reminder falls at
		    // departure time on the previous day.
		    cal.add(Calendar.HOUR, -24);
		
		    separated = dep_time.getText().toString().split(":");
		    int hour_t=Integer.parseInt(separated[0]);
			cal.set(Calendar.HOUR, Integer.parseInt(separated[0]));
			separated = separated[1].split(" ");
			cal.set(Calendar.MINUTE,  Integer.parseInt(separated[0]));
			cal.set(Calendar.SECOND,  0);
			if(separated[1].equalsIgnoreCase("PM")){
				if(hour_t==12){
			      	   cal.set(Calendar.AM_PM, Calendar.AM);
			     }
				else{
					cal.set(Calendar.AM_PM, Calendar.PM);
				}
			}
	        else{
	            if(hour_t==12){
		              // For "12:xx AM", HOUR_OF_DAY 0 is set last and overrides the earlier HOUR
		              // 12, giving midnight.
		              cal.set(Calendar.HOUR_OF_DAY, 0);
	            }else{
	               cal.set(Calendar.AM_PM, Calendar.AM);
	            }
	        }
	        // convert from the airport's local time to device time
	        Time t = new Time();
	        t.setToNow();
	        cal.add(Calendar.SECOND,(int) t.gmtoff);
	        // For a device at +1 h and orgGmtDiff "5.5", the net shift is −4.5 h, so a 15:05
	        // departure fires at 10:35 device time.
	        cal.add(Calendar.SECOND ,-(int) (60 * 60 *Double.parseDouble(orgGmtDiff)));
			// Times already past are skipped, so saving after a reminder point sets no alarm for
			// it.
			if (calNow.getTimeInMillis() < cal.getTimeInMillis()){
				Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
				intent.putExtra("_id", rec_id);
				intent.putExtra("title",airline.getText().toString());
				intent.putExtra("s_code",code);
				intent.putExtra("date", Dbdate);
				intent.putExtra("flight_no",flightNo.getText().toString());
				intent.putExtra("from_ap_code", from_ap_code);
				intent.putExtra("from_ap_name", from_ap_name);
				intent.putExtra("to_ap_code", to_ap_code);
				intent.putExtra("to_ap_name", to_ap_name);
				intent.putExtra("dep_time", dep_time.getText().toString());
				intent.putExtra("arr_time",arr_time.getText().toString());
				intent.putExtra("record_no", rec_no.getText().toString());
				intent.putExtra("icao", icao_code);
				intent.putExtra("org_lat", orgLat);
				intent.putExtra("org_lon", orgLong);
				intent.putExtra("dest_lat", destLat);
				intent.putExtra("dest_lon", destLong);
				intent.putExtra("org_gmt_diff", orgGmtDiff);
				intent.putExtra("dest_gmt_diff", destGmtDiff);
				intent.putExtra("dep_date", depDate);
				intent.putExtra("arr_date", arrDate);
				intent.putExtra("org_ap_name", orgApName);
				intent.putExtra("dest_ap_name", destApName);
				// notify_type gives the lead time in hours and isArr marks departure or arrival
				// reminders for AlarmReceiver.
				intent.putExtra("notify_type", 24);
				intent.putExtra("isArr", false);
				// Request code _id*1000 identifies the 24-hour reminder. The save handler cancels
				// the same code before rescheduling an edited row.
				PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), rec_id*1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
				}
	        
		}
		// Fires 3 hours before departure under code _id*1000+203.
		if(myPrefs.getBoolean("notification_int_dep_3hour", true)){
			cal = Calendar.getInstance();
			String[] separated = Dbdate.split("-");
		    cal.set(Calendar.YEAR, Integer.parseInt(separated[0]));
		    cal.set(Calendar.MONTH, Integer.parseInt(separated[1])-1);
		    cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(separated[2]));
		    
		    separated = dep_time.getText().toString().split(":");
		    int hour_t=Integer.parseInt(separated[0]);
			cal.set(Calendar.HOUR, Integer.parseInt(separated[0]));
			separated = separated[1].split(" ");
			cal.set(Calendar.MINUTE,  Integer.parseInt(separated[0]));
			cal.set(Calendar.SECOND,  0);
			if(separated[1].equalsIgnoreCase("PM")){
			      	   if(hour_t==12){
			      	   cal.set(Calendar.AM_PM, Calendar.AM);}
			            else{cal.set(Calendar.AM_PM, Calendar.PM);}
			         }
			         else{
			             if(hour_t==12){
				              cal.set(Calendar.HOUR_OF_DAY, 0);
			             }else{
			            	 cal.set(Calendar.AM_PM, Calendar.AM);
			             }
			         }
			Time t = new Time();
	        t.setToNow();
	        cal.add(Calendar.SECOND,(int) t.gmtoff);
		    cal.add(Calendar.SECOND ,-(int) (60 * 60 *Double.parseDouble(orgGmtDiff)));
		    cal.add(Calendar.HOUR ,- 3);
		    if (calNow.getTimeInMillis() < cal.getTimeInMillis()){
			        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
					intent.putExtra("_id", rec_id);
					intent.putExtra("title",airline.getText().toString());
					intent.putExtra("s_code",code);
					intent.putExtra("date", Dbdate);
					intent.putExtra("flight_no",flightNo.getText().toString());
					intent.putExtra("from_ap_code", from_ap_code);
					intent.putExtra("from_ap_name", from_ap_name);
					intent.putExtra("to_ap_code", to_ap_code);
					intent.putExtra("to_ap_name", to_ap_name);
					intent.putExtra("dep_time", dep_time.getText().toString());
					intent.putExtra("arr_time",arr_time.getText().toString());
					intent.putExtra("record_no", rec_no.getText().toString());
					intent.putExtra("icao", icao_code);
					intent.putExtra("org_lat", orgLat);
					intent.putExtra("org_lon", orgLong);
					intent.putExtra("dest_lat", destLat);
					intent.putExtra("dest_lon", destLong);
					intent.putExtra("org_gmt_diff", orgGmtDiff);
					intent.putExtra("dest_gmt_diff", destGmtDiff);
					intent.putExtra("dep_date", depDate);
					intent.putExtra("arr_date", arrDate);
					intent.putExtra("org_ap_name", orgApName);
					intent.putExtra("dest_ap_name", destApName);
					intent.putExtra("notify_type", 3);
					intent.putExtra("isArr", false);
					PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), rec_id*1000+203, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
			}
        }
		// Off by default. It uses arrDate in month/day/year order, arr_time and the destination
		// offset, and fires 3 hours before arrival under code _id*1000+303.
		if(myPrefs.getBoolean("notification_int_arr_3hour", false)){
			cal = Calendar.getInstance();
			String[] separated =arrDate.split("/");
			cal.set(Calendar.YEAR, Integer.parseInt(separated[2]));
		    cal.set(Calendar.MONTH, Integer.parseInt(separated[0])-1);
		    cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(separated[1]));
		          
		    separated = arr_time.getText().toString().split(":");
		    int arr_hr=Integer.parseInt(separated[0]);
			cal.set(Calendar.HOUR, Integer.parseInt(separated[0]));
			separated = separated[1].split(" ");
			cal.set(Calendar.MINUTE,  Integer.parseInt(separated[0]));
			cal.set(Calendar.SECOND,  0);
			if(separated[1].equalsIgnoreCase("PM")){
			     if(arr_hr==12){
			           cal.set(Calendar.AM_PM, Calendar.AM);
			     }else{
			    	 cal.set(Calendar.AM_PM, Calendar.PM); 
			     }
				 
			}
	        else{
	            if(arr_hr==12){
		              cal.set(Calendar.HOUR_OF_DAY, 0);
	             }else{
	            	 cal.set(Calendar.AM_PM, Calendar.AM);
	             }
	
	        }
	        Time t = new Time();
	        t.setToNow();
	        cal.add(Calendar.SECOND,(int) t.gmtoff);
		    cal.add(Calendar.SECOND ,-(int) (60 * 60 *Double.parseDouble(destGmtDiff)));
		    cal.add(Calendar.HOUR ,- 3);
		    if (calNow.getTimeInMillis() < cal.getTimeInMillis()){
			        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
					intent.putExtra("_id", rec_id);
					intent.putExtra("title",airline.getText().toString());
					intent.putExtra("s_code",code);
					intent.putExtra("date", Dbdate);
					intent.putExtra("flight_no",flightNo.getText().toString());
					intent.putExtra("from_ap_code", from_ap_code);
					intent.putExtra("from_ap_name", from_ap_name);
					intent.putExtra("to_ap_code", to_ap_code);
					intent.putExtra("to_ap_name", to_ap_name);
					intent.putExtra("dep_time", dep_time.getText().toString());
					intent.putExtra("arr_time",arr_time.getText().toString());
					intent.putExtra("record_no", rec_no.getText().toString());
					intent.putExtra("icao", icao_code);
					intent.putExtra("org_lat", orgLat);
					intent.putExtra("org_lon", orgLong);
					intent.putExtra("dest_lat", destLat);
					intent.putExtra("dest_lon", destLong);
					intent.putExtra("org_gmt_diff", orgGmtDiff);
					intent.putExtra("dest_gmt_diff", destGmtDiff);
					intent.putExtra("dep_date", depDate);
					intent.putExtra("arr_date", arrDate);
					intent.putExtra("org_ap_name", orgApName);
					intent.putExtra("dest_ap_name", destApName);
					intent.putExtra("notify_type", 3);
					intent.putExtra("isArr", true);
					PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), rec_id*1000+303, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
			}
        }
		// Fires 2 hours before departure under code _id*1000+202.
		if(myPrefs.getBoolean("notification_int_dep_2hour", true)){
			cal = Calendar.getInstance();
			String[] separated = Dbdate.split("-");
		    cal.set(Calendar.YEAR, Integer.parseInt(separated[0]));
		    cal.set(Calendar.MONTH, Integer.parseInt(separated[1])-1);
		    cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(separated[2]));
		    
		    separated = dep_time.getText().toString().split(":");
		    int hour_t=Integer.parseInt(separated[0]);
			cal.set(Calendar.HOUR, Integer.parseInt(separated[0]));
			separated = separated[1].split(" ");
			cal.set(Calendar.MINUTE,  Integer.parseInt(separated[0]));
			cal.set(Calendar.SECOND,  0);
			if(separated[1].equalsIgnoreCase("PM")){
			      	   if(hour_t==12){
			      	   cal.set(Calendar.AM_PM, Calendar.AM);}
			            else{cal.set(Calendar.AM_PM, Calendar.PM);}
			         }
			         else{
			             if(hour_t==12){
				              cal.set(Calendar.HOUR_OF_DAY, 0);
			             }else{
			            	 cal.set(Calendar.AM_PM, Calendar.AM);
			             }
			         }
			Time t = new Time();
	        t.setToNow();
	        cal.add(Calendar.SECOND,(int) t.gmtoff);
		    cal.add(Calendar.SECOND ,-(int) (60 * 60 *Double.parseDouble(orgGmtDiff)));
		    cal.add(Calendar.HOUR ,- 2);
		    if (calNow.getTimeInMillis() < cal.getTimeInMillis()){
			        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
					intent.putExtra("_id", rec_id);
					intent.putExtra("title",airline.getText().toString());
					intent.putExtra("s_code",code);
					intent.putExtra("date", Dbdate);
					intent.putExtra("flight_no",flightNo.getText().toString());
					intent.putExtra("from_ap_code", from_ap_code);
					intent.putExtra("from_ap_name", from_ap_name);
					intent.putExtra("to_ap_code", to_ap_code);
					intent.putExtra("to_ap_name", to_ap_name);
					intent.putExtra("dep_time", dep_time.getText().toString());
					intent.putExtra("arr_time",arr_time.getText().toString());
					intent.putExtra("record_no", rec_no.getText().toString());
					intent.putExtra("icao", icao_code);
					intent.putExtra("org_lat", orgLat);
					intent.putExtra("org_lon", orgLong);
					intent.putExtra("dest_lat", destLat);
					intent.putExtra("dest_lon", destLong);
					intent.putExtra("org_gmt_diff", orgGmtDiff);
					intent.putExtra("dest_gmt_diff", destGmtDiff);
					intent.putExtra("dep_date", depDate);
					intent.putExtra("arr_date", arrDate);
					intent.putExtra("org_ap_name", orgApName);
					intent.putExtra("dest_ap_name", destApName);
					intent.putExtra("notify_type", 2);
					intent.putExtra("isArr", false);
					PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), rec_id*1000+202, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
			}
        }
		// Off by default. It fires 2 hours before arrival under code _id*1000+302.
		if(myPrefs.getBoolean("notification_int_arr_2hour", false)){
			cal = Calendar.getInstance();
			String[] separated =arrDate.split("/");
		    cal.set(Calendar.YEAR, Integer.parseInt(separated[2]));
		    cal.set(Calendar.MONTH, Integer.parseInt(separated[0])-1);
		    cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(separated[1]));
		          
		    separated = arr_time.getText().toString().split(":");
		    int arr_hr=Integer.parseInt(separated[0]);
			cal.set(Calendar.HOUR, Integer.parseInt(separated[0]));
			separated = separated[1].split(" ");
			cal.set(Calendar.MINUTE,  Integer.parseInt(separated[0]));
			cal.set(Calendar.SECOND,  0);
			if(separated[1].equalsIgnoreCase("PM")){
			       if(arr_hr==12){
			           cal.set(Calendar.AM_PM, Calendar.AM);
			       }else{
			    	   cal.set(Calendar.AM_PM, Calendar.PM); 
			       }
				 
			}
	        else{
		         if(arr_hr==12){
		              cal.set(Calendar.HOUR_OF_DAY, 0);
		         }else{
		        	 cal.set(Calendar.AM_PM, Calendar.AM);
		         }
	        }
	        Time t = new Time();
	        t.setToNow();
	        cal.add(Calendar.SECOND,(int) t.gmtoff);
		    cal.add(Calendar.SECOND ,-(int) (60 * 60 *Double.parseDouble(destGmtDiff)));
		    cal.add(Calendar.HOUR ,- 2);
		    if (calNow.getTimeInMillis() < cal.getTimeInMillis()){
			        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
					intent.putExtra("_id", rec_id);
					intent.putExtra("title",airline.getText().toString());
					intent.putExtra("s_code",code);
					intent.putExtra("date", Dbdate);
					intent.putExtra("flight_no",flightNo.getText().toString());
					intent.putExtra("from_ap_code", from_ap_code);
					intent.putExtra("from_ap_name", from_ap_name);
					intent.putExtra("to_ap_code", to_ap_code);
					intent.putExtra("to_ap_name", to_ap_name);
					intent.putExtra("dep_time", dep_time.getText().toString());
					intent.putExtra("arr_time",arr_time.getText().toString());
					intent.putExtra("record_no", rec_no.getText().toString());
					intent.putExtra("icao", icao_code);
					intent.putExtra("org_lat", orgLat);
					intent.putExtra("org_lon", orgLong);
					intent.putExtra("dest_lat", destLat);
					intent.putExtra("dest_lon", destLong);
					intent.putExtra("org_gmt_diff", orgGmtDiff);
					intent.putExtra("dest_gmt_diff", destGmtDiff);
					intent.putExtra("dep_date", depDate);
					intent.putExtra("arr_date", arrDate);
					intent.putExtra("org_ap_name", orgApName);
					intent.putExtra("dest_ap_name", destApName);
					intent.putExtra("notify_type", 2);
					intent.putExtra("isArr", true);
					PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), rec_id*1000+302, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
			}
        }
		// Fires 3600 seconds, one hour, before departure under code _id*1000+201.
		if(myPrefs.getBoolean("notification_int_dep_1hour", true)){
			cal = Calendar.getInstance();
			String[] separated = Dbdate.split("-");
		    cal.set(Calendar.YEAR, Integer.parseInt(separated[0]));
		    cal.set(Calendar.MONTH, Integer.parseInt(separated[1])-1);
		    cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(separated[2]));
		    
		    separated = dep_time.getText().toString().split(":");
		    int hour_t=Integer.parseInt(separated[0]);
			cal.set(Calendar.HOUR, Integer.parseInt(separated[0]));
			separated = separated[1].split(" ");
			cal.set(Calendar.MINUTE,  Integer.parseInt(separated[0]));
			cal.set(Calendar.SECOND,  0);
			if(separated[1].equalsIgnoreCase("PM")){
			     if(hour_t==12){
			      	   cal.set(Calendar.AM_PM, Calendar.AM);
			     }
		         else{
		        	 cal.set(Calendar.AM_PM, Calendar.PM);
		         }
			 }
		     else{
		             if(hour_t==12){
			              cal.set(Calendar.HOUR_OF_DAY, 0);
		             }else{
		            	 cal.set(Calendar.AM_PM, Calendar.AM);
		             }
		     }
			Time t = new Time();
	        t.setToNow();
	        cal.add(Calendar.SECOND,(int) t.gmtoff);
		    cal.add(Calendar.SECOND ,-(int) (60 * 60 *Double.parseDouble(orgGmtDiff)));
		    cal.add(Calendar.SECOND ,- 3600);
		    if (calNow.getTimeInMillis() < cal.getTimeInMillis()){
			        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
					intent.putExtra("_id", rec_id);
					intent.putExtra("title",airline.getText().toString());
					intent.putExtra("s_code",code);
					intent.putExtra("date", Dbdate);
					intent.putExtra("flight_no",flightNo.getText().toString());
					intent.putExtra("from_ap_code", from_ap_code);
					intent.putExtra("from_ap_name", from_ap_name);
					intent.putExtra("to_ap_code", to_ap_code);
					intent.putExtra("to_ap_name", to_ap_name);
					intent.putExtra("dep_time", dep_time.getText().toString());
					intent.putExtra("arr_time",arr_time.getText().toString());
					intent.putExtra("record_no", rec_no.getText().toString());
					intent.putExtra("icao", icao_code);
					intent.putExtra("org_lat", orgLat);
					intent.putExtra("org_lon", orgLong);
					intent.putExtra("dest_lat", destLat);
					intent.putExtra("dest_lon", destLong);
					intent.putExtra("org_gmt_diff", orgGmtDiff);
					intent.putExtra("dest_gmt_diff", destGmtDiff);
					intent.putExtra("dep_date", depDate);
					intent.putExtra("arr_date", arrDate);
					intent.putExtra("org_ap_name", orgApName);
					intent.putExtra("dest_ap_name", destApName);
					intent.putExtra("notify_type", 1);
					intent.putExtra("isArr", false);
					PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), rec_id*1000+201, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
			}
        }
		// Fires 1 hour before arrival under code _id*1000+301.
		if(myPrefs.getBoolean("notification_int_arr_1hour", true)){
			cal = Calendar.getInstance();
			String[] separated =arrDate.split("/");
	        cal.set(Calendar.YEAR, Integer.parseInt(separated[2]));
	        cal.set(Calendar.MONTH, Integer.parseInt(separated[0])-1);
	        cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(separated[1]));
	          
	        separated = arr_time.getText().toString().split(":");
	        int arr_hr=Integer.parseInt(separated[0]);
		    cal.set(Calendar.HOUR, Integer.parseInt(separated[0]));
		    separated = separated[1].split(" ");
		    cal.set(Calendar.MINUTE,  Integer.parseInt(separated[0]));
		    cal.set(Calendar.SECOND,  0);
		    if(separated[1].equalsIgnoreCase("PM")){
		         if(arr_hr==12){
		           cal.set(Calendar.AM_PM, Calendar.AM);
		         }else{
		    	  cal.set(Calendar.AM_PM, Calendar.PM); 
		         }
			 
		    }
	        else{
	            if(arr_hr==12){
		              cal.set(Calendar.HOUR_OF_DAY, 0);
	            }else{
	            	cal.set(Calendar.AM_PM, Calendar.AM);
	            }
			}
			Time t = new Time();
	        t.setToNow();
	        cal.add(Calendar.SECOND,(int) t.gmtoff);
		    cal.add(Calendar.SECOND ,-(int) (60 * 60 *Double.parseDouble(destGmtDiff)));
		    cal.add(Calendar.HOUR ,- 1);
		    if (calNow.getTimeInMillis() < cal.getTimeInMillis()){
			        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
					intent.putExtra("_id", rec_id);
					intent.putExtra("title",airline.getText().toString());
					intent.putExtra("s_code",code);
					intent.putExtra("date", Dbdate);
					intent.putExtra("flight_no",flightNo.getText().toString());
					intent.putExtra("from_ap_code", from_ap_code);
					intent.putExtra("from_ap_name", from_ap_name);
					intent.putExtra("to_ap_code", to_ap_code);
					intent.putExtra("to_ap_name", to_ap_name);
					intent.putExtra("dep_time", dep_time.getText().toString());
					intent.putExtra("arr_time",arr_time.getText().toString());
					intent.putExtra("record_no", rec_no.getText().toString());
					intent.putExtra("icao", icao_code);
					intent.putExtra("org_lat", orgLat);
					intent.putExtra("org_lon", orgLong);
					intent.putExtra("dest_lat", destLat);
					intent.putExtra("dest_lon", destLong);
					intent.putExtra("org_gmt_diff", orgGmtDiff);
					intent.putExtra("dest_gmt_diff", destGmtDiff);
					intent.putExtra("dep_date", depDate);
					intent.putExtra("arr_date", arrDate);
					intent.putExtra("org_ap_name", orgApName);
					intent.putExtra("dest_ap_name", destApName);
					intent.putExtra("notify_type", 1);
					intent.putExtra("isArr", true);
					PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), rec_id*1000+301, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender); 
			}
        }
	}
	/**
	 * Casts the clicked view to CheckBox. Ticking it shows the email field and hides its label,
	 * and unticking reverses that.
	 */
	public void checkEmail(View v){
		if(((CheckBox) v).isChecked()){
			email_et.setVisibility(View.VISIBLE);
			email_tv.setVisibility(View.GONE);
		}else{
			email_et.setVisibility(View.GONE);
			email_tv.setVisibility(View.VISIBLE);
		}
	}
	private boolean validEmail(String string){
		return true;
	}
	/**
	 * Cancels the edit loader with interruption. When adding, loadEdit is null and the exception
	 * is swallowed.
	 */
	public void onBackPressed() {
		try {
		    loadEdit.cancel(true);
		} catch (Exception e) {
		}
		super.onBackPressed();
	}
	/**
	 * Loads the row being edited. The database is opened in onPreExecute on the main thread, so
	 * the helper is ready before the query runs in the background.
	 */
	private class AsyncLoadEditData extends
	AsyncTask<String[], Void, Cursor> {

		@Override
		protected void onPreExecute() {
			myDbHelper = new DataBaseHelper(MyTripsAddFlighs.this);
			if(!myPrefs.contains("database_set")){
				try {

					myDbHelper.createDataBase();

					} catch (IOException ioe) {

					throw new Error("Unable to create database");

					}
			}
			try {

				 myDbHelper.openDataBase();

					}catch(SQLException sqle){

					 throw sqle;

					 }
			super.onPreExecute();
		}

		@Override
		protected Cursor doInBackground(String[]... params) {
			try {
				// The row is looked up by the "_id" extra. A failure is only logged, and cur is
				// returned as it stands.
				cur = myDbHelper.getTripsFlightsEdit(Integer.parseInt(getIntent().getStringExtra("_id")));
			}
			catch (Exception e) {
				 Log.i(toString()+"SqlException",e.toString());
            }
			
			return cur;
		}

		/**
		 * Reads the cur field rather than result, copies the first row into the labels and static
		 * fields, then closes the cursor and the database after the last read.
		 */
		protected void onPostExecute(Cursor result) {
			cur.moveToFirst();
			from_ap.setText(cur.getString(cur.getColumnIndex("from_airport_code"))+":"+cur.getString(cur.getColumnIndex("from_airport_name")));
			to_ap.setText(cur.getString(cur.getColumnIndex("to_airport_code"))+":"+cur.getString(cur.getColumnIndex("to_airport_name")));
			time_sort=cur.getString(cur.getColumnIndex("sort_time"));
			dep_time.setText(cur.getString(cur.getColumnIndex("dep_time")));
			arr_time.setText(cur.getString(cur.getColumnIndex("arr_time")));
			// The date label is formatted from entry_date with Utils.formatfromDbdate.
			date.setText(Utils.formatfromDbdate(cur.getString(cur.getColumnIndex("entry_date"))));
			flightNo.setText(cur.getString(cur.getColumnIndex("flight_no")));
			rec_no.setText(cur.getString(cur.getColumnIndex("record_no")));
			airline.setText(cur.getString(cur.getColumnIndex("airline_name")));
			from_country=cur.getString(cur.getColumnIndex("from_country"));
			from_ap_baki.setText(cur.getString(cur.getColumnIndex("from_airport_name"))+","+from_country);
			to_country=cur.getString(cur.getColumnIndex("to_country"));
			to_ap_baki.setText(cur.getString(cur.getColumnIndex("to_airport_name"))+","+to_country);
			code=cur.getString(cur.getColumnIndex("airline_code"));
			icao_code=cur.getString(cur.getColumnIndex("airline_icao_code"));
			from_ap_code=cur.getString(cur.getColumnIndex("from_airport_code"));
			to_ap_code=cur.getString(cur.getColumnIndex("to_airport_code"));
			from_ap_name=cur.getString(cur.getColumnIndex("from_airport_name"));
			to_ap_name=cur.getString(cur.getColumnIndex("to_airport_name"));
			orgLat=cur.getString(cur.getColumnIndex("org_lat"));
			orgLong=cur.getString(cur.getColumnIndex("org_lon"));
			destLat=cur.getString(cur.getColumnIndex("dest_lat"));
			destLong=cur.getString(cur.getColumnIndex("dest_lon"));
			orgGmtDiff=cur.getString(cur.getColumnIndex("org_gmt_diff"));
			destGmtDiff=cur.getString(cur.getColumnIndex("dest_gmt_diff"));
			orgApName=cur.getString(cur.getColumnIndex("org_ap_name"));
			destApName=cur.getString(cur.getColumnIndex("dest_ap_name"));
			depDate=cur.getString(cur.getColumnIndex("dep_date"));
			arrDate=cur.getString(cur.getColumnIndex("arr_date"));
			// Dbdate is split on "-" as year, month and day by the time dialogs and reminders, so
			// entry_date must be stored in that form.
			Dbdate=cur.getString(cur.getColumnIndex("entry_date"));
			cur.close();
			myDbHelper.closeDB();
			
		}
	}
}
