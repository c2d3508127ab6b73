package com.zenrevio.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.ListGroup;
import com.zenrevio.Tabviewapp;
import com.zenrevio.TravelGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the travel tests share: the travel tab opened as the app opens it, and the steps of its forms. */
final class Travel {

	private Travel() {
	}

	/** The prefs a first run in English leaves (SelectLanguage, Storepin, DefaultAirport), and the bundled database. */
	static void firstRunDone() {
		AppTestSupport.prefs().edit().putString("default_language_code", "en").putString("region", "na")
				.putString("country_of_res", "United States").putInt("show_travel", 1).putInt("show_airline", 1)
				.putInt("show_hotel", 1).putInt("show_car", 1).putBoolean("database_set", true).putBoolean("db_ud4", true)
				.putBoolean("db_ud8", true).putBoolean("db_ud14", true).putBoolean("pin_set", true)
				.putString("pin_value", "7777").putString("default_ap", "LAX").commit();
		AppTestSupport.installDatabase().closeDB();
	}

	/** Starts the tabs and opens the travel tab (tab 3), as a tap on it does. */
	static ActivityController<Tabviewapp> startTabs() {
		ActivityController<Tabviewapp> tabs = Robolectric.buildActivity(Tabviewapp.class).setup();
		Tabviewapp.tabHost.setCurrentTab(3);
		AppTestSupport.idle();
		return tabs;
	}

	/** A fresh install after its first run, on the travel tab. */
	static TravelGroup open() {
		firstRunDone();
		startTabs();
		return TravelGroup.group;
	}

	/** One of the travel forms: "FlightsActivity", "HotelsActivity" or "CarsActivity". */
	static Activity form(String id) {
		Activity form = TravelGroup.group.getLocalActivityManager().getActivity(id);
		TravelGroup.group.flipper.setDisplayedChild(TravelGroup.group.flipper.indexOfChild(form.getWindow().getDecorView()));
		AppTestSupport.idle();
		return form;
	}

	/** Taps a place row, types into the search dialog and taps the given row of what the server lists. */
	static void pick(Activity form, int row, String typed, int item) {
		form.findViewById(row).performClick();
		((EditText) TravelGroup.customizeDialog.findViewById(R.id.autocompleteFr)).setText(typed);
		tapListed(item);
	}

	/** Waits for the search dialog's list and taps a row of it. */
	static void tapListed(int item) {
		ListView list = (ListView) TravelGroup.customizeDialog.findViewById(R.id.autocompletelist);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		shadowOf(list).performItemClick(item);
	}

	/** Taps a date row and, in the calendar it opens, the given day after paging on some months. */
	static void pickDay(Activity form, int row, int monthsOn, int day) {
		form.findViewById(row).performClick();
		Activity calendar = TravelGroup.group.getLocalActivityManager().getActivity("Calendar");
		for (int i = 0; i < monthsOn; i++) {
			calendar.findViewById(R.id.next).performClick();
		}
		ViewGroup days = (ViewGroup) calendar.findViewById(R.id.days);
		for (int r = 1; r < days.getChildCount(); r++) {
			ViewGroup week = (ViewGroup) days.getChildAt(r);
			for (int c = 0; c < week.getChildCount(); c++) {
				if (((TextView) week.getChildAt(c)).getText().toString().equals(String.valueOf(day))) {
					week.getChildAt(c).performClick();
					return;
				}
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** The message of the last alert shown. */
	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Taps a search button and starts the ListGroup it asks for. */
	static ListGroup search(Activity form, int button) {
		form.findViewById(button).performClick();
		Intent started = AppTestSupport.nextStarted(TravelGroup.group);
		return Robolectric.buildActivity(ListGroup.class, started).setup().get();
	}

	/** The list of offers in the ListGroup, once the server answered. */
	static ListView offers(ListGroup group) {
		ListView rows = list(group).getListView();
		AppTestSupport.waitFor(() -> rows.getAdapter() != null);
		return rows;
	}

	/** The list the ListGroup started: FlightList, HotelList or CarList. */
	static ListActivity list(ListGroup group) {
		for (String id : new String[] {"Flightlist", "HotelList", "CarList"}) {
			if (group.getLocalActivityManager().getActivity(id) instanceof ListActivity) {
				return (ListActivity) group.getLocalActivityManager().getActivity(id);
			}
		}
		throw new AssertionError("no list");
	}

	/** The row of the list as it is drawn. */
	static View row(ListView rows, int position) {
		return rows.getAdapter().getView(position, null, rows);
	}

	/** The text of a view in a row. */
	static String text(View row, int id) {
		View view = row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
	}

	/** Unchecks the offers that came checked: a tap on an offer opens it only when none is checked. */
	static void uncheckAll(ListView rows) {
		for (int i = 0; i < rows.getCount(); i++) {
			View check = row(rows, i).findViewById(R.id.check);
			if (check.getVisibility() == View.VISIBLE && ((android.widget.Checkable) check).isChecked()) {
				check.performClick();
			}
		}
	}

	/** Taps an offer and waits for the tab it opens in the ListGroup; returns that tab's WebView. */
	static WebView tapOffer(ListView rows, int position) {
		int tabs = ListGroup.lflipper.getChildCount();
		shadowOf(rows).performItemClick(position);
		AppTestSupport.waitFor(() -> ListGroup.lflipper.getChildCount() > tabs);
		return web(ListGroup.lflipper.getChildCount() - 1);
	}

	/** The WebView of the ListGroup's tab at the given index. */
	static WebView web(int tab) {
		ViewGroup page = (ViewGroup) ListGroup.lflipper.getChildAt(tab).findViewById(R.id.layoutweb_view);
		assertNotNull(page);
		return (WebView) page.getChildAt(0);
	}

	/** What the page would run once it finished loading: the javascript: URL Webresults injects. */
	static String injected(WebView web) {
		String url = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Long-presses a row of a recent-search list and taps the one item of its context menu, "delete". */
	static void delete(ListView recent, int position) {
		AppTestSupport.idle();
		recent.getChildAt(position).performLongClick();
		AppTestSupport.idle();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Delete this item from the list", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu.getListView()).performItemClick(0);
	}
}
