/*
 * Re-creates trip reminder alarms each time this receiver gets a broadcast, but only when the
 * "preference" shared preferences hold the database_set key. onReceive stores the context and
 * preferences in fields and starts AsyncLoadData. That task opens the DataBaseHelper on the
 * calling thread, runs getTripsFlights(false) on a background thread, then walks the returned rows
 * on the main thread. For each row and each reminder switched on in the preferences, it turns the
 * stored local date and time into a device-clock instant. If that instant is still ahead, it
 * registers an RTC_WAKEUP alarm whose broadcast carries the row's columns to AlarmReceiver. The
 * cursor and database are closed after the loop.
 */
package com.zenrevio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.text.format.Time;

import java.util.Calendar;

/**
 * The three fields carry state from onReceive into the inner task, so onReceive must set them
 * before the task starts.
 */
public class MyBootReceiver extends BroadcastReceiver {
	/**
	 * Opened in onPreExecute and closed at the end of onPostExecute, both on the main thread, with
	 * doInBackground querying through it in between.
	 */
	private DataBaseHelper myDbHelper;
	/**
	 * Context from the current onReceive, used by the task to build the helper and the intents and
	 * to fetch AlarmManager.
	 */
	private Context con;
	/**
	 * Read by the task for every reminder switch; the defaults passed to getBoolean decide which
	 * reminders are on when the user never set them.
	 */
	private SharedPreferences myPrefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		con = context;
		// Both fields are set before the task is created because AsyncLoadData reads them from
		// every callback.
		myPrefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
		// Without database_set nothing is queried or scheduled, and existing alarms are left as
		// they are.
		if (myPrefs.contains("database_set")) {
			// execute runs onPreExecute right here on the caller's thread, so an exception from
			// opening the database surfaces out of onReceive before any background work starts.
			new AsyncLoadData().execute();
		}
	}

	/**
	 * The task splits the work across its callbacks: open on the calling thread, query in the
	 * background, schedule on the main thread.
	 */
	private class AsyncLoadData extends AsyncTask<String[], Void, Cursor> {
		/**
		 * Holds the same cursor that doInBackground returns; onPostExecute reads rows through this
		 * field rather than through its result parameter.
		 */
		private Cursor cur;

		@Override
		protected void onPreExecute() {
			myDbHelper = new DataBaseHelper(con);
			try {
				// An SQLException from opening is rethrown unchanged, so the task stops before
				// doInBackground and no cursor is ever created.
				myDbHelper.openDataBase();
			} catch (SQLException sqle) {
				throw sqle;

			}
			super.onPreExecute();
		}

		@Override
		protected Cursor doInBackground(String[]... params) {
			// The query runs off the main thread and relies on the helper already being open from
			// onPreExecute.
			cur = myDbHelper.getTripsFlights(false);

			return cur;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			// Reassigned from a fresh getInstance in every reminder block, so no field value
			// carries over from a previous row or reminder.
			Calendar cal;
			// Positions on the first row; with zero rows getCount is 0, the loop body never runs,
			// and the cursor and database are still closed below.
			cur.moveToFirst();
			// Captured once before the loop, so every reminder of every row is compared against
			// the same moment; a reminder whose time is not after it gets no alarm.
			Calendar calNow = Calendar.getInstance();
			// Each pass reads the current row and tries up to seven reminders in turn (24, 3, 2
			// and 1 hours before departure, then 3, 2 and 1 hours before arrival) before advancing
			// the cursor.
			for (int i = 0; i < cur.getCount(); i++) {
				// Defaults to on when the key is absent, as do the departure 3, 2 and 1 hour
				// switches and the arrival 1 hour switch; the arrival 3 and 2 hour switches
				// default to off.
				if (myPrefs.getBoolean("chk_in_notification_24hour", true)) {
					/* Notify 24 hours before departure */
					cal = Calendar.getInstance();
					// entry_date is read as year-month-day; a month part of 3 becomes MONTH 2
					// because Calendar months start at 0.
					String[] separated = cur.getString(cur.getColumnIndex("entry_date")).split("-");
					cal.set(Calendar.YEAR, Integer.parseInt(separated[0]));
					cal.set(Calendar.MONTH, Integer.parseInt(separated[1]) - 1);
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(separated[2]));

					// Subtracting 24 hours before the clock fields are set moves the calendar back
					// one day. The hour, minute, second and AM_PM set next replace only the time
					// of day, so the result is the previous day at the departure clock time.
					cal.add(Calendar.HOUR, -24);
					// dep_time is expected as h:mm, then a space and AM or PM. A different shape
					// makes parseInt or an array index throw, which ends the loop for this row and
					// all later ones.
					separated = cur.getString(cur.getColumnIndex("dep_time")).split(":");
					// HOUR is the 12-hour field, so 12 maps to 0. 12:30 PM gives HOUR 0 with PM,
					// which is half past noon, and 12:30 AM gives 00:30.
					cal.set(Calendar.HOUR, Integer.parseInt(separated[0]) % 12);
					separated = separated[1].split(" ");
					cal.set(Calendar.MINUTE, Integer.parseInt(separated[0]));
					// Seconds are zeroed so the alarm falls on the minute; milliseconds keep
					// whatever getInstance captured.
					cal.set(Calendar.SECOND, 0);
					// Any suffix other than PM, in any letter case, is treated as AM.
					if (separated[1].equalsIgnoreCase("PM")) {
						cal.set(Calendar.AM_PM, Calendar.PM);

					} else {
						cal.set(Calendar.AM_PM, Calendar.AM);

					}
					/* Shift from the airport's GMT offset to the device's */

					Time t = new Time();
					// gmtoff is the device zone's current offset from UTC in seconds, daylight
					// saving included.
					t.setToNow();
					// The calendar holds the airport's wall-clock time as if it were device time;
					// adding the device offset and subtracting the airport offset converts it.
					// Example: with the device at UTC+5:30 (19800 s) and org_gmt_diff "-5", 19800
					// minus -18000 adds 37800 s, so 9:00 AM at the airport becomes 7:30 PM on the
					// device, the same instant.
					cal.add(Calendar.SECOND, (int) t.gmtoff);
					// org_gmt_diff may hold fractional hours; "5.5" gives 19800 seconds, and the
					// int cast applies after the multiplication.
					cal.add(Calendar.SECOND, -(int) (Double.parseDouble(cur.getString(cur.getColumnIndex("org_gmt_diff"))) * 60 * 60));
					// Reminders whose time has already passed are skipped rather than fired at
					// once.
					if (calNow.getTimeInMillis() < cal.getTimeInMillis()) {

						// Explicit intent to AlarmReceiver; the extras copy the row's columns into
						// the broadcast that fires later.
						Intent intent = new Intent(con.getApplicationContext(), AlarmReceiver.class);
						// _id travels as an int here, while the request code below parses the same
						// column from its string form.
						intent.putExtra("_id", cur.getInt(cur.getColumnIndex("_id")));
						intent.putExtra("title", cur.getString(cur.getColumnIndex("airline_name")));
						intent.putExtra("s_code", cur.getString(cur.getColumnIndex("airline_code")));
						intent.putExtra("date", cur.getString(cur.getColumnIndex("entry_date")));
						intent.putExtra("flight_no", cur.getString(cur.getColumnIndex("flight_no")));
						intent.putExtra("from_ap_code", cur.getString(cur.getColumnIndex("from_airport_code")));
						intent.putExtra("from_ap_name", cur.getString(cur.getColumnIndex("from_airport_name")));
						intent.putExtra("to_ap_code", cur.getString(cur.getColumnIndex("to_airport_code")));
						intent.putExtra("to_ap_name", cur.getString(cur.getColumnIndex("to_airport_name")));
						intent.putExtra("dep_time", cur.getString(cur.getColumnIndex("dep_time")));
						intent.putExtra("arr_time", cur.getString(cur.getColumnIndex("arr_time")));
						intent.putExtra("record_no", cur.getString(cur.getColumnIndex("record_no")));
						intent.putExtra("icao", cur.getString(cur.getColumnIndex("airline_icao_code")));
						intent.putExtra("org_lat", cur.getString(cur.getColumnIndex("org_lat")));
						intent.putExtra("org_lon", cur.getString(cur.getColumnIndex("org_lon")));
						intent.putExtra("dest_lat", cur.getString(cur.getColumnIndex("dest_lat")));
						intent.putExtra("dest_lon", cur.getString(cur.getColumnIndex("dest_lon")));
						intent.putExtra("org_gmt_diff", cur.getString(cur.getColumnIndex("org_gmt_diff")));
						intent.putExtra("dest_gmt_diff", cur.getString(cur.getColumnIndex("dest_gmt_diff")));
						intent.putExtra("dep_date", cur.getString(cur.getColumnIndex("dep_date")));
						intent.putExtra("arr_date", cur.getString(cur.getColumnIndex("arr_date")));
						intent.putExtra("org_ap_name", cur.getString(cur.getColumnIndex("org_ap_name")));
						intent.putExtra("dest_ap_name", cur.getString(cur.getColumnIndex("dest_ap_name")));
						// notify_type holds the lead time in hours, and isArr separates departure
						// from arrival reminders; together they tell all seven reminder kinds
						// apart.
						intent.putExtra("notify_type", 24);
						intent.putExtra("isArr", false);

						// Request code _id * 1000 is used for this reminder; the others add 201,
						// 202, 203, 301, 302 or 303. This keeps one row's seven PendingIntents
						// apart, so row 7 uses 7000, 7201 to 7203 and 7301 to 7303, for as long as
						// _id * 1000 + 303 fits in an int. FLAG_UPDATE_CURRENT reuses a matching
						// PendingIntent and refreshes its extras.
						PendingIntent sender = PendingIntent.getBroadcast(con.getApplicationContext(), Integer.parseInt(cur
								.getString(cur.getColumnIndex("_id"))) * 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);

						// Setting an alarm with the same PendingIntent replaces the one already
						// registered for it, so running this again does not stack duplicates;
						// RTC_WAKEUP fires at wall-clock time and wakes the device.
						am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

					}

				}
				if (myPrefs.getBoolean("notification_int_dep_3hour", true)) {
					/* Notify 3 hours before departure */
					cal = Calendar.getInstance();
					// Same parsing as the 24-hour reminder, but without stepping back a day; the
					// lead time is subtracted after the zone shift instead.
					String[] separated = cur.getString(cur.getColumnIndex("entry_date")).split("-");
					cal.set(Calendar.YEAR, Integer.parseInt(separated[0]));
					cal.set(Calendar.MONTH, Integer.parseInt(separated[1]) - 1);
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(separated[2]));

					separated = cur.getString(cur.getColumnIndex("dep_time")).split(":");
					cal.set(Calendar.HOUR, Integer.parseInt(separated[0]) % 12);
					separated = separated[1].split(" ");
					cal.set(Calendar.MINUTE, Integer.parseInt(separated[0]));
					cal.set(Calendar.SECOND, 0);
					if (separated[1].equalsIgnoreCase("PM")) {
						cal.set(Calendar.AM_PM, Calendar.PM);

					} else {
						cal.set(Calendar.AM_PM, Calendar.AM);

					}

					Time t = new Time();
					t.setToNow();
					cal.add(Calendar.SECOND, (int) t.gmtoff);
					cal.add(Calendar.SECOND, -(int) (Double.parseDouble(cur.getString(cur.getColumnIndex("org_gmt_diff"))) * 60 * 60));
					// The lead is taken off the converted instant, and Calendar.add carries into
					// the date, so a 1:30 AM converted departure yields a 10:30 PM alarm on the
					// previous day.
					cal.add(Calendar.HOUR, -3);
					if (calNow.getTimeInMillis() < cal.getTimeInMillis()) {

						Intent intent = new Intent(con.getApplicationContext(), AlarmReceiver.class);
						intent.putExtra("_id", cur.getInt(cur.getColumnIndex("_id")));
						intent.putExtra("title", cur.getString(cur.getColumnIndex("airline_name")));
						intent.putExtra("s_code", cur.getString(cur.getColumnIndex("airline_code")));
						intent.putExtra("date", cur.getString(cur.getColumnIndex("entry_date")));
						intent.putExtra("flight_no", cur.getString(cur.getColumnIndex("flight_no")));
						intent.putExtra("from_ap_code", cur.getString(cur.getColumnIndex("from_airport_code")));
						intent.putExtra("from_ap_name", cur.getString(cur.getColumnIndex("from_airport_name")));
						intent.putExtra("to_ap_code", cur.getString(cur.getColumnIndex("to_airport_code")));
						intent.putExtra("to_ap_name", cur.getString(cur.getColumnIndex("to_airport_name")));
						intent.putExtra("dep_time", cur.getString(cur.getColumnIndex("dep_time")));
						intent.putExtra("arr_time", cur.getString(cur.getColumnIndex("arr_time")));
						intent.putExtra("record_no", cur.getString(cur.getColumnIndex("record_no")));
						intent.putExtra("icao", cur.getString(cur.getColumnIndex("airline_icao_code")));
						intent.putExtra("org_lat", cur.getString(cur.getColumnIndex("org_lat")));
						intent.putExtra("org_lon", cur.getString(cur.getColumnIndex("org_lon")));
						intent.putExtra("dest_lat", cur.getString(cur.getColumnIndex("dest_lat")));
						intent.putExtra("dest_lon", cur.getString(cur.getColumnIndex("dest_lon")));
						intent.putExtra("org_gmt_diff", cur.getString(cur.getColumnIndex("org_gmt_diff")));
						intent.putExtra("dest_gmt_diff", cur.getString(cur.getColumnIndex("dest_gmt_diff")));
						intent.putExtra("dep_date", cur.getString(cur.getColumnIndex("dep_date")));
						intent.putExtra("arr_date", cur.getString(cur.getColumnIndex("arr_date")));
						intent.putExtra("org_ap_name", cur.getString(cur.getColumnIndex("org_ap_name")));
						intent.putExtra("dest_ap_name", cur.getString(cur.getColumnIndex("dest_ap_name")));
						// Three hours with isArr false; the request code below adds 203.
						intent.putExtra("notify_type", 3);
						intent.putExtra("isArr", false);

						PendingIntent sender = PendingIntent.getBroadcast(con.getApplicationContext(), Integer.parseInt(cur
								.getString(cur.getColumnIndex("_id"))) * 1000 + 203, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);

						am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

					}
				}
				// The 2-hour and 1-hour departure blocks repeat the 3-hour steps, changing only
				// the lead time, notify_type and request code offset. A change to the date or time
				// parsing has to be made in all seven blocks.
				if (myPrefs.getBoolean("notification_int_dep_2hour", true)) {
					/* Notify 2 hours before departure */
					cal = Calendar.getInstance();
					String[] separated = cur.getString(cur.getColumnIndex("entry_date")).split("-");
					cal.set(Calendar.YEAR, Integer.parseInt(separated[0]));
					cal.set(Calendar.MONTH, Integer.parseInt(separated[1]) - 1);
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(separated[2]));
					separated = cur.getString(cur.getColumnIndex("dep_time")).split(":");
					cal.set(Calendar.HOUR, Integer.parseInt(separated[0]) % 12);
					separated = separated[1].split(" ");
					cal.set(Calendar.MINUTE, Integer.parseInt(separated[0]));
					cal.set(Calendar.SECOND, 0);
					if (separated[1].equalsIgnoreCase("PM")) {
						cal.set(Calendar.AM_PM, Calendar.PM);

					} else {
						cal.set(Calendar.AM_PM, Calendar.AM);

					}

					Time t = new Time();
					t.setToNow();
					cal.add(Calendar.SECOND, (int) t.gmtoff);
					cal.add(Calendar.SECOND, -(int) (Double.parseDouble(cur.getString(cur.getColumnIndex("org_gmt_diff"))) * 60 * 60));
					cal.add(Calendar.HOUR, -2);
					if (calNow.getTimeInMillis() < cal.getTimeInMillis()) {

						Intent intent = new Intent(con.getApplicationContext(), AlarmReceiver.class);
						intent.putExtra("_id", cur.getInt(cur.getColumnIndex("_id")));
						intent.putExtra("title", cur.getString(cur.getColumnIndex("airline_name")));
						intent.putExtra("s_code", cur.getString(cur.getColumnIndex("airline_code")));
						intent.putExtra("date", cur.getString(cur.getColumnIndex("entry_date")));
						intent.putExtra("flight_no", cur.getString(cur.getColumnIndex("flight_no")));
						intent.putExtra("from_ap_code", cur.getString(cur.getColumnIndex("from_airport_code")));
						intent.putExtra("from_ap_name", cur.getString(cur.getColumnIndex("from_airport_name")));
						intent.putExtra("to_ap_code", cur.getString(cur.getColumnIndex("to_airport_code")));
						intent.putExtra("to_ap_name", cur.getString(cur.getColumnIndex("to_airport_name")));
						intent.putExtra("dep_time", cur.getString(cur.getColumnIndex("dep_time")));
						intent.putExtra("arr_time", cur.getString(cur.getColumnIndex("arr_time")));
						intent.putExtra("record_no", cur.getString(cur.getColumnIndex("record_no")));
						intent.putExtra("icao", cur.getString(cur.getColumnIndex("airline_icao_code")));
						intent.putExtra("org_lat", cur.getString(cur.getColumnIndex("org_lat")));
						intent.putExtra("org_lon", cur.getString(cur.getColumnIndex("org_lon")));
						intent.putExtra("dest_lat", cur.getString(cur.getColumnIndex("dest_lat")));
						intent.putExtra("dest_lon", cur.getString(cur.getColumnIndex("dest_lon")));
						intent.putExtra("org_gmt_diff", cur.getString(cur.getColumnIndex("org_gmt_diff")));
						intent.putExtra("dest_gmt_diff", cur.getString(cur.getColumnIndex("dest_gmt_diff")));
						intent.putExtra("dep_date", cur.getString(cur.getColumnIndex("dep_date")));
						intent.putExtra("arr_date", cur.getString(cur.getColumnIndex("arr_date")));
						intent.putExtra("org_ap_name", cur.getString(cur.getColumnIndex("org_ap_name")));
						intent.putExtra("dest_ap_name", cur.getString(cur.getColumnIndex("dest_ap_name")));
						intent.putExtra("notify_type", 2);
						intent.putExtra("isArr", false);

						// Offset 202 keeps this alarm separate from the 3-hour (203) and 1-hour
						// (201) departure alarms of the same row.
						PendingIntent sender = PendingIntent.getBroadcast(con.getApplicationContext(), Integer.parseInt(cur
								.getString(cur.getColumnIndex("_id"))) * 1000 + 202, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);

						am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

					}
				}

				// Same steps with a one-hour lead and request code offset 201.
				if (myPrefs.getBoolean("notification_int_dep_1hour", true)) {
					/* Notify 1 hour before departure */
					cal = Calendar.getInstance();
					String[] separated = cur.getString(cur.getColumnIndex("entry_date")).split("-");
					cal.set(Calendar.YEAR, Integer.parseInt(separated[0]));
					cal.set(Calendar.MONTH, Integer.parseInt(separated[1]) - 1);
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(separated[2]));
					separated = cur.getString(cur.getColumnIndex("dep_time")).split(":");
					cal.set(Calendar.HOUR, Integer.parseInt(separated[0]) % 12);
					separated = separated[1].split(" ");
					cal.set(Calendar.MINUTE, Integer.parseInt(separated[0]));
					cal.set(Calendar.SECOND, 0);
					if (separated[1].equalsIgnoreCase("PM")) {
						cal.set(Calendar.AM_PM, Calendar.PM);

					} else {
						cal.set(Calendar.AM_PM, Calendar.AM);

					}

					Time t = new Time();
					t.setToNow();
					cal.add(Calendar.SECOND, (int) t.gmtoff);
					cal.add(Calendar.SECOND, -(int) (Double.parseDouble(cur.getString(cur.getColumnIndex("org_gmt_diff"))) * 60 * 60));
					cal.add(Calendar.HOUR, -1);
					if (calNow.getTimeInMillis() < cal.getTimeInMillis()) {

						Intent intent = new Intent(con.getApplicationContext(), AlarmReceiver.class);
						intent.putExtra("_id", cur.getInt(cur.getColumnIndex("_id")));
						intent.putExtra("title", cur.getString(cur.getColumnIndex("airline_name")));
						intent.putExtra("s_code", cur.getString(cur.getColumnIndex("airline_code")));
						intent.putExtra("date", cur.getString(cur.getColumnIndex("entry_date")));
						intent.putExtra("flight_no", cur.getString(cur.getColumnIndex("flight_no")));
						intent.putExtra("from_ap_code", cur.getString(cur.getColumnIndex("from_airport_code")));
						intent.putExtra("from_ap_name", cur.getString(cur.getColumnIndex("from_airport_name")));
						intent.putExtra("to_ap_code", cur.getString(cur.getColumnIndex("to_airport_code")));
						intent.putExtra("to_ap_name", cur.getString(cur.getColumnIndex("to_airport_name")));
						intent.putExtra("dep_time", cur.getString(cur.getColumnIndex("dep_time")));
						intent.putExtra("arr_time", cur.getString(cur.getColumnIndex("arr_time")));
						intent.putExtra("record_no", cur.getString(cur.getColumnIndex("record_no")));
						intent.putExtra("icao", cur.getString(cur.getColumnIndex("airline_icao_code")));
						intent.putExtra("org_lat", cur.getString(cur.getColumnIndex("org_lat")));
						intent.putExtra("org_lon", cur.getString(cur.getColumnIndex("org_lon")));
						intent.putExtra("dest_lat", cur.getString(cur.getColumnIndex("dest_lat")));
						intent.putExtra("dest_lon", cur.getString(cur.getColumnIndex("dest_lon")));
						intent.putExtra("org_gmt_diff", cur.getString(cur.getColumnIndex("org_gmt_diff")));
						intent.putExtra("dest_gmt_diff", cur.getString(cur.getColumnIndex("dest_gmt_diff")));
						intent.putExtra("dep_date", cur.getString(cur.getColumnIndex("dep_date")));
						intent.putExtra("arr_date", cur.getString(cur.getColumnIndex("arr_date")));
						intent.putExtra("org_ap_name", cur.getString(cur.getColumnIndex("org_ap_name")));
						intent.putExtra("dest_ap_name", cur.getString(cur.getColumnIndex("dest_ap_name")));
						intent.putExtra("notify_type", 1);
						intent.putExtra("isArr", false);

						PendingIntent sender = PendingIntent.getBroadcast(con.getApplicationContext(), Integer.parseInt(cur
								.getString(cur.getColumnIndex("_id"))) * 1000 + 201, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);

						am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

					}
				}
				// Defaults to off, unlike the departure reminders.
				if (myPrefs.getBoolean("notification_int_arr_3hour", false)) {
					/* Notify 3 hours before arrival */
					cal = Calendar.getInstance();
					// arr_date uses a different layout from entry_date: it is split on slashes as
					// month/day/year, so index 2 is the year and index 0 the month.
					String[] separated = cur.getString(cur.getColumnIndex("arr_date")).split("/");
					cal.set(Calendar.YEAR, Integer.parseInt(separated[2]));
					cal.set(Calendar.MONTH, Integer.parseInt(separated[0]) - 1);
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(separated[1]));

					// arr_time goes through the same h:mm AM/PM parsing and 12-hour mapping as
					// dep_time.
					separated = cur.getString(cur.getColumnIndex("arr_time")).split(":");
					cal.set(Calendar.HOUR, Integer.parseInt(separated[0]) % 12);
					separated = separated[1].split(" ");
					cal.set(Calendar.MINUTE, Integer.parseInt(separated[0]));
					cal.set(Calendar.SECOND, 0);
					if (separated[1].equalsIgnoreCase("PM")) {
						cal.set(Calendar.AM_PM, Calendar.PM);

					} else {
						cal.set(Calendar.AM_PM, Calendar.AM);

					}

					Time t = new Time();
					t.setToNow();
					cal.add(Calendar.SECOND, (int) t.gmtoff);
					// Arrival reminders shift by dest_gmt_diff instead of org_gmt_diff, treating
					// arr_date and arr_time as the destination's wall-clock time.
					cal.add(Calendar.SECOND, -(int) (Double.parseDouble(cur.getString(cur.getColumnIndex("dest_gmt_diff"))) * 60 * 60));
					cal.add(Calendar.HOUR, -3);
					if (calNow.getTimeInMillis() < cal.getTimeInMillis()) {

						Intent intent = new Intent(con.getApplicationContext(), AlarmReceiver.class);
						intent.putExtra("_id", cur.getInt(cur.getColumnIndex("_id")));
						intent.putExtra("title", cur.getString(cur.getColumnIndex("airline_name")));
						intent.putExtra("s_code", cur.getString(cur.getColumnIndex("airline_code")));
						// The date extra still carries entry_date, as in the departure intents;
						// arr_date travels in its own extra.
						intent.putExtra("date", cur.getString(cur.getColumnIndex("entry_date")));
						intent.putExtra("flight_no", cur.getString(cur.getColumnIndex("flight_no")));
						intent.putExtra("from_ap_code", cur.getString(cur.getColumnIndex("from_airport_code")));
						intent.putExtra("from_ap_name", cur.getString(cur.getColumnIndex("from_airport_name")));
						intent.putExtra("to_ap_code", cur.getString(cur.getColumnIndex("to_airport_code")));
						intent.putExtra("to_ap_name", cur.getString(cur.getColumnIndex("to_airport_name")));
						intent.putExtra("dep_time", cur.getString(cur.getColumnIndex("dep_time")));
						intent.putExtra("arr_time", cur.getString(cur.getColumnIndex("arr_time")));
						intent.putExtra("record_no", cur.getString(cur.getColumnIndex("record_no")));
						intent.putExtra("icao", cur.getString(cur.getColumnIndex("airline_icao_code")));
						intent.putExtra("org_lat", cur.getString(cur.getColumnIndex("org_lat")));
						intent.putExtra("org_lon", cur.getString(cur.getColumnIndex("org_lon")));
						intent.putExtra("dest_lat", cur.getString(cur.getColumnIndex("dest_lat")));
						intent.putExtra("dest_lon", cur.getString(cur.getColumnIndex("dest_lon")));
						intent.putExtra("org_gmt_diff", cur.getString(cur.getColumnIndex("org_gmt_diff")));
						intent.putExtra("dest_gmt_diff", cur.getString(cur.getColumnIndex("dest_gmt_diff")));
						intent.putExtra("dep_date", cur.getString(cur.getColumnIndex("dep_date")));
						intent.putExtra("arr_date", cur.getString(cur.getColumnIndex("arr_date")));
						intent.putExtra("org_ap_name", cur.getString(cur.getColumnIndex("org_ap_name")));
						intent.putExtra("dest_ap_name", cur.getString(cur.getColumnIndex("dest_ap_name")));
						intent.putExtra("notify_type", 3);
						// isArr true with notify_type 3 separates this from the 3-hour departure
						// reminder, whose request code ends in 203 rather than 303.
						intent.putExtra("isArr", true);

						PendingIntent sender = PendingIntent.getBroadcast(con.getApplicationContext(), Integer.parseInt(cur
								.getString(cur.getColumnIndex("_id"))) * 1000 + 303, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);

						am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

					}
				}
				// Also off unless the preference has been set to true.
				if (myPrefs.getBoolean("notification_int_arr_2hour", false)) {
					/* Notify 2 hours before arrival */
					cal = Calendar.getInstance();
					String[] separated = cur.getString(cur.getColumnIndex("arr_date")).split("/");
					cal.set(Calendar.YEAR, Integer.parseInt(separated[2]));
					cal.set(Calendar.MONTH, Integer.parseInt(separated[0]) - 1);
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(separated[1]));
					separated = cur.getString(cur.getColumnIndex("arr_time")).split(":");
					cal.set(Calendar.HOUR, Integer.parseInt(separated[0]) % 12);
					separated = separated[1].split(" ");
					cal.set(Calendar.MINUTE, Integer.parseInt(separated[0]));
					cal.set(Calendar.SECOND, 0);
					if (separated[1].equalsIgnoreCase("PM")) {
						cal.set(Calendar.AM_PM, Calendar.PM);

					} else {
						cal.set(Calendar.AM_PM, Calendar.AM);

					}

					Time t = new Time();
					t.setToNow();
					cal.add(Calendar.SECOND, (int) t.gmtoff);
					cal.add(Calendar.SECOND, -(int) (Double.parseDouble(cur.getString(cur.getColumnIndex("dest_gmt_diff"))) * 60 * 60));
					cal.add(Calendar.HOUR, -2);
					if (calNow.getTimeInMillis() < cal.getTimeInMillis()) {

						Intent intent = new Intent(con.getApplicationContext(), AlarmReceiver.class);
						intent.putExtra("_id", cur.getInt(cur.getColumnIndex("_id")));
						intent.putExtra("title", cur.getString(cur.getColumnIndex("airline_name")));
						intent.putExtra("s_code", cur.getString(cur.getColumnIndex("airline_code")));
						intent.putExtra("date", cur.getString(cur.getColumnIndex("entry_date")));
						intent.putExtra("flight_no", cur.getString(cur.getColumnIndex("flight_no")));
						intent.putExtra("from_ap_code", cur.getString(cur.getColumnIndex("from_airport_code")));
						intent.putExtra("from_ap_name", cur.getString(cur.getColumnIndex("from_airport_name")));
						intent.putExtra("to_ap_code", cur.getString(cur.getColumnIndex("to_airport_code")));
						intent.putExtra("to_ap_name", cur.getString(cur.getColumnIndex("to_airport_name")));
						intent.putExtra("dep_time", cur.getString(cur.getColumnIndex("dep_time")));
						intent.putExtra("arr_time", cur.getString(cur.getColumnIndex("arr_time")));
						intent.putExtra("record_no", cur.getString(cur.getColumnIndex("record_no")));
						intent.putExtra("icao", cur.getString(cur.getColumnIndex("airline_icao_code")));
						intent.putExtra("org_lat", cur.getString(cur.getColumnIndex("org_lat")));
						intent.putExtra("org_lon", cur.getString(cur.getColumnIndex("org_lon")));
						intent.putExtra("dest_lat", cur.getString(cur.getColumnIndex("dest_lat")));
						intent.putExtra("dest_lon", cur.getString(cur.getColumnIndex("dest_lon")));
						intent.putExtra("org_gmt_diff", cur.getString(cur.getColumnIndex("org_gmt_diff")));
						intent.putExtra("dest_gmt_diff", cur.getString(cur.getColumnIndex("dest_gmt_diff")));
						intent.putExtra("dep_date", cur.getString(cur.getColumnIndex("dep_date")));
						intent.putExtra("arr_date", cur.getString(cur.getColumnIndex("arr_date")));
						intent.putExtra("org_ap_name", cur.getString(cur.getColumnIndex("org_ap_name")));
						intent.putExtra("dest_ap_name", cur.getString(cur.getColumnIndex("dest_ap_name")));
						intent.putExtra("notify_type", 2);
						intent.putExtra("isArr", true);

						PendingIntent sender = PendingIntent.getBroadcast(con.getApplicationContext(), Integer.parseInt(cur
								.getString(cur.getColumnIndex("_id"))) * 1000 + 302, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);

						am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

					}
				}

				// Defaults to on, the only arrival reminder that does.
				if (myPrefs.getBoolean("notification_int_arr_1hour", true)) {
					/* Notify 1 hour before arrival */
					cal = Calendar.getInstance();
					String[] separated = cur.getString(cur.getColumnIndex("arr_date")).split("/");
					cal.set(Calendar.YEAR, Integer.parseInt(separated[2]));
					cal.set(Calendar.MONTH, Integer.parseInt(separated[0]) - 1);
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(separated[1]));
					separated = cur.getString(cur.getColumnIndex("arr_time")).split(":");
					cal.set(Calendar.HOUR, Integer.parseInt(separated[0]) % 12);
					separated = separated[1].split(" ");
					cal.set(Calendar.MINUTE, Integer.parseInt(separated[0]));
					cal.set(Calendar.SECOND, 0);
					if (separated[1].equalsIgnoreCase("PM")) {
						cal.set(Calendar.AM_PM, Calendar.PM);

					} else {
						cal.set(Calendar.AM_PM, Calendar.AM);

					}

					Time t = new Time();
					t.setToNow();
					cal.add(Calendar.SECOND, (int) t.gmtoff);
					cal.add(Calendar.SECOND, -(int) (Double.parseDouble(cur.getString(cur.getColumnIndex("dest_gmt_diff"))) * 60 * 60));
					cal.add(Calendar.HOUR, -1);
					if (calNow.getTimeInMillis() < cal.getTimeInMillis()) {

						Intent intent = new Intent(con.getApplicationContext(), AlarmReceiver.class);
						intent.putExtra("_id", cur.getInt(cur.getColumnIndex("_id")));
						intent.putExtra("title", cur.getString(cur.getColumnIndex("airline_name")));
						intent.putExtra("s_code", cur.getString(cur.getColumnIndex("airline_code")));
						intent.putExtra("date", cur.getString(cur.getColumnIndex("entry_date")));
						intent.putExtra("flight_no", cur.getString(cur.getColumnIndex("flight_no")));
						intent.putExtra("from_ap_code", cur.getString(cur.getColumnIndex("from_airport_code")));
						intent.putExtra("from_ap_name", cur.getString(cur.getColumnIndex("from_airport_name")));
						intent.putExtra("to_ap_code", cur.getString(cur.getColumnIndex("to_airport_code")));
						intent.putExtra("to_ap_name", cur.getString(cur.getColumnIndex("to_airport_name")));
						intent.putExtra("dep_time", cur.getString(cur.getColumnIndex("dep_time")));
						intent.putExtra("arr_time", cur.getString(cur.getColumnIndex("arr_time")));
						intent.putExtra("record_no", cur.getString(cur.getColumnIndex("record_no")));
						intent.putExtra("icao", cur.getString(cur.getColumnIndex("airline_icao_code")));
						intent.putExtra("org_lat", cur.getString(cur.getColumnIndex("org_lat")));
						intent.putExtra("org_lon", cur.getString(cur.getColumnIndex("org_lon")));
						intent.putExtra("dest_lat", cur.getString(cur.getColumnIndex("dest_lat")));
						intent.putExtra("dest_lon", cur.getString(cur.getColumnIndex("dest_lon")));
						intent.putExtra("org_gmt_diff", cur.getString(cur.getColumnIndex("org_gmt_diff")));
						intent.putExtra("dest_gmt_diff", cur.getString(cur.getColumnIndex("dest_gmt_diff")));
						intent.putExtra("dep_date", cur.getString(cur.getColumnIndex("dep_date")));
						intent.putExtra("arr_date", cur.getString(cur.getColumnIndex("arr_date")));
						intent.putExtra("org_ap_name", cur.getString(cur.getColumnIndex("org_ap_name")));
						intent.putExtra("dest_ap_name", cur.getString(cur.getColumnIndex("dest_ap_name")));
						intent.putExtra("notify_type", 1);
						intent.putExtra("isArr", true);

						PendingIntent sender = PendingIntent.getBroadcast(con.getApplicationContext(), Integer.parseInt(cur
								.getString(cur.getColumnIndex("_id"))) * 1000 + 301, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);

						am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

					}
				}
				// Advances for the next pass; the loop is bounded by getCount, so it stops after
				// the last row.
				cur.moveToNext();
			}
			// Closed on the main thread after every alarm for every row has been registered;
			// AlarmManager keeps the PendingIntents, so the rows are not needed afterwards.
			cur.close();

			// Closes the helper opened in onPreExecute, ending the open, query and close cycle
			// that each qualifying broadcast starts.
			myDbHelper.closeDB();

		}
	}

}
