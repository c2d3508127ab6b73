package com.zenrevio.trips;

import static com.zenrevio.trips.Trips.daysAhead;
import static com.zenrevio.trips.Trips.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.MyTripsDetails;
import com.zenrevio.MyTripsDirections;
import com.zenrevio.MyTripsFlightTrack;
import com.zenrevio.MyTripsNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** The live update of a flight: its status from the flight service, the route to the nearer airport, and the times it hands back. */
@RunWith(HostRunner.class)
public class MyTripsNotificationTest {

	/**
	 * Preference holding when the flight service was last asked, in milliseconds since the epoch.
	 */
	private static final String LAST_CALL = "trips_details_update_lastcall_time";

	@Before
	public void setUp() {
		Trips.install();
	}

	/** Taps Update on the details and returns what they ask for. */
	private static Intent tapUpdate(MyTripsDetails details) {
		details.findViewById(R.id.layout_update).performClick();
		Intent asked = shadowOf(details).getNextStartedActivity();
		assertEquals(MyTripsNotification.class.getName(), asked.getComponent().getClassName());
		return asked;
	}

	private static MyTripsNotification open(Intent asked) {
		return Robolectric.buildActivity(MyTripsNotification.class, asked).setup().get();
	}

	private static void lastCallMinutesAgo(int minutes) {
		// The long multiplier keeps large minute counts from overflowing int; 6 minutes puts the
		// last call 360000 ms back. commit() writes before the next screen reads it.
		AppTestSupport.prefs().edit().putLong(LAST_CALL, System.currentTimeMillis() - minutes * 60000L).commit();
	}

	@Test
	public void todaysFlightGetsItsLiveTimesGateAndStatusAndHandsTheTimesBack() {
		int id = Trips.seedFlight(daysAhead(0));
		MyTripsDetails details = MyTripsDetailsTest.openFromList(R.id.flbutton);
		Intent asked = tapUpdate(details);
		MyTripsNotification live = open(asked);
		assertEquals("JFK", text(live, R.id.from));
		assertEquals("AA 1", text(live, R.id.airline));

		AppTestSupport.waitFor(() -> text(live, R.id.gate).equals("8"));
		assertEquals("1", text(live, R.id.term));
		assertTrue(text(live, R.id.status).length() > 0);
		// The live time may differ from the stored 8:00 AM, so any of these three is accepted.
		assertTrue(text(live, R.id.dep_time).matches("8:(00|15|35) AM"));
		assertTrue(AppTestSupport.prefs().getLong(LAST_CALL, 0) > 0);
		// The live departure time is written back into the flight's trips_flights row.
		AppTestSupport.waitFor(() -> text(live, R.id.dep_time).equals(
				Trips.query("select dep_time from trips_flights where _id = %d", id)[0]));
		assertEquals(text(live, R.id.arr_time), Trips.query("select arr_time from trips_flights where _id = %d", id)[0]);

		live.onBackPressed();
		assertTrue(live.isFinishing());
		// Robolectric does not deliver results by itself, so this hands the live screen's result
		// to the details screen.
		shadowOf(details).receiveResult(asked, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
		assertEquals(text(live, R.id.dep_time), text(details, R.id.dep_time));
		assertEquals(text(live, R.id.arr_time), text(details, R.id.arr_time));
	}

	@Test
	public void theServiceIsAskedOnlyInTheLastDayBeforeDepartureAndAtMostOnceInFiveMinutes() {
		Trips.seedFlight(daysAhead(3));
		MyTripsNotification later = open(tapUpdate(MyTripsDetailsTest.openFromList(R.id.flbutton)));
		assertFalse(AppTestSupport.prefs().contains(LAST_CALL));

		Trips.seedFlight(daysAhead(0));
		lastCallMinutesAgo(1);
		long asked = AppTestSupport.prefs().getLong(LAST_CALL, 0);
		MyTripsNotification live = open(tapUpdate(MyTripsDetailsTest.openFromList(R.id.flbutton)));
		// When the last call was one minute ago, opening the screen leaves the stored time as it
		// was.
		assertEquals(asked, AppTestSupport.prefs().getLong(LAST_CALL, 0));

		// Six minutes is past the five-minute limit, so tapping the first child of the Update row
		// asks the service again.
		lastCallMinutesAgo(6);
		((ViewGroup) live.findViewById(R.id.layout_update)).getChildAt(0).performClick();
		AppTestSupport.waitFor(() -> text(live, R.id.gate).equals("8"));
		// The screen opened for the flight three days ahead never fills its gate.
		assertEquals("", text(later, R.id.gate));
	}

	@Test
	public void aFlightLeavingAtNoonIsInItsLastDayFromTwentyFourHoursBefore() {
		// 20 hours from now it is 12:05 PM at an airport this many minutes from GMT
		Calendar departure = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		departure.add(Calendar.HOUR_OF_DAY, 20);
		// The airport's offset from GMT, in minutes, that puts the departure 20 hours from now at
		// 12:05 PM local time. The +1440 and the second modulo keep it non-negative: if it is
		// 03:30 UTC 20 hours from now, this gives 725 - 210 = 515.
		int fromGmt = ((12 * 60 + 5 - departure.get(Calendar.HOUR_OF_DAY) * 60 - departure.get(Calendar.MINUTE)) % 1440 + 1440) % 1440;
		// Offsets above 12 hours are taken westward, so 965 becomes -475 and the result stays from
		// -719 to 720.
		fromGmt = fromGmt > 720 ? fromGmt - 1440 : fromGmt;
		// Moves to the airport's wall clock, so the date read next is the local departure day.
		departure.add(Calendar.MINUTE, fromGmt);
		Calendar day = Calendar.getInstance(Locale.US);
		day.set(departure.get(Calendar.YEAR), departure.get(Calendar.MONTH), departure.get(Calendar.DAY_OF_MONTH));
		// The offset is passed in fractional hours, so 515 minutes goes in as about 8.58.
		Trips.seedFlight(day, "12:05 PM", String.valueOf(fromGmt / 60.0));

		open(tapUpdate(MyTripsDetailsTest.openFromList(R.id.flbutton)));
		assertTrue(AppTestSupport.prefs().contains(LAST_CALL));
	}

	@Test
	public void nearAnAirportOfTheTripItsRouteIsShownAndOpensTheDirections() {
		Trips.seedFlight(daysAhead(0));
		MyTripsNotification live = open(tapUpdate(MyTripsDetailsTest.openFromList(R.id.flbutton)));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.7128);
		here.setLongitude(-74.0060);
		// A position in New York, nearer JFK than LAX, so JFK is the airport it routes to.
		shadowOf((LocationManager) live.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		AppTestSupport.waitFor(() -> live.findViewById(R.id.layout_direction).getVisibility() == View.VISIBLE);
		assertEquals("JFK", text(live, R.id.ap_code));
		assertTrue(text(live, R.id.dist).endsWith(" mi"));

		live.findViewById(R.id.layout_direction).performClick();
		Intent asked = shadowOf(live).getNextStartedActivity();
		assertEquals(MyTripsDirections.class.getName(), asked.getComponent().getClassName());
		// The destination latitude comes as a string extra, the user's position as a double.
		assertEquals("40.6413", asked.getStringExtra("NavDest_lat"));
		assertEquals(40.7128, asked.getDoubleExtra("myLoc_lat", 0), 1e-9);
		MyTripsDirections route = Robolectric.buildActivity(MyTripsDirections.class, asked).setup().get();
		assertEquals("New York", text(route, R.id.name));
		assertEquals(text(live, R.id.dist), text(route, R.id.distance));
		assertEquals(text(live, R.id.time), text(route, R.id.duration));
		ListView steps = route.getListView();
		AppTestSupport.waitFor(() -> steps.getAdapter() != null);
		assertEquals(3, steps.getAdapter().getCount());
		assertTrue(steps.getAdapter().getItem(0).toString().matches("Head \\w+ on the local road \\(.+\\)"));
	}

	@Test
	public void flightTrackOpensTheMapOfTheFlight() {
		Trips.seedFlight(daysAhead(0));
		MyTripsNotification live = open(tapUpdate(MyTripsDetailsTest.openFromList(R.id.flbutton)));
		View track = null;
		// The button is found by its label; if no button has that label, track stays null and the
		// click below throws.
		for (View button : live.findViewById(android.R.id.content).getTouchables()) {
			if (button instanceof android.widget.Button && ((android.widget.Button) button).getText().toString().equals("Flight Track")) {
				track = button;
			}
		}
		track.performClick();
		Intent map = shadowOf(live).getNextStartedActivity();
		assertEquals(MyTripsFlightTrack.class.getName(), map.getComponent().getClassName());
		assertEquals(-118.4085, map.getDoubleExtra("dest_lon", 0), 1e-9);
		assertEquals("New York (JFK) to Los Angeles (LAX)", map.getStringExtra("from_to"));
		// This only checks that the map screen starts without throwing.
		Robolectric.buildActivity(MyTripsFlightTrack.class, map).setup();
	}
}
