package com.zenrevio.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ListView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.CarList;
import com.zenrevio.ListGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zenrevio.host.HostRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The lists of offers (FlightList, HotelList, CarList in a ListGroup) and the sites they open (Webresults). */
@RunWith(HostRunner.class)
public class OfferListTest {

	/** "day','month','year" of today or of some day next month, as the search scripts take them. */
	static String day(int monthsOn, int day) {
		// With monthsOn at 0 the day is ignored and today is used. The month is zero-based in
		// Calendar, hence the +1, and nothing is padded: Feb 5, 2040 gives "5','2','2040".
		Calendar cal = Calendar.getInstance();
		if (monthsOn > 0) {
			cal.add(Calendar.MONTH, monthsOn);
			cal.set(Calendar.DAY_OF_MONTH, day);
		}
		return cal.get(Calendar.DAY_OF_MONTH) + "','" + (cal.get(Calendar.MONTH) + 1) + "','" + cal.get(Calendar.YEAR);
	}

	/** Taps a button of the no-mobile-booking dialog on show. */
	static void tapOption(int id) {
		// Always acts on the most recently shown dialog.
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		options.findViewById(id).performClick();
	}

	@Test
	public void aFlightOfferOpensTheAirlinesSiteInATabAndFillsInTheSearch() {
		ListView rows = Travel.offers(Travel.search(FlightsActivityTest.laxToJfk(), R.id.searchflights));
		// While offers are checked, a tap opens no site and only shows a toast. Unchecking lets a
		// single tap open one tab.
		Travel.uncheckAll(rows);
		WebView web = Travel.tapOffer(rows, 4);
		assertEquals("flight_AA", ListGroup.lflipper.getCurrentView().getTag());
		assertEquals("https://www.aa.com/", shadowOf(web).getLastLoadedUrl());
		String js = Travel.injected(web);
		assertTrue(js, js.startsWith("javascript://z_wbpt_times_count_1\n"));
		// day(0, 0) is today, because laxToJfk leaves the departure unpicked.
		assertTrue(js, js.endsWith("z_wbpt_searchfare('LAX','JFK','" + day(0, 0) + "','','" + day(1, 15)
				+ "','','1','roundtrip','false');"));
	}

	@Test
	public void aFlightSiteWithoutMobileBookingOffersACallOrItsSite() {
		ListView rows = Travel.offers(Travel.search(FlightsActivityTest.laxToJfk(), R.id.searchflights));
		Travel.uncheckAll(rows);
		shadowOf(rows).performItemClick(3);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Currently Google Flights does not offer mobile booking", shadowOf(options).getMessage());
		tapOption(R.id.call_reservation);
		// The call dialog replaces the options dialog. Waiting for a different latest dialog
		// avoids reading the old one.
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != options);
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Call 12135550134", shadowOf(call).getTitle().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		Intent dial = shadowOf((Activity) ListGroup.lgroup).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The dial URI carries the same number as the title.
		assertEquals("tel:12135550134", dial.getDataString());

		shadowOf(rows).performItemClick(3);
		tapOption(R.id.continue_mainsite);
		// The list plus the one opened site.
		AppTestSupport.waitFor(() -> ListGroup.lflipper.getChildCount() == 2);
		assertEquals("https://www.google.com/flights/", shadowOf(Travel.web(1)).getLastLoadedUrl());
	}

	@Test
	public void aHotelOfferOpensTheHotelsSiteInATabAndFillsInTheStay() {
		ListView rows = Travel.offers(Travel.search(HotelsActivityTest.losAngeles(), R.id.searchhotel));
		Travel.uncheckAll(rows);
		WebView hilton = Travel.tapOffer(rows, 3);
		assertEquals("hotel_HIL", ListGroup.lflipper.getCurrentView().getTag());
		assertEquals("https://www.hilton.com/", shadowOf(hilton).getLastLoadedUrl());
		String js = Travel.injected(hilton);
		// Hotel scripts carry a comment line naming the filler, and their argument list differs
		// from the flight one.
		assertTrue(js, js.startsWith("javascript://z_wbpt_times_count_1\n// Hilton hotel search form filler (hotel)\n"));
		assertTrue(js, js.endsWith(" z_wbpt_searchfare('Los Angeles','" + day(1, 15) + "','','" + day(1, 20)
				+ "','','2','1','California','United States','CA','US');"));
	}

	@Test
	public void aHotelSiteNeedingDataInputOpensAsItIs() {
		ListView rows = Travel.offers(Travel.search(HotelsActivityTest.losAngeles(), R.id.searchhotel));
		Travel.uncheckAll(rows);
		WebView hyatt = Travel.tapOffer(rows, 5);
		assertEquals("hotel_HYT", ListGroup.lflipper.getCurrentView().getTag());
		assertEquals("https://www.hyatt.com/", shadowOf(hyatt).getLastLoadedUrl());
		// A data-input site gets no script: what is injected is just the page address.
		assertEquals("https://www.hyatt.com/", Travel.injected(hyatt));
	}

	@Test
	public void aCarOfferFillsInTheRentalWithTheDropOffCityWhenTheRentalHasNoOfficeThere() {
		Travel.open();
		Activity cars = Travel.form("CarsActivity");
		Travel.pick(cars, R.id.layoutcars_city, "Los", 0);
		Travel.pickDay(cars, R.id.layoutcars_pickupdate, 1, 15);
		Travel.pickDay(cars, R.id.layoutcars_dropoffdate, 0, 20);
		// The different drop-off toggle must be on before its location row can be picked.
		cars.findViewById(R.id.differentdropoff_toggle).performClick();
		Travel.pick(cars, R.id.layout_differentdropofflocation, "Santo", 0);
		ListView rows = Travel.offers(Travel.search(cars, R.id.searchcars));
		Travel.uncheckAll(rows);
		WebView hertz = Travel.tapOffer(rows, 3);
		assertEquals("https://www.hertz.com/", shadowOf(hertz).getLastLoadedUrl());
		String js = Travel.injected(hertz);
		assertTrue(js, js.endsWith(" z_wbpt_searchfare('Los Angeles','LAX','" + day(1, 15) + "','11','" + day(1, 20)
				+ "','11','Santo Domingo','California','United States','CA','US','Los Angeles - Los Angeles International Airport',"
				+ "'Santo Domingo','Santo Domingo');"));
	}

	@Test
	public void aCarRentalWithoutMobileBookingIsCalledAtItsNumberOrOpenedAsItsMobileSite() {
		ListView rows = Travel.offers(Travel.search(CarsActivityTest.losAngeles(), R.id.searchcars));
		Travel.uncheckAll(rows);
		// Two rounds show the call path can be repeated. Each round consumes its started intent
		// and dismisses the options dialog, so the next tap builds a fresh one.
		for (int i = 0; i < 2; i++) {
			shadowOf(rows).performItemClick(5);
			AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Currently Budget does not offer mobile booking", shadowOf(options).getMessage());
			tapOption(R.id.call_reservation);
			AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != options);
			AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Call 12135550123", shadowOf(call).getTitle().toString());
			call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppTestSupport.idle();
			Intent dial = shadowOf((Activity) ListGroup.lgroup).getNextStartedActivity();
			assertEquals("tel:12135550123", dial.getDataString());
			options.dismiss();
		}

		shadowOf(rows).performItemClick(5);
		tapOption(R.id.continue_mobilesite);
		AppTestSupport.waitFor(() -> ListGroup.lflipper.getChildCount() == 2);
		assertEquals("car_ZD", ListGroup.lflipper.getChildAt(1).getTag());
		assertEquals("https://www.budget.com/", shadowOf(Travel.web(1)).getLastLoadedUrl());
	}

	@Test
	public void thePickUpPlaceOfACarRentalIsChosenInADialog() {
		ListView rows = Travel.offers(Travel.search(CarsActivityTest.losAngeles(), R.id.searchcars));
		View hertz = Travel.row(rows, 3);
		hertz.findViewById(R.id.sublocation).performClick();
		Dialog places = CarList.selectDialog;
		assertTrue(places.isShowing());
		// The place list runs as a local activity under the id "sublocation".
		ListView choices = ((ListActivity) ListGroup.lgroup.getLocalActivityManager().getActivity("sublocation")).getListView();
		assertEquals("Los Angeles - Los Angeles International Airport", choices.getAdapter().getItem(0));
		shadowOf(choices).performItemClick(0);
		assertFalse(places.isShowing());
		assertEquals("Los Angeles - Los Angeles International Airport", Travel.text(hertz, R.id.sublocation));
	}

	@Test
	public void atMostFiveOffersAreCheckedAndMulOffersOpensEachCheckedOne() {
		ListView rows = Travel.offers(Travel.search(FlightsActivityTest.laxToJfk(), R.id.searchflights));
		// Expedia, Orbitz, American, British and Lufthansa come checked
		View[] checks = new View[9];
		for (int i = 0; i < 9; i++) {
			checks[i] = Travel.row(rows, i).findViewById(R.id.check);
		}
		assertTrue(((Checkable) checks[6]).isChecked());
		// Row 3 offers no mobile booking, so its check box is hidden.
		assertEquals(View.GONE, checks[3].getVisibility());
		// Five are already checked, so a sixth check is refused and the box stays clear.
		checks[2].performClick();
		assertFalse(((Checkable) checks[2]).isChecked());
		assertEquals("Limit of five tabs", ShadowToast.getTextOfLatestToast());

		shadowOf(rows).performItemClick(7);
		assertEquals("Uncheck all selections first", ShadowToast.getTextOfLatestToast());
		// Only the list is in the flipper, since the tap opened nothing.
		assertEquals(1, ListGroup.lflipper.getChildCount());

		checks[0].performClick();
		checks[1].performClick();
		// Unchecking rows 0, 1 and 4 leaves rows 6 and 7, which gives two tabs after the list.
		checks[4].performClick();
		ListGroup.lgroup.findViewById(R.id.mul_offers).performClick();
		AppTestSupport.waitFor(() -> ListGroup.lflipper.getChildCount() == 3);
		assertEquals("flight_BA", ListGroup.lflipper.getChildAt(1).getTag());
		assertEquals("flight_LH", ListGroup.lflipper.getChildAt(2).getTag());
		assertEquals("https://www.lufthansa.com/", shadowOf(Travel.web(2)).getLastLoadedUrl());
	}

	@Test
	public void theFooterSwitchesBetweenTheListAndTheOpenSitesClosesOneAndGoesBack() {
		ListGroup group = Travel.search(HotelsActivityTest.losAngeles(), R.id.searchhotel);
		ListView rows = Travel.offers(group);
		Travel.uncheckAll(rows);
		Travel.tapOffer(rows, 5);
		Activity site = group.getLocalActivityManager().getCurrentActivity();
		// Back shows the list again but keeps the site open as child 1.
		site.findViewById(R.id.web_back).performClick();
		assertEquals(0, ListGroup.lflipper.getDisplayedChild());
		// Footer tabs share the id of the flipper child they show.
		View tab = group.findViewById(ListGroup.lflipper.getChildAt(1).getId());
		assertEquals("hotel_HYT", tab.getTag());
		tab.performClick();
		assertEquals(1, ListGroup.lflipper.getDisplayedChild());

		group.findViewById(R.id.close_tab).performClick();
		AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
		// The message names the tab by its tag.
		assertEquals("This will close the hotel_HYT tab.", shadowOf(close).getMessage());
		close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertEquals(1, ListGroup.lflipper.getChildCount());
		assertEquals(View.GONE, tab.getVisibility());

		// Back from the list finishes the whole group.
		Travel.list(group).findViewById(R.id.travel_back).performClick();
		assertTrue(group.isFinishing());
	}
}
