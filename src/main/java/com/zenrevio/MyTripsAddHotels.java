/*
 * Builds a form for adding or editing either a hotel stay or a car rental in a trip, with the mode
 * chosen by the "from" intent extra ("ho", "ca", "editho" or "editca"). onCreate relabels and
 * prefills the views for the mode and wires click listeners: date rows host a calendar activity
 * inside a reusable dialog, time rows open a time picker whose result lands in whichever TextView
 * `time` points at, and the city row opens a CustomizeDialog. City lookup runs through
 * updateAdapter (text search) or gpsupdateAdapter (device location). Both start background tasks
 * that fetch a JSON list, fill the parallel arrays and mString, and then postdownload binds the
 * list and copies a tapped entry into the static city fields. Save validates the input, writes to
 * DataBaseHelper on a separate thread and finishes the screen.
 */
package com.zenrevio;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ActivityGroup, showDialog, onCreateDialog and ProgressDialog are deprecated framework APIs, so
 * their warnings are silenced for the whole class.
 */
@SuppressWarnings("deprecation")
public class MyTripsAddHotels extends ActivityGroup {
	/**
	 * Holds the wrapped response object built in getcities.
	 */
	private JSONObject jObject;
	View calendarview;
	/**
	 * getcities fills list, citiesarr, cityidarr, statearr and countryarr with one entry per
	 * server result at the same index, so one list position indexes all of them.
	 */
	public String[] countrycode, countrcodes, countriesarr, citiesarr,
			cityidarr, countryarr, flight_cityidarr, countrycodearr,
			statearr, longitude, latitude, list;
	TextView hotel_label, chk_in_label, chk_out_label, header,
			pick_up_time, drop_off_time, time;
	LinearLayout layout_time;
	/**
	 * Today's date, set at the end of onCreate; it is the check-in calendar's minimum and the
	 * default check-in text for new entries.
	 */
	int mYear, mMonth, mDay;
	RelativeLayout layout_checkin, layout_checkout, layout_city, layout_car;
	ImageView icon_search;
	EditText hotel, resno;
	static TextView city_texView;
	private String reservation;
	String from, code;
	static TextView chk_in_date, chk_out_date;
	/**
	 * The dialog most recently shown by callcustomdialog; postdownload's item click dismisses it
	 * through this static field.
	 */
	public static CustomizeDialog customizeDialog;
	private ProgressDialog progressDialog;
	/**
	 * The selected location, taken from intent extras in the edit modes or from a tapped list
	 * entry, and read by the save threads.
	 */
	private static String city, state, country;
	/**
	 * Set only by a list pick; the insert methods take it, while the update methods do not.
	 */
	private static String cityid;
	/**
	 * key is the latest search text; DownloadSearchTask reads it on its background thread, not
	 * when the task was created.
	 */
	private String jString = "", key;
	Button cancel, save;
	TextView car;
	DataBaseHelper myDbHelper;
	/**
	 * The current instance, set in onCreate, which the inner listener and task classes use as
	 * their Context and to reach the location manager.
	 */
	public static MyTripsAddHotels addtr;
	private LocationManager lm;
	/**
	 * One untitled dialog shared by both date rows; each click replaces its content with the
	 * calendar activity's window.
	 */
	public static Dialog mDateTimeDialog;
	SharedPreferences myPrefs;
	Intent intent;
	/**
	 * Result array shared by both download tasks and postdownload; updateAdapter resets it to
	 * empty before each search.
	 */
	private String[] mString;
	/**
	 * Tells onTimeSet whether the picker result is the pick-up time, since only that one updates
	 * time_sort.
	 */
	boolean isPikUp = true;

	// pick-up time in 24-hour form, used for sorting
	private String time_sort;
	// the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// Converts the 24-hour picker result to a 12-hour label, e.g. 13 and 5 display as "1:05
		// PM".
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String ampm = "AM";
			if(isPikUp)
			{
				// Hours below 10 get a leading zero so string comparison orders them, e.g. 9
				// becomes "09".
				if(hourOfDay<10)
				{
					time_sort="0"+hourOfDay+":"+minute;
					
				}else{
				time_sort=hourOfDay+":"+minute;
				}
			}
		// The sort key is built first because the 12-hour conversion below overwrites hourOfDay.
		if (hourOfDay >= 12) {
				ampm = "PM";
				hourOfDay -= 12;
			}

			// Both midnight (0) and noon (12, reduced to 0 above) show as 12, giving "12 AM" and
			// "12 PM".
			if (hourOfDay == 0) {
				hourOfDay = 12;
			}

			// Pads single-digit minutes so 7 and 5 read "7:05" rather than "7:5".
			if (minute < 10)
				time.setText(hourOfDay + ":0" + minute + " " + ampm);
			else
				time.setText(hourOfDay + ":" + minute + " " + ampm);

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tripsaddhotels);
		// Save checks this for the "database_set" key to decide whether the database must be
		// created first.
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		addtr = this;
		lm = (LocationManager) addtr
				.getSystemService(Context.LOCATION_SERVICE);
		mDateTimeDialog = new Dialog(this);
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The extra must be present, because every branch and listener below calls
		// equalsIgnoreCase on it.
		from = getIntent().getStringExtra("from");
		icon_search = (ImageView) findViewById(R.id.icon_search);
		hotel = (EditText) findViewById(R.id.hotel);
		layout_checkin = (RelativeLayout) findViewById(R.id.layout_checkin);
		layout_checkout = (RelativeLayout) findViewById(R.id.layout_checkout);
		layout_city = (RelativeLayout) findViewById(R.id.layout_city);
		layout_car = (RelativeLayout) findViewById(R.id.layout_car);
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
		chk_in_date = (TextView) findViewById(R.id.chk_in_date);
		chk_out_date = (TextView) findViewById(R.id.chk_out_date);
		city_texView = (TextView) findViewById(R.id.city);
		hotel_label = (TextView) findViewById(R.id.hotel_label);
		car = (TextView) findViewById(R.id.car);
		chk_in_label = (TextView) findViewById(R.id.chk_in_label);
		chk_out_label = (TextView) findViewById(R.id.chk_out_label);
		pick_up_time = (TextView) findViewById(R.id.pick_up_time);
		drop_off_time = (TextView) findViewById(R.id.drop_off_time);
		header = (TextView) findViewById(R.id.header);
		cancel = (Button) findViewById(R.id.cancel);
		save = (Button) findViewById(R.id.save);
		resno = (EditText) findViewById(R.id.resno);

		// New car mode relabels the fields, shows the time row and car text, and hides the hotel
		// field and search icon; "ho" keeps the layout as inflated.
		if (from.equalsIgnoreCase("ca")) {

			header.setText(getString(R.string.add_cars_rental));
			hotel_label.setText(getString(R.string.cars));
			chk_in_label.setText(getString(R.string.pickup_date));
			chk_out_label.setText(getString(R.string.dropoff_date));
			layout_time.setVisibility(View.VISIBLE);
			car.setVisibility(View.VISIBLE);
			hotel.setVisibility(View.GONE);
			icon_search.setVisibility(View.GONE);
		} else if (from.equalsIgnoreCase("editho")) {

			header.setText(getString(R.string.edit));
			// Edit modes prefill from extras and keep code so the update call can identify the
			// entry.
			hotel.setText(getIntent().getStringExtra("hotel"));
			chk_in_date.setText(getIntent().getStringExtra("checkin"));
			chk_out_date.setText(getIntent().getStringExtra("checkout"));
			resno.setText(getIntent().getStringExtra("reservation"));
			city = getIntent().getStringExtra("city");
			state = getIntent().getStringExtra("state");
			country = getIntent().getStringExtra("country");
			// Uses the same "city, state,\n country" form that getcities builds, so prefilled and
			// picked cities look alike.
			city_texView.setText(city + ", " + state + "," + "\n " + country);
			code = getIntent().getStringExtra("code");

		} else if (from.equalsIgnoreCase("editca")) {
			header.setText(getString(R.string.edit));
			hotel_label.setText(getString(R.string.cars));
			chk_in_label.setText(getString(R.string.pickup_date));
			chk_out_label.setText(getString(R.string.dropoff_date));
			layout_time.setVisibility(View.VISIBLE);
			car.setVisibility(View.VISIBLE);
			hotel.setVisibility(View.GONE);
			icon_search.setVisibility(View.GONE);
			// The "hotel" extra fills the hidden hotel field too, so InputValid's hotel check
			// passes in car edit mode.
			hotel.setText(getIntent().getStringExtra("hotel"));
			car.setText(getIntent().getStringExtra("hotel"));
			chk_in_date.setText(getIntent().getStringExtra("checkin"));
			chk_out_date.setText(getIntent().getStringExtra("checkout"));
			pick_up_time.setText(getIntent().getStringExtra("pickuptime"));
			drop_off_time.setText(getIntent().getStringExtra("dropofftime"));
			resno.setText(getIntent().getStringExtra("reservation"));
			city = getIntent().getStringExtra("city");
			state = getIntent().getStringExtra("state");
			country = getIntent().getStringExtra("country");
			city_texView.setText(city + ", " + state + "," + "\n " + country);
			code = getIntent().getStringExtra("code");
		}

		// Opens the selection screen in hotel mode; the pick comes back through onActivityResult
		// with request code 1.
		icon_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(MyTripsAddHotels.this,
						MyTripsSelectAirlines.class);
				intent.putExtra("from", "ho");
				startActivityForResult(intent, 1);
			}
		});
		layout_car.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The car row only opens a selection in the two car modes.
				if (from.equalsIgnoreCase("ca")
						|| from.equalsIgnoreCase("editca")) {
					intent = new Intent(MyTripsAddHotels.this,
							MyTripsSelectAirlines.class);
					intent.putExtra("from", "ca");
					startActivityForResult(intent, 1);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		pick_up_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// `time` is the target onTimeSet writes to, so it must be set before the dialog
				// shows; ids 1 and 2 build the same picker.
				time = pick_up_time;
				isPikUp=true;
				showDialog(1);
			}
		});
		drop_off_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isPikUp=false;
				time = drop_off_time;
				showDialog(2);
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (InputValid()) {
					// The helper is created only on save, so onDestroy may find it null.
					myDbHelper = new DataBaseHelper(MyTripsAddHotels.this);
					// Creates the database only when the preference lacks the "database_set" key;
					// a failure becomes an Error that ends the app.
					if (!myPrefs.contains("database_set")) {
						try {
							myDbHelper.createDataBase();
						} catch (IOException ioe) {
							throw new Error("Unable to create database");
						}
					}

					try {
						// Opened on the UI thread before any worker thread uses the helper.
						myDbHelper.openDataBase();
					} catch (SQLException sqle) {
						throw sqle;
					}
					// Read on the UI thread before starting the worker thread that uses it.
					reservation = resno.getText().toString();
					// Each mode writes on a new thread with dates converted to the database format
					// by Utils.formattoDbdate; finish() below runs without waiting for the thread.
					if (from.equalsIgnoreCase("ho")) {
						Thread t = new Thread() {
							public void run() {
								try {
									myDbHelper.insertTripsHotels(code, hotel
											.getText().toString(), MyTripsAddHotels.cityid,
											city, state, country, reservation,
											Utils.formattoDbdate(chk_in_date
													.getText().toString()),
											Utils.formattoDbdate(chk_out_date
													.getText().toString()));
								} catch (Exception e) {
									// A failed insert is only logged; the screen still closes.
									Log.i(toString() + "SqlException", e
											.toString());
								}
							}
						};
						t.start();
					} else if (from.equalsIgnoreCase("ca")) {
						Thread t = new Thread() {
							public void run() {
								try {
									myDbHelper.insertTripsCars(code, car
											.getText().toString(), MyTripsAddHotels.cityid,
											city, state, country, reservation,
											Utils.formattoDbdate(chk_in_date
													.getText().toString()),
											Utils.formattoDbdate(chk_out_date
													.getText().toString()),
											pick_up_time.getText().toString(),
											drop_off_time.getText().toString(),
											time_sort);
								} catch (Exception e) {
									Log.i(toString() + "SqlException", e
											.toString());
								}
							}
						};
						t.start();
					} else if (from.equalsIgnoreCase("editho")) {
						Thread t = new Thread() {
							public void run() {
								try {
									myDbHelper.updateTripsHotels(code, hotel
											.getText().toString(), city, state,
											country, reservation,
											Utils.formattoDbdate(chk_in_date
													.getText().toString()),
											Utils.formattoDbdate(chk_out_date
													.getText().toString()),
											Integer.parseInt(getIntent()
													.getStringExtra("_id")));
								} catch (Exception e) {
									Log.i(toString() + "SqlException", e
											.toString());
								}
							}
						};
						t.start();
					} else if (from.equalsIgnoreCase("editca")) {
						Thread t = new Thread() {
							public void run() {
								try {
									myDbHelper.updateTripsCars(code, car.getText()
											.toString(), city, state, country,
											reservation, Utils
													.formattoDbdate(chk_in_date
															.getText()
															.toString()),
											Utils.formattoDbdate(chk_out_date
													.getText().toString()),
											pick_up_time.getText().toString(),
											drop_off_time.getText().toString(),time_sort,
											Integer.parseInt(getIntent()
													.getStringExtra("_id")));
								} catch (Exception e) {
									Log.i(toString() + "SqlException", e
											.toString());
								}
							}
						};
						t.start();
					}
					finish();
				}
			}
		});

		layout_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The city picker's list and search are driven through the static customizeDialog
				// and city_texView.
				try {
					CustomizeDialog customizeDialog = new CustomizeDialog(
							MyTripsAddHotels.this);
					callcustomdialog(customizeDialog,
							MyTripsAddHotels.city_texView,
							getString(R.string.enter_city), "cities");
				} catch (Exception e) {
					Log.i(toString() + "Exception", e.toString());
				}
			}
		});
		layout_checkin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(MyTripsAddHotels.this,
						SimpleCalendarViewActivity.class);
				String dateStr = null;
				// Calendar months are zero-based, so January (0) is sent as "d-1-yyyy".
				int tempmonth = mMonth + 1;
				dateStr = mDay + "-" + tempmonth + "-" + mYear;
				i.putExtra("mindate", dateStr);
				i.putExtra("field", "trips_ho");
				if (from.equalsIgnoreCase("ho")) {
					i.putExtra("calendar_title", getString(R.string.checkin_date));
				} else {
					i.putExtra("calendar_title", getString(R.string.pickup_date));
				}
				try {
					// The maximum is one year after the current check-in text; if that text can't
					// be parsed the extra is omitted.
					String maxdate = Utils.addayear(chk_in_date.getText()
							.toString(), 1);
					i.putExtra("maxdate", maxdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Starts the calendar activity inside this group under the id "Calendar" and shows
				// its decor view in the shared dialog; each row passes a different "field" value.
				calendarview = getLocalActivityManager()
						.startActivity(
								"Calendar",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();

				mDateTimeDialog.setContentView(calendarview);

				mDateTimeDialog.show();

			}
		});
		layout_checkout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MyTripsAddHotels.this,
						SimpleCalendarViewActivity.class);
				// The checkout calendar's minimum is the current check-in date rather than today.
				i.putExtra("mindate", Utils.formattodate(chk_in_date.getText()
						.toString()));
				i.putExtra("field", "trips_ho_co");
				if (from.equalsIgnoreCase("ho")) {
					i.putExtra("calendar_title", getString(R.string.checkout_date));
				} else {
					i.putExtra("calendar_title", getString(R.string.dropoff_date));
				}
				try {
					String maxdate = Utils.addayear(chk_in_date.getText()
							.toString(), 1);
					i.putExtra("maxdate", maxdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendarview = getLocalActivityManager()
						.startActivity(
								"Calendar",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();

				mDateTimeDialog.setContentView(calendarview);

				mDateTimeDialog.show();
			}
		});

		// The click listeners read these fields only when tapped, so setting them after the
		// listeners are wired is enough; edit modes keep their prefilled check-in.
		Calendar c = Calendar.getInstance(new Locale("en", "US"));
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		if (from.equalsIgnoreCase("ho") || from.equalsIgnoreCase("ca")) {
			updateDisplay(chk_in_date);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of -1 is Activity.RESULT_OK; the title goes to both hotel and car so the
		// hidden field also stays filled for InputValid.
		if (resultCode == -1) {
			hotel.setText(data.getStringExtra("title"));
			car.setText(data.getStringExtra("title"));
			code = data.getStringExtra("code");
		}
	}

	/**
	 * Formats mDay, mMonth and mYear into a "d-M-yyyy" string, e.g. "5-3-2024" for 5 March 2024,
	 * and shows it in display form using Utils.formatfromdate.
	 */
	private void updateDisplay(TextView mDateDisplay) {
		int tempmMonth = mMonth + 1;
		String dateStr = mDay + "-" + tempmMonth + "-" + mYear;
		String newDateStr = Utils.formatfromdate(dateStr);
		mDateDisplay.setText(newDateStr);
	}

	public void callcustomdialog(CustomizeDialog customizeDialog,
			TextView txttemp, String txttitle, String type) {
		// Stored statically so postdownload can dismiss this dialog after an item is tapped.
		MyTripsAddHotels.customizeDialog = customizeDialog;
		MyTripsAddHotels.customizeDialog.showdialog(txttemp, txttitle, type);
		MyTripsAddHotels.customizeDialog.show();
	}

	/**
	 * Starts a search only from three characters on; the "asd" argument is ignored, because the
	 * task reads key when it runs.
	 */
	public void updateAdapter(CharSequence s,
			ArrayAdapter<String> adapter, ListView aCT,
			TextView temptxt, String type) {
		key = s.toString();
		int keylength = key.length();
		try {
			mString = new String[0];
			if (keylength >= 3) {
				String as = "asd";
				DownloadSearchTask task = new DownloadSearchTask();
				task.aCtemp = aCT;

				task.texttemp = temptxt;
				task.type = type;
				task.execute(as);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Prefers the network provider over GPS and asks for updates every 1000 ms or 100 m.
	 */
	public void gpsupdateAdapter(
			ArrayAdapter<String> adapter, ListView aCT,
			TextView temptxt, String type) {
		// Creating the listener first shows the progress dialog, which is why the no-provider
		// branch below has one to cancel.
		LocationListener mlocListener = new LocationBasedService(aCT, temptxt,
				type);
		String provider = null;

		if (addtr.lm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (addtr.lm
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else {
			Toast.makeText(addtr, "Provider Not available",
					Toast.LENGTH_SHORT).show();
			progressDialog.cancel();
		}
		if (provider != null) {
			addtr.lm.requestLocationUpdates(provider,
					1000, 100, mlocListener);
		}
	}
	/**
	 * Receives the location fix, hands it to a DownloadGpsTask, and owns the progress dialog shown
	 * while waiting.
	 */
	public class LocationBasedService implements LocationListener {
		ListView aCT;
		TextView temptxt;
		String type;

		public LocationBasedService(ListView aCtem, TextView texttem, String typ) {
			aCT = aCtem;
			temptxt = texttem;
			type = typ;
			// A cancellable dialog; cancelling it, either by the user or by onLocationChanged,
			// unregisters this listener.
			progressDialog = ProgressDialog.show(addtr, "Current location",
					"Fetching current location", true, true,
					new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							addtr.lm.removeUpdates(LocationBasedService.this);
						}
					});
		}

		/**
		 * Cancelling the dialog fires its cancel listener, which removes updates, so only the
		 * first fix normally starts a lookup.
		 */
		public void onLocationChanged(Location location) {
			DownloadGpsTask task = new DownloadGpsTask();
			task.aCtemp = aCT;
			task.texttemp = temptxt;
			task.type = type;
			task.myLocation = location;
			task.execute("asd");
			progressDialog.cancel();
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	private class DownloadGpsTask extends AsyncTask<String, Void, String[]> {
		ListView aCtemp;
		TextView texttemp;
		Location myLocation;
		String type;

		/**
		 * Shows the spinner in the CustomizeDialog header, held in a static field, until
		 * postdownload hides it.
		 */
		protected void onPreExecute() {
			CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE);

		}

		protected void onPostExecute(String[] result) {

			// The result parameter is ignored; postdownload reads the shared mString.
			postdownload(aCtemp, texttemp);
		}

		@Override
		protected String[] doInBackground(String... arg0) {
			// On failure the previous mString is returned unchanged.
			try {
				mString = parsecitiesgps(myLocation);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mString;
		}
	}

	private class DownloadSearchTask extends AsyncTask<String, Void, String[]> {
		ListView aCtemp;
		TextView texttemp;
		String type;

		protected void onPreExecute() {
			CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE);

		}

		protected void onPostExecute(String[] result) {

			postdownload(aCtemp, texttemp);
		}

		@Override
		protected String[] doInBackground(String... arg0) {
			try {
				// Reads the field key as it is now, so a newer keystroke can change what an
				// earlier task searches for.
				mString = parsecities(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mString;
		}
	}

	private String[] parsecitiesgps(Location location) throws Exception {
		// Builds a geographic query from the fix's latitude and longitude, marked with
		// device=android.
		String urlstr = "http://www.cityservice.example/rpc/getcities.php?";
		urlstr += "type=geo&lat=";
		urlstr += location.getLatitude();
		urlstr += "&long=";
		urlstr += location.getLongitude();
		urlstr += "&device=android";
		// Whitespace is replaced with %20 so the URL stays valid.
		urlstr = urlstr.replaceAll("\\s", "%20");
		list = getcities(urlstr);
		return list;
	}

	public String[] parsecities(String keyvalue) throws Exception {

		String urlstr = "http://www.cityservice.example/rpc/getcities.php?key=";
		// The key is form-encoded, e.g. "New York" becomes "New+York".
		urlstr += URLEncoder.encode(keyvalue, "UTF-8");
		urlstr += "&device=android";
		urlstr = urlstr.replaceAll("\\s", "%20");
		list = getcities(urlstr);
		return list;
	}

	/**
	 * Reads the whole response one byte at a time into a growing buffer and decodes it with the
	 * platform default charset.
	 */
	private String[] getcities(String urlstr) throws Exception {
		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}

		// the server returns a bare JSON array; wrap it in an object
		String html = new String(baf.toByteArray());
		// Wraps the bare array, e.g. [{...}] becomes {"popup":{"menuitem":[{...}]}}, so that it
		// can be read through a JSONObject.
		jString = "{ \"popup\": {" + "\"menuitem\":";
		jString = jString + html;
		jString = jString + "}}";

		jObject = new JSONObject(jString);

		JSONObject popupObj = jObject.getJSONObject("popup");
		JSONArray menuitemArray = popupObj.getJSONArray("menuitem");
		int lengtharr = menuitemArray.length();

		// Fresh arrays sized to the result count replace the previous ones; a parse failure
		// partway through leaves the later slots null.
		list = new String[lengtharr];
		citiesarr = new String[lengtharr];
		cityidarr = new String[lengtharr];
		statearr = new String[lengtharr];
		countryarr = new String[lengtharr];

		// An entry missing any of city, state, country or cityid stops the loop at that index.
		for (int i = 0; i < lengtharr; i++) {
			try {
			citiesarr[i] = menuitemArray.getJSONObject(i).getString("city")
					.toString();

			list[i] = citiesarr[i] + ", "
					+ menuitemArray.getJSONObject(i).getString("state")
							.toString()
					+ "," + "\n "
					+ menuitemArray.getJSONObject(i).getString("country")
							.toString();
			cityidarr[i] = menuitemArray.getJSONObject(i).getString("cityid")
					.toString();
			statearr[i] = menuitemArray.getJSONObject(i).getString("state")
					.toString();
			countryarr[i] = menuitemArray.getJSONObject(i).getString("country")
					.toString();
		}
			catch(Exception e)
			{
				e.printStackTrace();
				break;
				}
	}

	return list;
}

/**
 * Binds mString to the list, updates the spinner and footer, and installs the tap and scroll
 * handlers.
 */
private void postdownload(ListView aCtemp, TextView texttemp) {
	ArrayAdapter<String> adapter = new ArrayAdapter<String>(addtr,
			R.layout.list_item, mString);

	adapter.setNotifyOnChange(true);

	aCtemp.setAdapter(adapter);
	adapter.notifyDataSetChanged();
	CustomizeDialog.titleProgressBar.setVisibility(View.GONE);
	// The footer shows the count between the two string resources, using mString's length.
	CustomizeDialog.footer_auto.setText(addtr
			.getString(R.string.found)
			+ mString.length
			+ addtr.getString(R.string.results));

	aCtemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {

			customizeDialog.dismiss();

			// An ArrayAdapter reports position as the id, so it indexes the parallel arrays filled
			// for the same result set.
			cityid = cityidarr[(int) id];
			state = statearr[(int) id];
			country = countryarr[(int) id];
			city = citiesarr[(int) id];
			
			city_texView.setText(mString[(int) id].toString());
		}
		});
		aCtemp.setOnScrollListener(new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {
			// Hides the keyboard opened for the search field whenever the scroll state changes.
			InputMethodManager imm = (InputMethodManager) addtr
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(CustomizeDialog.textViewfrom
					.getWindowToken(), 0);

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	});
}

@Override
protected void onDestroy() {
	try {
		// myDbHelper is still null if the user never saved; the resulting exception is swallowed.
		myDbHelper.closeDB();
	} catch (Exception e) {
	}
	super.onDestroy();

}
@Override
protected Dialog onCreateDialog(int id, Bundle args) {
	Dialog dialog = null;
	switch (id) {
	case 1:
		dialog = new TimePickerDialog(MyTripsAddHotels.this,
				mTimeSetListener, 0, 0, false);
		break;
	case 2:
		dialog = new TimePickerDialog(MyTripsAddHotels.this,
				mTimeSetListener, 0, 0, false);
		break;
	}
	return dialog;
}
/**
 * Reports only the first missing field, checked in the order hotel, city, then check-out date;
 * check-in is not checked because it is prefilled.
 */
private boolean InputValid() {
	boolean valid = true;
	StringBuilder validationText = new StringBuilder();

	if (hotel.getText() == null || hotel.getText().toString().equals("")) {
		valid = false;
		if (from.equalsIgnoreCase("ho")) {
			validationText.append("Please select an Hotel");
		} else {
			validationText.append("Please select a Rental car");
		}
	} else if (city_texView.getText() == null
			|| city_texView.getText().toString().equals("")) {
		valid = false;
		validationText.append(getResources().getString(
				R.string.hotelcity_not_supplied_message));
	} else if (chk_out_date.getText() == null
			|| chk_out_date.getText().toString().equals("")) {
		valid = false;
		validationText.append(getResources().getString(
				R.string.hotelcheckoutdate_not_supplied_message));

	}
	if (!valid) {
		new AlertDialog.Builder(MyTripsAddHotels.this)
				.setTitle(getResources().getString(R.string.alert_label))
				.setMessage(validationText.toString())
				.setPositiveButton(
						getString(R.string.alert_dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int arg1) {


							}
						}).show();
	}
	return valid;
}
}
