package com.zenrevio.trips;

import static com.zenrevio.trips.Trips.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.CustomizeDialog;
import com.zenrevio.MyTripsAddHotels;
import com.zenrevio.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Add and edit a hotel or a rental car trip: the name from the list, the city search, the calendar days and car times. */
@RunWith(HostRunner.class)
public class MyTripsAddHotelsTest {

	/**
	 * JUnit makes a new instance for each test, so both days are computed again from today for
	 * every test. Check-out is three days after check-in.
	 */
	private final Calendar in = Trips.daysAhead(10);
	private final Calendar out = Trips.daysAhead(13);

	@Before
	public void setUp() {
		// Runs before every test, so no test depends on rows or state another test left behind.
		Trips.install();
	}

	private static MyTripsAddHotels open(Intent intent) {
		return Robolectric.buildActivity(MyTripsAddHotels.class, intent).setup().get();
	}

	private static Intent adding(String from) {
		return new Intent(RuntimeEnvironment.getApplication(), MyTripsAddHotels.class).putExtra("from", from);
	}

	/** Searches the city by the typed letters and picks the first one found. */
	private static void city(MyTripsAddHotels add, String typed) {
		add.findViewById(R.id.layout_city).performClick();
		CustomizeDialog search = (CustomizeDialog) ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.autocompleteFr)).setText(typed);
		pickFirst(search);
	}

	/** Searches the city where the phone is and picks the first one found. */
	private static void cityHere(MyTripsAddHotels add, double latitude, double longitude) {
		add.findViewById(R.id.layout_city).performClick();
		CustomizeDialog search = (CustomizeDialog) ShadowDialog.getLatestDialog();
		search.findViewById(R.id.gps).performClick();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// The location is simulated only after the GPS button is tapped, so the fix reaches
		// whatever that tap began listening with.
		shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		pickFirst(search);
	}

	private static void pickFirst(CustomizeDialog search) {
		ListView found = (ListView) search.findViewById(R.id.autocompletelist);
		// Results arrive later than the typing or the fix. Clicking item 0 of an empty or unset
		// list would fail, so the list must have at least one row first.
		AppTestSupport.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		shadowOf(found).performItemClick(0);
		// Picking a city must close the search dialog. A dialog left open means the pick was not
		// taken.
		assertFalse(search.isShowing());
	}

	private static String[] saved(MyTripsAddHotels add, String sql) {
		add.findViewById(R.id.save).performClick();
		assertTrue(add.isFinishing());
		// The row is written after the screen finishes, so the query is polled until it stops
		// returning null.
		AppTestSupport.waitFor(() -> Trips.query(sql) != null);
		return Trips.query(sql);
	}

	@Test
	public void aHotelFromTheListIsSavedWithItsCityAndDays() {
		MyTripsAddHotels add = open(adding("ho"));
		add.findViewById(R.id.icon_search).performClick();
		Trips.selectFromList(add, "Hilton");
		assertEquals("Hilton", text(add, R.id.hotel));
		city(add, "Par");
		// The empty middle part is the state, and the country goes on its own line. The details
		// screen shows the same city on one line (see MyTripsDetailsTest).
		assertEquals("Paris, ,\n France", text(add, R.id.city));
		Trips.pickDay(add, R.id.layout_checkin, in);
		Trips.pickDay(add, R.id.layout_checkout, out);
		((EditText) add.findViewById(R.id.resno)).setText("H-4471");

		// The values follow the column order of the select. The code and city id come from the
		// chosen list entry and city, not from anything typed.
		assertArrayEquals(new String[] {"HIL", "Hilton", "2004", "Paris", "France", "H-4471", Trips.dbDate(in), Trips.dbDate(out)},
				saved(add, "select hotel_code, hotel_name, cityid, city, country, reservation, checkin, checkout from trips_hotels"));
	}

	@Test
	public void aHotelWantsANameACityAndACheckoutDay() {
		MyTripsAddHotels add = open(adding("ho"));
		add.findViewById(R.id.save).performClick();
		// The checks run in a fixed order: name, then city, then check-out day. Each failed save
		// shows an alert and leaves the screen open.
		assertEquals("Please select an Hotel", alert());
		((EditText) add.findViewById(R.id.hotel)).setText("Pension Adler");
		add.findViewById(R.id.save).performClick();
		assertEquals(add.getString(R.string.hotelcity_not_supplied_message), alert());
		city(add, "Munich");
		add.findViewById(R.id.save).performClick();
		assertEquals(add.getString(R.string.hotelcheckoutdate_not_supplied_message), alert());
		assertFalse(add.isFinishing());

		Trips.pickDay(add, R.id.layout_checkout, in);
		// A hotel typed by hand has no code, so hotel_code is null. An unpicked check-in day is
		// saved as today.
		assertArrayEquals(new String[] {null, "Pension Adler", "Munich", Trips.dbDate(Calendar.getInstance()), Trips.dbDate(in)},
				saved(add, "select hotel_code, hotel_name, city, checkin, checkout from trips_hotels"));
	}

	private static String alert() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Dismissing first keeps the next getLatestDialog from returning this alert. The message
		// can still be read from the shadow afterwards.
		dialog.dismiss();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void aRentalCarIsSavedWithTheCityWhereThePhoneIsAndItsTimes() {
		MyTripsAddHotels add = open(adding("ca"));
		add.findViewById(R.id.layout_car).performClick();
		Trips.selectFromList(add, "Hertz");
		assertEquals("Hertz", text(add, R.id.car));
		cityHere(add, 41.98, -87.90);
		Trips.pickDay(add, R.id.layout_checkin, in);
		Trips.pickDay(add, R.id.layout_checkout, out);
		Trips.time(add, R.id.pick_up_time, 9, 5);
		Trips.time(add, R.id.drop_off_time, 17, 30);
		// Times show on a 12-hour clock with two-digit minutes: 9:05 becomes "9:05 AM", and 17:30
		// becomes "5:30 PM".
		assertEquals("9:05 AM", text(add, R.id.pick_up_time));

		// Chicago is what the search finds for the simulated coordinates.
		assertArrayEquals(new String[] {"ZE", "Hertz", "Chicago", Trips.dbDate(in), Trips.dbDate(out), "9:05 AM", "5:30 PM"},
				saved(add, "select car_code, car_name, city, pickupdate, dropoffdate, pickuptime, dropofftime from trips_cars"));
	}

	@Test
	public void editingAHotelOrACarRewritesItsRow() {
		String inShown = Utils.formatfromDbdate(Trips.dbDate(in));
		String outShown = Utils.formatfromDbdate(Trips.dbDate(out));
		MyTripsAddHotels hotel = open(adding("ho"));
		((EditText) hotel.findViewById(R.id.hotel)).setText("Hyatt");
		city(hotel, "Tokyo");
		Trips.pickDay(hotel, R.id.layout_checkout, out);
		// The edits below pass _id "1", the id this first saved hotel is expected to get.
		saved(hotel, "select _id from trips_hotels");

		// MyTripsDetails hands on the trip as the list showed it
		MyTripsAddHotels edit = open(adding("editho").putExtra("_id", "1").putExtra("hotel", "Hyatt").putExtra("city", "Tokyo")
				.putExtra("state", "").putExtra("country", "Japan").putExtra("checkin", inShown).putExtra("checkout", outShown)
				.putExtra("reservation", "").putExtra("code", "HYT"));
		((EditText) edit.findViewById(R.id.hotel)).setText("Park Hyatt");
		((EditText) edit.findViewById(R.id.resno)).setText("PH-9");
		assertArrayEquals(new String[] {"HYT", "Park Hyatt", "Tokyo", "PH-9", Trips.dbDate(in), Trips.dbDate(out)},
				saved(edit, "select hotel_code, hotel_name, city, reservation, checkin, checkout from trips_hotels where reservation = 'PH-9'"));

		MyTripsAddHotels car = open(adding("ca"));
		car.findViewById(R.id.layout_car).performClick();
		Trips.selectFromList(car, "Avis");
		city(car, "London");
		Trips.pickDay(car, R.id.layout_checkout, out);
		saved(car, "select _id from trips_cars");

		MyTripsAddHotels editCar = open(adding("editca").putExtra("_id", "1").putExtra("hotel", "Avis").putExtra("city", "London")
				.putExtra("state", "").putExtra("country", "United Kingdom").putExtra("checkin", inShown)
				.putExtra("checkout", outShown).putExtra("pickuptime", "").putExtra("dropofftime", "")
				.putExtra("reservation", "").putExtra("code", "ZI"));
		Trips.time(editCar, R.id.pick_up_time, 8, 0);
		Trips.pickDay(editCar, R.id.layout_checkout, Trips.daysAhead(14));
		// Only the drop-off day and pick-up time were changed. The pick-up day is still the
		// check-in day passed in the extras.
		assertArrayEquals(new String[] {"ZI", "Avis", Trips.dbDate(in), Trips.dbDate(Trips.daysAhead(14)), "8:00 AM"},
				saved(editCar, "select car_code, car_name, pickupdate, dropoffdate, pickuptime from trips_cars where pickuptime = '8:00 AM'"));
	}
}
