/*
 * Lets the user pick two favourites in each of six lists (airlines, hotels, airline agencies,
 * hotel agencies, car agencies and car rentals) and a best-fare mode, and saves every choice in
 * the private "preference" SharedPreferences. onCreate applies the saved language, finds the
 * views, restores the toggle and radio state from "bestfareselection", and then starts an
 * AsyncTask. The task's background step opens the database through DataBaseHelper and reads six
 * cursors. It turns each cursor into a display list plus a parallel code list, both with a
 * placeholder at index 0, and records where each saved favourite code sits. On the main thread,
 * the task binds each adapter to a pair of spinners, selects the saved positions, and attaches
 * listeners that write the chosen code and position back on every selection.
 */
package com.zenrevio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.ralbera.airport.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class BestfareActivity extends Activity {

	private RadioButton prechk1;
	private RadioButton prechk2;
	private RelativeLayout prechk;
	/**
	 * Each cursor is filled in doInBackground and closed in onPostExecute after its rows have been
	 * copied into lists; the spinner listeners read only those lists, never the cursors.
	 */
	private Cursor airlinecursor;
	private Cursor hotelcursor;
	private Cursor airlineagencycursor;
	private Cursor hotelagencycursor;
	private Cursor caragencycursor;
	private Cursor carscursor;
	private Button back;
	private ToggleButton bestfaretoggle;
	/**
	 * Created in doInBackground and closed with closeDB as the last step of onPostExecute.
	 */
	private DataBaseHelper myDbHelper;
	/**
	 * Holds every saved value used here: "default_language_code", "database_set",
	 * "bestfareselection", and for each spinner a "favourite..." code key paired with a "...pos"
	 * index key.
	 */
	private SharedPreferences myPrefs;

	/**
	 * The two spinners of a category share one adapter, so they show the same rows; they differ
	 * only in the preference keys they read and write.
	 */
	private Spinner airline1, airline2, hotels1, hotels2;
	private Spinner airlineagency1, hotelagency1, airlineagency2, hotelagency2;
	private Spinner caragency1, caragency2, car1, car2;

	/**
	 * List positions of the saved favourite codes, computed in doInBackground and applied in
	 * onPostExecute; a position stays 0, the placeholder row, when no row's code matches the saved
	 * one.
	 */
	private int favouriteairline1pos, favouriteairline2pos;
	private int favouritehotel1pos, favouritehotel2pos;
	private int favouriteairlineagency2pos, favouritehotelagency1pos, favouritehotelagency2pos, favouritecaragency2pos;
	private int favouriteairlineagency1pos = 0, favouritecaragency1pos = 0, favouritecarrental1pos, favouritecarrental2pos;

	/**
	 * Mirrors "bestfareselection": 0 when the toggle is off, 1 for the first radio option, 2 for
	 * the other.
	 */
	private int selection = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The language code is lowercased before the Locale is built, and the configuration is
		// updated before setContentView, so the inflated layout and later getString calls resolve
		// text for that language; with no saved code, "en" is used.
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
		res.updateConfiguration(conf, dm);
		setContentView(R.layout.bestfaretab);

		prechk = (RelativeLayout) findViewById(R.id.prechk_layout);
		prechk1 = (RadioButton) findViewById(R.id.radio_prechk1);
		prechk2 = (RadioButton) findViewById(R.id.radio_prechk2);
		back = (Button) findViewById(R.id.back);
		bestfaretoggle = (ToggleButton) findViewById(R.id.bestfaretoggle);

		airline1 = (Spinner) findViewById(R.id.spinner_airline1);
		airline2 = (Spinner) findViewById(R.id.spinner_airline2);
		hotels1 = (Spinner) findViewById(R.id.spinner_hotel1);
		hotels2 = (Spinner) findViewById(R.id.spinner_hotel2);
		airlineagency1 = (Spinner) findViewById(R.id.spinner_airlineagency1);
		airlineagency2 = (Spinner) findViewById(R.id.spinner_airlineagency2);
		hotelagency1 = (Spinner) findViewById(R.id.spinner_hotelagency1);
		hotelagency2 = (Spinner) findViewById(R.id.spinner_hotelagency2);
		caragency1 = (Spinner) findViewById(R.id.spinner_caragency1);
		caragency2 = (Spinner) findViewById(R.id.spinner_caragency2);
		car1 = (Spinner) findViewById(R.id.spinner_car1);
		car2 = (Spinner) findViewById(R.id.spinner_car2);

		// Only finishes the activity; nothing needs saving here because each choice is committed
		// as soon as it is made.
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				BestfareActivity.this.finish();
			}

		});

		// Restores the best-fare views from the stored value. A stored 0, or a toggle that is
		// already checked, leaves the views as inflated. A value of 1 checks the first radio
		// button, and any other non-zero value checks the second; both cases show the radio group.
		if (myPrefs.contains("bestfareselection")) {
			selection = myPrefs.getInt("bestfareselection", 0);

			if ((selection != 0) && (!bestfaretoggle.isChecked())) {
				bestfaretoggle.toggle();

				if (selection == 1) {
					prechk.setVisibility(RelativeLayout.VISIBLE);
					prechk2.setChecked(false);
					prechk1.setChecked(true);
				} else {
					prechk.setVisibility(RelativeLayout.VISIBLE);
					prechk2.setChecked(true);
					prechk1.setChecked(false);
				}
			}
		}

		// These look up the same two views already held in prechk1 and prechk2, and both buttons
		// share radio_listener.
		RadioButton radio_prechk1 = (RadioButton) findViewById(R.id.radio_prechk1);
		RadioButton radio_prechk2 = (RadioButton) findViewById(R.id.radio_prechk2);

		radio_prechk1.setOnClickListener(radio_listener);
		radio_prechk2.setOnClickListener(radio_listener);

		// Turning the toggle on always stores mode 1, even when 2 was stored before, and shows the
		// radio group; turning it off stores 0 and hides the group. The radio buttons' checked
		// state is not changed here, so after a 2 the second button may stay checked while 1 is
		// stored.
		bestfaretoggle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (bestfaretoggle.isChecked()) {
					selection = 1;
					try {
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putInt("bestfareselection", selection);
						prefsEditor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					prechk.setVisibility(RelativeLayout.VISIBLE);
				} else {
					selection = 0;
					try {
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putInt("bestfareselection", selection);
						prefsEditor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					prechk.setVisibility(RelativeLayout.GONE);
				}
			}
		});

		// Database reads run off the main thread. The task's fields carry the code lists and
		// adapters from doInBackground to onPostExecute, which runs on the main thread and is the
		// only step that touches views.
		new AsyncTask<String, Void, String>() {
			// Each code list runs parallel to its display list: index 0 holds "0" for the
			// placeholder, and index k holds the s_code of the k-th cursor row. A spinner position
			// therefore maps directly to a code; for example, position 2 gives the second row's
			// code.
			final ArrayList<String> airlineCodeList = new ArrayList<String>();
			final ArrayList<String> hotelCodeList = new ArrayList<String>();
			final ArrayList<String> airlineagencyCodeList = new ArrayList<String>();
			final ArrayList<String> hotelagencyCodeList = new ArrayList<String>();
			final ArrayList<String> caragencyCodeList = new ArrayList<String>();
			final ArrayList<String> carsCodeList = new ArrayList<String>();
			ArrayAdapter<String> airlines;
			ArrayAdapter<String> hotels;
			ArrayAdapter<String> airlineagency;
			ArrayAdapter<String> hotelagency;
			ArrayAdapter<String> caragency;
			ArrayAdapter<String> cars;

			@Override
			protected String doInBackground(String... params) {
				// When "database_set" is missing, createDataBase runs before the database is
				// opened. An IOException there becomes an Error, and an SQLException from
				// openDataBase is rethrown, so either failure ends the task before onPostExecute.
				myDbHelper = new DataBaseHelper(BestfareActivity.this);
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

				// Each call passes a pair of strings. The three agency lists share "agency" as the
				// first argument and differ in the second, while the airline, hotel and car lists
				// pass the same word twice.
				airlinecursor = myDbHelper.getagencylist_rewards("airline", "airline");
				hotelcursor = myDbHelper.getagencylist_rewards("hotel", "hotel");
				airlineagencycursor = myDbHelper.getagencylist_rewards("agency", "airline");
				hotelagencycursor = myDbHelper.getagencylist_rewards("agency", "hotel");
				caragencycursor = myDbHelper.getagencylist_rewards("agency", "car");
				carscursor = myDbHelper.getagencylist_rewards("car", "car");

				// The placeholder text is added first, so list rows sit one position after cursor
				// rows, and i starts at 1 to match. Codes are compared without regard to case, and
				// one row can set both favourite positions. If a code appears in several rows, the
				// last matching row wins.
				ArrayList<String> airlineList = new ArrayList<String>();
				airlineList.add(getString(R.string.select_airline));
				airlineCodeList.add("0");
				int i = 1;
				// On an empty cursor, moveToFirst leaves it after the last row, so the loop adds
				// nothing and the spinner shows only the placeholder.
				airlinecursor.moveToFirst();
				while (!airlinecursor.isAfterLast()) {
					if (airlinecursor.getString(airlinecursor.getColumnIndex("s_code")).equalsIgnoreCase(
							myPrefs.getString("favouriteairline1", ""))) {
						favouriteairline1pos = i;
					}
					if (airlinecursor.getString(airlinecursor.getColumnIndex("s_code")).equalsIgnoreCase(
							myPrefs.getString("favouriteairline2", ""))) {
						favouriteairline2pos = i;
					}
					airlineList.add(airlinecursor.getString(airlinecursor.getColumnIndex("s_title")));
					airlineCodeList.add(airlinecursor.getString(airlinecursor.getColumnIndex("s_code")));
					airlinecursor.moveToNext();
					i++;
				}
				// The adapter is only built here; it is attached to the spinners in onPostExecute
				// on the main thread.
				airlines = new ArrayAdapter<String>(BestfareActivity.this, android.R.layout.simple_spinner_item,
						airlineList);
				airlines.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// Hotels follow the airline pattern: placeholder first, i reset to 1, and
				// favouritehotel1 and favouritehotel2 matched against s_code.
				ArrayList<String> hotelList = new ArrayList<String>();
				hotelList.add(getString(R.string.select_hotel));
				hotelCodeList.add("0");
				i = 1;
				hotelcursor.moveToFirst();
				while (!hotelcursor.isAfterLast()) {
					if (hotelcursor.getString(hotelcursor.getColumnIndex("s_code")).equalsIgnoreCase(
							myPrefs.getString("favouritehotel1", ""))) {
						favouritehotel1pos = i;
					}
					if (hotelcursor.getString(airlinecursor.getColumnIndex("s_code")).equalsIgnoreCase(
							myPrefs.getString("favouritehotel2", ""))) {
						favouritehotel2pos = i;
					}
					hotelList.add(hotelcursor.getString(hotelcursor.getColumnIndex("s_title")));
					hotelCodeList.add(hotelcursor.getString(hotelcursor.getColumnIndex("s_code")));
					hotelcursor.moveToNext();
					i++;
				}
				hotels = new ArrayAdapter<String>(BestfareActivity.this, android.R.layout.simple_spinner_item,
						hotelList);
				hotels.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// Airline agencies use the generic select_agency placeholder; the hotel and car
				// agency lists below reuse it.
				ArrayList<String> airlineagencyList = new ArrayList<String>();
				airlineagencyList.add(getString(R.string.select_agency));
				airlineagencyCodeList.add("0");
				i = 1;
				airlineagencycursor.moveToFirst();
				while (!airlineagencycursor.isAfterLast()) {
					if (airlineagencycursor.getString(airlineagencycursor.getColumnIndex("s_code")).equalsIgnoreCase(
							myPrefs.getString("favouriteairlineagency1", ""))) {
						favouriteairlineagency1pos = i;
					}
					if (airlineagencycursor.getString(airlineagencycursor.getColumnIndex("s_code")).equalsIgnoreCase(
							myPrefs.getString("favouriteairlineagency2", ""))) {
						favouriteairlineagency2pos = i;
					}
					airlineagencyList.add(airlineagencycursor.getString(airlineagencycursor.getColumnIndex("s_title")));
					airlineagencyCodeList.add(airlineagencycursor.getString(airlineagencycursor
							.getColumnIndex("s_code")));
					airlineagencycursor.moveToNext();
					i++;
				}
				airlineagency = new ArrayAdapter<String>(BestfareActivity.this, android.R.layout.simple_spinner_item,
						airlineagencyList);
				airlineagency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// Same steps for hotel agencies, using the favouritehotelagency1 and
				// favouritehotelagency2 keys.
				ArrayList<String> hotelagencyList = new ArrayList<String>();
				hotelagencyList.add(getString(R.string.select_agency));
				hotelagencyCodeList.add("0");
				i = 1;
				hotelagencycursor.moveToFirst();
				while (!hotelagencycursor.isAfterLast()) {
					if (hotelagencycursor.getString(hotelagencycursor.getColumnIndex("s_code")).equalsIgnoreCase(
							myPrefs.getString("favouritehotelagency1", ""))) {
						favouritehotelagency1pos = i;
					}
					if (hotelagencycursor.getString(hotelagencycursor.getColumnIndex("s_code")).equalsIgnoreCase(
							myPrefs.getString("favouritehotelagency2", ""))) {
						favouritehotelagency2pos = i;
					}
					hotelagencyList.add(hotelagencycursor.getString(hotelagencycursor.getColumnIndex("s_title")));
					hotelagencyCodeList.add(hotelagencycursor.getString(hotelagencycursor.getColumnIndex("s_code")));
					hotelagencycursor.moveToNext();
					i++;
				}
				hotelagency = new ArrayAdapter<String>(BestfareActivity.this, android.R.layout.simple_spinner_item,
						hotelagencyList);
				hotelagency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// Same steps for car agencies, with the favouritecaragency keys.
				ArrayList<String> caragencyList = new ArrayList<String>();
				caragencyList.add(getString(R.string.select_agency));
				caragencyCodeList.add("0");
				i = 1;
				caragencycursor.moveToFirst();
				while (!caragencycursor.isAfterLast()) {
					if (caragencycursor.getString(caragencycursor.getColumnIndex("s_code")).equalsIgnoreCase(
							myPrefs.getString("favouritecaragency1", ""))) {
						favouritecaragency1pos = i;
					}
					if (caragencycursor.getString(caragencycursor.getColumnIndex("s_code")).equalsIgnoreCase(
							myPrefs.getString("favouritecaragency2", ""))) {
						favouritecaragency2pos = i;
					}
					caragencyList.add(caragencycursor.getString(caragencycursor.getColumnIndex("s_title")));
					caragencyCodeList.add(caragencycursor.getString(caragencycursor.getColumnIndex("s_code")));
					caragencycursor.moveToNext();
					i++;
				}
				caragency = new ArrayAdapter<String>(BestfareActivity.this, android.R.layout.simple_spinner_item,
						caragencyList);
				caragency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// Car rentals have their own placeholder string and use the favouritecarrental
				// keys, which differ from the cars prefix in the list names.
				ArrayList<String> carsList = new ArrayList<String>();
				carsList.add(getString(R.string.select_car_rental));
				carsCodeList.add("0");
				i = 1;
				carscursor.moveToFirst();
				while (!carscursor.isAfterLast()) {
					if (carscursor.getString(carscursor.getColumnIndex("s_code")).equalsIgnoreCase(
							myPrefs.getString("favouritecarrental1", ""))) {
						favouritecarrental1pos = i;
					}
					if (carscursor.getString(carscursor.getColumnIndex("s_code")).equalsIgnoreCase(
							myPrefs.getString("favouritecarrental2", ""))) {
						favouritecarrental2pos = i;
					}
					carsList.add(carscursor.getString(carscursor.getColumnIndex("s_title")));
					carsCodeList.add(carscursor.getString(carscursor.getColumnIndex("s_code")));
					carscursor.moveToNext();
					i++;
				}
				cars = new ArrayAdapter<String>(BestfareActivity.this, android.R.layout.simple_spinner_item, carsList);
				cars.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// onPostExecute does not use the returned string; results pass through the task's
				// fields instead.
				return "";
			}

			@Override
			protected void onPostExecute(String result) {

				// Each pair of spinners is given the same adapter instance, so both show identical
				// lists.
				airline1.setAdapter(airlines);
				airline2.setAdapter(airlines);
				hotels1.setAdapter(hotels);
				hotels2.setAdapter(hotels);
				airlineagency1.setAdapter(airlineagency);
				airlineagency2.setAdapter(airlineagency);
				hotelagency1.setAdapter(hotelagency);
				hotelagency2.setAdapter(hotelagency);
				caragency1.setAdapter(caragency);
				caragency2.setAdapter(caragency);
				car1.setAdapter(cars);
				car2.setAdapter(cars);

				// Fetches the preferences again under the same name that onCreate used.
				myPrefs = getSharedPreferences("preference", MODE_PRIVATE);

				// Saved positions are applied before the listeners are attached. Each position
				// indexes the same list that the spinner's adapter shows.
				airline1.setSelection(favouriteairline1pos);
				airline2.setSelection(favouriteairline2pos);
				hotels1.setSelection(favouritehotel1pos);
				hotels2.setSelection(favouritehotel2pos);
				airlineagency1.setSelection(favouriteairlineagency1pos);
				airlineagency2.setSelection(favouriteairlineagency2pos);
				hotelagency1.setSelection(favouritehotelagency1pos);
				hotelagency2.setSelection(favouritehotelagency2pos);
				caragency1.setSelection(favouritecaragency1pos);
				caragency2.setSelection(favouritecaragency2pos);
				car1.setSelection(favouritecarrental1pos);
				car2.setSelection(favouritecarrental2pos);

				// Each listener stores both the code from the parallel list and the raw position
				// under the spinner's own keys. Choosing the placeholder stores code "0" and
				// position 0. commit writes synchronously on the main thread.
				airline1.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						// pos is reassigned from the spinner's current selection before it is used
						// to index the code list.
						pos = parent.getSelectedItemPosition();
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("favouriteairline1", airlineCodeList.get(pos));
						prefsEditor.putInt("favouriteairline1pos", pos);
						prefsEditor.commit();
					}

					// When nothing is selected, the stored values are left as they are.
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				airline2.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						pos = parent.getSelectedItemPosition();
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("favouriteairline2", airlineCodeList.get(pos));
						prefsEditor.putInt("favouriteairline2pos", pos);
						prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				// The cursor can be closed here because its rows were already copied into
				// airlineCodeList and the adapter's list.
				airlinecursor.close();

				hotels1.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						pos = parent.getSelectedItemPosition();
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("favouritehotel1", hotelCodeList.get(pos));
						prefsEditor.putInt("favouritehotel1pos", pos);
						prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				hotels2.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						pos = parent.getSelectedItemPosition();
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("favouritehotel2", hotelCodeList.get(pos));
						prefsEditor.putInt("favouritehotel2pos", pos);
						prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				// The hotel cursor is closed now that its listeners are attached; they read
				// hotelCodeList only.
				hotelcursor.close();

				// Agency spinner listeners follow the same pattern, writing the favourite...agency
				// code and pos keys.
				airlineagency1.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						pos = parent.getSelectedItemPosition();
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("favouriteairlineagency1", airlineagencyCodeList.get(pos));
						prefsEditor.putInt("favouriteairlineagency1pos", pos);
						prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				airlineagency2.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						pos = parent.getSelectedItemPosition();
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("favouriteairlineagency2", airlineagencyCodeList.get(pos));
						prefsEditor.putInt("favouriteairlineagency2pos", pos);
						prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				hotelagency1.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						pos = parent.getSelectedItemPosition();
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("favouritehotelagency1", hotelagencyCodeList.get(pos));
						prefsEditor.putInt("favouritehotelagency1pos", pos);
						prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				hotelagency2.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						pos = parent.getSelectedItemPosition();
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("favouritehotelagency2", hotelagencyCodeList.get(pos));
						prefsEditor.putInt("favouritehotelagency2pos", pos);
						prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				caragency1.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						pos = parent.getSelectedItemPosition();
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("favouritecaragency1", caragencyCodeList.get(pos));
						prefsEditor.putInt("favouritecaragency1pos", pos);
						prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				caragency2.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						pos = parent.getSelectedItemPosition();
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("favouritecaragency2", caragencyCodeList.get(pos));
						prefsEditor.putInt("favouritecaragency2pos", pos);
						prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				// All three agency cursors were already copied into lists in doInBackground, so
				// they are closed together here.
				airlineagencycursor.close();
				hotelagencycursor.close();
				caragencycursor.close();

				// Car rental listeners write the favouritecarrental keys rather than a cars
				// prefix.
				car1.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						pos = parent.getSelectedItemPosition();
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("favouritecarrental1", carsCodeList.get(pos));
						prefsEditor.putInt("favouritecarrental1pos", pos);
						prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				car2.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						pos = parent.getSelectedItemPosition();
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("favouritecarrental2", carsCodeList.get(pos));
						prefsEditor.putInt("favouritecarrental2pos", pos);
						prefsEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				// The cars cursor is closed last among the six cursors, and only then is the
				// database closed.
				carscursor.close();
				myDbHelper.closeDB();
			}
		}.execute();
	}

	/**
	 * Tells the two options apart by comparing the clicked button's text with the
	 * precheck_the_top_1_airline string, so the outcome depends on the text shown in the current
	 * language. Any other text means mode 2. The listener updates selection and the stored value
	 * but leaves the toggle unchanged.
	 */
	private OnClickListener radio_listener = new OnClickListener() {

		public void onClick(View v) {
			RadioButton rb = (RadioButton) v;
			if (rb.getText().equals(getString(R.string.precheck_the_top_1_airline))) {
				selection = 1;
				try {
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putInt("bestfareselection", 1);
					prefsEditor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A click on any button whose text differs from the first option's text stores 2.
				selection = 2;
				try {
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putInt("bestfareselection", 2);
					prefsEditor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};
}
