package com.zenrevio.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.CarsActivity;
import com.zenrevio.FlightsActivity;
import com.zenrevio.HotelsActivity;
import com.zenrevio.MyTripsAddFlighs;
import com.zenrevio.MyTripsAddHotels;
import com.zenrevio.RewardEditActivity;
import com.zenrevio.SimpleCalendarViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The calendar every date row opens: the days it offers, and where a picked day goes. */
@RunWith(HostRunner.class)
public class SimpleCalendarViewActivityTest {

	/** A year the calendar's tests pick in: some years ahead, so every day of it can be picked. */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 5;

	/** Opens the calendar as a date row does (the callers embed it in their own dialog). */
	private static SimpleCalendarViewActivity open(String field, String mindate, String maxdate) {
		// Dates are day-month-year: "25-1-" + YEAR is 25 January.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleCalendarViewActivity.class).putExtra("field", field)
				.putExtra("mindate", mindate).putExtra("maxdate", maxdate).putExtra("calendar_title", "Departure Date");
		return Robolectric.buildActivity(SimpleCalendarViewActivity.class, intent).setup().get();
	}

	@Test
	public void aPickedDayIsWrittenIntoTheDateRowOfTheScreenThatAsked() {
		// Each entry holds the field the calendar is opened with, the screen class it answers, and
		// that screen's static date field.
		Object[][] rows = {{"trips_fl", MyTripsAddFlighs.class, "date"}, {"trips_ho", MyTripsAddHotels.class, "chk_in_date"},
				{"trips_ho_co", MyTripsAddHotels.class, "chk_out_date"}, {"cars_pickupdate", CarsActivity.class, "cars_pickupdate"},
				{"cars_dropoffdate", CarsActivity.class, "cars_dropoffdate"}, {"departure", FlightsActivity.class, "mDateDisplay"},
				{"return", FlightsActivity.class, "mDateDisplayreturn"}, {"hotels_checkin", HotelsActivity.class, "checkindateDisplay"},
				{"hotels_checkout", HotelsActivity.class, "checkoutdateDisplay"}, {"miles", RewardEditActivity.class, "miles_expire"}};
		for (Object[] row : rows) {
			TextView target = new TextView(RuntimeEnvironment.getApplication());
			Dialog dialog = new Dialog(RuntimeEnvironment.getApplication());
			dialog.show();
			// The calendar writes into the asking screen's static date field and dismisses its
			// static dialog, so both must be set before it opens. Each pass sets fresh ones.
			ReflectionHelpers.setStaticField((Class<?>) row[1], (String) row[2], target);
			ReflectionHelpers.setStaticField((Class<?>) row[1], "mDateTimeDialog", dialog);

			// The allowed range runs from 1 March to 1 March of the next year, and the calendar
			// opens on the first allowed month.
			SimpleCalendarViewActivity calendar = open((String) row[0], "1-3-" + YEAR, "1-3-" + (YEAR + 1));
			assertEquals("March " + YEAR, Trips.text(calendar, R.id.month));
			Trips.dayButton(calendar, 7).performClick();
			// The picked day shows as "Mar 07, YEAR"; the message names the entry that failed.
			assertEquals(row[0].toString(), "Mar 07, " + YEAR, target.getText().toString());
			assertFalse(row[0].toString(), dialog.isShowing());
		}
		// A pick in Add Flight also keeps the day as yyyy-MM-dd in the static Dbdate.
		assertEquals(YEAR + "-03-07", MyTripsAddFlighs.Dbdate);
	}

	@Test
	public void onlyTheDaysFromTheFirstToTheLastAllowedCanBePicked() {
		SimpleCalendarViewActivity calendar = open("trips_fl", "25-1-" + YEAR, "5-2-" + YEAR);
		assertEquals("Departure Date", Trips.text(calendar, R.id.calendar_title));
		assertEquals("January " + YEAR, Trips.text(calendar, R.id.month));
		assertFalse(Trips.dayButton(calendar, 24).isEnabled());
		assertTrue(Trips.dayButton(calendar, 25).isEnabled());
		// Back is disabled in the first allowed month.
		assertFalse(calendar.findViewById(R.id.prev).isEnabled());

		calendar.findViewById(R.id.next).performClick();
		assertEquals("February " + YEAR, Trips.text(calendar, R.id.month));
		assertTrue(Trips.dayButton(calendar, 5).isEnabled());
		assertFalse(Trips.dayButton(calendar, 6).isEnabled());
		assertFalse(calendar.findViewById(R.id.next).isEnabled());

		// Add Flight asks from the day before today: on the 1st of a month that is day 0, the last of the month before
		Calendar today = Calendar.getInstance();
		calendar = open("trips_fl", "0-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR), "1-1-2099");
		// Whatever month opens first, one tap back must end on the month before and go no further.
		calendar.findViewById(R.id.prev).performClick();
		// Day 0 rolls back to the last day of the previous month; in March it gives the last day
		// of February.
		today.set(Calendar.DAY_OF_MONTH, 0);
		assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.US).format(today.getTime()), Trips.text(calendar, R.id.month));
		assertTrue(Trips.dayButton(calendar, today.get(Calendar.DAY_OF_MONTH)).isEnabled());
		assertFalse(Trips.dayButton(calendar, today.get(Calendar.DAY_OF_MONTH) - 1).isEnabled());
		assertFalse(calendar.findViewById(R.id.prev).isEnabled());
	}
}
