/*
 * Runs the flight search form of a tab activity group. The user picks origin and destination
 * airports through dialogs, and departure and optional return dates through a calendar activity
 * embedded in one shared dialog. The form also holds a passenger count and non-stop and round-trip
 * toggles. Views, airport codes and the current date are static fields, so every handler here
 * reads and writes the views of the most recently created instance. Both search buttons validate
 * the form, copy its values into the application object, record the search in a local database on
 * a background thread, and open the result list. A previously saved search can refill the form at
 * start-up.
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
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenrevio.utils.ObjectSerializer;
import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs inside an activity group, so alerts and dialogs are built on the parent or on the shared
 * tab group context rather than on this activity.
 */
public class FlightsActivity extends ActivityGroup {

	private Button clearall;

	private RelativeLayout flighttoview;

	private RelativeLayout flightfromview;

	View calendarview;

	/**
	 * Departure date text; static like the other views, so it always refers to the form built by
	 * the last onCreate.
	 */
	public static TextView mDateDisplay;

	public static TextView mDateDisplayreturn;

	/**
	 * Origin airport code, filled from the default airport preference or a restored search, and
	 * copied into from_countrycode when a search starts.
	 */
	public static String flightfromcode;

	public static String flightfromcitycode;

	public static String flighttocitycode;

	/**
	 * Instance copies filled just before a search is recorded; the background recording thread
	 * reads these fields rather than the views.
	 */
	public String from_countrycode;

	public String to_countrycode;

	public String from_citycode;

	public String to_citycode;

	public String from_label;

	public String to_label;

	public String dep_date;

	public String ret_date;

	public String non_stop;

	public String triptype;

	/**
	 * Passenger count, one by default, re-read from the application object before each search is
	 * recorded.
	 */
	public int travelers;

	private DataBaseHelper myDbHelper;

	private static final int DATE_DIALOG_ID_RETURN = 1;

	public static ToggleButton togglebutton;

	public static ToggleButton roundtriptoggle;

	/**
	 * A single dialog that hosts the embedded calendar for both the departure and the return
	 * field.
	 */
	public static Dialog mDateTimeDialog;

	public SharedPreferences myPrefs;

	public static TabHost tabHost;

	private Button auto;

	public ArrayList<String> arrayList = new ArrayList<String>();

	public String[] countrcodes;

	public AutoCompleteTextView textViewtemp;

	private static final int DIALOG_NO_NETWORK = 3;

	private Button searchflight;

	private Button flight_recentsearchimg;

	public static String flighttocode;

	/**
	 * Shared date state from which updateDisplay draws; the month is zero-based, as in Calendar.
	 */
	public static int mYear;

	public static int mMonth;

	public static int mDay;

	public static TextView textViewfrom;

	public static TextView textViewto;

	ImageView info_icon;

	public static ProgressDialog progressDialog;

	public FlightsActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		travelers = 1;

		// The private "preference" store holds the language, the default airport, the last search,
		// the database flag and the current tab used across this class.
		myPrefs = this.getSharedPreferences("preference", android.content.Context.MODE_PRIVATE);

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The locale must be applied before setContentView so that layouts and getString calls
		// below resolve in the stored language; the code is lowercased, and an absent preference
		// falls back to English.
		conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
		res.updateConfiguration(conf, dm);
		Locale.setDefault(conf.locale);

		// The title feature has to be requested before any content is set on the dialog, and the
		// calendar handlers set content only later.
		mDateTimeDialog = new Dialog(TravelGroup.group);
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		String[] items = new String[] { "1", "2", "3", "4", "5", "6" };

		TravelGroup travelgroupobj = new TravelGroup();

		// The layout comes from TravelGroup.makeSpinner with the six passenger labels, so the
		// findViewById calls and the TravelGroup.spinner listener below must follow this call.
		setContentView(travelgroupobj.makeSpinner(getParent(), items));

		clearall = (Button) findViewById(R.id.clearall);
		auto = (Button) findViewById(R.id.auto);

		flight_recentsearchimg = (Button) findViewById(R.id.flight_search);

		// Only English makes the clear-all and recent-search buttons visible; other languages keep
		// whatever visibility the layout gives them.
		if (myPrefs.getString("default_language_code", "en").equalsIgnoreCase("en")) {
			clearall.setVisibility(View.VISIBLE);
			flight_recentsearchimg.setVisibility(View.VISIBLE);
		}

		clearall.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				clear();
			}
		});

		auto.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				AutoClicked();
			}
		});

		togglebutton = (ToggleButton) findViewById(R.id.ToggleButton01);

		TravelGroup.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View arg1, int arg2, long arg3) {

				// Each branch stores the chosen count both in the application object, which the
				// search methods read back, and in travelers.
				TabviewApplication application = (TabviewApplication) getApplication();

				try {
					if (parent.getSelectedItem().toString() == "1") {
						application.setFlightsnopass(1);
						travelers = 1;
					} else if (parent.getSelectedItem().toString() == "2") {
						application.setFlightsnopass(2);
						travelers = 2;
					} else if (parent.getSelectedItem().toString() == "3") {
						application.setFlightsnopass(3);
						travelers = 3;
					} else if (parent.getSelectedItem().toString() == "4") {
						application.setFlightsnopass(4);
						travelers = 4;
					} else if (parent.getSelectedItem().toString() == "5") {
						application.setFlightsnopass(5);
						travelers = 5;
					} else if (parent.getSelectedItem().toString() == "6") {
						application.setFlightsnopass(6);
						travelers = 6;
					}
				} catch (Exception e) {
					Log.i(toString() + "Exception", e.toString());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		flightfromview = (RelativeLayout) findViewById(R.id.layoutfrom);
		flighttoview = (RelativeLayout) findViewById(R.id.layoutto);

		roundtriptoggle = (ToggleButton) findViewById(R.id.roundtriptoggle);

		roundtriptoggle.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				TabviewApplication application = (TabviewApplication) getApplication();
				// Switching trip type updates the application at once; INVISIBLE keeps the return
				// field's layout space, so the form does not shift.
				if (roundtriptoggle.isChecked()) {
					application.setflightsTriptype("roundtrip");
					mDateDisplayreturn.setVisibility(View.VISIBLE);
				} else {
					application.setflightsTriptype("oneway");
					mDateDisplayreturn.setVisibility(View.INVISIBLE);
				}
			}
		});

		searchflight = (Button) findViewById(R.id.searchflights);
		searchflight.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				searchairline();

			}
		});

		flight_recentsearchimg.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomListDialog customlistDialog = new CustomListDialog(TravelGroup.group);

				TravelGroup travelgroupobj = new TravelGroup();
				// Opens the recent-search list for the "flights" category, built on the tab group
				// context.
				travelgroupobj.callcustomlistdialog(customlistDialog, "flights", getString(R.string.recent_search));
			}
		});

		mDateDisplay = (TextView) findViewById(R.id.dateDisplay);

		mDateDisplayreturn = (TextView) findViewById(R.id.dateDisplayreturn);

		mDateDisplay.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FlightsActivity.this, SimpleCalendarViewActivity.class);
				// Calendar months are zero-based, so one is added: mDay 5 and mMonth 0 give "5-1-"
				// followed by the year, the same day-month-year form that updateDisplay builds.
				int tempmonth = mMonth + 1;
				String dateStr = mDay + "-" + (tempmonth) + "-" + mYear;

				i.putExtra("mindate", dateStr);
				i.putExtra("field", "departure");
				i.putExtra("calendar_title", getString(R.string.departure_date));

				String maxdate;
				try {
					// The upper bound comes from the departure text currently shown; if
					// Utils.addayear throws ParseException, the maxdate extra is left out and the
					// calendar starts anyway.
					maxdate = Utils.addayear(mDateDisplay.getText().toString(), 1);
					i.putExtra("maxdate", maxdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Starting under the fixed id "Calendar" with CLEAR_TOP makes the group's
				// LocalActivityManager reuse one calendar slot for both fields; its decor view
				// becomes the content of the shared dialog.
				calendarview = TravelGroup.group.getLocalActivityManager()
						.startActivity("Calendar", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

				mDateTimeDialog.setContentView(calendarview);
				mDateTimeDialog.show();
			}
		});

		mDateDisplayreturn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FlightsActivity.this, SimpleCalendarViewActivity.class);
				
				// The return calendar's earliest date is the chosen departure, converted from
				// display form by Utils.formattodate, rather than today.
				String dateStr = Utils.formattodate(mDateDisplay.getText().toString());
				i.putExtra("mindate", dateStr);
				i.putExtra("field", "return");
				i.putExtra("calendar_title", getString(R.string.return_date));

				String maxdate;
				try {
					maxdate = Utils.addayear(mDateDisplay.getText().toString(), 1);
					i.putExtra("maxdate", maxdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				calendarview = TravelGroup.group.getLocalActivityManager().startActivity("Calendar", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

				mDateTimeDialog.setContentView(calendarview);
				mDateTimeDialog.show();
			}
		});

		flightfromview.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {

					CustomizeDialog customizeDialog = new CustomizeDialog(TravelGroup.group);

					TravelGroup travelgroupobj = new TravelGroup();

					// The dialog is handed textViewfrom itself as the field to fill; any exception
					// while building it is only printed.
					travelgroupobj.callcustomdialog(customizeDialog, textViewfrom, getString(R.string.enter_from_airport), "airports");

				} catch (Exception e) {

					e.printStackTrace();

				}

			}
		});

		flighttoview.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {

					CustomizeDialog customizeDialog = new CustomizeDialog(TravelGroup.group);
					TravelGroup travelgroupobj = new TravelGroup();

					// Same as the origin handler but bound to textViewto, with the destination
					// prompt.
					travelgroupobj.callcustomdialog(customizeDialog, textViewto, getString(R.string.enter_to_airport), "airports");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// get the current date
		Calendar c = Calendar.getInstance(new Locale("en", "US"));
		// Today's date, read with a US locale, seeds the shared date fields that feed the
		// departure minimum and updateDisplay.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// display the current date
		updateDisplay(mDateDisplay);

		textViewfrom = (TextView) findViewById(R.id.autocompleteFrom);

		// A stored default airport pre-fills the origin label and both of its codes; without one,
		// the origin stays empty.
		if (myPrefs.contains("defaultairport")) {
			textViewfrom.setText(myPrefs.getString("defaultairport", ""));
			flightfromcode = myPrefs.getString("defaultairportcode", "");
			flightfromcitycode = myPrefs.getString("defaultairportcitycode", "");
		}

		textViewto = (TextView) findViewById(R.id.autocompleteTo);

		if (myPrefs.contains("flightsarray")) {// restores the previous search if one was stored
			try {
				// The fallback argument serializes an empty TreeMap, although the contains check
				// already guarantees a stored value; an IOException leaves the defaults set above
				// in place.
				Map<String, String> flightsarray = new TreeMap<String, String>();
				flightsarray = (Map<String, String>) ObjectSerializer.deserialize(myPrefs.getString("flightsarray", ObjectSerializer
						.serialize(new TreeMap<String, String>())));

				// Runs only after textViewto is bound, because setprevvalues writes both airport
				// views, the date fields and both toggles.
				setprevvalues(flightsarray);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/* ***************** Show instructions screen *************** */
		final Dialog infodialog = new Dialog(TravelGroup.group);
		infodialog.setCancelable(true);
		infodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Dialog) infodialog).getWindow().getAttributes().windowAnimations = R.style.InfoDialogAnimation;
		infodialog.setContentView(R.layout.info_dialog);
		LinearLayout l = (LinearLayout) infodialog.findViewById(R.id.airport_i);
		l.setVisibility(View.GONE);
		ScrollView s = (ScrollView) infodialog.findViewById(R.id.search_info);
		s.setVisibility(View.VISIBLE);
		Button ok = (Button) infodialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				infodialog.cancel();

			}
		});

		if (myPrefs.getString("default_language_code", "en").equalsIgnoreCase("en")) {
			// English users get a longer literal label; other languages keep the button text from
			// resources.
			searchflight.setText(("Show Full Offers from each Airline"));
		}

		info_icon = (ImageView) findViewById(R.id.info_icon);

		info_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The same dialog instance is shown on every tap, and OK only cancels it, so it
				// can be reopened.
				infodialog.show();

			}
		});

	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Copies the picked date into the shared static fields and redraws the departure field
		// from them.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay(mDateDisplay);

		}

	};

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListenerreturn = new DatePickerDialog.OnDateSetListener() {

		// Writes the same shared fields as the departure listener, so after a return date is
		// picked, later updateDisplay calls use that date.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay(mDateDisplayreturn);

		}

	};

	/**
	 * Identifies the departure picker, distinct from the return picker and the no-network alert
	 * ids.
	 */
	private static final int DATE_DIALOG_ID = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the dialog for each id on its first showDialog. Both pickers start at the shared
		// static date, and the no-network alert has only an icon and a title. Unknown ids yield
		// null.
		switch (id) {

		case DATE_DIALOG_ID:

			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);

		case DATE_DIALOG_ID_RETURN:

			return new DatePickerDialog(this, mDateSetListenerreturn, mYear, mMonth, mDay);

		case DIALOG_NO_NETWORK:

			AlertDialog dialogf = new AlertDialog.Builder(TravelGroup.group).setIcon(R.drawable.alert_dialog_icon).setTitle(
					R.string.network_not_available).create();
			return dialogf;
		}
		return null;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// first; a connection still being set up already counts as online.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public void updateDisplay(TextView mDateDisplay) {
		// Builds day-month-year with a one-based month, then lets Utils.formatfromdate produce the
		// display text; the parameter shadows the static field, so either date view can be filled.
		int tempmMonth = mMonth + 1;
		String dateStr = mDay + "-" + (tempmMonth) + "-" + mYear;

		String newDateStr = Utils.formatfromdate(dateStr);

		mDateDisplay.setText(newDateStr);
	}

	private void searchairline() {
		try {
			// Stops on the first invalid field, where validate has already shown the alert, or
			// when offline; ParseException or a missing resource from validate is only printed and
			// the search goes on.
			if (!validate()) {
				return;
			}
			if (!isOnline()) {
				this.showDialog(DIALOG_NO_NETWORK);
				return;
			}
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		TabviewApplication application = (TabviewApplication) getApplication();

		// These static codes must be non-null here, or toString throws NullPointerException; the
		// copies go into instance fields because the recording thread reads them.
		from_countrycode = flightfromcode.toString();
		to_countrycode = flighttocode.toString();
		from_citycode = flightfromcitycode.toString();
		to_citycode = flighttocitycode.toString();

		from_label = textViewfrom.getText().toString();
		// getcityfromstring needs a label containing at least two commas.
		String from_citylabel = getcityfromstring(from_label);

		to_label = textViewto.getText().toString();
		String to_citylabel = getcityfromstring(to_label);

		dep_date = ((TextView) mDateDisplay).getText().toString();
		ret_date = ((TextView) mDateDisplayreturn).getText().toString();

		application.setFlightsFrom(from_countrycode);
		application.setFlightsTo(to_countrycode);
		application.setFlightsFromCity(from_citylabel);
		application.setFlightsToCity(to_citylabel);

		// The application receives dates in the form produced by Utils.formattodate, not the
		// display form.
		dep_date = Utils.formattodate(dep_date);
		ret_date = Utils.formattodate(ret_date);

		application.setFlightsDeparturedate(dep_date);
		application.setFlightsReturndate(ret_date);

		if (togglebutton.isChecked()) {
			application.setFlightsNonstop("true");
			non_stop = "true";
		} else {
			application.setFlightsNonstop("false");
			non_stop = "false";
		}

		if (roundtriptoggle.isChecked()) {
			application.setflightsTriptype("roundtrip");
			triptype = "roundtrip";
		} else {
			application.setflightsTriptype("oneway");
			triptype = "oneway";
		}

		// Re-read so that the recorded count matches what the spinner last stored in the
		// application object.
		travelers = application.getFlightsnopass();

		myDbHelper = new DataBaseHelper(this);
		// The database is created only while the "database_set" preference is absent; a creation
		// failure aborts with an Error, and an open failure rethrows the SQLException.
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

		// store the search in the recent searches table
		new Thread() {

			@Override
			public void run() {
				// On a one-way trip the return date is blanked before saving. ifrowexists runs
				// with origin, destination and trip type before the insert, then the helper is
				// closed. Any exception is only logged, so the search proceeds regardless.
				try {

					if (triptype == "oneway") {
						ret_date = "";
					}

					myDbHelper.ifrowexists(from_countrycode, to_countrycode, triptype);
					myDbHelper.insertrecentsearch_flight(from_countrycode, to_countrycode, from_label, to_label, dep_date, ret_date, non_stop, travelers,
							triptype, from_citycode, to_citycode);
					myDbHelper.closeDB();
				} catch (Exception e) {
					Log.i(toString() + "SqlException", e.toString());
				}
			}

		}.start();

		try {

			// The flipper's displayed child index is saved so the same travel tab can be restored;
			// commit writes it synchronously before the result list starts.
			int currenttab = TravelGroup.group.flipper.getDisplayedChild();
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putInt("currenttravelstab", currenttab);
			prefsEditor.commit();

			Intent i = new Intent(FlightsActivity.this, ListGroup.class);
			i.putExtra("fromclass", "Flight");
			// Apart from a console print, AutoClicked differs from this method only by sending
			// autoload true.
			i.putExtra("autoload", false);
			startActivityForResult(i, 1);

		} catch (Exception e) {
			Log.i(toString() + "Exception", e.toString());
		}
	}

	/**
	 * Checks fields in a fixed order and reports only the first problem: origin, destination,
	 * departure, origin equal to destination, then the return date. An empty return date fails
	 * only in round-trip mode. The Utils.comparetwodate order check runs only when a return date
	 * is present and round trip is on.
	 */
	private boolean validate() throws Resources.NotFoundException, ParseException {

		boolean valid = true;
		StringBuilder validationText = new StringBuilder();
		if (textViewfrom.getText() == null || textViewfrom.getText().toString().equals("")) {
			validationText.append(getResources().getString(R.string.fromlocation_not_supplied_message));
			valid = false;
		} else if (textViewto.getText() == null || textViewto.getText().toString().equals("")) {
			validationText.append(getResources().getString(R.string.tolocation_not_supplied_message));
			valid = false;
		} else if (mDateDisplay.getText() == null || mDateDisplay.getText().toString().equals("")) {
			validationText.append(getResources().getString(R.string.fromdate_not_supplied_message));
			valid = false;

		}

		else if (textViewfrom.getText().equals(textViewto.getText())) {
			validationText.append(getResources().getString(R.string.from_same_to_message));
			valid = false;
		}

		else if (mDateDisplayreturn.getText() == null || mDateDisplayreturn.getText().toString().equals("")) {

			if (roundtriptoggle.isChecked()) {
				validationText.append(getResources().getString(R.string.todate_not_supplied_message));
				valid = false;
			}
		}

		else if (roundtriptoggle.isChecked() && (!Utils.comparetwodate(mDateDisplay.getText().toString(), mDateDisplayreturn.getText().toString()))) {

			validationText.append(getResources().getString(R.string.depdate_retdate));
			valid = false;
		}

		if (!valid) {

			// Built on the parent activity because this one runs inside a group; the OK button
			// only dismisses it.
			new AlertDialog.Builder(this.getParent())
					.setTitle(getResources().getString(R.string.alert_label))
					.setMessage(validationText.toString())
					.setPositiveButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
						}
					}).show();
		}
		return valid;
	}

	/*
	 * Function to clear all the input from user on FlightsActivity UI
	 */
	public void clear() {
		// The origin falls back to the stored default airport if one exists; otherwise the label
		// is emptied while the static codes keep their previous values.
		textViewfrom.setText("");
		if (myPrefs.contains("defaultairport")) {
			textViewfrom.setText(myPrefs.getString("defaultairport", ""));
			flightfromcode = myPrefs.getString("defaultairportcode", "");
			flightfromcitycode = myPrefs.getString("defaultairportcitycode", "");

		}

		textViewto.setText("");
		mDateDisplay.setText("");
		mDateDisplayreturn.setText("");

		// A cleared form is always round-trip with the return field visible, non-stop off, and the
		// first spinner entry selected.
		if (!roundtriptoggle.isChecked()) {
			roundtriptoggle.toggle();
			mDateDisplayreturn.setVisibility(View.VISIBLE);
		}

		if (togglebutton.isChecked()) {
			togglebutton.toggle();
		}

		TravelGroup.spinner.setSelection(0);

		// The departure field is refilled from the shared static date, which holds the last date
		// picked rather than necessarily today.
		updateDisplay(mDateDisplay);
	}

	public String getcityfromstring(String citylabel) {
		// Returns the text between two characters past the first comma and the last comma. For
		// "ABC Airport, Springfield, XY" the commas sit at 11 and 24, so substring(13, 24) gives
		// "Springfield". With fewer than two commas, the start passes the end or the end is -1,
		// and substring throws StringIndexOutOfBoundsException.
		int startindex = citylabel.indexOf(',');
		int endindex = citylabel.lastIndexOf(',');
		startindex = startindex + 2;

		String citystring = citylabel.substring(startindex, endindex);
		return citystring;
	}

	public void setprevvalues(Map<String, String> flightsarray) {

		// Initializing the previous values
		flightfromcode = flightsarray.get("flightfromcode");
		flighttocode = flightsarray.get("flighttocode");
		flightfromcitycode = flightsarray.get("flightfromcitycode");
		flighttocitycode = flightsarray.get("flighttocitycode");

		textViewfrom.setText(flightsarray.get("textViewfrom"));
		textViewto.setText(flightsarray.get("textViewto"));

		// Stored dates go through Utils.formatfromdate and then Utils.comparedate; if comparedate
		// throws ParseException, the formatted value is shown unchanged.
		String depdate = Utils.formatfromdate(flightsarray.get("mDateDisplay"));

		try {
			depdate = Utils.comparedate(depdate);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		mDateDisplay.setText(depdate);

		String trip_type = flightsarray.get("triptype");

		// Only a round trip with a non-blank stored return date refills the return field; every
		// other case empties it.
		if (trip_type.equals("roundtrip")) {

			if (!Utils.isBlank(flightsarray.get("mDateDisplayreturn"))) {
				String retdate = Utils.formatfromdate(flightsarray.get("mDateDisplayreturn"));
				try {
					retdate = Utils.comparedate(retdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mDateDisplayreturn.setText(retdate);
			} else {
				mDateDisplayreturn.setText("");
			}

		} else {
			mDateDisplayreturn.setText("");
		}

		// Toggles flip only when their state differs from the stored one, so the result is the
		// same whatever state the form was in.
		if (flightsarray.get("non_stop").equals("true")) {

			if (!togglebutton.isChecked()) {
				togglebutton.toggle();
			}
		} else {
			if (togglebutton.isChecked()) {
				togglebutton.toggle();
			}

		}

		if (trip_type.equals("roundtrip")) {
			if (!roundtriptoggle.isChecked()) {
				roundtriptoggle.toggle();
				// Visibility changes only together with an actual flip; a toggle already in the
				// right state keeps the current visibility.
				mDateDisplayreturn.setVisibility(View.VISIBLE);
			}
		} else {
			if (roundtriptoggle.isChecked()) {
				roundtriptoggle.toggle();
				mDateDisplayreturn.setVisibility(View.INVISIBLE);
			}
		}

		int i = 0;
		// The passenger spinner always goes back to its first entry; the stored traveller count is
		// not restored.
		TravelGroup.spinner.setSelection(i);
	}

	/**
	 * Runs the same validation, copying, recording and tab saving as searchairline, then opens the
	 * result list with autoload true.
	 */
	private void AutoClicked() {

		System.out.println(" AutoClicked ");
		try {
			if (!validate()) {
				return;
			}
			if (!isOnline()) {
				this.showDialog(DIALOG_NO_NETWORK);
				return;
			}
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		TabviewApplication application = (TabviewApplication) getApplication();

		from_countrycode = flightfromcode.toString();
		to_countrycode = flighttocode.toString();
		from_citycode = flightfromcitycode.toString();
		to_citycode = flighttocitycode.toString();

		from_label = textViewfrom.getText().toString();
		String from_citylabel = getcityfromstring(from_label);

		to_label = textViewto.getText().toString();
		String to_citylabel = getcityfromstring(to_label);

		dep_date = ((TextView) mDateDisplay).getText().toString();
		ret_date = ((TextView) mDateDisplayreturn).getText().toString();

		application.setFlightsFrom(from_countrycode);
		application.setFlightsTo(to_countrycode);
		application.setFlightsFromCity(from_citylabel);
		application.setFlightsToCity(to_citylabel);

		dep_date = Utils.formattodate(dep_date);
		ret_date = Utils.formattodate(ret_date);

		application.setFlightsDeparturedate(dep_date);
		application.setFlightsReturndate(ret_date);

		if (togglebutton.isChecked()) {
			application.setFlightsNonstop("true");
			non_stop = "true";
		} else {
			application.setFlightsNonstop("false");
			non_stop = "false";
		}

		if (roundtriptoggle.isChecked()) {
			application.setflightsTriptype("roundtrip");
			triptype = "roundtrip";
		} else {
			application.setflightsTriptype("oneway");
			triptype = "oneway";
		}

		travelers = application.getFlightsnopass();

		// A new helper is built on each call; the recording thread below uses and closes this
		// instance.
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

		// store the search in the recent searches table
		new Thread() {

			@Override
			public void run() {
				try {

					// As in searchairline, one-way searches are saved with an empty return date.
					if (triptype == "oneway") {
						ret_date = "";
					}

					myDbHelper.ifrowexists(from_countrycode, to_countrycode, triptype);
					myDbHelper.insertrecentsearch_flight(from_countrycode, to_countrycode, from_label, to_label, dep_date, ret_date, non_stop, travelers,
							triptype, from_citycode, to_citycode);
					myDbHelper.closeDB();
				} catch (Exception e) {
					Log.i(toString() + "SqlException", e.toString());
				}
			}

		}.start();

		try {

			// Saves the current travel tab before starting the result list, just as searchairline
			// does.
			int currenttab = TravelGroup.group.flipper.getDisplayedChild();
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putInt("currenttravelstab", currenttab);
			prefsEditor.commit();

			Intent i = new Intent(FlightsActivity.this, ListGroup.class);
			i.putExtra("fromclass", "Flight");
			i.putExtra("autoload", true);
			startActivityForResult(i, 1);
		} catch (Exception e) {
			Log.i(toString() + "Exception", e.toString());
		}
	}

}
