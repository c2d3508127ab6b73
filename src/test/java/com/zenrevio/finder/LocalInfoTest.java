package com.zenrevio.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.CarLocalList;
import com.zenrevio.CustomMapView;
import com.zenrevio.CustomizeDialog;
import com.zenrevio.HotelLocalList;
import com.zenrevio.LocalInfoGroup;
import com.zenrevio.Mapviewcustomized;
import com.zenrevio.RestaurentList;
import com.zenrevio.TabviewApplication;
import com.zenrevio.Webview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Local info (More -> Local info starts LocalInfoGroup): a city, then its hotels, cars, restaurants, maps and sites. */
@RunWith(HostRunner.class)
public class LocalInfoTest {

	/**
	 * The city label breaks after the state with a newline and one space; both constants must
	 * match it character for character.
	 */
	private static final String SAN_FRANCISCO = "San Francisco, California,\n United States";
	private static final String LOS_ANGELES = "Los Angeles, California,\n United States";

	private ActivityController<LocalInfoGroup> controller;
	private Activity local;
	private TextView city;
	private TabviewApplication app;

	@Before
	public void openLocalInfo() {
		// as More's Local info row starts it
		controller = Robolectric.buildActivity(LocalInfoGroup.class, new Intent()).setup();
		// "Localinfo" is the id the group gives its child activity; the tests read that child's
		// views.
		local = controller.get().getLocalActivityManager().getActivity("Localinfo");
		city = (TextView) local.findViewById(R.id.city);
		app = (TabviewApplication) RuntimeEnvironment.getApplication();
	}

	/** Opens a city dialog by tapping the given row and returns it. */
	private static CustomizeDialog cityDialog(View row) {
		row.performClick();
		// The dialog is found as the latest one shown, so nothing else may open a dialog between
		// the tap and this lookup.
		return (CustomizeDialog) ShadowDialog.getLatestDialog();
	}

	/** Types into the dialog and picks the first city it lists. */
	private static void typeAndPick(CustomizeDialog dialog, String typed) {
		((EditText) dialog.findViewById(R.id.autocompleteFr)).setText(typed);
		pickFirst(dialog);
	}

	private static void pickFirst(CustomizeDialog dialog) {
		ListView cities = (ListView) dialog.findViewById(R.id.autocompletelist);
		// The city list fills in later. Waiting for a non-empty adapter keeps the tap off an empty
		// list.
		AppTestSupport.waitFor(() -> cities.getAdapter() != null && !cities.getAdapter().isEmpty());
		shadowOf(cities).performItemClick(0);
	}

	private void chooseSanFrancisco() {
		typeAndPick(cityDialog(local.findViewById(R.id.layoutcity)), "San");
		assertEquals(SAN_FRANCISCO, city.getText().toString());
	}

	/** Taps a row of Local info and returns the screen it started. */
	private Intent open(int row) {
		local.findViewById(row).performClick();
		// This is null when the tap started nothing, which the no-city and offline test relies on.
		// Reading the intent also takes it off the queue.
		return shadowOf(local).getNextStartedActivity();
	}

	/** The rows' texts (the given text view of each row) once the list has loaded. */
	private static List<String> rows(ListView list, int id) {
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows come straight from the adapter, so every row is read, not only those on screen.
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return rows;
	}

	private static List<String> markers(CustomMapView map) {
		MapView view = (MapView) map.findViewById(R.id.mapview);
		List<String> titles = new ArrayList<String>();
		for (Object overlay : view.getOverlays()) {
			// Each overlay on the map is cast to ItemizedOverlay; an overlay of another kind would
			// throw ClassCastException here.
			ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
			for (int i = 0; i < items.size(); i++) {
				titles.add(items.getItem(i).getTitle());
			}
		}
		return titles;
	}

	@Test
	public void aTypedCityIsChosenAndKeptForTheNextVisit() {
		CustomizeDialog dialog = cityDialog(local.findViewById(R.id.layoutcity));
		((EditText) dialog.findViewById(R.id.autocompleteFr)).setText("Sa");
		// Two typed letters list no city and the footer says so; "San" below lists one.
		assertEquals("No results found", ((TextView) dialog.findViewById(R.id.footer_auto)).getText().toString());

		typeAndPick(dialog, "San");
		assertFalse(dialog.isShowing());
		assertEquals(SAN_FRANCISCO, city.getText().toString());
		assertEquals("1002", app.getLocalcityid());
		assertEquals("37.7749", app.getLatitude());
		assertEquals("-122.4194", app.getLongitude());

		// The preferences are checked only after the group has gone through pause, stop and
		// destroy.
		controller.pause().stop().destroy();
		assertEquals(SAN_FRANCISCO, AppTestSupport.prefs().getString("local_city", null));
		assertEquals("1002", AppTestSupport.prefs().getString("local_cityid", null));
		// The id is cleared in the application so the second group has to restore it from the
		// preferences.
		app.setLocalcityid("");
		LocalInfoGroup again = Robolectric.buildActivity(LocalInfoGroup.class, new Intent()).setup().get();
		TextView shown = (TextView) again.getLocalActivityManager().getActivity("Localinfo").findViewById(R.id.city);
		assertEquals(SAN_FRANCISCO, shown.getText().toString());
		assertEquals("1002", app.getLocalcityid());
	}

	@Test
	public void theGpsButtonListsTheCityWhereThePhoneIs() {
		CustomizeDialog dialog = cityDialog(local.findViewById(R.id.layoutcity));
		// lm is the group's own LocationManager field; its shadow lets the test switch providers.
		LocationManager lm = controller.get().lm;
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both providers off the button only shows a toast.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		dialog.findViewById(R.id.gps).performClick();
		assertEquals("Provider Not available", ShadowToast.getTextOfLatestToast());

		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		dialog.findViewById(R.id.gps).performClick();

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(34.06);
		here.setLongitude(-118.25);
		// This fix lies near Los Angeles, so the first city listed must be 1001.
		shadowOf(lm).simulateLocation(here);
		pickFirst(dialog);
		assertEquals(LOS_ANGELES, city.getText().toString());
		assertEquals("1001", app.getLocalcityid());
	}

	@Test
	public void theHotelListShowsTheCitysHotelsByCategoryAndATapOffersCallAndSite() {
		chooseSanFrancisco();
		Intent started = open(R.id.layout_hotellist);
		assertEquals(HotelLocalList.class.getName(), started.getComponent().getClassName());
		HotelLocalList hotels = Robolectric.buildActivity(HotelLocalList.class, started).setup().get();
		ListView list = hotels.getListView();
		assertEquals(List.of("Hilton San Francisco Union Square", "Hyatt Regency San Francisco", "San Francisco Marriott Marquis"),
				rows(list, R.id.names));
		assertEquals("+1 213-555-0111", rows(list, R.id.phonenumber).get(0));
		View second = list.getAdapter().getView(1, null, list);
		// The second hotel starts a new category, so its row carries the R.string.upper subheader.
		assertEquals(hotels.getString(R.string.upper), ((TextView) second.findViewById(R.id.list_subheader)).getText().toString());

		// a tap shows the actions: the site, then the call
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// The list is laid out first so that the tapped row exists as a child view when the
		// actions popup opens.
		list.layout(0, 0, 480, 800);
		shadowOf(list).performItemClick(0);
		ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, actions.getChildCount());
		// Child 0 is the site and child 1 the call. The tel: URI keeps only the plus and the
		// digits: "+1 213-555-0111" becomes "tel:+12135550111".
		actions.getChildAt(1).performClick();
		Intent call = shadowOf(hotels).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+12135550111", call.getDataString());

		// Each tap opens a fresh popup, so the latest popup is fetched again.
		shadowOf(list).performItemClick(0);
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
		Intent site = shadowOf(hotels).getNextStartedActivity();
		assertEquals(Webview.class.getName(), site.getComponent().getClassName());
		assertEquals("https://www.hilton.com/", site.getStringExtra("url"));
	}

	@Test
	public void theCarListShowsTheCitysCarRentals() {
		chooseSanFrancisco();
		Intent started = open(R.id.layout_carlist);
		assertEquals(CarLocalList.class.getName(), started.getComponent().getClassName());
		CarLocalList cars = Robolectric.buildActivity(CarLocalList.class, started).setup().get();
		assertEquals(List.of("Avis SFO Airport", "Budget SFO Airport", "Hertz SFO Airport"), rows(cars.getListView(), R.id.names));
	}

	@Test
	public void theRestaurantListShowsTheCitysRestaurantsAndATapShowsOneOnTheMap() {
		chooseSanFrancisco();
		Intent started = open(R.id.layout_restaurantslist);
		assertEquals(RestaurentList.class.getName(), started.getComponent().getClassName());
		RestaurentList restaurants = Robolectric.buildActivity(RestaurentList.class, started).setup().get();
		ListView list = restaurants.getListView();
		assertEquals(List.of("Tadich Grill"), rows(list, R.id.names));
		assertEquals(List.of("240 California St, San Francisco"), rows(list, R.id.vicinity));

		shadowOf(list).performItemClick(0);
		Intent map = shadowOf(restaurants).getNextStartedActivity();
		assertEquals(Mapviewcustomized.class.getName(), map.getComponent().getClassName());
		assertEquals("Tadich Grill", map.getStringExtra("name"));
		assertEquals(37.7935, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(-122.3998, map.getDoubleExtra("lon", 0), 1e-9);
	}

	@Test
	public void theFourMapsShowTheirPlacesAroundTheCity() {
		chooseSanFrancisco();
		List<String> kinds = new ArrayList<String>();
		// All four map rows start CustomMapView; only the "from" extra tells them apart.
		for (int row : new int[] {R.id.layout_restaurantsmap, R.id.layout_theaterssmap, R.id.layout_hotelmap, R.id.layout_carmap}) {
			Intent started = open(row);
			assertEquals(CustomMapView.class.getName(), started.getComponent().getClassName());
			kinds.add(started.getStringExtra("from"));
		}
		assertEquals(List.of("food|restaurant", "movie_theater", "lodging", "car_rental"), kinds);

		// open() has already taken each started intent off the queue, so the car map row is tapped
		// once more to get one.
		local.findViewById(R.id.layout_carmap).performClick();
		CustomMapView map = Robolectric.buildActivity(CustomMapView.class, shadowOf(local).getNextStartedActivity()).setup().get();
		AppTestSupport.waitFor(() -> !markers(map).isEmpty());
		assertEquals("Car Rentals Map", ((TextView) map.findViewById(R.id.titletext)).getText().toString());
		// Markers come in overlay order, which differs from the alphabetical order of the car
		// list.
		assertEquals(List.of("Budget SFO Airport", "Avis SFO Airport", "Hertz SFO Airport"), markers(map));
	}

	@Test
	public void changeLocationOnAMapShowsTheOtherCitysPlaces() {
		chooseSanFrancisco();
		CustomMapView map = Robolectric.buildActivity(CustomMapView.class, open(R.id.layout_hotelmap)).setup().get();
		AppTestSupport.waitFor(() -> markers(map).contains("Hyatt Regency San Francisco"));

		typeAndPick(cityDialog(map.findViewById(R.id.change_loc)), "Los");
		AppTestSupport.waitFor(() -> markers(map).contains("Hilton Los Angeles Airport"));
		assertFalse(markers(map).contains("Hyatt Regency San Francisco"));
		// Changing location on a map also changes the chosen city and the Local info label.
		assertEquals("1001", app.getLocalcityid());
		assertEquals(LOS_ANGELES, city.getText().toString());
	}

	@Test
	public void theSiteRowsOpenTheirPages() {
		// The site rows need no city, so none is chosen here.
		List<String> pages = new ArrayList<String>();
		for (int row : new int[] {R.id.layout_yelp, R.id.layout_urbanspoon, R.id.layout_zagat, R.id.layout_yahoomovies,
				R.id.layout_moviefone}) {
			Intent page = open(row);
			assertEquals(Webview.class.getName(), page.getComponent().getClassName());
			pages.add(page.getStringExtra("title") + " " + page.getStringExtra("url"));
		}
		assertEquals(List.of("Restaurants http://m.yelp.com/", "Restaurants http://www.urbanspoon.com/m",
				"Restaurants http://zagat.mobi/", "Theaters http://m.yahoo.com/w/movies",
				"Theaters http://m.aol.com/moviefone/default/home.do"), pages);
	}

	@Test
	public void withoutACityOrANetworkTheRowsSaySoAndOpenNothing() {
		for (int row : new int[] {R.id.layout_hotellist, R.id.layout_carlist, R.id.layout_restaurantslist,
				R.id.layout_restaurantsmap, R.id.layout_theaterssmap, R.id.layout_hotelmap, R.id.layout_carmap}) {
			// Without a city each row starts nothing and alerts instead. Each alert is dismissed
			// so the next lookup sees the next row's alert.
			assertNull(open(row));
			assertEquals("Please specify a city.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}

		chooseSanFrancisco();
		ConnectivityManager cm = (ConnectivityManager) local.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the phone as offline. Both a list row and a
		// site row then alert instead of starting anything.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int row : new int[] {R.id.layout_hotellist, R.id.layout_yelp}) {
			assertNull(open(row));
			assertEquals(local.getString(R.string.network_not_available),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
	}
}
