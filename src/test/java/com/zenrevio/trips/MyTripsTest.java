package com.zenrevio.trips;

import static com.zenrevio.trips.Trips.daysAhead;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.MyTrips;
import com.zenrevio.MyTripsAddHotels;
import com.zenrevio.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The My Trips tab: flights, hotels and cars, upcoming or past, and a long press that deletes a trip. */
@RunWith(HostRunner.class)
public class MyTripsTest {

	@Before
	public void setUp() {
		Trips.install();
	}

	/** The list's rows, each as its first and last line: what is booked, and when. */
	private static List<String> rows(MyTrips trips) {
		ListView list = trips.getListView();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no view to reuse builds every row, whether it is on screen or not.
			android.view.View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.airline_label)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.time)).getText());
		}
		return out;
	}

	private static String shown(int days) {
		// A date as the list shows it.
		return Utils.formatfromDbdate(Trips.dbDate(daysAhead(days)));
	}

	@Test
	public void theTabsListTheUpcomingOrPastTripsOfEachKind() {
		Trips.seedFlight(daysAhead(7));
		Trips.seedFlight(daysAhead(-10));
		Trips.seedHotel("HIL", "Hilton", daysAhead(3), daysAhead(5));
		Trips.seedHotel("MAR", "Marriott", daysAhead(-20), daysAhead(-18));
		Trips.seedCar("ZE", "Hertz", daysAhead(2), daysAhead(4));
		MyTrips trips = Trips.openMyTrips();
		assertEquals(List.of("New York (JFK) to Los Angeles (LAX) | " + shown(7)), rows(trips));

		Trips.tap(trips, R.id.past);
		assertEquals(List.of("New York (JFK) to Los Angeles (LAX) | " + shown(-10)), rows(trips));
		// The upcoming or past choice carries over when the kind changes, so this hotels list is
		// still the past one.
		Trips.tap(trips, R.id.htlbutton);
		assertEquals("Hotels", Trips.text(trips, R.id.title));
		// The empty field after the city leaves the hotel label ending in a comma.
		assertEquals(List.of("Marriott, Paris, | " + shown(-20) + " to " + shown(-18)), rows(trips));
		Trips.tap(trips, R.id.upcoming);
		assertEquals(List.of("Hilton, Paris, | " + shown(3) + " to " + shown(5)), rows(trips));
		Trips.tap(trips, R.id.carbutton);
		assertEquals(List.of("Hertz, Chicago,Illinois | " + shown(2) + " to " + shown(4)), rows(trips));

		assertEquals("Add Car Rental", Trips.text(trips, R.id.add));
		trips.findViewById(R.id.add).performClick();
		Intent add = shadowOf(trips).getNextStartedActivity();
		assertEquals(MyTripsAddHotels.class.getName(), add.getComponent().getClassName());
		// A car rental is added through MyTripsAddHotels, and "ca" tells it which kind.
		assertEquals("ca", add.getStringExtra("from"));
	}

	/** Long-presses the list row and picks the menu's delete item. */
	private static void delete(MyTrips trips, int row) {
		ListView list = trips.getListView();
		// getChildAt counts only rows that are laid out, so the row must be on screen.
		assertTrue(list.getChildAt(row).performLongClick());
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(trips.getString(R.string.delete_this_item_from_list), menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
	}

	@Test
	public void aLongPressDeletesAFlightWithItsRemindersAndBoardingPass() throws Exception {
		int id = Trips.addFlight("American Airlines", "1", daysAhead(7));
		// Adding a flight under the default alert settings sets five reminders.
		assertEquals(5, Trips.reminders().size());
		MyTrips trips = Trips.openMyTrips();
		// An empty file under the boarding pass name, so its removal can be checked.
		trips.openFileOutput("airline" + id + ".jpg", 0).close();

		ListAdapter before = trips.getListAdapter();
		delete(trips, 0);
		// A delete loads a new adapter; this waits for the replacement, because the old adapter
		// may still count the deleted row.
		AppTestSupport.waitFor(() -> trips.getListAdapter() != before);
		assertEquals(0, trips.getListAdapter().getCount());
		assertNull(Trips.query("select _id from trips_flights where _id = %d", id));
		assertTrue(Trips.reminders().isEmpty());
		assertFalse(new File(trips.getFilesDir(), "airline" + id + ".jpg").exists());
	}

	@Test
	public void aLongPressDeletesAHotelOrACarWithItsPhoto() throws Exception {
		Trips.seedHotel("HIL", "Hilton", daysAhead(3), daysAhead(5));
		Trips.seedCar("ZE", "Hertz", daysAhead(2), daysAhead(4));
		MyTrips trips = Trips.openMyTrips();
		// These photo names assume the seeded hotel and car each got row id 1.
		trips.openFileOutput("hotel1.jpg", 0).close();
		trips.openFileOutput("car1.jpg", 0).close();

		Trips.tap(trips, R.id.htlbutton);
		ListAdapter before = trips.getListAdapter();
		delete(trips, 0);
		AppTestSupport.waitFor(() -> trips.getListAdapter() != before);
		assertEquals(0, trips.getListAdapter().getCount());
		assertNull(Trips.query("select _id from trips_hotels"));
		assertFalse(new File(trips.getFilesDir(), "hotel1.jpg").exists());

		Trips.tap(trips, R.id.carbutton);
		ListAdapter cars = trips.getListAdapter();
		delete(trips, 0);
		AppTestSupport.waitFor(() -> trips.getListAdapter() != cars);
		assertNull(Trips.query("select _id from trips_cars"));
		assertFalse(new File(trips.getFilesDir(), "car1.jpg").exists());
	}

	@Test
	public void withoutANetworkATripSaysSoInsteadOfOpening() {
		Trips.seedFlight(daysAhead(7));
		MyTrips trips = Trips.openMyTrips();
		ConnectivityManager network = (ConnectivityManager) trips.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app counts as offline.
		shadowOf(network).setActiveNetworkInfo(null);
		shadowOf(trips.getListView()).performItemClick(0);
		AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(trips.getString(R.string.network_not_available), shadowOf(offline).getTitle().toString());
		// Nothing is started while offline.
		assertNull(shadowOf(trips).getNextStartedActivity());
	}
}
