package com.zenrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralbera.airport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;

/** DefaultAirport's search runs through the app's web service (the stand-in server in stubs/server). */
@RunWith(HostRunner.class)
public class DefaultAirportTest {

	@Test
	public void threeTypedLettersListTheMatchingAirportAndATapMakesItTheDefault() throws Exception {
		DefaultAirport screen = Robolectric.buildActivity(DefaultAirport.class).setup().get();
		screen.findViewById(R.id.layoutairport).performClick();
		// The search dialog is read from DefaultAirport's static field, which is set once
		// layoutairport is tapped.
		CustomizeDialog dialog = DefaultAirport.customizeDialog;
		((EditText) dialog.findViewById(R.id.autocompleteFr)).setText("Los");

		ListView list = (ListView) dialog.findViewById(R.id.autocompletelist);
		// The suggestions come back from the web service in the background. The list only counts
		// as ready once its adapter has at least one row.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		ListAdapter rows = list.getAdapter();
		assertEquals(1, rows.getCount());
		assertEquals("LAX: Los Angeles International Airport,\nLos Angeles, United States", rows.getItem(0));

		shadowOf(list).performItemClick(0);
		// The tap stores the airport code under airport_code_more and closes the dialog.
		assertEquals("LAX", AppTestSupport.prefs().getString("airport_code_more", null));
		assertTrue(!dialog.isShowing());
	}
}
