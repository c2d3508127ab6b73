package com.zenrevio.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.Airport;
import com.zenrevio.AirportData;
import com.zenrevio.AirportInfo;
import com.zenrevio.AppTestSupport;
import com.zenrevio.CustomizeDialog;
import com.zenrevio.FlightInfo;
import com.zenrevio.FlightStatusfromAirlines;
import com.zenrevio.Mapviewcustomized;
import com.zenrevio.NextFlightSearch;
import com.zenrevio.Tabviewapp;
import com.zenrevio.Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Airport tab: picking an airport, what it then shows and stores, and the screens its rows open. */
@RunWith(HostRunner.class)
public class AirportTabTest {

	/**
	 * Kept in a field so a test can destroy the tabs of one openAirportTab call before calling it
	 * again.
	 */
	static ActivityController<Tabviewapp> tabs;

	/** An English user's tabs after the first run, on the Airport tab. */
	static Airport openAirportTab() {
		// Installs the bundled database, then closes the helper; the app opens its own connection.
		AppTestSupport.installDatabase().close();
		// These are the preferences a finished first run leaves, with database_set true, so
		// starting the tabs directly matches a later start of the app.
		AppTestSupport.prefs().edit().putString("default_language_code", "en").putString("region", "na")
				.putInt("show_travel", 1).putInt("show_airline", 1).putInt("show_hotel", 1)
				.putInt("show_car", 1).putBoolean("show_reward", true).putBoolean("pin_set", true)
				.putString("pin_value", "1234").putString("default_ap", "LAX").putBoolean("database_set", true)
				.putBoolean("db_ud4", true).putBoolean("db_ud8", true).putBoolean("db_ud14", true).commit();
		tabs = Robolectric.buildActivity(Tabviewapp.class).setup();
		AppTestSupport.idle();
		// Airport.ap is read only after the looper has run, once the Airport tab's activity
		// exists.
		return Airport.ap;
	}

	/** Types into the airport dialog and taps the given row of the answer. */
	static void pick(Airport ap, String typed, int row) {
		ap.findViewById(R.id.layoutairport).performClick();
		// The latest dialog is the airport search that the tap just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.autocompleteFr)).setText(typed);
		ListView list = (ListView) dialog.findViewById(R.id.autocompletelist);
		// Rows are only tapped once the search has answered with at least one.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		shadowOf(list).performItemClick(row);
	}

	/** "h:mm" (12-hour) of the time now at the given hours from UTC, or of the minute before. */
	static boolean isLocalTime(String clock, int gmt) {
		// gmt is whole hours from UTC. For example, at 03:05 UTC and gmt -8 the local time is
		// 19:05, shown as "7:05". Hours 0 and 12 both show as 12, and only the minutes are
		// zero-padded.
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC).plusHours(gmt);
		// The minute before is also accepted, in case the clock ticked between drawing and this
		// check.
		for (ZonedDateTime t : new ZonedDateTime[] {now, now.minusMinutes(1)}) {
			int hour = t.getHour() % 12 == 0 ? 12 : t.getHour() % 12;
			if (clock.equals(hour + ":" + String.format("%02d", t.getMinute())))
				return true;
		}
		return false;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void aTypedAirportShowsItsLocalTimeWeatherAndRowsAndIsStoredAsRecentSearch() {
		Airport ap = openAirportTab();
		pick(ap, "Los", 0);

		assertEquals("LAX: Los Angeles International Airport,\nLos Angeles, United States", text(ap, R.id.airport));
		assertEquals("+1 855-463-5252", text(ap, R.id.phonenumber));
		assertEquals(View.VISIBLE, ap.findViewById(R.id.layout_visibility).getVisibility());
		assertEquals(View.VISIBLE, ap.findViewById(R.id.layout_terminal_map).getVisibility());
		String firstDrawn = text(ap, R.id.clock);
		// Airport.gmt is the offset the pick stored for the shown airport.
		assertTrue(firstDrawn, isLocalTime(firstDrawn, Integer.parseInt(Airport.gmt)));

		AppTestSupport.waitFor(() -> text(ap, R.id.temperature).length() > 0);
		// The current temperature ends in "F " with a space; the high has none.
		assertTrue(text(ap, R.id.temperature), text(ap, R.id.temperature).matches("-?\\d+ F "));
		assertTrue(text(ap, R.id.high), text(ap, R.id.high).matches("-?\\d+F"));
		assertTrue(text(ap, R.id.condition).length() > 1);
		// the clock has ticked by now and keeps its 12-hour form
		assertTrue(text(ap, R.id.clock), isLocalTime(text(ap, R.id.clock), Integer.parseInt(Airport.gmt)));

		Cursor recent = AppTestSupport.installDatabase().getAirportrecentsearch();
		// The recent search is written in the background, so the cursor is requeried on every
		// round.
		AppTestSupport.waitFor(() -> recent.requery() && recent.getCount() == 1);
		recent.moveToFirst();
		assertEquals("LAX", recent.getString(recent.getColumnIndex("city")));
		assertEquals("https://www.flylax.com/maps?view=mobile", recent.getString(recent.getColumnIndex("terminal_map")));
	}

	@Test
	public void weatherIsInCelsiusOutsideTheUsAndUnavailableForAnUnknownPlace() throws Exception {
		// A stored airport that no weather lookup knows leads, at start, to the toast and an empty
		// temperature.
		AppTestSupport.prefs().edit().putString("airport_name_more", "ZZZ: Nowhere Field,\nNowhere, Atlantis").commit();
		Airport ap = openAirportTab();
		AppTestSupport.waitFor(() -> "Weather unavailable".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(ap, R.id.temperature));

		pick(ap, "Heathrow", 0);
		AppTestSupport.waitFor(() -> text(ap, R.id.temperature).length() > 0);
		assertTrue(text(ap, R.id.temperature), text(ap, R.id.temperature).matches("-?\\d+°C"));
		// The expected figures are read from the same feed in Fahrenheit, so they match whatever
		// it reports at the time.
		String feed = new String(new URL("http://weather.yahooapis.com/forecastrss?w=44418&u=f").openStream().readAllBytes(), "UTF-8");
		Matcher today = Pattern.compile("forecast [^>]*low=\"(-?\\d+)\" high=\"(-?\\d+)\"").matcher(feed);
		assertTrue(today.find());
		// The conversion is integer division, truncating toward zero: 59 gives 27 * 5 / 9 = 15, 33
		// gives 0, and 20 gives -60 / 9 = -6.
		assertEquals((Integer.parseInt(today.group(2)) - 32) * 5 / 9 + "°C", text(ap, R.id.high));
		assertEquals((Integer.parseInt(today.group(1)) - 32) * 5 / 9 + "°C", text(ap, R.id.low));
	}

	@Test
	public void eachRowOpensItsScreenForThePickedAirport() {
		Airport ap = openAirportTab();
		pick(ap, "LAX", 0);
		String name = text(ap, R.id.airport);

		Intent board = open(ap, R.id.layout_arrivals, FlightInfo.class);
		// The arrivals board address carries the airport code, type, device, language and app
		// flags in this order.
		assertEquals("http://travelhub.example/arrivals.php?airportcode=LAX&type=arrivals&device=android&ml=en&app=true&debug=true",
				board.getStringExtra("url"));
		assertEquals(name, board.getStringExtra("actionBt"));
		assertTrue(open(ap, R.id.layout_departures, FlightInfo.class).getStringExtra("url").contains("airportcode=LAX&type=departures"));
		String site = "https://www.flylax.com/";
		int[] rows = {R.id.layout_arrivals_fls, R.id.layout_departures_fls, R.id.layout_mobilesite, R.id.layout_terminal_map,
				R.id.layout_food, R.id.layout_ground_transpo, R.id.layout_car_rent, R.id.layout_parking, R.id.layout_directions};
		// Each page belongs to the row at the same index. The empty page makes the mobile site row
		// open the site root plus "?view=mobile".
		String[] pages = {"flights/arrivals", "flights/departures", "", "maps", "dining", "ground-transportation", "rental-cars",
				"parking", "directions"};
		for (int i = 0; i < rows.length; i++)
			assertEquals(site + pages[i] + "?view=mobile", open(ap, rows[i], Webview.class).getStringExtra("url"));

		Intent info = open(ap, R.id.layout_apinfo, AirportInfo.class);
		assertEquals("+1 855-463-5252", info.getStringExtra("phoneno"));
		assertEquals("info@flylax.com", info.getStringExtra("email"));
		assertEquals("https://twitter.com/flylax", info.getStringExtra("twitter"));
		Intent map = open(ap, R.id.layout_map, Mapviewcustomized.class);
		assertEquals(33.9416, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(-118.4085, map.getDoubleExtra("lon", 0), 1e-9);
		assertEquals(name, map.getStringExtra("name"));
		Intent data = open(ap, R.id.layout_apdata, AirportData.class);
		assertEquals("LAX", data.getStringExtra("code"));
		// Country 1 is what makes the statistics screen show its US-only figures.
		assertEquals(1, data.getIntExtra("country", 0));
		Intent next = open(ap, R.id.layout_next_flight, NextFlightSearch.class);
		assertEquals("LAX", next.getStringExtra("code"));
		assertEquals("Los Angeles", next.getStringExtra("city_name"));
		assertEquals(name, next.getStringExtra("name"));
		assertEquals("LAX", open(ap, R.id.layout_from_airlines, FlightStatusfromAirlines.class).getStringExtra("code"));

		ap.findViewById(R.id.phoneicon).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = AppTestSupport.nextStarted(ap);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+18554635252", call.getDataString());
	}

	static Intent open(Activity screen, int row, Class<?> expected) {
		screen.findViewById(row).performClick();
		Intent started = AppTestSupport.nextStarted(screen);
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void rowsAskForAnAirportAMapPositionAndTheNetwork() {
		Airport ap = openAirportTab();
		// No airport is picked yet, so the map and statistics rows only show the prompt.
		ap.findViewById(R.id.layout_map).performClick();
		assertEquals("Please specify an airport.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The reset makes the next assertion see the dialog from the second row, not the first.
		ShadowAlertDialog.reset();
		ap.findViewById(R.id.layout_apdata).performClick();
		assertEquals("Please specify an airport.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		pick(ap, "LAX", 0);
		// A latitude of "0" counts as having no map position.
		Airport.latitude = "0";
		ap.findViewById(R.id.layout_map).performClick();
		assertEquals(ap.getString(R.string.map_data_not_available_for_this_airport),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ConnectivityManager cm = (ConnectivityManager) ap.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline. The row then shows the dialog and starts no screen,
		// and the search dialog shows nonetwork in place of the text field.
		shadowOf(cm).setActiveNetworkInfo(null);
		ap.findViewById(R.id.layout_arrivals).performClick();
		assertEquals(ap.getString(R.string.network_not_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(ap).peekNextStartedActivity());
		ap.findViewById(R.id.layoutairport).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, search.findViewById(R.id.nonetwork).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.autocompleteFr).getVisibility());
	}

	@Test
	public void theGpsButtonListsTheNearestAirportAndNeedsAProvider() {
		Airport ap = openAirportTab();
		ShadowLocationManager gps = shadowOf((LocationManager) ap.getSystemService(Context.LOCATION_SERVICE));
		// With both providers off, the gps button only shows the toast. With only the network one
		// on, it waits for a location.
		gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ap.findViewById(R.id.layoutairport).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.gps).performClick();
		assertEquals("Provider Not available", ShadowToast.getTextOfLatestToast());

		gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		dialog.findViewById(R.id.gps).performClick();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(51.47);
		here.setLongitude(-0.45);
		gps.simulateLocation(here);
		ListView list = (ListView) dialog.findViewById(R.id.autocompletelist);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		assertEquals("LHR: Heathrow Airport,\nLondon, United Kingdom", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		assertEquals("LHR: Heathrow Airport,\nLondon, United Kingdom", text(ap, R.id.airport));
		assertEquals("LHR", Airport.city);
	}

	@Test
	public void recentSearchesAreListedNewestFirstRestoredByATapAndDeletedByALongPress() {
		Airport ap = openAirportTab();
		ap.findViewById(R.id.history).performClick();
		Dialog recent = ShadowDialog.getLatestDialog();
		// With no searches stored, the dialog shows the emptysearch text in place of a list.
		assertEquals(View.VISIBLE, recent.findViewById(R.id.emptysearch).getVisibility());
		assertEquals(ap.getString(R.string.no_recent_searches), text(recent, R.id.emptysearch));
		recent.findViewById(R.id.cancel).performClick();

		pick(ap, "LAX", 0);
		String lax = text(ap, R.id.airport);
		pick(ap, "LHR", 0);
		Cursor stored = AppTestSupport.installDatabase().getAirportrecentsearch();
		// Both searches must be stored before the history is opened.
		AppTestSupport.waitFor(() -> stored.requery() && stored.getCount() == 2);

		ap.findViewById(R.id.history).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) list.findViewById(R.id.recentlist);
		// Runs the looper so the list has its rows.
		AppTestSupport.idle();
		assertEquals(2, rows.getCount());
		// Column 2 of the recent search cursor holds the airport code. The newest search, LHR,
		// comes first.
		assertEquals("LHR", ((Cursor) rows.getItemAtPosition(0)).getString(2));
		// Row 1 is the older LAX search. Tapping it restores that airport and closes the dialog.
		shadowOf(rows).performItemClick(1);
		assertTrue(!list.isShowing());
		assertEquals(lax, text(ap, R.id.airport));
		assertEquals("LAX", Airport.city);
		assertEquals("Los Angeles", Airport.cityname);
		assertEquals("https://www.flylax.com/maps?view=mobile", Airport.terminal_map);

		// the restored airport is the newest search now
		AppTestSupport.waitFor(() -> stored.requery() && stored.moveToFirst() && "LAX".equals(stored.getString(2)));
		ap.findViewById(R.id.history).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		ListView rows2 = (ListView) again.findViewById(R.id.recentlist);
		AppTestSupport.idle();
		// Now LAX is newest at row 0, so the long press on row 1 deletes LHR and leaves LAX alone.
		rows2.showContextMenuForChild(rows2.getChildAt(1));
		AppTestSupport.idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(ap.getString(R.string.delete_this_item_from_list), menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu.getListView()).performItemClick(0);
		AppTestSupport.idle();
		assertEquals(1, rows2.getCount());
		assertTrue(stored.requery());
		assertEquals(1, stored.getCount());
		stored.moveToFirst();
		assertEquals("LAX", stored.getString(stored.getColumnIndex("city")));
	}

	@Test
	public void theClearIconEmptiesTheAirport() {
		Airport ap = openAirportTab();
		pick(ap, "LAX", 0);
		ap.findViewById(R.id.clear_icon).performClick();
		assertEquals("", text(ap, R.id.airport));
		assertEquals("", text(ap, R.id.title));
		assertEquals(View.INVISIBLE, ap.findViewById(R.id.layout_visibility).getVisibility());
	}

	@Test
	public void theLastAirportIsShownAgainAtTheNextStart() {
		Airport ap = openAirportTab();
		pick(ap, "LHR", 0);
		String label = text(ap, R.id.airport);
		tabs.pause().stop().destroy();
		// Clearing these statics means the values asserted after the restart must come from stored
		// state, not from the first run.
		Airport.city = null;
		Airport.terminal_map = null;

		Airport again = openAirportTab();
		assertEquals(label, text(again, R.id.airport));
		assertEquals("LHR", Airport.city);
		assertEquals("https://www.heathrow.com/maps?view=mobile", Airport.terminal_map);
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_terminal_map).getVisibility());
	}

	@Test
	public void theRateDialogComesTwoDaysAfterTheFirstSearchAndOffersTheMarketAMailOrLater() {
		Airport ap = openAirportTab();
		pick(ap, "LAX", 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomizeDialog);
		// Two days is 48 × 3600 × 1000 = 172,800,000 ms. The minute of slack covers the time
		// between the pick and this check.
		long twoDays = 48L * 3600 * 1000;
		assertTrue(AppTestSupport.prefs().getLong("disableratedg", 0) > System.currentTimeMillis() + twoDays - 60000);

		// A disableratedg in the past makes the next pick show the rate dialog.
		AppTestSupport.prefs().edit().putLong("disableratedg", System.currentTimeMillis() - 1).commit();
		// "Not now" closes the dialog without setting show_rate_popup, so the dialog can come back
		// on a later pick.
		rateButton(ap, "LHR", 3).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!AppTestSupport.prefs().contains("show_rate_popup"));
		// "Has issues" starts a chooser wrapping a mail to support and sets show_rate_popup to
		// false. After that, a pick leaves the search dialog as the latest one.
		rateButton(ap, "LAX", 2).performClick();
		Intent mail = AppTestSupport.nextStarted(ap).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@travelhub.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(!AppTestSupport.prefs().getBoolean("show_rate_popup", true));
		pick(ap, "LHR", 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomizeDialog);

		// show_rate_popup is set to true again so the "sure" button can be reached.
		AppTestSupport.prefs().edit().putBoolean("show_rate_popup", true).commit();
		rateButton(ap, "LAX", 1).performClick();
		assertEquals("market://details?id=com.ralbera.airport", AppTestSupport.nextStarted(ap).getDataString());
		assertTrue(!AppTestSupport.prefs().getBoolean("show_rate_popup", true));
	}

	/** Picks an airport and returns a button of the rate dialog that follows (1 sure, 2 has issues, 3 not now). */
	static View rateButton(Airport ap, String typed, int index) {
		pick(ap, typed, 0);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing() && !(rate instanceof CustomizeDialog));
		// The buttons are children 1 to 3 of the first child of the dialog's content view.
		return ((ViewGroup) ((ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	@Test
	public void rowsWithoutAMobilePageOpenTheDesktopSiteAndRowsWithoutAnyAreHidden() {
		// This airport has desktop pages for the site, arrivals and terminal map only, and no
		// phone number. Rows with no page at all are hidden, and the phone icon is invisible.
		AppTestSupport.prefs().edit().putString("airport_name_more", "XYZ: Sample Field,\nSample, Nowhere")
				.putString("airport_code_more", "XYZ").putString("airport_dtop_url", "https://sample.example/")
				.putString("airport_arrival_url_dtop", "https://sample.example/arrivals")
				.putString("airport_terminal_map_dtop", "https://sample.example/maps").commit();
		Airport ap = openAirportTab();
		assertEquals(View.GONE, ap.findViewById(R.id.layout_food).getVisibility());
		assertEquals(View.GONE, ap.findViewById(R.id.layout_parking).getVisibility());
		assertEquals(View.INVISIBLE, ap.findViewById(R.id.phoneicon).getVisibility());
		assertEquals(ap.getString(R.string.launch_site), text(ap, R.id.mob_site_txt));
		// The desktop icon marks rows that open the desktop page because no mobile page exists.
		assertEquals(R.drawable.icon_desktop, shadowOf(ap.findViewById(R.id.dtopsite_icon_termmap).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.icon_desktop, shadowOf(ap.findViewById(R.id.dtopsite_icon_arr).getBackground()).getCreatedFromResId());
		assertEquals("https://sample.example/maps", open(ap, R.id.layout_terminal_map, Webview.class).getStringExtra("url"));
		assertEquals("https://sample.example/arrivals", open(ap, R.id.layout_arrivals_fls, Webview.class).getStringExtra("url"));
		assertEquals("https://sample.example/", open(ap, R.id.layout_mobilesite, Webview.class).getStringExtra("url"));
	}
}
