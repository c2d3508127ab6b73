package com.zenrevio.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.zenrevio.ListGroup;
import com.zenrevio.TravelGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zenrevio.host.HostRunner;

/** The cars form of the travel tab: pick-up and drop-off cities, dates, the search and what it keeps. */
@RunWith(HostRunner.class)
public class CarsActivityTest {

	/**
	 * Shared with the hotels tests so the two label strings cannot drift apart.
	 */
	static final String LOS_ANGELES = HotelsActivityTest.LOS_ANGELES;

	/** The cars form with a pick-up in Los Angeles and a drop-off on the 20th of next month. */
	static Activity losAngeles() {
		Travel.open();
		Activity cars = Travel.form("CarsActivity");
		// Position 0 of the "Los" matches is the city with code 1001.
		Travel.pick(cars, R.id.layoutcars_city, "Los", 0);
		Travel.pickDay(cars, R.id.layoutcars_dropoffdate, 1, 20);
		return cars;
	}

	@Test
	public void theGpsFindsThePickUpCityAndADifferentDropOffCityIsTyped() {
		Travel.open();
		Activity cars = Travel.form("CarsActivity");
		LocationManager lm = TravelGroup.group.lm;
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		cars.findViewById(R.id.layoutcars_city).performClick();
		TravelGroup.customizeDialog.findViewById(R.id.gps).performClick();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(34.05);
		here.setLongitude(-118.24);
		// The location is delivered to the listener that the GPS button registered, so it must
		// come after that tap. 34.05, -118.24 resolves to Los Angeles.
		shadowOf(lm).simulateLocation(here);
		Travel.tapListed(0);
		assertEquals(LOS_ANGELES, CarsActivity.cars_city.getText().toString());
		assertEquals("1001", CarsActivity.carcitycode);
		assertEquals("Los Angeles", CarsActivity.carcity);

		cars.findViewById(R.id.differentdropoff_toggle).performClick();
		assertEquals(View.VISIBLE, CarsActivity.layout_differentdropofflocation.getVisibility());
		Travel.pick(cars, R.id.layout_differentdropofflocation, "San Fr", 0);
		// City labels take the form "City, State,\n Country".
		assertEquals("San Francisco, California,\n United States", CarsActivity.cars_dropofflocation.getText().toString());
		assertEquals("1002", CarsActivity.cardropoffcode);
		assertEquals("San Francisco", CarsActivity.cardropoffcity);
	}

	@Test
	public void thePickUpAndDropOffRowsTakeTheDaysTappedInTheCalendar() {
		Travel.open();
		Activity cars = Travel.form("CarsActivity");
		// Pick-up defaults to today, and drop-off starts empty.
		assertEquals(FlightsActivityTest.today(), CarsActivity.cars_pickupdate.getText().toString());
		assertEquals("", CarsActivity.cars_dropoffdate.getText().toString());
		Travel.pickDay(cars, R.id.layoutcars_pickupdate, 1, 15);
		// Offset 0 lands in next month. The assert shows the drop-off calendar opens on the
		// pick-up's month.
		Travel.pickDay(cars, R.id.layoutcars_dropoffdate, 0, 20);
		assertEquals(FlightsActivityTest.fifteenth(1), CarsActivity.cars_pickupdate.getText().toString());
		assertEquals(FlightsActivityTest.fifteenth(1).replace("15", "20"), CarsActivity.cars_dropoffdate.getText().toString());
		assertFalse(CarsActivity.mDateTimeDialog.isShowing());
	}

	@Test
	public void aSearchNeedsACityADropOffNotBeforeThePickUpAndADifferentDropOffCityWhenAsked() {
		Travel.open();
		Activity cars = Travel.form("CarsActivity");
		cars.findViewById(R.id.searchcars).performClick();
		assertEquals("Please enter a pick-up city.\n", Travel.alert());
		Travel.pick(cars, R.id.layoutcars_city, "Los", 0);
		cars.findViewById(R.id.searchcars).performClick();
		assertEquals("Please select a drop-off date.\n", Travel.alert());
		// The drop-off is the 15th of next month and the pick-up the 15th two months ahead, so the
		// drop-off comes first.
		Travel.pickDay(cars, R.id.layoutcars_dropoffdate, 1, 15);
		Travel.pickDay(cars, R.id.layoutcars_pickupdate, 2, 15);
		cars.findViewById(R.id.searchcars).performClick();
		assertEquals("The drop-off date must not be before the pick-up date.\n", Travel.alert());
		// The same day passes the date check, and the next failure is the missing drop-off city.
		Travel.pickDay(cars, R.id.layoutcars_pickupdate, 1, 15);
		cars.findViewById(R.id.differentdropoff_toggle).performClick();
		cars.findViewById(R.id.searchcars).performClick();
		assertEquals("Please enter a drop-off city.\n", Travel.alert());
		// No failed check starts a search.
		assertNull(shadowOf((Activity) TravelGroup.group).peekNextStartedActivity());
	}

	@Test
	public void aSearchListsTheAgenciesAndCarRentalsOfTheCityAndKeepsTheSearch() {
		Activity cars = losAngeles();
		ListGroup group = Travel.search(cars, R.id.searchcars);
		ListView rows = Travel.offers(group);

		// Headers are shown on rows, not as separate items. Row 0 opens "Agencies" and row 3 opens
		// the city's cars.
		assertEquals(6, rows.getCount());
		assertEquals("Agencies", Travel.text(Travel.row(rows, 0), R.id.list_header));
		assertEquals("Cars in Los Angeles", Travel.text(Travel.row(rows, 3), R.id.list_header));
		assertEquals("Hertz", Travel.text(Travel.row(rows, 3), R.id.label));
		assertEquals("Check the offers you want", Travel.text(Travel.row(rows, 3), R.id.list_subheader));
		assertEquals("Los Angeles - Los Angeles International Airport", Travel.text(Travel.row(rows, 3), R.id.sublocation));
		assertEquals("Requires data input", Travel.text(Travel.row(rows, 4), R.id.list_subheader));
		assertEquals("Budget", Travel.text(Travel.row(rows, 5), R.id.label));
		assertEquals("No mobile booking", Travel.text(Travel.row(rows, 5), R.id.list_subheader));
		assertEquals("Los Angeles, California", Travel.text(Travel.list(group).getWindow().getDecorView(), R.id.from_subtitleleft));

		DataBaseHelper db = AppTestSupport.installDatabase();
		// The search is saved to the database after the list shows, so the test waits for the row.
		AppTestSupport.waitFor(() -> FlightsActivityTest.count(db.getCarrecentsearch()) == 1);
		Cursor recent = db.getCarrecentsearch();
		recent.moveToFirst();
		assertEquals("1001", recent.getString(recent.getColumnIndex("pickupcity_code")));
		// When no different drop-off is asked for, "n" is stored and the drop-off code repeats the
		// pick-up code.
		assertEquals("n", recent.getString(recent.getColumnIndex("different_dropoff")));
		assertEquals("1001", recent.getString(recent.getColumnIndex("dropoffcity_code")));
		// The time values are spinner positions (the restore test puts 10 and 12 back as
		// positions). 18 is what an untouched pick-up time stores.
		assertEquals(18, recent.getInt(recent.getColumnIndex("pickuptime")));
		recent.close();
		db.closeDB();
	}

	@Test
	public void clearEmptiesTheFormAndLeavesTheSameDropOff() {
		losAngeles();
		Activity cars = Travel.form("CarsActivity");
		// Clear resets the pick-up to today rather than emptying it.
		cars.findViewById(R.id.clearall).performClick();
		assertEquals("", CarsActivity.cars_city.getText().toString());
		assertEquals(FlightsActivityTest.today(), CarsActivity.cars_pickupdate.getText().toString());
		assertEquals("", CarsActivity.cars_dropoffdate.getText().toString());
		assertFalse(CarsActivity.differentdropoff_toggle.isChecked());
		// The drop-off row is made INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, CarsActivity.layout_differentdropofflocation.getVisibility());

		cars.findViewById(R.id.differentdropoff_toggle).performClick();
		// Clearing with the toggle on turns it off and empties the drop-off city.
		cars.findViewById(R.id.clearall).performClick();
		assertFalse(CarsActivity.differentdropoff_toggle.isChecked());
		assertEquals("", CarsActivity.cars_dropofflocation.getText().toString());
	}

	@Test
	public void theRecentSearchesRestoreAPastSearchAndForgetADeletedOne() {
		Travel.firstRunDone();
		DataBaseHelper db = AppTestSupport.installDatabase();
		// Dates are stored day-month-year: "01-03-2040" is shown as "Mar 01, 2040". "y" marks a
		// different drop-off.
		db.insertrecentsearch_car("1001", LOS_ANGELES, "Los Angeles", "California", "United States", "CA", "US", "01-03-2040",
				"05-03-2040", "y", 10, 12, "1002", "San Francisco, California,\n United States", "San Francisco");
		db.insertrecentsearch_car("1003", "New York, New York,\n United States", "New York", "New York", "United States", "NY",
				"US", "01-02-2040", "03-02-2040", "n", 18, 18, "1003", "New York, New York,\n United States", "New York");
		// The rows exist before the tabs start, so the dialog lists them.
		Travel.startTabs();
		Activity cars = Travel.form("CarsActivity");
		cars.findViewById(R.id.searchcar).performClick();
		ListView recent = (ListView) TravelGroup.carlistDialog.findViewById(R.id.recentlist);
		assertEquals(2, recent.getCount());
		// Each label is the city label followed by the formatted pick-up date.
		assertEquals("New York, New York,\n United States, Feb 01, 2040", Travel.text(Travel.row(recent, 0), R.id.label));

		shadowOf(recent).performItemClick(1);
		assertFalse(TravelGroup.carlistDialog.isShowing());
		assertEquals(LOS_ANGELES, CarsActivity.cars_city.getText().toString());
		assertEquals("1001", CarsActivity.carcitycode);
		assertEquals("Mar 01, 2040", CarsActivity.cars_pickupdate.getText().toString());
		assertEquals("Mar 05, 2040", CarsActivity.cars_dropoffdate.getText().toString());
		// The stored 10 and 12 come back as spinner positions.
		assertEquals(10, TravelGroup.spinner_pickuptime.getSelectedItemPosition());
		assertEquals(12, TravelGroup.spinner_dropofftime.getSelectedItemPosition());
		assertTrue(CarsActivity.differentdropoff_toggle.isChecked());
		assertEquals(View.VISIBLE, CarsActivity.layout_differentdropofflocation.getVisibility());
		assertEquals("San Francisco, California,\n United States", CarsActivity.cars_dropofflocation.getText().toString());
		assertEquals("1002", CarsActivity.cardropoffcode);

		cars.findViewById(R.id.searchcar).performClick();
		ListView again = (ListView) TravelGroup.carlistDialog.findViewById(R.id.recentlist);
		// Deleting a row removes it from the list and from the database.
		Travel.delete(again, 0);
		assertEquals(1, again.getCount());
		assertEquals(1, FlightsActivityTest.count(db.getCarrecentsearch()));
		db.closeDB();
	}
}
