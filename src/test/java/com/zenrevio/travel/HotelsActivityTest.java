package com.zenrevio.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.DataBaseHelper;
import com.zenrevio.HotelsActivity;
import com.zenrevio.ListGroup;
import com.zenrevio.TravelGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zenrevio.host.HostRunner;

/** The hotels form of the travel tab: the city, the dates, the search and what it keeps. */
@RunWith(HostRunner.class)
public class HotelsActivityTest {

	/**
	 * Also the exact value stored in citycode_label.
	 */
	static final String LOS_ANGELES = "Los Angeles, California,\n United States";

	/** The hotels form with Los Angeles typed and a stay from the 15th to the 20th of next month. */
	static Activity losAngeles() {
		Travel.open();
		Activity hotels = Travel.form("HotelsActivity");
		Travel.pick(hotels, R.id.layouthotelcity, "Los", 0);
		Travel.pickDay(hotels, R.id.layoutcheckin, 1, 15);
		// With an offset of 0, the check-out still lands on the 20th of next month, in the same
		// month as the check-in, as the next test expects.
		Travel.pickDay(hotels, R.id.layoutcheckout, 0, 20);
		return hotels;
	}

	@Test
	public void aTypedCityFillsTheHotelCity() {
		Travel.open();
		Travel.pick(Travel.form("HotelsActivity"), R.id.layouthotelcity, "Los", 0);
		assertEquals(LOS_ANGELES, HotelsActivity.hotel_city.getText().toString());
		assertEquals("1001", HotelsActivity.hotelcitycode);
		assertEquals("Los Angeles", HotelsActivity.hotelcity);
		assertEquals("California", HotelsActivity.hotelstate);
		assertEquals("CA", HotelsActivity.hotelsstateid);
		assertEquals("US", HotelsActivity.hotelscountryid);
	}

	@Test
	public void theCheckInAndCheckOutRowsTakeTheDaysTappedInTheCalendar() {
		losAngeles();
		assertEquals(FlightsActivityTest.fifteenth(1), HotelsActivity.checkindateDisplay.getText().toString());
		// For example, "Feb 15, 2040" becomes "Feb 20, 2040".
		assertEquals(FlightsActivityTest.fifteenth(1).replace("15", "20"), HotelsActivity.checkoutdateDisplay.getText().toString());
		assertFalse(HotelsActivity.mDateTimeDialog.isShowing());
	}

	@Test
	public void aSearchNeedsACityAndACheckOutNotBeforeTheCheckIn() {
		Travel.open();
		Activity hotels = Travel.form("HotelsActivity");
		// Only the first failing rule is reported on each tap.
		hotels.findViewById(R.id.searchhotel).performClick();
		assertEquals("Please enter a city.\n", Travel.alert());
		Travel.pick(hotels, R.id.layouthotelcity, "Los", 0);
		hotels.findViewById(R.id.searchhotel).performClick();
		// The check-out starts empty, so a city alone is not enough.
		assertEquals("Please select a check-out date.\n", Travel.alert());
		Travel.pickDay(hotels, R.id.layoutcheckout, 1, 15);
		// The check-out is next month and the check-in two months on, so the check-out comes
		// before the check-in.
		Travel.pickDay(hotels, R.id.layoutcheckin, 2, 15);
		hotels.findViewById(R.id.searchhotel).performClick();
		assertEquals("The check-out date must not be before the check-in date.\n", Travel.alert());
		// A failed check starts no activity.
		assertNull(shadowOf((Activity) TravelGroup.group).peekNextStartedActivity());
	}

	@Test
	public void aSearchListsTheAgenciesAndHotelsOfTheCityByCategoryAndKeepsTheSearch() {
		Activity hotels = losAngeles();
		ListGroup group = Travel.search(hotels, R.id.searchhotel);
		ListView rows = Travel.offers(group);

		// Rows 0 to 2 are agencies. Rows 3 to 5 are hotels, grouped by a subheader per category.
		// Row 5 falls under the "Requires data input" category.
		assertEquals(6, rows.getCount());
		assertEquals("Agencies", Travel.text(Travel.row(rows, 0), R.id.list_header));
		assertEquals("Kayak", Travel.text(Travel.row(rows, 2), R.id.label));
		assertEquals("Hotels in Los Angeles", Travel.text(Travel.row(rows, 3), R.id.list_header));
		assertEquals("Hilton", Travel.text(Travel.row(rows, 3), R.id.label));
		assertEquals("Check the offers you want- Mid-range", Travel.text(Travel.row(rows, 3), R.id.list_subheader));
		assertEquals("Check the offers you want- Upscale", Travel.text(Travel.row(rows, 4), R.id.list_subheader));
		assertEquals("Requires data input", Travel.text(Travel.row(rows, 5), R.id.list_subheader));
		assertEquals("Hyatt", Travel.text(Travel.row(rows, 5), R.id.label));
		Activity list = Travel.list(group);
		// The left subtitle drops the country. The right one shows "All".
		assertEquals("Los Angeles, California", Travel.text(list.getWindow().getDecorView(), R.id.from_subtitleleft));
		assertEquals("All", Travel.text(list.getWindow().getDecorView(), R.id.to_subtitleleft));

		DataBaseHelper db = AppTestSupport.installDatabase();
		// The hotel search is stored after a delay, as with flights.
		AppTestSupport.waitFor(() -> FlightsActivityTest.count(db.getHotelrecentsearch()) == 1);
		Cursor recent = db.getHotelrecentsearch();
		recent.moveToFirst();
		assertEquals("1001", recent.getString(recent.getColumnIndex("city_code")));
		assertEquals(LOS_ANGELES, recent.getString(recent.getColumnIndex("citycode_label")));
		// Two guests are the default when none is picked.
		assertEquals(2, recent.getInt(recent.getColumnIndex("no_guests")));
		recent.close();
		db.closeDB();
	}

	@Test
	public void clearEmptiesTheFormToTodayAndTwoGuests() {
		losAngeles();
		Activity hotels = Travel.form("HotelsActivity");
		// Index 3 is set. Clear returns to the item "2", compared as item text, not as an index.
		TravelGroup.spinnerguests.setSelection(3);
		hotels.findViewById(R.id.clearall).performClick();
		assertEquals("", HotelsActivity.hotel_city.getText().toString());
		assertEquals(FlightsActivityTest.today(), HotelsActivity.checkindateDisplay.getText().toString());
		assertEquals("", HotelsActivity.checkoutdateDisplay.getText().toString());
		assertEquals("2", TravelGroup.spinnerguests.getSelectedItem());
	}

	@Test
	public void theRecentSearchesRestoreAPastSearchAndForgetADeletedOne() {
		Travel.firstRunDone();
		DataBaseHelper db = AppTestSupport.installDatabase();
		// 3 guests, 2 rooms and a 1 that comes back as the spinner items "3", "2" and "Economy".
		db.insertrecentsearch_hotel("2001", "London, England,\n United Kingdom", "01-03-2040", "05-03-2040", 3, 2, 1, "London",
				"England", "United Kingdom", "ENG", "GB");
		db.insertrecentsearch_hotel("1001", LOS_ANGELES, "01-02-2040", "03-02-2040", 1, 1, 0, "Los Angeles", "California",
				"United States", "CA", "US");
		Travel.startTabs();
		Activity hotels = Travel.form("HotelsActivity");
		hotels.findViewById(R.id.recentsearch_hotel).performClick();
		ListView recent = (ListView) TravelGroup.hotellistDialog.findViewById(R.id.recentlist);
		assertEquals(2, recent.getCount());
		// Newest first. Each label is the city label followed by the check-in date.
		assertEquals(LOS_ANGELES + ", Feb 01, 2040", Travel.text(Travel.row(recent, 0), R.id.label));

		// Row 1 is the older London search.
		shadowOf(recent).performItemClick(1);
		assertFalse(TravelGroup.hotellistDialog.isShowing());
		assertEquals("London, England,\n United Kingdom", HotelsActivity.hotel_city.getText().toString());
		assertEquals("2001", HotelsActivity.hotelcitycode);
		assertEquals("GB", HotelsActivity.hotelscountryid);
		assertEquals("Mar 01, 2040", HotelsActivity.checkindateDisplay.getText().toString());
		assertEquals("Mar 05, 2040", HotelsActivity.checkoutdateDisplay.getText().toString());
		assertEquals("3", TravelGroup.spinnerguests.getSelectedItem());
		assertEquals("2", TravelGroup.spinnerrooms.getSelectedItem());
		assertEquals("Economy", TravelGroup.spinnerhoteltype.getSelectedItem());

		hotels.findViewById(R.id.recentsearch_hotel).performClick();
		ListView again = (ListView) TravelGroup.hotellistDialog.findViewById(R.id.recentlist);
		// Deletes row 0, the Los Angeles search, leaving one row in the database.
		Travel.delete(again, 0);
		assertEquals(1, again.getCount());
		assertEquals(1, FlightsActivityTest.count(db.getHotelrecentsearch()));
		db.closeDB();
	}
}
