package com.zenrevio.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AirportFinder;
import com.zenrevio.AppTestSupport;
import com.zenrevio.Tabviewapp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;

import java.util.ArrayList;
import java.util.List;

/** The Airport finder tab: continent, country, state from the database, then the airports from the web. */
@RunWith(HostRunner.class)
public class AirportFinderTest {

	private Tabviewapp tabs;
	private AirportFinder finder;
	private ListView list;

	@Before
	public void openTheFinderTab() {
		// Only the installed file is needed; the handle installDatabase() returns is closed at
		// once so the app opens the database itself.
		AppTestSupport.installDatabase().close();
		AppTestSupport.prefs().edit().putBoolean("database_set", true).putString("default_language_code", "en")
				.putInt("show_travel", 1).commit();
		tabs = Robolectric.buildActivity(Tabviewapp.class).setup().get();
		// Tab 1 is the finder. Picking an airport must switch to tab 0, which the airport test
		// checks.
		Tabviewapp.tabHost.setCurrentTab(1);
		AppTestSupport.idle();
		finder = (AirportFinder) tabs.getLocalActivityManager().getCurrentActivity();
		list = finder.getListView();
		// Every test starts only once the continent level has loaded, so the first open(2) always
		// lands on the third continent.
		showsRows("Asia", "Europe", "North America");
	}

	/** Waits until the list shows these rows (the names column of each row). */
	private void showsRows(String... rows) {
		List<String> want = List.of(rows);
		AppTestSupport.waitFor(() -> want.equals(names()));
	}

	/** The rows on screen, laid out as a device draws them (top to bottom). */
	private List<String> names() {
		// Rows exist as child views only after measure and layout. 480x800 leaves room for every
		// row these levels list, so child i is row i.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.names)).getText().toString());
		}
		return names;
	}

	/** Taps a row of a database level; the next level comes as a new list adapter. */
	private void open(int row) {
		// Each level replaces the adapter. A new adapter object therefore shows the tap was
		// handled; a tap that kept the adapter would never satisfy the wait.
		ListAdapter before = list.getAdapter();
		shadowOf(list).performItemClick(row);
		AppTestSupport.waitFor(() -> list.getAdapter() != before);
	}

	@Test
	public void theContinentListOpensUnderItsHeader() {
		assertEquals("Select Continent", ((TextView) finder.findViewById(R.id.header_jaba)).getText().toString());
	}

	@Test
	public void continentCountryAndStateListTheAirportsAndATapFillsTheAirportTab() {
		open(2);
		showsRows("United States", "Dominican Republic");
		// The population is shown with thousands separators, as 331,900,000.
		assertEquals("331,900,000", ((TextView) list.getChildAt(0).findViewById(R.id.population)).getText().toString());
		open(0);
		showsRows("California", "Illinois", "New York");
		open(0);
		showsRows("LAX: Los Angeles International Airport", "SFO: San Francisco International Airport");

		// Not open(): this tap leaves the list as it is and fills the Airport tab instead.
		shadowOf(list).performItemClick(0);
		TextView airport = (TextView) tabs.getLocalActivityManager().getActivity("airport").findViewById(R.id.airport);
		AppTestSupport.waitFor(() -> airport.getText().toString().startsWith("LAX"));
		assertEquals(0, Tabviewapp.tabHost.getCurrentTab());
		assertEquals("LAX: Los Angeles International Airport,\nLos Angeles, United States", airport.getText().toString());
	}

	@Test
	public void backGoesUpOneLevelAtATimeThenLeaves() {
		open(2);
		showsRows("United States", "Dominican Republic");
		open(0);
		showsRows("California", "Illinois", "New York");
		open(1);
		showsRows("ORD: O'Hare International Airport");
		finder.onBackPressed();
		showsRows("California", "Illinois", "New York");
		finder.onBackPressed();
		showsRows("United States", "Dominican Republic");

		// a country without states lists its airports at once
		open(1);
		showsRows("SDQ: Las Americas International Airport");
		finder.onBackPressed();
		showsRows("United States", "Dominican Republic");
		finder.onBackPressed();
		showsRows("Asia", "Europe", "North America");
		finder.onBackPressed();
		assertTrue(finder.isFinishing());
	}
}
