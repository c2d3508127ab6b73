package com.zenrevio.airport;

import static com.zenrevio.airport.AirportTabTest.open;
import static com.zenrevio.airport.AirportTabTest.openAirportTab;
import static com.zenrevio.airport.AirportTabTest.pick;
import static com.zenrevio.airport.AirportTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralbera.airport.R;
import com.zenrevio.Airport;
import com.zenrevio.AirportDetails;
import com.zenrevio.AirportsServed;
import com.zenrevio.AppTestSupport;
import com.zenrevio.CarsActivity;
import com.zenrevio.HotelsActivity;
import com.zenrevio.Tabviewapp;
import com.zenrevio.Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The Airport tab's airline, hotel and car lists, their detail screen, and the airports an airline serves. */
@RunWith(HostRunner.class)
public class AirportDetailsTest {

	/** Switches the Airport tab to one of its lists and waits for the rows. */
	static ListView showList(Airport ap, int button) {
		ap.findViewById(button).performClick();
		ListView list = ap.getListView();
		// The button switches the tab from its airport view to a list. The rows are there only
		// when the adapter is set and both the list and its layout_lv container are visible.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE
				&& ap.findViewById(R.id.layout_lv).getVisibility() == View.VISIBLE);
		return list;
	}

	/** Taps a row of the tab's list and starts the detail screen it asks for. */
	static AirportDetails details(Airport ap, ListView list, int row) {
		// The tapped row makes the tab start the detail screen; that intent is consumed here.
		shadowOf(list).performItemClick(row);
		Intent started = AppTestSupport.nextStarted(ap);
		return Robolectric.buildActivity(AirportDetails.class, started).setup().get();
	}

	static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add((String) list.getAdapter().getItem(i));
		return names;
	}

	@Test
	public void anAirlineOfTheAirportOpensItsPagesAndTheAirportsItServes() {
		Airport ap = openAirportTab();
		pick(ap, "LAX", 0);
		ListView airlines = showList(ap, R.id.albutton);
		assertEquals(ap.getString(R.string.airlines), text(ap, R.id.title));
		assertEquals("American Airlines", text(airlines.getAdapter().getView(1, null, airlines), R.id.names));

		AirportDetails aa = details(ap, airlines, 1);
		assertEquals("American Airlines", text(aa, R.id.title));
		assertEquals("Daily flights: 3", text(aa, R.id.notes));
		ListView detail = aa.getListView();
		assertEquals(List.of("Check-in", "Flight Status", "Launch Site", "Frequent Flyer", "oneworld", "Airports Served", "WiFi",
				"Route Map"), rows(detail));
		// Rows 2 and 4 are "Launch Site" and "oneworld" in the list asserted above.
		assertEquals("https://www.aa.com/", clickRow(aa, detail, 2).getStringExtra("url"));
		assertEquals("http://m.oneworld.com/", clickRow(aa, detail, 4).getStringExtra("url"));
		assertEquals("https://www.facebook.com/AmericanAirlines", open(aa, R.id.fb, Webview.class).getStringExtra("url"));

		// Row 5 is "Airports Served".
		Intent served = clickRow(aa, detail, 5);
		assertEquals(AirportsServed.class.getName(), served.getComponent().getClassName());
		AirportsServed screen = Robolectric.buildActivity(AirportsServed.class, served).setup().get();
		ListView airports = screen.getListView();
		AppTestSupport.waitFor(() -> airports.getAdapter() != null && !airports.getAdapter().isEmpty());
		// Ends as the position of the last row labelled "LHR: ", or -1 if there is none.
		int lhr = -1;
		for (int i = 0; i < airports.getAdapter().getCount(); i++)
			if (text(airports.getAdapter().getView(i, null, airports), R.id.names).startsWith("LHR: "))
				lhr = i;
		shadowOf(airports).performItemClick(lhr);
		assertTrue(screen.isFinishing());
		// The result goes back with no intent. The detail screen finishes on it, and the Airport
		// tab takes up the picked airport.
		shadowOf(aa).receiveResult(served, shadowOf(screen).getResultCode(), null);
		assertTrue(aa.isFinishing());
		AppTestSupport.waitFor(() -> text(ap, R.id.airport).startsWith("LHR: "));
		// Tab 0 is the Airport tab.
		assertEquals(0, Tabviewapp.tabHost.getCurrentTab());
		assertEquals("LHR: Heathrow Airport,\nLondon, United Kingdom", text(ap, R.id.airport));
		assertEquals("2001", Airport.cityid);

		// the new airport reloads the list on show; the airport button shows the airport's rows again
		AppTestSupport.waitFor(() -> airlines.getAdapter().getCount() == 4);
		assertEquals("British Airways", text(airlines.getAdapter().getView(1, null, airlines), R.id.names));
		ap.findViewById(R.id.apbutton).performClick();
		assertEquals(View.VISIBLE, ap.findViewById(R.id.tab_airport).getVisibility());
		assertEquals(View.GONE, ap.findViewById(R.id.layout_lv).getVisibility());
		assertEquals(ap.getString(R.string.airport), text(ap, R.id.title));
	}

	static Intent clickRow(AirportDetails screen, ListView list, int row) {
		shadowOf(list).performItemClick(row);
		return AppTestSupport.nextStarted(screen);
	}

	@Test
	public void hotelsComeUnderTheirCategoryAndCheckOffersFillsTheHotelAndCarSearch() {
		Airport ap = openAirportTab();
		pick(ap, "LAX", 0);
		ListView hotels = showList(ap, R.id.htlbutton);
		ListAdapter rows = hotels.getAdapter();
		// LAX has three hotel rows. A subheader names the category on rows 0 and 1, and row 2
		// shows none of its own.
		assertEquals(3, rows.getCount());
		assertEquals(ap.getString(R.string.mid), text(rows.getView(0, null, hotels), R.id.list_subheader));
		assertEquals(ap.getString(R.string.upper), text(rows.getView(1, null, hotels), R.id.list_subheader));
		assertEquals(View.GONE, rows.getView(2, null, hotels).findViewById(R.id.list_subheader).getVisibility());

		AirportDetails hilton = details(ap, hotels, 0);
		assertEquals(List.of("Launch Site", "Reward Program", "Check Offers"), rows(hilton.getListView()));
		// Row 2 is "Check Offers". It closes the details, switches to the Travel tab (3), and
		// fills the hotel search with the hotel's city, city code and state.
		shadowOf(hilton.getListView()).performItemClick(2);
		assertTrue(hilton.isFinishing());
		assertEquals(3, Tabviewapp.tabHost.getCurrentTab());
		assertEquals("Los Angeles, California,\n United States", HotelsActivity.hotel_city.getText().toString());
		assertEquals("1001", HotelsActivity.hotelcitycode);
		assertEquals("CA", HotelsActivity.hotelsstateid);
		// currenttravelstab 1 is the Hotels screen within the travel group; 2, asserted later, is
		// Cars.
		assertEquals(1, AppTestSupport.prefs().getInt("currenttravelstab", 0));

		// The car list lives on the Airport tab, so that tab has to be current again first.
		Tabviewapp.tabHost.setCurrentTab(0);
		AirportDetails avis = details(ap, showList(ap, R.id.carbutton), 0);
		assertEquals("Avis LAX Airport", text(avis, R.id.title));
		List<String> carRows = rows(avis.getListView());
		// "Check Offers" is found by its label, as the car rows need not sit where the hotel rows
		// do.
		shadowOf(avis.getListView()).performItemClick(carRows.indexOf("Check Offers"));
		assertEquals(3, Tabviewapp.tabHost.getCurrentTab());
		assertEquals("Los Angeles, California,\n United States", CarsActivity.cars_city.getText().toString());
		assertEquals("CA", CarsActivity.carstateid);
		assertEquals(2, AppTestSupport.prefs().getInt("currenttravelstab", 0));
	}

	@Test
	public void aPhoneDirectoryEntryFetchesItsDetailsAndCallsItsNumber() {
		// Only the preferences and the database this sets up are needed here, not the returned
		// tab.
		openAirportTab();
		// from "ph" marks an entry of the phone directory. The screen then fetches the airline's
		// details by al_code, which is why the list is awaited below.
		Intent entry = new Intent().setClassName("com.ralbera.airport", AirportDetails.class.getName())
				.putExtra("from", "ph").putExtra("from_sub", "ph_fl").putExtra("title", "United Airlines").putExtra("al_code", "UA");
		AirportDetails ua = Robolectric.buildActivity(AirportDetails.class, entry).setup().get();
		AppTestSupport.waitFor(() -> ua.getListView().getAdapter() != null);
		assertEquals("+1 213-555-0102", text(ua, R.id.phoneno));
		assertTrue(text(ua, R.id.notes), text(ua, R.id.notes).startsWith("Daily flights: "));
		assertEquals(List.of("Check-in", "Flight Status", "Mobile Site", "Frequent Flyer", "Star", "Airports Served", "WiFi"),
				rows(ua.getListView()));

		ua.findViewById(R.id.layout_phone).performClick();
		// The call is placed only after the positive button of the confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = AppTestSupport.nextStarted(ua);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The tel: URI keeps only the plus sign and the digits of the shown number.
		assertEquals("tel:+12135550102", call.getDataString());
	}
}
