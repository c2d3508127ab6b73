package com.zenrevio.trips;

import static com.zenrevio.trips.Trips.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.CustomizeDialog;
import com.zenrevio.MyTripsAddFlighs;
import com.zenrevio.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

/** Add Flight: the airline, number and calendar day, the schedule search, and the saved trip with its reminders. */
@RunWith(HostRunner.class)
public class MyTripsAddFlighsTest {

	private static final long HOUR = 3600000;

	@Before
	public void setUp() {
		Trips.install();
	}

	/** The instant of a local "yyyy-MM-dd h:mm a" time at an airport that many hours from GMT. */
	private static long at(String pattern, String local, String gmtDiff) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(local).getTime() - (long) (Double.parseDouble(gmtDiff) * HOUR);
	}

	/** The reminders the saved trip should have: request code id * 1000 + code to its time (code 0: check-in a day
	 * before departure, 20h: h hours before departure, 30h: h hours before arrival). */
	private static Map<Integer, Long> reminders(int id, int... codes) throws Exception {
		String[] trip = Trips.query("select entry_date, dep_time, org_gmt_diff, arr_date, arr_time, dest_gmt_diff"
				+ " from trips_flights where _id = %d", id);
		long dep = at("yyyy-MM-dd h:mm a", trip[0] + " " + trip[1], trip[2]);
		long arr = at("MM/dd/yyyy h:mm a", trip[3] + " " + trip[4], trip[5]);
		Map<Integer, Long> out = new TreeMap<Integer, Long>();
		for (int code : codes) {
			out.put(id * 1000 + code, (code == 0 ? dep - 24 * HOUR : code / 100 == 2 ? dep : arr) - code % 100 * HOUR);
		}
		return out;
	}

	@Test
	public void aFoundFlightIsSavedWithItsRemindersBeforeDepartureAndArrival() throws Exception {
		Calendar day = Trips.daysAhead(7);
		MyTripsAddFlighs add = Trips.searchFlight("American Airlines", "1", day);
		assertEquals("JFK:John F. Kennedy International Airport", text(add, R.id.from_ap));
		assertEquals("LAX:Los Angeles International Airport", text(add, R.id.to_ap));
		assertEquals("8:00 AM", text(add, R.id.dep_time));
		assertEquals("11:25 AM", text(add, R.id.arr_time));

		int id = Trips.saveFlight(add);
		assertArrayEquals(new String[] {"AA", "1", "JFK", "LAX", Trips.dbDate(day), "8:00 AM", "11:25 AM", "08:00"}, Trips.query(
				"select airline_code, flight_no, from_airport_code, to_airport_code, entry_date, dep_time, arr_time, sort_time"
						+ " from trips_flights where _id = %d", id));
		assertEquals(reminders(id, 0, 201, 202, 203, 301), Trips.reminders());
	}

	@Test
	public void aNewFlightWhoseScreenClosesAtOnceIsSavedWithItsReminders() throws Exception {
		ActivityController<MyTripsAddFlighs> screen = Robolectric.buildActivity(MyTripsAddFlighs.class).setup();
		Trips.search(screen.get(), "American Airlines", "1", Trips.daysAhead(7));
		CountDownLatch busy = new CountDownLatch(1);
		new Thread(() -> { // another writer holds the database for a moment, so the insert takes its time
			SQLiteDatabase db = SQLiteDatabase.openDatabase(
					RuntimeEnvironment.getApplication().getDatabasePath("webport.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			db.beginTransaction();
			busy.countDown();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			db.endTransaction();
			db.close();
		}).start();
		busy.await();
		screen.get().findViewById(R.id.save).performClick();
		assertTrue(screen.get().isFinishing());
		AppTestSupport.idle(); // what is queued before the screen's pause and destroy
		screen.pause().stop().destroy();
		AppTestSupport.settle();
		int id = Integer.parseInt(Trips.query("select max(_id) from trips_flights")[0]);
		assertEquals("1", Trips.query("select flight_no from trips_flights where _id = %d", id)[0]);
		assertEquals(reminders(id, 0, 201, 202, 203, 301), Trips.reminders());
	}

	@Test
	public void aFlightWithSeveralLegsIsPickedFromTheListOfLegs() throws Exception {
		MyTripsAddFlighs add = Trips.searchFlight("United Airlines", "90", Trips.daysAhead(7));
		ListView legs = ((ListActivity) add.getLocalActivityManager().getActivity("selectflight")).getListView();
		assertEquals(2, legs.getAdapter().getCount());
		shadowOf(legs).performItemClick(Trips.row(legs, "Chicago (ORD) to London (LHR)"));
		assertFalse(MyTripsAddFlighs.muldialog.isShowing());
		assertEquals("ORD:O'Hare International Airport", text(add, R.id.from_ap));
		assertEquals("LHR:Heathrow Airport", text(add, R.id.to_ap));
		assertEquals("6:00 PM", text(add, R.id.dep_time));

		int id = Trips.saveFlight(add);
		assertArrayEquals(new String[] {"ORD", "LHR", "6:00 PM", "7:40 AM", "18:00"}, Trips.query(
				"select from_airport_code, to_airport_code, dep_time, arr_time, sort_time from trips_flights where _id = %d", id));
	}

	@Test
	public void theSearchWantsAnAirlineAndANumberAndAFlightItFinds() throws Exception {
		MyTripsAddFlighs add = Robolectric.buildActivity(MyTripsAddFlighs.class).setup().get();
		assertEquals(Utils.formatfromdate(new SimpleDateFormat("d-M-yyyy", Locale.US).format(new Date())),
				text(add, R.id.dep_date));
		assertEquals(Trips.dbDate(Calendar.getInstance()), MyTripsAddFlighs.Dbdate);

		add.findViewById(R.id.icon_search).performClick();
		assertEquals("Please select an airline", alert());
		add.findViewById(R.id.layout_airlines).performClick();
		Trips.selectFromList(add, "Delta Air Lines");
		add.findViewById(R.id.icon_search).performClick();
		assertEquals("Please give flight no", alert());

		((EditText) add.findViewById(R.id.flightno)).setText("1105");
		ConnectivityManager network = (ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		add.findViewById(R.id.icon_search).performClick();
		AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(add.getString(R.string.network_not_available), shadowOf(offline).getTitle().toString());
		shadowOf(network).setActiveNetworkInfo(connected);

		add = Trips.searchFlight("Delta Air Lines", "999", null);
		assertEquals("", text(add, R.id.from_ap));
		add.findViewById(R.id.save).performClick();
		AlertDialog none = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Flight Info Not Available", shadowOf(none).getTitle());
		none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(add.isFinishing());
		assertNull(Trips.query("select _id from trips_flights where flight_no = '999'"));
	}

	private static String alert() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.dismiss();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void theEmailReminderAsksTheServiceToMailTwoHoursBeforeArrival() throws Exception {
		Calendar day = Trips.daysAhead(7);
		MyTripsAddFlighs add = Trips.searchFlight("American Airlines", "1", day);
		String email = "trips" + System.nanoTime() + "@example.com";
		add.findViewById(R.id.chk_box).performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.email_et).getVisibility());
		((EditText) add.findViewById(R.id.email_et)).setText(email);
		add.findViewById(R.id.save).performClick();
		AppTestSupport.waitFor(() -> add.isFinishing());

		JSONObject call = null;
		JSONArray calls = new JSONArray(new String(new URL("http://127.0.0.1/stub/calls").openStream().readAllBytes(), "UTF-8"));
		for (int i = 0; i < calls.length(); i++) {
			if (email.equals(calls.getJSONObject(i).getJSONObject("query").optString("email"))) {
				call = calls.getJSONObject(i).getJSONObject("query");
			}
		}
		String[] trip = Trips.query("select arr_date, arr_time, dest_gmt_diff from trips_flights");
		SimpleDateFormat notifyTime = new SimpleDateFormat("yyyy-M-d H:m", Locale.US);
		notifyTime.setTimeZone(TimeZone.getTimeZone("UTC"));
		assertEquals("add", call.getString("action"));
		assertEquals("AA", call.getString("airline_code"));
		assertEquals("JFK", call.getString("from"));
		assertEquals("LAX", call.getString("to"));
		assertEquals("11:25 AM", call.getString("arrivalTime"));
		assertEquals(notifyTime.format(at("MM/dd/yyyy h:mm a", trip[0] + " " + trip[1], trip[2]) - 2 * HOUR),
				call.getString("notificationTime"));
	}

	@Test
	public void theAirportsOfAFoundFlightCanBeChangedBySearchOrByLocation() throws Exception {
		MyTripsAddFlighs add = Trips.searchFlight("American Airlines", "1", Trips.daysAhead(7));
		add.findViewById(R.id.layout_from).performClick();
		CustomizeDialog search = (CustomizeDialog) ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.autocompleteFr)).setText("Frankfurt");
		ListView found = (ListView) search.findViewById(R.id.autocompletelist);
		AppTestSupport.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		shadowOf(found).performItemClick(0);
		assertEquals("FRA:Frankfurt Airport,\nFrankfurt, Germany", text(add, R.id.from_ap));

		add.findViewById(R.id.layout_to).performClick();
		CustomizeDialog near = (CustomizeDialog) ShadowDialog.getLatestDialog();
		near.findViewById(R.id.gps).performClick();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.35);
		here.setLongitude(11.78);
		shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		ListView nearby = (ListView) near.findViewById(R.id.autocompletelist);
		AppTestSupport.waitFor(() -> nearby.getAdapter() != null && nearby.getAdapter().getCount() > 0);
		shadowOf(nearby).performItemClick(0);
		assertEquals("MUC:Munich Airport,\nMunich, Germany", text(add, R.id.to_ap));

		int id = Trips.saveFlight(add);
		assertArrayEquals(new String[] {"FRA", "MUC", "Frankfurt", "Munich"}, Trips.query("select from_airport_code,"
				+ " to_airport_code, from_airport_name, to_airport_name from trips_flights where _id = %d", id));
	}

	@Test
	public void editingAFlightRewritesItsRowAndSetsOnlyTheRemindersStillWanted() throws Exception {
		int id = Trips.addFlight("American Airlines", "1", Trips.daysAhead(7));
		AppTestSupport.prefs().edit().putBoolean("notification_int_dep_3hour", false).commit();

		MyTripsAddFlighs add = openEdit(id);
		assertEquals("1", text(add, R.id.flightno));
		Trips.time(add, R.id.dep_time, 9, 30);
		((EditText) add.findViewById(R.id.recno)).setText("QX7Y2");
		add.findViewById(R.id.save).performClick();

		AppTestSupport.waitFor(() -> "9:30 AM".equals(Trips.query("select dep_time from trips_flights where _id = %d", id)[0]));
		assertArrayEquals(new String[] {"QX7Y2", "09:30", "JFK", "LAX"}, Trips.query("select record_no, sort_time,"
				+ " from_airport_code, to_airport_code from trips_flights where _id = %d", id));
		assertEquals(reminders(id, 0, 201, 202, 301), Trips.reminders());
	}

	@Test
	public void aDepartureSetInTheTimePickerIsListedInTimeOrder() {
		Calendar day = Trips.daysAhead(7);
		for (int minute : new int[] {40, 5}) {
			MyTripsAddFlighs add = Trips.searchFlight("American Airlines", "1", day);
			Trips.time(add, R.id.dep_time, 9, minute);
			Trips.saveFlight(add);
		}
		ListView list = Trips.openMyTrips().getListView();
		assertEquals(0, Trips.row(list, "9:05 AM"));
		assertEquals(1, Trips.row(list, "9:40 AM"));
	}

	/** Opens a saved flight for editing, as its details' Edit button does, once its row has loaded. */
	private static MyTripsAddFlighs openEdit(int id) {
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), MyTripsAddFlighs.class).putExtra("from", "edit")
				.putExtra("_id", String.valueOf(id));
		MyTripsAddFlighs add = Robolectric.buildActivity(MyTripsAddFlighs.class, edit).setup().get();
		AppTestSupport.waitFor(() -> text(add, R.id.dep_time).equals("8:00 AM"));
		return add;
	}

	@Test
	public void aFlightEditedToLeaveAfterMidnightIsRemindedOnItsOwnDay() throws Exception {
		int id = Trips.addFlight("American Airlines", "1", Trips.daysAhead(7));
		MyTripsAddFlighs add = openEdit(id);
		Trips.time(add, R.id.dep_time, 0, 30);
		add.findViewById(R.id.save).performClick();
		AppTestSupport.waitFor(() -> "12:30 AM".equals(Trips.query("select dep_time from trips_flights where _id = %d", id)[0]));
		assertEquals(reminders(id, 0, 201, 202, 203, 301), Trips.reminders());
	}

	@Test
	public void theArrivalPickerOpensAtANoonArrivalAndKeepsIt() {
		MyTripsAddFlighs add = Trips.searchFlight("Lufthansa", "400", Trips.daysAhead(7));
		assertEquals("12:45 PM", text(add, R.id.arr_time));
		add.findViewById(R.id.arr_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("12:45 PM", text(add, R.id.arr_time));
	}

	@Test
	public void anEditThatKeepsTheTimeKeepsTheSortTime() {
		int id = Trips.addFlight("American Airlines", "1", Trips.daysAhead(7));
		MyTripsAddFlighs add = openEdit(id);
		((EditText) add.findViewById(R.id.recno)).setText("QX7Y2");
		add.findViewById(R.id.save).performClick();
		AppTestSupport.waitFor(() -> "QX7Y2".equals(Trips.query("select record_no from trips_flights where _id = %d", id)[0]));
		assertEquals("08:00", Trips.query("select sort_time from trips_flights where _id = %d", id)[0]);
	}

	@Test
	public void upgradeOpensTheProVersionInTheMarket() {
		MyTripsAddFlighs add = Robolectric.buildActivity(MyTripsAddFlighs.class).setup().get();
		add.findViewById(R.id.upgrade).performClick();
		Intent market = shadowOf((Activity) add).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.webport.airport.pro", market.getDataString());
	}
}
