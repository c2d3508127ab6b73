package com.zenrevio.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.ralbera.airport.R;
import com.zenrevio.CarsActivity;
import com.zenrevio.FlightsActivity;
import com.zenrevio.HotelsActivity;
import com.zenrevio.Tabviewapp;
import com.zenrevio.TravelGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zenrevio.host.HostRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The travel tab itself: its three forms, their info, and the forms kept from one start of the app to the next. */
@RunWith(HostRunner.class)
public class TravelGroupTest {

	/** The buttons at the top of a form: the two other forms, in the order of the layout. */
	static View topButton(Activity form, int index) {
		return ((ViewGroup) ((ViewGroup) form.findViewById(R.id.info_icon).getParent())).getChildAt(index);
	}

	@Test
	public void theButtonsAtTheTopSwitchBetweenTheFlightsHotelsAndCarsForms() {
		TravelGroup travel = Travel.open();
		Activity flights = travel.getLocalActivityManager().getActivity("FlightsActivity");
		Activity hotels = travel.getLocalActivityManager().getActivity("HotelsActivity");
		Activity cars = travel.getLocalActivityManager().getActivity("CarsActivity");
		assertSame(flights.getWindow().getDecorView(), travel.flipper.getCurrentView());
		topButton(flights, 0).performClick();
		assertSame(hotels.getWindow().getDecorView(), travel.flipper.getCurrentView());
		topButton(hotels, 1).performClick();
		assertSame(cars.getWindow().getDecorView(), travel.flipper.getCurrentView());
		topButton(cars, 0).performClick();
		assertSame(flights.getWindow().getDecorView(), travel.flipper.getCurrentView());
	}

	@Test
	public void theInfoIconOfEachFormShowsTheSearchHelpUntilOk() {
		Travel.open();
		for (String id : new String[] {"FlightsActivity", "HotelsActivity", "CarsActivity"}) {
			Travel.form(id).findViewById(R.id.info_icon).performClick();
			Dialog info = ShadowDialog.getLatestDialog();
			assertTrue(id, info.isShowing());
			assertEquals(View.VISIBLE, info.findViewById(R.id.search_info).getVisibility());
			assertEquals(View.GONE, info.findViewById(R.id.airport_i).getVisibility());
			info.findViewById(R.id.ok).performClick();
			assertFalse(id, info.isShowing());
		}
	}

	@Test
	public void theFormsLeftAtTheEndAreBackOnTheNextStart() {
		Travel.firstRunDone();
		ActivityController<Tabviewapp> app = Travel.startTabs();
		Activity flights = Travel.form("FlightsActivity");
		Travel.pick(flights, R.id.layoutfrom, "Los", 0);
		Travel.pick(flights, R.id.layoutto, "JFK", 0);
		Travel.pickDay(flights, R.id.dateDisplayreturn, 1, 15);
		Activity hotels = Travel.form("HotelsActivity");
		Travel.pick(hotels, R.id.layouthotelcity, "Lond", 0);
		Travel.pickDay(hotels, R.id.layoutcheckout, 1, 20);
		Activity cars = Travel.form("CarsActivity");
		Travel.pick(cars, R.id.layoutcars_city, "Chic", 0);
		Travel.pickDay(cars, R.id.layoutcars_dropoffdate, 1, 20);
		cars.findViewById(R.id.differentdropoff_toggle).performClick();
		Travel.pick(cars, R.id.layout_differentdropofflocation, "San Fr", 0);
		topButton(cars, 1).performClick();
		app.pause().stop().destroy();

		FlightsActivity.flighttocitycode = null;
		Travel.startTabs();
		assertEquals(1, TravelGroup.group.flipper.getDisplayedChild());
		assertEquals(FlightsActivityTest.LAX, FlightsActivity.textViewfrom.getText().toString());
		assertEquals(FlightsActivityTest.JFK, FlightsActivity.textViewto.getText().toString());
		assertEquals("JFK", FlightsActivity.flighttocode);
		assertEquals("1003", FlightsActivity.flighttocitycode);
		assertEquals(FlightsActivityTest.fifteenth(1), FlightsActivity.mDateDisplayreturn.getText().toString());
		assertEquals("London, ,\n United Kingdom", HotelsActivity.hotel_city.getText().toString());
		assertEquals("2001", HotelsActivity.hotelcitycode);
		assertEquals(FlightsActivityTest.fifteenth(1).replace("15", "20"), HotelsActivity.checkoutdateDisplay.getText().toString());
		assertEquals("Chicago, Illinois,\n United States", CarsActivity.cars_city.getText().toString());
		assertTrue(CarsActivity.differentdropoff_toggle.isChecked());
		assertEquals("San Francisco, California,\n United States", CarsActivity.cars_dropofflocation.getText().toString());
		assertEquals("1002", CarsActivity.cardropoffcode);
	}
}
