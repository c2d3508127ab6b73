package com.zenrevio.trips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.DataBaseHelper;
import com.zenrevio.MyTrips;
import com.zenrevio.MyTripsAddFlighs;
import com.zenrevio.MyTripsSelectAirlines;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** What the trips tests share: an installed app, the calendar, list rows, and a flight added as a user adds it. */
final class Trips {

	private Trips() {
	}

	/** An installed app past its first run, in English, with the My Trips tab. */
	static void install() {
		AppTestSupport.prefs().edit().putBoolean("database_set", true).putString("default_language_code", "en")
				.putInt("show_travel", 1).putString("default_ap", "LAX").putBoolean("pin_set", true).putBoolean("db_ud8", true)
				.putBoolean("db_ud14", true).commit();
		AppTestSupport.installDatabase().closeDB();
	}

	static Calendar daysAhead(int days) {
		Calendar day = Calendar.getInstance(Locale.US);
		day.add(Calendar.DAY_OF_MONTH, days);
		return day;
	}

	static String dbDate(Calendar day) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
	}

	/** Taps a date row of an ActivityGroup screen and picks the day in the calendar it embeds. */
	static void pickDay(ActivityGroup screen, int dateRow, Calendar day) {
		screen.findViewById(dateRow).performClick();
		Activity calendar = screen.getLocalActivityManager().getActivity("Calendar");
		String month = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day.getTime());
		TextView shown = (TextView) calendar.findViewById(R.id.month);
		for (int i = 0; i < 24 && !shown.getText().toString().equals(month); i++) {
			calendar.findViewById(R.id.next).performClick();
		}
		Button button = dayButton(calendar, day.get(Calendar.DAY_OF_MONTH));
		if (!button.isEnabled()) {
			throw new AssertionError("day " + button.getText() + " cannot be picked");
		}
		button.performClick();
	}

	/** The button of the day in the month the calendar shows. */
	static Button dayButton(Activity calendar, int dayOfMonth) {
		TableLayout days = (TableLayout) calendar.findViewById(R.id.days);
		for (int r = 1; r < days.getChildCount(); r++) {
			TableRow row = (TableRow) days.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				View cell = row.getChildAt(c);
				if (cell instanceof Button && ((Button) cell).getText().toString().equals(String.valueOf(dayOfMonth))) {
					return (Button) cell;
				}
			}
		}
		throw new AssertionError("no day " + dayOfMonth + " in " + text(calendar, R.id.month));
	}

	/** The position of the first list row showing the text. */
	static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a time row of the screen and sets that time in the picker it opens. */
	static void time(Activity screen, int row, int hour, int minute) {
		screen.findViewById(row).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Picks the row with the name in MyTripsSelectAirlines, started for a result by the screen. */
	static void selectFromList(Activity screen, String name) {
		Intent pick = AppTestSupport.nextStarted(screen);
		MyTripsSelectAirlines list = Robolectric.buildActivity(MyTripsSelectAirlines.class, pick).setup().get();
		shadowOf(list.getListView()).performItemClick(row(list.getListView(), name));
		shadowOf(screen).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** Opens Add Flight as My Trips does, picks the airline, number and day, and searches. */
	static MyTripsAddFlighs searchFlight(String airline, String number, Calendar day) {
		return search(Robolectric.buildActivity(MyTripsAddFlighs.class).setup().get(), airline, number, day);
	}

	/** Picks the airline, number and day on the open Add Flight screen, and searches. */
	static MyTripsAddFlighs search(MyTripsAddFlighs add, String airline, String number, Calendar day) {
		add.findViewById(R.id.layout_airlines).performClick();
		selectFromList(add, airline);
		((EditText) add.findViewById(R.id.flightno)).setText(number);
		if (day != null) {
			pickDay(add, R.id.layout_date, day);
		}
		add.findViewById(R.id.icon_search).performClick();
		AppTestSupport.waitFor(() -> add.findViewById(R.id.icon_search).isEnabled()
				&& add.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return add;
	}

	/** Adds a one-leg flight through Add Flight and returns its trips_flights row id once its reminders are set. */
	static int addFlight(String airline, String number, Calendar day) {
		return saveFlight(searchFlight(airline, number, day));
	}

	/** Saves the searched flight and returns its trips_flights row id once its reminders are set. */
	static int saveFlight(MyTripsAddFlighs add) {
		int before = alarms().getScheduledAlarms().size();
		add.findViewById(R.id.save).performClick();
		AppTestSupport.waitFor(() -> alarms().getScheduledAlarms().size() > before);
		return Integer.parseInt(query("select max(_id) from trips_flights")[0]);
	}

	/** The first row the query answers from the app's database, as texts (null when there is none). */
	static String[] query(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("webport.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery(String.format(Locale.US, sql, args), null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			String[] row = new String[cursor.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = cursor.getString(i);
			}
			return row;
		} finally {
			cursor.close();
			db.close();
		}
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** The scheduled reminders: request code to trigger time (to the minute: the app leaves the milliseconds of now). */
	static Map<Integer, Long> reminders() {
		Map<Integer, Long> out = new TreeMap<Integer, Long>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			out.put(shadowOf(alarm.operation).getRequestCode(), alarm.getTriggerAtMs() / 60000 * 60000);
		}
		return out;
	}

	private static DataBaseHelper open() {
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		return db;
	}

	/** Stores American 1, New York JFK 8:00 AM to Los Angeles 11:25 AM on the day, as Add Flight stores it. */
	static int seedFlight(Calendar day) {
		return seedFlight(day, "8:00 AM", "-5");
	}

	/** Stores that flight leaving at another local time from an airport that many hours from GMT. */
	static int seedFlight(Calendar day, String depTime, String orgGmtDiff) {
		DataBaseHelper db = open();
		String date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day.getTime());
		long id = db.insertTripsFlights("AA", "American Airlines", "AAL", "1", "JFK", "LAX", "New York", "Los Angeles", dbDate(day),
				"", depTime, "11:25 AM", "08:00", "United States", "United States", "40.6413", "-73.7781", "33.9416", "-118.4085",
				orgGmtDiff, "-8", date, date, "John F. Kennedy International Airport", "Los Angeles International Airport");
		db.closeDB();
		return (int) id;
	}

	static void seedHotel(String code, String name, Calendar in, Calendar out) {
		DataBaseHelper db = open();
		db.insertTripsHotels(code, name, "2004", "Paris", "", "France", "H-1", dbDate(in), dbDate(out));
		db.closeDB();
	}

	static void seedCar(String code, String name, Calendar pickUp, Calendar dropOff) {
		DataBaseHelper db = open();
		db.insertTripsCars(code, name, "1004", "Chicago", "Illinois", "United States", "C-1", dbDate(pickUp), dbDate(dropOff),
				"9:00 AM", "5:00 PM", "09:00");
		db.closeDB();
	}

	/** Opens the tab as the app does, once its first list has loaded. */
	static MyTrips openMyTrips() {
		MyTrips trips = Robolectric.buildActivity(MyTrips.class).setup().get();
		AppTestSupport.waitFor(() -> trips.getListAdapter() != null);
		return trips;
	}

	/** Taps the view and waits for the list the tap loads. */
	static void tap(MyTrips trips, int id) {
		ListAdapter before = trips.getListAdapter();
		trips.findViewById(id).performClick();
		AppTestSupport.waitFor(() -> trips.getListAdapter() != before);
	}
}
