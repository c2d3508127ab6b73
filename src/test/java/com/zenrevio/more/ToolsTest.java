package com.zenrevio.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.DiscountsDeals;
import com.zenrevio.More;
import com.zenrevio.ToolsGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.zenrevio.host.HostRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Travel tools (the US tools screen and the per-country list), the travel link lists and the deals. */
@RunWith(HostRunner.class)
public class ToolsTest {

	static Activity open(More more, int row) {
		return screen(MoreTab.click(more, row)).setup().get();
	}

	/** The screen the intent starts, not yet created. */
	static ActivityController<? extends Activity> screen(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static ToolsGroup openTools() {
		return (ToolsGroup) open(MoreTab.open(), R.id.layout_traveltool);
	}

	/** The URL of the page a tap started in Webview. */
	static String page(Activity screen, int row) {
		Intent web = MoreTab.click(screen, row);
		assertEquals("com.zenrevio.Webview", web.getComponent().getClassName());
		return web.getStringExtra("url");
	}

	/** The first column of each row of a list screen. */
	static List<String> column(Activity screen, int id) {
		ListView rows = ((ListActivity) screen).getListView();
		AppTestSupport.waitFor(() -> rows.getAdapter() != null);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			shown.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(id)).getText().toString());
		}
		return shown;
	}

	static String row(ListActivity screen, int position) {
		ListView rows = screen.getListView();
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.value1)).getText() + " | " + ((TextView) row.findViewById(R.id.value2)).getText()
				+ (row.findViewById(R.id.value3) == null ? "" : " | " + ((TextView) row.findViewById(R.id.value3)).getText());
	}

	@Test
	public void theToolLinksOpenTheirPages() {
		ToolsGroup group = openTools();
		Activity tools = group.getLocalActivityManager().getActivity("ToolsActivity");
		int[] rows = {R.id.layout_calltaxi, R.id.layout_airportsecurity, R.id.layout_airportconditions,
				R.id.layout_tripadvisory, R.id.layout_weather, R.id.layout_tripadvisor, R.id.layout_trains,
				R.id.layout_seatguru, R.id.layout_worldtime, R.id.layout_airportparking, R.id.layout_currency};
		String[] urls = {"http://www.1800taxicab.com/1800taxi_iphone.html", "http://contact.tsa.dhs.gov/mytsa/wait_times_home.aspx",
				"http://www.faa.gov/mobile", "http://m.usembassy.gov", "http://i.wund.com", "http://www.tripadvisor.com/#",
				"http://mobile.usablenet.com/mt/http://www.amtrak.com/servlet/ContentServer?pagename=Amtrak/Home",
				"http://mobile.seatguru.com/", "http://www.worldtimeserver.com/mobile/",
				"http://www.airportparkingreservations.com/", "http://www.xe.com/m/"};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(urls[i], page(tools, rows[i]));
		}
		tools.findViewById(R.id.layout_passport).performClick();
		Intent passport = AppTestSupport.nextStarted(tools);
		assertEquals("com.zenrevio.CameraActivity", passport.getComponent().getClassName());
		assertEquals("passport", passport.getStringExtra("type"));
		tools.findViewById(R.id.layout_boardingpass).performClick();
		assertEquals("boarding", AppTestSupport.nextStarted(tools).getStringExtra("type"));
	}

	@Test
	public void travelGuidesOpenInTheToolsScreenWithTheirLinks() {
		ToolsGroup group = openTools();
		group.getLocalActivityManager().getActivity("ToolsActivity").findViewById(R.id.layout_travelguides).performClick();
		assertEquals(1, group.toolsflipper.getDisplayedChild());
		Activity guides = group.getLocalActivityManager().getActivity("Travelguides");
		assertEquals("Travel Guides", ((TextView) guides.findViewById(R.id.title)).getText().toString());
		assertEquals("http://m.lonelyplanet.com/", page(guides, R.id.layout_lonelyplanet));
		assertEquals("http://iphone.roughguides.com/", page(guides, R.id.layout_roughguides));
		assertEquals("http://www.frommers.com/", page(guides, R.id.layout_frommers));
	}

	@Test
	public void baggageFeesListEachAirlinesFees() {
		ToolsGroup group = openTools();
		group.getLocalActivityManager().getActivity("ToolsActivity").findViewById(R.id.layout_baggagefees).performClick();
		assertEquals(1, group.toolsflipper.getDisplayedChild());
		ListActivity fees = (ListActivity) group.getLocalActivityManager().getActivity("BaggageFees");
		assertEquals(7, fees.getListView().getAdapter().getCount());
		assertEquals("American Airlines | $35 | $45", row(fees, 1));
	}

	@Test
	public void petsListTheAirlinesAndTheHotelsWhoseRowsOfferACall() {
		ToolsGroup group = openTools();
		group.getLocalActivityManager().getActivity("ToolsActivity").findViewById(R.id.layout_pets).performClick();
		assertEquals(1, group.toolsflipper.getDisplayedChild());
		ListView airlines = (ListView) group.toolsflipper.getChildAt(1).findViewById(android.R.id.list);
		assertEquals(7, airlines.getAdapter().getCount());
		group.toolsflipper.getChildAt(1).findViewById(R.id.hotels).performClick();
		assertEquals(2, group.toolsflipper.getDisplayedChild());

		ListActivity hotels = (ListActivity) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("Hyatt | Dogs up to 50 lbs, fee per stay", row(hotels, 1));
		AppTestSupport.idle(); // the hotels list is laid out before it is tapped
		shadowOf(hotels.getListView()).performItemClick(1);
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Call 12135550113", shadowOf(call).getTitle().toString());
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent dial = AppTestSupport.nextStarted(hotels);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:12135550113", dial.getDataString());

		hotels.findViewById(R.id.flights).performClick();
		assertEquals(1, group.toolsflipper.getDisplayedChild());
	}

	@Test
	public void outsideTheUsTheToolsAreTheCountrysLinks() {
		More more = MoreTab.open();
		AppTestSupport.prefs().edit().putString("country_of_res", "GB").commit();
		Activity tools = open(more, R.id.layout_traveltool);
		assertEquals("Travel Tools", ((TextView) tools.findViewById(R.id.header)).getText().toString());
		assertEquals(List.of("Currency converter", "World clock", "Foreign travel advice"), column(tools, R.id.names));
		ListView rows = ((ListActivity) tools).getListView();
		shadowOf(rows).performItemClick(2);
		assertEquals("https://www.gov.uk/foreign-travel-advice", AppTestSupport.nextStarted(tools).getStringExtra("url"));
	}

	@Test
	public void theAirlineHotelAndCarListsShowTheCountrysSites() {
		More more = MoreTab.open();
		int[] rows = {R.id.layout_airline, R.id.layout_hotel, R.id.layout_car};
		String[] headers = {"Airlines", "Hotels", "Cars"};
		List<List<String>> lists = List.of(List.of("American Airlines", "United Airlines", "Delta Air Lines"),
				List.of("Hilton", "Marriott", "Hyatt"), List.of("Hertz", "Avis", "Budget"));
		for (int i = 0; i < 3; i++) {
			Activity list = open(more, rows[i]);
			assertEquals(headers[i], ((TextView) list.findViewById(R.id.header)).getText().toString());
			assertEquals(lists.get(i), column(list, R.id.names));
		}
		Activity cars = open(more, R.id.layout_car);
		column(cars, R.id.names);
		shadowOf(((ListActivity) cars).getListView()).performItemClick(1);
		assertEquals("https://www.avis.com/", AppTestSupport.nextStarted(cars).getStringExtra("url"));
	}

	@Test
	public void theToolsAndSiteListsLeftBeforeTheyLoadedShowTheirLinksOnReturn() {
		More more = MoreTab.open();
		AppTestSupport.prefs().edit().putString("country_of_res", "GB").commit();
		int[] rows = {R.id.layout_traveltool, R.id.layout_hotel};
		List<List<String>> lists = List.of(List.of("Currency converter", "World clock", "Foreign travel advice"),
				List.of("Hilton", "Marriott"));
		for (int i = 0; i < rows.length; i++) {
			ActivityController<? extends Activity> list = AppTestSupport.leftBeforeLoading(screen(MoreTab.click(more, rows[i])));
			list.resume();
			assertEquals(lists.get(i), column(list.get(), R.id.names));
		}
	}

	@Test
	public void eachDealOpensItsAffiliateLink() {
		DiscountsDeals deals = (DiscountsDeals) open(MoreTab.open(), R.id.layout_discount);
		int[] rows = {R.id.layout_expedia, R.id.layout_bestwestern, R.id.layout_motel6, R.id.layout_hotels,
				R.id.layout_marriot, R.id.layout_expediafh, R.id.layout_thrifty, R.id.layout_dollar};
		String[] urls = {"http://www.kqzyfj.com/click-5232933-10790295", "http://www.kqzyfj.com/click-5232933-10526391",
				"http://www.anrdoezrs.net/click-5232933-10696040", "http://www.tkqlhce.com/click-5232933-10772148",
				"http://www.anrdoezrs.net/click-5232933-10478429", "http://www.kqzyfj.com/click-5232933-10790295",
				"http://click.linksynergy.com/fs-bin/click?id=a7nLsu8Sfx0&offerid=171424.10000030&type=3&subid=0",
				"http://click.linksynergy.com/fs-bin/click?id=a7nLsu8Sfx0&offerid=171423.10000003&type=3&subid=0"};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(urls[i], page(deals, rows[i]));
		}
	}
}
