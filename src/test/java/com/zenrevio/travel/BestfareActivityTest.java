package com.zenrevio.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Checkable;
import android.widget.Spinner;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.BestfareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;

/** BestfareActivity (More's "best fare" row): the pre-check choice and the favourite sites, kept in the prefs. */
@RunWith(HostRunner.class)
public class BestfareActivityTest {

	static BestfareActivity open() {
		BestfareActivity screen = Robolectric.buildActivity(BestfareActivity.class).setup().get();
		Spinner hotels = (Spinner) screen.findViewById(R.id.spinner_hotelagency2);
		// The agency spinner is filled after setup returns, so selections and restores are checked
		// only once it has items.
		AppTestSupport.waitFor(() -> hotels.getAdapter() != null);
		return screen;
	}

	@Test
	public void thePreCheckChoiceAndTheFavouritesAreKeptForTheNextVisit() {
		Travel.firstRunDone();
		BestfareActivity screen = open();
		Spinner airline = (Spinner) screen.findViewById(R.id.spinner_airline1);
		Spinner agency = (Spinner) screen.findViewById(R.id.spinner_hotelagency2);
		assertEquals("Select airline", airline.getSelectedItem());
		// The pre-check choices stay hidden until the toggle is turned on.
		assertEquals(View.GONE, screen.findViewById(R.id.prechk_layout).getVisibility());

		screen.findViewById(R.id.bestfaretoggle).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.prechk_layout).getVisibility());
		// Turning the toggle on stores selection 1 before any radio is tapped, and the second
		// radio stores 2.
		assertEquals(1, AppTestSupport.prefs().getInt("bestfareselection", 0));
		screen.findViewById(R.id.radio_prechk2).performClick();
		assertEquals(2, AppTestSupport.prefs().getInt("bestfareselection", 0));
		airline.setSelection(3);
		agency.setSelection(2);
		// The spinner selection callbacks that write the prefs run through the main looper.
		AppTestSupport.idle();
		assertEquals("British Airways", airline.getSelectedItem());
		// Favourites are stored as codes ("BA", "kayak"), not as the shown labels.
		assertEquals("BA", AppTestSupport.prefs().getString("favouriteairline1", null));
		assertEquals("Kayak", agency.getSelectedItem());
		assertEquals("kayak", AppTestSupport.prefs().getString("favouritehotelagency2", null));

		screen.findViewById(R.id.back).performClick();
		BestfareActivity again = open();
		// Restored selections are applied through the looper, so it is drained before they are
		// read.
		AppTestSupport.idle();
		assertTrue(((Checkable) again.findViewById(R.id.bestfaretoggle)).isChecked());
		assertTrue(((Checkable) again.findViewById(R.id.radio_prechk2)).isChecked());
		assertEquals("British Airways", ((Spinner) again.findViewById(R.id.spinner_airline1)).getSelectedItem());
		assertEquals("Kayak", ((Spinner) again.findViewById(R.id.spinner_hotelagency2)).getSelectedItem());
	}
}
