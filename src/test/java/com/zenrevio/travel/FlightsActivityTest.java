package com.zenrevio.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.CarsActivity;
import com.zenrevio.DataBaseHelper;
import com.zenrevio.FlightsActivity;
import com.zenrevio.HotelsActivity;
import com.zenrevio.ListGroup;
import com.zenrevio.TravelGroup;
import com.zenrevio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zenrevio.host.HostRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The flights form of the travel tab: airports, dates, the search and what it keeps. */
@RunWith(HostRunner.class)
public class FlightsActivityTest {

	/**
	 * Airport labels are compared as exact strings, so the colon after the code and the newline
	 * before the city and country must match what the form shows.
	 */
	static final String LAX = "LAX: Los Angeles International Airport,\nLos Angeles, United States";
	static final String JFK = "JFK: John F. Kennedy International Airport,\nNew York, United States";

	/** The flights form with Los Angeles to New York picked and a return on the 15th of next month. */
	static Activity laxToJfk() {
		Travel.open();
		Activity flights = Travel.form("FlightsActivity");
		Travel.pick(flights, R.id.layoutfrom, "Los", 0);
		Travel.pick(flights, R.id.layoutto, "JFK", 0);
		Travel.pickDay(flights, R.id.dateDisplayreturn, 1, 15);
		return flights;
	}

	/** The day the calendar gives for the 15th some months on, as the form shows it. */
	static String fifteenth(int monthsOn) {
		// Adding the month first clamps a late day to the end of the shorter month, and setting
		// the 15th afterwards keeps that month. For example, Jan 31 plus one month gives Feb 28 or
		// 29, and then Feb 15.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, monthsOn);
		day.set(Calendar.DAY_OF_MONTH, 15);
		// Locale.US keeps English month names whatever the device locale is. "dd" pads the day, as
		// in "Feb 01, 2040".
		return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(day.getTime());
	}

	/** Today as the forms show it. */
	static String today() {
		// Read at call time, so the value matches the form's default only when both are taken on
		// the same day.
		return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Calendar.getInstance().getTime());
	}

	@Test
	public void typedAirportsFillTheFormAndTheArrivalCityBecomesTheHotelAndCarCity() {
		Travel.open();
		Activity flights = Travel.form("FlightsActivity");
		Travel.pick(flights, R.id.layoutfrom, "Los", 0);
		assertEquals(LAX, FlightsActivity.textViewfrom.getText().toString());
		assertEquals("LAX", FlightsActivity.flightfromcode);
		assertEquals("1001", FlightsActivity.flightfromcitycode);
		// Picking from the suggestions also closes the dialog.
		assertFalse(TravelGroup.customizeDialog.isShowing());

		Travel.pick(flights, R.id.layoutto, "JFK", 0);
		assertEquals(JFK, FlightsActivity.textViewto.getText().toString());
		assertEquals("JFK", FlightsActivity.flighttocode);
		assertEquals("1003", FlightsActivity.flighttocitycode);
		// The arrival city reaches the hotel and car forms only after a delay, so the test polls
		// instead of asserting at once.
		AppTestSupport.waitFor(() -> HotelsActivity.hotel_city.getText().length() > 0);
		// City labels differ from airport labels: "city, state,\n country", with a space after the
		// newline.
		assertEquals("New York, New York,\n United States", HotelsActivity.hotel_city.getText().toString());
		assertEquals("1003", HotelsActivity.hotelcitycode);
		assertEquals("New York, New York,\n United States", CarsActivity.cars_city.getText().toString());
		assertEquals("1003", CarsActivity.carcitycode);
		assertEquals("NY", CarsActivity.carstateid);
	}

	@Test
	public void theGpsButtonListsTheAirportsNearTheDevice() {
		Travel.open();
		LocationManager lm = TravelGroup.group.lm;
		// The network provider is enabled before the gps tap. The fix is sent only after the tap,
		// so the list is built from this position.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Travel.form("FlightsActivity").findViewById(R.id.layoutfrom).performClick();
		TravelGroup.customizeDialog.findViewById(R.id.gps).performClick();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(37.62);
		here.setLongitude(-122.38);
		shadowOf(lm).simulateLocation(here);
		// The first airport listed for this fix is expected to be SFO.
		Travel.tapListed(0);
		assertEquals("SFO", FlightsActivity.flightfromcode);
		assertTrue(FlightsActivity.textViewfrom.getText().toString().startsWith("SFO: San Francisco International Airport"));
	}

	@Test
	public void theDateRowsOpenTheCalendarAndTheTappedDayFillsTheRow() {
		Travel.open();
		Activity flights = Travel.form("FlightsActivity");
		// The departure row shows today before anything is picked.
		assertEquals(today(), FlightsActivity.mDateDisplay.getText().toString());

		Travel.pickDay(flights, R.id.dateDisplayreturn, 1, 15);
		assertEquals(fifteenth(1), FlightsActivity.mDateDisplayreturn.getText().toString());
		assertFalse(FlightsActivity.mDateTimeDialog.isShowing());
		Travel.pickDay(flights, R.id.dateDisplay, 2, 15);
		assertEquals(fifteenth(2), FlightsActivity.mDateDisplay.getText().toString());
	}

	@Test
	public void aSearchNeedsTwoDifferentAirportsAndAReturnNotBeforeTheDeparture() {
		Travel.open();
		Activity flights = Travel.form("FlightsActivity");
		// Each tap reports only the first rule that fails, and each message ends in "\n". The
		// fields are filled one at a time to reach each message in turn.
		flights.findViewById(R.id.searchflights).performClick();
		assertEquals("Please enter a departure airport.\n", Travel.alert());
		Travel.pick(flights, R.id.layoutfrom, "Los", 0);
		flights.findViewById(R.id.searchflights).performClick();
		assertEquals("Please enter an arrival airport.\n", Travel.alert());
		// The same code as the departure, which triggers the "must differ" rule.
		Travel.pick(flights, R.id.layoutto, "LAX", 0);
		flights.findViewById(R.id.searchflights).performClick();
		assertEquals("Departure and arrival airports must differ.\n", Travel.alert());
		Travel.pick(flights, R.id.layoutto, "JFK", 0);
		flights.findViewById(R.id.searchflights).performClick();
		assertEquals("Please select a return date.\n", Travel.alert());
		Travel.pickDay(flights, R.id.dateDisplayreturn, 1, 15);
		// The return is next month and the departure two months on, so the return comes before the
		// departure.
		Travel.pickDay(flights, R.id.dateDisplay, 2, 15);
		flights.findViewById(R.id.searchflights).performClick();
		assertEquals("The return date must not be before the departure date.\n", Travel.alert());
		// A failed check starts no activity.
		assertTrue(shadowOf((Activity) TravelGroup.group).peekNextStartedActivity() == null);

		// one way needs no return date
		flights.findViewById(R.id.roundtriptoggle).performClick();
		// One way hides the return row as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, FlightsActivity.mDateDisplayreturn.getVisibility());
		ListGroup list = Travel.search(flights, R.id.searchflights);
		assertEquals(9, Travel.offers(list).getCount());
	}

	@Test
	public void aSearchListsTheAgenciesAndAirlinesOfTheRouteAndKeepsTheSearch() {
		Activity flights = laxToJfk();
		ListGroup group = Travel.search(flights, R.id.searchflights);
		ListView rows = Travel.offers(group);

		// Headers sit on the rows themselves. Rows 0 to 3 are agencies and rows 4 to 8 are
		// airlines, with a header on rows 0 and 4 only.
		assertEquals(9, rows.getCount());
		assertEquals("Agencies", Travel.text(Travel.row(rows, 0), R.id.list_header));
		assertEquals("Expedia", Travel.text(Travel.row(rows, 0), R.id.label));
		assertEquals("Google Flights", Travel.text(Travel.row(rows, 3), R.id.label));
		assertEquals("Airlines", Travel.text(Travel.row(rows, 4), R.id.list_header));
		assertEquals("American Airlines", Travel.text(Travel.row(rows, 4), R.id.label));
		assertEquals("Delta Air Lines", Travel.text(Travel.row(rows, 8), R.id.label));
		Activity list = Travel.list(group);
		// The subtitle shows the city with the code in brackets, and the right side shows the
		// return date.
		assertEquals("Los Angeles (LAX)", Travel.text(list.getWindow().getDecorView(), R.id.from_subtitleleft));
		assertEquals(fifteenth(1), Travel.text(list.getWindow().getDecorView(), R.id.to_subtitleright));

		DataBaseHelper db = AppTestSupport.installDatabase();
		// The search is stored after a delay, so the test polls until the single row appears.
		AppTestSupport.waitFor(() -> count(db.geFlightrecentsearch()) == 1);
		Cursor recent = db.geFlightrecentsearch();
		recent.moveToFirst();
		// Despite the column name, this holds the airport code.
		assertEquals("LAX", recent.getString(recent.getColumnIndex("from_countrycode")));
		assertEquals("JFK", recent.getString(recent.getColumnIndex("to_countrycode")));
		// The stored date is in the Utils.formattodate form, not the display form.
		assertEquals(Utils.formattodate(fifteenth(1)), recent.getString(recent.getColumnIndex("ret_date")));
		assertEquals("roundtrip", recent.getString(recent.getColumnIndex("triptype")));
		assertEquals("1003", recent.getString(recent.getColumnIndex("to_citycode")));
		recent.close();
		db.closeDB();
	}

	/**
	 * Closes the cursor it counts, so polling through waitFor leaves no cursor open after each
	 * try.
	 */
	static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void theAutoButtonOpensEveryPreCheckedOffer() {
		Travel.open();
		Activity flights = Travel.form("FlightsActivity");
		Travel.pick(flights, R.id.layoutfrom, "LAX", 0);
		Travel.pick(flights, R.id.layoutto, "SFO", 0);
		flights.findViewById(R.id.roundtriptoggle).performClick();
		// Starts the search through the auto button instead of the search button.
		ListGroup group = Travel.search(flights, R.id.auto);
		Travel.offers(group);
		// Expedia, Orbitz and United are pre-checked; one opens every two seconds
		AppTestSupport.waitFor(() -> ListGroup.lflipper.getChildCount() == 4);
		assertEquals("flight_expedia", ListGroup.lflipper.getChildAt(1).getTag());
		assertEquals("flight_orbitz", ListGroup.lflipper.getChildAt(2).getTag());
		assertEquals("flight_UA", ListGroup.lflipper.getChildAt(3).getTag());
	}

	@Test
	public void clearEmptiesTheFormToTheDefaultAirportAndARoundTrip() {
		// commit() writes at once, so the default airport is in place before the form opens and
		// reads it.
		AppTestSupport.prefs().edit().putString("defaultairport", LAX).putString("defaultairportcode", "LAX")
				.putString("defaultairportcitycode", "1001").commit();
		Travel.open();
		Activity flights = Travel.form("FlightsActivity");
		assertEquals(LAX, FlightsActivity.textViewfrom.getText().toString());
		Travel.pick(flights, R.id.layoutfrom, "SFO", 0);
		Travel.pick(flights, R.id.layoutto, "JFK", 0);
		flights.findViewById(R.id.roundtriptoggle).performClick();
		flights.findViewById(R.id.ToggleButton01).performClick();

		// Clear goes back to the default airport, not to an empty departure.
		flights.findViewById(R.id.clearall).performClick();
		assertEquals(LAX, FlightsActivity.textViewfrom.getText().toString());
		assertEquals("LAX", FlightsActivity.flightfromcode);
		assertEquals("", FlightsActivity.textViewto.getText().toString());
		assertTrue(FlightsActivity.roundtriptoggle.isChecked());
		assertEquals(View.VISIBLE, FlightsActivity.mDateDisplayreturn.getVisibility());
		assertEquals("", FlightsActivity.mDateDisplayreturn.getText().toString());
		assertFalse(FlightsActivity.togglebutton.isChecked());
		// Position 0, whatever the spinner held before.
		assertEquals(0, TravelGroup.spinner.getSelectedItemPosition());
	}

	@Test
	public void theRecentSearchesRestoreAPastSearchAndForgetADeletedOne() {
		Travel.firstRunDone();
		DataBaseHelper db = AppTestSupport.installDatabase();
		// Dates are stored day first: "01-03-2040" shows as "Mar 01, 2040". A one-way search
		// stores an empty return. "true" and 3 come back as the checked toggle and the spinner
		// item "3".
		db.insertrecentsearch_flight("SFO", "LHR", "SFO: San Francisco International Airport,\nSan Francisco, United States",
				"LHR: London Heathrow Airport,\nLondon, United Kingdom", "01-03-2040", "", "true", 3, "oneway", "1002", "2001");
		db.insertrecentsearch_flight("LAX", "JFK", LAX, JFK, "01-02-2040", "10-02-2040", "false", 2, "roundtrip", "1001", "1003");
		// The tabs start only after the rows are written, so the recent list sees both.
		Travel.startTabs();
		Activity flights = Travel.form("FlightsActivity");
		flights.findViewById(R.id.flight_search).performClick();
		ListView recent = (ListView) TravelGroup.customlistDialog.findViewById(R.id.recentlist);
		assertEquals(2, recent.getCount());
		// The newest row comes first, so the row inserted second is row 0.
		assertEquals("LAX - JFK, Feb 01, 2040", Travel.text(Travel.row(recent, 0), R.id.label));

		// Row 1 is the older one-way search.
		shadowOf(recent).performItemClick(1);
		assertFalse(TravelGroup.customlistDialog.isShowing());
		assertEquals("LHR", FlightsActivity.flighttocode);
		assertEquals("2001", FlightsActivity.flighttocitycode);
		assertEquals("LHR: London Heathrow Airport,\nLondon, United Kingdom", FlightsActivity.textViewto.getText().toString());
		assertEquals("Mar 01, 2040", FlightsActivity.mDateDisplay.getText().toString());
		assertFalse(FlightsActivity.roundtriptoggle.isChecked());
		assertEquals(View.INVISIBLE, FlightsActivity.mDateDisplayreturn.getVisibility());
		assertTrue(FlightsActivity.togglebutton.isChecked());
		assertEquals("3", TravelGroup.spinner.getSelectedItem());

		// a long press offers to delete the row
		flights.findViewById(R.id.flight_search).performClick();
		ListView again = (ListView) TravelGroup.customlistDialog.findViewById(R.id.recentlist);
		// Deletes row 0, the newest search, so only the first insert remains in the database.
		Travel.delete(again, 0);
		assertEquals(1, again.getCount());
		Cursor left = db.geFlightrecentsearch();
		left.moveToFirst();
		assertEquals(1, left.getCount());
		assertEquals("SFO", left.getString(left.getColumnIndex("from_countrycode")));
		left.close();
		db.closeDB();
	}
}
