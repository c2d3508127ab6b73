package com.zenrevio.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenrevio.more.MoreTab.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.NextFlightDetails;
import com.zenrevio.NextFlightList;
import com.zenrevio.NextFlightSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Next flight from the Airport tab's airport: search a destination, list the flights, show one's status. */
@RunWith(HostRunner.class)
public class NextFlightTest {

	/** The search as the Airport tab opens it for Los Angeles. */
	static NextFlightSearch openSearch() {
		// Only the language is set. The search needs none of the More tab's other preferences.
		AppTestSupport.prefs().edit().putString("default_language_code", "en").commit();
		// The "name" extra is shown as is in the From field.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextFlightSearch.class)
				.putExtra("code", "LAX").putExtra("city_name", "Los Angeles")
				.putExtra("name", "LAX: Los Angeles International Airport,\nLos Angeles, United States");
		return Robolectric.buildActivity(NextFlightSearch.class, intent).setup().get();
	}

	/** Taps a field, types into the airport dialog and picks the first answer. */
	static void pick(NextFlightSearch search, int field, String typed) {
		search.findViewById(field).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.autocompleteFr)).setText(typed);
		ListView answers = (ListView) dialog.findViewById(R.id.autocompletelist);
		// Answers arrive asynchronously. Clicking position 0 of an empty list would tap nothing.
		AppTestSupport.waitFor(() -> answers.getAdapter() != null && !answers.getAdapter().isEmpty());
		// The first answer for "New" is New York, as the route title and the JFK extra below show.
		shadowOf(answers).performItemClick(0);
	}

	static NextFlightList showFlights(NextFlightSearch search) {
		MoreTab.tap(search, "Show Flights");
		// The started intent is not launched on its own, so the list screen is built from it here.
		NextFlightList list = Robolectric.buildActivity(NextFlightList.class, AppTestSupport.nextStarted(search)).setup().get();
		// The progress bar goes away once the flights have loaded.
		AppTestSupport.waitFor(() -> list.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return list;
	}

	@Test
	public void pickedAirportsListTheirNextFlightsAndARowShowsTheFlightsStatus() {
		NextFlightSearch search = openSearch();
		assertEquals("LAX: Los Angeles International Airport,\nLos Angeles, United States", text(search, R.id.autocompleteFrom));
		pick(search, R.id.autocompleteFrom, "New");
		pick(search, R.id.autocompleteTo, "Lond");
		assertEquals("LHR: Heathrow Airport,\nLondon, United Kingdom", text(search, R.id.autocompleteTo));

		NextFlightList list = showFlights(search);
		assertEquals("New York to London", text(list, R.id.title));
		assertEquals("2 flights", text(list, R.id.flights));
		ListView rows = list.getListView();
		// The row is built straight from the adapter, so it needs no layout pass.
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("British Airways 112", text(second, R.id.name));
		assertEquals("19:00", text(second, R.id.dep_time));
		assertEquals("07:05", text(second, R.id.arr_time));
		assertEquals("4", text(second, R.id.term));
		// Arrival 07:05 is earlier than departure 19:00, so the next-day marker shows.
		assertEquals(View.VISIBLE, second.findViewById(R.id.next_day).getVisibility());

		shadowOf(rows).performItemClick(1);
		Intent details = AppTestSupport.nextStarted(list);
		// The details screen is told the departure airport, JFK.
		assertEquals("JFK", details.getStringExtra("airport"));
		NextFlightDetails flight = Robolectric.buildActivity(NextFlightDetails.class, details).setup().get();
		View screen = flight.getWindow().getDecorView();
		AppTestSupport.waitFor(() -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.data_layout).getVisibility());
		assertEquals("BA", text(screen, R.id.al_code));
		assertEquals("112", text(screen, R.id.fl_no));
		assertEquals("New York to London", text(screen, R.id.fl_route));
		// Status and actual times change from run to run, so they are matched by pattern.
		// Scheduled times are fixed.
		assertTrue(text(screen, R.id.status), text(screen, R.id.status).matches("On Time|Delayed|En Route|Landed"));
		assertEquals("19:00", text(screen, R.id.scheduled_time));
		assertEquals("07:05", text(screen, R.id.scheduled_time_arr));
		assertTrue(text(screen, R.id.actual_time).matches("\\d\\d:\\d\\d"));
		assertTrue(text(screen, R.id.actual_time_arr).matches("\\d\\d:\\d\\d"));
		assertTrue(text(screen, R.id.gate).length() > 0);
		assertTrue(text(screen, R.id.terminal_arr).length() > 0);
	}

	@Test
	public void aRouteWithoutFlightsSaysSo() {
		NextFlightSearch search = openSearch();
		// From stays LAX, and LAX to London has no flights.
		pick(search, R.id.autocompleteTo, "Lond");
		NextFlightList list = showFlights(search);
		assertEquals(0, list.getListView().getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
		assertEquals("0 flights", text(list, R.id.flights));
	}
}
